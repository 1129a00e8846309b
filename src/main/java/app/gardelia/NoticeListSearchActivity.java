/*
 * Shows a two-column grid of categories and opens a search or category screen from it. On creation
 * the list comes from a cached local file or, failing that, a bundled asset, and a network fetch
 * follows unless one already succeeded in this process (the static UserConfigPreferences.m_CateGet
 * flag). Every list, local or fetched, goes through xmlProcessJingPinSearch. It replaces
 * m_fenlei_json only when the content_sign changes and then posts a message to m_myHandler, which
 * rebuilds the grid. Touching a grid cell opens the category screen with that entry's zhuti_id.
 * The text field and the microphone button open the search screen with inputtype 2 or 1.
 */
package app.gardelia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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

import java.io.DataInputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeListSearchActivity extends Activity implements ResponseProcessor, View.OnTouchListener {
	protected NoticeListSearchActivity m_this = null;
	public boolean m_isPopup = false;
	public boolean m_touchStart = false;

	private LinearLayout m_parent_container;
	/**
	 * One inflated row layout per two categories; item i lives in row i/2, so this list must be
	 * rebuilt together with m_parent_container.
	 */
	private ArrayList<LinearLayout> m_parent_row_list;
	private int m_parent_row = 0;
	/**
	 * Index of a clicked category, where -1 means none; onTouch sets it back to -1 on every
	 * ACTION_UP.
	 */
	private int m_parent_click = -1;
	private JSONArray m_fenlei_json;
	private ScrollView mScrollView = null;
	String m_strSearchTag = ""; // 搜索关键词
	/**
	 * Stops a second category request while one is pending; set in loadDataSource, cleared when
	 * the matching response arrives or when building the request throws.
	 */
	private boolean mLoadingTuiJian = false;
	public ImageLoader m_imageLoader = null;
	static final int DATE_DIALOG_ID = 1;

	public SpeechRecognizer mIat = null; //语音识别器
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(ISpeechModule module, int code) {

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_this = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// The screen size goes into static ConstantDef fields, and the window turns fullscreen
		// when the height is below the low-density threshold.
		ConstantDef.SCREENWIDTH = display.getWidth();
		ConstantDef.SCREENHEIGHT = display.getHeight();
		if ( ConstantDef.SCREENHEIGHT<ConstantDef.SCREENHEIGHT_LDPI ) {
			getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
		}
		setContentView(R.layout.notice_search_listview);

		RegistBroadcastListener();

		mScrollView = (ScrollView) findViewById(R.id.content_scrollview);

		m_parent_row = 0;
		m_parent_click = -1;

		m_textNoticeBody = (TextView)findViewById(R.id.textNoticeBody);
		m_textNoticeBody.setOnClickListener( m_textInputClick );

		m_btnTalkStart = (ImageButton)findViewById(R.id.btnTalkStart);
		m_btnTalkStart.setOnTouchListener(m_btnTalkStartClick);

		m_imageLoader = new ImageLoader(this);

		m_parent_container = (LinearLayout) findViewById(R.id.layout_fenlei_container);
		m_parent_row_list = new ArrayList<LinearLayout>();

		// The local data is parsed first, so the grid can be built from the cache before any
		// network reply. At most one request starts here: the call below needs m_CateGet false,
		// and the one inside the local load needs it true.
		loadDataSourceFromLocalFile(false);
		// Ensures later length() and lookups work even when neither the cache nor the asset gave a
		// list.
		if (m_fenlei_json == null) {
			m_fenlei_json = new JSONArray();
		}
		if ( !UserConfigPreferences.m_CateGet ) {
			loadDataSource(0);
		}

		//初始化识别对象
		SpeechUtility.getUtility(this).setAppid("YOUR_XUNFEI_APPID");
		// Created once per activity and released through freeResource from onDestroy.
		mIat = new SpeechRecognizer(this, mInitListener);
	}

	//切换分类对应的商品布局
	public void showFenLeiParentView() {
		try {
			// Old rows and their list are cleared before reloading, so rows never pile up; pending
			// image loads are cancelled and the cache emptied before the new covers are requested.
			m_parent_container.removeAllViews();
			m_parent_row_list.clear();
			try {
				if (m_imageLoader != null) {
					m_imageLoader.cancelRequest();
					m_imageLoader.clearCache();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			loadFenLeiParentView(); // 加载图片
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	//加载商品布局
	public void loadFenLeiParentView() {
		try {
			// One row per two items, rounded up; e.g. 5 categories give ceil(2.5) = 3 rows.
			m_parent_row = (int) Math.ceil( ((double)m_fenlei_json.length())/2 );

			for ( int i = 0; i < m_parent_row; i++ ) {
				LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.fenlei_container_cate, null);
				m_parent_row_list.add(itemLayout);
				m_parent_container.addView(itemLayout);
			}

			int parent_count = m_fenlei_json.length();
			int row_index = -1;
			for ( int i = 0; i < parent_count; i++ ) {
				// Row is i/2 and slot is i%2; e.g. i = 3 lands in row 1, right-hand slot.
				row_index = (int) Math.floor( ((double)i)/2 );
				LinearLayout parentLayout = m_parent_row_list.get(row_index);
				JSONObject tempJson = (JSONObject) m_fenlei_json.get(i);

				ImageButton fenleiButton = null;
				TextView fenleiText = null;
				int pos_index = i % 2;
				if ( pos_index == 0 ) {
					fenleiButton = (ImageButton) parentLayout.findViewById(R.id.layout_fenlei_image_0);
					fenleiText = (TextView) parentLayout.findViewById(R.id.layout_fenlei_name_0);
				} else {
					fenleiButton = (ImageButton) parentLayout.findViewById(R.id.layout_fenlei_image_1);
					fenleiText = (TextView) parentLayout.findViewById(R.id.layout_fenlei_name_1);
				}
				// The item index under tag_group is what onTouch reads to find the JSON entry for
				// the touched cell.
				fenleiButton.setTag(R.id.tag_group, i);
				fenleiButton.setOnTouchListener(this);
				fenleiText.setTag(R.id.tag_group, i);
				fenleiText.setOnTouchListener(this);

				String strTemp = CommonFunc.getNodeJSonValue(tempJson, "cover_url");
				// A cover is loaded only for URLs with the expected protocol prefix; otherwise the
				// button keeps the image from its layout.
				if ((strTemp != null) && strTemp.startsWith(ConstantDef.PROTOCOL_WAXP_HTTP)) {
					fenleiButton.setTag(strTemp); // 以图片的URL为TAG
					m_imageLoader.DisplayImage(strTemp, this, fenleiButton);
				}

				String strName = CommonFunc.getNodeJSonValue(tempJson, "zhuti_name");
				fenleiText.setText(strName);
			}

			// Hides the unused slots of the last row; e.g. 5 items give nMaxSize 6, so i = 5 hides
			// the right slot of row 2. INVISIBLE keeps its space, so the lone cell keeps its
			// width.
			int nMaxSize = m_parent_row*2;
			for ( int i = parent_count; i < nMaxSize; i++ ) {
				row_index = (int) Math.floor( ((double)i)/2 );
				LinearLayout parentLayout = m_parent_row_list.get(row_index);

				LinearLayout tempChild = null;
				int pos_index = i % 2;
				if ( pos_index == 0 ) { // 第一个
					tempChild = (LinearLayout) parentLayout.findViewById(R.id.layout_fenlei_0);
				} else {
					tempChild = (LinearLayout) parentLayout.findViewById(R.id.layout_fenlei_1);
				}
				if ( tempChild != null ) {
					tempChild.setVisibility(View.INVISIBLE);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			Object tempTag = v.getTag(R.id.tag_group);
			int tag = CommonFunc.getIntValue(tempTag.toString());
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (m_touchStart) {
					m_touchStart = false;
					v.setPressed(false);
				}

				// m_parent_click is always -1 when this runs, so in practice any valid tag goes on
				// to open its category.
				if (tag == m_parent_click) {
					m_parent_click = -1;
				} else {
					m_parent_click = -1;

					// 跳转到分类界面
					if ((tag < 0) || (tag > m_fenlei_json.length())) {
						// 跳转参数有问题
					} else {
						// Looks up the entry by the index stored on the view and passes its
						// zhuti_id, with an empty title, to the category screen.
						JSONObject tempObj = CommonFunc.getNodeJSonItem(m_fenlei_json, tag);
						if (tempObj != null) {
							String strZhuTiId = CommonFunc.getNodeJSonValue(tempObj, "zhuti_id");
							// 传入参数主题
							// 切换到商品浏览页面
							Intent tempIntent = new Intent();
							tempIntent.putExtra("title", "");
							tempIntent.putExtra("zhuti_id", strZhuTiId);
							tempIntent.setClass(this, NoticeListSearchCateActivity.class);
							startActivity(tempIntent);

							m_parent_click = -1;
						}
					}
				}
			} else {
				try {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						m_touchStart = true;
						v.setPressed(true);
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					} else if (m_touchStart) { // 离开了控件，变回正常显示状态
						m_touchStart = false;
						v.setPressed(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}

	//点击输入框，进入文字搜索页
    View.OnClickListener m_textInputClick = new View.OnClickListener() {
		// Opens the search screen for typed input (inputtype 2); the microphone path sends the
		// same extras with inputtype 1.
		public void onClick(View v) {
			try {
				Intent intent = new Intent();
				intent.putExtra("from", "action_brand_searchtag");
				intent.putExtra("title", "");
				intent.putExtra("searchtag", "");
				intent.putExtra("centertype", 0);
				intent.putExtra("cid", "");
				intent.putExtra("beizhu", "");
				intent.putExtra("isaudio", 1);
				intent.putExtra("inputtype", 2);
				intent.setClass(NoticeListSearchActivity.this, NoticeListGouWuSearchOkActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}    	
    };

	private TextView m_textNoticeBody;
	private ImageButton m_btnTalkStart;
    View.OnTouchListener m_btnTalkStartClick = new View.OnTouchListener() {

		// Runs only on ACTION_UP and only when UserConfigPreferences.checkXunFeiSpeech reports
		// true for this activity. A notice dialog comes first while the stored "xunfei_tips" value
		// is 0 or less.
		public boolean onTouch(View v, MotionEvent event) {
			try {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setPressed(false);

					boolean bRet = UserConfigPreferences.checkXunFeiSpeech(NoticeListSearchActivity.this);
					if ( bRet ) {
						int nValue = SystemInfo.getConfigKeyInfoInt(TuiTuiMainActivity.getInstance(), "xunfei_tips");
						if ( nValue <=0 ) { // 提示
							new AlertDialog.Builder(NoticeListSearchActivity.this)
						    .setTitle(R.string.STRING_DIALOG_TITLE_TIPS)
						    .setMessage(R.string.STRING_XUNFEI_TECH_TIPS)
						    .setPositiveButton(R.string.STRING_BUTTON_OK,
						            new DialogInterface.OnClickListener() {
						                public void onClick(DialogInterface dialog, int whichButton) {
										try {
											// The value is saved as 1 only from the OK button, so
											// the notice shows until it is confirmed once.
											// Cancelling the dialog leaves it at 0 and opens
											// nothing.
											SystemInfo.saveConfigKeyInfo(TuiTuiMainActivity.getInstance(), "xunfei_tips", 1);
											// 切换到语音输入页
											Intent intent = new Intent();
											intent.putExtra("from", "action_brand_searchtag");
											intent.putExtra("title", "");
											intent.putExtra("searchtag", "");
											intent.putExtra("centertype", 0);
											intent.putExtra("cid", "");
											intent.putExtra("beizhu", "");
											intent.putExtra("isaudio", 1);
											intent.putExtra("inputtype", 1);
											intent.setClass(NoticeListSearchActivity.this, NoticeListGouWuSearchOkActivity.class);
											startActivity(intent);
										} catch (Exception ex) {
											ex.printStackTrace();
										}
						                }
						            } ).show();
						} else {
							// 切换到语音输入页
							Intent intent = new Intent();
							intent.putExtra("from", "action_brand_searchtag");
							intent.putExtra("title", "");
							intent.putExtra("searchtag", "");
							intent.putExtra("centertype", 0);
							intent.putExtra("cid", "");
							intent.putExtra("beizhu", "");
							intent.putExtra("isaudio", 1);
							intent.putExtra("inputtype", 1);
							intent.setClass(NoticeListSearchActivity.this, NoticeListGouWuSearchOkActivity.class);
							startActivity(intent);
						}
					}
				} else {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						v.setPressed(true);
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					} else {
						v.setPressed(false);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			// Consuming every event keeps this listener in sole control of the button's pressed
			// look.
			return true; // 不在处理点击事件
		}
    	
    };

	//TEXT控件特别处理
    View.OnTouchListener m_textTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Marks a popup as open and returns false so the view still handles the touch
			// normally; onKeyUp reads the flag to decide what Back does.
			m_isPopup = true;
			return false;
		}
    };
	public Handler m_myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// Posted by xmlProcessJingPinSearch with arg2 holding the number of newly adopted
				// categories. The grid is rebuilt only when that number is positive, so an
				// unchanged content_sign keeps the current grid.
				case 4137: { // 分类数据解析完成
					int nTotal = msg.arg2;
					if (nTotal > 0) {
						showFenLeiParentView();
					}
				}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Registered for the update_userinfo action in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				"app.gardelia.update_userinfo".equals(action);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back is consumed on key-down so that onKeyUp alone decides what it does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, msg);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With no user preference object, Back is consumed. Otherwise an open popup flag is
			// cleared and Back consumed, or false is returned without calling the default
			// handling.
			if (TuiTuiMainActivity.m_userPreference != null) {
				if (m_isPopup == true) { // 优先处理菜单栏目
					m_isPopup = false;
				} else {
					return false;
				}
			}
			return true;
		} else {
			return super.onKeyUp(keyCode, msg);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Clears the shared tab-change flag each time this screen is paused.
			if (TuiTuiMainActivity.m_isTabChanged) {
				TuiTuiMainActivity.m_isTabChanged = false;

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void freeResource() {
		// Releases the speech recognizer created in onCreate; called from onDestroy.
		mIat.destory();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Exceptions are ignored here, for example when the receiver is no longer registered.
			unregisterReceiver(m_boradcastReceiver);
		} catch (Exception e) {
		}
		freeResource();
		try {
			if (m_imageLoader != null) {
				// 退出之前需要处理的事项
				m_imageLoader.stopThread();
				m_imageLoader.cancelRequest();
				m_imageLoader.clearCache();
				m_imageLoader = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	public void DisplayToast(int strId) {
		Toast.makeText(this, strId, Toast.LENGTH_SHORT).show();
	}

	public void RegistBroadcastListener() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("app.gardelia.update_userinfo");
		registerReceiver(m_boradcastReceiver, filter);
	}

	private void loadDataSource(int fenleiid) {
		try {
			if (mLoadingTuiJian) {
				// 正在加载，直接返回了
			} else {
				mLoadingTuiJian = true;

				UserConfigPreferences tempUserConfig = TuiTuiMainActivity.getUserPreference(this);

				// Builds a first-page query: empty lastid and lastrequesttime, app_pindao_id 1 and
				// page_no 0.
				String strUrl = ConstantDef.SERVICE_BASEURL_TUITUI_ROOT + ConstantDef.SERVICE_TUITUI_GOUWU_CATE_URL;
				strUrl += "&amp;lastid=";
				strUrl += "&amp;lastrequesttime=";
				strUrl += "&amp;app_pindao_id=" + 1;
				strUrl += "&amp;page_no=" + 0;

				HttpRequest reqInit = new HttpRequest(strUrl, "GET", null, null);
				// Type 4 and this description string are what responseReceived matches to route
				// the reply back to the category parser.
				RequestJob job = new RequestJob(reqInit, this, "action_brand_searchtag", 4);
				RequestManager.getInstance(tempUserConfig).addCommonRequest(job);
			}
		} catch (Exception ex) {
			mLoadingTuiJian = false;
			ex.printStackTrace();
		}
	}

	// 回调处理函数
	@Override
	public boolean responseReceived(HttpConnector conn, Object obj) {
		// Returns false only when the connection or its job is missing, and true otherwise,
		// including when an exception is caught. The loading flag is cleared for the matching
		// request whether or not data came back. m_CateGet turns true only after a non-empty body,
		// so a failed fetch is retried when the screen is next created.
		try {
			if (conn == null) {
				return false;
			}
			RequestJob job = conn.getCurrentJob();
			if (job == null) {
				return false;
			}
			if (job.type == 4) {
				String requestDesc = (String) obj;
				if (requestDesc != null) {
					String strMsg = getResources().getString(R.string.STRING_USER_GET_CONTENT_FAIL);
					if (requestDesc.compareTo("action_brand_searchtag") == 0) { // 处理分类数据的请求
						mLoadingTuiJian = false;
						strMsg = getResources().getString(R.string.STRING_USER_GET_CONTENT_FAIL);
						try {
							if (conn.getResponseData() != null) {
								if (conn.getResponseData().length > 0) {
									// Decodes the body with the platform default charset.
									String json = new String(conn.getResponseData());
									xmlProcessJingPinSearch(json, true);
									UserConfigPreferences.m_CateGet = true;
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}
			return true;// Eat this response
		} catch (Exception ex) {
			return true;
		}
	}
	//解析数据
	public int xmlProcessJingPinSearch(String strContent, boolean iswrite) {
		// Returns -1 for null, empty or unparsable input, and otherwise the number of categories
		// adopted, which is 0 when the sign is unchanged or the list is empty. Unparsable JSON
		// returns early without posting a message; every other path posts one to m_myHandler.
		int nTotal = 0;
		int nUpdateTotal = 0;
		int nRet = -1;
		if (strContent != null) {
			if (strContent.equals("")) {
				nRet = -1;
			} else {
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(strContent);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if (jsonObj == null) {
					return nRet;
				}
				try {
					// A missing content_sign is stored as "".
					UserConfigPreferences.m_CateContentKeyNew = CommonFunc.getNodeJSonValue(jsonObj, "content_sign");
					if (UserConfigPreferences.m_CateContentKeyNew == null) {
						UserConfigPreferences.m_CateContentKeyNew = "";
					}
					// The list is replaced when this screen has none yet, when no content_sign is
					// stored yet or when the new one differs; a repeat of the same sign leaves nTotal
					// at 0.
					if ((m_fenlei_json == null) || (UserConfigPreferences.m_CateContentKey == null) || UserConfigPreferences.m_CateContentKey.equals("")
							|| !UserConfigPreferences.m_CateContentKey.equals(UserConfigPreferences.m_CateContentKeyNew)) {
						JSONArray itemsTemp = CommonFunc.getNodeJSonArray(jsonObj, "zhuti_list");
						// An empty or missing zhuti_list keeps the previous array and the previous
						// stored sign.
						if ((itemsTemp != null) && (itemsTemp.length() > 0)) {
							nTotal = itemsTemp.length();
							m_fenlei_json = itemsTemp; // 保存最新的结果
							UserConfigPreferences.m_CateContentKey = UserConfigPreferences.m_CateContentKeyNew;
						}
					}

					// 更新
					if ( (nTotal>0) && iswrite ) {
						if (TuiTuiMainActivity.m_userPreference != null) {
							TuiTuiMainActivity.m_userPreference.writeStringDataToLocalFile(strContent, "wygw_cate.json");
						}
					}
					nRet = nTotal;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else {
			nRet = -1; // 解析文件失败了
		}
		try {
			if (m_myHandler != null) {
				Message message = new Message();
				message.what = 4137;
				message.obj = "";
				// arg1 is 0 in every path; only arg2 carries the count that the handler checks.
				message.arg1 = nUpdateTotal;
				message.arg2 = nTotal;
				m_myHandler.sendMessage(message);
			}
		} catch (Exception ex) {

		}
		return nRet;
	}

	/**
	 * With bCheck true it only reports whether the cache file has content and parses nothing. With
	 * bCheck false it reads the cache or falls back to the bundled asset, then parses without
	 * writing, and returns true.
	 */
	private boolean loadDataSourceFromLocalFile(boolean bCheck) {
		boolean bRet = true;
		String strContent = "";
		if (TuiTuiMainActivity.m_userPreference != null) {
			strContent = TuiTuiMainActivity.m_userPreference.getStringDataFromLocalFile("wygw_cate.json");
		}
		if (bCheck) {
			if ((strContent == null) || strContent.equals("")) {
				bRet = false;
			}
		} else {
			if ((strContent == null) || strContent.equals("")) {
				// An empty cache after a successful fetch in this process means the file is
				// missing, so the data is requested again.
				if ( UserConfigPreferences.m_CateGet ) { // 空的话需要从网络获取一遍
					loadDataSource(0);
				}
	
				AssetManager assetManager = getAssets();
				try {
					DataInputStream bis = new DataInputStream(assetManager.open("wygw_cate.json"));
					// available() is used as the size of the whole asset; when it is 0 nothing is
					// read and strContent stays empty, so no parse follows.
					if (bis.available() > 0) {
						byte[] buffer = new byte[bis.available()];
						bis.readFully(buffer);
						strContent = new String(buffer);
					}
					bis.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if ((strContent != null) && !strContent.equals("")) {
				xmlProcessJingPinSearch(strContent, false);
			}
		}
		return bRet;
	}
}
