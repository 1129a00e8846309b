/*
 * Robolectric tests that drive four custom widgets through exact layout, synthetic touch events
 * and the main looper's clock, then check the callbacks, scroll offsets and selected dots that
 * result. Each test sets widget fields directly before layout. It then advances the paused main
 * looper by the delays in IViewScrollListener, so runnables posted with those delays run before
 * the assertions.
 */
package app.gardelia.widget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import app.gardelia.IWaterFlowItemNotify;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Measures with EXACTLY specs so the view ends up exactly w by h, then places it at the
	 * origin; the scroll and tap arithmetic in the tests relies on these sizes.
	 */
	private static void layout(View v, int w, int h) {
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, w, h);
	}

	/**
	 * Dispatches one event with down time 0, the given event time and a fixed y of 50, which lies
	 * inside every 100 px tall test layout.
	 */
	private static void touch(View v, int action, float x, long time) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, 50, 0));
	}

	private ArrayAdapter<String> adapter(String... items) {
		return new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items);
	}

	@Test
	public void flowViewClickReachesNotifyWithItsIndex() {
		FlowView view = new FlowView(context);
		// A one-element array lets the anonymous listener write the position; -1 shows the
		// callback never ran.
		final int[] got = {-1};
		view.m_notify = new IWaterFlowItemNotify() {
			public boolean onItemClick(int cmd, int pos) { got[0] = pos; return true; }
			public boolean onItemLongClick(int cmd, int pos) { return true; }
		};
		view.m_posIndex = 7;
		view.performClick();
		assertEquals(7, got[0]);
	}

	@Test
	public void lazyScrollViewReportsScrollThenBottom() {
		LazyScrollView scroll = new LazyScrollView(context);
		View content = new View(context);
		content.setMinimumHeight(2000);
		scroll.addView(content);
		layout(scroll, 100, 500);
		scroll.bindChildView();
		final List<String> calls = new ArrayList<>();
		scroll.setOnScrollListener(new LazyScrollView.OnScrollListener() {
			public void onTop() { calls.add("top"); }
			public void onScroll() { calls.add("scroll"); }
			public void onBottom() { calls.add("bottom"); }
			public void onAutoScroll(int l, int t, int oldl, int oldt) {}
		});
		// The child is 2000 px tall in a 500 px viewport, so the largest offset is 1500: 700 is
		// mid-content and must give only scroll, 1500 gives bottom, and no top is expected since
		// the view starts at 0.
		scroll.scrollTo(0, 700);
		// Idling by the event delay lets anything posted with that delay run before the next
		// scroll.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(IViewScrollListener.TIME_EVENT_DELAY));
		scroll.scrollTo(0, 1500);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(IViewScrollListener.TIME_EVENT_DELAY));
		assertEquals(Arrays.asList("scroll", "bottom"), calls);
	}

	@Test
	public void horizontalListViewDragScrollsAndTapReportsPositionAndList() {
		HorizontalListView list = new HorizontalListView(context);
		list.mCellWidth = 100;
		list.setAdapter(adapter("a", "b", "c", "d"));
		layout(list, 250, 100);
		final Object[] got = new Object[2];
		list.setOnItemClickListener((parent, view, position, id) -> { got[0] = parent; got[1] = position; });
		// A drag of 100 px to the left moves the row one cell on.
		touch(list, MotionEvent.ACTION_DOWN, 200, 0);
		touch(list, MotionEvent.ACTION_MOVE, 120, 10);
		touch(list, MotionEvent.ACTION_MOVE, 100, 20);
		touch(list, MotionEvent.ACTION_UP, 100, 30);
		assertEquals(100, list.getScrollX());
		// With scrollX now 100, a tap at x 150 lies at content x 250, and 250 / 100 gives cell 2,
		// the third item; the parent passed back must be the list itself.
		touch(list, MotionEvent.ACTION_DOWN, 150, 100);
		touch(list, MotionEvent.ACTION_UP, 150, 150);
		assertSame(list, got[0]);
		assertEquals(2, got[1]);
	}

	@Test
	public void carouselMovesOnWrapsAndMovesSelectedDot() {
		MyListView list = new MyListView(context);
		list.mCellWidth = 200;
		LinearLayout dots = new LinearLayout(context);
		for (int i = 0; i < 3; i++) {
			dots.addView(new ImageView(context));
		}
		list.mFocusChange = dots;
		list.mIsFocus = true;
		list.setAdapter(adapter("a", "b", "c"));
		layout(list, 200, 100);
		list.focusChangeStart();
		// One cell and the view are both 200 px wide, so each delay advances one item: 200 after
		// the first delay, then 400 and back to 0 after two more.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(IViewScrollListener.TIME_FOCUS_CHANGE_DELAY));
		assertEquals(200, list.getScrollX());
		assertFalse(dots.getChildAt(0).isSelected());
		assertTrue(dots.getChildAt(1).isSelected());
		// After the last item it starts again at the first.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2 * IViewScrollListener.TIME_FOCUS_CHANGE_DELAY));
		assertEquals(0, list.getScrollX());
		assertTrue(dots.getChildAt(0).isSelected());
	}
}
