/*
 * Shows images in ImageViews, loading them on one low-priority background thread. DisplayImage
 * serves a soft-referenced bitmap from the memory cache, or shows stub_id and pushes the URL and
 * view onto a stack after dropping older requests for the same view. PhotosLoader pops the newest
 * request, decodes it from the disk cache or downloads http URLs into that cache, and stores the
 * bitmap. It posts the bitmap through the view's Activity only if the view's tag still equals the
 * URL, so callers set that tag first. The stack is guarded by its own monitor, which the loader
 * also waits on when idle.
 */
package app.gardelia;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import app.lorlatia.R;
import app.gardelia.widget.FlowView;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

public class ImageLoader 
{
    /**
     * Static, so a change affects every loader; passed with m_minSideLength to
     * CommonFunc.decodeBitmapFile for every decode.
     */
    public static int		    m_inImageSize					= 90000;//300*300
    // Filled by the loader thread while the UI thread reads and clears it.
    private ConcurrentHashMap<String, SoftReference<Bitmap>> cache = new ConcurrentHashMap<>();
    private File cacheDir;
    /**
     * Shown while a load is queued and whenever the displayer gets no bitmap.
     */
    public int stub_id                       = R.drawable.brand_logo_default;
    /**
     * Both bounds must be positive to switch BitmapDisplayer to its height-adjusting path; only
     * the maximum is ever applied.
     */
    public int m_view_height_min             = 0;
    public int m_view_height_max             = 0;
    public int m_minSideLength               = -1;
    /**
     * When false, loaded bitmaps are shown but not kept, so every DisplayImage call queues a new
     * load.
     */
    public boolean m_add_cache      = true; 

    /**
     * photoLoaderThread and photosQueue are field initializers, which Java runs before this body,
     * so they exist here although declared further down. The thread starts only with the first
     * queued request.
     */
    public ImageLoader(Context context)
    {
        //Make background thread low priority, to avoid affecting UI performance
        photoLoaderThread.setPriority(Thread.NORM_PRIORITY-1);
        
        //Find the dir to save cached images
        cacheDir=context.getCacheDir();	
        if(!cacheDir.exists())
            cacheDir.mkdirs();
    }
    
    /**
     * Stop the load thread
     * @param none
     * @return none
     */
    public void stopThread()
    {
    	try
    	{
    		// A waiting loader ends through InterruptedException, a busy one at its
    		// Thread.interrupted check after the current image. A finished thread is never NEW
    		// again, so later requests are queued but not loaded.
    		photoLoaderThread.interrupt();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    /**
     * Cancel a request
     * @param none
     * @return none
     */
    public void cancelRequest()
    {
    	try
    	{
    		if(photosQueue != null && photosQueue.photosToLoad != null)
    		{
    			synchronized (photosQueue.photosToLoad) 
    			{
    				// Drops every queued request; an image the loader has already popped is still
    				// delivered.
    				photosQueue.photosToLoad.removeAllElements();
    			}
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    /**
     * Show a icon on the imageview
     * @param String url:image file path
     * @param Activity activity:current activity view
     * @param ImageView imageView display view
     * @return none
     */
    public void DisplayImage(String url, Activity activity, ImageView imageView)
    {
    	try
    	{
	    	if(url == null || url.equals("")) return;
	        // An entry whose bitmap the collector reclaimed is loaded again just like a miss.
	        if(cache.containsKey(url))
	        {
	        	SoftReference<Bitmap> softRef = cache.get(url);
	        	Bitmap bitmap = softRef.get();
	        	if(bitmap == null)
	        	{
	        		//add to load queue
	        		queuePhoto(url,activity,imageView);
	            
	        		//display stub
	        		imageView.setImageResource(stub_id); 
	        	}
	        	else 
	        	{
           			imageView.setImageBitmap(bitmap);
	        	}
	        }
	        else
	        {
	        	//add to load queue
	        	queuePhoto(url,activity,imageView);
	            
	        	//display stub
           		imageView.setImageResource(stub_id);
	        }
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    /**
     * Show a icon on the imageview
     * @param String url:image file path
     * @param Activity activity:current activity view
     * @param imageView display view
     * @return none
     */
    public void ReloadDisplayImage(String url, Activity activity, ImageView imageView)
    {
    	try
    	{
	    	if(url == null || url.equals("")) return;
	        // Reads only the disk cache and decodes on the caller's thread, skipping the memory
	        // cache and network; if no file exists, nothing changes.
	        Bitmap tempImage = getBitmapFromFile(url);
	        if(tempImage != null)
	        {
	        	if(imageView instanceof FlowView)
	        	{
	        		((FlowView)imageView).reload_displayImageView(tempImage);
	        	}
	        	else
	        	{
	        		imageView.setImageBitmap(tempImage);
	        	}
	        }
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    private void queuePhoto(String url, Activity activity, ImageView imageView)
    {
    	try
    	{
	    	//This ImageView might have been used for other images, so we clear 
	        //the queue of old tasks before starting.
    		photosQueue.Clean(imageView);
        
    		PhotoToLoad p=new PhotoToLoad(url, imageView);
    		synchronized(photosQueue.photosToLoad)
    		{
    			// The newest request lands on top and is served first; notifyAll wakes the loader
    			// if it is waiting on an empty stack.
    			photosQueue.photosToLoad.push(p);
    			photosQueue.photosToLoad.notifyAll();
    		}
        
    		//start thread if it's not started yet
    		if(photoLoaderThread.getState()==Thread.State.NEW)
    			photoLoaderThread.start();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    private Bitmap getBitmapFromFile(String url) 
    {
    	try
    	{
	        // The same hash-based name that getBitmap writes, so this finds any earlier download
	        // of the URL.
	        String filename=String.valueOf(url.hashCode());
	        File f = new File(cacheDir, filename);
	            
	        //Is the bitmap in our cache?
	        return decodeFile(f);
    	}
    	catch (Exception ex)
    	{
    		 ex.printStackTrace();
    		 return null;
    	}
    }
    
    private Bitmap getBitmap(String url) 
    {
    	try
    	{
	        //Images are identified by hashcode
	        String filename=String.valueOf(url.hashCode());
	        File f = new File(cacheDir, filename);
	            
	        //Is the bitmap in our cache?
	        Bitmap bitmap = decodeFile(f);
	        if(bitmap!=null)
	        	return bitmap;
	            
	        //Nope, have to download it
	        // The download is written to the cache file first and then decoded from it, so the
	        // next request finds it on disk.
	        try (InputStream is=new URL(url).openStream(); OutputStream os = new FileOutputStream(f))
	        {
	        	CommonFunc.CopyStream(is, os);
	        }
	        return decodeFile(f);
    	}
    	catch (Exception ex)
    	{
    		 ex.printStackTrace();
    		 return null;
    	}
    }
    
    
    private Bitmap getBitmapFromLocal(String filename) 
    {
    	try
    	{
	        // The string is used as a local path as given, not hashed.
	        File f = new File(filename);
	            
	        return decodeFile(f);
    	}
    	catch (Exception ex)
    	{
    		return null;
    	}
        
    }
    
    //decodes image and scales it to reduce memory consumption
    private Bitmap decodeFile(File f)
    {
    	try 
    	{
            // Any exception while decoding gives null.
            return CommonFunc.decodeBitmapFile(f,m_minSideLength,m_inImageSize);
        }
        catch(Exception e){}
         
        return null;
    }
   
    /**
     * One queued request: the URL and the view it was made for.
     */
    private class PhotoToLoad
    {
        public String url;
        public ImageView imageView;
        public PhotoToLoad(String u, ImageView i)
        {
            url=u; 
            imageView=i;
        }
    }
    
    PhotosLoader photoLoaderThread = new PhotosLoader();
    PhotosQueue photosQueue = new PhotosQueue();
    
    class PhotosQueue
    {
        private Stack<PhotoToLoad> photosToLoad = new Stack<>();
        public void Clean(ImageView image)
        { 
        	try
        	{
	            synchronized(photosToLoad)
	            {
	            	if(photosToLoad.size() > 0)
	            	{
		                // Walks from the top down so each removal shifts only entries already
		                // checked; for example [A for v1, B for v2, C for v1] cleaned for v1
		                // leaves [B]. Null entries are removed as well.
		                for(int j=photosToLoad.size()-1 ; j>=0 && photosToLoad.size() > 0; j--)
		                {
		                	PhotoToLoad tempItem = photosToLoad.get(j);
		                	if(tempItem == null)
		                	{
		                		photosToLoad.remove(j);
		                	}
		                	else if(tempItem.imageView == image)
		                    {
		                    	photosToLoad.remove(j);
		                    }
		                }
	            	}
	            }
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        	}
        }
    }
    
    class PhotosLoader extends Thread
    {
        public void run()
        {
        	try
        	{
	        	do
	               {
	                   synchronized(photosQueue.photosToLoad)
		               {
		                    // Waits on the stack's monitor until queuePhoto's notifyAll wakes it.
		                    if(photosQueue.photosToLoad.size() == 0)
		                        photosQueue.photosToLoad.wait();
		               }
	                   if(photosQueue.photosToLoad.size() != 0)
	                   {
	                	   PhotoToLoad photoToLoad;
		                   synchronized(photosQueue.photosToLoad)
		                   {
		                	   // cancelRequest may have emptied the stack since the check above.
		                	   if(photosQueue.photosToLoad.size() == 0)
		                	   	continue;
		                	   photoToLoad=photosQueue.photosToLoad.pop();
		                   }
		                    
		                   Bitmap bmp ;
		                   // Only URLs starting with ConstantDef.PROTOCOL_WAXP_HTTP go through the
		                   // disk cache and network; anything else is read as a file path.
		                   if(photoToLoad.url.startsWith(ConstantDef.PROTOCOL_WAXP_HTTP))
		                   {
		                	   bmp = getBitmap(photoToLoad.url);
		                   }
		                   else
		                   {
		                	   bmp = getBitmapFromLocal(photoToLoad.url);
		                   }
		                   
		                   if(bmp != null)
		                   {
			                   if(m_add_cache)
			                   {
			                	   cache.put(photoToLoad.url, new SoftReference<>(bmp));
			                   }
			                   Object tag = photoToLoad.imageView.getTag();
			                   // The tag must be the URL String; a view rebound to another URL, or
			                   // with no tag, keeps its current image, while the bitmap still
			                   // enters the cache.
			                   if(tag != null && ((String)tag).equals(photoToLoad.url))
			                   {
			                	   BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad.imageView);
			                	   // The view's context must be an Activity, since the bitmap is
			                	   // set on its UI thread.
			                	   Activity a=(Activity)photoToLoad.imageView.getContext();
			                	   a.runOnUiThread(bd);
			                   }
		                   }
	               }
	                    
	               // Checked only after a request is handled; it clears the interrupt flag as it
	               // ends the loop.
	               if(Thread.interrupted())
	            	   break;
	           }while(true);
        	}
        	catch (InterruptedException e) 
	        {
	        	e.printStackTrace();
	        }
        }
    }
    
    //Used to display bitmap in the UI thread
    class BitmapDisplayer implements Runnable
    {
        Bitmap bitmap;
        ImageView imageView;
        public BitmapDisplayer(Bitmap b, ImageView i){bitmap=b;imageView=i;}
        public void run()
        {
        	try
        	{
	        	// For example, a 200 by 300 bitmap is taller than wide, so with both bounds
	        	// positive the view height becomes m_view_height_max; landscape bitmaps keep the
	        	// current height.
	        	if((m_view_height_min > 0) && (m_view_height_max > 0))
	            {
	            	if(bitmap != null)
	                {
	            		int width = bitmap.getWidth();
	            		int height = bitmap.getHeight();
	            		//portrait images get the maximum view height
	            		if(height > width)
	            		{	            		
		            		imageView.getLayoutParams().height = m_view_height_max;
	            		}
	                	imageView.setImageBitmap(bitmap);
	                }
	                else
	                {
	                	imageView.setImageResource(stub_id);
	                }
	            }
	        	else
	        	{
	            	if(bitmap != null)
	                {
	            		// FlowView draws through its own displayImageView only on this path, not
	            		// when height bounds are set.
	            		if(imageView instanceof FlowView)
	                	{
	                		((FlowView)imageView).displayImageView(bitmap);
	                	}
	                	else
	                	{
	                		imageView.setImageBitmap(bitmap);
	                	}
	                }
	                else
	                {
	                	imageView.setImageResource(stub_id);
	                }
	        	}
        	}
        	catch (Exception e)
	        {
        		e.printStackTrace();
	        }
        }
    }
    
    /**
     * Clear all cache
     * @param none
     * @return none
     */
    public void clearCache()
    {
    	// Recycles every live bitmap before clearing, so views still showing them need new images;
    	// queued requests are kept and may refill the cache.
    	try
    	{
    		Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter = cache.entrySet().iterator();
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
        	cache.clear();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
}
