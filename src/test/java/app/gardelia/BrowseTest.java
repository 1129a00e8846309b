/*
 * Robolectric tests for the focus tab, the theme screens, the search tab and the brand discount
 * screens, run against the stub server that the base class starts before each test. Each screen is
 * opened from its tab's intent or from a hand-built intent. The tests then click or tap views and
 * check either the intent that was started or the texts now on screen. The helpers walk the
 * window's decor view tree to collect shown TextViews and FlowView pictures, and `scrollToBottom`
 * imitates a user reaching the end of a waterfall. Tests that need "no reply" stop the server
 * before opening a screen.
 */
package app.gardelia;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.gardelia.widget.FlowView;
import app.gardelia.widget.LazyScrollView;
import app.gardelia.widget.MyListView;
import app.lorlatia.R;
import com.bratelor.osapi.SystemInfo;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** Focus tab, theme screens, search tab and brand discount, from their start against the stub server. */
public class BrowseTest extends AppTestBase {
	/**
	 * Expected web page URLs are built on this prefix, so they follow whatever the constant holds.
	 */
	static final String BASE = com.bratelor.common.ConstantDef.SERVICE_SERVER;

	@Before
	@After
	public void resetStatics() {
		// These are static fields, so they outlive each activity and each test in the same JVM;
		// clearing them makes the tabs behave as in a fresh run.
		UserConfigPreferences.m_FocusGet = false;
		UserConfigPreferences.m_FocusContentKey = "";
		UserConfigPreferences.m_CateGet = false;
		UserConfigPreferences.m_CateContentKey = "";
	}

	// ---- focus tab ----

	@Test
	public void focusTabShowsServerThemesAndCarouselMovesByItself() {
		// `focusTab` returns only once the carousel holds the server's four themes.
		Activity focus = focusTab();
		MyListView carousel = focus.findViewById(R.id.listview);
		// The list mixes carousel themes with other theme texts on the screen; only shown
		// TextViews count.
		assertTrue(texts(focus).containsAll(Arrays.asList("今日推荐", "手机", "家电专区", "美食天地", "活动说明", "连衣裙")));
		LinearLayout dots = focus.findViewById(R.id.gallery_point_linear);
		// There is one dot per carousel theme, and the first is selected at start.
		assertEquals(4, dots.getChildCount());
		assertTrue(dots.getChildAt(0).isSelected());
		// idleFor moves the looper's clock forward and runs the delayed posts due in that time;
		// without any touch, the selection must pass from dot 0 to dot 1.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertFalse(dots.getChildAt(0).isSelected());
		assertTrue(dots.getChildAt(1).isSelected());
		// opened again in the same run, the tab shows the themes it keeps
		Activity again = open(NoticeListFocusActivity.class, tabIntent("tab_focus"));
		assertEquals(4, ((MyListView) again.findViewById(R.id.listview)).getChildCount());
	}

	@Test
	public void focusTabWithoutReplyShowsAssetThenCachedCopy() throws Exception {
		// With the server down before the screen opens, the screen falls back to the bundled
		// asset, which has three carousel themes.
		StubServer.stop();
		Activity focus = open(NoticeListFocusActivity.class, tabIntent("tab_focus"));
		assertEquals(3, ((MyListView) focus.findViewById(R.id.listview)).getChildCount());
		assertTrue(texts(focus).containsAll(Arrays.asList("今日推荐", "连衣裙")));
		// the asset's themes are the server's: a default theme opens its products once it answers
		StubServer.start();
		// Tapping before the server answered shows the asset's theme ids are ones the server
		// knows: the list screen fills with that theme's products.
		tap(textView(focus, "今日推荐"));
		Activity list = openNext(focus);
		idleUntil(() -> texts(list).contains("百搭基础款"));
		// a reply is kept; in a later run with no reply the kept copy is shown
		focusTab();
		StubServer.stop();
		resetStatics();
		focus = open(NoticeListFocusActivity.class, tabIntent("tab_focus"));
		assertEquals(4, ((MyListView) focus.findViewById(R.id.listview)).getChildCount());
	}

	@Test
	public void themeProductsPageOnScrollAndOpenWebPages() throws Exception {
		Activity focus = focusTab();
		MyListView carousel = focus.findViewById(R.id.listview);
		// The first carousel child is theme 101, a list theme with eight products in total.
		carousel.performItemClick(carousel.getChildAt(0), 0, 0); // 101, list: 8 products
		Intent intent = shadowOf(focus).getNextStartedActivity();
		// The list screen gets its theme as one JSON string in the "zhuti_info" extra.
		assertEquals("101", new JSONObject(intent.getStringExtra("zhuti_info")).getString("zhuti_id"));
		NoticeListZhuTiTuiJianActivity list = open(NoticeListZhuTiTuiJianActivity.class, intent);
		// The first page shows 6 of the 8 products; one scroll adds the other 2 (6 + 2 = 8), and a
		// further scroll only shows the finished text.
		idleUntil(() -> flowViews(list).size() == 6);
		assertTrue(texts(list).contains("夏日清新"));
		scrollToBottom(list);
		idleUntil(() -> flowViews(list).size() == 8);
		scrollToBottom(list);
		idleUntil(() -> texts(list).contains(list.getString(R.string.STRING_FLOW_DOWNPULL_FINISHED)));
		assertEquals(8, flowViews(list).size());

		// The picture opens the product's click page, built from its num_iid, 10001.
		flowViews(list).get(0).performClick();
		Intent web = shadowOf(list).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(BASE + "/page/click/10001.html", web.getStringExtra("url"));
		((View) flowViews(list).get(0).getParent()).findViewById(R.id.product_item_goto_shop).performClick();
		assertEquals(BASE + "/page/shop/0.html", shadowOf(list).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void themeProductsOfAPartlyFilledPageAreAllShown() throws Exception {
		// The theme is built by hand, so this test does not depend on the focus tab.
		JSONObject theme = new JSONObject().put("zhuti_id", "101").put("zhuti_name", "今日推荐");
		NoticeListZhuTiTuiJianActivity list = open(NoticeListZhuTiTuiJianActivity.class,
				new Intent(main, NoticeListZhuTiTuiJianActivity.class).putExtra("zhuti_info", theme.toString()));
		idleUntil(() -> flowViews(list).size() == 6);
		// replies of three, then two products: the second fills the page the first began
		list.parserTaoBaoProduct_json(new JSONObject().put("taobaoke_item", products(90001, 90002, 90003)));
		idle(100);
		assertEquals(9, flowViews(list).size());
		list.parserTaoBaoProduct_json(new JSONObject().put("taobaoke_item", products(90004, 90005)));
		idle(100);
		assertEquals(11, flowViews(list).size());
	}

	/**
	 * Each product carries only num_iid, title and price, all as strings, which is the least the
	 * parser is given here.
	 */
	private static JSONArray products(int... ids) throws Exception {
		JSONArray out = new JSONArray();
		for (int id : ids)
			out.put(new JSONObject().put("num_iid", String.valueOf(id)).put("title", "t" + id).put("price", "1.00"));
		return out;
	}

	@Test
	public void dirThemeListsItsThemesAndFollowsTheirAction() throws Exception {
		Activity focus = focusTab();
		MyListView carousel = focus.findViewById(R.id.listview);
		// The second child is theme 102, a directory theme; `openNext` resolves its class from the
		// started intent.
		carousel.performItemClick(carousel.getChildAt(1), 1, 1); // 102, dir
		Activity dir = openNext(focus);
		assertEquals(NoticeListZhuTiListActivity.class, dir.getClass());
		idleUntil(() -> texts(dir).contains("数码资讯"));
		assertTrue(texts(dir).containsAll(Arrays.asList("华为专区", "小米专区", "耳机", "数码资讯")));
		// `flowOf` returns the picture of the item titled "数码资讯", whose action is a web page with
		// that theme's id, 204.
		flowOf(dir, "数码资讯").performClick(); // web
		assertEquals(BASE + "/page/zhuti/204.html", shadowOf(dir).getNextStartedActivity().getStringExtra("url"));
		// A list-kind sub-theme opens the product list, which fills with five products.
		flowOf(dir, "华为专区").performClick(); // list
		Activity list = openNext(dir);
		idleUntil(() -> flowViews(list).size() == 5);
	}

	@Test
	public void webZhekouAndSearchThemesOpenTheirScreens() throws Exception {
		Activity focus = focusTab();
		MyListView carousel = focus.findViewById(R.id.listview);
		// Only the started intents are checked: 103 opens the brand discount screen and 104 a web
		// page.
		carousel.performItemClick(carousel.getChildAt(2), 2, 2); // 103, zhekou
		assertEquals(NoticeListPinPaiZheKou.class.getName(), shadowOf(focus).getNextStartedActivity().getComponent().getClassName());
		carousel.performItemClick(carousel.getChildAt(3), 3, 3); // 104, web
		Intent web = shadowOf(focus).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(BASE + "/page/zhuti/104.html", web.getStringExtra("url"));
		// "连衣裙" acts in its touch listener, so it takes a tap rather than performClick; the search
		// intent carries the theme's name as searchtag and its note as beizhu.
		tap(textView(focus, "连衣裙")); // 110, search
		Intent search = shadowOf(focus).getNextStartedActivity();
		assertEquals(NoticeListGouWuSearchOkActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("连衣裙", search.getStringExtra("searchtag"));
		assertEquals("女士", search.getStringExtra("beizhu"));
	}

	@Test
	public void themeDirectoryOpensFromItsIntent() throws Exception {
		// Unlike the list screen's JSON extra, the directory screen takes the id and name as two
		// plain extras.
		Intent intent = new Intent(main, NoticeListZhuTiDirActivity.class).putExtra("zhuti_id", "107").putExtra("zhuti_name", "家电专区");
		Activity dir = open(NoticeListZhuTiDirActivity.class, intent);
		idleUntil(() -> texts(dir).contains("生活电器"));
		assertTrue(texts(dir).containsAll(Arrays.asList("厨房电器", "生活电器")));
		tap(textView(dir, "生活电器"));
		Intent next = shadowOf(dir).getNextStartedActivity();
		assertEquals(NoticeListZhuTiTuiJianActivity.class.getName(), next.getComponent().getClassName());
		// The tapped sub-theme's id, 206, reaches the list screen inside the JSON extra.
		assertEquals("206", new JSONObject(next.getStringExtra("zhuti_info")).getString("zhuti_id"));
	}

	// ---- search tab ----

	@Test
	public void searchTabCategoryGroupsAndSubItemSearch() throws Exception {
		Activity tab = open(NoticeListSearchActivity.class, tabIntent("tab_sousuo"));
		// "食品" is awaited as the sign that the server's category groups are shown.
		idleUntil(() -> texts(tab).contains("食品"));
		assertTrue(texts(tab).containsAll(Arrays.asList("女装", "男装", "数码", "家电", "美妆")));
		tap(textView(tab, "数码"));
		Intent intent = shadowOf(tab).getNextStartedActivity();
		// Tapping a group passes its id as "zhuti_id" to the sub-category screen.
		assertEquals("1004", intent.getStringExtra("zhuti_id"));
		Activity cate = open(NoticeListSearchCateActivity.class, intent);
		idleUntil(() -> texts(cate).contains("通讯"));
		assertTrue(texts(cate).containsAll(Arrays.asList("通讯", "电脑", "影音", "手机", "耳机")));
		// Sub-items are not shown until their group is expanded; expanding "电脑" hides "通讯"'s
		// items, such as "手机".
		assertFalse(texts(cate).contains("笔记本"));
		tap(textView(cate, "电脑"));
		assertTrue(texts(cate).containsAll(Arrays.asList("笔记本", "平板")));
		assertFalse(texts(cate).contains("手机"));
		textView(cate, "平板").performClick();
		Intent search = shadowOf(cate).getNextStartedActivity();
		assertEquals(NoticeListGouWuSearchOkActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("平板", search.getStringExtra("searchtag"));
		// The search intent carries the sub-item's cid, 5305, next to its name.
		assertEquals("5305", search.getStringExtra("cid"));
		// opened again in the same run, the tab shows the categories it keeps
		Activity again = open(NoticeListSearchActivity.class, tabIntent("tab_sousuo"));
		assertTrue(texts(again).containsAll(Arrays.asList("女装", "食品")));
	}

	@Test
	public void keptSubCategoriesStayOpenWhenTheServerSendsNewOnes() throws Exception {
		Intent intent = new Intent(main, NoticeListSearchCateActivity.class).putExtra("zhuti_id", "1004");
		// The first open stores the reply in the local file keyed by the group id "1004".
		Activity first = open(NoticeListSearchCateActivity.class, intent);
		idleUntil(() -> texts(first).contains("手机"));
		UserConfigPreferences prefs = TuiTuiMainActivity.m_userPreference;
		// Changing content_sign to "old" makes the next reply differ from the kept copy, so the
		// screen must write the new reply.
		prefs.writeStringDataToLocalFile(new JSONObject(prefs.getStringDataFromLocalFile("1004")).put("content_sign", "old").toString(), "1004");
		Activity cate = open(NoticeListSearchCateActivity.class, intent);
		// The quoted "old" only matches the changed sign value; the wait ends once the file has
		// been rewritten.
		idleUntil(() -> !prefs.getStringDataFromLocalFile("1004").contains("\"old\""));
		idle(100);
		assertTrue(texts(cate).containsAll(Arrays.asList("通讯", "手机")));
	}

	@Test
	public void subItemOverRateLimitOnlyShowsToast() {
		Activity cate = open(NoticeListSearchCateActivity.class, new Intent(main, NoticeListSearchCateActivity.class).putExtra("zhuti_id", "1004"));
		idleUntil(() -> texts(cate).contains("手机"));
		// Forty clicks reach the rate limit.
		for (int i = 0; i < 40; i++)
			textView(cate, "手机").performClick();
		// Each call removes one started intent, so the empty loop drains the queue and the next
		// check sees only the 41st click.
		while (shadowOf(cate).getNextStartedActivity() != null) {
		}
		textView(cate, "手机").performClick();
		assertNull(shadowOf(cate).getNextStartedActivity());
		assertEquals(cate.getString(R.string.STRING_TIPS_TAOBAO_LIMITI_INFO), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchTabWithoutReplyShowsAssetCategories() {
		// With no reply, the bundled asset's categories are shown.
		StubServer.stop();
		Activity tab = open(NoticeListSearchActivity.class, tabIntent("tab_sousuo"));
		assertTrue(texts(tab).containsAll(Arrays.asList("女装", "鞋靴箱包", "美妆个护")));
	}

	@Test
	public void searchBoxOpensTypingAndMicOpensVoiceAfterTips() {
		Activity tab = open(NoticeListSearchActivity.class, tabIntent("tab_sousuo"));
		// The search box opens the typing search with input type 2.
		tab.findViewById(R.id.textNoticeBody).performClick();
		Intent typing = shadowOf(tab).getNextStartedActivity();
		assertEquals(NoticeListGouWuSearchOkActivity.class.getName(), typing.getComponent().getClassName());
		assertEquals(2, typing.getIntExtra("inputtype", 0));
		// The first mic tap only shows a tips dialog and starts nothing.
		tap(tab.findViewById(R.id.btnTalkStart));
		AlertDialog tips = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNull(shadowOf(tab).getNextStartedActivity());
		tips.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle(0) still runs the looper once, since its do-while body runs at least once.
		idle(0);
		// Confirming the tips starts voice input (type 1) and stores "xunfei_tips" as 1, which
		// lets the next tap skip the dialog.
		assertEquals(1, shadowOf(tab).getNextStartedActivity().getIntExtra("inputtype", 0));
		assertEquals(1, SystemInfo.getConfigKeyInfoInt(main, "xunfei_tips"));
		tap(tab.findViewById(R.id.btnTalkStart)); // tips seen: straight to voice
		assertEquals(1, shadowOf(tab).getNextStartedActivity().getIntExtra("inputtype", 0));
	}

	// ---- brand discount ----

	@Test
	public void brandDiscountCategoriesSubClassesAndItems() throws Exception {
		// All eight categories are checked right after open's 300 ms idle, with no `idleUntil`.
		Activity zhekou = open(NoticeListPinPaiZheKou.class, new Intent(main, NoticeListPinPaiZheKou.class));
		assertTrue(texts(zhekou).containsAll(Arrays.asList("女装", "男装", "鞋靴", "数码", "家电", "美妆", "食品", "母婴")));
		// Each category row has a background drawable on its icon view.
		assertNotNull(((View) textView(zhekou, "数码").getParent()).findViewById(R.id.layout_fenlei_image).getBackground());
		// Sub-classes stay hidden until their category is tapped, and tapping "数码" shows none of
		// another category's.
		assertFalse(texts(zhekou).contains("相机"));
		tap(textView(zhekou, "数码"));
		assertTrue(texts(zhekou).containsAll(Arrays.asList("手机", "相机", "耳机")));
		assertFalse(texts(zhekou).contains("运动鞋"));
		textView(zhekou, "手机").performClick();
		Intent intent = shadowOf(zhekou).getNextStartedActivity();
		// The tapped sub-class passes its cid, 5301, to the item list.
		assertEquals("5301", intent.getStringExtra("cid"));
		ListZheKouSearchOkActivity items = open(ListZheKouSearchOkActivity.class, intent);
		idleUntil(() -> flowViews(items).size() == 3);
		// most sold first: 10016 (1299, coupon 1099), 10015, 10014
		View first = (View) flowViews(items).get(0).getParent();
		// The three rows agree: 1099 / 1299 ≈ 0.846, which is 8.5 in tenths.
		assertEquals("8.5", text(first, R.id.product_item_zhekou));
		assertEquals("1099.00", text(first, R.id.product_item_coupon_price));
		assertEquals("1299.00", text(first, R.id.product_item_yuanjia_price));
		flowViews(items).get(0).performClick();
		assertEquals(BASE + "/page/click/10016.html", shadowOf(items).getNextStartedActivity().getStringExtra("url"));
		first.findViewById(R.id.product_item_goto_shop).performClick();
		// Shop pages are built from the shop number; this product's shop is 1.
		assertEquals(BASE + "/page/shop/1.html", shadowOf(items).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void discountItemsPageOnScrollUntilEmptyPage() throws Exception {
		// Category 1004 has seven discount items: 6 on the first page and 1 on the next.
		Intent intent = new Intent(main, ListZheKouSearchOkActivity.class).putExtra("title", "数码").putExtra("cid", "1004");
		ListZheKouSearchOkActivity items = open(ListZheKouSearchOkActivity.class, intent);
		idleUntil(() -> flowViews(items).size() == 6);
		scrollToBottom(items);
		idleUntil(() -> flowViews(items).size() == 7);
		// a page that does not come is asked for again on the next scroll
		StubServer.stop();
		scrollToBottom(items);
		idle(300);
		StubServer.start();
		scrollToBottom(items);
		idleUntil(() -> texts(items).contains(items.getString(R.string.STRING_FLOW_DOWNPULL_FINISHED)));
	}

	// ---- helpers ----

	/** The focus tab once the server's themes (four in the carousel) are shown. */
	private Activity focusTab() {
		// The carousel's child count is the sign that the server's themes have replaced any asset
		// copy.
		Activity focus = open(NoticeListFocusActivity.class, tabIntent("tab_focus"));
		MyListView carousel = focus.findViewById(R.id.listview);
		idleUntil(() -> carousel.getChildCount() == 4);
		return focus;
	}

	/**
	 * Only shown views count, so the text of a collapsed group's items is absent; the
	 * `assertFalse` checks rely on this.
	 */
	static List<String> texts(Activity a) {
		List<String> out = new ArrayList<String>();
		for (TextView v : textViews(a.getWindow().getDecorView(), new ArrayList<TextView>()))
			out.add(v.getText().toString());
		return out;
	}

	private static List<TextView> textViews(View v, List<TextView> out) {
		// isShown needs the view and all its ancestors to be visible and attached.
		if (v instanceof TextView && v.isShown())
			out.add((TextView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				textViews(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	/**
	 * Returns the first match in depth-first tree order; on a miss, the error lists every text on
	 * screen to help debugging.
	 */
	static TextView textView(Activity a, String text) {
		for (TextView v : textViews(a.getWindow().getDecorView(), new ArrayList<TextView>()))
			if (v.getText().toString().equals(text))
				return v;
		throw new AssertionError("no " + text + " on screen: " + texts(a));
	}

	/** The picture of the waterfall item that shows this text. */
	static FlowView flowOf(Activity a, String text) {
		View v = textView(a, text);
		while (!(((ViewGroup) v.getParent()).getChildAt(0) instanceof FlowView))
			v = (View) v.getParent();
		return (FlowView) ((ViewGroup) v.getParent()).getChildAt(0);
	}

	private static String text(View item, int id) {
		return ((TextView) item.findViewById(id)).getText().toString();
	}

	/**
	 * Unlike `texts`, this also collects FlowViews that are not shown.
	 */
	static List<FlowView> flowViews(Activity a) {
		List<FlowView> out = new ArrayList<FlowView>();
		collectFlow(a.getWindow().getDecorView(), out);
		return out;
	}

	private static void collectFlow(View v, List<FlowView> out) {
		if (v instanceof FlowView)
			out.add((FlowView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collectFlow(((ViewGroup) v).getChildAt(i), out);
	}

	/** A finger's tap, for views that act in their touch listener, then the looper runs. */
	protected static void tap(View v) {
		// This static method hides the base class's `tap` for callers in this class; idle(0) then
		// runs the work that the touch listener posted.
		AppTestBase.tap(v);
		idle(0);
	}

	/** Scrolls the waterfall to its end and drags there, as a user reaching the bottom. */
	static void scrollToBottom(Activity a) {
		// Advancing the clock 50 ms first lets pending posts run before the scroll.
		LazyScrollView scroll = a.findViewById(R.id.waterfall_scroll);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
		// Scrolling by the whole child height goes at least to the bottom.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		// The drag event triggers the scroll view's end check, and the following 200 ms lets it
		// load or show the finished text.
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 1, 0));
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
	}
}
