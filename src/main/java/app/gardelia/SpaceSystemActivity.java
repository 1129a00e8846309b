/*
 * Builds a screen of touchable rows. onCreate stores the display size in ConstantDef, inflates the
 * layout and registers this activity as the touch listener for each row. onTouch tracks a press
 * with the shared m_touchStart flag. On release it opens a share chooser, an in-app web page, a
 * confirmation dialog or another activity, depending on which row was released. The clear-data
 * dialog calls clearAllUserData, which empties the notice database through TuiTuiMainActivity's
 * static members and then clears a stored stage in user preferences.
 */
package app.gardelia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.lorlatia.R;

import com.bratelor.common.ConstantDef;
import com.bratelor.osapi.SystemInfo;

public class SpaceSystemActivity extends Activity implements View.OnTouchListener {
	/**
	 * One press flag is shared by every row. It is set on ACTION_DOWN, cleared on release or
	 * cancel, and checked on ACTION_UP, so a release acts only after a down event has been seen.
	 */
	public boolean m_touchStart = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		WindowManager wm = getWindowManager();
		Display currDisplay = wm.getDefaultDisplay();

		// Width and height are written into static ConstantDef fields, so they outlive this
		// activity and are refreshed each time it is created.
		ConstantDef.SCREENWIDTH = currDisplay.getWidth();
		ConstantDef.SCREENHEIGHT = currDisplay.getHeight();

		// Screens shorter than the ConstantDef.SCREENHEIGHT_LDPI threshold also hide the status
		// bar; taller screens keep it.
		if ((ConstantDef.SCREENHEIGHT < ConstantDef.SCREENHEIGHT_LDPI)) {
			getWindow()
					.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setContentView(R.layout.space_system_view);

		RelativeLayout tempLayout = (RelativeLayout) findViewById(R.id.pinpai_sns_share_layout);
		tempLayout.setOnTouchListener(this);

		tempLayout = (RelativeLayout) findViewById(R.id.app_more_my_taobao_layout);
		tempLayout.setOnTouchListener(this);

		tempLayout = (RelativeLayout) findViewById(R.id.app_more_my_jd_layout);
		tempLayout.setOnTouchListener(this);

		tempLayout = (RelativeLayout) findViewById(R.id.app_more_my_amazon_layout);
		tempLayout.setOnTouchListener(this);

		tempLayout = (RelativeLayout) findViewById(R.id.pinpai_clear_data_layout);
		tempLayout.setOnTouchListener(this);

		tempLayout = (RelativeLayout) findViewById(R.id.app_more_app_tuijian_layout);
		tempLayout.setOnTouchListener(this);
		// The recommendation row is made visible only when the "app_is_tuijian" config value is
		// positive; otherwise it keeps the visibility given in the layout file. The config is read
		// with TuiTuiMainActivity.getInstance() as the context.
		int is_tuijian = SystemInfo.getConfigKeyInfoInt(TuiTuiMainActivity
				.getInstance(), "app_is_tuijian");
		if (is_tuijian > 0) {
			tempLayout.setVisibility(View.VISIBLE);
		}

		tempLayout = (RelativeLayout) findViewById(R.id.pinpai_app_about_layout);
		tempLayout.setOnTouchListener(this);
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
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// A down event for the back key returns true without reaching the base class. Every other
		// key is forwarded, and an exception leaves the default true.
		boolean bRet = true;

		try {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK: {
					break;
				}
				default: {
					bRet = super.onKeyDown(keyCode, msg);
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bRet;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		// An up event for the back key returns false without calling the base class. Because
		// onKeyDown also skips the base class for back, the base Activity's back handling does not
		// run from these methods. An exception makes this method report the event as handled.
		boolean bRet = false;

		try {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK: {
					break;
				}
				default: {
					bRet = super.onKeyUp(keyCode, msg);
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			bRet = true;
		}
		return bRet;
	}

	// 页面Toast显示
	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * This overload takes a string resource id and is used by the clear-data dialog for its
	 * success and failure messages.
	 */
	public void DisplayToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// On release, the flag check in each case makes an action run at most once per press. The
		// flag and the pressed look are reset before anything starts, so a failing startActivity
		// still leaves the row unpressed.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (v.getId()) {
				case R.id.pinpai_sns_share_layout : {
					try {
						if (m_touchStart == true) {
							m_touchStart = false;
							v.setPressed(false);

							// Shares plain text through the system chooser: the subject and
							// chooser title are fixed strings, while the body comes from
							// resources.
							String strTemp = getResources().getString(
									R.string.STRING_SMS_CONTENT_TUIJIAN);
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_SUBJECT, "推荐品牌购物");
							intent.putExtra(Intent.EXTRA_TEXT, strTemp);
							startActivity(Intent
									.createChooser(intent, "分享到"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				case R.id.app_more_my_taobao_layout : {
					try {
						if (m_touchStart == true) {
							m_touchStart = false;
							v.setPressed(false);

							// The three shopping rows follow one pattern: WebViewActivity receives
							// the page address under "url" and a resource title under "title" in
							// its extras bundle.
							Intent pIntent = new Intent();
							Bundle pBundle = new Bundle();
							String strTitle = getResources()
									.getString(
											R.string.string_more_my_taobao_tips);
							String strShopUrl = "http://my.m.taobao.com/my_taobao.htm";
							pBundle.putString("url", strShopUrl);
							pBundle.putString("title", strTitle);
							pIntent.putExtras(pBundle);
							pIntent.setClass(this, WebViewActivity.class);
							startActivity(pIntent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				case R.id.app_more_my_jd_layout : {
					try {
						if (m_touchStart == true) {
							m_touchStart = false;
							v.setPressed(false);

							Intent pIntent = new Intent();
							Bundle pBundle = new Bundle();
							String strTitle = getResources().getString(
									R.string.string_more_my_jd_tips);
							String strShopUrl = "http://m.jd.com/index.html?v=t";
							pBundle.putString("url", strShopUrl);
							pBundle.putString("title", strTitle);
							pIntent.putExtras(pBundle);
							pIntent.setClass(this, WebViewActivity.class);
							startActivity(pIntent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				case R.id.app_more_my_amazon_layout : {
					try {
						if (m_touchStart == true) {
							m_touchStart = false;
							v.setPressed(false);

							Intent pIntent = new Intent();
							Bundle pBundle = new Bundle();
							String strTitle = getResources()
									.getString(
											R.string.string_more_my_amazon_tips);
							String strShopUrl = "http://m.amazon.cn";
							pBundle.putString("url", strShopUrl);
							pBundle.putString("title", strTitle);
							pIntent.putExtras(pBundle);
							pIntent.setClass(this, WebViewActivity.class);
							startActivity(pIntent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				case R.id.pinpai_clear_data_layout : {
					try {
						if (m_touchStart == true) {
							m_touchStart = false;
							v.setPressed(false);

							// The positive slot holds the cancel label with an empty handler, and
							// the negative slot holds the OK label that runs the deletion.
							// Swapping the listeners would change which on-screen button clears
							// data.
							new AlertDialog.Builder(SpaceSystemActivity.this)
									.setTitle(
											R.string.STRING_DIALOG_TITLE_TIPS)
									.setMessage(
											R.string.STRING_TIPS_CLEAR_DATA_CONFIRM)
									.setPositiveButton(R.string.STRING_BUTTON_CANCEL,
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {
												}
											})
									.setNegativeButton(R.string.STRING_BUTTON_OK,
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {
													// Deletion runs on the UI thread inside the click
													// handler, and the toast shown depends on the
													// boolean that clearAllUserData returns.
													boolean bRet = clearAllUserData();
													if (bRet == true) {
														DisplayToast(R.string.STRING_TIPS_DELETE_SUCCESS);
													} 
													else {
														DisplayToast(R.string.STRING_TIPS_DELETE_FAIL);
													}
												}
											}).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				case R.id.app_more_app_tuijian_layout : {
					try {
						if (m_touchStart == true) {
							m_touchStart = false;
							v.setPressed(false);

							Intent pIntent = new Intent();
							pIntent.setClass(this, NoticeListAppTuiJianActivity.class);
							startActivity(pIntent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				case R.id.pinpai_app_about_layout : {
					try {
						if (m_touchStart == true) {
							m_touchStart = false;
							v.setPressed(false);

							Intent pIntent = new Intent();
							pIntent.setClass(this, AppAboutActivity.class);
							startActivity(pIntent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				default : {
					break;
				}
			}
		} 
		else {
			// For non-release events, down marks the press and move keeps it. Any other action,
			// such as cancel, clears a pending press so a later release does nothing.
			try {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_touchStart = true;
					v.setPressed(true);
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// 移动时保持按下状态
				} else if (m_touchStart == true) {
					m_touchStart = false;
					v.setPressed(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Returning true for every event keeps this listener receiving the rest of the gesture,
		// which is how the ACTION_UP that the handlers wait for arrives.
		return true;
	}
	
	// 删除所有用户数据
	public boolean clearAllUserData() {
		// The result is true only when deleteAllData reports success, and the preference cleanup
		// runs only after that. An exception thrown by the preference call still leaves true,
		// while one thrown by the database call gives false.
		boolean bRet = false;
		try {
			bRet = TuiTuiMainActivity.m_noticeDatabase.deleteAllData();
			if (bRet == true) {
				TuiTuiMainActivity.m_userPreference.deleteMysoftStage(false);
				bRet = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bRet;
	}

	/**
	 * Both listeners have empty bodies, and neither is attached to any view in this class.
	 */
	View.OnClickListener m_btnLeftClick = new View.OnClickListener() {
		public void onClick(View v) {
		}
	};

	View.OnClickListener m_btnRightClick = new View.OnClickListener() {
		public void onClick(View v) {
		}
	};
}
