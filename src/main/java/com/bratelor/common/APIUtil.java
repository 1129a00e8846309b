package com.bratelor.common;

import java.util.Map;
import java.util.TreeMap;

/**
 * Builds request URLs for the discount search.
 */
public class APIUtil {

	/**
	 * Appends the parameters, in the map's (sorted) order, as a URL-encoded query.
	 */
	public static String getTaoBaoRequestUrl(String url, TreeMap<String, String> params)
	{
		StringBuilder sb = new StringBuilder(url);
		String strSplit = "?";
		for (Map.Entry<String, String> entry : params.entrySet())
		{
			sb.append(strSplit);
			sb.append(URLEncoder.encode(entry.getKey()));
			sb.append('=');
			sb.append(URLEncoder.encode(entry.getValue()));
			strSplit = "&";
		}
		return sb.toString();
	}
}
