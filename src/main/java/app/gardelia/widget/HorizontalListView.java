package app.gardelia.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * A row of cells mCellWidth wide, one per adapter item. A horizontal drag scrolls it and, on
 * release, it rests on the nearest cell, which becomes the current item ("n/count" in mZhuTiCount).
 * A focus list (mIsFocus) moves on to the next item every TIME_FOCUS_CHANGE_DELAY once
 * focusChangeStart is called, and holds still while touched.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	public boolean mIsFocus = false;
	public float mCellWidth = 0;
	public TextView mZhuTiCount;

	private ListAdapter mAdapter;
	private IViewScrollListener mViewScrollListener;
	private int mCurIndex = 0;
	// A horizontal drag is under way: children get ACTION_CANCEL and the parent may not take over.
	private boolean mDragging = false;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private GestureDetector mGestureDetector;

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetList();
		}

		@Override
		public void onInvalidated() {
			resetList();
		}
	};

	private Runnable mFocusChangeRunnable = new Runnable() {
		public void run() {
			if (getChildCount() > 0) {
				setCurrentIndex((mCurIndex + 1) % getChildCount());
			}
			mHandler.postDelayed(this, IViewScrollListener.TIME_FOCUS_CHANGE_DELAY);
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The first step decides: a mostly vertical drag is left to the parent.
				if (!mDragging && Math.abs(distanceX) > Math.abs(distanceY)) {
					mDragging = true;
					if (getParent() != null) {
						getParent().requestDisallowInterceptTouchEvent(true);
					}
				}
				if (mDragging) {
					scrollBy((int) distanceX, 0);
					if (mViewScrollListener != null) {
						mViewScrollListener.onTouchEventWidthDir(IViewScrollListener.Horizont, e2);
					}
				}
				return mDragging;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int position = (int) ((e.getX() + getScrollX()) / mCellWidth);
				if (mAdapter != null && position >= 0 && position < getChildCount()) {
					performItemClick(getChildAt(position), position, mAdapter.getItemId(position));
				}
				return true;
			}
		});
		// A finger held still and then moved still drags the row.
		mGestureDetector.setIsLongpressEnabled(false);
	}

	public void setOnViewScrollListener(IViewScrollListener listener) {
		mViewScrollListener = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		resetList();
		setCurrentIndex(0);
	}

	@Override
	public View getSelectedView() {
		return getChildAt(mCurIndex);
	}

	@Override
	public void setSelection(int position) {
		setCurrentIndex(position);
	}

	/**
	 * One child per item, in item order, so child i is item i.
	 */
	private void resetList() {
		removeAllViewsInLayout();
		int count = (mAdapter != null) ? mAdapter.getCount() : 0;
		for (int i = 0; i < count; i++) {
			View child = mAdapter.getView(i, null, this);
			addViewInLayout(child, -1, child.getLayoutParams(), true);
		}
		requestLayout();
		invalidate();
	}

	protected void setCurrentIndex(int index) {
		mCurIndex = index;
		scrollTo((int) (index * mCellWidth), 0);
		if (mZhuTiCount != null && getChildCount() > 0) {
			mZhuTiCount.setText(String.format("%d/%d", index + 1, getChildCount()));
		}
	}

	/**
	 * The farthest scroll, where the last cell meets the right edge.
	 */
	private int getMaxScrollX() {
		return (int) (getChildCount() * mCellWidth) - getWidth();
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(Math.max(0, Math.min(x, getMaxScrollX())), 0);
	}

	public void focusChangeStart() {
		focusChangeStop();
		mHandler.postDelayed(mFocusChangeRunnable, IViewScrollListener.TIME_FOCUS_CHANGE_DELAY);
	}

	public void focusChangeStop() {
		mHandler.removeCallbacks(mFocusChangeRunnable);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec((int) mCellWidth, MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int x = (int) (i * mCellWidth);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
		}
		// The width may have changed the farthest place the row can scroll to.
		scrollTo(getScrollX(), 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN && mIsFocus) {
			focusChangeStop();
		}
		mGestureDetector.onTouchEvent(ev);
		super.dispatchTouchEvent(ev);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (mDragging) {
				mDragging = false;
				// At the far end the last item counts as current, so the last cell stays in full.
				if (getScrollX() >= getMaxScrollX()) {
					setCurrentIndex(getChildCount() - 1);
				} else {
					setCurrentIndex(Math.round(getScrollX() / mCellWidth));
				}
			}
			if (mIsFocus && getChildCount() > 1) {
				focusChangeStart();
			}
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
