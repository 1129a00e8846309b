/*
 * Shows a three-column grid of topic entries for the one topic id passed in the launching intent.
 * onCreate reads that id and calls loadDataSource, which queues a GET request. responseReceived
 * hands the reply body to xmlProcessJingPinSearch, which stores the "zhuti_list" array in
 * m_fenlei_json and posts message 4137 to m_myHandler. The handler rebuilds the grid through
 * showFenLeiParentView and loadFenLeiParentView, but only when the count is positive. Every cell
 * is tagged with its array index, and onTouch opens the matching entry on finger-up.
 */
package app.gardelia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.bratelor.common.URLEncoder;
import com.bratelor.network.HttpConnector;
import com.bratelor.network.HttpRequest;
import com.bratelor.network.RequestJob;
import com.bratelor.network.RequestManager;
import com.bratelor.network.ResponseProcessor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeListZhuTiDirActivity extends Activity implements ResponseProcessor, View.OnTouchListener
{

	protected NoticeListZhuTiDirActivity m_this = null;
	static final int DATE_DIALOG_ID = 1;


	/**
	 * Set by m_textTouchListener; while true, the next back key-up only clears it instead of
	 * finishing the activity.
	 */
	public boolean m_isPopup = false;
	/**
	 * Checked first on back key-up; when true, that key-up only resets it.
	 */
	boolean m_bSelect = false;
    /**
     * True from ACTION_DOWN until the next up or other non-move event; one flag is shared by every
     * cell, and onTouch uses it to drop the pressed state.
     */
    public boolean m_touchStart=false;
    
    //details view handle
    private LinearLayout m_parent_container;
    /**
     * One inflated row per three entries; entry i lives in row i/3.
     */
    private ArrayList<LinearLayout> m_parent_row_list;

    private int m_parent_row = 0;
    /**
     * Index of the last clicked entry, with -1 meaning none.
     */
    private int m_parent_click = -1;
    private ScrollView mScrollView = null;
    
    /**
     * Set before a request is queued and cleared when its reply arrives or queuing throws, so
     * loadDataSource never queues a second request while one is pending.
     */
    private boolean mLoadingTuiJian = false;
    
    public ImageLoader m_imageLoader = null;
    /**
     * Replaced only by a non-empty "zhuti_list" from a reply; an empty or missing list keeps the
     * previous entries.
     */
    private JSONArray m_fenlei_json;
    private String m_zhuti_id = "";
    private String m_zhuti_name = "";

    View.OnClickListener m_btnLeftClick = new View.OnClickListener() {  
        @Override  
        public void onClick(View v) {  
        	try
        	{
        		finish();
        	}
        	catch(Exception e) {
        		e.printStackTrace();
        	}
			
        }  
     }; 

    View.OnTouchListener m_textTouchListener = new View.OnTouchListener()
    {
         public boolean onTouch(View view, MotionEvent motionevent)
         {
             m_isPopup = true;
             return false;
         }
    };

	/**
	 * Message 4137 carries the entry count in arg2. The grid is rebuilt only when that count is
	 * above zero, so an empty reply leaves the current grid as it is.
	 */
	public Handler m_myHandler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			try
			{
				switch (msg.what) 
				{
				case 4137:

					int total_result_count =msg.arg2;

					if(total_result_count > 0)
					{
						showFenLeiParentView();
					}
					

					break;
				}
				super.handleMessage(msg);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	};

	private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			try 
			{
				String action = intent.getAction();
				final boolean isUpdateUserInfo = "app.gardelia.update_userinfo".equals(action);
				if (isUpdateUserInfo) 
				{
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}

	};

	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        m_this = this;
        // Must come before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager wm = getWindowManager(); 		
		Display display = wm.getDefaultDisplay();
		// Writes the screen size into shared globals on every creation; screens shorter than the
		// low-density threshold also get a fullscreen window.
		ConstantDef.SCREENWIDTH = display.getWidth();
		ConstantDef.SCREENHEIGHT = display.getHeight();
		if(ConstantDef.SCREENHEIGHT < ConstantDef.SCREENHEIGHT_LDPI)
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);    
		}
        setContentView(R.layout.notice_zhuti_dir_listview);
        RegistBroadcastListener();

        ImageButton closeBtn = (ImageButton)findViewById(R.id.toolbar_btn_cancel);
        closeBtn.setOnClickListener(m_btnLeftClick);

        mScrollView = (ScrollView) findViewById(R.id.content_scrollview);
        m_parent_row = 0;
        m_parent_click = -1;
        
        
        try
        {
	    	// If the intent has no extras, the resulting exception is caught and both fields keep
	    	// their empty defaults, so the request still goes out with an empty id.
	    	Intent preIntent=getIntent(); 
	    	Bundle m_preBundle=preIntent.getExtras(); 
	    	m_zhuti_id = m_preBundle.getString("zhuti_id");
	    	m_zhuti_name = m_preBundle.getString("zhuti_name");

			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}


        // fenlei data/content
    	m_imageLoader = new ImageLoader(this);
        m_parent_container = (LinearLayout) findViewById(R.id.layout_fenlei_container);
        m_parent_row_list = new ArrayList<LinearLayout>();
        // Start from an empty array so the grid code never works on null before the first reply.
        if(m_fenlei_json == null)
        {
        	m_fenlei_json = new JSONArray();
        }
        // The grid stays empty until the reply for this request has been parsed.
        loadDataSource(0);

    }


	//fenlei parent view show.
	public void showFenLeiParentView()
	{
		try
		{
			// Old rows and pending image loads are cleared first; without this a second reply
			// would append a duplicate set of rows.
			m_parent_container.removeAllViews();

			
			m_parent_row_list.clear();

			try
			{
				if(m_imageLoader != null)
				{
					m_imageLoader.cancelRequest();
					m_imageLoader.clearCache();
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			loadFenLeiParentView();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	//fenlei parent view show.
	public void loadFenLeiParentView()
	{
		try
		{
			int i;
			// child column= 3
			m_parent_row = (int)Math.ceil((m_fenlei_json.length()*1.0)/3.0);
			for(i = 0; i < m_parent_row; i++)
			{
				LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(NoticeListZhuTiDirActivity.this).inflate(R.layout.fenlei_container_focus, null);	
				
				m_parent_row_list.add(itemLayout);
				m_parent_container.addView(itemLayout);
			}

			int nMaxSize;
			int row_index,pos_index;
			int parent_count = m_fenlei_json.length();
			for(i = 0; i <parent_count; i++)
			{
				// Entry index to cell: entry 4 goes to row 1, column 4%3 = 1.
				row_index = (int)Math.floor(i/3.0);

				ImageButton fenleiButton;
				TextView fenleiText;
				LinearLayout parentLayout = m_parent_row_list.get(row_index);
				JSONObject tempJson = (JSONObject) m_fenlei_json.get(i);
				pos_index = i%3;
				if(pos_index == 0)
				{
					fenleiButton = (ImageButton)parentLayout.findViewById(R.id.layout_fenlei_image_0);
					fenleiText = (TextView)parentLayout.findViewById(R.id.layout_fenlei_name_0);
				}
				else if(pos_index == 1)
				{
					fenleiButton = (ImageButton)parentLayout.findViewById(R.id.layout_fenlei_image_1);
					fenleiText = (TextView)parentLayout.findViewById(R.id.layout_fenlei_name_1);
				}
				else
				{
					fenleiButton = (ImageButton)parentLayout.findViewById(R.id.layout_fenlei_image_2);
					fenleiText = (TextView)parentLayout.findViewById(R.id.layout_fenlei_name_2);
				}

        		// The keyed tag holds the entry index for onTouch. The plain tag set later holds
        		// the image URL in a separate slot, so the two do not overwrite each other.
        		fenleiButton.setTag(R.id.tag_group,i);
        		fenleiButton.setOnTouchListener(this);
				fenleiText.setTag(R.id.tag_group,i);
				fenleiText.setOnTouchListener(this);
				String strTemp = CommonFunc.getNodeJSonValue(tempJson, "cover_url");
				// Only URLs with the expected protocol prefix are loaded; any other value leaves
				// the button's layout image.
				if(strTemp != null && strTemp.startsWith(ConstantDef.PROTOCOL_WAXP_HTTP))
				{
					fenleiButton.setTag(strTemp);		
					m_imageLoader.DisplayImage(strTemp, this, fenleiButton);
				}
				String strName = CommonFunc.getNodeJSonValue(tempJson, "zhuti_name");
				fenleiText.setText(strName);
			}

			// hide the unused cells of the last row
			LinearLayout tempChild;
			// Pads the last row. With 7 entries the grid has 9 cells, so cells 7 and 8 (row 2,
			// columns 1 and 2) become INVISIBLE, which keeps their space and leaves the columns
			// aligned.
			nMaxSize = m_parent_row* 3;
			for(i = parent_count; i < nMaxSize; i++)
			{
				row_index = (int)Math.floor(i/3.0);
				LinearLayout parentLayout = m_parent_row_list.get(row_index);
				pos_index = i%3;
				if(pos_index == 0)
				{
					tempChild = (LinearLayout)parentLayout.findViewById(R.id.layout_fenlei_0);
				}
				else if(pos_index == 1)
				{
					tempChild = (LinearLayout)parentLayout.findViewById(R.id.layout_fenlei_1);
				}
				else
				{
					tempChild = (LinearLayout)parentLayout.findViewById(R.id.layout_fenlei_2);
				}

				if(tempChild != null)
				{
					tempChild.setVisibility(View.INVISIBLE);
				}
			}		

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

    /**
     * Always returns true, so the event is consumed and no click listener fires; pressed state is
     * managed here by hand. A view without an index tag throws, and the exception is caught.
     */
    public boolean onTouch(View v, MotionEvent event)
    {
        try
        {
        	Object tempTag = v.getTag(R.id.tag_group);
        	int tag = CommonFunc.getIntValue(tempTag.toString());

    	    // Any up event opens the entry, because ACTION_MOVE is ignored and the finger's
    	    // position is never checked.
    	    if(event.getAction() == MotionEvent.ACTION_UP)
    	    {
            	if(m_touchStart)
            	{
            		m_touchStart = false;
                	v.setPressed(false);
            	}
    	    	
    	    	if(tag == m_parent_click)
    	    	{
    	    		m_parent_click = -1;
    	    	}
    	    	else
    	    	{
        			m_parent_click = -1;
        			if(tag >= 0 && tag <= m_fenlei_json.length())
        			{
        				JSONObject tempObj = CommonFunc.getNodeJSonItem(m_fenlei_json, tag);
        				
        				// Nothing is launched when the index cannot be resolved to an item.
        				if(tempObj != null)
        				{
        					m_parent_click = -1;
        					UserConfigPreferences.startZhuTiActionActivity(this, tempObj);
        				}
        			}

    	    	}
            }
            else
            {
 
	        	try
	        	{
	        		
	        	     if(event.getAction() == MotionEvent.ACTION_DOWN)
	        		 {
	                	m_touchStart = true;
	                	v.setPressed(true);
	        		 }
	        	     else if(event.getAction() == MotionEvent.ACTION_MOVE)
	        		 {
	        		 }
	        	     else
	        	     {
	                	 // Other actions, such as a cancel, only clear the pressed state and never
	                	 // open an entry.
	                	 if(m_touchStart)
	                 	 {
	                		 m_touchStart = false;
	                		 v.setPressed(false);
	                 	 }
	        	     }
	        		
	        		
	        	}
	        	catch(Exception e) {
	        		e.printStackTrace();
	        	}

            }
            
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
		return true;
    }

    /**
     * Consuming back on key-down stops the framework's default back handling, which leaves the
     * decision to onKeyUp.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) 
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {
        	
        }
        else 
        {
            return super.onKeyDown(keyCode, msg);
        }

	    return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        boolean ret = true;

        // Back key-up first clears m_bSelect, then m_isPopup, and finishes only when neither is
        // set. When the shared preference object is null, the key is consumed and nothing happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {
        	if(TuiTuiMainActivity.m_userPreference != null)
        	{
        		if(m_bSelect)
        		{
        			m_bSelect = false;
        		}
        		else if(m_isPopup)
        		{
        			m_isPopup = false;
        		}
        		else
        		{
        			finish();
        			ret = false;
        		}
        	}
        }
        else
        {
			ret = super.onKeyUp(keyCode, msg);
        }
        return ret;
    }  

    @Override
    protected void onPause() {
        super.onPause();
    	try
    	{

	    	// Resets the shared tab-change flag whenever this screen pauses.
	    	if(TuiTuiMainActivity.m_isTabChanged)
			{
				TuiTuiMainActivity.m_isTabChanged = false;
			}
		}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
		
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void freeResource() {
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

    	try
    	{
    		// Unregistering throws if the receiver is not registered; that exception is ignored so
    		// the rest of the cleanup still runs.
    		this.unregisterReceiver(m_boradcastReceiver);
		} catch (Exception e)
		{

		}
        freeResource();

        try
        {
	        // The loader thread is stopped before pending requests and the cache are cleared. The
	        // field is then nulled, so the null checks elsewhere skip it.
	        if(m_imageLoader != null)
	        {
	        	m_imageLoader.stopThread();
	        	m_imageLoader.cancelRequest();
	        	m_imageLoader.clearCache();
	        	m_imageLoader = null;
	        }
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
    }


    public void DisplayToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }
    public void DisplayToast(int strId) {
        Toast.makeText(this, strId, Toast.LENGTH_SHORT).show();
    }

    public void RegistBroadcastListener() 
	{
		 IntentFilter filter = new IntentFilter();
		 filter.addAction("app.gardelia.update_userinfo");
		 registerReceiver(m_boradcastReceiver, filter);
	}

    private void loadDataSource(int fenleiid) 
    {
    	
    	
		try 
		{
			if(!mLoadingTuiJian)
			{
				mLoadingTuiJian = true;

				UserConfigPreferences tempUserConfig = TuiTuiMainActivity.getUserPreference(this);
				// The query filters by the URL-encoded topic id and asks for page 0 with blank
				// paging values. Job type 4 plus the action string lets responseReceived recognise
				// the reply.
				String strUrl = ConstantDef.SERVICE_BASEURL_TUITUI_ROOT+ConstantDef.SERVICE_TUITUI_GOUWU_CATE_URL;
				
				strUrl = strUrl + "&amp;lastid=";
				strUrl = strUrl + "&amp;lastrequesttime=";
				strUrl = strUrl +"&amp;app_pindao_id="+ URLEncoder.encode(m_zhuti_id);
				strUrl = strUrl +"&amp;page_no="+0;
				
				HttpRequest reqInit = new HttpRequest(strUrl, "GET", null, null);
				RequestJob job = new RequestJob(reqInit, this,
						"action_brand_searchtag", 4);
				RequestManager.getInstance(tempUserConfig).addCommonRequest(job);
			}
		} catch (Exception ex)
		{
			// Clearing the flag lets a later call retry after a failed attempt to queue.
			mLoadingTuiJian = false;
			ex.printStackTrace();
		}
    }
    
	@Override
	public boolean responseReceived(HttpConnector conn, Object data) 
	{
		try 
		{
			// Returns false only when there is no connection or job; every other path, including a
			// caught exception, returns true.
			if (conn == null) {
				return false;
			}
			
			RequestJob job = conn.getCurrentJob();
			if (job == null) 
			{
				return false;
			}
			switch (job.type) 
			{
			case 4:
			{
				String action = (String) data;
				if (action != null) 
				{
					String desc = getResources().getString(
							R.string.STRING_USER_GET_CONTENT_FAIL);
					if (action.compareTo("action_brand_searchtag") == 0) 
					{
						
						// The loading flag is cleared even when the body is empty. An empty body
						// is not parsed and posts no message, so the grid stays unchanged.
						mLoadingTuiJian = false;
						desc = getResources().getString(R.string.STRING_USER_GET_CONTENT_FAIL);
						try 
						{
							if (conn.getResponseData() != null  && conn.getResponseData().length > 0)
							{
								String json = new String(conn.getResponseData());										
								xmlProcessJingPinSearch(json, true);										
							}
						} catch (Exception ex) 
						{
							ex.printStackTrace();
						}

					}
				}
				break;
			}
				
			}			
			return true;
		} catch (Exception e) 
		{
		}
		
		return true;
	}	
	
	/**
	 * Returns -1 for empty or unparseable input, otherwise the number of entries (0 when the list
	 * is missing or empty).
	 */
	public int xmlProcessJingPinSearch(String strContent, boolean iswrite) 
	{
		// process json string
		int nRet = -1;
		int nTotal = 0;
		int nUpdateTotal = 0;
		JSONObject jsonObj=null;

		if ((strContent == null) || (strContent.equals(""))) 
		{
			nRet = -1;
		}
		else
		{
		try 
		{
			 try 
			 {  
				 jsonObj = new JSONObject(strContent);  
	                
		     } catch (Exception ex)
		     {		         	
		    	 ex.printStackTrace();  
		     }		
	
			if (jsonObj == null) 
			{
				// This early return skips the handler message, so unparseable input never triggers
				// a rebuild.
				return -1;
			}
			
			try
			{
				// parse zhuti list
				JSONArray itemsTemp = CommonFunc.getNodeJSonArray(
						jsonObj, "zhuti_list");
								
				if (itemsTemp != null && itemsTemp.length() > 0)
				{
					nTotal = itemsTemp.length();
					// Keeps the array object itself rather than a copy; the grid reads entries
					// from it by index.
					m_fenlei_json = itemsTemp;
				}
				
				// set ret
				nRet = nTotal;
			} catch (Exception ex) 
			{
				// process array error
				ex.printStackTrace();
			}
			
		} catch (Exception e)
		{

		}
		}

		try
		{		
			if (m_myHandler != null) 
			{
				// Posting through the handler runs the grid rebuild on the handler's thread
				// instead of inside the network callback. The message is also sent for empty
				// input, with a count of 0, which the handler ignores.
				Message message = new Message();
				message.what = 4137;
				message.obj = "";
				message.arg1 = nUpdateTotal;
				message.arg2 = nTotal;
				m_myHandler.sendMessage(message);
			}
		} catch (Exception e)
		{
		}
		return nRet;
	}	
}
