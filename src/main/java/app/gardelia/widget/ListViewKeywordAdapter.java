/*
 * Shows a JSON array as a list of rows, each with a title from zhuti_name and a picture from
 * cover_url loaded through this adapter's own AsyncImageLoader. getView inflates a row once, keeps
 * its child views in a ViewHolder stored as the row's tag, and rebinds them whenever the row is
 * reused; the image view's own tag makes late loads for an old item be ignored. setListHide moves
 * the array into a cache field and back, so getCount reports zero while hidden and the same array
 * comes back when shown.
 */
package app.gardelia.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.lorlatia.R;
import app.gardelia.AsyncImageLoader;

import com.bratelor.common.CommonFunc;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListViewKeywordAdapter extends BaseAdapter 
{   
    /**
     * Private and read only in getView, to get a LayoutInflater when a new row has to be made.
     */
    private Context mContext;
    /**
     * Each adapter has its own loader; the constructor sets its options before any row is bound,
     * and every cover image goes through it.
     */
    public AsyncImageLoader m_avatarLoader = new AsyncImageLoader(); 
    /**
     * mJsonArray is the live data read by getCount, getItem and getView, and is null while hidden;
     * mCacheJsonArray holds the array only during that time, and mIsHide records which of the two
     * has it.
     */
    private JSONArray mJsonArray = null;    
    private JSONArray mCacheJsonArray = null;    
    private boolean mIsHide = false;    

    /**
     * One instance is shared by every inflated row and its body is empty; rows keep the listener
     * they got when inflated, so replacing this package-visible field later reaches only rows made
     * after that.
     */
    View.OnClickListener mItemClick = new View.OnClickListener() {
		
    	public void onClick(View v) {}
    };  
     
    /**
     * The list is kept by reference; with a null list getCount is 0 and hiding does nothing.
     */
    public ListViewKeywordAdapter(Context c, JSONArray list) 
    {  
        mContext = c;  
        m_avatarLoader.m_isResize = false;  
        m_avatarLoader.IMAGE_ROUND_SIZE = 20;
        mJsonArray = list;
        mCacheJsonArray = null;
    	mIsHide = false;
    }
    
    /**
     * Hiding does nothing when already hidden or with no data, and showing does nothing unless
     * hidden with a cached array. Each real change calls notifyDataSetChanged so the list asks
     * getCount again, e.g. 5 rows drop to 0 and later return as the same 5.
     */
    public void setListHide(boolean bHide)
    {
    	if(bHide)
    	{
    		if(mIsHide || mJsonArray == null)
    		{
    			return ;
    		}
    		
        	mIsHide = true;
        	mCacheJsonArray = null;
        	mCacheJsonArray = mJsonArray;
        	mJsonArray = null;
	        notifyDataSetChanged();
    	}
    	else
    	{
    		if(!mIsHide || mCacheJsonArray == null)
    		{
    			return ;
    		}
    		
    		mIsHide = false;
    		mJsonArray = mCacheJsonArray;
    		mCacheJsonArray = null;
    		notifyDataSetChanged();
    	}
    }
    
    public int getCount() 
    {  
    	int nCount = 0;
    	if(null != mJsonArray)
    	{
    		nCount = mJsonArray.length();
    	}   
        return nCount;  
    }
    
    public Object getItem(int position) 
    {
        return CommonFunc.getNodeJSonItem(mJsonArray, position);  
    }

    /**
     * The id is just the position, so an item's id changes when rows before it are added or
     * removed.
     */
    public long getItemId(int position) 
    {  
        return position;  
    }  
    
    /**
     * Stored as each row's tag so a recycled row skips findViewById.
     */
    public static class ViewHolder
    {
    	ImageView imageZhuTi;
    	TextView titleZhuTi;
    }
	    
    public View getView(int position, View convertView, ViewGroup parent) 
    {
    	ViewHolder holder;    	
        if(null == convertView)
        {
            holder = new ViewHolder();            
            convertView = LayoutInflater.from(mContext).inflate(R.layout.zhuti_viewitem, parent, false);
            
        	holder.imageZhuTi = (ImageView) convertView.findViewById(R.id.zhuti_image);
        	holder.titleZhuTi = (TextView) convertView.findViewById(R.id.zhuti_title);
            
            convertView.setTag(holder);
            
            convertView.setOnClickListener(mItemClick);
        }
        else
        {
            // Get the ViewHolder back to get fast access to the TextView and the ImageView.
            holder = (ViewHolder) convertView.getTag();
        }
        
    	JSONObject tempObj = null;
    	String strCoverUrl = "";
    	String strValue = "";

    	tempObj = CommonFunc.getNodeJSonItem(mJsonArray, position);
    	if(null != tempObj)
    	{
    		strValue = CommonFunc.getNodeJSonValue(tempObj, "zhuti_name");
    		holder.titleZhuTi.setText(strValue);

        	final ImageView imageViewAvatar = holder.imageZhuTi;
        	strCoverUrl = CommonFunc.getNodeJSonValue(tempObj, "cover_url");
        	// The tag names the picture this row shows now, so a load that ends after the row was
        	// bound to another item is dropped; a row without cover_url shows the placeholder.
        	final String strUrl = strCoverUrl;
        	imageViewAvatar.setTag(strUrl);
        	imageViewAvatar.setImageResource(R.drawable.brand_logo_default);
            // Null and empty URLs both skip the loader and leave the placeholder in place.
            if((null != strCoverUrl) && (!strCoverUrl.equals("")))
            {
                Drawable imageTemp = m_avatarLoader.loadImageDrawable(strCoverUrl, 
                        true,
                        new AsyncImageLoader.ImageCallback() 
                        {
                            public void imageLoaded(Drawable imageDrawable, String imageKey, int code)
                            {
                            	if(strUrl.equals(imageViewAvatar.getTag()))
                            		imageViewAvatar.setImageDrawable(imageDrawable);
                            }
                        }
                   	);
                // If the loader returns a drawable at once it replaces the placeholder now;
                // otherwise the row keeps the placeholder until imageLoaded fires with a matching
                // tag.
                if(null != imageTemp)
                {
                	imageViewAvatar.setImageDrawable(imageTemp);
                } 
            }	
    	}

        return convertView;  
    }  
}
