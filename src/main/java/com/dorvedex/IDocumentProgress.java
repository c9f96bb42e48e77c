package com.dorvedex;

/** Progress of a document request (DocumentRequest), as the viewer shows it. */
public interface IDocumentProgress {
	void Start(int nStartPage, int nEndPage);

	void Request();

	void RcvSessionID(String sSessionID);

	void RcvTotalPage(int nTotalPage);

	void RcvPage(int nPage);

	void DecodingImage();

	void End(boolean bError, int nErrorCode, String sErrorMessage);

	void InitStream(int nTotalPage);

	void RcvStream(int nRcvSize);
}
