package com.bratelor.network;

import java.util.Hashtable;

/**
 * One HTTP request: url, method ("GET" or "POST"), the body to post (or null) and extra request
 * headers (or null). The sequence id lets a caller tell a stale reply from the current one.
 */
public class HttpRequest
{
	String m_url;
	String m_method;
	byte[] m_body;
	Hashtable<String, String> m_headers;
	private int m_nSeqID = 0;

	public HttpRequest(String url, String method, byte[] body, Hashtable<String, String> headers)
	{
		m_url = url;
		m_method = method;
		m_body = body;
		m_headers = headers;
	}

	public void setSeqID(int nSeqID)
	{
		m_nSeqID = nSeqID;
	}

	public int getSeqID()
	{
		return m_nSeqID;
	}
}
