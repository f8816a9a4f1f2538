/*
 * Walks an XML string with a namespace-aware pull parser and adds selected values to the caller's
 * table, which it also returns. The text of the tags named by CpimMessage.XML_MESSAGE_ID,
 * XML_DATE_TIME, XML_RECIPIENT_URI and XML_ORIGINAL_RECIPIENT_URI is stored under the tag name as
 * the document spells it. For the status tag, the name of the next start tag is stored as the
 * value under CpimMessage.XML_STATUS. Errors from next() are logged and end the walk, keeping
 * whatever was already stored.
 */
package com.quaverex.umobility.core;

import android.util.Log;
import com.quaverex.umobility.util.LogWriter;

import java.io.StringReader;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SimpleXmlPullParser {

	public Hashtable<String, String> parserXML(String buffer, Hashtable<String, String> hashTable) {
		
		XmlPullParser parser = null;
		
		try {
			XmlPullParserFactory pullParserFactory;

			pullParserFactory = XmlPullParserFactory.newInstance();
		
			pullParserFactory.setNamespaceAware(true);
			parser = pullParserFactory.newPullParser();
			parser.setInput(new StringReader(buffer));
		}
		catch(Exception e) {
			if(LogWriter.isValidLevel(Log.ERROR))
			{
				LogWriter.write("parserXML XmlPullParserFactory e :: " + e.toString());
			}
           	
		}
		
		// If setup failed, parser is null and getEventType throws, so eventType stays 0
		// (START_DOCUMENT). The first next() then throws as well, and the table comes back
		// unchanged.
		int eventType = 0;
		try {
			eventType = parser.getEventType();
		}
		catch(Exception e) {
			if(LogWriter.isValidLevel(Log.ERROR))
			{
				LogWriter.write("parserXML getEventType e :: " + e.toString());
			}
		}
		
		String name = "", text = "", prevName = "";
		while(eventType != XmlPullParser.END_DOCUMENT)
		{
			switch(eventType)
			{
			    case XmlPullParser.START_DOCUMENT:
			    	break;
			    	
			    case XmlPullParser.START_TAG:
			    	try {
			    		name = parser.getName();
			    	}
			    	catch(Exception e) {
			    		if(LogWriter.isValidLevel(Log.ERROR))
						{
							LogWriter.write("parserXML getName/getValue e :: " + e.toString());
						}
			    		continue;
			    	}
			    	// the tag following the status tag holds the status value
			    	if(prevName.equalsIgnoreCase(CpimMessage.XML_STATUS))
			    	{
			    		if(LogWriter.isValidLevel(Log.INFO))
			    		{
			    			LogWriter.write("lastTagName :: " + prevName + ", tagName :: " + name);
			    		}
			    		// If the status tag is directly followed by a child tag X, X's name is
			    		// stored. This works because prevName still holds the raw name of the
			    		// previous start tag, even when name was blanked for it.
			    		hashTable.put(CpimMessage.XML_STATUS, name);
			    	}
			    	
			    	// prevName records every tag, while name stays set only for the four tracked
			    	// tags, matched ignoring case. So only their text reaches the TEXT case.
			    	prevName = name;
			    	if(name.equalsIgnoreCase(CpimMessage.XML_MESSAGE_ID) ||
			    	   name.equalsIgnoreCase(CpimMessage.XML_DATE_TIME) ||
			    	   name.equalsIgnoreCase(CpimMessage.XML_RECIPIENT_URI) ||
			    	   name.equalsIgnoreCase(CpimMessage.XML_ORIGINAL_RECIPIENT_URI)
			    	   )
			    	{
			    	}
			    	else
			    	{
			    		name = "";
			    	}
			    	break;
			    	
			    case XmlPullParser.TEXT:
			    	// name is cleared after storing, so only the first text event after a tracked
			    	// tag is kept, trimmed of surrounding whitespace.
			    	if(name != null && name.length()>0)
			    	{
			    		try {
			    			text = parser.getText();
			    		
			    			text = text.trim();
			    			if(LogWriter.isValidLevel(Log.INFO))
				    		{
				    			LogWriter.write("text :: " + name + ", tagValue :: " + text);
				    		}
			    		}
			    		catch(Exception e) {};
			    		
			    		hashTable.put(name, text);
			    		name = "";
			    		text = "";
			    	}
			    	break;
			}
			try {
				eventType = parser.next();
			}
			catch(Exception e){
				if(LogWriter.isValidLevel(Log.ERROR))
				{
					LogWriter.write("parserXML next e :: " + e.toString());
					LogWriter.err(e);
				}
				// the same error would repeat forever, so stop with what was parsed
				eventType = XmlPullParser.END_DOCUMENT;
			}
		}
        
		return hashTable;
	}
}
