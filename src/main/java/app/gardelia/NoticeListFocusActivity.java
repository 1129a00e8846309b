/*
 * Shows a carousel of focus items with position dots above a grid of category buttons, three per
 * row, both built from JSON. At creation the content comes from a cached local file, or from a
 * bundled asset when the cache is empty, and a network fetch may follow. Every source is parsed by
 * xmlProcessJingPinSearch, which replaces m_focus_json and m_fenlei_json and posts message 4137 to
 * m_myHandler. When the message reports new content, the handler rebuilds the views through
 * showFenLeiParentView and loadFenLeiParentView. Taps on a carousel item or a grid cell open
 * another activity with that item's JSON object, and onDestroy releases the receiver, the
 * recognizer and the shared image loader.
 */
package app.gardelia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.lorlatia.R;
import app.gardelia.widget.ListViewFocusAdapter;
import app.gardelia.widget.MyListView;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;
import com.bratelor.network.HttpConnector;
import com.bratelor.network.HttpRequest;
import com.bratelor.network.RequestJob;
import com.bratelor.network.RequestManager;
import com.bratelor.network.ResponseProcessor;
import com.iflytek.speech.ISpeechModule;
import com.iflytek.speech.InitListener;
import com.iflytek.speech.SpeechRecognizer;

import java.io.DataInputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeListFocusActivity extends Activity implements ResponseProcessor, View.OnTouchListener {

	static final int DATE_DIALOG_ID = 1;
	protected NoticeListFocusActivity m_this = null;
	/**
	 * Set by m_textTouchListener and cleared by a carousel click or a back-key release. While it
	 * is set, a back release only clears it and is consumed.
	 */
	public boolean m_isPopup = false;
	/**
	 * Checked first on a back-key release. When it is set, that release only clears it and is
	 * consumed.
	 */
	boolean m_bSelect = false;
	/**
	 * Records that a press began on a grid cell, so the pressed look is undone on up or cancel
	 * only when it was applied.
	 */
	public boolean m_touchStart = false;
	private LinearLayout m_parent_container = null;
	/**
	 * One inflated row per three categories. Category i lives in row i / 3, so the list must be
	 * rebuilt from index 0.
	 */
	private ArrayList<LinearLayout> m_parent_row_list = null;
	private JSONArray m_fenlei_json = null;
	private JSONArray m_focus_json = null;
	/**
	 * Number of grid rows, ceil(categories / 3), also used to size the hidden trailing slots.
	 */
	private int m_parent_row =0;
	/**
	 * -1 means no pending cell. onTouch compares the touched index with it before it opens an
	 * item.
	 */
	private int m_parent_click = -1;
	private ScrollView mScrollView = null;
	/**
	 * Guards against overlapping fetches (see loadDataSource).
	 */
	private boolean mLoadingTuiJian = false;
	/**
	 * Shared by all grid cells. Each rebuild cancels and clears it, and onDestroy shuts it down
	 * and nulls it.
	 */
	public ImageLoader m_imageLoader = null;
	public SpeechRecognizer mIat = null;
	/**
	 * The init result code is not acted on.
	 */
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(ISpeechModule module, int code) {
		}
	};
	
	/**
	 * Passed to the carousel as its cell width, so each focus item is as wide as the display.
	 */
	public int m_item_width = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_this = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();

		// The display size is stored in ConstantDef's static fields, where other code can read it.
		ConstantDef.SCREENWIDTH = display.getWidth();
		ConstantDef.SCREENHEIGHT = display.getHeight();
		// Screens shorter than SCREENHEIGHT_LDPI also lose the status bar. The title bar is
		// removed above either way.
		if(ConstantDef.SCREENHEIGHT < ConstantDef.SCREENHEIGHT_LDPI)
		{
			getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
					LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.notice_focus_listview);

		// The receiver registered here is unregistered in onDestroy.
		RegistBroadcastListener();
		mScrollView = (ScrollView)findViewById(R.id.content_scrollview);
		m_parent_row =0;
		m_parent_click = -1;
		m_item_width = getWindowManager().getDefaultDisplay().getWidth();
		m_imageLoader = new ImageLoader(this);

        m_parent_container = (LinearLayout)findViewById(R.id.layout_fenlei_container);
        m_parent_row_list = new ArrayList<LinearLayout>();
        
        // Parsing the cached content posts message 4137, so the first build of the views happens
        // through m_myHandler and not here.
        loadDataSourceFromLocalFile(false);

		// Empty defaults keep the later length() calls in loadFenLeiParentView and onTouch from
		// failing when nothing was parsed.
		if(m_fenlei_json == null)
		{
			m_fenlei_json = new JSONArray();
		}
		if(m_focus_json == null)
		{
			m_focus_json = new JSONArray();
		}
		// m_FocusGet is set only after a non-empty network response, so a fresh fetch is
		// started only until one has succeeded.
		if(!UserConfigPreferences.m_FocusGet)
		{
			loadDataSource(0);
		}
		
		// Released through freeResource from onDestroy.
		mIat = new SpeechRecognizer (this, mInitListener);
	}
	
	/**
	 * Rebuilds both views from the current arrays. It is called by m_myHandler after new content
	 * is parsed.
	 */
	public void showFenLeiParentView()
	{
		try
		{
			m_parent_container.removeAllViews();
			// Cleared together with the container, because loadFenLeiParentView appends rows and
			// looks them up by index from 0.
			m_parent_row_list.clear();
			try
			{
	    		// Pending image loads for the old cells are cancelled and the cache cleared before
	    		// the new cells request their covers.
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

    /**
     * Fills the carousel from m_focus_json, then lays out m_fenlei_json as a grid. Any exception
     * stops the build where it occurred, with the views left as built so far.
     */
    public void loadFenLeiParentView()
    {
    	try
    	{
    		MyListView listview = (MyListView)findViewById(R.id.listview);
    		LinearLayout pointLinear = (LinearLayout)findViewById(R.id.gallery_point_linear);
    		// Position dots are built only when there is more than one focus item: one dot per
    		// item, with the first selected. Auto-advance below uses the same threshold.
    		if(pointLinear != null && m_focus_json != null && m_focus_json.length() > 1)
    		{
    			pointLinear.removeAllViews();
    			int nCount = m_focus_json.length();
    			for(int i = 0;i < nCount; i ++)
    			{
    				LinearLayout tempPoint = (LinearLayout) LayoutInflater.from(NoticeListFocusActivity.this).inflate(R.layout.focus_point_item, null);
    				ImageView pointView = (ImageView)tempPoint.findViewById(R.id.point_image);
    				if(pointView != null)
    				{
    					if(i == 0)
    					{
    						pointView.setSelected(true);
    					}
    					else
    					{
    						pointView.setSelected(false);
    					}
    				}
    				pointLinear.addView(tempPoint);
    			}
    			
    			// The dot container is handed to the list only when the dots were built.
    			listview.mFocusChange = pointLinear;
    		}
    		
    		listview.mIsFocus = true;
    		listview.setTag(Integer.valueOf(0));
    		listview.setOnItemClickListener(mZhuTiItemClick);
    		// Each carousel cell is as wide as the display (see m_item_width).
    		listview.mCellWidth = m_item_width;
    		if(m_focus_json != null)
    		{
    			ListViewFocusAdapter listAdapter = new ListViewFocusAdapter(NoticeListFocusActivity.this, m_focus_json);
    			listview.setAdapter(listAdapter);
    			
    			if(m_focus_json.length() > 1)
    			{
    				// Auto-advance starts only when there is more than one item to move between.
    				listview.focusChangeStart();
    			}
    		}
    		
			// Example: 7 categories give ceil(7 / 3.0) = 3 rows, the last holding one category.
			m_parent_row = (int)Math.ceil(m_fenlei_json.length() / 3.0);
    		for(int i = 0; i < m_parent_row; i ++)
    		{
    			LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(NoticeListFocusActivity.this).inflate(R.layout.fenlei_container_focus, null);
    			m_parent_row_list.add(itemLayout);
    			m_parent_container.addView(itemLayout);
    		}
    		int parent_count = m_fenlei_json.length();
    		for(int i = 0;i< parent_count;i ++)
    		{
    			// Row i / 3 and slot i % 3. For i = 4 that is row 1, middle slot
    			// (layout_fenlei_image_1).
    			int row_index =(int) Math.floor(i / 3.0);
    			LinearLayout parentLayout = m_parent_row_list.get(row_index);
    			JSONObject tempJson = (JSONObject) m_fenlei_json.get(i);
    			ImageButton fenleiButton;
    			TextView fenleiText;

    			int pos_index = i % 3;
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
    			// The index is stored under R.id.tag_group, so it is kept apart from the plain tag
    			// that holds the cover URL below.
    			fenleiButton.setTag(R.id.tag_group, Integer.valueOf(i));
    			fenleiButton.setOnTouchListener(this);

    			fenleiText.setTag(R.id.tag_group, Integer.valueOf(i));
    			fenleiText.setOnTouchListener(this);
    			String strTemp = CommonFunc.getNodeJSonValue(tempJson, "cover_url");
    			// Only URLs with the expected protocol prefix are loaded. Other cells keep the
    			// image given by the layout.
    			if(strTemp != null && strTemp.startsWith(ConstantDef.PROTOCOL_WAXP_HTTP))
    			{
    				// The URL goes in the plain tag, separate from the index kept under
    				// R.id.tag_group.
    				fenleiButton.setTag(strTemp);
    				m_imageLoader.DisplayImage(strTemp,this,fenleiButton);
    			}

    			String strName = CommonFunc.getNodeJSonValue(tempJson, "zhuti_name");
				fenleiText.setText(strName);
    		}

    		// Fills out the last row. With 7 categories nMaxSize is 9, so slots 7 and 8 are made
    		// INVISIBLE, which keeps their space and holds the remaining cell in its column.
    		int nMaxSize = m_parent_row * 3;
    		for(int i = parent_count; i < nMaxSize; i ++)
    		{
    			int row_index =(int) Math.floor(i / 3.0);
    			LinearLayout parentLayout = m_parent_row_list.get(row_index);
    			LinearLayout tempChild;
    			int pos_index = i % 3;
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
	 * The clicked position indexes m_focus_json directly, so the adapter order must match the
	 * array order.
	 */
	AdapterView.OnItemClickListener mZhuTiItemClick = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			try
			{
				if(m_focus_json != null && m_focus_json.length()>0)
				{
					JSONObject tempZhuTiItem = CommonFunc.getNodeJSonItem(m_focus_json, position);
					if(tempZhuTiItem != null)
					{
						UserConfigPreferences.startZhuTiActionActivity(NoticeListFocusActivity.this, tempZhuTiItem);
						m_isPopup = false;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

	};

	/**
	 * Touch handler for the grid buttons and names. It reads the category index from
	 * R.id.tag_group, shows the pressed state on down and opens the category on up. It returns
	 * true in every case, so the views' own click handling never runs.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try
		{
			Object tempTag = v.getTag(R.id.tag_group);
			// A view without an index tag throws here. The outer catch swallows the exception and
			// the event is still consumed.
			int tag = CommonFunc.getIntValue(tempTag.toString());

			if((event).getAction() == MotionEvent.ACTION_UP)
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
						if(tempObj != null)
						{
							m_parent_click = -1;
							UserConfigPreferences.startZhuTiActionActivity(NoticeListFocusActivity.this, tempObj);
						}
					}
				}
			}
			else
			{
				try
				{
					if((event).getAction() == MotionEvent.ACTION_DOWN)
					{
				        m_touchStart = true;
				        v.setPressed(true);
					}
					else if((event).getAction() != MotionEvent.ACTION_MOVE)
					{
				        if(m_touchStart)
				        {
				            m_touchStart = false;
				            v.setPressed(false);
				        }
					}
				}
				catch(Exception e)
				{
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
     * Back is consumed on key down without calling super, so the default back handling is not
     * started there. The decision is made in onKeyUp.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	    {
			return true;  
	    }
	    else
	    {
			return super.onKeyDown(keyCode, msg);
	    }
	}
    
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		boolean bFunc = true;
		// Back never reaches super here. Returning false leaves the event unhandled so an
		// enclosing handler may act on it.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Without a user preference object, bFunc stays true and the back release is consumed.
			if(TuiTuiMainActivity.m_userPreference != null)
			{
				if (m_bSelect)
				{
					m_bSelect = false;
				}
				else if(m_isPopup)
				{
					m_isPopup = false;  
				}
				else
				{
					bFunc = false;
				}
			}
		}
		else
		{
			bFunc = super.onKeyUp(keyCode, msg);
		}
		return bFunc;
	}
	
	/**
	 * Leaving this screen resets the shared tab-changed flag.
	 */
	protected void onPause() {
		super.onPause();
		try
		{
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
	
	/**
	 * Called from onDestroy to release the speech recognizer.
	 */
	public void freeResource()
	{
		mIat.destory();
	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try
    	{
        	// Any failure to unregister is ignored, so the cleanup after it still runs.
        	unregisterReceiver(m_boradcastReceiver);	
    	}
    	catch (Exception e) 
    	{
		}
    	freeResource();
    	try
    	{
    		if(m_imageLoader != null)
    		{
    			// The loader is nulled after shutdown, so the null checks skip it
    			// afterwards.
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
    
	public void DisplayToast(String str){
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	
	public void DisplayToast(int strId){
		Toast.makeText(this, strId, Toast.LENGTH_SHORT).show();
	}

	public void RegistBroadcastListener()
	{
		IntentFilter filter;
	    filter = new IntentFilter();
	    filter.addAction("app.gardelia.update_userinfo");
	    registerReceiver(m_boradcastReceiver, filter);
	}

	private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			try
			{
				String action = intent.getAction();
				if ("app.gardelia.update_userinfo".equals(action))
				{
					
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	};

    /**
     * Queues one GET request for the focus and category list, with this activity as the response
     * processor. The argument does not enter the URL.
     */
    private void loadDataSource(int fenleiid)
    {
    	try
    	{
        	// Stops overlapping fetches. The flag is cleared when the matching response arrives
        	// or when building the request throws.
        	if(!mLoadingTuiJian)
        	{
        		mLoadingTuiJian = true;
        		UserConfigPreferences tempUserConfig = TuiTuiMainActivity.getUserPreference(this);
        		String strUrl = ConstantDef.SERVICE_BASEURL_TUITUI_ROOT + ConstantDef.SERVICE_TUITUI_GOUWU_ZHUTI_URL;
        		// Sends empty lastid and lastrequesttime values, channel id 2 and page 0.
        		strUrl = strUrl + "&amp;lastid=";
        		strUrl = strUrl + "&amp;lastrequesttime=";
        		strUrl += "&amp;app_pindao_id=";
        		strUrl += "2";
        		strUrl += "&amp;page_no=";
        		strUrl += "0";
        		HttpRequest reqInit = new HttpRequest(strUrl, "GET", null, null);
        		// The description "action_brand_searchtag" and type 4 are what responseReceived
        		// matches to recognise this request.
        		RequestJob job = new RequestJob(reqInit, this, "action_brand_searchtag", 4);
        		RequestManager.getInstance(tempUserConfig).addCommonRequest(job);
        	}
    	}
    	catch(Exception ex)
    	{
        	// Clearing the flag here lets a later call retry when queuing fails.
        	mLoadingTuiJian = false;
    		ex.printStackTrace();
    	}
    }
	/**
	 * Handles the reply to loadDataSource. It returns false only when the connection or its job is
	 * missing, and true otherwise, including after an exception.
	 */
	@Override
	public boolean responseReceived(HttpConnector conn, Object obj) {
		if(conn == null)
		{
			return false;
		}
		try
		{
			RequestJob job = conn.getCurrentJob();
			if(job == null)
			{
				return false;
			}
			if (job.type == 4)
			{
				String requestDesc = (String) obj;
				String strUserInfo;
	    		if(requestDesc != null)
	        	{
					strUserInfo = getResources().getString(R.string.STRING_USER_GET_CONTENT_FAIL);
					if(requestDesc.compareTo("action_brand_searchtag") == 0)
					{
						// The flag is cleared before parsing, so a failed parse still allows the
						// next fetch.
						mLoadingTuiJian = false;
						strUserInfo = getResources().getString(R.string.STRING_USER_GET_CONTENT_FAIL);
						try
						{
							if(conn.getResponseData() != null && conn.getResponseData().length > 0)
							{
								String json = new String(conn.getResponseData());
								// Network content is parsed with writing on, so changed content
								// replaces the cache file.
								xmlProcessJingPinSearch(json,true);
								// Set after any non-empty body, whatever the parse returned.
								// onCreate then skips its own fetch.
								UserConfigPreferences.m_FocusGet = true;
							}
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
					}
	        	}
				
				return true;
			}
		}
		catch(Exception e)
		{
			
		}
		return true;
	}
	
	/**
	 * Parses the service JSON and returns the number of outer zhuti_list entries. It returns 0
	 * when the content is unchanged and -1 for empty or unparsable input. Entry 0 of that list
	 * holds the focus items and entry 1 the categories, each in a nested zhuti_list.
	 */
	public int xmlProcessJingPinSearch(String strContent,boolean iswrite)
    {
		int nRet = -1;
		int nTotal= 0;
		int nUpdateTotal = 0;
		JSONObject jsonObj = null;
    	try
    	{
        	if(strContent != null && !strContent.equals(""))
        	{
            	try
            	{
            		jsonObj = new JSONObject(strContent);
            	}
            	catch (Exception ex) 
            	{
					 ex.printStackTrace();
				}
            	if(jsonObj == null)
            	{
            		return nRet;
            	}
            	
	    		try
	    		{
	    			// The server's content_sign is kept in a static field, and a missing value
	    			// becomes "".
	    			UserConfigPreferences.m_FocusContentKeyNew = CommonFunc.getNodeJSonValue(jsonObj, "content_sign");
	    			if(UserConfigPreferences.m_FocusContentKeyNew == null)
	    				UserConfigPreferences.m_FocusContentKeyNew = "";
	    			
	    			// A new list is applied when this screen has none yet, when no content key is
	    			// stored yet or when the server's content_sign differs from it. With an unchanged
	    			// sign the arrays stay as they are, nTotal stays 0, nothing is written to the
	    			// cache, and the handler message carries arg2 = 0, so the views are not rebuilt.
	    			if(m_focus_json == null || UserConfigPreferences.m_FocusContentKey == null || 
	    					UserConfigPreferences.m_FocusContentKey.equals("") ||
	    					!(UserConfigPreferences.m_FocusContentKey.equals(UserConfigPreferences.m_FocusContentKeyNew)))
	    			{
	    				JSONArray itemsTemp;
	    				itemsTemp = CommonFunc.getNodeJSonArray(jsonObj, "zhuti_list");
	                	if(itemsTemp != null && itemsTemp.length() > 0)
	                	{
	                		// This counts the outer groups (2 for a focus group plus a category
	                		// group), not the items inside them.
	                		nTotal = itemsTemp.length();

                			m_focus_json = CommonFunc.getNodeJSonArray(CommonFunc.getNodeJSonItem(itemsTemp, 0),"zhuti_list");
                			m_fenlei_json = CommonFunc.getNodeJSonArray(CommonFunc.getNodeJSonItem(itemsTemp, 1),"zhuti_list");
                			
		    				// The sign is stored only when a non-empty list was taken, so a reply
		    				// without items is compared again next time.
		    				UserConfigPreferences.m_FocusContentKey = UserConfigPreferences.m_FocusContentKeyNew;
	                	}
	    			}
		    		// Only network content (iswrite true) is written to the cache. A cache or
		    		// asset parse passes false.
		    		if(nTotal > 0 && iswrite)
		    		{
		    			if(TuiTuiMainActivity.m_userPreference != null)
		    			{
		    				TuiTuiMainActivity.m_userPreference.writeStringDataToLocalFile(strContent,"wygw_focus.json");
		    			}
		    		}
		    		nRet = nTotal;
	    		}
	    		catch(Exception ex)
	    		{
	    			ex.printStackTrace();
	    		}
        	}
        	else
        	{
        		nRet = -1;
        	}
    	}
    	catch(Exception ee)
    	{
    		
    	}
    	// The message goes out even after an empty-content return path. Unparsable JSON returns
    	// before this and sends nothing.
    	try
    	{
    		if(m_myHandler != null)
    		{
    			Message message = new Message();
    			message.what = 4137;
    			message.obj = "";
    			// arg1 is always 0 here. The handler acts only on arg2, the group count.
    			message.arg1 = nUpdateTotal;
    			message.arg2 = nTotal;
    			m_myHandler.sendMessage(message);
    		}
    	}
    	catch (Exception e) 
    	{
		}
    	return nRet;
    }
    
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * built the activity. The rebuild therefore runs on that thread, whatever thread called the
     * parser.
     */
    public Handler m_myHandler = new Handler() {
public void handleMessage(Message msg) 
{
    try
		{
        int arg1;
        int arg2;
        switch (msg.what) 
        {
        case 4137: // focus content parsed, rebuild the views
        	arg1 = msg.arg1;
        	arg2 = msg.arg2;
        	// Unchanged or failed content gives arg2 = 0 and leaves the current views in place.
        	if(arg2 > 0)
        	{
        		showFenLeiParentView();
        	}
        	break;
        	}
        super.handleMessage(msg);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		}
    };
    /**
     * Marks a popup as shown on any touch. It returns false, so the touched view still handles the
     * event.
     */
    View.OnTouchListener m_textTouchListener = new View.OnTouchListener()
	{
        @Override
        public boolean onTouch(View v, MotionEvent event) 
        {
    		m_isPopup = true;
        	return false;
        }
	};

	/**
	 * With bCheck true it only reports whether the cache is non-empty, without parsing. With
	 * bCheck false it reads the cache, falls back to the bundled asset and parses the content
	 * without writing it back.
	 */
	private boolean loadDataSourceFromLocalFile(boolean bCheck)
    {
    	boolean bFunc = true;
    	String strContent = "";
    	if(TuiTuiMainActivity.m_userPreference != null)
    	{
    		strContent = TuiTuiMainActivity.m_userPreference.getStringDataFromLocalFile("wygw_focus.json");
    	}
		if(bCheck)
    	{
    		bFunc = true;
        	if(strContent == null || strContent.equals(""))
        		bFunc = false;
    	}
    	else
    	{
        	//read default file from assets directory
        	if(strContent == null || strContent.equals(""))
        	{
        		// With no cache after an earlier successful fetch, a new fetch is started here,
        		// because onCreate skips its own when m_FocusGet is set.
        		if(UserConfigPreferences.m_FocusGet)
        		{
	                loadDataSource(0);
        		}
        		AssetManager assetManager = getAssets();
				try 
				{
					DataInputStream bis = new DataInputStream(assetManager.open("wygw_focus.json"));
	    			// available() is used as the asset size. When it returns 0, the content stays
	    			// empty and nothing is parsed.
	    			if (bis.available() > 0)
	    			{
	    				byte[] buffer = new byte[bis.available()];
	    				bis.readFully(buffer);
	    				strContent = new String(buffer);
	    			}
	    			bis.close();
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
        	}
    		
        	if(strContent != null && !strContent.equals(""))
        	{
        		// Passing false keeps the parser from writing this content back to the cache.
        		xmlProcessJingPinSearch(strContent,false);
        	}
    	}
    	return bFunc;
    }

}
