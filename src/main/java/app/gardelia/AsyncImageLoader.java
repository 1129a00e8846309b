/*
 * Loads images by URL off the calling thread, merges concurrent requests for the same URL and
 * keeps results in a soft-reference memory cache. loadImageDrawable keys everything by the decimal
 * hashCode of the URL. It returns a cached bitmap at once; otherwise it records the callback under
 * that key, and the first request starts a thread that tries the cache-directory file before the
 * network. The thread passes its bitmap to a Handler, which rounds the corners, caches the result
 * and calls every waiting callback. Only the calling thread and the Handler touch the two maps.
 */
package app.gardelia;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bratelor.common.CommonFunc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AsyncImageLoader 
{
	private static final String TAG="AsyncImageLoader";
	private static final int FILESIZE = 4 * 1024;
	
	/**
	 * Keys are String.valueOf(url.hashCode()); for example the URL abc maps to 96354, which also
	 * names its file on disk.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache = new HashMap<>();  
	/**
	 * A key is present from the first request for an image until the Handler finishes that load.
	 */
	private Map<String, ArrayList<ImageCallback>> callbackCache = new HashMap<>();  
	
	/**
	 * Passed with m_minSideLength to CommonFunc.decodeBitmapFile when m_isResize is true;
	 * otherwise the one-argument decode is used.
	 */
	public int IMAGE_SCALE_SIZE = 75*75;
	public boolean m_isResize = true;
	/**
	 * Corner radius for CommonFunc.getRoundedCornerBitmap; 0 leaves loaded bitmaps unrounded.
	 */
	public float IMAGE_ROUND_SIZE = 7;
	public int m_minSideLength = -1;
	
	  
    /**
     * loadstate is the worker's result code; callbacks run only when a bitmap was produced, so it
     * is 1 in every call.
     */
    public interface ImageCallback {  
        public void imageLoaded(Drawable imageDrawable, String imageKey,int loadstate);  
    }  
      
    /**
     * Returns a drawable only on a memory-cache hit; otherwise returns null and the result arrives
     * through callback. Must run on a thread with a Looper, since the Handler below binds to the
     * caller's looper.
     */
    public Drawable loadImageDrawable(final String imageUrl, final boolean bSave, final ImageCallback callback)
    {  
    	final String filePath=TuiTuiMainActivity.m_userPreference.getCacheDataDir(); 
    	final String fileid = String.valueOf(imageUrl.hashCode()); 
    	
    	if (imageCache.containsKey(fileid)) 
    	{  
    		SoftReference<Bitmap> softReference = imageCache.get(fileid);  
            if(softReference.get() != null)
            {
            	return new BitmapDrawable(softReference.get());
            }
        }
    	
    	// A pending entry means a thread is already loading this key, so the callback just joins
    	// that list and no second thread starts.
    	if(callbackCache.containsKey(fileid))
    	{
    		ArrayList<ImageCallback> callbackList = callbackCache.get(fileid);
    		if (callbackList != null)
        	{
        		callbackList.add(callback);
                return null;  
        	}
    	}
    	else
    	{
    		ArrayList<ImageCallback> callbackList = new ArrayList<>();
    		callbackList.add(callback);
    		callbackCache.put(fileid, callbackList);
    	}
    	
      
        final Handler handler = new Handler()
        {
        	  
            public void handleMessage(Message msg) 
            {  
            	ArrayList<ImageCallback> callbackList = callbackCache.get(fileid);
            	if (callbackList != null)
            	{
            		Iterator<ImageCallback> it = callbackList.iterator();  
                    // A failed load leaves msg.obj null: no callback is called, but the entry is
                    // still removed below, so the next request retries.
                    if(msg.obj != null) 
                    {  
                    	Bitmap temp = (Bitmap)msg.obj;
                    	if(IMAGE_ROUND_SIZE == 0)
                    	{
                    		
                    	}
                    	else
                    	{
                    		// The rounded copy replaces the decoded bitmap, which is recycled so
                    		// only the rounded one stays alive.
                    		Bitmap tempBmp = CommonFunc.getRoundedCornerBitmap(temp, IMAGE_ROUND_SIZE);
                    		if (temp != null && !temp.isRecycled()) 
                    		{  
                    			temp.recycle();  
                    		}
                    		temp = tempBmp;
                    	}
                    	
                		//把新产生的Drawable纳入缓存
                    	addImageToCache(fileid, temp); 
                    	BitmapDrawable bitdraw = new BitmapDrawable(temp);
                    	
                    	while(it.hasNext())
                        {
                        	ImageCallback tempCall = it.next();
                        	// Every waiter receives the same BitmapDrawable and the hash key
                        	// rather than the URL.
                        	tempCall.imageLoaded(bitdraw, fileid, msg.what);
                        }
                    }  
                    callbackList.clear();
            	}
            	callbackCache.remove(fileid);
                   
            }  
        };  
          
        new Thread()
        {  
            public void run()
            {  
            	Bitmap bitmap;
            	int nCode = 0;
                String strFileName = filePath+fileid;
                bitmap = loadImageFromFile(strFileName);  
                if (bitmap != null) 
                {  
                	nCode = 1;
                } 
                else 
                {  
                	bitmap = loadImageFromUrl(fileid, filePath, imageUrl, bSave);
                	if (bitmap != null) 
                    {
                		nCode = 1;
                    }
                }

                // Code 1 means a bitmap came from disk or network; 0 means both failed and the
                // bitmap is null.
                handler.sendMessage(handler.obtainMessage(nCode, bitmap));
            }  
        }.start();  
        return null;  
    }  
  
    /**
     * Saving needs bSave and a non-empty path; the stream is closed before the saved file is read
     * back. Any failure, including a malformed URL, is logged and gives null.
     */
    protected Bitmap loadImageFromUrl(String fileid, String strPath, String imageUrl, boolean bSave)
    {  
         
        try 
        {  
        	URL url = new URL(imageUrl);
			try (InputStream is = url.openStream())
			{
				if (bSave&&strPath!=null && !strPath.equals(""))
				{
					write2SDFromInput(strPath,fileid, is);
				}
				else
				{
					// Nothing is written, so the image is decoded from the download itself.
					return BitmapFactory.decodeStream(is);
				}
			}
				
			// A saved download is decoded from the file at strPath+fileid.
			return m_isResize?CommonFunc.decodeBitmapFile(strPath+fileid,m_minSideLength,IMAGE_SCALE_SIZE):
			    CommonFunc.decodeBitmapFile(strPath+fileid);
        } 
        catch (Exception e) 
        {  
        	Log.e(TAG, "error="+e.toString());  
        }  
            
        return null;  
    }  
  
    protected Bitmap loadImageFromFile(String imageFile) 
    {  
        
        try 
        {
        	Bitmap tempBitmap ;
        	if(m_isResize)
        		tempBitmap = CommonFunc.decodeBitmapFile(imageFile,m_minSideLength,IMAGE_SCALE_SIZE);
        	else
        		tempBitmap = CommonFunc.decodeBitmapFile(imageFile);
        	return tempBitmap;
              
        }
        catch (Exception e) 
        {
        	Log.e(TAG, "error="+e.toString());
        }  
        return null;  
    }  
    
    /**
     * An existing entry is kept unless its reference was cleared. The result is false only for a
     * null key or image.
     */
    protected boolean addImageToCache(String key, Bitmap image)
    {
    	try 
		{
			if(key !=null && image != null)
			{
				if(!imageCache.containsKey(key) || imageCache.get(key).get() == null)
					imageCache.put(key, new SoftReference<>(image));
			}
			else
			{
				return false;
			}
			return true;
		}
		catch(Exception e)
		{
			
		}
		return true;
    }
    
    /**
     * Buffers the whole input in memory and creates or overwrites path/fileName only if
     * CommonFunc.CopyStream reports success; both streams are closed in finally, and an exception
     * gives false.
     */
    public static boolean write2SDFromInput(String path,String fileName, InputStream input)
	{
		boolean bRet = false;
		OutputStream output = null;
		ByteArrayOutputStream tempOut = new ByteArrayOutputStream();
		try 
		{
			if ( CommonFunc.CopyStream(input,tempOut)) 
			{  
	        		//	write the inputStream to a FileOutputStream  
				File file = new File(path, fileName);
				file.createNewFile();
				output = new FileOutputStream(file);
				tempOut.writeTo(output);
				output.flush();
	        } 
			bRet = true;    
	    } 
		catch (Exception e) 
		{  
	        bRet = false;    
		}
		finally
		{
	    	try
	    	{
	    		if (output != null) 
		    	{
	    			output.close();
		    	}
		    	if(tempOut != null)
		    	{
		    		tempOut.close();
		    	}
	    	}
	    	catch(Exception e)
	    	{
	    		
	    	}
	    }
	    
		return bRet;
	}   
    
    /**
     * Recycles every bitmap still referenced before emptying the map, so drawables already handed
     * out must no longer be drawn. Pending callbacks are left untouched.
     */
    public void clearCache()
    {  
    	if(imageCache != null)
    	{
    		Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter = imageCache.entrySet().iterator();
        	while (iter.hasNext()) 
        	{
        		Map.Entry<String, SoftReference<Bitmap>> entry = iter.next();
        		SoftReference<Bitmap> softRef = entry.getValue();
        		Bitmap bitmap = softRef.get();
        		if (bitmap != null && !bitmap.isRecycled()) 
        		{  
        			bitmap.recycle();  
        		}
        	}
        	imageCache.clear();
        	return;
        	
    	}
      
    }
}
