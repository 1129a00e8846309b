package com.bratelor.common;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Keeps fetched documents and their content types by URL, up to a total size in bytes. When a
 * new document does not fit, the oldest ones are dropped; one larger than the whole cache is not
 * kept.
 */
public class Cache {
	private static class Entry {
		String strContentType;
		byte[] data;
	}

	private int m_maxSize;
	private int m_curSize = 0;
	private LinkedHashMap<String, Entry> m_entries = new LinkedHashMap<String, Entry>();

	public Cache(int maxSize)
	{
		m_maxSize = maxSize;
	}

	public synchronized void setCache(String url, String contentType, byte[] data)
	{
		Entry old = m_entries.remove(url);
		if (old != null)
		{
			m_curSize -= old.data.length;
		}
		if (data.length > m_maxSize)
		{
			return;
		}
		Iterator<Entry> it = m_entries.values().iterator();
		while (m_curSize + data.length > m_maxSize)
		{
			m_curSize -= it.next().data.length;
			it.remove();
		}
		Entry entry = new Entry();
		entry.strContentType = contentType;
		entry.data = data;
		m_entries.put(url, entry);
		m_curSize += data.length;
	}
}
