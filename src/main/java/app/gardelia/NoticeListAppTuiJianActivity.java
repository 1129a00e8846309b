/*
 * Shows a list of recommended entries read from a locally stored configuration string and hands
 * the link of a tapped entry to the main activity. onCreate records the screen size, sets the
 * layout, publishes itself through the static m_pThis and calls ShowAppList, which creates
 * m_appList, fills it and only then wraps it in the adapter. The class also processes network
 * responses: a type 4 job tagged GETUSERNEARBY is parsed into m_poiSearch where the response
 * arrives, and the outcome is posted to m_myHandler as message 4115 for toasts. onDestroy clears
 * m_pThis and releases the receiver, adapter cache and popup.
 */
package app.gardelia;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.lorlatia.R;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;
import com.bratelor.network.HttpConnector;
import com.bratelor.network.RequestJob;
import com.bratelor.network.ResponseProcessor;
import com.bratelor.osapi.SystemInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeListAppTuiJianActivity extends ListActivity implements
		ResponseProcessor {
	public static final int MENU_TYPE_NEARBY_TUIYOU = 3;
	public static final int CONTENT_TYPE_TUIYOU_NEARBY = 4;// 推游
	/**
	 * Set in onCreate and cleared in onDestroy, so other code can reach the current instance only
	 * while it exists.
	 */
	public static NoticeListAppTuiJianActivity m_pThis = null;

	public static int m_nShowContentType = CONTENT_TYPE_TUIYOU_NEARBY;
	/**
	 * Static bit mask, so bits survive across instances; the handler ORs in
	 * CONTENT_TYPE_TUIYOU_NEARBY on success.
	 */
	public static int m_nAutoGetContentType = 0;

	private ListView m_listView;
	private NoticeListAppTuiJianAdapter m_appListAdapter = null;
	private List<TribeInfoItemBean> m_appList = null;

	private int m_curPosition = -1;
	private ProgressDialog m_proDialog = null;
	/**
	 * While true, onKeyUp consumes Back and clears this flag instead of finishing.
	 */
	public boolean m_isPopup = false;// 是否弹出菜单
	public boolean m_isMakeCall = false;// 是否打电话

	AlertDialog m_popMenu = null;
	int m_menuType = 0;
	TribeInfoItemBean m_currentItem = null;

	TextView m_headerTextView = null;
	ProgressBar m_headerProgressView = null;
	LinearLayout m_footerViewPageBar = null;
	Button m_btnPageFirst = null;
	Button m_btnPagePrev = null;
	Button m_btnPageNext = null;

	String m_strFrom = "";// 从哪个程序跳转过来
	String m_strTitle = "";
	String m_strSearchTag = "";
	int m_centertype = 0;

	/**
	 * Entries from each successful response are appended here; nothing in this class empties it.
	 */
	ArrayList<TribeInfoItemBean> m_poiSearch = new ArrayList<TribeInfoItemBean>();

	public static final int ITEM_ID_RELAY = 301;// 转发
	public static final int ITEM_ID_REPLY = 302;// 回复
	public static final int ITEM_ID_DELETE = 303;// 删除

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		// Stored in static ConstantDef fields, overwriting whatever size an earlier screen
		// recorded.
		ConstantDef.SCREENWIDTH = display.getWidth();
		ConstantDef.SCREENHEIGHT = display.getHeight();
		// Screens shorter than the ConstantDef threshold run full screen, hiding the status bar.
		if (ConstantDef.SCREENHEIGHT < ConstantDef.SCREENHEIGHT_LDPI) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.notice_apptuijian_listview);
		m_pThis = this;
		m_isPopup = false;
		m_isMakeCall = false;

		ImageButton closeBtn = (ImageButton) findViewById(R.id.toolbar_btn_cancel);
		closeBtn.setOnClickListener(m_btnLeftClick);

		m_listView = (ListView) findViewById(android.R.id.list);
		ShowAppList();
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					m_curPosition = position;
					// The list has no header rows, so the click position indexes
					// m_appList directly. The item's app_url is passed on.
					if (m_curPosition >= 0 && m_appList != null) {
						TribeInfoItemBean tempBean = m_appList
								.get(m_curPosition);
						if (null != tempBean) {
							// If the main activity's getInstance() returns null, the exception is
							// caught below and the click does nothing.
							TuiTuiMainActivity.getInstance().makePlatformRequest(tempBean.m_tribeinfo_other);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	/**
	 * Appends to m_appList, which must already exist; BindAppListAdapter creates it
	 * first. Missing keys leave the bean's defaults.
	 */
	private void AddItemToContainer() {
		try {

			// Any exception, from parsing the string or from a non-object array entry, ends the
			// loop; rows already appended stay in the list.
			String json = SystemInfo
					.getConfigKeyInfo(
							TuiTuiMainActivity.getInstance(), "app_tuijian");
			JSONObject jsonObject = new JSONObject(json);
			JSONArray itemList = CommonFunc.getNodeJSonArray(jsonObject,
					"tuijian_list");
			if (itemList != null && itemList.length() > 0) {
				for (int i = 0; i < itemList.length(); i++) {
					JSONObject itemObj = (JSONObject) itemList.get(i);
					TribeInfoItemBean onerow = new TribeInfoItemBean();
					String strValue = CommonFunc.getNodeJSonValue(itemObj,
							"app_name");
					if (strValue != null)
						onerow.m_tribeinfo_tribe_name = strValue;
					strValue = CommonFunc.getNodeJSonValue(itemObj,
							"app_icon");
					if (strValue != null)
						onerow.m_tribeinfo_tribe_icon = strValue;
					strValue = CommonFunc.getNodeJSonValue(itemObj,
							"app_url");
					if (strValue != null)
						onerow.m_tribeinfo_other = strValue;
					strValue = CommonFunc.getNodeJSonValue(itemObj,
							"app_jianjie");
					if (strValue != null)
						onerow.m_tribeinfo_tribe_intro = strValue;
					
					m_appList.add(onerow);

				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		m_pThis = null;
		freeResource();
	}

	public void freeResource() {
		try {
			// Throws if RegistBroadcastListener was never called on this instance; the separate
			// catch lets the rest of the cleanup still run.
			unregisterReceiver(m_boradcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (m_appListAdapter != null) {
				// The adapter's clear only drops its cached rows; m_appList itself is left as is.
				m_appListAdapter.clear();
			}
			if (m_popMenu != null) {
				m_popMenu.dismiss();
				m_popMenu = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back is consumed on key down so that onKeyUp alone decides between closing the popup
		// flag and finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, msg);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (m_isPopup) {
				m_isPopup = false;
				ret = true;
			} else {
				finish();
			}
		} else
			ret = super.onKeyUp(keyCode, msg);
		return ret;
	}

	View.OnClickListener m_btnLeftClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	View.OnClickListener m_btnRightClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

		}
	};

	/**
	 * Builds a fresh list on each call, so calling again rebuilds from the config rather than
	 * appending; the adapter and the click listener share this same list object.
	 */
	public void BindAppListAdapter() {
		m_appList = new ArrayList<TribeInfoItemBean>();

		AddItemToContainer();

		m_appListAdapter = new NoticeListAppTuiJianAdapter(this,
				m_appList);
		setListAdapter(m_appListAdapter);
	}

	public void ShowAppList() {
		BindAppListAdapter();
	}

	public void DisplayToast(String text) {
		Toast.makeText(NoticeListAppTuiJianActivity.this, text,
				Toast.LENGTH_SHORT).show();
	}

	public void DisplayToast(int resId) {
		Toast.makeText(NoticeListAppTuiJianActivity.this, resId,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns true whenever parsing raised no exception, even if tribe_list was missing or empty;
	 * only entries with a positive tribe id are kept. The update broadcast fires when m_poiSearch
	 * is non-empty afterwards, which also counts entries from earlier responses.
	 */
	public boolean parserTribeNearby_json(JSONObject jsonObject) {
		boolean ret = false;
		if (jsonObject != null) {
			try {
				JSONArray itemList = CommonFunc.getNodeJSonArray(jsonObject,
						"tribe_list");
				if (itemList != null) {
					for (int i = 0; i < itemList.length(); i++) {
						JSONObject itemObj = (JSONObject) itemList.get(i);
						TribeInfoItemBean onerow = CommonFunc
								.parserTribeInfo_json(itemObj);
						if (onerow != null && onerow.m_tribeinfo_tribe_id > 0) {
							m_poiSearch.add(onerow);
						}
					}
				}
				if (m_poiSearch.size() > 0) {
					TuiTuiMainActivity.getInstance().sendcastForMsgUpdate(0, 2);
				}

				ret = true;
			} catch (Exception e) {
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * Created on the thread that builds the activity, so its messages run there and may show
	 * toasts and touch views.
	 */
	public Handler m_myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {

				case 4115: {
					if (m_headerProgressView != null)
						m_headerProgressView.setVisibility(View.INVISIBLE);

					if (msg.arg1 == ConstantDef.SERVERCODE_ALL_OK)// 获取推荐内容数据成功
					{
						// OR sets bit 4 without clearing others: 0 becomes 4, 1 becomes 5.
						m_nAutoGetContentType |= CONTENT_TYPE_TUIYOU_NEARBY;

						// Counts everything gathered so far, not only this response.
						if (m_poiSearch == null || m_poiSearch.size() <= 0) {
							DisplayToast(R.string.STRING_USER_SEARCH_NO_PEOPLE);
						}
					} else {
						// 获取推游内容数据失败
						DisplayToast(R.string.STRING_USER_GET_CONTENT_FAIL);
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
	 * Returns false only for a null connection or one with no current job; any other call returns
	 * true, handled or not.
	 */
	@Override
	public boolean responseReceived(HttpConnector conn, Object response) {
		boolean ret = false;
		if (conn != null) {
			try {
				RequestJob job = conn.getCurrentJob();

				if (job == null) {
					return ret;
				}
				// The job type and the response string together identify the nearby request.
				if (job.type == 4) {
					String requestDesc = (String) response;
					if (requestDesc != null) {
						getResources().getString(
								R.string.STRING_USER_GET_CONTENT_FAIL);
						// Stays 0 when the body is empty or fails to parse, and that 0 is what the
						// handler receives in arg1.
						int nRetCode = 0;
						if (requestDesc.compareTo("GETUSERNEARBY") == 0) {

							String strMsg = getResources().getString(
									R.string.STRING_USER_GET_CONTENT_FAIL);
							try {
								if (conn.getResponseData() != null
										&& conn.getResponseData().length > 0) {
									String json = new String(
											conn.getResponseData());
									// A body that is not a JSON object, or lacks statuscode, jumps
									// to the catch with nRetCode still 0.
									JSONObject jsonObject = new JSONObject(json);

									// 服务器返回码
									String strStatus = jsonObject
											.getString("statuscode");
									nRetCode = CommonFunc
											.getIntValue(strStatus);
									if (nRetCode == ConstantDef.SERVERCODE_ALL_OK) {
										parserTribeNearby_json(jsonObject);
									}
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							// 回调消息
							if (m_myHandler != null) {
								// Sent even on failure, so the handler always gets the outcome and
								// shows one of the two toasts.
								Message message = new Message();
								message.what = 4115;
								message.obj = strMsg;
								message.arg1 = nRetCode;
								m_myHandler.sendMessage(message);
							}
						}
					}
					ret = true;
				}
			} catch (Exception e) {
			}
			ret = true;
		}
		return ret;
	}

	public void RegistBroadcastListener() {
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("app.gardelia.update_listview");
		intentfilter.addAction("app.gardelia.phone_statechange"); // 通话信息
		registerReceiver(m_boradcastReceiver, intentfilter);
	}

	private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if ("app.gardelia.update_listview".equals(action)) {
					// Absent extras read as -1.
					int nValue = intent.getIntExtra("pushmsgid", -1);
					int nType = intent.getIntExtra("update_type", -1);

				} else if ("app.gardelia.phone_statechange"
						.equals(action)) {
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
