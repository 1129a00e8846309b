/*
 * Shows the results of a discount product search as a two-column image waterfall and fetches more
 * result pages from a remote search service as the user scrolls to the bottom. onCreate reads the
 * search tag and category id from the intent and calls loadDataSource, which queues a GET request.
 * responseReceived parses the reply through parserTaoBaoProduct_json, which appends products not
 * seen before to m_contentTaoBaoProduct and broadcasts an update. The broadcast receiver then
 * places local pages of page_count items into the columns through AddItemToContainer and AddImage,
 * while a handler message updates the loading caption or marks the list finished.
 * mLoadingTaobaoke, mPage and mCurPage keep at most one page request outstanding, and bitmaps of
 * items far outside the viewport are recycled.
 */
package app.gardelia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.lorlatia.R;
import app.gardelia.widget.FlowTag;
import app.gardelia.widget.FlowView;
import app.gardelia.widget.LazyScrollView;

import com.bratelor.common.APIUtil;
import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;
import com.bratelor.network.HttpConnector;
import com.bratelor.network.HttpRequest;
import com.bratelor.network.RequestJob;
import com.bratelor.network.RequestManager;
import com.bratelor.network.ResponseProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the network ResponseProcessor for its own search requests and as the
 * IWaterFlowItemNotify target that each FlowView is given in AddImage.
 */
public class ListZheKouSearchOkActivity extends Activity implements ResponseProcessor, IWaterFlowItemNotify {
	public LazyScrollView waterfall_scroll;
	public LinearLayout waterfall_container;
	public ArrayList<LinearLayout> waterfall_items;
	public Display display;
	public Context context;
	/**
	 * Also the divisor for item_width and for spreading items round robin, so the item at index i
	 * goes to column i % column_count.
	 */
	public int column_count = 2;			//显示列数
	/**
	 * Pixel width of one column, computed once in onCreate; it is also the image loader's minimum
	 * side and the default square image size.
	 */
	public int item_width;
	/**
	 * One local page: AddItemToContainer adds up to this many products per call, independent of
	 * how many the server returns per page.
	 */
	public int page_count = 6;				//每次加载数目
	/**
	 * Index of the last local page added to the columns; -1 means none yet, which
	 * AddItemToContainer treats as page 0.
	 */
	public int current_page = -1;
	public int scroll_height;				//滚动视图高度
	private ImageButton m_btnTop = null;			//滚动到顶部
	/**
	 * Server page number sent as page_no; onBottom raises it only when it equals mCurPage, and it
	 * is rolled back to mCurPage when a request fails.
	 */
	int mPage;
	/**
	 * Server page number of the last reply parsed; starting at 0 against mPage 1 marks the first
	 * request as outstanding.
	 */
	int mCurPage;
	/**
	 * Set once a reply brings no new products or the list stays empty; after that onBottom only
	 * shows the finished caption.
	 */
	boolean mFinished;
	String m_strFrom = "";					//发起页面
	String m_strTitle = "";					//标题
	String m_searchtag = "";
	String m_cid="";
	/**
	 * Every distinct product received, in arrival order; a product's index here is the position
	 * its views carry and the one used on click.
	 */
	ArrayList<JSONObject> m_contentTaoBaoProduct;			//淘宝客商品列表信息
	/**
	 * Keys are num_iid values already fetched, so repeats across server pages are dropped before
	 * they enter the list.
	 */
	public HashMap<String, String> m_mapTaoBaoProduct;		//淘宝客商品包含信息
	/**
	 * Keys are num_iid values already placed in a column, which lets AddItemToContainer be called
	 * again on the same page without duplicating views.
	 */
	public HashMap<String, String> m_mapShownProduct;		//显示过的商品信息
	public ImageLoader m_imageLoader;
	private TextView m_loadingTilte = null;
	/**
	 * Mapped to the sort parameter in loadDataSource; onCreate turns 0 into 2, which sends
	 * volume_desc.
	 */
	public int m_info_sort_type;		//排序规则
	
	/**
	 * True while a search request is pending; loadDataSource does nothing while it is set, and
	 * responseReceived clears it on a parsed reply, an empty response or a node failure status.
	 */
	boolean mLoadingTaobaoke;
	public int m_nSequenceTaoBaoKe;
	public int m_nSequenceTaoBaoKeMin;

	/**
	 * Order matters here: item_width must be known before InitLayout sizes the columns and before
	 * the image loader gets its minimum side, and the columns must exist before the first reply
	 * adds items.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_contentTaoBaoProduct = new ArrayList<JSONObject>();
		m_mapTaoBaoProduct = new HashMap<String, String>();
		m_mapShownProduct = new HashMap<String, String>();
		m_imageLoader = null;
		m_loadingTilte = null;
		m_info_sort_type = 0;
		mLoadingTaobaoke = false;
		m_nSequenceTaoBaoKe = 0;
		m_nSequenceTaoBaoKeMin = 0;
		setContentView(R.layout.notice_zhekousearch_listview);//加载布局
		// Registered before the first request so the update broadcast sent by
		// parserTaoBaoProduct_json reaches this receiver.
		RegistBroadcastListener();
		current_page = -1;
		mFinished = false;
		mPage = 1;
		mCurPage = 0;
		// A missing extras bundle throws and is caught, leaving the search tag and cid at their
		// empty defaults; a missing key yields null, which loadDataSource sends as an empty value.
		try{
			Bundle m_preBundle = this.getIntent().getExtras();
			m_strFrom = m_preBundle.getString("from");
			m_strTitle = m_preBundle.getString("title");
			
			m_searchtag = m_preBundle.getString("searchtag");
			m_cid = m_preBundle.getString("cid");
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		ImageButton closeBtn = (ImageButton)findViewById(R.id.toolbar_btn_cancel);
		closeBtn.setOnClickListener(m_btnLeftClick);
		
		m_btnTop = (ImageButton)findViewById(R.id.toolbar_btn_top);
		m_btnTop.setOnClickListener(m_btnTopClick);
		m_btnTop.setEnabled(false);
		m_loadingTilte = (TextView)findViewById(R.id.waterfall_loading_title);
		
		display = ListZheKouSearchOkActivity.this.getWindowManager().getDefaultDisplay();
		// Two pixels of spacing per column plus two extra slots are subtracted before dividing;
		// for a 480 pixel wide display and two columns this gives (480 - 8) / 2 = 236.
		item_width = (display.getWidth() - (column_count + 2) * 2) / column_count;
		m_imageLoader = new ImageLoader(this);
		m_imageLoader.m_minSideLength = item_width;
		m_imageLoader.m_add_cache = false;
		context = this;
		InitLayout();
		if(m_info_sort_type == 0) m_info_sort_type = 2;
		m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_REFRESHING);
		m_nSequenceTaoBaoKeMin = TuiTuiMainActivity.GetSequenceId();
		// Starts the request for server page 1; nothing is drawn until its reply triggers the
		// update broadcast.
		loadDataSource(0);
	}
	
    /**
     * Releases the waterfall in three separate try blocks, so a failure while freeing bitmaps
     * still lets the columns be emptied and the loader's requests and cache be cleared.
     */
    private void removeScrollviewAllItem(){
		try{
			for(int k = 0; k < column_count; k++){
				LinearLayout layoutColumn = waterfall_items.get(k);
				if(layoutColumn != null){
					int nFallSize = layoutColumn.getChildCount();			//每列子项数目
					for(int j = 0; j < nFallSize; j++){
						LinearLayout layoutFallItem = (LinearLayout)layoutColumn.getChildAt(j);
						// An item with exactly two children is taken to hold its FlowView first,
						// and other items are skipped; only views carrying a FlowTag, as set up by
						// AddImage, have their bitmap freed.
						if(layoutFallItem != null && layoutFallItem.getChildCount() == 2){
							FlowView tempView = (FlowView)layoutFallItem.getChildAt(0);
							if(tempView != null){
								FlowTag tempTag = tempView.getFlowTag();
								if(tempTag != null){
									tempView.freeBitmap();
								}
							}
						}
					}
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		try{
			for(int i = 0; i < column_count; i++){
				LinearLayout itemLayout = waterfall_items.get(i);
				if(itemLayout != null){
					itemLayout.removeAllViews();
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		try{
			if(m_imageLoader != null){
				m_imageLoader.cancelRequest();
				m_imageLoader.clearCache();
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
    }
    
    
    /**
     * Consumes the back key press so the default handling does not run; onKeyUp finishes the
     * activity when the key is released and returns false for it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent msg)//用KeyEvent
	{
		return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, msg);
	}
	public boolean onKeyUp(int keyCode, KeyEvent msg)//用KeyEvent
	{
		boolean tempValue = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		else{
			tempValue = super.onKeyUp(keyCode, msg);
		}
		return tempValue;
	}
    
    //销毁
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws if the receiver is not registered; that is swallowed so the
		// rest of the cleanup still runs.
		try{
			unregisterReceiver(m_boradcastReceiver);
		}
		catch(Exception ex){
			
		}
		removeScrollviewAllItem();
		try{
			if(m_imageLoader != null){
				// Runs after removeScrollviewAllItem has already cancelled and cleared once; here
				// the loader's thread is also stopped and the loader released.
				m_imageLoader.stopThread();
				m_imageLoader.cancelRequest();
				m_imageLoader.clearCache();
				m_imageLoader = null;
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	//关闭按钮点击
	View.OnClickListener m_btnLeftClick = new View.OnClickListener() {  
        public void onClick(View v) {
        	try{
	    		finish(); 
    		}
    		catch(Exception e){
        			e.printStackTrace();
        	}
        }
    }; 
    
	//返回到顶部按钮点击
	View.OnClickListener m_btnTopClick = new View.OnClickListener() {  
        public void onClick(View v) {
        	try{
        		// Jumps to the top and disables the button; the scroll listener enables it again
        		// on the next scroll.
        		if(waterfall_scroll != null){
            		waterfall_scroll.scrollTo(0, 0);
            	}
            	if(m_btnTop != null){
            		m_btnTop.setEnabled(false);
            	}
			}
			catch(Exception e){
				e.printStackTrace();
			}
        }
    }; 
    
    //转到淘宝店铺
	View.OnClickListener m_btnGotoShopClick = new View.OnClickListener() {  
        public void onClick(View v) {
        	try{
            	// The tag is the product position set by AddImage; the bounds check skips any
            	// position outside the list, and the shop page opens in WebViewActivity with
            	// set_user_agent true.
            	int pos = (Integer)v.getTag();
            	if (m_contentTaoBaoProduct != null && pos >= 0 && pos < m_contentTaoBaoProduct.size()){
            		JSONObject tempItem = m_contentTaoBaoProduct.get(pos);
            		if(tempItem != null){
            			Intent intent = new Intent();
            			Bundle bundle = new Bundle();
            			String strTitle = CommonFunc.getNodeJSonValue(tempItem,"nick");
            			String strShopUrl = CommonFunc.getNodeJSonValue(tempItem,"shop_click_url");
            			bundle.putString("url", strShopUrl);
            			bundle.putString("title", strTitle);	
            			bundle.putBoolean("set_user_agent", true);
            			intent.putExtras(bundle);
            			intent.setClass(ListZheKouSearchOkActivity.this, WebViewActivity.class);
	    				startActivity(intent);
            		}
            	}
        	}
        	catch(Exception e){
        		e.printStackTrace();
        	}
        }
    };
    
    //主线程消息处理
  	public Handler m_myHandler = new Handler(){
  		// Runs on the main thread for message 4136, which responseReceived queues with arg2
  		// holding the number of new products from the latest reply.
  		public void handleMessage(Message msg){
  			try{
		  		switch(msg.what){
			  		case 4136:
			  			{
			  				int nTotal = msg.arg2;
			  				if(nTotal >= 0){
			  					// Any new products keep the pull caption; a reply with none marks
			  					// the list finished so onBottom stops requesting.
			  					if(nTotal > 0){
			  						if(nTotal < 40){
			  							m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_REFRESH);
			  						}
			  						else{
			  							m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_REFRESH);
			  						}
			  					}
			  					else{
			  						mFinished = true;
			  						m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_FINISHED);
			  					}
			  					// Checked separately so that an empty result on the very first
			  					// page also shows the no-result toast.
			  					if(m_contentTaoBaoProduct.size() <= 0){
									mFinished = true;
									m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_FINISHED);
			  						DisplayToast(R.string.STRING_USER_SEARCH_NO_PEOPLE);
			  					}
			  				}
			  				else{
			  					return;
			  				}
			  			}
			  			break;
		  		}
			  	super.handleMessage(msg);
  			}
  			catch(Exception e){
  				e.printStackTrace();
  			}
	  	}
  	};

	//初始化布局
	private void InitLayout(){
		// The scroll listener drives paging through onBottom and image memory through
		// onAutoScroll; the columns are created after it.
		waterfall_scroll = (LazyScrollView)findViewById(R.id.waterfall_scroll);
		waterfall_scroll.bindChildView();
		waterfall_scroll.setOnScrollListener(new LazyScrollView.OnScrollListener()
		{
			// At the top the back-to-top button is disabled; any scroll enables it again.
			@Override
			public void onTop(){
				try{
					if(m_btnTop != null){
	            		m_btnTop.setEnabled(false);
	            	}
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
			
			@Override
			public void onScroll(){
				try{
					if(m_btnTop != null){
	            		m_btnTop.setEnabled(true);
	            	}
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}

			public void onBottom(){		
				try{
					int count = m_contentTaoBaoProduct.size();
					// With 40 products and 6 per page, totalPage is ceil(40 / 6) = 7, so local
					// pages 0 to 6 exist.
					int totalPage = (int)Math.ceil((double)count / page_count);
					if(!mFinished){
						// A new server page is requested only once the last local page is shown,
						// fewer than 200 products are held, and mCurPage equals mPage, meaning the
						// previous request has been answered.
						if(count > 0 && current_page >= totalPage - 1 && count < 200){
							if(mCurPage == mPage){
								mPage++;
								m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_REFRESHING);
								loadDataSource(0);
							}
						}
						else if(count >= 200){
							m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_FINISHED);
						}
					}
					else{
						m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_FINISHED);
					}
					// Independently of any request, the next local page already held is added, so
					// scrolling shows stored products before new ones arrive.
					if(current_page < totalPage - 1)
					AddItemToContainer(++current_page, page_count);
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
			
			// Keeps bitmaps only for items near the viewport: an item wholly above the screen, or
			// wholly beyond twice the scroll view's height, is recycled, and one in range with no
			// bitmap and no load in progress is loaded again.
			public void onAutoScroll(int l, int t, int oldl, int oldt){		//自动加载可见区域内容
				try{
					scroll_height = waterfall_scroll.getMeasuredHeight();
					for(int k = 0; k < column_count; k++){
						LinearLayout layoutColumn = waterfall_items.get(k);
						if(layoutColumn != null){
							Rect rectTemp = new Rect();
							Point pointTemp = new Point();
							int nFallSize = layoutColumn.getChildCount();			//每列子项数目
							for(int j = 0; j < nFallSize; j++){
								LinearLayout layoutFallItem = (LinearLayout)layoutColumn.getChildAt(j);
								if(layoutFallItem != null){
									layoutFallItem.getGlobalVisibleRect(rectTemp, pointTemp);
									boolean bShow = true;
					    			// pointTemp is the item's global offset; all three values must
					    			// be negative for the item to count as above the screen.
					    			if(pointTemp.y < 0 && rectTemp.top < 0 && rectTemp.bottom < 0){
					    				bShow = false;
					    			}
					    			else if(pointTemp.y > scroll_height * 2 && rectTemp.top > scroll_height * 2 && rectTemp.bottom > scroll_height * 2){
					    				bShow = false;
					    			}
					    			if(layoutFallItem.getChildCount() == 2){
										FlowView tempView = (FlowView)layoutFallItem.getChildAt(0);
										if(tempView != null){
											FlowTag tempTag = tempView.getFlowTag();
											if(tempTag != null){
												if(bShow){
													// m_loadingImage, set in AddImage before the first
													// load, stops a second load being queued for a view
													// whose image is still pending.
													if(tempView.bitmap == null && !tempView.m_loadingImage) {
														m_imageLoader.ReloadDisplayImage(tempTag.getFileName(), ListZheKouSearchOkActivity.this, tempView);
													}
												}
												else{
													tempView.recycle();
												}
											}
										}
					    			}
								}
							}
						}
					}
					// Any automatic scroll re-enables the back-to-top button.
					if(m_btnTop != null){
	            		m_btnTop.setEnabled(true);
	            	}
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
		});
		
		// One vertical LinearLayout per column, each item_width wide, is added side by side to the
		// container; waterfall_items holds them in column order for AddImage.
		waterfall_container = (LinearLayout)findViewById(R.id.waterfall_container);
		waterfall_items = new ArrayList<LinearLayout>();
		for(int i = 0; i < column_count; i++){
			LinearLayout itemLayout = new LinearLayout(this);
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(item_width,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setLayoutParams(itemParam);
			waterfall_items.add(itemLayout);
			waterfall_container.addView(itemLayout);	
		}
	}

	/**
	 * Adds local page pageindex: products from pageindex * pagecount up to, not including, the
	 * lesser of (pageindex + 1) * pagecount and the list size; with 6 per page and 15 products,
	 * page 2 covers indices 12 to 14 and page 3 adds nothing.
	 */
	private void AddItemToContainer(int pageindex, int pagecount)
	{
		try{
			if(m_loadingTilte != null){
    			m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_LOADING);
    		}
			// The initial current_page of -1 becomes page 0 here.
			if(pageindex < 0) pageindex = 0;
			try{
				int currentIndex = (pageindex) * pagecount;
				int imagecount = m_contentTaoBaoProduct.size();
				int endIndx = pagecount * (pageindex + 1);
				if(endIndx > imagecount){
					endIndx = imagecount;
				}
				
				for(int i = currentIndex; i < endIndx; i++){
					JSONObject itemTemp = m_contentTaoBaoProduct.get(i);
					if(itemTemp != null){
						String tempKey = CommonFunc.getNodeJSonValue(itemTemp,"num_iid");
						// Products already placed are skipped, which makes the receiver's repeat
						// call on the current page harmless.
						if(!m_mapShownProduct.containsKey(tempKey)){
							m_mapShownProduct.put(tempKey,"1");
							// Items are spread round robin, not by column height: index 5 with two
							// columns goes to column 1, row ceil(5 / 2) = 3.
							int j = i % column_count;
							AddImage(itemTemp, (int)Math.ceil((double) i / column_count),i,i, j);
						}
					}
					
				}
				// Requests a new layout so the scroll view's height takes in the added items.
				waterfall_scroll.requestLayout();
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
			if(m_loadingTilte != null){
    			m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_REFRESH);
    		}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Inflates one waterfall item for a product, fills in its prices, discount and shop button,
	 * adds it to the given column and starts loading its picture; posIndex, the product's index in
	 * m_contentTaoBaoProduct, is stored on the discount button, shop button and image.
	 */
	private void AddImage(JSONObject tempProduct, int rowIndex, int id, int posIndex, int columnIndex)
	{
		try{
			LinearLayout tempLayout = (LinearLayout) LayoutInflater.from(
					this).inflate(R.layout.waterfallitem, null);
			
			String strCouponPrice = CommonFunc.getNodeJSonValue(tempProduct, "promotion_price");
			// promotion_price is preferred; coupon_price is used when it is missing or empty.
			if (strCouponPrice == null || strCouponPrice.equals("")) {
				strCouponPrice = CommonFunc.getNodeJSonValue(tempProduct,
						"coupon_price");
			}
			String strPrice = CommonFunc.getNodeJSonValue(tempProduct, "price");
			Button tempZhekou = (Button) tempLayout
					.findViewById(R.id.product_item_zhekou);
			if (tempZhekou != null) {
				float priceCoupon = CommonFunc.getFloatValue(strCouponPrice);
				float priceYuanJia = CommonFunc.getFloatValue(strPrice);
				// The discount is shown on a ten-point scale to one decimal: coupon 59 over price
				// 118 gives 10 * 59 / 118 = 5.0; a price of zero or less leaves the button text as
				// inflated.
				if (priceYuanJia > 0) {
					String strZheKou = String.format("%.1f", 10.0f * priceCoupon
							/ priceYuanJia);
					tempZhekou.setText(strZheKou);
				}
				tempZhekou.setTag(posIndex);
			}

			TextView tempView = (TextView) tempLayout
					.findViewById(R.id.product_item_coupon_price);
			if (tempView != null) {
				tempView.setText(strCouponPrice);
			}

			tempView = (TextView) tempLayout
					.findViewById(R.id.product_item_yuanjia_price);
			if (tempView != null) {
				tempView.setText(strPrice);
				TextPaint tp = tempView.getPaint();
				tp.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}

			Button tempBtn = (Button) tempLayout
					.findViewById(R.id.product_item_goto_shop);
			if (tempBtn != null) {
				String strShopUrl = CommonFunc.getNodeJSonValue(tempProduct,
						"shop_click_url");
				// Without a shop link the button is hidden; with one it shows the seller nick and
				// opens the shop page on tap.
				if (strShopUrl != null && !strShopUrl.equals("")) {
					String strNick = CommonFunc.getNodeJSonValue(tempProduct,
							"nick");
					tempBtn.setText(strNick);
					tempBtn.setTag(posIndex);
					tempBtn.setOnClickListener(m_btnGotoShopClick);
				} else {
					tempBtn.setVisibility(View.GONE);
				}
			}

			FlowView itemImage = (FlowView) tempLayout.findViewById(R.id.waterfall_image);
			ViewGroup.LayoutParams lpImage = itemImage.getLayoutParams();
			// When the inflated image has no layout params a square of item_width is used;
			// existing params are kept unchanged.
			int layoutHeight = item_width;
			if(lpImage == null){
				lpImage = new ViewGroup.LayoutParams(
						item_width, layoutHeight);
			}
			itemImage.setLayoutParams(lpImage);
			// Gives the view this activity as its IWaterFlowItemNotify, with posIndex as the
			// product position it refers to.
			itemImage.m_notify = this;
			itemImage.m_posIndex = posIndex;
			itemImage.setRowIndex(rowIndex);
			itemImage.setId(id);
			String pic_url = CommonFunc.getNodeJSonValue(tempProduct,"pic_url");
			FlowTag param = new FlowTag();
			param.setFlowId(id);
			param.setFileName(pic_url);
			param.setItemWidth(item_width);
			itemImage.setFlowTag(param);
			itemImage.setTag(pic_url);
			// The view is added to its column before loading starts, and m_loadingImage marks the
			// load pending so onAutoScroll does not request it again.
			waterfall_items.get(columnIndex).addView(tempLayout);
			itemImage.m_loadingImage = true;
			m_imageLoader.DisplayImage(pic_url, ListZheKouSearchOkActivity.this, itemImage);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	//显示提示
	public void DisplayToast(String str){
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	
	//显示提示
	public void DisplayToast(int str){
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	
	//发送广播
	public void sendcastForMsgUpdate(int id,int update_type){
		// Sends the update action that RegistBroadcastListener listens for; any receiver
		// registered for that action gets it, and this activity's receiver acts only on
		// update_type 2.
		Intent intent = new Intent();
		intent.setAction("app.gardelia.update_listview");
		intent.putExtra("pushmsgid", id);
		intent.putExtra("update_type", update_type);
		sendBroadcast(intent);
	}
	
	//响应对象
	@Override
	public boolean responseReceived(HttpConnector conn, Object obj) {  
		// Handles replies for jobs of type 4 and parses only the action_brand_searchtag request;
		// it returns false for a missing connection or job and when the request fails before
		// parsing, and true otherwise, including when an exception is swallowed.
		if(conn == null){
			return false;
		}
		try
		{
			RequestJob job = conn.getCurrentJob();
			if(job == null)
			{
				return false;
			}
			if(job.type==4)
			{
				String requestDesc = (String)obj;
				if(requestDesc!=null)
				{	
					String strTempContent = getResources().getString(R.string.STRING_USER_GET_CONTENT_FAIL);
					// A missing response or a failing node switches the base URL and returns
					// without queuing a message; the page is asked for again on the next scroll.
					if(conn.getResponseData() == null)
					{
						TuiTuiMainActivity.CHANGE_SERVICE_BASEURL_TUITUI_ROOT();
						mLoadingTaobaoke = false;
						mPage = mCurPage;
						return false;
					}
					if(requestDesc.compareTo("action_brand_searchtag") == 0){
						strTempContent = getResources().getString(R.string.STRING_USER_GET_CONTENT_FAIL);
						int nRetCode = 0;
						int nTotal = 0;
						try{
							if(conn.getResponseData() != null && conn.getResponseData().length > 0){
								String json = new String(conn.getResponseData());
								JSONObject jsonObject = new JSONObject(json);
								String strStatus = CommonFunc.getNodeJSonValue(jsonObject,"statuscode");
								nRetCode = CommonFunc.getIntValue(strStatus);
								// A node failure status is handled like a missing response: switch
								// the base URL, clear the loading flag and roll mPage back so the
								// same page is asked for again.
								if(nRetCode == ConstantDef.SERVERCODE_ONE_NODE_FAIL){
									TuiTuiMainActivity.CHANGE_SERVICE_BASEURL_TUITUI_ROOT();
									mLoadingTaobaoke = false;
									mPage = mCurPage;
									return false;
								}
								// Parsing also advances mCurPage and, when products exist,
								// broadcasts the update that draws them.
								nTotal = parserTaoBaoProduct_json(jsonObject);
							}
						}
						catch(Exception ex){
							ex.printStackTrace();
						}
						mLoadingTaobaoke = false;
						// The loading flag is cleared before the message is queued; a parse error
						// leaves nTotal at 0, which the handler treats as the end of the list.
						if(nTotal >= 0 && m_myHandler != null){
			  				Message message = new Message();
			  	        	message.what = 4136;
			  	        	message.obj = strTempContent;
			  	        	message.arg1 = nRetCode;
			  	        	message.arg2 = nTotal;
			  	        	m_myHandler.sendMessage(message);
			  			}
					}
				}
			}
		}
		catch (Exception e) {
			
		}
		return true;
	}
	
    /************************************************广播相关函数****************************************************/
	//注册监听器
	public void RegistBroadcastListener(){
		// Listens for the list update action and a phone state action; the receiver acts only on
		// the update action.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("app.gardelia.update_listview"); //更新列表
		mFilter.addAction("app.gardelia.phone_statechange");
		registerReceiver(m_boradcastReceiver, mFilter);
	}
    
    //广播监听器
  	private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver() {
  		// Runs on the main thread, which lets it add views directly.
  		@Override
  		public void onReceive(Context context, Intent intent) {
  			try{
	  			String action = intent.getAction();
	  			// Actions other than the update action, and update types other than 2, are
	  			// ignored.
	  			if("app.gardelia.update_listview".equals(action)){
	  				int type = intent.getIntExtra("update_type", -1);//为2时加载下一页到列表
	  				if(type == 2){
	  					// Fills what the shown page still lacks before the next page.
	  					AddItemToContainer(current_page, page_count);
	  					// After the first reply current_page goes from -1 to 0: the first call
	  					// adds page 0 and the second adds page 0 again, which the shown map turns
	  					// into no change.
	  					AddItemToContainer(++current_page, page_count);
	  				}
	  			}
  			}
  			catch(Exception ex){
  				ex.printStackTrace();
  			}
  		}
  	};

	/**
	 * Long presses are consumed with no action.
	 */
	@Override
	public boolean onItemLongClick(int cmd, int pos) {
		return true;
	}
	
	/**
	 * Opens the tapped product in WebViewActivity: click_url is used with set_user_agent true, or
	 * item_url with it false when click_url is empty; with neither, nothing opens.
	 */
	@Override
	public boolean onItemClick(int cmd, int pos) {
		try{
			
        	if (pos >= 0 && m_contentTaoBaoProduct != null){
        		JSONObject tempItem = m_contentTaoBaoProduct.get(pos);
        		if(tempItem != null){
			        Intent intent = new Intent();
			        Bundle bundle = new Bundle();
			        String strTitle = CommonFunc.getNodeJSonValue(tempItem,"nick");
			        String strTuiGuang = null;
			        boolean bNeedChange = true;
			        
			        strTuiGuang = CommonFunc.getNodeJSonValue(tempItem, "click_url");
			        if(strTuiGuang == null || strTuiGuang.equals("")){
			        	bNeedChange = false;
			        	strTuiGuang = CommonFunc.getNodeJSonValue(tempItem, "item_url");
			        	if(strTuiGuang == null || strTuiGuang.equals("")){
				        	return true;
			        	}
			        }
			        if(strTuiGuang != null && !strTuiGuang.equals("")){
				        bundle.putString("url", strTuiGuang);
				        bundle.putString("title", strTitle);
				        bundle.putBoolean("set_user_agent", bNeedChange);
				        intent.putExtras(bundle);
				        intent.setClass(this, WebViewActivity.class);
			    		startActivity(intent);
			        }
        		}
        	}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}

		return true;
	}
	
	
  //获取数据
  	private void loadDataSource(int fenleiid){
  		// Queues one GET request for server page mPage unless one is already pending; the
  		// parameters sit in a TreeMap, so APIUtil receives them in key order.
  		try{
	  		if(!mLoadingTaobaoke)
			{
	  			mLoadingTaobaoke = true;
	  			m_nSequenceTaoBaoKe = TuiTuiMainActivity.GetSequenceId();
	  			UserConfigPreferences tempUserConfig = TuiTuiMainActivity.getUserPreference(this);
	  			TreeMap<String, String> apiparamsMap = new TreeMap<String, String>();
	  			
	  			apiparamsMap.put("shop_type", "b");
	  			apiparamsMap.put("is_mobile", "true");
	  			apiparamsMap.put("page_no", String.valueOf(mPage));
	  			
	  			// A null or empty search tag or cid is sent as an empty value rather than left
	  			// out.
	  			if(m_searchtag != null && !m_searchtag.equals("")){
	  				apiparamsMap.put("keyword", m_searchtag);
	  			}
	  			else{
	  				apiparamsMap.put("keyword", "");
	  			}
	  			if(m_cid != null && !m_cid.equals("")){
	  				apiparamsMap.put("cid", m_cid);
	  			}
	  			else{
	  				apiparamsMap.put("cid", "");
	  			}
	  			
	  			
	  			String strSort = "";
	  			// Sort types: 4 gives credit_desc, 3 price_asc, 1 default, and any other value,
	  			// including the 2 set in onCreate, volume_desc.
	  			if (m_info_sort_type == 4) {
	  				strSort = "credit_desc";
	  			} 
	  			else if (m_info_sort_type == 3) {
	  				strSort = "price_asc";
	  			} 
	  			else if (m_info_sort_type == 1) {
	  				strSort = "default";
	  			}
	  			else {
	  				strSort = "volume_desc";
	  			}
	  			apiparamsMap.put("sort", strSort);
	  			
	  			String postUrl = APIUtil.getTaoBaoRequestUrl(ConstantDef.SERVICE_BASEURL_TUITUI_ROOT + ConstantDef.SERVICE_TUITUI_GOUWUZHEKOU_SEARCH_URL, apiparamsMap);
	  			HttpRequest reqInit = new HttpRequest(postUrl,"GET", null, null);
	  			// This activity is named as processor, and action_brand_searchtag and type 4 are
	  			// the values responseReceived checks.
	  			RequestJob job = new RequestJob(reqInit, this,"action_brand_searchtag",4);
		        RequestManager.getInstance(tempUserConfig).addCommonRequest(job);
			}
	  	}
		catch(Exception ex){
			// A failure while building or queuing clears the flag so a later call can retry.
			mLoadingTaobaoke = false;
			ex.printStackTrace();
		}
  	}
	
  	//分析淘宝客商品信息
    public int parserTaoBaoProduct_json(JSONObject jsonObject)
	{
		// Walks taobaoke_items_coupon_get_response, then taobaoke_items, then the taobaoke_item
		// array, appending each product whose num_iid is new and returning how many were appended;
		// an exception returns 0, though products appended before it stay in the list.
		int nResult = 0;
		try{
			int nTotal = 0;
			// Marks the requested page as answered even when the reply holds no items.
			mCurPage = mPage;
			if(jsonObject != null)
			{
				JSONObject couponResponse = CommonFunc.getNodeJSonObject(jsonObject, "taobaoke_items_coupon_get_response");
				if(couponResponse != null && couponResponse.length() > 0)
				{
					JSONObject itemsNode = CommonFunc.getNodeJSonObject(couponResponse, "taobaoke_items");
					if(itemsNode != null && itemsNode.length() > 0)
					{
						JSONArray itemList = CommonFunc.getNodeJSonArray(itemsNode,"taobaoke_item");  
						if(itemList!=null)
						{
							for(int i=0;i<itemList.length();i++){
								JSONObject itemOne = (JSONObject)itemList.get(i);  
								String tempId = CommonFunc.getNodeJSonValue(itemOne, "num_iid");
								// Products with a null num_iid or one already held are dropped, so
								// the count excludes repeats from earlier pages.
								if(tempId != null && !m_mapTaoBaoProduct.containsKey(tempId)){
									m_contentTaoBaoProduct.add(itemOne);
									m_mapTaoBaoProduct.put(tempId, "1");
									nTotal++;
								}
								
							}
						}
						if(m_contentTaoBaoProduct.size() > 0){
							// Update type 2 makes the receiver fill the shown local page and
							// show the next one;
							// registered receivers run on the main thread, so views are only
							// touched there.
							sendcastForMsgUpdate(0,2);//通知更新列表
						}
						nResult = nTotal;
					}
				}
			}
		}
		catch(Exception ex){
		}
		return nResult;
	}
    
    
}
