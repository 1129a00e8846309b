/*
 * Tests the tab screen TuiTuiMainActivity against the stub server: the update check at launch,
 * failover between the three root base URLs, the four tab bars, the options menu, back-key exit,
 * the fave badge and the default tribe. Several tests change static fields on ConstantDef and
 * TuiTuiMainActivity, and resetStatics puts them back after each test so a failover or a tab
 * choice does not reach the next test. relaunch builds a fresh main activity against the server as
 * it is now configured and returns a dialog only if that launch raised one. drain waits on a
 * marker request so the asserts run after the replies' UI work.
 */
package app.gardelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import app.lorlatia.R;
import com.bratelor.common.ConstantDef;
import com.bratelor.network.HttpRequest;
import com.bratelor.network.RequestJob;
import com.bratelor.network.RequestManager;
import com.bratelor.osapi.SystemInfo;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import stubserver.StubServer;

public class MainScreenTest extends AppTestBase {

	/**
	 * Drains first, so a reply still in flight cannot rewrite the statics after they are restored.
	 * It then resets the root base to ROOT1, the failure id to ID0, the tab to focus and the
	 * tab-changed flag to false.
	 */
	@After
	public void resetStatics() {
		drain();
		ConstantDef.SERVICE_BASEURL_TUITUI_ROOT = ConstantDef.SERVICE_BASEURL_TUITUI_ROOT1;
		ConstantDef.g_Network_Fail = ConstantDef.NETWORK_FAIL_ID0;
		TuiTuiMainActivity.m_curTabId = TuiTuiMainActivity.TAB_ID_FOCUS;
		TuiTuiMainActivity.m_isTabChanged = false;
	}

	/** Waits until every request queued so far has had its reply, and the replies' UI work has run. */
	private static void drain() {
		// Set from the marker job's callback and polled through idleUntil.
		AtomicBoolean done = new AtomicBoolean();
		// A GET to the stub server's /drain path with no body. Only the arrival of its reply
		// matters, as a signal.
		HttpRequest req = new HttpRequest(ConstantDef.SERVICE_SERVER + "/drain", "GET", null, null);
		RequestManager.getInstance(null).addCommonRequest(new RequestJob(req, (conn, arg) -> {
			done.set(true);
			return true;
		}, "DRAIN", 0));
		idleUntil(done::get);
		// One more idle after the flag is set, so tasks that the replies posted to the main looper
		// have run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app again against the server as it is now, and lets its update check finish. */
	private AlertDialog relaunch() {
		// Drains first, so leftovers from the earlier launch are not taken for a dialog raised by
		// this launch.
		drain();
		// Remembered so a dialog already on record is not returned as new.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		main = Robolectric.buildActivity(TuiTuiMainActivity.class).setup().get();
		drain();
		// A second drain covers requests queued by the first round of replies in turn, such as a
		// retry on the next root base.
		drain();
		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		// Null when the launch raised no alert dialog. The root3 failover test expects exactly
		// that.
		return latest == before ? null : latest;
	}

	private static void click(AlertDialog dialog, int button) {
		// The click runs first, then an idle, so work posted by the button's handler is done
		// before the caller asserts.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void updateCheckOffersUpgradeSavesRecommendedAppsAndTakesServerBase() throws Exception {
		// Starts on ROOT3. The assert below expects ROOT1 afterwards, so the server base in the
		// update reply replaces the current one.
		ConstantDef.SERVICE_BASEURL_TUITUI_ROOT = ConstantDef.SERVICE_BASEURL_TUITUI_ROOT3;
		AlertDialog dialog = relaunch();
		assertEquals(main.getString(R.string.STRING_DIALOG_APP_UPGRADE_TIPS), shadowOf(dialog).getTitle().toString());
		assertTrue(message(dialog).startsWith("新版本2.60"));
		assertTrue(SystemInfo.getConfigKeyInfo(main, "app_tuijian").contains("天天折扣"));
		assertEquals(1, SystemInfo.getConfigKeyInfoInt(main, "app_is_tuijian"));
		assertEquals(ConstantDef.SERVICE_BASEURL_TUITUI_ROOT1, ConstantDef.SERVICE_BASEURL_TUITUI_ROOT);
		// optional: declining leaves the app running
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void forcedUpgradeOpensDownloadPageEvenWhenDeclined() throws Exception {
		// With this version reply the upgrade is forced: the negative button still opens the
		// download page with ACTION_VIEW and finishes main.
		StubServer.setVersion("2.60", "2.60", "");
		AlertDialog dialog = relaunch();
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString().endsWith("/page/download.html"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void serverNoticeShowsItsMessage() throws Exception {
		// The third argument is the notice text, and it becomes the dialog's whole message.
		StubServer.setVersion("2.50", "2.00", "今晚系统维护");
		assertEquals("今晚系统维护", message(relaunch()));
	}

	@Test
	public void failoverToRoot2WhenRoot1GivesNoReply() throws Exception {
		// The server answers only under root2 and root3, so the app leaves root1. It lands on
		// ROOT2 with the failure id moved to ID1.
		StubServer.start("root2", "root3");
		relaunch();
		assertEquals(ConstantDef.SERVICE_BASEURL_TUITUI_ROOT2, ConstantDef.SERVICE_BASEURL_TUITUI_ROOT);
		assertEquals(ConstantDef.NETWORK_FAIL_ID1, ConstantDef.g_Network_Fail);
	}

	@Test
	public void failoverToRoot3WhenRoot1And2GiveNoReply() throws Exception {
		// Only root3 answers. The launch ends on ROOT3 and raises no new dialog, so relaunch
		// returns null.
		StubServer.start("root3");
		assertEquals(null, relaunch());
		assertEquals(ConstantDef.SERVICE_BASEURL_TUITUI_ROOT3, ConstantDef.SERVICE_BASEURL_TUITUI_ROOT);
	}

	@Test
	public void noNetworkDialogWhenNoServerAnswers() throws Exception {
		// With no server answering on any root, the launch shows the no-network message.
		StubServer.stop();
		assertEquals(main.getString(R.string.STRING_TIPS_NO_NETWORK), message(relaunch()));
	}

	@Test
	public void fourTabsEachSelectedByItsBarAndNamingItsScreen() {
		// The four arrays are parallel: index i pairs a bar view, its tab tag, its tab id and the
		// activity class its tab intent names.
		int[] bars = { R.id.main_sousuo_tab, R.id.main_fave_tab, R.id.main_kongjian_tab, R.id.main_focus_tab };
		String[] tags = { "tab_sousuo", "tab_fave", "tab_center", "tab_focus" };
		int[] ids = { TuiTuiMainActivity.TAB_ID_SOUSUO, TuiTuiMainActivity.TAB_ID_FAVE, TuiTuiMainActivity.TAB_ID_KONGJIAN, TuiTuiMainActivity.TAB_ID_FOCUS };
		Class<?>[] screens = { NoticeListSearchActivity.class, NoticeListFaveActivity.class, SpaceSystemActivity.class, NoticeListFocusActivity.class };
		for (int i = 0; i < bars.length; i++) {
			// Cleared on each round, so the assert below proves that this click set the flag.
			TuiTuiMainActivity.m_isTabChanged = false;
			main.findViewById(bars[i]).performClick();
			assertEquals(tags[i], main.getTabHost().getCurrentTabTag());
			assertEquals(ids[i], TuiTuiMainActivity.m_curTabId);
			assertTrue(TuiTuiMainActivity.m_isTabChanged);
			// Exactly one bar is selected, the one just clicked.
			for (int j = 0; j < bars.length; j++) {
				assertEquals(i == j, main.findViewById(bars[j]).isSelected());
			}
			assertEquals(screens[i].getName(), tabIntent(tags[i]).getComponent().getClassName());
		}
	}

	@Test
	public void optionsMenuSharesOpensHomeSiteAboutAndExits() {
		Menu menu = new RoboMenu(main);
		// onPrepareOptionsMenu fills the fake menu, and the test expects four items.
		main.onPrepareOptionsMenu(menu);
		assertEquals(4, menu.size());

		main.onOptionsItemSelected(menu.findItem(TuiTuiMainActivity.ITEM_ID_SHARE_WEIBO));
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share intent is wrapped in a chooser and read back from its EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(main.getString(R.string.STRING_SMS_CONTENT_TUIJIAN), share.getStringExtra(Intent.EXTRA_TEXT));

		main.onOptionsItemSelected(menu.findItem(TuiTuiMainActivity.ITEM_ID_MYHOME));
		Intent home = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, home.getAction());
		assertEquals(ConstantDef.SERVICE_ROMOTE_HOME_URL, home.getDataString());

		main.onOptionsItemSelected(menu.findItem(TuiTuiMainActivity.ITEM_ID_ABOUT));
		assertEquals(AppAboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		assertEquals(main.getString(R.string.STRING_MAIN_MENU_EXIT), menu.findItem(TuiTuiMainActivity.ITEM_ID_APP_EXIT).getTitle().toString());
		main.onOptionsItemSelected(menu.findItem(TuiTuiMainActivity.ITEM_ID_APP_EXIT));
		assertTrue(main.isFinishing());
	}

	@Test
	public void backKeyAsksThenExitFinishes() {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Both key halves are sent. The exit prompt appears without finishing main, and here the
		// negative button is the one that confirms the exit.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.STRING_TIPS_EXIT_CONFIRM), message(dialog));
		assertFalse(main.isFinishing());
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void faveBadgeShowsCountAndHidesWhenFaveTabResetsIt() {
		// A saved count of 3 is shown on the badge as "3". Opening the fave tab's screen hides the
		// badge as INVISIBLE, not GONE.
		SystemInfo.saveConfigKeyInfo(main, "fave_update_num", 3);
		main.showFaveUpdateTips();
		TextView badge = main.findViewById(R.id.main_fave_notification);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", badge.getText().toString());
		open(NoticeListFaveActivity.class, tabIntent("tab_fave"));
		assertEquals(View.INVISIBLE, badge.getVisibility());
	}

	@Test
	public void defaultTribeTakesTheCurrentTribesIdAndName() {
		// Both the current and the residence tribe are saved. setDefaultTribe copies the current
		// one (12, "now") into the selected tribe, not 34 and "home".
		SystemInfo.saveConfigKeyInfo(main, "person_now_tribeid", 12);
		SystemInfo.saveConfigKeyInfo(main, "person_now_tribename", "now");
		SystemInfo.saveConfigKeyInfo(main, "person_juzhudi_tribeid", 34);
		SystemInfo.saveConfigKeyInfo(main, "person_juzhudi_tribename", "home");
		UserConfigPreferences.setDefaultTribe(main);
		assertEquals(12, SystemInfo.getConfigKeyInfoInt(main, "person_select_tribeid"));
		assertEquals("now", SystemInfo.getConfigKeyInfo(main, "person_select_tribename"));
	}
}
