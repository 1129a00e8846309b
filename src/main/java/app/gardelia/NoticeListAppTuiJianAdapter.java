/*
 * Adapts the recommendation list for the activity, caching one inflated row per position in
 * m_viewMap and ignoring the recycled convertView, so each row is built once and returned
 * unchanged afterwards. Rows show the name, an intro only when non-empty, and an icon from
 * AsyncImageLoader, which may return a drawable at once or call back later. Because cached rows
 * are never rebound, any change to the list must clear the map, as remove and initList do.
 */
package app.gardelia;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.lorlatia.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeListAppTuiJianAdapter extends ArrayAdapter<TribeInfoItemBean> {
	/**
	 * Same list object the activity indexes in its click listener, so remove here also changes
	 * what a click resolves to.
	 */
	private List<TribeInfoItemBean> m_listData = null;
	private NoticeListAppTuiJianActivity m_activity = null;
	private int m_curPosition = -1;
	private ImageView m_curView = null;
	/**
	 * Keyed by position; a row's content is fixed when it is first built.
	 */
	private Map<Integer, View> m_viewMap = new HashMap<Integer, View>();

	public AsyncImageLoader m_avatarLoader = new AsyncImageLoader();

	public NoticeListAppTuiJianAdapter(NoticeListAppTuiJianActivity activity,
			List<TribeInfoItemBean> appList) {
		super(activity, 0);
		m_listData = appList;
		m_activity = activity;
	}

	public void initList(List<TribeInfoItemBean> newList) {
		clear();
		m_listData = newList;
	}

	/**
	 * Empties only the row cache; the data list and the base class storage are untouched.
	 */
	@Override
	public void clear() {
		if (m_viewMap != null)
			m_viewMap.clear();
	}

	public void remove(int position) {
		if (m_listData != null) {
			m_listData.remove(position);
			if (m_viewMap != null) {
				// Later rows move up one position, so no cached row still fits its position.
				m_viewMap.clear();
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		try {
			count = m_listData == null ? 0 : m_listData.size();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return count;
	}

	@Override
	public TribeInfoItemBean getItem(int position) {
		TribeInfoItemBean bean = null;
		try {
			bean = m_listData == null ? null : m_listData.get(position);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bean;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored; reuse comes only from this per-position cache.
		View rowView = m_viewMap.get(position);
		if (rowView == null) {
			try {
				// With a null parent, layout params from the row's root XML element are not
				// applied.
				rowView = ((Activity) getContext()).getLayoutInflater()
						.inflate(R.layout.content_list_item_tuijian, null);

				TribeInfoItemBean tempBean = getItem(position);
				TextView textTitle = (TextView) rowView
						.findViewById(R.id.content_item_title);
				textTitle.setText(tempBean.m_tribeinfo_tribe_name);

				// Otherwise the layout's own visibility for the intro view is kept.
				if (tempBean.m_tribeinfo_tribe_intro != null && !tempBean.m_tribeinfo_tribe_intro.equals("")) {
					TextView textview = (TextView) rowView
							.findViewById(R.id.content_item_intro);
					textview.setVisibility(View.VISIBLE);
					textview.setText(tempBean.m_tribeinfo_tribe_intro);
				}

				final ImageView imageViewAvatar = (ImageView) rowView.findViewById(R.id.content_item_photo);
				String strUrl = tempBean.m_tribeinfo_tribe_icon;
				if (strUrl != null && !strUrl.equals("")) {
					// The callback captures this row's image view; since rows are cached per
					// position and never recycled, a late image always lands on the row it was
					// requested for.
					Drawable imageTemp = m_avatarLoader.loadImageDrawable(strUrl,
							true, new AsyncImageLoader.ImageCallback() {
								@Override
								public void imageLoaded(Drawable imageDrawable,
										String imageKey, int code) {
									imageViewAvatar
											.setImageDrawable(imageDrawable);
								}
							});
					if (imageTemp != null) {
						imageViewAvatar.setImageDrawable(imageTemp);
					}
				}
				// Cached only after every step succeeded; an exception skips this, so the next
				// call for the position inflates again.
				m_viewMap.put(position, rowView);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return rowView;
	}

}
