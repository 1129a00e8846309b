/*
 * Shows an about screen whose buttons close it, place a call, open the home page and open a
 * software update link, handing the call and both links to the shared TuiTuiMainActivity instance.
 * onCreate stores the display size in static ConstantDef fields and goes full screen on displays
 * shorter than ConstantDef.SCREENHEIGHT_LDPI. It then inflates the layout and wires the listeners.
 * Whether TuiTuiMainActivity.m_softUpdateUrl is non-empty decides both the version button's label
 * and what tapping it does. The back key is swallowed on press and closes the screen on release.
 */
package app.gardelia;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import app.lorlatia.R;

import com.bratelor.common.ConstantDef;

/**
 * <p>
 * Description: 关于页面
 * </p>
 * 
 */
public class AppAboutActivity extends Activity 
{
	private Button			    m_btnMakeCall							= null;
	
	/***********************************************************************/
	//左侧
	View.OnClickListener	m_btnLeftClick = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			try
			{
				AppAboutActivity.this.finish();
			}
    		catch (Exception e) 
    		{
    			e.printStackTrace();
    		}
		}
	};
	
	/***********************************************************************/
	//呼叫客服
	View.OnClickListener	m_btnMakeCallClick = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			try
			{
			    // Dials a fixed customer service number through the main activity; any exception,
			    // including a null instance from getInstance, is only printed.
			    TuiTuiMainActivity.getInstance().makeCall("13000000000");
			}
    		catch (Exception e) 
    		{
    			e.printStackTrace();
    		}
		}
	};
	
	//访问官方网站
	View.OnClickListener	m_btnMakeWebClick 				= new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			try
			{
			    TuiTuiMainActivity.getInstance().makePlatformRequest(ConstantDef.SERVICE_ROMOTE_HOME_URL);
			}
    		catch (Exception e) 
    		{
    			e.printStackTrace();
    		}
		}
	};
	
	//查看版本更新
	View.OnClickListener	m_btnAppVersionClick = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			try
			{
			    // A null or empty update URL means no update is offered, so the tap only shows the
			    // version tip; otherwise that URL is opened through the main activity.
			    if (TuiTuiMainActivity.getInstance().m_softUpdateUrl != null && !TuiTuiMainActivity.getInstance().m_softUpdateUrl.equals(""))
			    {
			        TuiTuiMainActivity.getInstance().makePlatformRequest(TuiTuiMainActivity.getInstance().m_softUpdateUrl);
			    }
			    else 
			    {
			        Toast.makeText(AppAboutActivity.this, R.string.string_version_tips, Toast.LENGTH_SHORT).show();
                }
			}
    		catch (Exception e) 
    		{
    			e.printStackTrace();
    		}
		}
	};
	
	/**
	 * 首次创建时被调用.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		/**设置无标题***/
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The no-title feature above is requested before setContentView, which Android requires.
		// The size read here goes into static fields, so every reader of ConstantDef sees the
		// dimensions from the latest onCreate.
		WindowManager windowManager = getWindowManager(); 
		Display display = windowManager.getDefaultDisplay(); 
		//调整分辨率
		ConstantDef.SCREENWIDTH=display.getWidth(); 
		ConstantDef.SCREENHEIGHT=display.getHeight();
		
		
		/**
		 * 申明无系统标题栏无应用程序标题栏
		 */
		if (ConstantDef.SCREENHEIGHT < ConstantDef.SCREENHEIGHT_LDPI) 
		{
			// Only displays shorter than the low-density threshold hide the status bar; taller
			// ones keep it.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		/***导入布局***/
		setContentView(R.layout.app_about_view);
		
		/***关闭按钮***/
		ImageButton wa_btn_left = (ImageButton)this.findViewById(R.id.toolbar_btn_cancel);
		wa_btn_left.setOnClickListener(m_btnLeftClick);
		
		//客服电话
		m_btnMakeCall = (Button)findViewById(R.id.btnMakeCall);
		m_btnMakeCall.setOnClickListener(m_btnMakeCallClick);
		
		//官方网站
		Button btnMakeWeb = (Button)findViewById(R.id.btnMakeWeb);
        btnMakeWeb.setOnClickListener(m_btnMakeWebClick);
        
        //查看版本
        Button btnAppVersion = (Button)findViewById(R.id.app_version);
        btnAppVersion.setOnClickListener(m_btnAppVersionClick);
        String strVersionLabel="";
        // Uses the same test as the version click handler, so the label and the tap action always
        // agree.
        if (TuiTuiMainActivity.getInstance().m_softUpdateUrl != null && !TuiTuiMainActivity.getInstance().m_softUpdateUrl.equals(""))
        {
            strVersionLabel = getResources().getString(R.string.app_version_new);
        }
        else 
        {
            strVersionLabel = getResources().getString(R.string.app_version);
        }
        // The version number is a literal appended to the chosen label, not read from the package.
        btnAppVersion.setText(strVersionLabel+"2.5.0");
        
	}
	
	/** 
	 * 销毁时调用.
	 */
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	/**
	 * 按下返回键时不做处理, 由松开时处理.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			// Consuming the press keeps the default back handling from running on key down, so the
			// screen closes only in onKeyUp.
			return true;
		} 
		else 
		{
			return super.onKeyDown(keyCode, msg);
		}
	}

	/**
	 * 松开返回键时关闭页面.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) 
	{
		// 单击返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			// 不退出而是关闭
            finish();
            return true;
		} else {
			return super.onKeyUp(keyCode, msg);
		}
	}

	/**
	 * 显示提示信息.
	 * 
	 * @param text text
	 */
	public void DisplayToast(String text) 
	{
		/**显示提示框***/
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
