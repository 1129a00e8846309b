package com.bratelor.network;

import android.util.Log;

import app.gardelia.UserConfigPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Sends one RequestJob with HttpURLConnection and keeps its reply for the job's processor. The
 * response data stays null when the request fails: refused, unreachable, timed out or answered
 * with an HTTP error status. Stored cookies go with the request and Set-Cookie replies are kept.
 */
public class HttpConnector
{
	private static final String TAG = "HttpConnector";
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	private UserConfigPreferences m_userConfig;
	private RequestJob m_currentJob;
	private byte[] m_responseData = null;
	private String m_contentType = null;

	HttpConnector(UserConfigPreferences userConfig, RequestJob job)
	{
		m_userConfig = userConfig;
		m_currentJob = job;
	}

	public RequestJob getCurrentJob()
	{
		return m_currentJob;
	}

	public byte[] getResponseData()
	{
		return m_responseData;
	}

	public String getContentType()
	{
		return m_contentType;
	}

	/**
	 * True when the reply is an HTML or XML page (text/html, application/xhtml+xml, text/xml).
	 */
	public boolean getIsXmlPage()
	{
		if (m_contentType == null)
			return false;
		String strType = m_contentType.toLowerCase();
		return strType.indexOf("html") >= 0 || strType.indexOf("xml") >= 0;
	}

	void connect()
	{
		HttpRequest req = m_currentJob.req;
		HttpURLConnection conn = null;
		try
		{
			// callers write "&amp;" between query parameters
			URL url = new URL(req.m_url.replace("&amp;", "&"));
			conn = (HttpURLConnection)url.openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod(req.m_method);
			if (m_userConfig != null)
			{
				String strCookie = m_userConfig.getCookies();
				if (strCookie != null && !strCookie.equals(""))
					conn.setRequestProperty("Cookie", strCookie);
			}
			if (req.m_body != null)
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			if (req.m_headers != null)
			{
				for (Map.Entry<String, String> entry : req.m_headers.entrySet())
					conn.setRequestProperty(entry.getKey(), entry.getValue());
			}
			if (req.m_body != null)
			{
				conn.setDoOutput(true);
				OutputStream os = conn.getOutputStream();
				os.write(req.m_body);
				os.close();
			}

			int nCode = conn.getResponseCode();
			saveCookies(conn);
			if (nCode < 200 || nCode >= 300)
			{
				Log.e(TAG, "status " + nCode + " for " + url);
				return;
			}
			m_contentType = conn.getContentType();
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = is.read(buffer)) != -1)
				out.write(buffer, 0, count);
			is.close();
			m_responseData = out.toByteArray();
		}
		catch (Exception ex)
		{
			Log.e(TAG, "error=" + ex.toString());
		}
		finally
		{
			if (conn != null)
				conn.disconnect();
		}
	}

	private void saveCookies(HttpURLConnection conn)
	{
		if (m_userConfig == null)
			return;
		for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet())
		{
			if (entry.getKey() == null || !entry.getKey().equalsIgnoreCase("Set-Cookie"))
				continue;
			// keep name=value, drop the attributes (path, expires, ...)
			for (String strCookie : entry.getValue())
			{
				int nPos = strCookie.indexOf(';');
				m_userConfig.addCookies(nPos >= 0 ? strCookie.substring(0, nPos) : strCookie);
			}
		}
	}
}
