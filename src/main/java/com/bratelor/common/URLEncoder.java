package com.bratelor.common;

/**
 * Encodes request parameters as UTF-8 form text. A null value is sent as an empty string.
 */
public class URLEncoder {

	public static String encode(String s)
	{
		if (s == null)
		{
			return "";
		}
		try
		{
			return java.net.URLEncoder.encode(s, "UTF-8");
		}
		catch (java.io.UnsupportedEncodingException ex)
		{
			return s;
		}
	}
}
