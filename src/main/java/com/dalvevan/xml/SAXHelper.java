/*
 * Parses an XML reply string into a map from keys to values. parseContent turns each <f/> into
 * <f>empty</f>, runs a SAX parser with external entities switched off where the parser supports
 * that, and copies the handler's map into hashMap. MyDefaultHandler takes column keys from the
 * first attribute of each rcolh element and pairs them in order with the text of each f element.
 * Error replies stop the parse by throwing a SAXException that carries the error text.
 */
package com.dalvevan.xml;

import app.log.LogDispatcher;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class SAXHelper
{

	public HashMap<String,String> hashMap = new HashMap<String,String>();
	public void parseContent(String strContent) throws IOException, ParserConfigurationException, SAXException
	{
		// A new handler for each call, so keys and counters never carry over from one parse to the
		// next.
		MyDefaultHandler myDefaultHandler =  new MyDefaultHandler();
		String parsingContent = null;
		//빈 f 태그는 "empty" 값으로 바꾼다
		if(strContent != null)
			parsingContent = strContent.replaceAll("<f/>", "<f>empty</f>");
		else
			parsingContent = strContent;

    	SAXParserFactory fac = SAXParserFactory.newInstance();
    	SAXParser sax = fac.newSAXParser();
    	
    	XMLReader reader =  sax.getXMLReader();
    	//외부 엔티티를 읽지 않는다 (지원되지 않는 파서에서는 무시)
    	try
    	{
    		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	}
    	catch(SAXException e)
    	{
    	}
    	reader.setContentHandler(myDefaultHandler);

    	InputSource is = new InputSource();
    	is.setCharacterStream(new StringReader(parsingContent));
    	
    	// If the handler throws, the exception propagates from here and hashMap keeps its previous
    	// contents, because the assignment below is not reached.
    	reader.parse(is);

    	hashMap =   myDefaultHandler.hashMap;
	}
	public static class MyDefaultHandler extends DefaultHandler
	{
		/**
		 * Index into ary of the key for the next f. It advances once for each f, whether or not a
		 * key exists at that index.
		 */
		int nHashMapCount = 0 ; // 실제 체크
		int nAttrCount = 0;// 속성 카운타
		HashMap<String,String> hashMap = new HashMap<String,String>();
		private ArrayList<String> ary = new ArrayList<String>();

		boolean brcolh = false;//속성 체크용
		boolean bf = false;//속성 체크용
		boolean bmink = false;
		boolean bsystemerror = false;

		String MINK_ERROR_CODE = "";
		String MINK_ERROR_MSG = "";
		boolean berror = false;
		boolean brparam = false;
		
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {

			if(brcolh) 
			{
				brcolh = false;
				
			}
			if(bf) 
			{
				LogDispatcher.writeTrace("------------------------------------------------------------------------------------------------------");
				if(ary != null)
				if(ary.size() > 0)
				if(ary.size() > nHashMapCount)
				{
					LogDispatcher.writeTrace("Result Data [ " + nHashMapCount + "::  key::" + ary.get(nHashMapCount).toString() + "   value ::: "+ new String(ch,start, length)+" ]");
					// Pairs the n-th f with the n-th rcolh key: rcolh keys A and B followed by
					// <f>x</f><f>30</f> give {A=x, B=30}. A repeated key keeps the later value,
					// and an f beyond the last key is not stored.
					hashMap.put(ary.get(nHashMapCount).toString(), new String(ch,start, length));
					
				}
	
				nHashMapCount += 1;
				bf = false;
			}
			if(bmink)
			{
				bmink = false;
			}
			// A negative retcode on rcmd, followed by an rparam element, makes the rparam text the
			// message of a SAXException, which ends the parse.
			if(brparam && berror)
			{	
				brparam = false;
				berror = false;
				LogDispatcher.writeTrace("ERROR MSG ::: "+ new String(ch,start, length));
				MINK_ERROR_MSG = new String(ch,start, length);
				throw new SAXException(MINK_ERROR_MSG);
				

			}
			if(bsystemerror)
			{
				bsystemerror = false;
				LogDispatcher.writeTrace("SYSTEM ERROR MSG ::: "+ new String(ch,start, length));
				MINK_ERROR_MSG = new String(ch,start, length);
				throw new SAXException(MINK_ERROR_MSG);
			}
		}
	
		@Override
		public void endElement(String uri, String localName, String qName) 
		{
			// An f closed with no text is taken as an empty value, like <f/>.
			if(bf && qName.equalsIgnoreCase("f"))
			{
				if(ary.size() > nHashMapCount)
					hashMap.put(ary.get(nHashMapCount).toString(), "empty");
				nHashMapCount += 1;
				bf = false;
			}
		}

		@Override
		public void startElement(String uri, String localName
				, String qName, Attributes attrs)
		{
	        
			if(qName.equalsIgnoreCase("rcolh")) 
			{
				for(int i=0;i<attrs.getLength();i++)
				{
					if(i == 0) 
					{
						// Only the value of the first attribute, trimmed, becomes a key, whatever
						// that attribute's name.
						ary.add(attrs.getValue(i).trim());
						nAttrCount +=1;
					}
				}
				brcolh = true;
			}
			if(qName.equalsIgnoreCase("f")) 
			{
				bf = true;
			}
			if(qName.equalsIgnoreCase("mink")) 
			{
				for(int i=0;i<attrs.getLength();i++)
				{
					// The seventh attribute in parser order is kept as MINK_ERROR_CODE; if the
					// element has fewer than seven attributes, nothing is stored.
					if(i == 6) 
					{
						MINK_ERROR_CODE = attrs.getValue(i).trim();  
						LogDispatcher.writeTrace("ERROR CODE:: "+attrs.getValue(i).trim());
					}
				}
				bmink = true;
			}
			//정상 실패 체크
			if(qName.equalsIgnoreCase("rcmd")) 
			{
				for(int i=0;i<attrs.getLength();i++)
				{
					if(attrs.getQName(i).equals("retcode"))
					{
						String code = attrs.getValue(i);
						try 
						{
							// A retcode that is not a number is ignored and leaves berror
							// unchanged.
							int nErrCode = Integer.parseInt(code);
							if(nErrCode<0) berror = true;
						}
						catch (Exception e)
						{
							
						}
					}
				}
			}
			if(qName.equalsIgnoreCase("rparam")) 
			{
				brparam = true;
			}
			if(qName.equalsIgnoreCase("systemerror")) 
			{
				// The next text reported after a systemerror start tag is thrown as a
				// SAXException.
				bsystemerror = true;
			}
		}
	
	}
}
