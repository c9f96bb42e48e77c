package com.dalvevan.uploader;

/** Result of a file upload: the server's reply on success. */
public interface IUploadEvent {
	void uploadSuccess(String result);

	void uploadFail();
}
