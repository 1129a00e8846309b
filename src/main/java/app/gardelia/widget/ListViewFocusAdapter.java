/*
 * Shows one cover image per JSON object in an array, loading each cover_url through an
 * AsyncImageLoader configured with m_isResize false and a round size of 0. setListHide moves the
 * array into a cache so the list shows no rows, and later moves it back; a repeat call in the same
 * direction does nothing. getView reuses rows through ViewHolder and shows a placeholder until the
 * loader supplies a drawable, either returned at once or through its callback.
 */
package app.gardelia.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.lorlatia.R;
import app.gardelia.AsyncImageLoader;

import com.bratelor.common.CommonFunc;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListViewFocusAdapter extends BaseAdapter {

	private Context mContext;
	private boolean mIsHide;
	public AsyncImageLoader m_avatarLoader = new AsyncImageLoader();
	private JSONArray mJsonArray;
	private JSONArray mCacheJsonArray;
	
	public static class ViewHolder {
		ImageView imageZhuTi; 
	}

	public ListViewFocusAdapter(Context context, JSONArray data) {
		m_avatarLoader.m_isResize = false;
		m_avatarLoader.IMAGE_ROUND_SIZE = 0.0f;
		
		this.mContext = context;
		this.mJsonArray = data;
		this.mCacheJsonArray = null;
		this.mIsHide = false;
	}
	
	/**
	 * Hiding needs a non-null array and showing needs a cached one; otherwise nothing changes and
	 * no refresh is sent. After each swap at most one of the two arrays is non-null.
	 */
	public void setListHide(boolean bHide) {
		if (bHide) {
			if (!mIsHide) {
				if (mJsonArray != null) {
					mIsHide = true;
					mCacheJsonArray = null;
					mCacheJsonArray = mJsonArray;
					mJsonArray = null;
					notifyDataSetChanged();
				}
			}
		}
		else {
			if (mIsHide) {
				if (mCacheJsonArray != null) {
					mIsHide = false;
					mJsonArray = mCacheJsonArray;
					mCacheJsonArray = null;
					notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Zero while hidden or when no array was given.
	 */
	@Override
	public int getCount() {
		int count = 0;
		if (mJsonArray != null) {
			count = mJsonArray.length();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return CommonFunc.getNodeJSonItem(mJsonArray, position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// A row is inflated only when no recycled view is passed in; a recycled row carries its
		// ViewHolder in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.zhuti_viewitem_focus, parent, false);
			
			holder.imageZhuTi = (ImageView) convertView.findViewById(R.id.zhuti_image);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// When no object is found at this position, the row keeps whatever image it showed before.
		JSONObject tempObj = CommonFunc.getNodeJSonItem(mJsonArray, position);
		
		if (tempObj != null) {
			final ImageView imageViewAvatar = holder.imageZhuTi;
			
			String strUrl = CommonFunc.getNodeJSonValue(tempObj, "cover_url");
			
			// The tag names the picture this row shows now, so a load that ends after the row was
			// bound to another item is dropped; a row without cover_url shows the placeholder.
			imageViewAvatar.setTag(strUrl);
			imageViewAvatar.setImageResource(R.drawable.brand_logo_default);
			if (strUrl != null && !strUrl.equals("")) { //如果图片网址不为空

						// A non-null return is shown at once, and the callback applies a drawable
						// only while the tag still holds this url.
						Drawable imageTemp = m_avatarLoader.loadImageDrawable(strUrl, true, new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable, String imageKey, int code) {
								if (strUrl.equals(imageViewAvatar.getTag())) {
									imageViewAvatar.setImageDrawable(imageDrawable);
								}
							}
						});

						if (imageTemp != null) {
							imageViewAvatar.setImageDrawable(imageTemp);
						}		
			}
		}		
		
		return convertView;
	}
}
