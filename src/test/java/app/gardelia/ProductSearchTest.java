/*
 * Drives the product search screen NoticeListGouWuSearchOkActivity through three ways in: a theme
 * tapped on the focus tab (openTheme), the search tab's box (openTyped and search), and the mic,
 * which takes its words from the speech.words system property. Each way stores the opened screen
 * in s, and view, text, tile and titles all read from s, so one of them must run first. Results
 * fill the two columns of waterfall_container, and waitForReply idles until the loading title
 * leaves its fetching text. The tests cover paging on scroll, the option panel, suggestions,
 * history, the voice panels and the intents fired by tapping a product or a shop.
 */
package app.gardelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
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
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the product search screen, opened from the focus tab, the search tab's box and its mic. */
public class ProductSearchTest extends AppTestBase {
	/**
	 * Null until openTheme, openTyped or the voice test sets it.
	 */
	private NoticeListGouWuSearchOkActivity s;

	@After
	public void clearSpeech() {
		// Removed after each test so words from one test are not heard in the next. The no-speech
		// test relies on the property being absent.
		System.clearProperty("speech.words");
	}

	private static TextView find(View v, String text) {
		// Depth-first in child order, returning the first match or null. isShown skips text under
		// a hidden ancestor, so words in a closed panel are not found.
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
		// n is the tile count of both columns. Reading tiles for i from 0 to n-1 alternates
		// columns, which matches because column 0 holds as many tiles as column 1 or one more. For
		// example, 5 tiles are 3 and 2, and i=4 is column 0, row 2.
		int n = ((ViewGroup) cols.getChildAt(0)).getChildCount() + ((ViewGroup) cols.getChildAt(1)).getChildCount();
		for (int i = 0; i < n; i++)
			titles.add(((TextView) tile(i).findViewById(R.id.product_item_title)).getText().toString());
		return titles;
	}

	private void waitForReply() {
		// Idles first so the request has started and the title reads the fetching text. Otherwise
		// the condition could already hold on the title from before the search.
		shadowOf(Looper.getMainLooper()).idle();
		idleUntil(() -> !text(R.id.waterfall_loading_title).equals("正在获取数据，请稍候…"));
	}

	/** The focus tab's grid theme with this name, tapped. */
	private void openTheme(String name) throws Exception {
		Activity focus = open(NoticeListFocusActivity.class, tabIntent("tab_focus"));
		// The theme names arrive from the server, so the test waits until the name is shown before
		// tapping it.
		idleUntil(() -> find(focus.getWindow().getDecorView(), name) != null);
		tap(find(focus.getWindow().getDecorView(), name));
		s = (NoticeListGouWuSearchOkActivity) openNext(focus);
		waitForReply();
	}

	/** The typed search, opened by clicking the search tab's box. */
	private Intent openTyped() throws Exception {
		Activity tab = open(NoticeListSearchActivity.class, tabIntent("tab_sousuo"));
		tab.findViewById(R.id.textNoticeBody).performClick();
		// Peeked, so the intent stays queued for openNext while the caller can still check extras
		// such as inputtype.
		Intent intent = shadowOf(tab).peekNextStartedActivity();
		s = (NoticeListGouWuSearchOkActivity) openNext(tab);
		return intent;
	}

	private void search(String words) throws Exception {
		openTyped();
		((EditText) view(R.id.seach_keyword)).setText(words);
		// The same button both searches and cancels, depending on the box's state.
		tap(view(R.id.btnSearchAndCancel));
		waitForReply();
	}

	/** Runs the main looper's tasks one by one until the condition holds. */
	private static void stepUntil(BooleanSupplier condition) {
		// Runs one task at a time so a state that a full idle would pass through can be seen, such
		// as the searching panel between talking and results. It fails after 100 tasks.
		for (int i = 0; !condition.getAsBoolean(); i++) {
			assertTrue("condition never held", i < 100);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	private void scrollTo(int y) {
		view(R.id.waterfall_scroll).scrollTo(0, y);
		// The 200 ms idle lets the scroll handling and any delayed posts run, such as loading the
		// next page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	@Test
	public void tagSearchShowsResultsInTwoColumns() throws Exception {
		openTheme("手机");
		// A theme tap opens the screen with inputtype 0. The typed path uses 2 and voice uses 1 in
		// the tests below.
		assertEquals(0, s.getIntent().getIntExtra("inputtype", 0));
		assertEquals(Arrays.asList("华为 Mate 60 手机 12GB+512GB", "华为 nova 12 手机 5G", "小米 14 手机 骁龙8", "小米 Redmi Note 13 手机"), titles());
		ViewGroup second = tile(1);
		assertEquals("2799.00", ((TextView) second.findViewById(R.id.product_item_price)).getText().toString());
		assertEquals("天猫", ((TextView) second.findViewById(R.id.product_item_from)).getText().toString());
		assertEquals("全网最低", ((TextView) second.findViewById(R.id.product_item_qushi)).getText().toString());
		assertEquals("2家比价", ((TextView) second.findViewById(R.id.product_item_bijia)).getText().toString());
		assertEquals("华为官方旗舰店", ((TextView) second.findViewById(R.id.product_item_goto_shop)).getText().toString());
		// A tile's first child is the FlowView picture, and its drawable arrives only after an
		// asynchronous load.
		FlowView image = (FlowView) second.getChildAt(0);
		idleUntil(() -> image.getDrawable() != null);
		assertEquals("上拉加载更多", text(R.id.waterfall_loading_title));
	}

	@Test
	public void scrollingToBottomFetchesMorePagesUntilTheEnd() throws Exception {
		search("女士");
		// The first page has 6 tiles and the first bottom scroll makes 8. The second scroll only
		// changes the title to the end text, and the count stays 8.
		assertEquals(6, titles().size());
		scrollTo(100000);
		idleUntil(() -> titles().size() == 8);
		assertEquals("女士针织连衣裙 秋冬款", titles().get(7));
		scrollTo(100000);
		idleUntil(() -> text(R.id.waterfall_loading_title).equals("已经全部加载完了"));
		assertEquals(8, titles().size());
	}

	@Test
	public void topButtonScrollsBack() throws Exception {
		search("女士");
		// Scrolled 300 down, the top button is shown. Clicking it scrolls back to 0 and hides it
		// again as INVISIBLE.
		scrollTo(300);
		View top = view(R.id.toolbar_btn_top);
		assertEquals(View.VISIBLE, top.getVisibility());
		top.performClick();
		assertEquals(0, view(R.id.waterfall_scroll).getScrollY());
		assertEquals(View.INVISIBLE, top.getVisibility());
	}

	@Test
	public void searchFindingNothingShowsEmptyText() throws Exception {
		search("自行车");
		// An empty result sets the loading title and also shows the same words as a toast.
		assertEquals("没有找到相关的商品", text(R.id.waterfall_loading_title));
		assertEquals("没有找到相关的商品", ShadowToast.getTextOfLatestToast());
		assertTrue(titles().isEmpty());
	}

	@Test
	public void emptyBoxShowsSearchHistory() throws Exception {
		// Added through main before the screen opens. An empty box then shows the list container
		// with the history instead of the results.
		main.historyListAdd("小米");
		Intent intent = openTyped();
		assertEquals(2, intent.getIntExtra("inputtype", 0));
		assertEquals(View.VISIBLE, view(R.id.layout_list_container).getVisibility());
		assertEquals(View.GONE, view(R.id.waterfall_scroll).getVisibility());
		assertNotNull(find(view(R.id.dropDown_list), "小米"));
	}

	@Test
	public void typingListsSuggestionsAndPlusCopiesOne() throws Exception {
		openTyped();
		((EditText) view(R.id.seach_keyword)).setText("电脑");
		ListView list = (ListView) view(R.id.dropDown_list);
		// Typing alone fills the suggestion list from the server, and the test waits for the list
		// to arrive.
		idleUntil(() -> find(list, "平板电脑") != null);
		assertNotNull(find(list, "笔记本电脑"));
		((View) find(list, "平板电脑").getParent()).findViewById(R.id.keyword_add).performClick();
		assertEquals("平板电脑", text(R.id.seach_keyword));
	}

	@Test
	public void pickingSuggestionSearchesAndKeepsItInHistory() throws Exception {
		openTyped();
		((EditText) view(R.id.seach_keyword)).setText("连");
		ListView list = (ListView) view(R.id.dropDown_list);
		idleUntil(() -> find(list, "连衣裙") != null);
		View row = (View) find(list, "连衣裙").getParent();
		// The row's index among the list's children serves as its position, since the list starts
		// at its first row.
		list.performItemClick(row, list.indexOfChild(row), 0);
		waitForReply();
		assertEquals(View.VISIBLE, view(R.id.waterfall_scroll).getVisibility());
		assertEquals(3, titles().size());
		// The picked suggestion is searched and becomes the newest history entry.
		assertEquals("连衣裙", main.historyListGet().get(0));
	}

	@Test
	public void pressingSearchRunsItAndTheHistoryFileKeepsIt() throws Exception {
		search("华为");
		assertEquals(5, titles().size());
		assertEquals("华为", text(R.id.seach_keyword));
		// After reloading, the history holds exactly the one search.
		main.historyListLoad(true);
		assertEquals(Arrays.asList("华为"), main.historyListGet());
	}

	/** Searches 女士 and opens its option panel. */
	private ViewGroup openOptions() throws Exception {
		search("女士");
		View button = view(R.id.btn_select_option);
		// Once the search has results, the option button is visible.
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		return (ViewGroup) view(R.id.layout_select_option);
	}

	@Test
	public void optionPanelIsBuiltFromOptionList() throws Exception {
		ViewGroup panel = openOptions();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(3, panel.getChildCount());
		assertNotNull(find(panel.getChildAt(0), "品牌"));
		assertNotNull(find(panel.getChildAt(0), "花间"));
		assertNotNull(find(panel.getChildAt(1), "颜色"));
		assertNotNull(find(panel.getChildAt(1), "黑色"));
	}

	@Test
	public void choosingOptionAndOkNarrowsResults() throws Exception {
		ViewGroup panel = openOptions();
		// Picking a brand and pressing OK hides the panel and searches again, narrowing six
		// results to the three shown.
		find(panel, "花间").performClick();
		view(R.id.btn_select_ok).performClick();
		assertEquals(View.INVISIBLE, panel.getVisibility());
		waitForReply();
		assertEquals(Arrays.asList("女士收腰连衣裙 法式复古", "女士百褶半身裙 中长款", "女士针织连衣裙 秋冬款"), titles());
	}

	@Test
	public void cancelHidesOptionPanel() throws Exception {
		ViewGroup panel = openOptions();
		view(R.id.btn_select_cancel).performClick();
		assertEquals(View.INVISIBLE, panel.getVisibility());
	}

	@Test
	public void voiceSearchSearchesWordsSaidWithTalkingAndSearchingPanels() throws Exception {
		// The voice path takes the words it hears from this property.
		System.setProperty("speech.words", "华为");
		Activity tab = open(NoticeListSearchActivity.class, tabIntent("tab_sousuo"));
		tap(tab.findViewById(R.id.btnTalkStart));
		// Confirms the dialog raised by the mic tap before the search screen opens.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		// Voice searches open the screen with inputtype 1.
		assertEquals(1, shadowOf(tab).peekNextStartedActivity().getIntExtra("inputtype", 0));
		s = (NoticeListGouWuSearchOkActivity) openNext(tab);
		waitForReply();
		assertEquals(5, titles().size());
		assertEquals("华为", text(R.id.seach_keyword));
		// A second voice search inside the screen: the talking panel replaces the text panel, the
		// searching panel replaces the talking panel, and then the results and text panel return.
		// History lists the newest word first.
		System.setProperty("speech.words", "小米");
		tap(view(R.id.btnTalkStart));
		assertEquals(View.VISIBLE, view(R.id.layout_talking).getVisibility());
		assertEquals(View.GONE, view(R.id.layout_text_panel).getVisibility());
		stepUntil(() -> view(R.id.layout_searching).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, view(R.id.layout_talking).getVisibility());
		waitForReply();
		assertEquals("小米 14 手机 骁龙8", titles().get(0));
		assertEquals(Arrays.asList("小米", "华为"), main.historyListGet());
		assertEquals(View.VISIBLE, view(R.id.layout_text_panel).getVisibility());
		assertEquals(View.GONE, view(R.id.layout_searching).getVisibility());
	}

	@Test
	public void micWithNoSpeechRunsErrorPath() throws Exception {
		// With no speech.words set, the talking panel shows and then gives way to the text panel.
		// The 4 results stay, and nothing is added to history.
		openTheme("手机");
		tap(view(R.id.btnTalkStart));
		assertEquals(View.VISIBLE, view(R.id.layout_talking).getVisibility());
		assertEquals(View.GONE, view(R.id.layout_text_panel).getVisibility());
		idle(100);
		assertEquals(View.GONE, view(R.id.layout_talking).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.layout_text_panel).getVisibility());
		assertEquals(4, titles().size());
		assertTrue(main.historyListGet().isEmpty());
	}

	@Test
	public void productTapOpensDetailWithItemJson() throws Exception {
		openTheme("手机");
		// Tapping the picture of tile 0 sends the item's whole JSON as item_json and its click_url
		// as url.
		tile(0).getChildAt(0).performClick();
		Intent intent = shadowOf(s).getNextStartedActivity();
		assertEquals(BaobeiItemDetailActivity.class.getName(), intent.getComponent().getClassName());
		JSONObject item = new JSONObject(intent.getStringExtra("item_json"));
		assertEquals("10013", item.getString("item_uid"));
		assertEquals(item.getString("click_url"), intent.getStringExtra("url"));
	}

	@Test
	public void shopButtonOpensShopPage() throws Exception {
		openTheme("手机");
		// Tile 2's shop button opens that shop's page, with the shop name as the web view's title.
		tile(2).findViewById(R.id.product_item_goto_shop).performClick();
		Intent intent = shadowOf(s).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getStringExtra("url").endsWith("/page/shop/1.html"));
		assertEquals("数码先锋专营店", intent.getStringExtra("title"));
	}

	@Test
	public void webActionReplyOpensWebView() throws Exception {
		// The reply for this word is a web action, so the screen opens a web view at once instead
		// of listing tiles.
		search("购物指南");
		Intent intent = shadowOf(s).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getStringExtra("url").endsWith("/page/zhuti/104.html"));
		assertEquals("购物指南", intent.getStringExtra("title"));
	}

	@Test
	public void boxTapShowsInputCancelReturnsAndCloseFinishes() throws Exception {
		openTheme("手机");
		// Tapping the box switches to input mode, and the button reads cancel. A first press goes
		// back to the 4 results, and a second press closes the screen.
		tap(view(R.id.seach_keyword));
		assertEquals(View.VISIBLE, view(R.id.layout_list_container).getVisibility());
		assertEquals("取消", text(R.id.btnSearchAndCancel));
		tap(view(R.id.btnSearchAndCancel));
		assertEquals(View.VISIBLE, view(R.id.waterfall_scroll).getVisibility());
		assertEquals(4, titles().size());
		assertFalse(s.isFinishing());
		tap(view(R.id.btnSearchAndCancel));
		assertTrue(s.isFinishing());
	}

	@Test
	public void backHidesOptionPanelBeforeClosing() throws Exception {
		ViewGroup panel = openOptions();
		// The first back hides the open option panel and keeps the screen. Only the second back
		// finishes it.
		s.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(View.INVISIBLE, panel.getVisibility());
		assertFalse(s.isFinishing());
		s.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(s.isFinishing());
	}
}
