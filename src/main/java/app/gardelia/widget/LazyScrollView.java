package app.gardelia.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView of the waterfall screens. It scrolls freely (LazyPinDaoScrollView snaps to floors
 * instead) and reports to the same kind of listener: onAutoScroll for every offset change, and
 * once the scrolling has rested for TIME_EVENT_DELAY, onBottom, onTop or onScroll.
 */
public class LazyScrollView extends ScrollView {
	private Handler handler = new Handler(Looper.getMainLooper());
	private View view;

	private OnScrollListener onScrollListener;

	public interface OnScrollListener extends LazyPinDaoScrollView.OnScrollListener {
	}

	public LazyScrollView(Context context) {
		super(context);
	}

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LazyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private Runnable checkScroll = new Runnable() {
		public void run() {
			// Within 20 px of the child's bottom counts as bottom, as in LazyPinDaoScrollView, so
			// content shorter than the view reports onBottom when dragged.
			if (view.getMeasuredHeight() - 20 <= getScrollY() + getHeight()) {
				onScrollListener.onBottom();
			} else if (getScrollY() == 0) {
				onScrollListener.onTop();
			} else {
				onScrollListener.onScroll();
			}
		}
	};

	private void postCheckScroll() {
		if (view != null && onScrollListener != null) {
			handler.removeCallbacks(checkScroll);
			handler.postDelayed(checkScroll, IViewScrollListener.TIME_EVENT_DELAY);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onAutoScroll(l, t, oldl, oldt);
		}
		postCheckScroll();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A drag over content that cannot scroll changes no offset, so it is checked here too.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			postCheckScroll();
		}
		return super.dispatchTouchEvent(ev);
	}

	public void bindChildView() {
		// Call this after the child is added. Until then onTop, onScroll and onBottom are not sent.
		view = getChildAt(0);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}
}
