package com.bratelor.common;

/**
 * Decodes UTF-8 form text, as sent by URLEncoder. A null value gives an empty string.
 */
public class URLDecoder {

	public static String decode(String s)
	{
		if (s == null)
		{
			return "";
		}
		try
		{
			return java.net.URLDecoder.decode(s, "UTF-8");
		}
		catch (Exception ex)
		{
			return s;
		}
	}
}
