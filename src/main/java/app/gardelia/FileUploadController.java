/*
 * Keeps a page content type and text, hands the text out as bytes, and reads a local file into a
 * byte array.
 */
package app.gardelia;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class FileUploadController 
{
    private String m_filekey = "";
    public  boolean m_bRuning         = false;
    private String  m_pageContentType = null;
    private String  m_pageContent     = null;
    
	public String getPageContentType() 
	{ 
		return m_pageContentType; 
	}
	
	public byte[] getPageContent()
	{ 
		// Encodes with the platform default charset; gives null when no content is set.
		return ((m_pageContent == null) ? null : m_pageContent.getBytes()); 
	}
	
	public String uploadOneMedia(String strPostUrl, String strFileName)
	{
		return "-1";
	}

	/**
	 * Sizes the buffer from available() and fills it with a single read; an empty file or any
	 * exception gives null.
	 */
	public byte[] readDataFromFile(String fileName) 
	{			
		byte[] buffer = null; 
		
		try
		{
			File file = new File(fileName);
			InputStream is = new FileInputStream(file);
			int size = is.available();
			//数据为空，直接释放
			if(size <= 0)
			{
				is.close();
			}
			else 
			{
				buffer = new byte[size]; 
				is.read(buffer);
				is.close();				
			}		
			return buffer;
		}
		catch(Exception ex)
		{
			return null;
		}			
	}
    
    public String doUploadImageData(String imageStamp, 
    		int nSourceDataType,byte[] imageData,String strPostFileName,String imageType)
	{
		return("-1");
	}
}
