/*
 * Stand-in for ece.xml.XML, an XML element tree class of an outside library that no package
 * registry serves. Only what the app calls: find1stByName(String) and getText().
 */
package ece.xml;

import java.util.ArrayList;

public class XML {
	String m_name;
	StringBuilder m_text = new StringBuilder();
	ArrayList<XML> m_children = new ArrayList<XML>();

	XML(String name)
	{
		m_name = name;
	}

	/**
	 * The first element named name among this element's descendants, depth first in document
	 * order; null when there is none.
	 */
	public XML find1stByName(String name)
	{
		for (XML child : m_children)
		{
			if (child.m_name.equals(name))
			{
				return child;
			}
			XML found = child.find1stByName(name);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/**
	 * The text directly inside this element, "" when it has none.
	 */
	public String getText()
	{
		return m_text.toString();
	}
}
