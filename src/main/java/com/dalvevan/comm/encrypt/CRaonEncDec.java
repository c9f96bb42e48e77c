/*
 * Thin static wrappers over the KSW_Enc and KSW_Dec library classes. Each call builds a fresh
 * encryptor from the context, base64 key and IV, or a fresh decryptor from the context alone. Each
 * also converts the library's exception into a new one.
 */
package com.dalvevan.comm.encrypt;

import android.content.Context;

import com.raonsecure.kswireless2.Exception.KSW_Exception;
import com.raonsecure.kswireless2.encdec.KSW_Dec;
import com.raonsecure.kswireless2.encdec.KSW_Enc;

public class CRaonEncDec 
{
	/**
	 * string enc
	 */
	public static String enc(Context context, String strKeyBase64Coded,String strIVBase64Coded, String strToEnc ){
		KSW_Enc encObj = new KSW_Enc(context, strKeyBase64Coded,strIVBase64Coded);
		try 
		{
			return encObj.encFnc(strToEnc);
		} catch (KSW_Exception e) 
		{
			// The new exception carries only the message, so the original stack trace is not kept;
			// decryption errors also gain a "dec error" or "decFnc error" prefix.
			throw new KSW_Exception(e.getMessage());
		}
	}

	/**
	 * byte[] enc
	 */
	public static byte[] encFnc(Context context, String strKeyBase64Coded,String strIVBase64Coded, byte[] baToEnc ){
		KSW_Enc encObj = new KSW_Enc(context, strKeyBase64Coded,strIVBase64Coded);
		try 
		{
			return encObj.encFnc(baToEnc);
		} catch (KSW_Exception e) 
		{
			throw new KSW_Exception(e.getMessage());
		}
	}

	/**
	 * string dec
	 */
	public static String dec(Context context, String strToDec){
		KSW_Dec decObj = new KSW_Dec(context);
		try 
		{
			return decObj.decFnc(strToDec);
		} catch (KSW_Exception e) 
		{
			throw new KSW_Exception("dec error : " + e.getMessage());
		}
	}

	/**
	 * byte[] dec
	 */
	public static byte[] decFnc(Context context, byte[] baToDec){
		KSW_Dec decObj = new KSW_Dec(context);
		try 
		{
			return decObj.decFnc(baToDec);
		} 
		catch (KSW_Exception e) 
		{
			throw new KSW_Exception("decFnc error : "+e.getMessage());
		}
	}
}
