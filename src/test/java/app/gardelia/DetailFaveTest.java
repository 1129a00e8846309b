/*
 * Tests the item detail screen, reached from the search tab's text search: header, price
 * comparison floors, buy and offer links, and the favourite button that writes to the notice
 * database and updates the main tab's badge. They also cover the favourites tab's two columns, its
 * paging, long-press delete, reload on resume, and that clearing data keeps favourites. `search`
 * opens the typing screen once, stores it in `s`, and reuses it for later words; `detail` and
 * `fave` click pictures on that screen. The generic `find` walks the decor view tree; other
 * helpers build on it to pick pictures by their image tag and floors by class.
 */
package app.gardelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import app.gardelia.widget.FlowView;
import app.gardelia.widget.HorizontalListView;
import app.lorlatia.R;
import com.bratelor.common.ConstantDef;
import com.bratelor.osapi.SystemInfo;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Item detail (price comparison, buy, favourite) and the favourites tab. */
public class DetailFaveTest extends AppTestBase {
	/**
	 * Expected web pages are built on this prefix.
	 */
	static final String PAGE = ConstantDef.SERVICE_SERVER + "/page/";
	/**
	 * Null until the first `search` call in a test; later calls type into the same screen.
	 */
	Activity s;

	/**
	 * Pre-order depth-first walk that adds each view of the class that passes the predicate to the
	 * list, and returns that list.
	 */
	static <T extends View> List<T> find(View v, Class<T> cls, Predicate<View> p, List<T> out) {
		if (cls.isInstance(v) && p.test(v)) out.add(cls.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), cls, p, out);
		return out;
	}

	static <T extends View> List<T> find(Activity a, Class<T> cls, Predicate<View> p) {
		return find(a.getWindow().getDecorView(), cls, p, new ArrayList<T>());
	}

	/** A finger drags the screen up by dy px and lifts; then time passes for the scroll view's end check. */
	static void drag(View w, int dy) {
		w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 400 - dy, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 100, 400 - dy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/**
	 * The picture's tag is its image URL; a null tag becomes "null" and never matches, and get(0)
	 * throws when no picture matches.
	 */
	static FlowView image(Activity a, String uid) {
		return find(a, FlowView.class, v -> String.valueOf(v.getTag()).endsWith("/item_" + uid + ".png")).get(0);
	}

	/** The search tab's text search, as a user types a word and presses search. */
	void search(String word) throws Exception {
		// On the first call, the search box click starts the typing screen, which is opened here.
		if (s == null) {
			Activity tab = open(NoticeListSearchActivity.class, tabIntent("tab_sousuo"));
			tab.findViewById(R.id.textNoticeBody).performClick();
			s = openNext(tab);
		} else {
			tap(s.findViewById(R.id.seach_keyword));
		}
		((EditText) s.findViewById(R.id.seach_keyword)).setText(word);
		tap(s.findViewById(R.id.btnSearchAndCancel));
		idle(300);
		idleUntil(() -> !find(s, FlowView.class, v -> true).isEmpty());
	}

	Activity detail(String uid) throws Exception {
		image(s, uid).performClick();
		return openNext(s);
	}

	List<HorizontalListView> floors(Activity d) {
		return find(d, HorizontalListView.class, v -> true);
	}

	/**
	 * Searches only if no search screen exists yet; each detail is finished and briefly idled
	 * before the next picture is clicked.
	 */
	void fave(String... uids) throws Exception {
		if (s == null) search("手机");
		for (String uid : uids) {
			Activity d = detail(uid);
			d.findViewById(R.id.toolbar_btn_fav).performClick();
			d.finish();
			idle(20);
		}
	}

	/** Titles shown in a column of the favourites tab. */
	static List<String> column(Activity f, int k) {
		ViewGroup col = (ViewGroup) ((ViewGroup) f.findViewById(R.id.waterfall_container)).getChildAt(k);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < col.getChildCount(); i++) out.add(text(col.getChildAt(i).findViewById(R.id.product_item_title)));
		return out;
	}

	static void assertWeb(Activity from, String url, boolean agent) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(url, i.getStringExtra("url"));
		// The default is the opposite of the expected value, so a missing extra fails the check.
		assertEquals(agent, i.getBooleanExtra("set_user_agent", !agent));
	}

	static boolean loaded(Drawable d) {
		return d != null && d.getIntrinsicWidth() == 300; // the server's images; the placeholder is 64
	}

	@Test
	public void detailShowsHeaderAndPriceFloors() throws Exception {
		search("手机");
		// As a user sees the picture before tapping; the list's and the detail's loaders share its cache file.
		idleUntil(() -> loaded(image(s, "10013").getDrawable()));
		Activity d = detail("10013");
		// The wait ends once both floors are built and the header and first offer pictures have
		// loaded.
		idleUntil(() -> floors(d).size() == 2 && loaded(((ImageView) d.findViewById(R.id.product_item_image)).getDrawable())
				&& loaded(((ImageView) floors(d).get(0).getChildAt(1).findViewById(R.id.tk_item_image)).getDrawable()));
		assertEquals("华为 Mate 60 手机 12GB+512GB", text(d.findViewById(R.id.product_item_title)));
		assertEquals("¥6999.00 去购买", text(d.findViewById(R.id.product_item_goto_buy)));
		List<String> names = new ArrayList<String>();
		for (View v : find(d, TextView.class, v -> v.getId() == R.id.louceng_name)) names.add(text(v));
		assertEquals(List.of("全网比价", "同类推荐"), names);
		HorizontalListView offers = floors(d).get(0);
		assertEquals(3, offers.getChildCount());
		assertEquals("1/3", text(((View) offers.getParent()).findViewById(R.id.louceng_count)));
		View suning = offers.getChildAt(1);
		assertEquals("苏宁", text(suning.findViewById(R.id.tk_item_from)));
		assertEquals("7099.00", text(suning.findViewById(R.id.tk_item_price)));
		// 7099.00 − 6999.00 = 100.00: the gap from this item's price is shown.
		assertEquals("100.00", text(suning.findViewById(R.id.tk_item_bijia)));
		assertTrue(loaded(((ImageView) suning.findViewById(R.id.tk_item_image)).getDrawable()));
		// is_save 2 (dearer) and 1 (cheaper) get their own saving backgrounds
		assertEquals(R.drawable.item_price_high, shadowOf(suning.findViewById(R.id.tk_item_bijia).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.item_price_lower, shadowOf(offers.getChildAt(2).findViewById(R.id.tk_item_bijia).getBackground()).getCreatedFromResId());
		assertEquals(3, floors(d).get(1).getChildCount());
	}

	@Test
	public void scrollingDownToTheEndAddsFurtherFloors() throws Exception {
		search("手机");
		Activity d = detail("10014");
		// The item starts with five floors. Two drags of 300 px do not reach the end; the third
		// does, and adds a sixth floor, "音箱", with one item.
		idleUntil(() -> floors(d).size() == 5);
		View w = d.getWindow().getDecorView();
		drag(w, 300);
		drag(w, 300);
		assertEquals(5, floors(d).size()); // not yet at the end
		drag(w, 300);
		assertEquals(6, floors(d).size());
		List<String> names = new ArrayList<String>();
		for (View v : find(d, TextView.class, v -> v.getId() == R.id.louceng_name)) names.add(text(v));
		assertEquals(List.of("全网比价", "同类推荐", "耳机", "笔记本", "平板", "音箱"), names);
		assertEquals(1, floors(d).get(5).getChildCount());
	}

	@Test
	public void offersAndBuyButtonOpenTheirPages() throws Exception {
		search("手机");
		Activity d = detail("10013");
		idleUntil(() -> floors(d).size() == 2);
		HorizontalListView offers = floors(d).get(0), same = floors(d).get(1);
		offers.performItemClick(offers.getChildAt(1), 1, 1);
		// An offer opens the click page with a "pf" parameter, and a same-kind item opens its own
		// click page; all of them ask for a user agent.
		assertWeb(d, PAGE + "click/10013.html?pf=1", true);
		same.performItemClick(same.getChildAt(0), 0, 0);
		assertWeb(d, PAGE + "click/10014.html", true);
		d.findViewById(R.id.product_item_goto_buy).performClick();
		assertWeb(d, PAGE + "click/10013.html", true);
	}

	@Test
	public void buyFallsBackToItemUrlAndItemWithoutFloorsSaysSo() throws Exception {
		search("毛衣");
		// The intent is taken without opening it, so its item JSON can be changed first.
		image(s, "10004").performClick();
		Intent intent = shadowOf(s).getNextStartedActivity();
		JSONObject item = new JSONObject(intent.getStringExtra("item_json"));
		item.remove("click_url");
		Activity d = open(BaobeiItemDetailActivity.class, intent.putExtra("item_json", item.toString()));
		// This item has no floors, so the no-people toast shows.
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(main.getString(R.string.STRING_USER_SEARCH_NO_PEOPLE), ShadowToast.getTextOfLatestToast());
		assertTrue(floors(d).isEmpty());
		d.findViewById(R.id.product_item_goto_buy).performClick();
		// Without click_url, buy falls back to the item page and asks for no user agent.
		assertWeb(d, PAGE + "item/10004.html", false);
		item.remove("item_url");
		Activity none = open(BaobeiItemDetailActivity.class, intent.putExtra("item_json", item.toString()));
		none.findViewById(R.id.product_item_goto_buy).performClick();
		// With item_url removed too, buy starts nothing.
		assertNull(shadowOf(none).getNextStartedActivity());
	}

	@Test
	public void faveButtonAddsThenRemovesAndCountsChanges() throws Exception {
		search("手机");
		Activity d = detail("10013");
		View fav = d.findViewById(R.id.toolbar_btn_fav);
		TextView badge = main.findViewById(R.id.main_fave_notification);
		assertFalse(fav.isSelected());
		fav.performClick();
		assertTrue(fav.isSelected());
		ItemInfoTaoBaoProduct row = TuiTuiMainActivity.m_noticeDatabase.taobaoproduct_getByNumIid("10013");
		// A favourite row has is_fave 2, and its beizhu holds the item JSON.
		assertEquals(2, row.is_fave);
		assertEquals("华为 Mate 60 手机 12GB+512GB", new JSONObject(row.beizhu).getString("title"));
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		// A new detail screen reads the favourite state from the database.
		assertTrue(detail("10013").findViewById(R.id.toolbar_btn_fav).isSelected());
		fav.performClick();
		assertFalse(fav.isSelected());
		assertFalse(TuiTuiMainActivity.m_noticeDatabase.taobaoproduct_isExists("10013"));
		// The badge goes from 1 to 2 on removal, so it counts changes, not favourites.
		assertEquals("2", badge.getText().toString());
	}

	@Test
	public void faveTabListsNewestFirstInTwoColumnsAndOpensItemsAndShops() throws Exception {
		fave("10013", "10014", "10015");
		Activity f = open(NoticeListFaveActivity.class, tabIntent("tab_fave"));
		// the note (beizhu) stands for the title when there is one
		assertEquals(List.of("小米 14 手机 骁龙8", "旗舰影像"), column(f, 0));
		assertEquals(List.of("华为 nova 12 手机 5G"), column(f, 1));
		image(f, "10014").performClick();
		Activity d = openNext(f);
		assertEquals("10014", new JSONObject(d.getIntent().getStringExtra("item_json")).getString("item_uid"));
		assertTrue(d.findViewById(R.id.toolbar_btn_fav).isSelected());
		View shop = ((View) image(f, "10015").getParent()).findViewById(R.id.product_item_goto_shop);
		assertEquals("数码先锋专营店", text(shop));
		shop.performClick();
		Intent i = shadowOf(f).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(PAGE + "shop/1.html", i.getStringExtra("url"));
		assertEquals("数码先锋专营店", i.getStringExtra("title"));
	}

	@Test
	public void faveTabLoadsTheNextThirtyOnceTheFirstAreShown() throws Exception {
		// Thirty-one rows are written straight to the database; m_update rises with i.
		for (int i = 0; i < 31; i++) {
			ItemInfoTaoBaoProduct item = new ItemInfoTaoBaoProduct();
			item.num_iid = String.valueOf(20000 + i);
			item.beizhu = new JSONObject().put("item_uid", item.num_iid).put("title", "t" + i).toString();
			item.is_fave = 2;
			item.m_update = i;
			TuiTuiMainActivity.m_noticeDatabase.taobaoproduct_create(item);
		}
		Activity f = open(NoticeListFaveActivity.class, tabIntent("tab_fave"));
		for (int i = 0; i < 6; i++)
			BrowseTest.scrollToBottom(f);
		// After six scrolls, all 31 show: the first thirty, then the one left.
		assertEquals(31, find(f, FlowView.class, v -> true).size());
	}

	@Test
	public void longPressDeletesAndLaterItemsStillOpenThemselves() throws Exception {
		fave("10013", "10014", "10015");
		Activity f = open(NoticeListFaveActivity.class, tabIntent("tab_fave"));
		// Long press removes the row and its view.
		image(f, "10015").performLongClick();
		assertFalse(TuiTuiMainActivity.m_noticeDatabase.taobaoproduct_isExists("10015"));
		assertEquals(List.of("旗舰影像"), column(f, 0));
		// After the deletion, an earlier item's picture still opens its own item.
		image(f, "10013").performClick();
		Intent i = shadowOf(f).getNextStartedActivity();
		assertEquals("10013", new JSONObject(i.getStringExtra("item_json")).getString("item_uid"));
		image(f, "10014").performLongClick();
		assertFalse(TuiTuiMainActivity.m_noticeDatabase.taobaoproduct_isExists("10014"));
		// Deleting 10014 empties column 1 and leaves column 0 as it was, so items do not move
		// between columns.
		assertTrue(column(f, 1).isEmpty());
		assertEquals(List.of("旗舰影像"), column(f, 0));
	}

	@Test
	public void faveTabReloadsOnResumeAfterChangesAndOnSearch() throws Exception {
		// The controller is kept so that the tab can be paused and resumed.
		ActivityController<NoticeListFaveActivity> tab = Robolectric.buildActivity(NoticeListFaveActivity.class, tabIntent("tab_fave")).setup();
		Activity f = tab.get();
		idle(50);
		// An empty favourites table shows the no-people toast.
		assertEquals(main.getString(R.string.STRING_USER_SEARCH_NO_PEOPLE), ShadowToast.getTextOfLatestToast());
		fave("10013");
		// A favourite added while the tab is alive does not show until the tab resumes.
		assertTrue(column(f, 0).isEmpty());
		tab.pause().resume();
		idle(50);
		assertEquals(List.of("旗舰影像"), column(f, 0));
		// Reloading sets the change counter "fave_update_num" back to 0.
		assertEquals(0, SystemInfo.getConfigKeyInfoInt(main, "fave_update_num"));
		fave("10014");
		assertEquals(List.of("旗舰影像"), column(f, 0));
		search("华为"); // with the favourites tab alive, the search still shows its first page
		// The search screen shows five results for this word, with the favourites tab alive.
		assertEquals(5, find(s, FlowView.class, v -> true).size());
		// The search reloaded the tab: 10014, the newest, now leads column 0.
		assertEquals(List.of("华为 nova 12 手机 5G"), column(f, 0));
		assertEquals(List.of("旗舰影像"), column(f, 1));
	}

	@Test
	public void clearDataKeepsFavourites() throws Exception {
		fave("10013");
		Activity space = open(SpaceSystemActivity.class, tabIntent("tab_center"));
		tap(space.findViewById(R.id.pinpai_clear_data_layout));
		// The OK action is on the negative button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // labelled OK
		idle(0);
		assertEquals(main.getString(R.string.STRING_TIPS_DELETE_SUCCESS), ShadowToast.getTextOfLatestToast());
		// A newly opened favourites tab still lists the favourite after the clear.
		assertEquals(List.of("旗舰影像"), column(open(NoticeListFaveActivity.class, tabIntent("tab_fave")), 0));
	}

}
