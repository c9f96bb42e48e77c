package com.dorvedex.himageview;

/** Taps and page swipes of an HImageView. */
public interface IViewEvent {
	void onSingleTap(float x, float y);

	void onDoubleTap(float x, float y);

	void onReadyMoveNextImage();

	void onReadyMovePrevImage();

	void onCancelMoveNextImage();

	void onCancelMovePrevImage();

	void onEndMoveNextImage();

	void onEndMovePrevImage();
}
