/*
 * Tests the space tab screen SpaceSystemActivity, the about screen reached from it,
 * WebViewActivity, the app recommendation list and image loading in several list adapters. Screens
 * are opened through the test base's tabIntent, open and openNext, with main as the tab screen.
 * The stub server supplies the pages, the version reply, the recommended apps saved under
 * app_tuijian, and the images. Images are judged by the resource id the shadow records for a
 * drawable: the placeholder's id until a loaded bitmap replaces it. Cache files are named by the
 * decimal hashCode of the image URL in the cache directory.
 */
package app.gardelia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import app.gardelia.widget.ListViewFocusAdapter;
import app.gardelia.widget.ListViewKeywordAdapter;
import app.gardelia.widget.ListViewTkAdapter;
import app.lorlatia.R;
import com.bratelor.common.ConstantDef;
import com.bratelor.osapi.SystemInfo;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import stubserver.StubServer;

public class SpaceAboutWebTest extends AppTestBase {
	/**
	 * A page on the stub server used by the load, history, refresh and cache tests.
	 */
	private static final String PAGE = ConstantDef.SERVICE_SERVER + "/page/app/0.html";

	private static void touch(View v, int action) {
		// Builds one event at (1,1) with down time and event time 0 and no meta state. The caller
		// chooses the action to build raw sequences.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
	}


	private SpaceSystemActivity space() {
		return open(SpaceSystemActivity.class, tabIntent("tab_center"));
	}

	private Intent tapRow(SpaceSystemActivity space, int id) {
		tap(space.findViewById(id));
		// Returns the intent the tap started, or null if it started none.
		return shadowOf(space).getNextStartedActivity();
	}

	private AppAboutActivity about() throws Exception {
		SpaceSystemActivity space = space();
		tap(space.findViewById(R.id.pinpai_app_about_layout));
		return (AppAboutActivity) openNext(space);
	}

	private WebViewActivity web(String url) {
		// The title "t" is filler. Only the url extra is asserted on.
		return open(WebViewActivity.class, new Intent().putExtra("url", url).putExtra("title", "t"));
	}

	private static ShadowWebView webOf(WebViewActivity web) {
		return shadowOf((WebView) web.findViewById(R.id.webview_main));
	}

	private NoticeListAppTuiJianActivity apps() throws Exception {
		// The recommendation row shows only while app_is_tuijian is above 0, a value the update
		// check saves, so the test waits for it first.
		idleUntil(() -> SystemInfo.getConfigKeyInfoInt(main, "app_is_tuijian") > 0);
		SpaceSystemActivity space = space();
		tap(space.findViewById(R.id.app_more_app_tuijian_layout));
		return (NoticeListAppTuiJianActivity) openNext(space);
	}

	private static View row(NoticeListAppTuiJianActivity apps, int pos) {
		ListView list = apps.getListView();
		// A fresh row from the adapter with no view to reuse, so it does not depend on the list
		// having laid out.
		return list.getAdapter().getView(pos, null, list);
	}

	private static void images(View v, List<ImageView> out) {
		// Only image views whose tag is an http URL string are collected. That tag is the image's
		// URL, which also names its cache file.
		if (v instanceof ImageView && v.getTag() instanceof String && ((String) v.getTag()).startsWith("http"))
			out.add((ImageView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				images(((ViewGroup) v).getChildAt(i), out);
	}

	private static int resId(Drawable d) {
		// Compared with placeholder ids to tell whether a loaded image has replaced the
		// placeholder.
		return shadowOf(d).getCreatedFromResId();
	}

	// ---- Space tab ----

	@Test
	public void shareRowOffersChooserOverSend() {
		Intent chooser = tapRow(space(), R.id.pinpai_sns_share_layout);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(main.getString(R.string.STRING_SMS_CONTENT_TUIJIAN), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shopRowsOpenWebViewWithTheirUrls() {
		SpaceSystemActivity space = space();
		// Parallel arrays: each row opens a web view at the URL at the same index.
		int[] rows = {R.id.app_more_my_taobao_layout, R.id.app_more_my_jd_layout, R.id.app_more_my_amazon_layout};
		String[] urls = {"http://my.m.taobao.com/my_taobao.htm", "http://m.jd.com/index.html?v=t", "http://m.amazon.cn"};
		for (int i = 0; i < rows.length; i++) {
			Intent intent = tapRow(space, rows[i]);
			assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(urls[i], intent.getStringExtra("url"));
		}
	}

	@Test
	public void touchWithoutDownOrCancelledStartsNothing() {
		SpaceSystemActivity space = space();
		View about = space.findViewById(R.id.pinpai_app_about_layout);
		// A lone up, then a down that is cancelled, then another up: none of these starts an
		// activity.
		touch(about, MotionEvent.ACTION_UP);
		touch(about, MotionEvent.ACTION_DOWN);
		touch(about, MotionEvent.ACTION_CANCEL);
		touch(about, MotionEvent.ACTION_UP);
		assertNull(shadowOf(space).getNextStartedActivity());
	}

	@Test
	public void clearDataConfirmsThenWipesRowsAndCache() throws Exception {
		// A product row with is_fave 0 and a cache file named "123" are created. After the wipe is
		// confirmed, both must be gone.
		ItemInfoTaoBaoProduct item = new ItemInfoTaoBaoProduct();
		item.num_iid = "9001";
		item.is_fave = 0;
		TuiTuiMainActivity.m_noticeDatabase.taobaoproduct_create(item);
		File cached = new File(main.getCacheDir(), "123");
		assertTrue(cached.createNewFile());
		SpaceSystemActivity space = space();
		tap(space.findViewById(R.id.pinpai_clear_data_layout));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.STRING_TIPS_CLEAR_DATA_CONFIRM), shadowOf(dialog).getMessage().toString());
		assertTrue(TuiTuiMainActivity.m_noticeDatabase.taobaoproduct_isExists("9001"));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // labelled OK
		// Lets the wipe's posted work and its toast run.
		idle(0);
		assertFalse(TuiTuiMainActivity.m_noticeDatabase.taobaoproduct_isExists("9001"));
		assertFalse(cached.exists());
		assertEquals(main.getString(R.string.STRING_TIPS_DELETE_SUCCESS), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearDataReportsFailureWhenTheDatabaseFails() {
		SpaceSystemActivity space = space();
		// The database is closed before the wipe is confirmed, so the wipe fails and the fail
		// toast shows.
		TuiTuiMainActivity.m_noticeDatabase.close();
		tap(space.findViewById(R.id.pinpai_clear_data_layout));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertEquals(main.getString(R.string.STRING_TIPS_DELETE_FAIL), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void appsRowShowsOnlyWhenAllowedAndOpensRecommendations() {
		// At 0 the row is GONE. At 1 it is VISIBLE and opens the recommendation list.
		SystemInfo.saveConfigKeyInfo(main, "app_is_tuijian", 0);
		assertEquals(View.GONE, space().findViewById(R.id.app_more_app_tuijian_layout).getVisibility());
		SystemInfo.saveConfigKeyInfo(main, "app_is_tuijian", 1);
		SpaceSystemActivity space = space();
		assertEquals(View.VISIBLE, space.findViewById(R.id.app_more_app_tuijian_layout).getVisibility());
		Intent intent = tapRow(space, R.id.app_more_app_tuijian_layout);
		assertEquals(NoticeListAppTuiJianActivity.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void aboutRowOpensAbout() {
		Intent intent = tapRow(space(), R.id.pinpai_app_about_layout);
		assertEquals(AppAboutActivity.class.getName(), intent.getComponent().getClassName());
	}

	// ---- About ----

	@Test
	public void aboutCallAndWebsiteSendViewIntents() throws Exception {
		AppAboutActivity about = about();
		about.findViewById(R.id.btnMakeCall).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, call.getAction());
		assertEquals("tel", call.getData().getScheme());
		about.findViewById(R.id.btnMakeWeb).performClick();
		Intent site = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals(ConstantDef.SERVICE_ROMOTE_HOME_URL, site.getDataString());
	}

	@Test
	public void aboutVersionOpensUpdateThenCloseFinishes() throws Exception {
		// Waits until the update check has filled m_softUpdateUrl, which gives the version button
		// its new-version label and the download link.
		idleUntil(() -> !"".equals(main.m_softUpdateUrl));
		AppAboutActivity about = about();
		Button version = about.findViewById(R.id.app_version);
		assertEquals(main.getString(R.string.app_version_new) + "2.5.0", version.getText().toString());
		version.performClick();
		Intent update = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		assertEquals(ConstantDef.SERVICE_SERVER + "/page/download.html", update.getDataString());
		about.findViewById(R.id.toolbar_btn_cancel).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void aboutVersionWithoutUpdateShowsTip() throws Exception {
		// A version reply with no newer version and a relaunched main. The button shows the plain
		// label and a tip toast, and starts nothing.
		StubServer.setVersion("2.50", "2.00", "");
		main = Robolectric.buildActivity(TuiTuiMainActivity.class).setup().get();
		idle(500);
		AppAboutActivity about = about();
		Button version = about.findViewById(R.id.app_version);
		assertEquals(main.getString(R.string.app_version) + "2.5.0", version.getText().toString());
		version.performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(main.getString(R.string.string_version_tips), ShadowToast.getTextOfLatestToast());
	}

	// ---- Web view ----

	@Test
	public void httpPageComesThroughNetworkIntoWebViewAndCache() throws Exception {
		WebViewActivity web = web(PAGE);
		ShadowWebView view = webOf(web);
		// The page is fetched over the network and handed to loadDataWithBaseURL rather than
		// loaded by URL, with the server root as the base.
		idleUntil(() -> view.getLastLoadDataWithBaseURL() != null);
		assertEquals(ConstantDef.SERVICE_SERVER + "/", view.getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(view.getLastLoadDataWithBaseURL().data.contains("我要比价"));
		// m_entries is private, so reflection is used to see that the fetched page's URL now keys
		// an entry in the document cache.
		Field entries = web.m_docCache.getClass().getDeclaredField("m_entries");
		entries.setAccessible(true);
		assertTrue(((Map<?, ?>) entries.get(web.m_docCache)).containsKey(PAGE));
	}

	@Test
	public void assetPageIsShownFromAssets() throws Exception {
		// A URL with the waxp resource prefix is read from the assets. It is loaded with the asset
		// base URL, and its data is the asset byte for byte.
		ShadowWebView view = webOf(web(ConstantDef.PROTOCOL_WAXP_RES + "/" + ConstantDef.SERVICE_LOCAL_HOME_URL));
		assertEquals("file:///android_asset/", view.getLastLoadDataWithBaseURL().baseUrl);
		String asset = new String(main.getAssets().open(ConstantDef.SERVICE_LOCAL_HOME_URL).readAllBytes());
		assertEquals(asset, view.getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void toolbarMovesThroughHistoryAndCloses() {
		WebViewActivity web = web(PAGE);
		ShadowWebView view = webOf(web);
		idleUntil(() -> view.getLastLoadDataWithBaseURL() != null);
		// History entries are pushed into the shadow so back and forward have somewhere to go.
		view.pushEntryToHistory(PAGE);
		view.pushEntryToHistory(ConstantDef.SERVICE_SERVER + "/page/download.html");
		WebView webView = web.findViewById(R.id.webview_main);
		web.findViewById(R.id.toolbar_btn_back).performClick();
		assertEquals(PAGE, webView.getOriginalUrl());
		web.findViewById(R.id.toolbar_btn_forward).performClick();
		assertEquals(ConstantDef.SERVICE_SERVER + "/page/download.html", webView.getOriginalUrl());
		web.findViewById(R.id.toolbar_btn_refresh).performClick();
		assertEquals(1, view.getReloadInvocations());
		// The outside button opens PAGE, not the download page that is now current.
		web.findViewById(R.id.toolbar_btn_right).performClick();
		Intent outside = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals(PAGE, outside.getDataString());
		web.findViewById(R.id.toolbar_btn_cancel).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void refreshBroadcastReloadsPage() {
		WebViewActivity web = web(PAGE);
		ShadowWebView view = webOf(web);
		idleUntil(() -> view.getLastLoadDataWithBaseURL() != null);
		Object first = view.getLastLoadDataWithBaseURL();
		// This broadcast action makes the screen load the page again. A new load-data record
		// differing from the first shows it.
		web.sendBroadcast(new Intent("app.gardelia.webview_refresh"));
		idleUntil(() -> view.getLastLoadDataWithBaseURL() != first);
		assertTrue(view.getLastLoadDataWithBaseURL().data.contains("我要比价"));
	}

	// ---- App recommendations and images ----

	@Test
	public void recommendationsListSavedAppsAndTapOpensApp() throws Exception {
		// The saved JSON is the source for the expected row texts and URL. Row 1 shows the second
		// app, and tapping it views its app_url.
		NoticeListAppTuiJianActivity apps = apps();
		JSONObject saved = new JSONObject(SystemInfo.getConfigKeyInfo(main, "app_tuijian"));
		JSONObject second = saved.getJSONArray("tuijian_list").getJSONObject(1);
		assertEquals(2, apps.getListView().getAdapter().getCount());
		View row = row(apps, 1);
		assertEquals(second.getString("app_name"), ((TextView) row.findViewById(R.id.content_item_title)).getText().toString());
		assertEquals(second.getString("app_jianjie"), ((TextView) row.findViewById(R.id.content_item_intro)).getText().toString());
		apps.getListView().performItemClick(row, 1, 1);
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(second.getString("app_url"), view.getDataString());
		// once one is gone, each row shows the app now at its place
		List<TribeInfoItemBean> beans = new ArrayList<TribeInfoItemBean>();
		for (String name : new String[] {"a", "b", "c"}) {
			beans.add(new TribeInfoItemBean());
			beans.get(beans.size() - 1).m_tribeinfo_tribe_name = name;
		}
		// Views are built for all three beans, and then bean 0 is removed. Positions shift by one,
		// b to 0 and c to 1, so position 1 must now show "c".
		NoticeListAppTuiJianAdapter adapter = new NoticeListAppTuiJianAdapter(apps, beans);
		for (int i = 0; i < 3; i++)
			adapter.getView(i, null, apps.getListView());
		adapter.remove(0);
		assertEquals("c", ((TextView) adapter.getView(1, null, apps.getListView()).findViewById(R.id.content_item_title)).getText().toString());
	}

	@Test
	public void serverImagesFillCacheAndShowAndMissingOnesKeepPlaceholders() throws Exception {
		NoticeListAppTuiJianActivity apps = apps();
		ImageView icon = row(apps, 0).findViewById(R.id.content_item_photo);
		// The icon starts as R.drawable.icon and changes once the server image is set. The cache
		// file is named by the icon URL's hashCode.
		idleUntil(() -> resId(icon.getDrawable()) != R.drawable.icon);
		String iconUrl = new JSONObject(SystemInfo.getConfigKeyInfo(main, "app_tuijian")).getJSONArray("tuijian_list")
				.getJSONObject(0).getString("app_icon");
		assertTrue(new File(main.getCacheDir(), String.valueOf(iconUrl.hashCode())).exists());
		NoticeListFocusActivity focus = open(NoticeListFocusActivity.class, tabIntent("tab_focus"));
		List<ImageView> covers = new ArrayList<ImageView>();
		// Gathered again on each poll until every tagged cover has left the brand_logo_default
		// placeholder.
		idleUntil(() -> {
			covers.clear();
			images(focus.getWindow().getDecorView(), covers);
			return !covers.isEmpty() && covers.stream().allMatch(v -> resId(v.getDrawable()) != R.drawable.brand_logo_default);
		});
		assertTrue(new File(main.getCacheDir(), String.valueOf(covers.get(0).getTag().hashCode())).exists());

		// an image the server lacks, and any image once the server is gone: placeholders stay
		String missing = ConstantDef.SERVICE_SERVER + "/img/item_none.png";
		// The detail screen asks for an image the server lacks. The server is then stopped and the
		// cache is emptied, so the new icon request also fails. Both views keep their
		// placeholders.
		BaobeiItemDetailActivity detail = open(BaobeiItemDetailActivity.class, new Intent().putExtra("item_json",
				new JSONObject().put("item_uid", "10004").put("title", "x").put("pic_url", missing).toString()));
		StubServer.stop();
		for (File f : main.getCacheDir().listFiles())
			f.delete();
		ImageView icon2 = row(apps(), 0).findViewById(R.id.content_item_photo);
		idle(500);
		assertEquals(R.drawable.icon, resId(icon2.getDrawable()));
		ImageView picture = detail.findViewById(R.id.product_item_image);
		assertEquals(R.drawable.brand_logo_default, resId(picture.getDrawable()));
	}

	@Test
	public void reusedRowsKeepTheirOwnItemsPictureAndUnsavedImagesLoad() throws Exception {
		// For each adapter, row 1 loads b. The row is then rebound to a, which starts loading, and
		// back to b, which comes from memory. Once another row has waited for a's load to finish,
		// the reused row must still show b's bitmap.
		String a = ConstantDef.SERVICE_SERVER + "/img/item_10013.png", b = ConstantDef.SERVICE_SERVER + "/img/item_10014.png";
		JSONArray items = new JSONArray();
		for (String url : new String[] {a, b})
			items.put(new JSONObject().put("cover_url", url).put("pic_url", url));
		ViewGroup parent = new LinearLayout(main);
		for (BaseAdapter adapter : List.of(new ListViewFocusAdapter(main, items), new ListViewKeywordAdapter(main, items), new ListViewTkAdapter(main, items))) {
			View row = adapter.getView(1, null, parent);
			ImageView image = image(row);
			idleUntil(() -> resId(image.getDrawable()) != R.drawable.brand_logo_default);
			Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
			adapter.getView(0, row, parent); // a starts loading
			adapter.getView(1, row, parent); // b comes at once from memory
			ImageView other = image(adapter.getView(0, null, parent)); // waits for the same load of a
			idleUntil(() -> resId(other.getDrawable()) != R.drawable.brand_logo_default);
			assertSame(shown, ((BitmapDrawable) image.getDrawable()).getBitmap());
		}
		Drawable[] got = new Drawable[1];
		// An image not loaded earlier in this test. The callback must receive a drawable.
		new AsyncImageLoader().loadImageDrawable(ConstantDef.SERVICE_SERVER + "/img/item_10015.png", false, (d, key, code) -> got[0] = d);
		idleUntil(() -> got[0] != null);
	}

	private static ImageView image(View row) {
		// The first ImageView in the row, found through DetailFaveTest.find with a filter that
		// accepts every ImageView.
		return DetailFaveTest.find(row, ImageView.class, v -> true, new ArrayList<ImageView>()).get(0);
	}
}
