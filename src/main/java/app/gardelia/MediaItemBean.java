/*
 * Describes one media attachment and collects the URLs of a list of them.
 */
package app.gardelia;

import java.util.ArrayList;

public class MediaItemBean
{
	public int m_media_type = 0;
	public String m_media_url = "";// url
	public String m_media_desc = "";// 简介
	public int m_media_length = 0;// 长度

	/**
	 * A null input gives an empty list; null entries are skipped, keeping order.
	 */
	public static ArrayList<String> getMediaUrlList(
			ArrayList<MediaItemBean> arrayMedia)
	{
		ArrayList<String> tempList = new ArrayList<String>();
		if (arrayMedia != null)
		{
			for (int i = 0; i < arrayMedia.size(); i++)
			{
				MediaItemBean itemMedia = arrayMedia.get(i);
				if (itemMedia != null)
				{
					tempList.add(itemMedia.m_media_url);
				}
			}
		}
		return tempList;
	}
}
