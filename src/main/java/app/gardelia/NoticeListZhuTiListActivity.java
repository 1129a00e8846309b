/*
 * Shows one theme's list of sub-theme entries as a three-column waterfall of cover images with
 * names. onCreate reads the theme id from the intent extras, builds the columns and sends a single
 * GET request. responseReceived parses the reply into m_contentTaoBaoProduct, skipping repeated
 * zhuti_id values, then posts a handler message that sets the status text and sends an
 * update_listview broadcast. The activity's own receiver handles that broadcast by rendering the
 * next page of twelve items, and each bottom-of-scroll event renders one more page from the list
 * already loaded. While the user scrolls, bitmaps of items out of range are recycled and reloaded
 * when those items come back into range.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.lorlatia.R;
import app.gardelia.widget.FlowTag;
import app.gardelia.widget.FlowView;
import app.gardelia.widget.LazyScrollView;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;
import com.bratelor.common.URLEncoder;
import com.bratelor.network.HttpConnector;
import com.bratelor.network.HttpRequest;
import com.bratelor.network.RequestJob;
import com.bratelor.network.RequestManager;
import com.bratelor.network.ResponseProcessor;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

//主题精选列表
public class NoticeListZhuTiListActivity extends Activity implements ResponseProcessor, IWaterFlowItemNotify{
	public Context context;
	public Display display;
	/**
	 * Number of waterfall columns; item_width, the modulo placement in AddItemToContainer and
	 * every column loop depend on it.
	 */
	public int column_count = 3;
	public int item_width;
	/**
	 * Items rendered per page; onBottom and AddItemToContainer both derive page boundaries from
	 * it.
	 */
	public int page_count = 12;
	/**
	 * Index of the last rendered page; -1 means none yet, so the first update broadcast advances
	 * it to page 0.
	 */
	public int current_page = -1;
	public LinearLayout waterfall_container;
	public ArrayList<LinearLayout> waterfall_items;
	public LazyScrollView waterfall_scroll;
	/**
	 * Measured height of the scroll view, refreshed on each auto-scroll and used as the unit for
	 * the release threshold.
	 */
	int scroll_height;
	
	private ImageButton m_btnTop=null;
	String m_strFrom="";
	String m_strTitle="";
	String m_searchtag="";
	String m_cid="";
	/**
	 * All parsed entries in arrival order; list indexes double as item positions for clicks and
	 * page slicing.
	 */
	ArrayList<JSONObject> m_contentTaoBaoProduct = new ArrayList<JSONObject>();
	/**
	 * zhuti_id keys already added to m_contentTaoBaoProduct, so a repeated id in a reply is
	 * dropped.
	 */
	public HashMap<String, String> m_mapTaoBaoProduct = new HashMap<String, String>();
	/**
	 * zhuti_id keys already turned into views, so rendering the same page twice adds nothing.
	 */
	public HashMap<String, String> m_mapShownProduct = new HashMap<String, String>();
	public ImageLoader m_imageLoader =null;
	private TextView m_loadingTilte=null;
	public int m_info_sort_type=0;

	/**
	 * Guards loadDataSource against a second concurrent request; cleared when the response is
	 * handled or when building the request throws.
	 */
	boolean mLoadingTaobaoke = false;
	public int m_nSequenceTaoBaoKe=0;
	public int m_nSequenceTaoBaoKeMin=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_zhuti_list_listview);
		
		RegistBroadcastListener();
		
		// Paging state is reset before the first request so that the parsed reply and the first
		// broadcast start from page 0.
		current_page=-1;
		mFinished = false;
		mPage=1;
		mCurPage = 0;
		
		// If the intent has no extras, both ids keep their empty defaults; an absent key makes
		// getString return null.
		try {	
			Bundle m_preBundle=this.getIntent().getExtras();
			m_zhuti_id=m_preBundle.getString("zhuti_id");
			m_zhuti_name=m_preBundle.getString("zhuti_name");
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		
		ImageButton closeBtn=(ImageButton)findViewById(R.id.toolbar_btn_cancel);
		closeBtn.setOnClickListener(m_btnLeftClick);
		
		m_btnTop = (ImageButton) findViewById(R.id.toolbar_btn_top);
		m_btnTop.setOnClickListener(m_btnTopClick);
		// The back-to-top button starts disabled and is enabled by the scroll listener once the
		// list moves.
		m_btnTop.setEnabled(false);
		
		m_loadingTilte=(TextView)findViewById(R.id.waterfall_loading_title);
		
		display = getWindowManager().getDefaultDisplay();
	    // Two pixels are reserved per column plus two more on each edge; for a 720-pixel display
	    // (720 - 5*2) / 3 = 236 after integer division.
	    item_width = (display.getWidth() - (column_count+2) * 2) / column_count;
		
		m_imageLoader= new ImageLoader(this);
		// The loader is sized to the column width and has m_add_cache set false; onAutoScroll
		// recycles and reloads bitmaps as items leave and re-enter range.
		m_imageLoader.m_minSideLength=item_width;
		m_imageLoader.m_add_cache=false;
			
		context = this;
		
		// Columns must exist before loadDataSource, because the response path adds views into
		// waterfall_items.
		InitLayout();
		
		if(m_info_sort_type==0)
			m_info_sort_type=2;
		
		m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_REFRESHING);
		
		m_nSequenceTaoBaoKeMin=TuiTuiMainActivity.GetSequenceId();
		
		loadDataSource(0);
		
	}
	
	/**
	 * Tears down all rendered items in three separate try blocks, so a failure while freeing
	 * bitmaps still lets the views be removed and the loader be cancelled and cleared.
	 */
	private void removeScrollviewAllItem() {
		try {
			for(int k=0;k<column_count;k++){
				LinearLayout layoutColumn = waterfall_items.get(k);
				
				if(layoutColumn !=null) {
					int nFallSize=layoutColumn.getChildCount();
					for (int j=0;j<nFallSize;j++)
					{
						LinearLayout layoutFallItem=(LinearLayout)layoutColumn.getChildAt(j);
						// Only item layouts with exactly two children are treated as image items,
						// with child 0 being the FlowView.
						if(layoutFallItem!=null&&layoutFallItem.getChildCount()==2) {		
							FlowView tempView=(FlowView)layoutFallItem.getChildAt(0);
							if(tempView!=null) {
								FlowTag tempTag=tempView.getFlowTag();
								if(tempTag!=null) {
									tempView.freeBitmap();
								}
							}
						}
					}
				}
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
				
		try {
			for(int i=0;i<column_count;i++){
				
				LinearLayout itemLayout = waterfall_items.get(i);
				
				if(itemLayout !=null) {
					itemLayout.removeAllViews();
				}
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		
		try {
			if(m_imageLoader !=null) {
				m_imageLoader.cancelRequest();
				m_imageLoader.clearCache();
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}	
	}
	
	View.OnClickListener m_btnLeftClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				finish();
			}catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	};
		
	View.OnClickListener m_btnTopClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				if (waterfall_scroll != null) {
					waterfall_scroll.scrollTo(0, 0);
				}
				
				if(m_btnTop!=null)
					m_btnTop.setEnabled(false);
					
			}catch(Exception ex){
				ex.printStackTrace();	
			}		
		}

	};
	
	View.OnClickListener m_btnGotoShopClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// The clicked view's tag must hold an Integer index into m_contentTaoBaoProduct;
				// out-of-range positions are ignored.
				int pos=(Integer) v.getTag();
				
				if (m_contentTaoBaoProduct!=null&&pos>=0&&pos<m_contentTaoBaoProduct.size()) {
					JSONObject tempItem=m_contentTaoBaoProduct.get(pos);
					
					if(tempItem !=null) {
						Intent intent = new Intent();
	     				 Bundle bundle = new Bundle();
	     				 // Opens the entry's shop_click_url in WebViewActivity, titled with its
	     				 // nick value.
	     				 String strTitle=CommonFunc.getNodeJSonValue(tempItem, "nick");
	     				 String strShopUrl=CommonFunc.getNodeJSonValue(tempItem, "shop_click_url");
	        			 bundle.putString("url", strShopUrl);
	        			 bundle.putString("title", strTitle);
	        			 bundle.putBoolean("set_user_agent",true);
	        			 intent.putExtras(bundle);
	        			 intent.setClass(NoticeListZhuTiListActivity.this, WebViewActivity.class);
	        			 startActivity(intent);
					}
				}
				
			}catch(Exception ex){
				ex.printStackTrace();
			}		
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on key down and acted on in onKeyUp, which finishes the activity.
		boolean ret = false;
		// 处理返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;
		// 处理返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		try {
			// Unregistering throws if the receiver is not registered; the exception is swallowed
			// so the cleanup below still runs.
			this.unregisterReceiver(m_boradcastReceiver);
		}catch(Exception ex){
		}		

		removeScrollviewAllItem();
		
		try {
			if(m_imageLoader !=null) {
				// The loader thread is stopped before its pending requests are cancelled, and the
				// field is then nulled.
				m_imageLoader.stopThread();
				m_imageLoader.cancelRequest();
				m_imageLoader.clearCache();
				m_imageLoader=null;
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		
	}

	private void InitLayout() {
		waterfall_scroll = (LazyScrollView) findViewById(R.id.waterfall_scroll);
		waterfall_scroll.bindChildView();
		waterfall_scroll.setOnScrollListener(new LazyScrollView.OnScrollListener() {

			@Override
			public void onTop() {	
				try {
					if(m_btnTop!=null)
						m_btnTop.setEnabled(false);
				}catch(Exception ex){
					ex.printStackTrace();	
				}
			}
			
			@Override
			public void onScroll() {
				try {
					if(m_btnTop!=null)
						m_btnTop.setEnabled(true);
					
				}catch(Exception ex){
					ex.printStackTrace();	
				}	
			}
			
			@Override
			public void onBottom() {
				try {
					
					// Example with 30 loaded entries: totalPage = ceil(30/12) = 3, pages 0 to 2.
					// From current_page 0, a bottom event renders page 1 (items 12 to 23), then
					// page 2 (24 to 29); the next event finds current_page 2 >= 2 and, with
					// mCurPage equal to mPage, marks the list finished.
					int count = m_contentTaoBaoProduct.size();
					int totalPage = (int) Math.ceil((double) count/ page_count);					
					if (!mFinished) {					
						// The finished mark needs at least one entry, the last page already shown,
						// fewer than 200 entries and the last parsed reply matching mPage; at 200
						// or more only the status text changes.
						if (count > 0 && current_page >= totalPage-1&&count<200) {													
							if (mCurPage == mPage) {
								mFinished=true;
								
								m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_FINISHED);
							}
						}else if(count>=200) {
							m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_FINISHED);
						}
					}else {
						m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_FINISHED);
					}

					// Runs whether or not the list is finished, so loaded pages that remain are
					// still rendered.
					if (current_page < totalPage-1) {
						current_page = current_page + 1;
						AddItemToContainer(current_page, page_count);
					}
					
				}catch(Exception ex){
					ex.printStackTrace();	
				}
			}

			@Override
			public void onAutoScroll(int l, int t, int oldl, int oldt) {
				try {
					// Re-measured each time so the two-screen threshold follows size changes.
					scroll_height=waterfall_scroll.getMeasuredHeight();	
					for(int k=0;k<column_count;k++){
						
						LinearLayout layoutColumn = waterfall_items.get(k);
						if(layoutColumn!=null) {
							Rect rectTemp=new Rect();
							Point pointTemp=new Point();
							int nFallSize=layoutColumn.getChildCount();
							for (int j=0;j<nFallSize;j++){
								LinearLayout layoutFallItem=(LinearLayout)layoutColumn.getChildAt(j);
								if(layoutFallItem!=null) {
									// Positions are in screen coordinates, so negative values mean
									// the item lies wholly above the top of the screen.
									layoutFallItem.getGlobalVisibleRect(rectTemp, pointTemp);
							
									// items far above or more than two screens below are released
									boolean bShow=false;
									if(pointTemp.y<0 && rectTemp.top<0 && rectTemp.bottom<0){
										bShow=false;
									}else if(pointTemp.y>scroll_height*2 && rectTemp.top>scroll_height*2 && rectTemp.bottom>scroll_height*2){
										bShow=false;
									}else{
										bShow=true;
									}

									if(layoutFallItem.getChildCount()==2){		
										FlowView tempView=(FlowView)layoutFallItem.getChildAt(0);
										if(tempView!=null) {
											FlowTag tempTag=tempView.getFlowTag();
											if(tempTag!=null) {
												if(bShow) {
													// Reloads only when the bitmap was recycled and no
													// load is already under way, so repeated scroll
													// events do not queue duplicates.
													if(tempView.bitmap==null&&!tempView.m_loadingImage)
														m_imageLoader.ReloadDisplayImage(tempTag.getFileName(), NoticeListZhuTiListActivity.this, tempView);
												}else{
													tempView.recycle();
												}
											}
										}					
									}								
								}

							}
						}
					}
					
					if(m_btnTop!=null)
						m_btnTop.setEnabled(true);
				}catch(Exception ex){
					ex.printStackTrace();	
				}
			}

		});

		waterfall_container = (LinearLayout) findViewById(R.id.waterfall_container);
		waterfall_items = new ArrayList<LinearLayout>();

		// Each column is a vertical LinearLayout item_width wide; the column list and the
		// container's children stay in the same order.
		for (int i = 0; i < column_count; ++i) {
			LinearLayout itemLayout = new LinearLayout(this);
			
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(item_width,LinearLayout.LayoutParams.WRAP_CONTENT); 
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setLayoutParams(itemParam);
			waterfall_items.add(itemLayout);
			waterfall_container.addView(itemLayout);
		}

	}
	
	private void AddItemToContainer(int pageindex,int pagecount){
		try {
			if(m_loadingTilte!=null) {
				m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_LOADING);
			}
			
			// A negative page index is clamped to page 0.
			if(pageindex<0) 
				pageindex=0;
			
			try {
				// Slice bounds for one page: page 1 with 12 per page and 20 entries gives indexes
				// 12 to 19, with the end clipped to the list size.
				int currentIndex=pageindex*pagecount;
				int imagecount = m_contentTaoBaoProduct.size();
				
				int endIndx=pagecount*(pageindex+1);
				if(endIndx>imagecount)
					endIndx=imagecount;
				
				for (int i =currentIndex; i < endIndx; ++i) {
					JSONObject itemTemp=m_contentTaoBaoProduct.get(i);
					if(itemTemp!=null) {
						String tempKey=CommonFunc.getNodeJSonValue(itemTemp, "zhuti_id");
						
					   	if(!m_mapShownProduct.containsKey(tempKey)) {
					   		m_mapShownProduct.put(tempKey, "1");
					   		
					   		// Entry i goes to column i % 3 and gets row ceil(i / 3); for i = 4
					   		// that is column 1, row 2. The index i is also passed as the view id
					   		// and position.
					   		int columnIndex = i % column_count;
					   		int rowIndex = (int) Math.ceil((double) i/column_count);
					   				
					   		AddImage(itemTemp, rowIndex, i, i, columnIndex);
					   	}
					}				
				}

				waterfall_scroll.requestLayout();
			}catch(Exception ex){
				ex.printStackTrace();
			}

			// The status shows the loading text only while this method runs and the refresh text
			// afterwards, even if building the page failed.
			if(m_loadingTilte!=null) {
				m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_REFRESH);
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	private void AddImage(JSONObject tempProduct,int rowIndex, int id, int posIndex,int columnIndex){	
		
		try {
			LinearLayout tempLayout=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.waterfall_item_zhuti, null);
			
			String strName=CommonFunc.getNodeJSonValue(tempProduct, "zhuti_name");
			TextView tempView=(TextView)tempLayout.findViewById(R.id.product_item_name);
			if(tempView!=null) {
				tempView.setText(strName);
			}
			
			FlowView itemImage = (FlowView)tempLayout.findViewById(R.id.waterfall_image);
			
			// The image becomes an item_width square only when the inflated layout gave it no
			// params; existing params are kept as they are.
			ViewGroup.LayoutParams lpImage=itemImage.getLayoutParams();
	    	
			int layoutWidth = item_width;
			int layoutHeight = item_width;
	    		    	
	    	if(lpImage==null) {
	    		lpImage=new ViewGroup.LayoutParams(layoutWidth, layoutHeight);
	    	}
	    	itemImage.setLayoutParams(lpImage);
	    	
	    	// m_posIndex receives the entry's index in m_contentTaoBaoProduct; onItemClick expects
	    	// pos in that same index space.
	    	itemImage.m_notify=this;
	    	itemImage.m_posIndex=posIndex;
	    	    	
			itemImage.setRowIndex(rowIndex);
			itemImage.setId(id);
			
			String pic_url=CommonFunc.getNodeJSonValue(tempProduct, "cover_url");
			
			FlowTag param = new FlowTag();
			param.setFlowId(id);			
			// The FlowTag keeps the cover URL so onAutoScroll can reload the image after it has
			// been recycled.
			param.setFileName(pic_url);
			param.setItemWidth(item_width);

			itemImage.setFlowTag(param);
			itemImage.setTag(pic_url);
			
			LinearLayout itemLayout = waterfall_items.get(columnIndex);
			itemLayout.addView(tempLayout);

			// Marked as loading before the request, so onAutoScroll does not start a second load
			// for the same view.
			itemImage.m_loadingImage=true;
			
			m_imageLoader.DisplayImage(pic_url, this, itemImage);
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	}
		
	public void DisplayToast(String text ) {
        Toast.makeText(this,text,Toast.LENGTH_SHORT).show();
    }

    public void DisplayToast(int text ) {
    	Toast.makeText(this,text,Toast.LENGTH_SHORT).show();
    }
    
    private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver(){  
	  		
	  @Override  
		public void onReceive(Context context, Intent intent) {
	  		try {
				String action=intent.getAction();
	
				if ("app.gardelia.update_listview".equals(action)){
					   int update_type=intent.getIntExtra("update_type", -1);
					   
					   // Only update_type 2 renders the next page; other types, and the
					   // phone_statechange action registered alongside, do nothing here.
					   if(update_type==2) {
					   	   current_page = current_page + 1;
					   	   AddItemToContainer(current_page, page_count);
					   } 				
				}
	  		}catch(Exception ex) {
	  			ex.printStackTrace();
	  		}
      } 
   };

		
	/**
	 * Sent from the parse step and picked up by this activity's own receiver; a receiver
	 * registered without a handler runs on the main thread, where the views are added.
	 */
	public void sendcastForMsgUpdate(int id,int update_type){
	  	 Intent intent = new Intent(); 
	  	         
	  	 intent.setAction("app.gardelia.update_listview"); 
	  	 intent.putExtra("pushmsgid", id);
	  	 intent.putExtra("update_type", update_type);
	  	  
	  	 this.sendBroadcast(intent); 
	}
	
	/**
	 * Handles only jobs of type 4 tagged action_brand_searchtag; returns false only when there is
	 * no connection or job, and true otherwise, even after an exception.
	 */
	public boolean responseReceived(HttpConnector conn, Object obj) {
		boolean ret = false;
		
		if(conn==null)
			return ret;

		try {
			RequestJob job = conn.getCurrentJob();
			if (job == null)
				return ret;

			if (job.type == 4){
				String requestDesc = (String) obj;
				if (requestDesc == null)
				{	
					;
				}
				else{		
		
					String strMsg=	getResources().getString(R.string.STRING_USER_GET_CONTENT_FAIL);
					int nRetCode=0;

					//搜索
					if (requestDesc.compareTo("action_brand_searchtag") == 0 ) {
						strMsg=	getResources().getString(R.string.STRING_USER_GET_CONTENT_FAIL);
						 
						int nTotal=0;
						try {
							if (conn.getResponseData()!=null&&conn.getResponseData().length > 0) {
								String json = new String(conn.getResponseData());
								JSONObject jsonObject = new JSONObject(json);
								// nTotal counts only entries new to the list; a parsing failure
								// leaves it at 0, which the handler treats as the end of the list.
								nTotal=parserTaoBaoProduct_json(jsonObject);
							}
						}catch (Exception ex) {
							ex.printStackTrace();
						} 
						 
						// Cleared before the message is sent, so a later loadDataSource call can
						// issue a new request.
						mLoadingTaobaoke=false;
						
						if (nTotal>=0&&m_myHandler!=null) {
							Message message = new Message();
							message.what = 4136;
							message.obj = strMsg;
							message.arg1 = nRetCode;
							message.arg2 = nTotal;				
							m_myHandler.sendMessage(message);
						}	
					}
				}
			}
		}catch(Exception ex) {
		}

		ret = true;
		return ret;
	}
 
	/**
	 * mPage is the page the request targets and mCurPage the page of the last parsed reply;
	 * onBottom marks the end only when they match, and mFinished then stops further end checks.
	 */
	int mPage;
	int mCurPage;
	boolean mFinished;

	public Handler m_myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 4136:
							int nTotal = msg.arg2;
							
							// A negative total returns early and skips super.handleMessage.
							if(nTotal<0)
								return;
							
							// Any positive count shows the refresh text; zero new entries marks
							// the list finished.
							if(nTotal>0) {
								if(nTotal<40){
									m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_REFRESH);
								}else{
									m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_REFRESH);
								}
							}else{
								mFinished=true;
								m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_FINISHED);
							}
							
							// If the list is still empty after the reply, the no-result toast is
							// also shown.
							if(m_contentTaoBaoProduct.size()<=0) {
								mFinished=true;
								m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_FINISHED);
								DisplayToast(R.string.STRING_USER_SEARCH_NO_PEOPLE);
							}
					break;
				}
				
				super.handleMessage(msg);
			}catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	};
	
	/**
	 * Must run before any request, because the first page is rendered only when this receiver gets
	 * the update broadcast.
	 */
	public void RegistBroadcastListener(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("app.gardelia.update_listview");
		filter.addAction("app.gardelia.phone_statechange");
		
		this.registerReceiver(m_boradcastReceiver, filter);
	}
	
	/**
	 * Long clicks are consumed without any action.
	 */
	@Override
	public boolean onItemLongClick(int cmd, int pos) {
		return true;
	}
	
	@Override
	public boolean onItemClick(int cmd, int pos) {
		try {
			// The entry at that index is handed to startZhuTiActionActivity.
			if(pos>=0&&m_contentTaoBaoProduct!=null) {
				JSONObject tempItem=m_contentTaoBaoProduct.get(pos);
				
				if(tempItem !=null) {
					UserConfigPreferences.startZhuTiActionActivity(NoticeListZhuTiListActivity.this, tempItem);
				}	
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	
		return true;
	}
	
	private String m_zhuti_id="";
	private String m_zhuti_name="";

	private void loadDataSource(int fenleiid){		

			try {
				// Sends a request only when none is in flight; the URL leaves lastid and
				// lastrequesttime empty, filters by the encoded theme id and always asks for
				// page_no 0.
				if (!mLoadingTaobaoke) {			
					mLoadingTaobaoke=true;
					UserConfigPreferences tempUserConfig=TuiTuiMainActivity.getUserPreference(this);
					String strUrl = ConstantDef.SERVICE_BASEURL_TUITUI_ROOT+ConstantDef.SERVICE_TUITUI_GOUWU_CATE_URL;
					
					strUrl += "&amp;lastid=";
					strUrl += "&amp;lastrequesttime=";
					
					strUrl += "&amp;app_pindao_id=";
					strUrl += URLEncoder.encode(this.m_zhuti_id);
					
					strUrl += "&amp;page_no=";
					strUrl += 0;
					
					HttpRequest reqInit=new HttpRequest(strUrl, "GET", null, null);
					// Type 4 and the tag action_brand_searchtag are what responseReceived matches
					// to route the reply.
					RequestJob job = new RequestJob(reqInit, this, "action_brand_searchtag", 4);		
					RequestManager.getInstance(tempUserConfig).addCommonRequest(job);	
				}
			}catch(Exception ex) {
				mLoadingTaobaoke=false;
				ex.printStackTrace();
			}
		
	}
	
	public int parserTaoBaoProduct_json(JSONObject jsonObject){
		int ret=0;
		
		try {
			int nTotal=0;
			
			// Records that the reply for mPage has arrived, which onBottom compares when deciding
			// whether the list is finished.
			mCurPage = mPage;
			
			if(jsonObject!=null) {
				
				JSONArray itemList=CommonFunc.getNodeJSonArray(jsonObject, "zhuti_list");
				
				if (itemList!=null) {
					for (int idx=0;idx<itemList.length();idx++) {
						JSONObject itemOne=(JSONObject)itemList.get(idx);
						
						String tempId=CommonFunc.getNodeJSonValue(itemOne, "zhuti_id");
						// Entries whose zhuti_id is null or already seen are skipped.
						if(tempId!=null&&!m_mapTaoBaoProduct.containsKey(tempId)){
							m_contentTaoBaoProduct.add(itemOne);
							m_mapTaoBaoProduct.put(tempId, "1");
							nTotal++;
						}
					}
				}
				
				
				// Broadcasts whenever the list has entries, even if this reply added none, so the
				// receiver advances one page each time.
				if(m_contentTaoBaoProduct.size()>0) {
					sendcastForMsgUpdate(0, 2);	
				}
				
				ret = nTotal;
			}						
		}catch(Exception ex) {
		}

		// Returns the number of new entries, or 0 when the object is null or parsing throws before
		// the count is stored.
		return ret;
	}
}
