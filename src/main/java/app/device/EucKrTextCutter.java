package app.device;

import app.host.TempFiles;

public class EucKrTextCutter {
	/**
	 * Offsets count EUC-KR bytes. A byte from 0 to 127 is one character and any other byte starts
	 * a two-byte character. A negative cutByte keeps everything from the start point.
	 */
	public static String substringByBytes(String In, int offByte, int cutByte) {
		String Rtn = "";

		int nOffset = 0; // 시작 문자 위치
		int nEnd = 0; // 끝 문자 위치

		try {
			byte[] StrByte = In.getBytes("EUC-KR"); // 바이트로 변경
			int nStrByteLen = StrByte.length; // 문자열 전체 바이트

			// ***** 1바이트 문자열과 2바이트 문자열 -> 1byte:ASCII, 2byte: ANSI *****

			// <시작점 계산 >
			int nByte = 0; // 시작 바이트 위치
			for (int nCutByte = 0; nCutByte < nStrByteLen && offByte > nCutByte; nCutByte++) {
				// 1바이트 문자열이면..
				if (StrByte[nCutByte] <= 127 && StrByte[nCutByte] >= 0) {
					nOffset++;
				}
				// 2바이트 문자열이면..
				else {
					nOffset++;
					nCutByte++;
				}
				nByte = nCutByte + 1;
			}

			// <종료점 계산>
			int nLimit = nByte + cutByte;
			nEnd = nOffset;

			for (int nCutByte = nByte; nCutByte < nLimit; nCutByte++) {
				// 1바이트 문자열이면..
				if (StrByte[nCutByte] <= 127 && StrByte[nCutByte] >= 0) {
					nEnd++;
				}
				// 2바이트 문자열이면..
				else {
					nEnd++;
					nCutByte++;
				}
			}
		} catch (Exception ex) {
			// On failure the offsets counted so far are still used for the substring below.
			TempFiles.logException(ex);
		}

		if (cutByte < 0) {
			Rtn = In.substring(nOffset);
		} else {
			Rtn = In.substring(nOffset, nEnd);
		}

		return Rtn;
	}
}
