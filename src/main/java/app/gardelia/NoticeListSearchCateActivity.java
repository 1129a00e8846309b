/*
 * Shows a three-level JSON list as tappable rows, keyed by the zhuti_id extra: each top-level
 * entry gets one row with up to two group labels, and tapping a label inserts a single shared grid
 * of up to 28 buttons below that row, filled from that group's own zhuti_list. onCreate first
 * parses any locally cached copy, then requests a fresh copy from the server; both paths run
 * through xmlProcessJingPinSearch, which replaces m_fenlei_json only when content_sign changed and
 * posts message 4137 so the handler rebuilds the rows. m_parent_click and m_group_click record
 * which label's grid is open and are read by the toggle, highlight and button-click code. Tapping
 * a grid button starts NoticeListGouWuSearchOkActivity with that sub-item's name and id.
 */
package app.gardelia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeListSearchCateActivity extends Activity implements
		ResponseProcessor, View.OnTouchListener {

	static final int DATE_DIALOG_ID = 1;

	protected NoticeListSearchCateActivity m_this = null;
	/**
	 * Set by m_textTouchListener and cleared after a search is started; while true, the next back
	 * key release only clears it instead of finishing.
	 */
	public boolean m_isPopup = false;
	/**
	 * Checked before m_isPopup in onKeyUp, so it takes precedence on back.
	 */
	boolean m_bSelect = false;

	/**
	 * Single grid view reused for every group; it is moved between rows rather than inflated per
	 * tap, and is built once in loadFenLeiChildView.
	 */
	private LinearLayout m_child_container;
	private ArrayList<LinearLayout> m_child_row_list; // 存放生成的多行多列
	/**
	 * Holds one inflated row per top-level entry, in the same order as m_fenlei_json and
	 * m_parent_item_list, so an entry index doubles as a child index.
	 */
	private LinearLayout m_parent_container;
	private ArrayList<RelativeLayout> m_parent_item_list; // 存放生成的多行多列

	private boolean m_bOk = false;
	public boolean m_touchStart = false;
	private int m_parent_row = 0;
	/**
	 * -1 means no grid is open; otherwise the entry index and group index (0 or 1) of the
	 * highlighted label.
	 */
	private int m_parent_click = -1;
	private int m_group_click = -1;
	/**
	 * Grid capacity is 7 rows of 4 buttons; m_child_count must not exceed m_child_row times 4,
	 * since button i is looked up in row i / 4.
	 */
	private int m_child_row = 7;
	private int m_child_count = 28;
	private ScrollView mScrollView = null;

	/**
	 * Integer tag on the grid, used with findViewWithTag to test whether the grid is currently
	 * attached to m_parent_container.
	 */
	public static final int FENLEI_CHILD_VIEW_TAG = 1000;

	private int m_color_map[] = { 0xff4d00, 0xff9900, 0xb2ff, 0x66ff, 0x1aff,
			0x3300ff, 0x8000ff, 0xcc00ff, 0xff00e5, 0xff0099, 0xff004d, 0xff0000 };
	public static final int COLOR_MAP_SIZE = 12;

	/**
	 * Each item's zhuti_list holds groups and each group's zhuti_list holds the sub-items shown as
	 * grid buttons; it stays non-null after onCreate.
	 */
	private JSONArray m_fenlei_json;
	private String m_strZhuTiId = "";
	private String m_strTitle = "";
	String m_strSearchTag = "";
	/**
	 * Guards loadDataSource against a second request while one is pending; responseReceived clears
	 * it.
	 */
	private boolean mLoadingTuiJian = false;
	private String m_ContentKeyNew = ""; // 更新列表内容用的新key
	private String m_ContentKey = ""; // 原列表内容用的key

	View.OnClickListener m_btnLeftClick = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	View.OnTouchListener m_textTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only records the flag; returning false lets the view handle the touch normally.
			m_isPopup = true;
			return false;
		}
	};

	/**
	 * Picks the sub-item from the open entry and group (m_parent_click, m_group_click) and the
	 * button's integer tag, which openFenLeiChildView sets to its position in the group's
	 * zhuti_list.
	 */
	View.OnClickListener m_btnChildItemClick = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				JSONArray tempArray = CommonFunc.getNodeJSonArray(CommonFunc
						.getNodeJSonItem(m_fenlei_json, m_parent_click),
						"zhuti_list");
				JSONArray subClassArray = CommonFunc.getNodeJSonArray(
						CommonFunc.getNodeJSonItem(tempArray, m_group_click),
						"zhuti_list");
				if (subClassArray == null || subClassArray.length() <= 0)
					return;
				int tag = (Integer) v.getTag();
				if (tag < 0 || tag > subClassArray.length())
					return;
				JSONObject tempJson = CommonFunc.getNodeJSonItem(subClassArray,
						tag);
				if (tempJson == null)
					return;

				// When the limit check reports true, only a toast is shown and nothing is
				// launched.
				if (TuiTuiMainActivity.m_userPreference
						.checkTaoBaoKeCountLimit()) {
					DisplayToast(R.string.STRING_TIPS_TAOBAO_LIMITI_INFO);
				} else {
					String strTag = CommonFunc.getNodeJSonValue(tempJson,
							"zhuti_name");
					String strCid = CommonFunc.getNodeJSonValue(tempJson,
							"zhuti_id");
					String strBeizhu = CommonFunc.getNodeJSonValue(tempJson,
							"beizhu");
					Intent intent = new Intent();
					// The sub-item's name goes out as both title and searchtag and its zhuti_id as
					// cid, with fixed centertype 0 and isaudio 0.
					intent.putExtra("title", strTag);
					intent.putExtra("searchtag", strTag);
					intent.putExtra("centertype", 0);
					intent.putExtra("cid", strCid);
					intent.putExtra("isaudio", 0);
					intent.putExtra("beizhu", strBeizhu);
					intent.setClass(NoticeListSearchCateActivity.this,
							NoticeListGouWuSearchOkActivity.class);
					startActivity(intent);
					m_isPopup = false;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_this = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// Screen size is stored in shared static fields, and screens shorter than
		// SCREENHEIGHT_LDPI also hide the status bar.
		ConstantDef.SCREENWIDTH = display.getWidth();
		ConstantDef.SCREENHEIGHT = display.getHeight();

		if (ConstantDef.SCREENHEIGHT < ConstantDef.SCREENHEIGHT_LDPI) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setContentView(R.layout.notice_search_cate_listview);

		RegistBroadcastListener();

		try {
			// If the intent has no extras, the call on preBundle throws and is caught, leaving the
			// title and id empty.
			Bundle preBundle = this.getIntent().getExtras();
			// 读取标题和主题id
			m_strTitle = preBundle.getString("title");
			m_strZhuTiId = preBundle.getString("zhuti_id");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		mScrollView = (ScrollView) findViewById(R.id.content_scrollview);

		// Resets state to the same values as the field initializers.
		m_parent_row = 0;
		m_parent_click = -1;
		m_group_click = -1;
		m_child_row = 7;
		m_child_count = 28;
		m_bOk = false;

		m_parent_container = (LinearLayout) findViewById(R.id.layout_fenlei_container);
		m_parent_item_list = new ArrayList<RelativeLayout>();
		// The grid must exist before any data arrives, because the rebuild posted by the data
		// parse opens a grid right away.
		loadFenLeiChildView();
		// The cached copy is parsed first and not re-written; the network request follows and
		// replaces it only if content_sign differs.
		loadDataSourceFromLocalFile(false);
		// With no usable cache the array stays null, so an empty one keeps later length() calls
		// from failing.
		if (m_fenlei_json == null) {
			m_fenlei_json = new JSONArray();
		}
		loadDataSource(m_strZhuTiId);

		// 设置图片关闭
		ImageButton closeBtn = (ImageButton) findViewById(R.id.toolbar_btn_cancel);
		closeBtn.setOnClickListener(m_btnLeftClick);
	}

	// 显示分类列表
	public void showFenLeiParentView() {
		try {
			// Clearing both keeps m_parent_item_list aligned with the container's children;
			// removeAllViews also detaches the grid.
			m_parent_container.removeAllViews();
			m_parent_item_list.clear();
			loadFenLeiParentView();
			if (m_fenlei_json != null && m_fenlei_json.length() > 0) {
				// A rebuild opens the first group of the first entry; the grid went with the old
				// rows, so nothing counts as open.
				m_parent_click = -1;
				m_group_click = -1;
				showOrCloseChildView(0, 0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void loadFenLeiParentView() {
		try {
			// One entry per row, so this equals the entry count: 5 entries give 5 rows.
			m_parent_row = (int) Math.ceil((m_fenlei_json.length()) * 1.0);

			int parent_count = m_fenlei_json.length();
			for (int i = 0; i < parent_count; i++) {
				RelativeLayout tempLayout = (RelativeLayout) LayoutInflater
						.from(this).inflate(R.layout.fenlei_container_subcate,
								null); // 获取行
				// The row is added even when the entry has no groups, so row positions keep
				// matching entry indices; such rows get no tags or touch listener.
				m_parent_item_list.add(tempLayout);
				m_parent_container.addView(tempLayout);

				JSONArray tempArray = CommonFunc.getNodeJSonArray(
						CommonFunc.getNodeJSonItem(m_fenlei_json, i),
						"zhuti_list");
				if (tempArray == null || tempArray.length() <= 0)
					continue;
				int nGroupSize = tempArray.length();
				int nGroup = 0;
				JSONObject tempJson = CommonFunc.getNodeJSonItem(tempArray,
						nGroup);
				TextView fenleiText = (TextView) tempLayout
						.findViewById(R.id.layout_fenlei_name);
				// onTouch reads these two tags to know which entry and group was tapped.
				fenleiText.setTag(R.id.tag_louceng, i);
				fenleiText.setTag(R.id.tag_group, nGroup);
				fenleiText.setOnTouchListener(this);

				String strName = CommonFunc.getNodeJSonValue(tempJson,
						"zhuti_name");
				fenleiText.setText(strName);

				// Only the first two groups of an entry get labels; with a single group the second
				// label is made invisible, keeping its space.
				if (nGroupSize > 1) {
					nGroup = 1;
					tempJson = CommonFunc.getNodeJSonItem(tempArray, nGroup);
					TextView fenleiText1 = (TextView) tempLayout
							.findViewById(R.id.layout_fenlei_name2);
					fenleiText1.setTag(R.id.tag_louceng, i);
					fenleiText1.setTag(R.id.tag_group, nGroup);
					fenleiText1.setOnTouchListener(this);

					strName = CommonFunc.getNodeJSonValue(tempJson,
							"zhuti_name");
					fenleiText1.setText(strName);
				} else {
					TextView fenleiText1 = (TextView) tempLayout
							.findViewById(R.id.layout_fenlei_name2);
					fenleiText1.setVisibility(View.INVISIBLE);
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 读取分类
	public void loadFenLeiChildView() {
		try {
			m_child_container = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.fenlei_child_container, null); // 获取行
			m_child_container.setTag(FENLEI_CHILD_VIEW_TAG);
			m_child_container.setBackgroundResource(R.drawable.fenlei_child_bg);
			m_child_row_list = new ArrayList<LinearLayout>();

			// 每4个项目为一行，生成多行(每行4列)
			for (int i = 0; i < m_child_row; i++)
			{
				LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.fenlei_subcat_row, null); // 获取行
				m_child_row_list.add(itemLayout);
				// 每行4列为一个View，添加到分类的layout容器中
					m_child_container.addView(itemLayout);
			}

			// Each of the 28 buttons gets a fixed background by position: button i sits in row i /
			// 4 at column i % 4, so button 13 goes to row 3, column 1, and takes shape1 since 13 %
			// 12 is 1.
			for (int i = 0; i < m_child_count; i++)
			{
				Button fenleiButton = null;
				int row_index = (int) Math.floor(i * 1.0 / 4);
				LinearLayout parentLayout = m_child_row_list.get(row_index);
				int pos_index = i % 4;
				if (pos_index == 0)
					fenleiButton = (Button) parentLayout
							.findViewById(R.id.layout_fenlei_image_0);
				else if (pos_index == 1)
					fenleiButton = (Button) parentLayout
							.findViewById(R.id.layout_fenlei_image_1);
				else if (pos_index == 2)
					fenleiButton = (Button) parentLayout
							.findViewById(R.id.layout_fenlei_image_2);
				else
					fenleiButton = (Button) parentLayout
							.findViewById(R.id.layout_fenlei_image_3);

				if (fenleiButton != null)
				{
					int nColorIndex = i % COLOR_MAP_SIZE;
					switch (nColorIndex)
					{
					case 0:
						fenleiButton
								.setBackgroundResource(R.drawable.button_child_shape0);
						break;
					case 1:
						fenleiButton
								.setBackgroundResource(R.drawable.button_child_shape1);
						break;
					case 2:
						fenleiButton
								.setBackgroundResource(R.drawable.button_child_shape2);
						break;
					case 3:
						fenleiButton
								.setBackgroundResource(R.drawable.button_child_shape3);
						break;
					case 4:
						fenleiButton
								.setBackgroundResource(R.drawable.button_child_shape4);
						break;
					case 5:
						fenleiButton
								.setBackgroundResource(R.drawable.button_child_shape5);
						break;
					case 6:
						fenleiButton
								.setBackgroundResource(R.drawable.button_child_shape6);
						break;
					case 7:
						fenleiButton
								.setBackgroundResource(R.drawable.button_child_shape7);
						break;
					case 8:
						fenleiButton
								.setBackgroundResource(R.drawable.button_child_shape8);
						break;
					case 9:
						fenleiButton
								.setBackgroundResource(R.drawable.button_child_shape9);
						break;
					case 10:
						fenleiButton
								.setBackgroundResource(R.drawable.button_child_shape10);
						break;
					case 11:
						fenleiButton
								.setBackgroundResource(R.drawable.button_child_shape11);
						break;
					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void closeFenLeiChildView(int nLouCeng, int nGroup) {
		try {
			// An nLouCeng of -1 (nothing open) makes get throw, which is caught, so the call does
			// nothing.
			RelativeLayout tempLayout = m_parent_item_list.get(nLouCeng);
			if (tempLayout != null) {
				if (nGroup == 0) {
					TextView fenleiText = (TextView) tempLayout
							.findViewById(R.id.layout_fenlei_name);
					// Restores the normal text colour and removes the highlight background set by
					// openFenLeiChildView.
					fenleiText.setTextColor(getResources().getColor(
							R.color.tab_text_color));
					fenleiText
							.setBackgroundResource(0);
				} else {
					TextView fenleiText = (TextView) tempLayout
							.findViewById(R.id.layout_fenlei_name2);
					fenleiText.setTextColor(getResources().getColor(
							R.color.tab_text_color));
					fenleiText
							.setBackgroundResource(0);
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void openFenLeiChildView(int nLouCeng, int nGroup) {
		try {
			// Returns early, without highlighting or filling anything, when the entry or the group
			// has no sub-items.
			JSONObject tempJson = CommonFunc.getNodeJSonItem(m_fenlei_json,
					nLouCeng);
			JSONArray tempArray = CommonFunc.getNodeJSonArray(tempJson,
					"zhuti_list");
			if (tempArray == null || tempArray.length() <= 0)
				return;
			tempJson = CommonFunc.getNodeJSonItem(tempArray, nGroup);
			JSONArray subClassArray = CommonFunc.getNodeJSonArray(tempJson,
					"zhuti_list");
			if (subClassArray == null || subClassArray.length() <= 0)
				return;
			RelativeLayout tempParentLayout = m_parent_item_list.get(nLouCeng);
			if (tempParentLayout != null) {
				if (nGroup == 0) {
					TextView fenleiText = (TextView) tempParentLayout
							.findViewById(R.id.layout_fenlei_name);
					fenleiText.setTextColor(getResources().getColor(
							R.color.white));
					fenleiText
							.setBackgroundResource(R.drawable.item_tab_press);
				} else {
					TextView fenleiText = (TextView) tempParentLayout
							.findViewById(R.id.layout_fenlei_name2);
					fenleiText.setTextColor(getResources().getColor(
							R.color.white));
					fenleiText
							.setBackgroundResource(R.drawable.item_tab_press);
				}

			}
			if (subClassArray != null && subClassArray.length() > 0) {
				int row_index = 0;
				int json_count = 0;
				int cur_parent_index = -1;
				LinearLayout parentLayout = null;
				Button fenleiButton = null;
				LinearLayout tempLayout = null;
				int index = 0;
				json_count = subClassArray.length();
				// At most m_child_count sub-items are shown; any beyond that are ignored.
				if (json_count > m_child_count)
					json_count = m_child_count;
				for (index = 0; index < json_count; index++) {
					row_index = (int) Math.floor(index * 1.0 / 4);
					// Each row is made visible when its first cell is reached, undoing a GONE left
					// by an earlier, shorter group.
					if (cur_parent_index != row_index) {
						parentLayout = m_child_row_list.get(row_index);
						cur_parent_index = row_index;
						// 显示当前行
						parentLayout.setVisibility(View.VISIBLE);
					}
					int pos_index = index % 4;
					if (pos_index == 0) {
						tempLayout = (LinearLayout) parentLayout
								.findViewById(R.id.layout_fenlei_0);
						fenleiButton = (Button) parentLayout
								.findViewById(R.id.layout_fenlei_image_0);
					} else if (pos_index == 1) {
						tempLayout = (LinearLayout) parentLayout
								.findViewById(R.id.layout_fenlei_1);
						fenleiButton = (Button) parentLayout
								.findViewById(R.id.layout_fenlei_image_1);
					} else if (pos_index == 2) {
						tempLayout = (LinearLayout) parentLayout
								.findViewById(R.id.layout_fenlei_2);
						fenleiButton = (Button) parentLayout
								.findViewById(R.id.layout_fenlei_image_2);
					} else {
						tempLayout = (LinearLayout) parentLayout
								.findViewById(R.id.layout_fenlei_3);
						fenleiButton = (Button) parentLayout
								.findViewById(R.id.layout_fenlei_image_3);
					}

					if (tempLayout == null)
						continue;
					if (fenleiButton == null)
						continue;
					// Re-shows a cell that an earlier group may have made invisible.
					tempLayout.setVisibility(View.VISIBLE);
					tempJson = (JSONObject) subClassArray.get(index);
					String strName = CommonFunc.getNodeJSonValue(tempJson,
							"zhuti_name");
					fenleiButton.setText(strName);
					// The tag is the sub-item's index, read back by m_btnChildItemClick.
					fenleiButton.setTag(index);
					fenleiButton.setOnClickListener(m_btnChildItemClick);
				}

				// 隐藏最后一行中多余的项目
				int nMaxRow = (int) Math.ceil(json_count / 4.0);
				// Worked example: 10 sub-items give nMaxRow 3 and nMaxSize 12, so cells 10 and 11
				// become invisible (keeping the row's column widths) and rows 3 to 6 are hidden
				// below.
				int nMaxSize = nMaxRow * 4;
				for (int j = index; j < nMaxSize; j++) {
					row_index = (int) Math.floor(j * 1.0 / 4);
					parentLayout = m_child_row_list.get(row_index);
					int pos_index = j % 4;
					if (pos_index == 0)
						tempLayout = (LinearLayout) parentLayout
								.findViewById(R.id.layout_fenlei_0);
					else if (pos_index == 1)
						tempLayout = (LinearLayout) parentLayout
								.findViewById(R.id.layout_fenlei_1);
					else if (pos_index == 2)
						tempLayout = (LinearLayout) parentLayout
								.findViewById(R.id.layout_fenlei_2);
					else
						tempLayout = (LinearLayout) parentLayout
								.findViewById(R.id.layout_fenlei_3);
					if (tempLayout != null) {
						tempLayout.setVisibility(View.INVISIBLE);
					}
				}

				// 隐藏未使用的行
				for (int row = nMaxRow; row < m_child_row; row++) {
					LinearLayout layout = m_child_row_list.get(row);
					if (layout != null)
						layout.setVisibility(View.GONE);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Consumes every event on a group label by returning true so it keeps receiving the gesture;
	 * the pressed look is set by hand, and each ACTION_UP toggles the grid for the label's tags
	 * wherever the finger lifted.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		try {
			int nLouCeng = (Integer) v.getTag(R.id.tag_louceng);
			int nGroup = (Integer) v.getTag(R.id.tag_group);

			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (m_touchStart) {
					m_touchStart = false;
					v.setPressed(false);
				}
				showOrCloseChildView(nLouCeng, nGroup);
			} else {
				try {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						m_touchStart = true;
						v.setPressed(true);
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						// 移动时保持按下状态
					} else if (m_touchStart) {
						// Any other action, such as a cancel, clears the pressed look.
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

	public boolean showOrCloseChildView(int nLouCeng, int nGroup) {
		boolean bRet = true;
		try {
			// Detaching the grid and un-highlighting the old label first makes the container's
			// child indices match entry indices again before the grid is reinserted. Tapping the
			// open label again only closes it; tapping another label opens that one. Always
			// returns true.
			View temp = m_parent_container.findViewWithTag(FENLEI_CHILD_VIEW_TAG);
			if (temp != null) {
				m_parent_container.removeView(m_child_container);
				closeFenLeiChildView(m_parent_click, m_group_click);
			}
			if (nLouCeng == m_parent_click && nGroup == m_group_click) {
				m_parent_click = -1;
				m_group_click = -1;
				bRet = true;
			} else {
				m_parent_click = -1;
				m_group_click = -1;
				if (nLouCeng < 0 || nLouCeng > m_fenlei_json.length())
					return bRet;
				// Each entry takes one row, so dividing by 1 leaves the entry index; the grid goes
				// in at index plus one, directly under that row.
				int row_index = (int) Math.floor(nLouCeng * 1.0 / 1);
				m_parent_click = nLouCeng;
				m_group_click = nGroup;
				m_parent_container.addView(m_child_container, row_index + 1); // 子分类控件添加到所选分类下方
				openFenLeiChildView(nLouCeng, nGroup);
				// Scrolling is posted to the handler rather than done here, so it runs after this
				// call returns.
				Message message = new Message();
				message.what = 4103; // 滚动到所选分类
				message.obj = "";
				message.arg1 = m_parent_click;
				m_myHandler.sendMessage(message);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bRet;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back is consumed on key-down; its action happens on key-up.
		boolean bRet = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: /* 返回键 */
			bRet = true;
			break;
		default: {
			bRet = super.onKeyDown(keyCode, msg);
		}
			break;
		}
		return bRet;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		boolean bRet = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: /* 返回键 */
			// Back first clears m_bSelect, else m_isPopup, and only finishes the activity when
			// neither is set; with no m_userPreference the key is consumed and nothing happens.
			if (TuiTuiMainActivity.m_userPreference != null) {
				if (m_bSelect) {
					m_bSelect = false;
				} else if (m_isPopup) {
					m_isPopup = false;
				} else {
					finish();
					bRet = false;
				}
			}
			break;
		default: {
			bRet = super.onKeyUp(keyCode, msg);
		}
			break;
		}
		return bRet;
	}

	@Override
	protected void onPause() {
		super.onPause();

		try {
			// Clears the shared tab-change flag whenever this screen is paused.
			if (TuiTuiMainActivity.m_isTabChanged) {
				TuiTuiMainActivity.m_isTabChanged = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	};

	/**
	 * Created while the activity is constructed, so its messages, including those sent from
	 * xmlProcessJingPinSearch, are handled on that thread's looper.
	 */
	public Handler m_myHandler = new Handler() {
		public void handleMessage(Message msg) { // 处理消息
			try {
				switch (msg.what) {
				case 4137: /* 数据处理完成，显示分类 */
				{
					int arg1 = msg.arg1;
					// arg2 carries the number of entries just adopted; 0 means the list was
					// unchanged or empty, so the rows are left as they are.
					int nTotal = msg.arg2;

					if (nTotal > 0) {
						showFenLeiParentView();
					}

				}
					break;
				case 4103: /* 滚动到所选分类 */
				{
					Rect rect = new Rect();
					Point point = new Point();
					int nNewPos = 0;
					RelativeLayout tempItem = m_parent_item_list.get(msg.arg1);
					if (tempItem != null) {
						// point receives the row's global offset; scrolling by point.y minus 90
						// puts the row's top 90 pixels from the top of the root view, e.g. a row
						// at y 400 scrolls by 310.
						tempItem.getGlobalVisibleRect(rect, point);

						nNewPos = point.y - 90;

						mScrollView.scrollBy(0, nNewPos);
					}

				}
					break;
				default: {

				}
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public void freeResource() {
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		try {
			// Any exception from unregistering is ignored.
			unregisterReceiver(m_boradcastReceiver);
		} catch (Exception e) {
		}

		freeResource();
	}

	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	public void DisplayToast(int strId) {
		Toast.makeText(this, strId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Listens for the update_userinfo action registered in RegistBroadcastListener, but takes no
	 * action on it.
	 */
	private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if ("app.gardelia.update_userinfo"
						.equals(action)) {

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public void RegistBroadcastListener() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("app.gardelia.update_userinfo");

		registerReceiver(m_boradcastReceiver, myIntentFilter);
	}

	private void loadDataSource(String zhutiid) {
		try {
			// Only one request runs at a time; the flag is cleared in responseReceived, or below
			// if queuing throws.
			if (mLoadingTuiJian) {
				return;
			}
			mLoadingTuiJian = true;
			final UserConfigPreferences tempUserConfig = TuiTuiMainActivity
					.getUserPreference(this);

			// Query: empty lastid and lastrequesttime, app_pindao_id set to the given id, first
			// page.
			String strUrl = ConstantDef.SERVICE_BASEURL_TUITUI_ROOT;
			strUrl += ConstantDef.SERVICE_TUITUI_GOUWUPINDAO_SEARCH_URL;
			strUrl += "&amp;lastid=";
			strUrl += "&amp;lastrequesttime=";
			strUrl += "&amp;app_pindao_id=";
			strUrl += zhutiid;
			strUrl += "&amp;page_no=0";

			HttpRequest reqInit = new HttpRequest(strUrl, "GET", null, null);

			// The descriptor string and type 4 are what responseReceived matches to route the
			// reply to xmlProcessJingPinSearch.
			RequestJob job = new RequestJob(reqInit, this,
					"action_brand_searchtag", 4);

			RequestManager.getInstance(tempUserConfig).addCommonRequest(job);
		} catch (Exception ex) {
			mLoadingTuiJian = false;
			ex.printStackTrace();
		}
	}

	/**
	 * Returns false only for a null connection or job; everything else returns true, including
	 * errors, which are swallowed.
	 */
	public boolean responseReceived(HttpConnector conn, Object obj) {
		if (conn == null) {
			return false;
		}
		try {
			RequestJob job = conn.getCurrentJob();
			if (job == null) {
				return false;
			}
			if (job.type == 4) {
				String requestDesc = (String) obj;
				if (requestDesc != null) {
					String notice_info = getResources().getString(
							R.string.STRING_USER_GET_CONTENT_FAIL);

					if (requestDesc
							.compareTo("action_brand_searchtag") == 0) {
						mLoadingTuiJian = false;
						notice_info = getResources().getString(
								R.string.STRING_USER_GET_CONTENT_FAIL);
						try {

							if (conn.getResponseData() != null
									&& conn.getResponseData().length > 0) {
								// Bytes are decoded with the platform default charset, and the
								// parse writes adopted content back to the local cache.
								String json = new String(conn
										.getResponseData());
								xmlProcessJingPinSearch(json, true);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}

					}

				}
				return true;
			}
		} catch (Exception ex) {

		}

		return true;
	}

	/**
	 * Returns -1 for empty or unparsable text, else the number of entries adopted (0 when
	 * content_sign matched the held key or zhuti_list gave no items). Unparsable text returns
	 * before any message is sent; all other paths post 4137 with that count in arg2 and 0 in arg1.
	 */
	public int xmlProcessJingPinSearch(String strContent, boolean iswrite) {
		int nRet = -1;
		int nTotal = 0;
		int nUpdateTotal = 0;

		JSONObject jsonObj = null;
		if (strContent == null || strContent.equals("")) {
			nRet = -1;
		} else {
			try {
				jsonObj = null;
				try {
					jsonObj = new JSONObject(strContent);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if (jsonObj == null) {
					return nRet;
				}

				JSONArray itemsTemp = null;
				try {
					m_ContentKeyNew = CommonFunc.getNodeJSonValue(jsonObj,
							"content_sign");
					if (m_ContentKeyNew == null) {
						m_ContentKeyNew = "";
					}

					// The list is replaced when no key is held yet or the key changed; an
					// unchanged key skips both the swap and the cache write, as with a server
					// reply matching the cached copy.
					if (m_ContentKey == null || m_ContentKey.equals("")
							|| !m_ContentKey.equals(m_ContentKeyNew)) {
						itemsTemp = CommonFunc.getNodeJSonArray(jsonObj,
								"zhuti_list");

						if (itemsTemp != null && itemsTemp.length() > 0) {

							nTotal = itemsTemp.length();
							m_fenlei_json = itemsTemp;
							m_ContentKey = m_ContentKeyNew;

						}
					}

					// Only adopted content parsed with iswrite set, as from the network reply, is
					// cached, under the current zhuti_id.
					if (nTotal > 0 && iswrite
							&& TuiTuiMainActivity.m_userPreference != null) {
						TuiTuiMainActivity.m_userPreference
								.writeStringDataToLocalFile(strContent,
										m_strZhuTiId);
					}
					nRet = nTotal;
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			} catch (Exception ex) {
			}
		}

		try {
			if (m_myHandler != null) {
				Message message = new Message();
				message.what = 4137; // 通知界面显示分类
				message.obj = "";
				message.arg1 = nUpdateTotal;
				message.arg2 = nTotal;
				m_myHandler.sendMessage(message);
			}
		} catch (Exception ex) {

		}

		return nRet;
	}

	/**
	 * With bCheck set, only reports whether a non-empty cached copy exists; otherwise parses it
	 * without writing it back and always returns true.
	 */
	private boolean loadDataSourceFromLocalFile(boolean bCheck) {
		boolean bRet = true;
		String strContent = "";
		if (TuiTuiMainActivity.m_userPreference != null) {
			strContent = TuiTuiMainActivity.m_userPreference
					.getStringDataFromLocalFile(m_strZhuTiId);
		}

		if (bCheck) {
			if (strContent == null || strContent.equals("")) {
				bRet = false;
			} else {
				bRet = true;
			}
		} else {
			if (strContent != null && !strContent.equals(""))
				xmlProcessJingPinSearch(strContent, false);
		}
		return bRet;
	}
}
