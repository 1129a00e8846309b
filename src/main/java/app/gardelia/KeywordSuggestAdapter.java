/*
 * Feeds keyword suggestions to a list, each row showing a keyword and an add icon; tapping the
 * icon sends that row's keyword to the owning search activity through notifyNewText. The adapter
 * reads its own list reference instead of the base class storage, so getCount and getItem alone
 * decide what is shown.
 */
package app.gardelia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.lorlatia.R;

import com.bratelor.common.CommonFunc;

import java.util.List;

public class KeywordSuggestAdapter extends ArrayAdapter<String> {
	/**
	 * Holds the caller's list object itself, so remove changes the caller's list too.
	 */
	private List<String> m_listData = null;

	public static class ViewHolder {
		ImageView imageAdd;
		TextView viewTitle;
	}

	NoticeListGouWuSearchOkActivity m_activity;

	public KeywordSuggestAdapter(NoticeListGouWuSearchOkActivity activity,
			List<String> keywordList) {
		super(activity, 0);
		m_listData = keywordList;
		m_activity = activity;
	}

	public void initList(List<String> newList) {
		clear();
		m_listData = newList;
		notifyDataSetChanged();
	}

	/**
	 * Left empty so that initList only swaps the reference and the old list object is not emptied.
	 */
	@Override
	public void clear() {

	}

	/**
	 * An out-of-range position throws inside the try, so nothing changes and no refresh fires.
	 */
	public void remove(int position) {
		try {
			if (m_listData != null)
			{
				m_listData.remove(position);
				notifyDataSetChanged();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		try {
			count = (m_listData == null ? 0 : m_listData.size());
		} catch (Exception e) {
		}
		return count;
	}

	@Override
	public String getItem(int position) {
		String text = null;
		try {
			text = (m_listData == null ? null : m_listData.get(position));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return text;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The icon's tag is its row position, set in getView; a missing tag throws and is only logged.
	 */
	View.OnClickListener mItemClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				Object tempTag = v.getTag();
				int nPos = CommonFunc.getIntValue(tempTag.toString());
				String keyword = getItem(nPos);
				m_activity.notifyNewText(keyword);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater layoutInflater = LayoutInflater.from(getContext());
			convertView = layoutInflater.inflate(
					R.layout.content_list_item_search, parent, false);
			holder.viewTitle = (TextView) convertView
					.findViewById(R.id.keyword_title);
			holder.imageAdd = (ImageView) convertView
					.findViewById(R.id.keyword_add);
			holder.imageAdd.setOnClickListener(mItemClick);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String keyword = getItem(position);
		if (keyword != null) {
			holder.viewTitle.setText(keyword);
			// Reset on every bind because a recycled row may now sit at another position.
			holder.imageAdd.setTag(position);
		}
		return convertView;

	}

}
