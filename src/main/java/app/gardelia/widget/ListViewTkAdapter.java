/*
 * Binds each object of a JSON array to a row that shows its from_pf, price and price_save values
 * as text and a picture from pic_url in a FlowView, with the price_save label's background chosen
 * by is_save. Rows are inflated once with their views kept in a ViewHolder tag, and every reused
 * row is bound again in getView. Pictures come from this adapter's own AsyncImageLoader, whose
 * callbacks compare the image view's tag with the URL before drawing. setListHide parks the array
 * in a cache field so the list counts zero rows until it is shown again.
 */
package app.gardelia.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.lorlatia.R;
import app.gardelia.AsyncImageLoader;

import com.bratelor.common.CommonFunc;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListViewTkAdapter extends BaseAdapter 
{
    /**
     * Private and read only in getView, to inflate new rows.
     */
    private Context mContext;
    /**
     * Each adapter has its own loader; options are set in the constructor before any row is bound.
     */
    public AsyncImageLoader m_avatarLoader = new AsyncImageLoader();
    /**
     * mJsonArray is the live data and is null while hidden; mCacheJsonArray holds the array only
     * during that time, and mIsHide says which of the two has it.
     */
    private JSONArray mJsonArray = null;    
    private JSONArray mCacheJsonArray = null;    
    private boolean mIsHide = false;    

    /**
     * One shared listener with an empty body; rows keep the instance they got when inflated, so
     * replacing this field later reaches only rows made after that.
     */
    View.OnClickListener mItemClick = new View.OnClickListener() {
		
    	public void onClick(View v) {
    	}
    };

    /**
     * The list is kept by reference; with a null list the adapter shows no rows and hiding does
     * nothing. IMAGE_ROUND_SIZE is 0 here, whereas ListViewKeywordAdapter uses 20.
     */
    public ListViewTkAdapter(Context c, JSONArray list) 
    {
        mContext = c;
        m_avatarLoader.m_isResize = false;
        m_avatarLoader.IMAGE_ROUND_SIZE = 0;
        mJsonArray = list;
        mCacheJsonArray = null;
    	mIsHide = false;
    }
    
    /**
     * Hiding does nothing when already hidden or with no data, and showing does nothing unless
     * hidden with a cached array; each real change calls notifyDataSetChanged so the list reads
     * getCount again.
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

    /**
     * Zero both while hidden and when the adapter was built with a null list.
     */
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
     * The id is the position, so it moves with the item when earlier rows change.
     */
    public long getItemId(int position) 
    {
        return position;
    }
    
    /**
     * Kept as the row's tag; imageZhuTi is a FlowView rather than a plain ImageView.
     */
    public static class ViewHolder
    {
    	FlowView imageZhuTi;
    	TextView textFrom;
    	TextView textPrice;
    	TextView textBiJia;
    }

    public View getView(int position, View convertView, ViewGroup parent) 
    {
    	ViewHolder holder;    	
        if(null == convertView)
        {
            holder = new ViewHolder();            
            convertView = LayoutInflater.from(mContext).inflate(R.layout.waterfallitem_tk, parent, false);           
            holder.imageZhuTi = (FlowView) convertView.findViewById(R.id.tk_item_image);           
            // These FlowView settings are made only when the row is inflated, so recycled rows
            // keep them without setting them again.
            holder.imageZhuTi.m_is_top_round = true;
            holder.imageZhuTi.m_round_radis = 8f;
            
            holder.textFrom = (TextView) convertView.findViewById(R.id.tk_item_from);
            holder.textPrice = (TextView) convertView.findViewById(R.id.tk_item_price);
            holder.textBiJia = (TextView) convertView.findViewById(R.id.tk_item_bijia);
            
            convertView.setTag(holder);          
            // Attached only at inflation; recycled rows keep this listener.
            convertView.setOnClickListener(mItemClick);
        }
        else
        {
            // Get the ViewHolder back to get fast access to the TextView and the ImageView.
            holder = (ViewHolder) convertView.getTag();
        }
        
    	JSONObject tempObj = null;
    	String strPicUrl = "";
    	String strValue = "";
     	
    	tempObj = CommonFunc.getNodeJSonItem(mJsonArray, position);
    	if(null != tempObj)
    	{
    		// All three text fields are set on every bind, so a reused row shows only the current
    		// item's text.
    		strValue = CommonFunc.getNodeJSonValue(tempObj, "from_pf");
    		holder.textFrom.setText(strValue);
    		
    		strValue = CommonFunc.getNodeJSonValue(tempObj, "price");
    		holder.textPrice.setText(strValue);
    		
    		strValue = CommonFunc.getNodeJSonValue(tempObj, "price_save");
    		holder.textBiJia.setText(strValue);
    		
    		// Both branches set a background, so a reused row never keeps the previous item's;
    		// is_save of 2 or more picks item_price_high, while 0 or 1 picks item_price_lower.
    		int is_save = CommonFunc.getIntValue(CommonFunc.getNodeJSonValue(tempObj, "is_save"));
    		if(is_save > 1)
    		{
    			holder.textBiJia.setBackgroundResource(R.drawable.item_price_high);
    		}
    		else
    		{
    			holder.textBiJia.setBackgroundResource(R.drawable.item_price_lower);
    		}
    		
        	// Captured as final so the load callback can compare this view's current tag with the
        	// URL it was started for.
        	final FlowView imageViewAvatar = holder.imageZhuTi;
        	strPicUrl = CommonFunc.getNodeJSonValue(tempObj, "pic_url");
        	// The tag names the picture this row shows now, so a load that ends after the row was
        	// bound to another item is dropped; a row without pic_url shows the placeholder.
        	final String strUrl = strPicUrl;
        	imageViewAvatar.setTag(strUrl);
        	imageViewAvatar.setImageResource(R.drawable.brand_logo_default);
            // Null and empty URLs both skip the loader and leave the placeholder.
            if((null != strPicUrl) && (!strPicUrl.equals("")))
            {
                Drawable imageTemp = m_avatarLoader.loadImageDrawable(strPicUrl, 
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
                // A drawable returned at once is shown now; otherwise the placeholder stays until
                // the callback delivers one for a matching tag.
                if(null != imageTemp)
                {
                	imageViewAvatar.setImageDrawable(imageTemp);
                } 
            }	
    	}
        
        return convertView;
    } 
}
