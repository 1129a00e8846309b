package app.gardelia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The focus carousel: a HorizontalListView whose dot row (mFocusChange, one child per item) marks
 * the current item as selected.
 */
public class MyListView extends HorizontalListView {
	public LinearLayout mFocusChange;

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void setCurrentIndex(int index) {
		super.setCurrentIndex(index);
		if (mFocusChange != null) {
			for (int i = 0; i < mFocusChange.getChildCount(); i++) {
				mFocusChange.getChildAt(i).setSelected(i == index);
			}
		}
	}
}
