/*
 * Parses an XML stream by building a JDOM tree with validation off and converting it to a W3C DOM
 * Document. On a parse or I/O error it logs the message and returns null.
 */
package com.dalvevan.request;

import android.util.Log;

import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.DOMOutputter;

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
			SAXBuilder builder = new SAXBuilder();
			builder.setValidation(false);
			DOMOutputter domOutputter = new DOMOutputter();

			doc = domOutputter.output(builder.build(stream));
		} 
		catch (JDOMException e) {
			Log.e("MinkError", "JDOMException : " + e.getMessage());
		}
		catch (IOException e) {
			Log.e("MinkError", "IOException : " + e.getMessage());
		}
		
		return doc;
	}
}
