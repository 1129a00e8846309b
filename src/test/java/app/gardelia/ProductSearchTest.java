package app.gardelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import app.gardelia.widget.FlowView;
import app.lorlatia.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the product search screen, opened from the focus tab, the search tab's box and its mic. */
public class ProductSearchTest extends AppTestBase {
	private NoticeListGouWuSearchOkActivity s;

	@After
	public void clearSpeech() {
		System.clearProperty("speech.words");
	}

	private static TextView find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown())
			return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = find(((ViewGroup) v).getChildAt(i), text);
				if (t != null)
					return t;
			}
		return null;
	}

	private static void touch(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private View view(int id) {
		return s.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** Product tile i of the two result columns (item i sits in column i % 2, row i / 2). */
	private ViewGroup tile(int i) {
		return (ViewGroup) ((ViewGroup) ((ViewGroup) view(R.id.waterfall_container)).getChildAt(i % 2)).getChildAt(i / 2);
	}

	private List<String> titles() {
		ViewGroup cols = (ViewGroup) view(R.id.waterfall_container);
		List<String> titles = new ArrayList<>();
		int n = ((ViewGroup) cols.getChildAt(0)).getChildCount() + ((ViewGroup) cols.getChildAt(1)).getChildCount();
		for (int i = 0; i < n; i++)
			titles.add(((TextView) tile(i).findViewById(R.id.product_item_title)).getText().toString());
		return titles;
	}

	private void waitForReply() {
		idleUntil(() -> !text(R.id.waterfall_loading_title).equals("正在获取数据，请稍候…"));
	}

	/** The focus tab's grid theme with this name, tapped. */
	private void openTheme(String name) throws Exception {
		Activity focus = open(NoticeListFocusActivity.class, tabIntent("tab_focus"));
		idleUntil(() -> find(focus.getWindow().getDecorView(), name) != null);
		touch(find(focus.getWindow().getDecorView(), name));
		s = (NoticeListGouWuSearchOkActivity) openNext(focus);
		waitForReply();
	}

	/** The typed search, opened by clicking the search tab's box. */
	private Intent openTyped() throws Exception {
		Activity tab = open(NoticeListSearchActivity.class, tabIntent("tab_sousuo"));
		tab.findViewById(R.id.textNoticeBody).performClick();
		Intent intent = shadowOf(tab).peekNextStartedActivity();
		s = (NoticeListGouWuSearchOkActivity) openNext(tab);
		return intent;
	}

	private void search(String words) throws Exception {
		openTyped();
		((EditText) view(R.id.seach_keyword)).setText(words);
		touch(view(R.id.btnSearchAndCancel));
		waitForReply();
	}

	private void scrollTo(int y) {
		view(R.id.waterfall_scroll).scrollTo(0, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	@Test
	public void tagSearchShowsResultsInTwoColumns() throws Exception {
		openTheme("手机");
		assertEquals(0, s.getIntent().getIntExtra("inputtype", 0));
		assertEquals(Arrays.asList("华为 Mate 60 手机 12GB+512GB", "华为 nova 12 手机 5G", "小米 14 手机 骁龙8", "小米 Redmi Note 13 手机"), titles());
		ViewGroup second = tile(1);
		assertEquals("2799.00", ((TextView) second.findViewById(R.id.product_item_price)).getText().toString());
		assertEquals("天猫", ((TextView) second.findViewById(R.id.product_item_from)).getText().toString());
		assertEquals("全网最低", ((TextView) second.findViewById(R.id.product_item_qushi)).getText().toString());
		assertEquals("2家比价", ((TextView) second.findViewById(R.id.product_item_bijia)).getText().toString());
		assertEquals("华为官方旗舰店", ((TextView) second.findViewById(R.id.product_item_goto_shop)).getText().toString());
		FlowView image = (FlowView) second.findViewById(R.id.waterfall_image);
		idleUntil(() -> image.getDrawable() != null);
		assertEquals("上拉加载更多", text(R.id.waterfall_loading_title));
	}
}
