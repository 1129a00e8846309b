/*
 * Stand-in for ece.xml.KXMLparser, the XML parser of an outside library that no package
 * registry serves. Only what the app calls: parser(byte[]), built on Android's XmlPullParser.
 */
package ece.xml;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class KXMLparser {

	/**
	 * Parses a document into a tree and returns its root: a nameless node whose child is the
	 * document element. Malformed input keeps what was read before the fault.
	 */
	public static XML parser(byte[] data)
	{
		XML root = new XML("");
		ArrayList<XML> stack = new ArrayList<XML>();
		stack.add(root);
		try
		{
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(data), null);
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)
			{
				XML current = stack.get(stack.size() - 1);
				if (event == XmlPullParser.START_TAG)
				{
					XML node = new XML(parser.getName());
					current.m_children.add(node);
					stack.add(node);
				}
				else if (event == XmlPullParser.END_TAG)
				{
					stack.remove(stack.size() - 1);
				}
				else if (event == XmlPullParser.TEXT)
				{
					current.m_text.append(parser.getText());
				}
				event = parser.next();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return root;
	}
}
