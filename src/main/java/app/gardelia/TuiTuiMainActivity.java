/*
 * Hosts the app's main tabbed screen and acts as a shared hub for the other screens. onCreate
 * records the display size in ConstantDef, loads user preferences and opens the notice database
 * through startApp, registers a receiver for broadcasts from the backend service, and builds four
 * tabs that are switched through custom tab-bar views. The first onResume queues update-check GET
 * requests against two base URLs. responseReceived routes each reply by its tag, records failures
 * as bits in ConstantDef.g_Network_Fail, falls back to a third base URL once both of the first two
 * have failed, and passes any UI work to m_myHandler on the main thread. Static fields hold the
 * current instance, the preferences, the database and the search history; the remaining methods
 * cover calls, SMS, URLs, private files, broadcasts to the service and the history file.
 */
package app.gardelia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import app.lorlatia.R;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;
import com.bratelor.network.HttpConnector;
import com.bratelor.network.HttpRequest;
import com.bratelor.network.RequestJob;
import com.bratelor.network.RequestManager;
import com.bratelor.network.ResponseProcessor;
import com.bratelor.osapi.SystemInfo;
import com.iflytek.speech.ISpeechModule;
import com.iflytek.speech.InitListener;
import com.iflytek.speech.SpeechRecognizer;
import com.iflytek.speech.SpeechUtility;

import ece.tool.Tools;
import ece.xml.KXMLparser;
import ece.xml.XML;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ResponseProcessor so that RequestJobs built with this as their processor report back
 * through responseReceived.
 */
public class TuiTuiMainActivity extends TabActivity implements ResponseProcessor {
	/**
	 * Set in onCreate, so getInstance returns null until the first instance has been created, and
	 * afterwards returns the most recent one.
	 */
	private static TuiTuiMainActivity 	m_instance = null;					//唯一实例变量
	
	/**
	 * Stops startApp from running its setup twice on the same instance; it becomes true only after
	 * the database has opened.
	 */
	private boolean 					m_running = false;	
	/**
	 * Shared by every screen; startApp always replaces it with a freshly loaded object, and
	 * getUserPreference creates one lazily when it is still null.
	 */
	public static UserConfigPreferences m_userPreference = null;				//用户信息
    public static NoticeDbAdapter 		m_noticeDatabase = null;				//数据库指针

    public static int					m_fromNotify = 0;
	/**
	 * Source for GetSequenceId, which post-increments it, so the first id handed out is 1.
	 */
	public static int					m_sequenceId = 1;
    
	/**
	 * Tab ids 1 to 4. Each click listener compares m_curTabId against one of them so that a tap on
	 * the tab already showing does nothing.
	 */
	public static int					TAB_ID_FOCUS = 1;
	public static int					TAB_ID_SOUSUO = 2;
	public static int					TAB_ID_FAVE = 3;
	public static int					TAB_ID_KONGJIAN = 4;
	/**
	 * Set to true by any click listener that actually switches tabs; in this code it is reset to
	 * false only in onCreate.
	 */
	public static boolean				m_isTabChanged = false;
	public static int					m_curTabId = TuiTuiMainActivity.TAB_ID_FOCUS;
	public static int					m_prevTabId = 0;
    
	/**
	 * Search history, newest entry first, loaded from and written back to history_list_search.txt
	 * as one comma-joined string.
	 */
	public static ArrayList<String>		m_listHistory = null;
    
	/**
	 * Menu ids matched in the switch of onOptionsItemSelected; onPrepareOptionsMenu adds four of
	 * them to the options menu.
	 */
	public static final int ITEM_ID_MYHOME = 102;
	public static final int ITEM_ID_SHARE_WEIBO = 101;
	public static final int ITEM_ID_TUIJIAN = 204;
	public static final int ITEM_ID_ABOUT = 205;
	public static final int ITEM_ID_APP_EXIT = 209;
	
    public static final String SERVICE_BACKEND_WATCHDOG = "app.gardelia.LocationAwareService";
    /**
     * Filled from the "url" field of an upgrade reply; the upgrade dialog buttons open it.
     */
    public String				m_softUpdateUrl = "";
    
	/**
	 * Starts at 1; startApp sets it to 0 once the database opens, and a servicestatus broadcast
	 * sets it to 1 or 2. Every sendcastForDataUpdate_* method except Location, and
	 * sendcastForStartUpload, sends only while this value is 1.
	 */
	public int				m_backendServiceStatus = 1;
	/**
	 * True once the user has chosen to exit. userExit then finishes the activity instead of going
	 * to the home screen, and notifyAppStatusToService reports status 3.
	 */
	public boolean			m_exitall = false;
	private TabHost 		m_tabHost = null;
	boolean 				m_bOpenService = false;
	private LinearLayout	m_main_focus_tab = null;
	private LinearLayout	m_main_sousuo_tab = null;
	private LinearLayout	m_main_fave_tab = null;
	private LinearLayout	m_main_kongjian_tab = null;
	/**
	 * Path of the last camera capture target; it is deleted before a new capture picks a fresh
	 * name.
	 */
	private String			m_strFilename = "";
	/**
	 * Filled right after the first tab is selected, so it holds that tab's embedded activity.
	 */
	private Activity 		m_preActivity = null;
	/**
	 * Makes the network and update check in onResume run only on the first resume of this
	 * instance.
	 */
	private boolean			m_bCheckNetwork = true;
	private boolean 		m_bLogPause = false;
    private boolean 		m_bLogResume = false;
    
    /**
     * Created on first demand by getSpeechReco and reused after that.
     */
    public SpeechRecognizer 	mIat = null;
    /**
     * Init callback handed to the recognizer; it ignores the result code.
     */
    private InitListener   	mInitListener = new InitListener() {
		public void onInit(ISpeechModule module, int code) {}
	};

    /**
     * Steps run in this order: screen size before the layout, the layout before getTabHost and
     * findViewById, m_instance before startApp, and the receiver before any service broadcast can
     * arrive.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager wm = getWindowManager();
		Display d = wm.getDefaultDisplay();
		// Other screens read the display size from these shared constants.
		ConstantDef.SCREENWIDTH = d.getWidth();
		ConstantDef.SCREENHEIGHT = d.getHeight();
		// Goes full screen only on short displays: when the height is below SCREENHEIGHT_LDPI, the
		// status bar is hidden.
		if(ConstantDef.SCREENHEIGHT < ConstantDef.SCREENHEIGHT_LDPI) {
      	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// Must come before getTabHost and the findViewById calls below, which read views from this
		// layout.
		this.setContentView(R.layout.maintabs); 
		m_instance = this;
		m_exitall = false;
		m_bOpenService = false;
		RegistBroadcastListener();
        // Loads preferences, opens the database and queues the first ROOT1 update check.
        startApp();
		SpeechUtility.getUtility(TuiTuiMainActivity.this).queryAvailableEngines();
		SpeechUtility.getUtility(TuiTuiMainActivity.this).setAppid("YOUR_IFLYTEK_APPID");
		// Tabs are added in the order focus, search, fave, space. Their tags must match the
		// strings used by setCurrentTabByTag in the click listeners. The space tab uses CLEAR_TOP,
		// while the other three use SINGLE_TOP.
		m_tabHost = getTabHost();
		// 关注
		m_tabHost.addTab(m_tabHost.newTabSpec("tab_focus")
				.setIndicator(getResources().getString(R.string.app_channel_focus))
				.setContent(new Intent(this, NoticeListFocusActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)));
		
		// 搜索
		m_tabHost.addTab(m_tabHost.newTabSpec("tab_sousuo")
				.setIndicator(getResources().getString(R.string.app_channel_sousuo))
				.setContent(new Intent(this, NoticeListSearchActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)));
		
		// 收藏
		m_tabHost.addTab(m_tabHost.newTabSpec("tab_fave")
				.setIndicator(getResources().getString(R.string.app_channel_fave))
				.setContent(new Intent(this, NoticeListFaveActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)));
		
		// 空间
		m_tabHost.addTab(m_tabHost.newTabSpec("tab_center")
				.setIndicator(getResources().getString(R.string.app_channel_kongjian))
				.setContent(new Intent(this, SpaceSystemActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		// Starting on the focus tab keeps the TabHost in step with m_curTabId and with the
		// selected bar view set below.
		m_tabHost.setCurrentTabByTag("tab_focus");
		// 曾经的活动类
		m_preActivity = getCurrentActivity();
		// The four bar layouts act as the visible tab buttons; their listeners drive the TabHost
		// directly.
		m_main_focus_tab = (LinearLayout) findViewById(R.id.main_focus_tab);
		m_main_sousuo_tab = (LinearLayout) findViewById(R.id.main_sousuo_tab);
		m_main_fave_tab = (LinearLayout) findViewById(R.id.main_fave_tab);
		m_main_kongjian_tab = (LinearLayout) findViewById(R.id.main_kongjian_tab);
		m_main_focus_tab.setOnClickListener(m_mainFocusTabClick);
		m_main_sousuo_tab.setOnClickListener(m_mainSouSuoTabClick);
		m_main_fave_tab.setOnClickListener(m_mainFaveTabClick);
		m_main_kongjian_tab.setOnClickListener(m_mainKongJianTabClick);
		m_curTabId = TAB_ID_FOCUS;
		m_isTabChanged = false;
		m_main_focus_tab.setSelected(true);
		// true forces a reload from file even if the static list survived from an earlier
		// instance.
		historyListLoad(true);
    }
    
    /**
     * The recognizer is built only once, using the context of the first call; later calls return
     * it whatever context they pass. If construction throws, the method returns null and the next
     * call tries again.
     */
    public SpeechRecognizer getSpeechReco(Context context) {
    	try
    	{
    		if(null == mIat) {
    			mIat = new SpeechRecognizer(context, mInitListener);
    		}
    	}
    	catch(Exception ex) {
    		ex.printStackTrace();
    	}
    	return mIat;
    }
    
    /**
     * Every branch is empty, so only the superclass handling takes effect.
     */
    public void onConfigurationChanged(Configuration newConfig) {
         super.onConfigurationChanged(newConfig);
         if (this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
         }
         if (this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
         }
         if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
         }
         if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
         }
    }
    
    protected void onPause() {
		 super.onPause();
    }
    
    /**
     * m_bCheckNetwork is cleared first, so this block runs once per instance even if it throws
     * part way through.
     */
    protected void onResume() {
        super.onResume();
        try
        {
        	if(m_bCheckNetwork) {
        		m_bCheckNetwork = false;
        		// When the previous round recorded failures on both ROOT1 and ROOT2, the shared
        		// root goes back to ROOT1 before the new round starts.
        		if((ConstantDef.g_Network_Fail&ConstantDef.NETWORK_FAIL_ID1) > 0
        			&& (ConstantDef.g_Network_Fail&ConstantDef.NETWORK_FAIL_ID2) > 0) {
        			SET_SERVICE_BASEURL_TUITUI_ROOT(ConstantDef.SERVICE_BASEURL_TUITUI_ROOT1);
        		}
        		// Clears all failure bits so that the checks below count their failures from
        		// scratch.
        		ConstantDef.g_Network_Fail = ConstantDef.NETWORK_FAIL_ID0;
				// Queues parallel checks against ROOT1 and ROOT2; their replies decide the
				// fallbacks in responseReceived.
				checkSoftware();
				checkSoftware2();
        	}
        }
        catch(Exception ex) {
        	ex.printStackTrace();
        }
    }
    
    /**
     * exitMyApp closes the database and calls System.exit, so destroying this activity ends the
     * whole process.
     */
    protected void onDestroy() {
		super.onDestroy();
		exitMyApp(true);
    }
    
    /**
     * Empty and does not call super, so no instance state is saved for this activity.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }
    
    /**
     * Consumes the BACK key on key down so the default finish never happens; onKeyUp handles BACK
     * instead.
     */
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
    	if (keyCode ==  KeyEvent.KEYCODE_BACK) {
		    return true;
    	}
		return super.onKeyDown(keyCode, msg);
    }
    
    // 重写返回键功能
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		// The negative button carries the exit label and leaves the app; the positive button is
		// labelled cancel and only closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
			.setTitle(R.string.STRING_DIALOG_TITLE_TIPS)
			.setMessage(R.string.STRING_TIPS_EXIT_CONFIRM)
			.setNegativeButton(R.string.STRING_MAIN_MENU_EXIT, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					try
					{
						// Set before userExit so that the service is told status 3 and the
						// activity finishes rather than going to the home screen.
						m_exitall = true;
						userExit();
					}
					catch(Exception ex) {
						ex.printStackTrace();
					}
				}
			})
			.setPositiveButton(R.string.STRING_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).show();
			
			return true;
		}
		return super.onKeyUp(keyCode, msg);
	}
	
    /**
     * Tapping the focus bar switches only when another tab is current. It then updates m_curTabId,
     * flags the change, shows the tab by tag and leaves exactly one bar view selected.
     */
    View.OnClickListener m_mainFocusTabClick = new View.OnClickListener() {
		public void onClick(View v) {
			if(m_curTabId != TAB_ID_FOCUS) {
				m_curTabId = TAB_ID_FOCUS;
				m_isTabChanged = true;
				m_tabHost.setCurrentTabByTag("tab_focus");
				m_main_focus_tab.setSelected(true);
				m_main_fave_tab.setSelected(false);
				m_main_sousuo_tab.setSelected(false);
				m_main_kongjian_tab.setSelected(false);
			}
		}
	};
	
    /**
     * Same pattern as the focus listener, for the search tab and its "tab_sousuo" tag.
     */
    View.OnClickListener m_mainSouSuoTabClick = new View.OnClickListener() {
		public void onClick(View v) {
			if(m_curTabId != TAB_ID_SOUSUO) {
				m_curTabId = TAB_ID_SOUSUO;
				m_isTabChanged = true;
				m_tabHost.setCurrentTabByTag("tab_sousuo");
				m_main_focus_tab.setSelected(false);
				m_main_fave_tab.setSelected(false);
				m_main_sousuo_tab.setSelected(true);
				m_main_kongjian_tab.setSelected(false);
			}
		}
	};
	
    /**
     * Same pattern as the focus listener, for the fave tab and its "tab_fave" tag.
     */
    View.OnClickListener m_mainFaveTabClick = new View.OnClickListener() {
		public void onClick(View v) {
			if(m_curTabId != TAB_ID_FAVE) {
				m_curTabId = TAB_ID_FAVE;
				m_isTabChanged = true;
				m_tabHost.setCurrentTabByTag("tab_fave");
				m_main_focus_tab.setSelected(false);
				m_main_fave_tab.setSelected(true);
				m_main_sousuo_tab.setSelected(false);
				m_main_kongjian_tab.setSelected(false);
			}
		}
	};
	
    /**
     * Same pattern, for the space tab; its tag is "tab_center".
     */
    View.OnClickListener m_mainKongJianTabClick = new View.OnClickListener() {
		public void onClick(View v) {
			if(m_curTabId != TAB_ID_KONGJIAN) {
				m_curTabId = TAB_ID_KONGJIAN;
				m_isTabChanged = true;
				m_tabHost.setCurrentTabByTag("tab_center");
				m_main_focus_tab.setSelected(false);
				m_main_fave_tab.setSelected(false);
				m_main_sousuo_tab.setSelected(false);
				m_main_kongjian_tab.setSelected(true);
			}
		}
	};
    
	/**
	 * Gives other screens the live activity. It returns null before the first onCreate.
	 */
	public static synchronized TuiTuiMainActivity getInstance() {
		return m_instance;                            
	}

	/**
	 * Returns the cached preferences if present; otherwise it builds and loads them from the given
	 * context and caches them in the shared field.
	 */
	public static UserConfigPreferences getUserPreference(Context pthis) {
		if(m_userPreference != null) {
			return m_userPreference;
		}
		UserConfigPreferences userPreference = new UserConfigPreferences(pthis);
		userPreference.ConfigParamsLoad();
		m_userPreference = userPreference;
		return m_userPreference;
	}
	
	/**
	 * If the database fails to open, m_running stays false and m_backendServiceStatus keeps its
	 * earlier value, so a later call can try again.
	 */
	protected void startApp() {	
       if(!m_running) {  
           m_userPreference = new UserConfigPreferences(this);
           m_userPreference.ConfigParamsLoad();
           // Overwrites the loaded language with the current locale's toString form, for example
           // "zh_CN".
           m_userPreference.m_language = getLocalLanguage().toString();
           // The update check, the status change and the running flag all depend on the database
           // opening.
           boolean bRet = databaseOpen();
           if(bRet) {
        	   checkSoftware();
        	   m_backendServiceStatus = 0;
        	   m_running = true;
           }
        }
    }
	
	public void startLocationThread() {
	}
	
	/**
	 * Always saves status 2 locally, then broadcasts 2 only for a logged-in user who is not
	 * exiting. For example, logged in with m_exitall false gives 2, and m_exitall true gives 3.
	 * Requires m_userPreference to be non-null.
	 */
	public void notifyAppStatusToService() {
		SystemInfo.saveAppStatus(this, 2);
		int nAppStatus = 2;
		if(m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN
			|| m_exitall) {
			nAppStatus = 3;
		}
        sendcastForAppStatus(nAppStatus);
	}
	
	/**
	 * Broadcasts status 4 to the service, with no conditions.
	 */
	public void notifyAppLogtouToService() {
		int nAppStatus = 4;
        sendcastForAppStatus(nAppStatus);
	}
    
	/**
	 * The argument is ignored. The finally block makes sure the process exits even if closing the
	 * database throws.
	 */
	public void exitMyApp(boolean arg0) {
		try
		{
			databaseClose();
		}
		catch(Exception ex)
		{
		}
		finally
        {
			System.exit(0);
        }
	}
	
	/**
	 * Closes and drops any earlier adapter first, so only one stays open. Any exception makes the
	 * result false; if open itself throws, the field still points at the new adapter.
	 */
	public boolean databaseOpen() {
		try {  
			if (m_noticeDatabase != null) {
				m_noticeDatabase.close();
				m_noticeDatabase = null;
			}
			m_noticeDatabase = new NoticeDbAdapter(this);
			m_noticeDatabase.open();
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	/**
	 * The result is false whether or not the close succeeded; close errors are swallowed.
	 */
	public boolean databaseClose() {
		try {  
			if (m_noticeDatabase != null) {
				m_noticeDatabase.close();
				m_noticeDatabase = null;
			}
		} catch (Exception ex) {
		}
		return false;
	}

	/**
	 * A null or empty name returns null. A missing asset or a read error returns an empty string.
	 * Content is decoded with the platform's default charset.
	 */
	public String getDataFromAssetFile(String fileName) {
		String strContent = "";
		String strTemp = fileName;
		if(strTemp == null || strTemp.equals("")) {
			strContent = null;
			return strContent;
		}
		// Strips one leading slash or backslash so the path is relative to the assets root; for
		// example "/cfg/a.json" becomes "cfg/a.json".
		if(strTemp.startsWith("/") || strTemp.startsWith("\\")) {
			strTemp = strTemp.substring(1);
		}
		
		// Opens through getInstance rather than this; try-with-resources closes the stream on
		// every path.
		try (InputStream is = TuiTuiMainActivity.getInstance().getAssets().open(strTemp)) {
			if (is != null && is.available()>0) {
				byte[] buffer = new byte[is.available()];
				is.read(buffer);
				strContent = new String(buffer);
			}	
		} catch (Exception e) {	
		}
		return strContent;
	}
	
	/**
	 * The menu is rebuilt each time it is about to show, so clearing it first keeps items from
	 * piling up. Items appear in the order share, home site, about, exit.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		menu.add(0, ITEM_ID_SHARE_WEIBO, 0, R.string.STRING_MAIN_MENU_SHARE_WEIBO);
		menu.add(0, ITEM_ID_MYHOME, 1, R.string.STRING_MAIN_MENU_HOMESITE);
		menu.add(0, ITEM_ID_ABOUT, 2, R.string.STRING_MAIN_MENU_ABOUT);
		menu.add(0, ITEM_ID_APP_EXIT, 3, R.string.STRING_MAIN_MENU_EXIT);
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Returns true for the handled items except share, which returns false after starting the
	 * chooser; unknown ids also return false.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bRet = true;
		Intent intent;
		switch (item.getItemId()) {
		case ITEM_ID_ABOUT:
			intent = new Intent();
			intent.setClass(this, AppAboutActivity.class);
			startActivity(intent);
			break;
		case ITEM_ID_SHARE_WEIBO:
			String strTemp = getResources().getString(R.string.STRING_SMS_CONTENT_TUIJIAN);
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, "推荐品牌购物");
			share.putExtra(Intent.EXTRA_TEXT,strTemp);
			startActivity(Intent.createChooser(share, "分享到"));
			bRet = false;
			break;
		// Opens the SMS composer with no recipient and the recommendation text as the body.
		case ITEM_ID_TUIJIAN:
			strTemp = getResources().getString(R.string.STRING_SMS_CONTENT_TUIJIAN);
			makeSendSms("",strTemp);
	        break;
		case ITEM_ID_MYHOME:
			getInstance().makePlatformRequest(ConstantDef.SERVICE_ROMOTE_HOME_URL);
			break;
		case ITEM_ID_APP_EXIT:
			m_exitall = true;
			userExit();
			break;
		default:
			bRet = false;
			break;
		}
		return bRet;
	}

	/**
	 * The service is told first, so the status it receives reflects m_exitall. On exit the
	 * activity finishes, which leads to onDestroy and a process exit; otherwise the home screen is
	 * brought forward and the app keeps running behind it.
	 */
	public void userExit() {
		notifyAppStatusToService();
		if(m_exitall) {
        	finish();
		}
        else {
    		Intent intent=new Intent(Intent.ACTION_MAIN);
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
	}
	
	/**
	 * Builds a GET URL from ROOT1, the update path and query fields for platform, version, device
	 * model, OS release and SDK level. The job type 1 and the tag "SOFTUPGRADE" are what
	 * responseReceived uses to route the reply.
	 */
	public void checkSoftware() {
		String platname = "platname=WOYAOGOUWU_ANDROID_PPGW";
		String softversion = "softversion=2.50";
		String checkUrl = ConstantDef.SERVICE_BASEURL_TUITUI_ROOT1+ConstantDef.SERVICE_APPUPDATE_URL+"&amp;"+platname+"&amp;"+softversion+"&amp;OSM="+Build.MODEL+"&amp;OSV="+Build.VERSION.RELEASE+"&amp;SDK="+Build.VERSION.SDK;
		HttpRequest reqInit = new HttpRequest(checkUrl,"GET",null,null);
		RequestJob job = new RequestJob(reqInit, this, "SOFTUPGRADE", 1);
		RequestManager.getInstance(m_userPreference).addCommonRequest(job);
	}
	
	/**
	 * Same request as checkSoftware, sent to ROOT2 with the tag "SOFTUPGRADE2".
	 */
	public void checkSoftware2() {
		String platname = "platname=WOYAOGOUWU_ANDROID_PPGW";
		String softversion = "softversion=2.50";
		String checkUrl = ConstantDef.SERVICE_BASEURL_TUITUI_ROOT2+ConstantDef.SERVICE_APPUPDATE_URL+"&amp;"+platname+"&amp;"+softversion+"&amp;OSM="+Build.MODEL+"&amp;OSV="+Build.VERSION.RELEASE+"&amp;SDK="+Build.VERSION.SDK;
		HttpRequest reqInit = new HttpRequest(checkUrl,"GET",null,null);
		RequestJob job = new RequestJob(reqInit, this, "SOFTUPGRADE2", 1);
		RequestManager.getInstance(m_userPreference).addCommonRequest(job);
	}
	
	/**
	 * Same request, sent to ROOT3 with the tag "SOFTUPGRADE3". It is queued only from
	 * responseReceived, after both ROOT1 and ROOT2 have failed.
	 */
	public void checkSoftware3() {
		String platname = "platname=WOYAOGOUWU_ANDROID_PPGW";
		String softversion = "softversion=2.50";
		String checkUrl = ConstantDef.SERVICE_BASEURL_TUITUI_ROOT3+ConstantDef.SERVICE_APPUPDATE_URL+"&amp;"+platname+"&amp;"+softversion+"&amp;OSM="+Build.MODEL+"&amp;OSV="+Build.VERSION.RELEASE+"&amp;SDK="+Build.VERSION.SDK;
		HttpRequest reqInit = new HttpRequest(checkUrl,"GET",null,null);
		RequestJob job = new RequestJob(reqInit, this, "SOFTUPGRADE3", 1);
		RequestManager.getInstance(m_userPreference).addCommonRequest(job);
	}
	
	/**
	 * Routes each reply first by job type and then by its tag string. Any exception inside is
	 * swallowed and the method returns true; only a null connection, a type-1 job without a tag,
	 * or a failed update check returns false.
	 */
	public boolean responseReceived(HttpConnector conn, Object arg) {
		if (null == conn) return false;
		try
		{
			RequestJob job = conn.getCurrentJob();
			// Type 1 covers the update checks and the data-upload replies; type 4 covers the
			// account actions.
			if (job.type == 1) {
				if (null == arg)
					return false;
				String requestDesc = (String) arg;
				byte[] responseData = conn.getResponseData();
				if (requestDesc.equals("SOFTUPGRADE")) {
					String dataTemp = "";
					boolean bFail= false;
					// A null body and an empty decoded body count as the same failure.
					if(responseData == null) { 
						bFail= true; 
					}
					else {
						dataTemp = new String(responseData);
						if(dataTemp == null || dataTemp.equals("")) {
							bFail= true;
						}
					}
					if(bFail) {
						// After a ROOT1 failure, the shared root moves to ROOT2 and bit ID1 is
						// set. For example, ROOT1 fails first (bits = ID1, root = ROOT2); then
						// ROOT2 fails (bits = ID1|ID2, root = ROOT1), and the check below queues
						// ROOT3.
						SET_SERVICE_BASEURL_TUITUI_ROOT(ConstantDef.SERVICE_BASEURL_TUITUI_ROOT2);
						ConstantDef.g_Network_Fail |= ConstantDef.NETWORK_FAIL_ID1;
						if((ConstantDef.g_Network_Fail&ConstantDef.NETWORK_FAIL_ID1) > 0
		        			&& (ConstantDef.g_Network_Fail&ConstantDef.NETWORK_FAIL_ID2) > 0) {
							// The third server is tried only when both of the first two failure
							// bits are set, whichever of the two failed last.
							checkSoftware3();
		        		}
						return false;
					}
					parseAppUpgrade_Json(dataTemp);
				}
				else if (requestDesc.equals("SOFTUPGRADE2")) {
					String dataTemp = "";
					boolean bFail= false;
					if(responseData == null) { 
						bFail= true; 
					}
					else {
						dataTemp = new String(responseData);
						if(dataTemp == null || dataTemp.equals("")) {
							bFail= true;
						}
					}
					if(bFail) {
						SET_SERVICE_BASEURL_TUITUI_ROOT(ConstantDef.SERVICE_BASEURL_TUITUI_ROOT1);
						ConstantDef.g_Network_Fail |= ConstantDef.NETWORK_FAIL_ID2;
						if((ConstantDef.g_Network_Fail&ConstantDef.NETWORK_FAIL_ID1) > 0
		        			&& (ConstantDef.g_Network_Fail&ConstantDef.NETWORK_FAIL_ID2) > 0) {
							checkSoftware3();
		        		}
						return false;
					}
					parseAppUpgrade_Json2(dataTemp);
				}
				else if (requestDesc.equals("SOFTUPGRADE3")) {
					String dataTemp = "";
					boolean bFail= false;
					if(responseData == null) { 
						bFail= true; 
					}
					else {
						dataTemp = new String(responseData);
						if(dataTemp == null || dataTemp.equals("")) {
							bFail= true;
						}
					}
					if(bFail) {
						ConstantDef.g_Network_Fail |= ConstantDef.NETWORK_FAIL_ID3;
						// Asks the handler for the no-network notice; the handler shows it only if
						// the ID1 and ID2 bits are both still set.
						if (m_myHandler != null) {
							Message message = new Message();
							message.what = 4097;
							message.arg1 = ConstantDef.SERVERCODE_SERVER_CHECK_FAIL;
							message.obj = "";
							m_myHandler.sendMessage(message);
						}
						return false;
					}
					// ROOT3 is made current before parsing, so a server_baseurl in the reply can
					// still replace it.
					SET_SERVICE_BASEURL_TUITUI_ROOT(ConstantDef.SERVICE_BASEURL_TUITUI_ROOT3);
					parseAppUpgrade_Json3(dataTemp);
				}
				else if (requestDesc.equals("GETUSERPRIFILE")) {
					// These branches decode the body without a null check; a null body throws, and
					// the outer catch returns true.
					String dataTemp = new String(responseData);
					parseUserProfile_Json(dataTemp);
				}
				else if (requestDesc.equals("CONFIGAVATAR")) {
					String dataTemp = new String(responseData);
					parseResponseConfigInfo(dataTemp);
				}
				else if (requestDesc.equals("UPDATEPHONEINFO")) {
					String dataTemp = new String(responseData);
					parseResponseUpdatePhoneInfo(dataTemp);
				}
				else if (requestDesc.equals("UPDATEREPORT")) {
					String dataTemp = new String(responseData);
					parseResponseUpdateReport(dataTemp);
				}
				else if (requestDesc.equals("UPDATEREPORT_BRAND")) {
					String dataTemp = new String(responseData);
					parseResponseUpdateReport_Brand(dataTemp);
				}
				else if (requestDesc.equals("UPDATEREPORT_SHOP")) {
					String dataTemp = new String(responseData);
					parseResponseUpdateReport_Shop(dataTemp);
				}
			}
			else if (job.type == 4) {
				// A null tag is handled by the else branch below as a logout.
				String requestDesc = (String) arg;
				if (requestDesc != null)
				{
					// Whatever the reply contains, the login status ends up logged out and saved,
					// and message 4099 then passes the new status on to the service.
					if (requestDesc.compareTo("LOGOUT") == 0) {
						if(conn.getResponseData() != null && conn.getResponseData().length > 0) {
	            			XML node = KXMLparser.parser(conn.getResponseData()).find1stByName("loginstatus");
	            			if(null != node) {	
	            				if (node.getText().compareTo("200") == 0) {
	            					m_userPreference.m_login_status = ConstantDef.USER_LOGIN_STATUS_LOGOUT;
	            				}
	            			}
						}
        				m_userPreference.m_login_status = ConstantDef.USER_LOGIN_STATUS_LOGOUT;
        				m_userPreference.saveConfigInfo();
        				if (m_myHandler != null) {
        					Message message = new Message();
        					message.what = 4099;
        					message.obj = "";
        					m_myHandler.sendMessage(message);
        				}
					}
					else if (requestDesc.compareTo("TRIBEJOIN") == 0) {
						if(conn.getResponseData() != null && conn.getResponseData().length > 0) {
	            			XML node = KXMLparser.parser(conn.getResponseData()).find1stByName("loginstatus");
	            			if(null != node) {	
	            				if (node.getText().compareTo("200") == 0) {
	            				}
	            			}
						}
					}
					else if (requestDesc.compareTo("TRIBELEAVE") == 0) {
						if(conn.getResponseData() != null && conn.getResponseData().length > 0) {
	            			XML node = KXMLparser.parser(conn.getResponseData()).find1stByName("loginstatus");
	            			if(null != node) {	
	            				if (node.getText().compareTo("200") == 0) {
	            				}
	            			}
						}
					}
					else if (requestDesc.compareTo("DELETEFRIEND") == 0) {
						String dataTemp = new String(conn.getResponseData());
						parseResponseDeleteFriend(dataTemp);
					}
					else if (requestDesc.compareTo("DELETEMESSAGE") == 0) {
						String dataTemp = new String(conn.getResponseData());
						parseResponseDeleteMessage(dataTemp);
					}
				}
				else
				{
					// A type-4 reply without a tag marks the user logged out in memory but does
					// not save it.
					m_userPreference.m_login_status = ConstantDef.USER_LOGIN_STATUS_LOGOUT;
				}
				return true;
			}
		}
		catch(Exception ex) {
		}
		return true;
	}
	
	/**
	 * Returns false for an empty body, for invalid JSON, or when an upgrade code arrives without
	 * "url" or "msg", since getString throws and skips every later step.
	 */
	public Boolean parseAppUpgrade_Json(String json) {
		boolean bOk = false;
		try {
			if(json == null || json.equals("")) {
				return false;
			}
			JSONObject jsonObject = new JSONObject(json);
			String strStatus = CommonFunc.getNodeJSonValue(jsonObject,"statuscode");
            int nRetCode = CommonFunc.getIntValue(strStatus);
            // Only the two upgrade codes and the server-notice code can raise a dialog.
            if(nRetCode == ConstantDef.SERVERCODE_APP_UPGRADE_MIN 
            		|| nRetCode == ConstantDef.SERVERCODE_APP_UPGRADE_MAX
            		|| nRetCode == ConstantDef.SERVERCODE_SERVER_NOTIFY) {
            	m_softUpdateUrl = jsonObject.getString("url");
                String strMsg = jsonObject.getString("msg");
                // An upgrade is announced only when a download URL is present; a server notice is
                // posted even without one.
                if((m_softUpdateUrl != null && !m_softUpdateUrl.equals("")) || nRetCode == ConstantDef.SERVERCODE_SERVER_NOTIFY ) {
                    if (m_myHandler != null) {
                    	Message message = new Message();
    					message.what = 4097;
    					message.arg1 = nRetCode;
    					message.obj = strMsg;
    					m_myHandler.sendMessage(message);
                    }
                }
            }
            // Saves the whole raw reply under app_tuijian when the recommendation list has at
            // least one entry.
            JSONArray itemList = CommonFunc.getNodeJSonArray(jsonObject,"tuijian_list");
            if(itemList != null && itemList.length() > 0) {
            	SystemInfo.saveConfigKeyInfo(TuiTuiMainActivity.getInstance(), "app_tuijian",json);
            }
            // app_is_tuijian is 1 only when is_hide_app is not positive and the list is non-empty.
            // For example, "1" gives 0; "0" with three items gives 1; "0" with no list gives 0.
            String strCode = CommonFunc.getNodeJSonValue(jsonObject,"is_hide_app");
            int nCode = CommonFunc.getIntValue(strCode);
            int bTuiJian = 1;
            if(nCode > 0) {
            	bTuiJian = 0;
            }
            else {
            	bTuiJian = 1;
            }
            if(itemList == null || itemList.length() <= 0) {
            	bTuiJian = 0;
            }
            SystemInfo.saveConfigKeyInfo(TuiTuiMainActivity.getInstance(), "app_is_tuijian",bTuiJian);
            
			// An empty or missing server_baseurl leaves the current root unchanged, because the
			// setter ignores empty values.
			strCode = CommonFunc.getNodeJSonValue(jsonObject,"server_baseurl");
			SET_SERVICE_BASEURL_TUITUI_ROOT(strCode);
			bOk = true;
		} catch (Exception e) {
			e.printStackTrace();
			bOk = false;
		}
		return bOk;
	}
	
	/**
	 * Unlike the ROOT1 reply, only server_baseurl is applied from this reply.
	 */
	public Boolean parseAppUpgrade_Json2(String json) {
		boolean bOk = false;
		try {
			if(json == null || json.equals("")) {
				return false;
			}
			JSONObject jsonObject = new JSONObject(json);
			String strValue = CommonFunc.getNodeJSonValue(jsonObject,"statuscode");
            int nRetCode = CommonFunc.getIntValue(strValue);
            
			// Same handling as in parseAppUpgrade_Json3: a non-empty server_baseurl replaces the
			// shared root.
			strValue = CommonFunc.getNodeJSonValue(jsonObject,"server_baseurl");
			SET_SERVICE_BASEURL_TUITUI_ROOT(strValue);
			bOk = true;
		} catch (Exception e) {
			e.printStackTrace();
			bOk = false;
		}
		return bOk;
	}
	
	public Boolean parseAppUpgrade_Json3(String json) {
		boolean bOk = false;
		try {
			if(json == null || json.equals("")) {
				return false;
			}
			JSONObject jsonObject = new JSONObject(json);
			String strValue = CommonFunc.getNodeJSonValue(jsonObject,"statuscode");
            int nRetCode = CommonFunc.getIntValue(strValue);
            
			strValue = CommonFunc.getNodeJSonValue(jsonObject,"server_baseurl");
			SET_SERVICE_BASEURL_TUITUI_ROOT(strValue);
			bOk = true;
		} catch (Exception e) {
			e.printStackTrace();
			bOk = false;
		}
		return bOk;
	}
	
	/**
	 * Returns false for a null or empty body and true otherwise, without parsing it.
	 */
	public Boolean parseUserProfile_Json(String json) {
		try {
			if(json == null || json.equals("")) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
    /**
     * Built during field initialisation on the main thread, so messages posted from network
     * callbacks are handled on the UI thread, where dialogs can be shown.
     */
    public Handler m_myHandler = new Handler()
	{
    	public void handleMessage(Message msg) {
			try {
				int nReturnCode = msg.arg1;
				switch (msg.what) {
					case 4099: {
						getInstance().sendcastForDataUpdate_LoginStatus();
					}
					break;
					case 4097: {
						// Defaults to the forced-upgrade text; the two upgrade codes replace it
						// with the server message unless that message is empty.
						String strMsg = getResources().getString(R.string.STRING_TIPS_DEFAULT_APP_UPGRADE_MAX);
						if(msg.arg1 == ConstantDef.SERVERCODE_APP_UPGRADE_MIN) {
							strMsg = (String)msg.obj;
	            			if(strMsg == null || strMsg.equals("")) {
	            				strMsg = getResources().getString(R.string.STRING_TIPS_DEFAULT_APP_UPGRADE_MIN);
	            			}
						}
						else if(msg.arg1 == ConstantDef.SERVERCODE_APP_UPGRADE_MAX) {
							strMsg = (String)msg.obj;
	            			if(strMsg == null || strMsg.equals("")) {
	            				strMsg = getResources().getString(R.string.STRING_TIPS_DEFAULT_APP_UPGRADE_MAX);
	            			}
						}
						// A server notice shows the server's text only when it is non-empty; both
						// buttons just dismiss.
						if(msg.arg1 == ConstantDef.SERVERCODE_SERVER_NOTIFY) {
							String strTips = (String)msg.obj;
	            			if(strTips != null && !strTips.equals("")) {
		                    	new AlertDialog.Builder(TuiTuiMainActivity.this)
		    					.setTitle(R.string.STRING_DIALOG_TITLE_TIPS)
		    					.setMessage(strTips)
		    					.setPositiveButton(R.string.STRING_BUTTON_OK, new DialogInterface.OnClickListener() {
		    						public void onClick(DialogInterface dialog, int whichButton) {
		    						}
		    					})
		    					.setNegativeButton(R.string.STRING_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
		    						public void onClick(DialogInterface dialog, int whichButton) {
		    						}
		    					})
		    					.show();
	            			}
						}
						else if(msg.arg1 == ConstantDef.SERVERCODE_SERVER_CHECK_FAIL) {
							// Shows the no-network dialog only while the ROOT1 and ROOT2 failure
							// bits are both set.
							if((ConstantDef.g_Network_Fail&ConstantDef.NETWORK_FAIL_ID1) > 0
				        			&& (ConstantDef.g_Network_Fail&ConstantDef.NETWORK_FAIL_ID2) > 0) {
								new AlertDialog.Builder(TuiTuiMainActivity.this)
		    					.setTitle(R.string.STRING_DIALOG_TITLE_TIPS)
		    					.setMessage(R.string.STRING_TIPS_NO_NETWORK)
		    					.setPositiveButton(R.string.STRING_BUTTON_OK, new DialogInterface.OnClickListener() {
		    						public void onClick(DialogInterface dialog, int whichButton) {
		    						}
		    					}).show();
				        	}
						}
						else {
	                    	// Reached for the two upgrade codes and any other arg1. Confirming
	                    	// opens m_softUpdateUrl and finishes the activity.
	                    	new AlertDialog.Builder(TuiTuiMainActivity.this)
	    					.setTitle(R.string.STRING_DIALOG_APP_UPGRADE_TIPS)
	    					.setMessage(strMsg)
	    					.setPositiveButton(R.string.STRING_BUTTON_UPGRADE_OK, new DialogInterface.OnClickListener() {
	    						public void onClick(DialogInterface dialog, int whichButton) {
	    							makePlatformRequest(m_softUpdateUrl);
	    							finish();
	    						}
	    					})
	    					.setNegativeButton(R.string.STRING_BUTTON_UPGRADE_CANCEL, new DialogInterface.OnClickListener() {
	    						public void onClick(DialogInterface dialog, int whichButton) {
	    							// Cancelling a forced upgrade (arg1 equal to
	    							// SERVERCODE_APP_UPGRADE_MAX) still opens the URL and
	    							// finishes, while cancelling the optional one just closes the
	    							// dialog.
	    							if(nReturnCode == ConstantDef.SERVERCODE_APP_UPGRADE_MAX) {
	    								makePlatformRequest(m_softUpdateUrl);
	    								finish();
	    							}
	    						}
	    					})
	    					.show();
						}
	            	}
					break;
				default:
					break;
				}
				// The superclass call comes after the app's own handling and sits inside the same
				// try block.
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Returns false if the GPS provider is disabled or if the provider query throws.
	 */
	public boolean isLocationGpsOpen() {
		boolean bRet = false;
		try {
			LocationManager alm = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
			bRet = alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		}
		catch (Exception e) {
		}
		return bRet;
	}
	
	public boolean isLocationNetOpen() {
		boolean bRet = false;
		try {
			LocationManager alm = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
			bRet = alm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
		}
		catch (Exception e) {
		}
		return bRet;
	}
	
	/**
	 * Opens the system location settings as a new task; the result is always false.
	 */
	public boolean openGpsConfig() {
		try {
			Intent intent = new Intent();
		    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    this.startActivity(intent);
		}
		catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * Needs a context that can host a dialog. Only the OK button opens the location settings; the
	 * result is always false.
	 */
	public boolean openLocationConfig(Context pthis) {
		try {
			new AlertDialog.Builder(pthis)
			.setTitle(R.string.STRING_TIPS_GPS_CONFIG)
			.setMessage(R.string.STRING_TIPS_GPS_CONFIG_TIPS)
			.setNegativeButton(R.string.STRING_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.setPositiveButton(R.string.STRING_BUTTON_OK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					openGpsConfig();
				}
			})
			.show();
		}
		catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * ACTION_CALL places the call directly. An empty number shows a toast and returns false; a
	 * failure to start the call is printed and still returns true.
	 */
	public synchronized boolean makeCalling2(String strPhoneNum) {
		try
		{
			if(strPhoneNum == null || strPhoneNum.equals("")) {
				DisplayToast(R.string.STRING_MAKE_CALL_NO_NUMBER);
				return false;
			}
			// The number is appended unchanged after the tel: scheme.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + strPhoneNum));
			startActivity(intent);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return true;
	}
	
	/**
	 * A null item returns true without doing anything; otherwise the item's phone field goes to
	 * makeCalling2.
	 */
	public synchronized boolean makeCalling(TribeInfoItemBean tempItem) {
		if(null == tempItem) {
			return true;
		}
		try
		{
			long dateNow = CommonFunc.getDateTimeNow();
			makeCalling2(tempItem.m_tribeinfo_tel);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Unlike makeCalling2, ACTION_VIEW opens the dialer with the number filled in, without placing
	 * the call.
	 */
	public synchronized boolean makeCall(String strPhoneNum) {
		try
		{
			if(strPhoneNum == null || strPhoneNum.equals("")) {
				DisplayToast(R.string.STRING_MAKE_CALL_NO_NUMBER);
				return false;
			}
			// The number is appended unchanged after the tel: scheme.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + strPhoneNum));
			startActivity(intent);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Logs the call with the item's id, the time and the stored position, then stores the item in
	 * the database with the current time and type 1, and finally opens the dialer. A null item
	 * returns true without doing anything.
	 */
	public synchronized boolean makeCall(TribeInfoItemBean tempItem) {
		if(null == tempItem) {
			return true;
		}
		try
		{
			long dateNow = CommonFunc.getDateTimeNow();
			// The phone log entry uses type 1 and the position last stored in the preferences.
			if(m_userPreference != null)
				m_userPreference.addPhoneLogItem(1,tempItem.m_tribeinfo_tribe_id,dateNow,
					m_userPreference.m_cur_longitude,m_userPreference.m_cur_latitude);

			// Updates the row when one already exists for the id and creates it otherwise; both
			// paths stamp the same time and type.
			TribeInfoItemBean temOldItem = m_noticeDatabase.tribeinfo_getByTribeinfoID(tempItem.m_tribeinfo_tribe_id);
			if(null != temOldItem) {
				tempItem.m_update = dateNow;
				tempItem.m_tribeinfo_type = 1;
				m_noticeDatabase.tribeinfo_update(tempItem.m_tribeinfo_tribe_id, tempItem);
			}
			else
			{
				tempItem.m_update = dateNow;
				tempItem.m_tribeinfo_type = 1;
				m_noticeDatabase.tribeinfo_create(tempItem);
			}
			// If any step above throws, the catch skips the dialer as well.
			makeCall(tempItem.m_tribeinfo_tel);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Alias for makePlatformRequest.
	 */
	public synchronized boolean makeAppUpdate(String strUrl) {
		return makePlatformRequest(strUrl);
	}
	
	/**
	 * An empty URL returns false. Anything else is handed to whichever app views that URI, and a
	 * failure to start it is only logged, still returning true.
	 */
	public synchronized boolean makePlatformRequest(String strUrl) {
		try
		{
			if(strUrl == null || strUrl.equals("")) {
				return false;
			}
            Uri uri = Uri.parse(strUrl); 
            Intent it = new Intent(Intent.ACTION_VIEW, uri); 
            startActivity(it); 
		}
		catch(Exception ex)
		{
			Tools.log(ex.toString());
		}
		return true;
	}
	
	/**
	 * Passes the URL to the generic view intent without any handling specific to its scheme.
	 */
	public synchronized boolean makeRTSPRequest(String strUrl) {
		makePlatformRequest(strUrl);
		return true;
	}
	
	/**
	 * Reads from app-private storage. A missing or empty file returns an empty string, and the
	 * content is decoded with the default charset.
	 */
	public String readFromPrivateFile(String file) {
		String data = "";
		try {
			FileInputStream readFile = openFileInput(file);
			int size = readFile.available();
			if(size > 0) {
				byte[] buffer = new byte[size];
				readFile.read(buffer, 0, size);
				data = new String(buffer);
			}
			readFile.close();
		} catch (Exception e) {
		}
		return data;
	}
	
	/**
	 * MODE_PRIVATE replaces any earlier content. Text is encoded with the default charset, and any
	 * error returns false.
	 */
	public boolean writeToPrivateFile(String file, String msg) {
		try (FileOutputStream writeFile = openFileOutput(file,MODE_PRIVATE)) {
			writeFile.write(msg.getBytes());
			writeFile.flush();
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Opens the SMS composer with the recipient and body filled in; it never sends the message
	 * itself.
	 */
	public synchronized boolean makeSendSms(String strPhoneNum, String strContent) {
		try {
			Uri uri = Uri.parse("smsto:" + strPhoneNum);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			it.putExtra("address", strPhoneNum);
			it.putExtra("sms_body", strContent);
			it.setType("vnd.android-dir/mms-sms");
			startActivity(it);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}
	
	public void DisplayToast(String str)
	{
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	
	public void DisplayToast(int resId)
	{
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}
	
    /**
     * Called by the receiver when the service reports a pushed-message change, so list screens can
     * refresh.
     */
    public void sendcastForMsgUpdate(int id, int update_type) {
    	Intent intent = new Intent();  
        intent.setAction("app.gardelia.update_listview");
        intent.putExtra("pushmsgid",id);
        intent.putExtra("update_type",update_type);
        sendBroadcast(intent);
	}
    
    public void sendcastForUpdateEventLocation(int admincode, String lon, String lat) {
    	Intent intent = new Intent();  
        intent.setAction("app.gardelia.update_eventlocation");
        intent.putExtra("admincode",admincode);
        intent.putExtra("lon",lon);
        intent.putExtra("lat",lat);
        sendBroadcast(intent);
	}
    
    public void sendcastForWebviewRefresh() {
    	Intent intent = new Intent();  
        intent.setAction("app.gardelia.webview_refresh");
        sendBroadcast(intent);
	}
    
    public void sendcastForUpdateUserInfo() {
    	Intent intent = new Intent();  
        intent.setAction("app.gardelia.update_userinfo");
        sendBroadcast(intent);
	}
    
    /**
     * Carries 2 (running and logged in), 3 (logged out or exiting) or 4 (logout), as set by the
     * two notify methods above.
     */
    public void sendcastForAppStatus(int nAppStatus) {
    	Intent intent = new Intent();  
        intent.setAction("app.gardelia.appstatus_from_app");
        intent.putExtra("appstatus",nAppStatus);
        sendBroadcast(intent);
	}
    
    /**
     * Sends only while the service has reported status 1, and restricts delivery to this package
     * because the extras include the user name, password and login status.
     */
    public void sendcastForDataUpdate_UserInfo() {
    	if(m_backendServiceStatus != 1) {
    		return;
    	}
    	Intent intent = new Intent();  
        intent.setAction("app.gardelia.dataupdate_from_app");
        // Restricts delivery to this package, so only this app's receivers get the extras.
        intent.setPackage(getPackageName());
        intent.putExtra("dataupdatetype",1);
        intent.putExtra("USERNAME",m_userPreference.m_username);
        intent.putExtra("NICKNAME",m_userPreference.m_nickname);
        intent.putExtra("USERID",m_userPreference.m_userid);
        intent.putExtra("PASSWORD",m_userPreference.m_password);
        intent.putExtra("USERNAME_TAKEN",m_userPreference.m_username_taken);
        intent.putExtra("PASSWORD_TAKEN",m_userPreference.m_password_taken);
        intent.putExtra("LOGINSTATUS",m_userPreference.m_login_status);
        sendBroadcast(intent);
	}
    
    /**
     * Update type 5 carries only the login status.
     */
    public void sendcastForDataUpdate_LoginStatus() {
    	if(m_backendServiceStatus != 1) {
    		return;
    	}
    	Intent intent = new Intent();  
        intent.setAction("app.gardelia.dataupdate_from_app");
        intent.putExtra("dataupdatetype",5);
        intent.putExtra("LOGINSTATUS",m_userPreference.m_login_status);
        sendBroadcast(intent);
	}
    
    public void sendcastForDataUpdate_MessageNotify(int nType) {
    	if(m_backendServiceStatus != 1) {
    		return;
    	}
    	Intent intent = new Intent();  
        intent.setAction("app.gardelia.dataupdate_from_app");
        intent.putExtra("dataupdatetype",6);
        intent.putExtra("MESSAGENOTIFY",nType);
        sendBroadcast(intent);
	}
    
    public void sendcastForDataUpdate_GPS() {
    	if(m_backendServiceStatus != 1) {
    		return;
    	}
    	Intent intent = new Intent();  
        intent.setAction("app.gardelia.dataupdate_from_app");
        intent.setPackage(getPackageName());
        intent.putExtra("dataupdatetype",2);
        intent.putExtra("DISCURRENTACY",m_userPreference.m_cur_accuracy);
        intent.putExtra("DISCURRENTLON",m_userPreference.m_cur_longitude);
        intent.putExtra("DISCURRENTLAT",m_userPreference.m_cur_latitude);
        sendBroadcast(intent);
	}
    
    /**
     * Not gated on the service status. It uses the action this activity's own receiver listens
     * for, so case 1 there re-applies and saves these values too.
     */
    public void sendcastForDataUpdate_Location() {
    	Intent intent = new Intent();  
        intent.setAction("app.gardelia.dataupdate_from_service");
        intent.setPackage(getPackageName());
        intent.putExtra("dataupdatetype",1);
        intent.putExtra("CELLID",m_userPreference.m_nCellID);
        intent.putExtra("LAC",m_userPreference.m_nLAC);
        intent.putExtra("MNC",m_userPreference.m_strMNC);
        intent.putExtra("MCC",m_userPreference.m_strMCC);
        intent.putExtra("WIFI",m_userPreference.m_strWifi);
        intent.putExtra("DISCURRENTACY",m_userPreference.m_cur_accuracy);
        intent.putExtra("DISCURRENTLON",m_userPreference.m_cur_longitude);
        intent.putExtra("DISCURRENTLAT",m_userPreference.m_cur_latitude);
        sendBroadcast(intent);
	}
    
    public void sendcastForStartUpload() {
    	if(m_backendServiceStatus != 1) {
    		return;
    	}
    	Intent intent = new Intent();  
        intent.setAction("app.gardelia.startupload_from_app");
        sendBroadcast(intent);
	}
    
    /**
     * Registered dynamically in onCreate, so it runs on the main thread. It mirrors service-side
     * data into m_userPreference.
     */
    private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	try
        	{
	            String action = intent.getAction();
	            if ("app.gardelia.dataupdate_from_service".equals(action)) {
	            	// Only update type 1 is handled; -1 (missing) and other types fall to default.
	            	int dataupdatetype = intent.getIntExtra("dataupdatetype",-1);
	            	switch(dataupdatetype) {
	            	case 1: {
	            			// Cell id and area code default to 0 when the extras are missing,
	            			// while the string fields are replaced only when present.
	            			m_userPreference.m_nCellID = intent.getIntExtra("CELLID",0);
							m_userPreference.m_nLAC = intent.getIntExtra("LAC",0);
							String strTemp = intent.getStringExtra("MNC");
							if(strTemp != null) {
								m_userPreference.m_strMNC = strTemp;
							}
							strTemp = intent.getStringExtra("MCC");
							if(strTemp != null) {
								m_userPreference.m_strMCC = strTemp;
							}
							strTemp = intent.getStringExtra("WIFI");
							if(strTemp != null) {
								m_userPreference.m_strWifi = strTemp;
							}
							try
							{
								// Compares the incoming accuracy with the stored one. For example,
								// incoming "50" against stored "20" hits the break, which leaves
								// the whole case, so longitude, latitude and the three saved keys
								// are left untouched. Incoming "10" is taken.
								strTemp = intent.getStringExtra("DISCURRENTACY");
								if(strTemp != null) {
									float v1 = CommonFunc.getFloatValue(strTemp);
									float v2 = CommonFunc.getFloatValue(m_userPreference.m_cur_accuracy);
									// a less accurate fix leaves the stored position unchanged
									if(v1 >= v2 && v1 > 0.0 && v2 > 0.0) {
										// Reached only when both accuracies are above zero; if
										// either is not positive, the new fix is always taken.
										break;
									}
									m_userPreference.m_cur_accuracy = strTemp;
								}
							}
							catch(Exception ex)
							{
								ex.printStackTrace();
							}
							// Empty coordinates are ignored. The current and "now" coordinates are
							// kept equal.
							strTemp = intent.getStringExtra("DISCURRENTLON");
							if(strTemp != null && !strTemp.equals("")) {
								m_userPreference.m_cur_longitude = strTemp;
								m_userPreference.m_now_longitude = m_userPreference.m_cur_longitude;
							}
							strTemp = intent.getStringExtra("DISCURRENTLAT");
							if(strTemp != null && !strTemp.equals("")) {
								m_userPreference.m_cur_latitude = strTemp;
								m_userPreference.m_now_latitude = m_userPreference.m_cur_latitude;
							}
							// Persists the accepted fix so it is available after a restart.
							SystemInfo.saveConfigKeyInfo(context,"DISCURRENTACY",m_userPreference.m_cur_accuracy);
							SystemInfo.saveConfigKeyInfo(context,"DISCURRENTLON",m_userPreference.m_cur_longitude);
							SystemInfo.saveConfigKeyInfo(context,"DISCURRENTLAT",m_userPreference.m_cur_latitude);
	            		}
	            		break;
	            	default:
	            		break;
	            	}
	            }
	            else if("app.gardelia.msgupdate_from_service".equals(action)) {
	            	// Relays the service's update to in-app listeners with the same id and type;
	            	// -1 stands for a missing extra.
	            	int pushmsgid = intent.getIntExtra("pushmsgid",-1);
	            	int update_type = intent.getIntExtra("update_type",-1);
	            	sendcastForMsgUpdate(pushmsgid, update_type);
	            }
	            else if("app.gardelia.servicestatus_from_service".equals(action)) {
	            	// Only 1 and 2 change the status; any other value leaves it as it is.
	            	int appstatus = intent.getIntExtra("appstatus",-1);
	            	if(appstatus == 1) {
	            		m_backendServiceStatus = 1;
	            	}
	            	else if(appstatus == 2) {
	            		m_backendServiceStatus = 2;
	            	}
	            }
        	}
        	catch(Exception ex) {
        		ex.printStackTrace();
        	}
        }
    };

    /**
     * Must run before the service's broadcasts are expected.
     */
    public void RegistBroadcastListener() {
    	IntentFilter filter = new IntentFilter();
		filter.addAction("app.gardelia.dataupdate_from_service");
		filter.addAction("app.gardelia.msgupdate_from_service");
		filter.addAction("app.gardelia.servicestatus_from_service");
		// onlinestatus_from_service is in the filter but has no branch in onReceive, so it is
		// received and ignored.
		filter.addAction("app.gardelia.onlinestatus_from_service");
		this.registerReceiver(m_boradcastReceiver, filter);
    }
	
	public void changeLocalLanguage() {
	}

	/**
	 * Reads the locale from the current resource configuration; startApp stores its toString form.
	 */
	public Locale getLocalLanguage() {
		Resources resources = this.getResources();
		Configuration config = resources.getConfiguration();
		return config.locale;
	}
	
	public void loadStringFromResource(Resources resInst) {
	}
	
	/**
	 * Request code 2. The result arrives in onActivityResult, whose switch has only a default
	 * branch.
	 */
	public void selectPhotoFromGallery() {
		try {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(intent,"Select Picture"), 2);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Request code 1. The camera writes the full image to the file named by EXTRA_OUTPUT.
	 */
	public void selectPhotoFromCamera() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Deletes the previous capture target before a new name is chosen, so only the latest
			// photo file stays.
			CommonFunc.deleteFile(m_strFilename);
			m_strFilename = m_userPreference.getPhotoFileName();
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(m_strFilename)));
			startActivityForResult(intent,1);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Calls super first so the embedded tab activities still get their results.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// Cancelled or failed picks end here.
			if (resultCode != RESULT_OK)  return; 
			switch (requestCode) {
			default:
				break;
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Confirms tag edits sent by checkUserInfo. Each tag the server lists as added or deleted is
	 * removed from the matching pending list, which is then saved again. For example, pending
	 * [red, blue] with red confirmed is saved as "[blue]". A missing statuscode throws and gives
	 * false.
	 */
	public boolean parseResponseConfigInfo(String json) {
		boolean bOk = false;
		try {
			if(json == null || json.equals("")) {
				return false;
			}
			JSONObject jsonObject = new JSONObject(json);
			String strStatus = jsonObject.getString("statuscode");
			int nRetCode = CommonFunc.getIntValue(strStatus);
			// Only a full-success code clears pending tags; other codes leave both lists as they
			// were.
			if(nRetCode == ConstantDef.SERVERCODE_ALL_OK) {
				JSONArray itemList = CommonFunc.getNodeJSonArray(jsonObject,"mytag_list_add");
				ArrayList<String> listTagTemp = null;
				String strValue = "";
				String strTempValue = "";
				if(itemList != null) {
					// The lists are saved in ArrayList.toString form, which arrayStringToArrayList
					// reads back here.
					strTempValue = SystemInfo.getConfigKeyInfo(this, "person_mytag_newvalue");
					listTagTemp = CommonFunc.arrayStringToArrayList(strTempValue);
					for(int i=0;i < itemList.length();i++) {
		   	     		JSONObject itemTag = (JSONObject)itemList.get(i);
						strValue = CommonFunc.getNodeJSonValue(itemTag,"tagname");
						if(strValue != null) {
							listTagTemp.remove(strValue);
						}
					}
					// Saved back even if nothing matched, so the stored value is rewritten every
					// time.
					SystemInfo.saveConfigKeyInfo(this, "person_mytag_newvalue",listTagTemp.toString());
				}
				itemList = CommonFunc.getNodeJSonArray(jsonObject,"mytag_list_delete");
				if(itemList != null) {
					strTempValue = SystemInfo.getConfigKeyInfo(this, "person_mytag_delvalue");
					listTagTemp = CommonFunc.arrayStringToArrayList(strTempValue);
					for(int i=0;i < itemList.length();i++) {
		   	     		JSONObject itemTag = (JSONObject)itemList.get(i);
						strValue = CommonFunc.getNodeJSonValue(itemTag,"tagname");
						if(strValue != null) {
							listTagTemp.remove(strValue);
						}
					}
					SystemInfo.saveConfigKeyInfo(this, "person_mytag_delvalue",listTagTemp.toString());
				}
			}
			bOk = true;
		} catch (Exception e) {
			e.printStackTrace();
			bOk = false;
		}
		return bOk;
	}
	
	/**
	 * On full success the "call" value is cleared, so checkPhoneDataInfo stops adding it to later
	 * requests.
	 */
	public boolean parseResponseUpdatePhoneInfo(String json) {
		boolean bOk = false;
		try {
			if(json == null || json.equals("")) {
				return false;
			}
			JSONObject jsonObject = new JSONObject(json);
			String strStatus = jsonObject.getString("statuscode");
			int nRetCode = CommonFunc.getIntValue(strStatus);
			if(nRetCode == ConstantDef.SERVERCODE_ALL_OK) {
				// An empty value is what checkPhoneDataInfo treats as nothing left to send.
				SystemInfo.saveConfigKeyInfo(this, "call","");
			}
			bOk = true;
		} catch (Exception e) {
			e.printStackTrace();
			bOk = false;
		}
		return bOk;
	}
	
	/**
	 * Returns true once the body parses and has a statuscode; false when it is empty, when it is
	 * invalid JSON or when statuscode is missing.
	 */
	public boolean parseResponseUpdateReport(String json) {
		boolean bOk = false;
		try {
			if(json == null || json.equals("")) {
				return false;
			}
			JSONObject jsonObject = new JSONObject(json);
			String strStatus = jsonObject.getString("statuscode");
			int nRetCode = CommonFunc.getIntValue(strStatus);
			bOk = true;
		} catch (Exception e) {
			e.printStackTrace();
			bOk = false;
		}
		return bOk;
	}
	
	/**
	 * Same checks as parseResponseUpdateReport, for the brand report reply.
	 */
	public boolean parseResponseUpdateReport_Brand(String json) {
		boolean bOk = false;
		try {
			if(json == null || json.equals("")) {
				return false;
			}
			JSONObject jsonObject = new JSONObject(json);
			String strStatus = jsonObject.getString("statuscode");
			int nRetCode = CommonFunc.getIntValue(strStatus);
			bOk = true;
		} catch (Exception e) {
			e.printStackTrace();
			bOk = false;
		}
		return bOk;
	}
	
	/**
	 * Same checks as parseResponseUpdateReport, for the shop report reply.
	 */
	public boolean parseResponseUpdateReport_Shop(String json) {
		boolean bOk = false;
		try {
			if(json == null || json.equals("")) {
				return false;
			}
			JSONObject jsonObject = new JSONObject(json);
			String strStatus = jsonObject.getString("statuscode");
			int nRetCode = CommonFunc.getIntValue(strStatus);
			bOk = true;
		} catch (Exception e) {
			e.printStackTrace();
			bOk = false;
		}
		return bOk;
	}
	
	/**
	 * Returns true once the body parses with a statuscode; on full success it also requires
	 * "friid", whose absence throws and gives false.
	 */
	public boolean parseResponseDeleteFriend(String json) {
		boolean bOk = false;
		try {
			if(json == null || json.equals("")) {
				return false;
			}
			JSONObject jsonObject = new JSONObject(json);
			String strValue = jsonObject.getString("statuscode");
			int nRetCode = CommonFunc.getIntValue(strValue);
			if(nRetCode == ConstantDef.SERVERCODE_ALL_OK) {
				strValue = jsonObject.getString("friid");
			}
			bOk = true;
		} catch (Exception e) {
			e.printStackTrace();
			bOk = false;
		}
		return bOk;
	}
	
	/**
	 * Same rule as parseResponseDeleteFriend, with "tribeid" required on full success.
	 */
	public boolean parseResponseDeleteMessage(String json) {
		boolean bOk = false;
		try {
			if(json == null || json.equals("")) {
				return false;
			}
			JSONObject jsonObject = new JSONObject(json);
			String strValue = jsonObject.getString("statuscode");
			int nRetCode = CommonFunc.getIntValue(strValue);
			if(nRetCode == ConstantDef.SERVERCODE_ALL_OK) {
				strValue = jsonObject.getString("tribeid");
			}
			bOk = true;
		} catch (Exception e) {
			e.printStackTrace();
			bOk = false;
		}
		return bOk;
	}
	
	/**
	 * Adds the pending tag additions and deletions from local config to the outgoing JSON. Each
	 * tag becomes an object with value, an empty id and the flag "private". Always returns an
	 * empty string.
	 */
	public String checkUserInfo(JSONObject holder) {
		String strError = "";
		try {
			String strTempValue = SystemInfo.getConfigKeyInfo(this, "person_mytag_newvalue");
			ArrayList<String> listTagNew = CommonFunc.arrayStringToArrayList(strTempValue);
			ArrayList<String> listTagDel = CommonFunc.arrayStringToArrayList(SystemInfo.getConfigKeyInfo(this, "person_mytag_delvalue"));
			// An empty pending list leaves its key out of the holder entirely.
			if (listTagNew != null && listTagNew.size() > 0) {
				JSONArray arrayCell = new JSONArray();
				int size = listTagNew.size();
				for(int i=0;i < size;i++) {
					String strName = listTagNew.get(i);
					String strId = "";
					JSONObject dataCell = new JSONObject();
					dataCell.put("value", strName);
					dataCell.put("id", strId);
					dataCell.put("flag", "private");
					arrayCell.put(dataCell);
				}
				holder.put("person_mytag_id", arrayCell);
			}
			// Deletions go under person_mytag_delete, the counterpart that parseResponseConfigInfo
			// later prunes.
			if (listTagDel != null && listTagDel.size() > 0) {
				JSONArray arrayCell = new JSONArray();
				int size = listTagDel.size();
				for(int i=0;i < size;i++) {
					String strName = listTagDel.get(i);
					String strId = "";
					JSONObject dataCell = new JSONObject();
					dataCell.put("value", strName);
					dataCell.put("id", strId);
					dataCell.put("flag", "private");
					arrayCell.put(dataCell);
				}
				holder.put("person_mytag_delete", arrayCell);
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return strError;
	}
	
	/**
	 * Wraps the stored "call" value, when non-empty, in a one-element array under the same key;
	 * parseResponseUpdatePhoneInfo clears it after a successful upload.
	 */
	public String checkPhoneDataInfo(JSONObject holder) {
		String strError = "";
		try {
			String strTempValue = SystemInfo.getConfigKeyInfo(this, "call");
			if (strTempValue != null && !strTempValue.equals("")) {
				JSONArray arrayCell = new JSONArray();
				String strName = strTempValue;
				String strId = "";
				JSONObject dataCell = new JSONObject();
				dataCell.put("value", strName);
				dataCell.put("id", strId);
				dataCell.put("flag", "private");
				arrayCell.put(dataCell);
				holder.put("call", arrayCell);
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return strError;
	}
	
	/**
	 * Post-increment: returns the current value and then advances it, so successive calls give 1,
	 * 2, 3 and so on.
	 */
	public static int GetSequenceId() {
		return TuiTuiMainActivity.m_sequenceId++;
	}
	
	/**
	 * Ignores null or empty input, so replies without a server_baseurl keep the current root.
	 */
	public static void SET_SERVICE_BASEURL_TUITUI_ROOT(String url) {
		if(url == null || url.equals("")) return;
		if(!ConstantDef.SERVICE_BASEURL_TUITUI_ROOT.equals(url))
			ConstantDef.SERVICE_BASEURL_TUITUI_ROOT = url;
	}
	
	/**
	 * Swaps between ROOT1 and ROOT2; any other current value, such as ROOT3, is left unchanged.
	 */
	public static void CHANGE_SERVICE_BASEURL_TUITUI_ROOT() {
		if(ConstantDef.SERVICE_BASEURL_TUITUI_ROOT.equals(ConstantDef.SERVICE_BASEURL_TUITUI_ROOT1))
			ConstantDef.SERVICE_BASEURL_TUITUI_ROOT = ConstantDef.SERVICE_BASEURL_TUITUI_ROOT2;
		else if(ConstantDef.SERVICE_BASEURL_TUITUI_ROOT.equals(ConstantDef.SERVICE_BASEURL_TUITUI_ROOT2))
			ConstantDef.SERVICE_BASEURL_TUITUI_ROOT = ConstantDef.SERVICE_BASEURL_TUITUI_ROOT1;
	}
	
	/**
	 * With bReload false and a list already loaded, it does nothing and returns false. Otherwise
	 * the list is rebuilt from the comma-separated file; when the preferences are null, a null
	 * string is passed to stringToList.
	 */
	public boolean historyListLoad(boolean bReload) {
		boolean bOk = false;
		try {
			// Lets callers ask for a load only if nothing has been loaded yet.
			if(bReload == false && m_listHistory != null) {
				return false;
			}
			if(m_listHistory != null) {
				m_listHistory.clear();
				m_listHistory = null;
			}
			String strContent = null;
			if(m_userPreference != null) { 
				strContent = m_userPreference.getStringDataFromLocalFile("history_list_search.txt");
			}
			m_listHistory = CommonFunc.stringToList(strContent,",");
			bOk = true;
		}
		catch(Exception ex) {
			bOk = false;
			ex.printStackTrace();
		}
		return bOk;
	}
	
	/**
	 * Returns the shared list itself rather than a copy, so a caller's changes alter the history;
	 * when nothing is loaded, it returns a new empty list.
	 */
	public ArrayList<String> historyListGet() {
		ArrayList<String> temp = new ArrayList<String>();
		try {
			if(m_listHistory != null) {
				temp = m_listHistory;
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return temp;
	}
	
	/**
	 * Keeps the newest key first with no duplicates. For example, [b, a, c] plus "c" becomes [c,
	 * b, a]; adding "b" to [b, a] returns false and writes nothing. Null or empty keys are
	 * rejected.
	 */
	public boolean historyListAdd(String strKey) {
		boolean bOk = false;
		try {
			if(strKey == null || strKey.equals("")) {
				return false;
			}
			if(m_listHistory == null) {
				m_listHistory = new ArrayList<String>();
			}
			String strTemp = "";
			int size = m_listHistory.size();
			int i = 0;
			// Stops at the first match, which is enough because the list never holds duplicates.
			while(i < size) {
				strTemp = m_listHistory.get(i);
				if(strTemp.equals(strKey)) {
					// A key already at the front needs no change and no file write.
					if(i == 0) {
						return false;
					}
					else
					{
						m_listHistory.remove(i);
						break;
					}
				}
				i++;
			}
			// The whole list is rewritten to file after each successful add; the shown code sets
			// no size limit.
			m_listHistory.add(0,strKey);
			String strContent = CommonFunc.listToString(m_listHistory,",");
			if(m_userPreference != null) { 
				m_userPreference.writeStringDataToLocalFile(strContent,"history_list_search.txt");
			}
			bOk = true;
		}
		catch(Exception ex) {
			bOk = false;
			ex.printStackTrace();
		}
		return bOk;
	}
	
	/**
	 * Returns false when no list has been loaded yet. Otherwise it empties the in-memory list and
	 * writes an empty file.
	 */
	public boolean historyListClear() {
		boolean bOk = false;
		try {
			if(m_listHistory == null) {
				return false;
			}
			m_listHistory.clear();
			if(m_userPreference != null) { 
				m_userPreference.writeStringDataToLocalFile("","history_list_search.txt");
			}
			bOk = true;
		}
		catch(Exception ex) {
			bOk = false;
			ex.printStackTrace();
		}
		return bOk;
	}
	
	/**
	 * Shows the saved fave_update_num count as a badge on the fave tab. Returns false if the badge
	 * view is missing or the update throws.
	 */
	public boolean showFaveUpdateTips() {
		boolean bOk = false;
		try {
			TextView textTips = (TextView)findViewById(R.id.main_fave_notification);
			if(textTips == null) {
				return false;
			}
			int nUpdateNum = SystemInfo.getConfigKeyInfoInt(this, "fave_update_num");
			// A count above zero shows the number; zero or less hides the badge with INVISIBLE, so
			// its space in the layout is kept.
			if(nUpdateNum > 0) {
				textTips.setVisibility(View.VISIBLE);
				textTips.setText(String.valueOf(nUpdateNum));
			}
			else
			{
				textTips.setVisibility(View.INVISIBLE);
				textTips.setText("");
			}
			bOk = true;
		}
		catch(Exception ex) {
			bOk = false;
			ex.printStackTrace();
		}
		return bOk;
	}
}
