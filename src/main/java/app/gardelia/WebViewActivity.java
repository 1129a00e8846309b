/*
 * Hosts a WebView that shows pages either from bundled asset files or by fetching HTML through the
 * shared request manager and loading the response into the view. startApp reads the launching
 * intent's extras and passes any url to showPageView. showPageView sends asset-scheme urls to the
 * asset reader and all other urls to requestPageContent, which records the url and its base url
 * and then queues a "GETPAGE" job whose bytes come back through responseReceived.
 * m_loadingContentPage is set when a job is queued and cleared by the response, the page-finished
 * callback or the stop command, and the menu and broadcast refreshes run only while it is clear.
 * Toolbar buttons drive the WebView's own history, reload and close, plus a right-hand action that
 * either stores the passed product or forwards the url to the main activity.
 */
package app.gardelia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import app.lorlatia.R;

import com.bratelor.common.Cache;
import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;
import com.bratelor.network.HttpConnector;
import com.bratelor.network.HttpRequest;
import com.bratelor.network.RequestJob;
import com.bratelor.network.RequestManager;
import com.bratelor.network.ResponseProcessor;

import ece.tool.Tools;

import java.io.File;
import java.io.InputStream;
import java.util.Stack;

/**
 * Implementing ResponseProcessor lets the request manager hand fetched page bytes back to this
 * activity through responseReceived.
 */
public class WebViewActivity extends Activity implements ResponseProcessor {
	// menu item ids
	public static final int ITEM_ID_BROWSER_REFRESH = 101;
	public static final int ITEM_ID_BROWSER_STOP = 102;
	public static final int ITEM_ID_APP_BACK = 109;

	// public values
	public static String HTTP_HEAD_TB_UA_VALUE = "anclient";
	public static String HTTP_HEAD_TB_UA = "tb-ua";

	/**
	 * Passed to the Cache constructor when startApp builds the document cache; 512 * 1024 =
	 * 524288.
	 */
	static final int CACHE_DEFAULT_SIZE_DOC = 512 * 1024;

	private static int SELECT_PICTURE;
	private WebView mWebView;
	/**
	 * Set at the end of startApp, so a second call on the same instance does nothing.
	 */
	private boolean m_running = false;
	Cache m_docCache;
	public String m_currentRequestUrl = "";
	public String m_currentBaseUrl = "";
	private Stack<String> m_historyUrl;
	/**
	 * True from queuing a page request until its response arrives, the page finishes, or the user
	 * stops it; refreshes are refused while it is true.
	 */
	private boolean m_loadingContentPage = false;

	int m_historyIndex = -1;
	int m_historyMax = 0;
	private Bundle m_preBundle = null;
	private File m_tempFile = null;
	private String m_strUrl = "";
	private boolean m_set_user_agent = false;
	private ImageButton m_btnBack = null;
	private ImageButton m_btnForward = null;
	private ImageButton m_btnRefresh = null;
	private boolean m_isSave = false;
	private ItemInfoTaoBaoProduct m_itemProduct = null;
	/**
	 * Holds the WebView's default user-agent string, read before this class changes any setting.
	 */
	public String m_strDefaultUA = "";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView, so this must
		// stay ahead of the layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager wm = getWindowManager();
		Display d = wm.getDefaultDisplay();
		// Screen size is stored in global ConstantDef fields, and full screen is used only when
		// the height is below the LDPI threshold.
		ConstantDef.SCREENWIDTH = d.getWidth();
		ConstantDef.SCREENHEIGHT = d.getHeight();
		if (ConstantDef.SCREENHEIGHT < ConstantDef.SCREENHEIGHT_LDPI) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.webview_layout);
		RegistBroadcastListener();

		// The cookie sync manager is created before any page loads; the close button and BACK at
		// the root sync and stop it before finishing.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();

		mWebView = (WebView) findViewById(R.id.webview_main);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setSavePassword(false);
		mWebView.getSettings().setSaveFormData(false);
		m_strDefaultUA = mWebView.getSettings().getUserAgentString();
		mWebView.requestFocus();
		mWebView.setWebViewClient(new PageWebClient());
		// startApp may load into mWebView at once through showPageView, so it must run after the
		// view is found and its client is set.
		this.startApp();
		ImageButton closeBtn = (ImageButton) findViewById(R.id.toolbar_btn_cancel);
		closeBtn.setOnClickListener(m_btnLeftClick);

		m_btnBack = (ImageButton) findViewById(R.id.toolbar_btn_back);
		m_btnBack.setOnClickListener(m_btnBackClick);
		// Back and forward start disabled, and onPageFinished enables them according to the
		// WebView's history.
		m_btnBack.setEnabled(false);

		m_btnForward = (ImageButton) findViewById(R.id.toolbar_btn_forward);
		m_btnForward.setOnClickListener(m_btnForwardClick);
		m_btnForward.setEnabled(false);

		m_btnRefresh = (ImageButton) findViewById(R.id.toolbar_btn_refresh);
		m_btnRefresh.setOnClickListener(m_btnRefreshClick);
		m_btnRefresh.setEnabled(true);

		findViewById(R.id.toolbar_btn_right).setOnClickListener(m_btnRightClick);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			if (mWebView != null) {
				mWebView = null;
			}
			m_docCache = null;
		} catch (Exception ex) {
			Tools.log(ex.toString());
		}

		// Pairs with the registration done in onCreate through RegistBroadcastListener.
		this.unregisterReceiver(m_boradcastReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// BACK is consumed on key-down so that the whole back action happens once, in onKeyUp.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, msg);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ret = true;
			try {
				// BACK walks the WebView history first; only at its root are cookies synced and
				// the activity finished.
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					m_btnBack.setEnabled(false);
					try {
						CookieSyncManager.getInstance().sync();
						CookieSyncManager.getInstance().stopSync();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					finish();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			ret = super.onKeyUp(keyCode, msg);
		}
		return ret;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// instance state is not saved
	}

	protected void startApp() {
		try {
			if (false == m_running) {
				m_docCache = new Cache(CACHE_DEFAULT_SIZE_DOC);
				m_historyUrl = new Stack<String>();
				m_preBundle = getIntent().getExtras();
				if (m_preBundle != null) {
					try {
						// getBoolean yields false when the extra is absent.
						m_set_user_agent = m_preBundle
								.getBoolean("set_user_agent");
					} catch (Exception ex) {

					}

					String strUrl = m_preBundle.getString("url");
					// A null or empty url leaves the view blank, yet m_strUrl still takes that
					// value for the right-hand button.
					if (strUrl != null && !strUrl.equals("")) {
						this.showPageView(strUrl);
					}
					m_strUrl = strUrl;

					try {
						m_isSave = m_preBundle.getBoolean("is_save");
						// The product extra is read only when is_save is true; a failed cast is
						// swallowed and leaves m_itemProduct null.
						if (m_isSave) {
							m_itemProduct = (ItemInfoTaoBaoProduct) getIntent()
									.getSerializableExtra("itemproduct");
						}
					} catch (Exception ex) {

					}

				}
				m_running = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	boolean showPageView(String strUrl) {
		boolean ret = false;
		if (strUrl == null) {
			return false;
		}

		if (strUrl.startsWith(ConstantDef.PROTOCOL_WAXP_RES)) {
			// One separator character after the prefix is dropped as well, so prefix +
			// "/pages/a.html" gives "pages/a.html".
			String strFile = strUrl
					.substring(ConstantDef.PROTOCOL_WAXP_RES.length() + 1);
			String data = getDataFromAssetFile(strFile);
			// The asset base URL lets relative references inside the HTML resolve to other bundled
			// assets.
			mWebView.loadDataWithBaseURL("file:///android_asset/", data,
					"text/html", "UTF-8", null);
		} else {
			this.requestPageContent(strUrl, true);
		}
		// Returns true for any non-null url, even when the asset is missing or the request is only
		// queued.
		ret = true;
		return ret;
	}

	/**
	 * Loads the local home page asset with the same asset base URL as showPageView.
	 */
	boolean showMainHome() {
		boolean ret = true;
		String data = getDataFromAssetFile(ConstantDef.SERVICE_LOCAL_HOME_URL);
		mWebView.loadDataWithBaseURL("file:///android_asset/", data,
				"text/html", "UTF-8", null);
		return ret;
	}

	String getBaseUrl(String strUrl) {
		String strTemp = "";

		if (strUrl.startsWith(ConstantDef.SERVICE_BASEURL_TUITUI_ROOT)) {
			strTemp = ConstantDef.SERVICE_BASEURL_TUITUI_ROOT;
		} else if (strUrl.startsWith(ConstantDef.SERVICE_BASEURL_TUITUI_ROOT)) {
			strTemp = ConstantDef.SERVICE_BASEURL_TUITUI_ROOT;
		} else if (strUrl.toLowerCase().startsWith("http://")) {
			String tempStr = strUrl.substring(7);
			String host;
			int index = tempStr.indexOf('/');
			if (index > 0) {
				host = tempStr.substring(0, index);
			} else {
				host = tempStr;
			}

			strTemp = "http://" + host + "/";
		}

		return strTemp;
	}

	/**
	 * Returns null for a null or empty name and "" when the asset cannot be opened or is empty;
	 * otherwise it returns the file decoded with the platform default charset.
	 */
	public String getDataFromAssetFile(String fileName) {
		String strContent = "";
		String strTemp = fileName;
		if (strTemp == null || strTemp.equals("")) {
			strContent = null;
		} else {
			// AssetManager paths are relative, so one leading slash or backslash is removed.
			if (strTemp.startsWith("/") || strTemp.startsWith("\\")) {
				strTemp = strTemp.substring(1);
			}

			AssetManager am = this.getAssets();
			try (InputStream is = am.open(strTemp)) {
				if (is != null && is.available() > 0) {
					// The buffer is sized from available() and filled by a single read.
					byte[] buffer = new byte[is.available()];
					is.read(buffer);
					strContent = new String(buffer);
				}
			} catch (Exception ex) {

			}
		}

		return strContent;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case ITEM_ID_BROWSER_REFRESH:
			if (m_loadingContentPage == false)
				requestPageContent(this.m_currentRequestUrl, false);
			break;

		case ITEM_ID_BROWSER_STOP:
			if (m_loadingContentPage) {
				// Stopping cancels every common request in the shared manager, not just this
				// activity's page job.
				RequestManager.getInstance(TuiTuiMainActivity.m_userPreference)
						.cancelCommonRequests();
				mWebView.stopLoading();
				this.m_loadingContentPage = false;
			}
			break;

		case ITEM_ID_APP_BACK:
			finish();
			break;
		default:
			ret = false;
			break;
		}
		return ret;
	}

	/**
	 
	 * request page method
	 * 
	 * @param pageUrl
	 * @param bAddHistory
	 */
	public void requestPageContent(String pageUrl, boolean bAddHistory) {
		// An empty or null url leaves the current page and the loading state unchanged.
		if (pageUrl == null || pageUrl.equals("")) {
			return;
		}

		if (m_loadingContentPage) {
			mWebView.stopLoading();
			m_loadingContentPage = false;
		} else {
			mWebView.stopLoading();
		}

		// The current and base urls are recorded before the job is queued, because
		// responseReceived uses them to cache and load whatever arrives.
		saveHistory(pageUrl, true);
		m_loadingContentPage = true;
		HttpRequest reqInit = new HttpRequest(pageUrl, "GET", null, null);
		// The "GETPAGE" tag and type 1 are exactly what responseReceived checks before using the
		// response.
		RequestJob job = new RequestJob(reqInit, this, "GETPAGE", 1);
		RequestManager.getInstance(TuiTuiMainActivity.m_userPreference).addCommonRequest(job);
	}

	/**
	 * Save request url
	 * 
	 * @param pageUrl
	 * @param bAddHistory
	 */
	public void saveHistory(String pageUrl, boolean bAddHistory) {
		// Stores only the current url and its derived base url; nothing is pushed onto a history
		// stack here.
		this.m_currentRequestUrl = pageUrl;
		if (!this.m_currentRequestUrl.equals("")) {
			this.m_currentBaseUrl = this.getBaseUrl(m_currentRequestUrl);
		}
	}

	/**
	 * Http responseReceived method
	 * 
	 * @param conn
	 * @param obj
	 */
	@Override
	public boolean responseReceived(HttpConnector conn, Object obj) {
		// Returns false for a null connection or a type-1 job with a null tag or null data.
		// Returns true otherwise, including when an exception is swallowed.
		boolean ret = false;
		if (conn != null) {
			try {
				RequestJob job = conn.getCurrentJob();
				// only jobs of type 1 carry page content
				if (job.type == 1) {
					String sObj = (String) obj;
					byte[] data = conn.getResponseData();
					if (sObj == null) {
						return ret;
					}
					if (sObj.equals("GETPAGE")) {
						// The loading flag is cleared before the data check, so even an empty
						// response re-enables refresh.
						m_loadingContentPage = false;
						if (data == null) {
							return ret;
						}

						if (data.length > 0) {
							String strContentType = conn.getContentType();
							boolean isXmlPage = conn.getIsXmlPage();
							// Only responses flagged as XML pages are cached and shown; any other
							// content type is dropped silently.
							if (isXmlPage) {
								String htmlContent = new String(data, "utf-8");
								// new request url string, save it
								m_docCache.setCache(m_currentRequestUrl,
										strContentType, data);

								// Loading with the saved base url makes relative links resolve
								// against the host root found by getBaseUrl.
								mWebView.loadDataWithBaseURL(m_currentBaseUrl,
										htmlContent, "text/html", "utf-8", "");
							}
						}
					}
				}
			} catch (Exception ex) {

			}
			ret = true;
		}
		return ret;
	}

	/**
	 * Make phone call method
	 * 
	 * @param strPhoneNum
	 * @return
	 */
	public synchronized boolean makeCall(String strPhoneNum) {
		try {
			if (strPhoneNum == null || strPhoneNum.equals("")) {
				return false;
			}

			// ACTION_CALL dials directly rather than opening the dialer, which on Android needs
			// the CALL_PHONE permission; the method still returns true if startActivity throws.
			Intent myIntentDial = new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + strPhoneNum));
			startActivity(myIntentDial);
		} catch (Exception ex) {
			Tools.log(ex.toString());
		}
		return true;
	}

	public void DisplayToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.show();
	}

	public void DisplayToast(int str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy; other components can broadcast this
	 * action to refresh the page.
	 */
	public void RegistBroadcastListener() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("app.gardelia.webview_refresh");
		registerReceiver(m_boradcastReceiver, filter);
	}

	private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if ("app.gardelia.webview_refresh".equals(action)) {
					// A refresh runs only while the view still exists and no page request is
					// pending.
					if (mWebView != null && m_loadingContentPage == false) {
						requestPageContent(m_currentRequestUrl, false);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	private class PageWebClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			try {
				// Every finished load clears the loading flag and resyncs the back and forward
				// buttons with the WebView history.
				m_loadingContentPage = false;
				if (WebViewActivity.this.mWebView.canGoBack()) {
					m_btnBack.setEnabled(true);
				} else {
					m_btnBack.setEnabled(false);
				}

				if (WebViewActivity.this.mWebView.canGoForward()) {
					m_btnForward.setEnabled(true);
				} else {
					m_btnForward.setEnabled(false);
				}

			} catch (Exception ex) {

			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean ret = true;
			// checkSpecialProtocol as shown always returns false, so every link is recorded with
			// saveHistory and then loaded by the WebView itself. These loads bypass
			// requestPageContent, the cache and the loading flag.
			ret = checkSpecialProtocol(url);
			if (!ret) {
				WebViewActivity.this.saveHistory(url, true);
				ret = false;
			}

			return ret;
		}

		public boolean checkSpecialProtocol(String url) {
			return false;
		}

		public synchronized boolean makeCall(String url) {
			try {
				String strPhoneNum = "";
				String strWTAI = "wtai://wp/mc;";
				int posStart = strWTAI.length();
				strPhoneNum = url.substring(posStart);
				if (strPhoneNum == null || strPhoneNum.equals("")) {
					return false;
				}

				Intent myIntentDial = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + strPhoneNum));
				WebViewActivity.this.startActivity(myIntentDial);
			} catch (Exception ex) {
			}
			return true;
		}
	}

	/**
	 * The close button syncs cookies and finishes, the same as BACK at the root of the history.
	 */
	View.OnClickListener m_btnLeftClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			try {
				try {
					CookieSyncManager.getInstance().sync();
					CookieSyncManager.getInstance().stopSync();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				finish();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	View.OnClickListener m_btnBackClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			try {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					m_btnBack.setEnabled(false);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	View.OnClickListener m_btnForwardClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			try {
				if (mWebView.canGoForward()) {
					mWebView.goForward();
				} else {
					m_btnForward.setEnabled(false);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	View.OnClickListener m_btnRefreshClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			try {
				// This reloads inside the WebView, whereas the menu and broadcast refreshes fetch
				// again through the request manager.
				mWebView.reload();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	View.OnClickListener m_btnRightClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			try {
				// In save mode the passed product is marked with is_fave 2 and the current time.
				// It is then updated by num_iid if already stored, or else created, and a toast
				// confirms it. Otherwise the launch url is handed to the main activity's platform
				// request.
				if (m_isSave) {
					ItemInfoTaoBaoProduct tempItem = m_itemProduct;
					if (tempItem != null) {
						long dateNow = CommonFunc.getDateTimeNow();
						ItemInfoTaoBaoProduct temOldItem = TuiTuiMainActivity.m_noticeDatabase
								.taobaoproduct_getByNumIid(tempItem.num_iid);
						if (temOldItem != null) {
							tempItem.is_fave = 2L;
							tempItem.m_update = dateNow;
							TuiTuiMainActivity.m_noticeDatabase
									.taobaoproduct_update(tempItem.num_iid,
											tempItem);
						} else {
							tempItem.is_fave = 2L;
							tempItem.m_update = dateNow;
							TuiTuiMainActivity.m_noticeDatabase
									.taobaoproduct_create(tempItem);
						}
						DisplayToast(R.string.STRING_TIPS_FAVORITE_OK);
					}
				} else {
					TuiTuiMainActivity.getInstance().makePlatformRequest(
							m_strUrl);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

	};
}
