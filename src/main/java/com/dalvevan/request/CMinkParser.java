package com.dalvevan.request;

import android.util.Log;

import g.b.p;
import g.b.y.d_2;
import g.b.z.a;

import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;

public class CMinkParser
{
	public static Document parse(InputStream stream)
	{
		Document doc = null;
		try
		{
			d_2 builder = new d_2();
			builder.k(false);
			a domOutputter = new a();

			doc = domOutputter.d(builder.a(stream));
		} 
		catch (p e) {
			Log.e("MinkError", "JDOMException : " + e.getMessage());
		}
		catch (IOException e) {
			Log.e("MinkError", "IOException : " + e.getMessage());
		}
		
		return doc;
	}
}
