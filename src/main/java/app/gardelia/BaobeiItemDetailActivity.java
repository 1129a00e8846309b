/*
 * Shows one product passed in as JSON text in the intent extra "item_json": its title, picture, a
 * buy button labelled with the price, and a favourite toggle kept in the main activity's database.
 * It then sends one GET request for related rows. xmlProcessJingPinSearch stores the "bj" array
 * from the reply and posts message 4137 to m_myHandler. The handler clears the scroll view and
 * broadcasts "app.gardelia.update_listview" with update_type 2. The receiver then calls
 * AddItemToContainer for current_page, which builds one horizontal list row per entry, and
 * onBottom adds further pages as the user scrolls.
 */
package app.gardelia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import app.lorlatia.R;
import app.gardelia.widget.HorizontalListView;
import app.gardelia.widget.IViewScrollDataSource;
import app.gardelia.widget.LazyPinDaoScrollView;
import app.gardelia.widget.ListViewFocusAdapter;
import app.gardelia.widget.ListViewTkAdapter;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;
import com.bratelor.common.URLEncoder;
import com.bratelor.network.HttpConnector;
import com.bratelor.network.HttpRequest;
import com.bratelor.network.RequestJob;
import com.bratelor.network.RequestManager;
import com.bratelor.network.ResponseProcessor;
import com.bratelor.osapi.SystemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaobeiItemDetailActivity extends Activity implements ResponseProcessor,IWaterFlowItemNotify,IViewScrollDataSource
{
	/**
	 * Row height in dp; getCellSize converts it to pixels with dipToPx when it reports cell size
	 * to the scroll view.
	 */
	public static final float LOUCENG_ITEM_CELL_HEIGHT = 185;
	/**
	 * Width in dp of each cell inside a row's horizontal list; AddImage converts it to pixels and
	 * sets it as mCellWidth.
	 */
	public static final float LOUCENG_ITEM_ZHUTI_CELL_WIDTH = 126;
	/**
	 * Number of vertical column layouts InitLayout creates; AddImage spreads rows over them
	 * round-robin, so with 1 every row goes into the same column.
	 */
	public int column_count = 1;
    /**
     * Rows added per page: with 5, page 2 covers indices 10 to 14 of m_array_json.
     */
    public int page_count=5;
    public int current_page=0;
    /**
     * Keys are the "bj_type" values of rows already added; a later entry with the same bj_type is
     * skipped, and clearScrollviewAllItem empties the map.
     */
    public HashMap<String, String> m_mapShownProduct = new HashMap<String, String>();
    private	TextView								m_loadingTilte				=	null;
    public int m_info_sort_type = 0;
	public LinearLayout waterfall_container;
	public LazyPinDaoScrollView waterfall_scroll;
	public ArrayList<LinearLayout> waterfall_items;
	public int item_width;
	public Display display;
	public Context context;
	boolean mFinished;
	int mCurPage ;
	int mPage ;
	int mFenLeiId = 0;
	int mFenLeiIdRequest = 0;

	boolean mLoadingTuiJian = false;
	int mLoadingPage = 0;
	/**
	 * Copied from mLoadingPage when message 4137 arrives with a non-negative total.
	 */
	int mLoadedPage = 0;
    Vector<String>		loadingIdArray		= new Vector<String>();
    /**
     * Set back to false after a row cell opens the web view.
     */
    public boolean 	m_isPopup = false;
	/**
	 * Parsed from the "item_json" extra; it stays null when the extra is missing or empty, and
	 * then the favourite and buy clicks return without doing anything.
	 */
	private JSONObject										m_item_json							=	null;
	/**
	 * Rows shown in the scroll view; it starts empty and is replaced by the "bj" array from the
	 * server reply.
	 */
	private JSONArray										m_array_json							=	new JSONArray();
	/**
	 * Value of "item_uid" from the item JSON; it is the key for the favourites table and the
	 * item_uid query parameter. It stays "" if reading the extras throws.
	 */
	private String											m_baobei_uid = "";
	
	public ImageLoader m_imageLoader = null;
	private ImageButton 		m_btnFave = null;
    /**
     * Built while the activity is constructed, so it handles messages on the main thread;
     * xmlProcessJingPinSearch posts message 4137 here after parsing a reply.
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
	                {
	            		int updateNum = msg.arg1;
	            		int nTotal = msg.arg2;
	            		// A positive total (1 when "item_detail" was found) rebuilds the rows. A
	            		// negative total shows a toast. Zero or more records the loaded page and,
	            		// if no rows exist, shows the no-data title and a toast.
	            		if(nTotal>0)
	            		{
	            			// Rows are not added here: clearing plus the broadcast make the
	            			// receiver call AddItemToContainer once the broadcast is delivered.
	            			loadDataSourceFromDb(false,true);
	            		}
	            		if(nTotal<0)
	            		{
	                		DisplayToast(R.string.STRING_USER_SEARCH_NO_PEOPLE);
	                		int totalSize = 0;
	                		if(BaobeiItemDetailActivity.this.m_array_json!=null)
	                		{
	                			totalSize = BaobeiItemDetailActivity.this.m_array_json.length();
	                		}
	                		if(totalSize<=0)
	                		{
	                			BaobeiItemDetailActivity.this.m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_NO_DATA);	
	                		}
	            		}
	            		else
	            		{
	            			mLoadedPage = mLoadingPage ;
	            			
	            			int totalSize = 0;
	            			if(BaobeiItemDetailActivity.this.m_array_json!=null)
	            			{
	            				totalSize = BaobeiItemDetailActivity.this.m_array_json.length();
	            			}
	            			if(totalSize<=0)
	            			{
	            				BaobeiItemDetailActivity.this.m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_NO_DATA);	
		                		DisplayToast(R.string.STRING_USER_SEARCH_NO_PEOPLE);
	            			}
	            		}
	                }
	                break;

	                default:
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
	/**
	 * Registered in onCreate and unregistered in onDestroy. Only update_listview with update_type
	 * 2 does anything; it adds the rows of current_page. The phone_statechange action is also
	 * registered but has no branch here.
	 */
	private BroadcastReceiver						m_boradcastReceiver		= new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				String action = intent.getAction();
				if ("app.gardelia.update_listview".equals(action))
				{
					int pushmsgid = intent.getIntExtra("pushmsgid", -1);
					int update_type = intent.getIntExtra("update_type", -1);
					if ( update_type == 2)
					{
						AddItemToContainer(current_page,page_count);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
    
    
	/**
	 * Handles clicks on cells inside a row's horizontal list. The list's tag is the row's index in
	 * m_array_json, set in AddImage, and position is the cell's index in that row's "bj_list".
	 */
	AdapterView.OnItemClickListener mZhuTiItemClick = new AdapterView.OnItemClickListener() 
	{
		public void onItemClick(AdapterView parent, View view, int position, long id) 
		{
			try
			{
				do 
				{
					if(m_array_json==null || m_array_json.length()<=0)
					{
						break;
					}
					Object tempTag = parent.getTag();
					// For example, a tag of 3 selects m_array_json entry 3; indices outside the
					// array end the handler without action.
					int nLouCeng = CommonFunc.getIntValue(tempTag.toString());
					int nZhuTiIndex=position;
					if(nLouCeng<0 || nLouCeng>=m_array_json.length())
					{
						break;
					}
					JSONObject tempLouCeng = CommonFunc.getNodeJSonItem(m_array_json, nLouCeng);
					if(tempLouCeng==null)
					{
						break;
					}
					JSONArray tempZhuTiList = CommonFunc.getNodeJSonArray(tempLouCeng,"bj_list");
					if(tempZhuTiList==null || tempZhuTiList.length()<0)
					{
						break;
					}
					if(nZhuTiIndex<0 || nZhuTiIndex>=tempZhuTiList.length())
					{
						break;
					}
					JSONObject tempZhuTiItem = CommonFunc.getNodeJSonItem(tempZhuTiList, nZhuTiIndex);
					if(tempZhuTiItem==null)
					{
						break;
					}
					// click_url is preferred and opens with set_user_agent true; when only
					// item_url exists the flag is false; with neither URL nothing opens.
					boolean bChange = true;
					String strTuiGuang = CommonFunc.getNodeJSonValue(tempZhuTiItem, "click_url");
					if(strTuiGuang==null || strTuiGuang.equals(""))
					{
						strTuiGuang = CommonFunc.getNodeJSonValue(tempZhuTiItem, "item_url");
						if(strTuiGuang==null || strTuiGuang.equals(""))
						{
							break;
						}
						else
						{
							bChange = false;
						}
					}
					Intent intent = new Intent();
	            	Bundle bundle = new Bundle();
	            	bundle.putString("url", strTuiGuang);
	            	bundle.putString("title", "");
	            	bundle.putBoolean("set_user_agent", bChange);
	            	intent.putExtras(bundle);
					intent.setClass(BaobeiItemDetailActivity.this, WebViewActivity.class);
	    			startActivity(intent);
	    			m_isPopup = false;
				}while(false);
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	};
	View.OnClickListener				m_btnLeftClick				=	new View.OnClickListener() 
	{
		@Override
		public void onClick(View arg0)
		{
			try
			{
				finish();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	/**
	 * Toggles the favourite: removes the uid's entry if it exists, otherwise stores the item, and
	 * mirrors the result in the button's selected state.
	 */
	View.OnClickListener				m_btnFaveClick				=	new View.OnClickListener() 
	{
		@Override
		public void onClick(View arg0)
		{
			try
			{
				if(m_item_json==null)
				{
					return;
				}
				long dateNow = CommonFunc.getDateTimeNow();
				boolean bExist = TuiTuiMainActivity.m_noticeDatabase.taobaoproduct_isExists(m_baobei_uid);
				if(bExist)
				{
					TuiTuiMainActivity.m_noticeDatabase.taobaoproduct_deleteFromDB(m_baobei_uid);
					m_btnFave.setSelected(false);
				}
				else
				{
					// The whole item JSON text is stored as beizhu, together with the uid, is_fave
					// 2 and the current time.
					String strJSON = m_item_json.toString();
					ItemInfoTaoBaoProduct tempItem = new ItemInfoTaoBaoProduct();
					tempItem.num_iid = m_baobei_uid;
					tempItem.beizhu = strJSON;
					tempItem.is_fave = 2;
					tempItem.m_update = dateNow;
					TuiTuiMainActivity.m_noticeDatabase.taobaoproduct_create(tempItem);
					
					m_btnFave.setSelected(true);
				}
				// The counter grows on every toggle, both add and remove, before the main activity
				// is asked to show its update tips.
				int nUpdateNum = SystemInfo.getConfigKeyInfoInt(BaobeiItemDetailActivity.this, "fave_update_num");
				nUpdateNum++;
				SystemInfo.saveConfigKeyInfo(BaobeiItemDetailActivity.this, "fave_update_num",nUpdateNum);
				TuiTuiMainActivity.getInstance().showFaveUpdateTips();
	    		
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	/**
	 * Opens the product page with the same URL rule as the row cells, but reads the URLs from the
	 * item JSON itself.
	 */
	View.OnClickListener				m_btnGotoBuyClick				=	new View.OnClickListener() 
	{
		@Override
		public void onClick(View arg0)
		{
			try
			{
				do 
				{
					if(m_item_json==null)
					{
						break;
					}
					boolean bChange = true;
					String strTuiGuang = CommonFunc.getNodeJSonValue(m_item_json, "click_url");
					if(strTuiGuang==null || strTuiGuang.equals(""))
					{
						strTuiGuang = CommonFunc.getNodeJSonValue(m_item_json, "item_url");
						if(strTuiGuang==null || strTuiGuang.equals(""))
						{
							break;
						}
						else
						{
							bChange = false;
						}
					}
					Intent intent = new Intent();
	            	Bundle bundle = new Bundle();
	            	bundle.putString("url", strTuiGuang);
	            	bundle.putString("title", "");
	            	bundle.putBoolean("set_user_agent", bChange);
	            	intent.putExtras(bundle);
					intent.setClass(BaobeiItemDetailActivity.this, WebViewActivity.class);
	    			startActivity(intent);
				}while(false);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	/**
	 * InitLayout runs before loadDataSource so that waterfall_scroll and the column layouts exist
	 * before the reply's handler message arrives and rows are built.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.baobei_item_detail_view);
	   RegistBroadcastListener();
	   try
	   {
		   // When there are no extras this throws; the catch leaves m_item_json null and
		   // m_baobei_uid "", and setup continues.
		   String strTemp = this.getIntent().getExtras().getString("item_json");
		   if(strTemp!=null && !strTemp.equals(""))
		   {
			   m_item_json =  new JSONObject(strTemp);
		   }
		   m_baobei_uid = CommonFunc.getNodeJSonValue(m_item_json, "item_uid");
	   }
	   catch (Exception ex)
	   {
		   ex.printStackTrace();
	   }
	   current_page = 0;
	   mFinished = false;
	   mPage = 1;
	   mCurPage = 0;
	   mFenLeiIdRequest =	0;
	   mFenLeiId =	0;
	   m_loadingTilte = (TextView)findViewById(R.id.waterfall_loading_title);
	   display = getWindowManager().getDefaultDisplay();
	   // Full display width in pixels; used as the column width, the image loader's minimum side
	   // and the width reported for every cell.
	   item_width = display.getWidth();
	   context = this;
       InitLayout();
       loadDataSource(0);
       ImageButton closeBtn = (ImageButton)findViewById(R.id.toolbar_btn_cancel);
       closeBtn.setOnClickListener(m_btnLeftClick);
       m_btnFave = (ImageButton)findViewById(R.id.toolbar_btn_fav);
       m_btnFave.setOnClickListener(m_btnFaveClick);
       
       // The favourite button starts selected only if the uid is already in the database.
       boolean bExist = TuiTuiMainActivity.m_noticeDatabase.taobaoproduct_isExists(m_baobei_uid);
       if(bExist)
       {
    	   m_btnFave.setSelected(true);
       }
       else
       {
    	   m_btnFave.setSelected(false);
       }
       
       String strTemp = CommonFunc.getNodeJSonValue(m_item_json, "title");
       if(strTemp!=null)
       {
    	   TextView textTemp = (TextView)findViewById(R.id.product_item_title);
    	   textTemp.setText(strTemp);
       }
       
       m_imageLoader = new ImageLoader(this);
       m_imageLoader.m_minSideLength = item_width;
       m_imageLoader.m_add_cache = false;
       
       strTemp = CommonFunc.getNodeJSonValue(m_item_json, "pic_url");
       if(strTemp!=null)
       {
    	   ImageView itemImage = (ImageView)findViewById(R.id.product_item_image);
    	   itemImage.setTag(strTemp);
    	   m_imageLoader.DisplayImage(strTemp,this,itemImage);
       }
       
       Button btnTemp = (Button)findViewById(R.id.product_item_goto_buy);
       btnTemp.setOnClickListener(m_btnGotoBuyClick);
       strTemp = CommonFunc.getNodeJSonValue(m_item_json, "price");
       if(strTemp!=null)
       {
    	   // The price text is placed into the resource's format string; for example, a price of
    	   // "12.50" replaces its placeholder.
    	   String strFormant = getString(R.string.STRING_FORMAT_ITEM_GOTO_BUY);
    	   strTemp = String.format(strFormant, strTemp);
    	   btnTemp.setText(strTemp);
       }
	}
	/**
	 * For each row, stops a focus list's focus handling, clears its adapter's avatar loader cache
	 * and detaches the adapter before the column's views are removed. mIsFocus decides which
	 * adapter class the adapter is cast to; rows from AddImage have it false and use
	 * ListViewTkAdapter.
	 */
	private void removeScrollviewAllItem()
	{
		try
		{
			for(int k=0;k<column_count;k++)
			{
				LinearLayout layoutColumn = waterfall_items.get(k);
				if (layoutColumn == null)
				{
					continue;
	            }
				LinearLayout layoutFallItem;
				int nFallSize = layoutColumn.getChildCount();
				for(int j=0;j<nFallSize;j++)
				{
					layoutFallItem		= (LinearLayout) layoutColumn.getChildAt(j);
					if (layoutFallItem == null)
    				{
	                    continue;
    				}
					HorizontalListView listview = (HorizontalListView) layoutFallItem.findViewById(R.id.listview);
					if(listview!=null)
					{
						if(listview.mIsFocus)
						{
							ListAdapter tempAdapter = listview.getAdapter();
							if(tempAdapter!=null)
							{
								listview.focusChangeStop();
								ListViewFocusAdapter listAdapter = (ListViewFocusAdapter)tempAdapter;
								if(listAdapter.m_avatarLoader!=null)
								{
									listAdapter.m_avatarLoader.clearCache();
								}
								listview.setAdapter(null);
							}
						}
						else
						{
							ListAdapter tempAdapter = listview.getAdapter();
							if(tempAdapter!=null)
							{
								ListViewTkAdapter listAdapter = (ListViewTkAdapter)tempAdapter;
								if(listAdapter.m_avatarLoader!=null)
								{
									listAdapter.m_avatarLoader.clearCache();
								}
								listview.setAdapter(null);
							}
						}
					}
				}
				layoutColumn.removeAllViews();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
	}
	//增加对返回键的处理:这些事件实在KeyEvent里定义的，KEYCODE_BACK就是返回
	public boolean onKeyDown(int keyCode, KeyEvent msg) 
	{
			// Swallowing the key-down makes the back action happen only on key-up.
			if(keyCode == KeyEvent.KEYCODE_BACK) 
			{
				return true;
			}
		    return super.onKeyDown(keyCode, msg);
	}
	public boolean onKeyUp(int keyCode, KeyEvent msg)
	{
		boolean bRet = true;
		do 
		{
			// Back finishes the activity and returns false; any other key goes to the default
			// handling.
			if(keyCode == KeyEvent.KEYCODE_BACK)
			{
				finish();
				bRet  = false;
				break;
			}
		   	bRet =  super.onKeyUp(keyCode, msg);
		}while(false);
	   	return bRet;
	}
	protected void onResume()
	{
		super.onResume();
    }
	
    /**
     * Unregister failures are ignored, for example if registration had failed. Rows are released
     * first, then the image loader is stopped, its requests cancelled, its cache cleared and the
     * field set to null.
     */
    protected void onDestroy()
    {
    	super.onDestroy();
    	
        try
        {
        	unregisterReceiver(m_boradcastReceiver);
        }
		catch(Exception e)
		{
		}

        try
        {
        	removeScrollviewAllItem();
        }
        catch (Exception ex)
        {
        	ex.printStackTrace();
        }
        try
        {
        	if(m_imageLoader!=null)
        	{
	        	m_imageLoader.stopThread();
	        	m_imageLoader.cancelRequest();
	        	m_imageLoader.clearCache();
	        	m_imageLoader = null;
        	}
        }
        catch (Exception ex)
        {
        	ex.printStackTrace();
        }
    }
    public void onTabChangeFreeRes()
    {
    	
    }
    /**
     * Wires the scroll listener and builds column_count vertical layouts, each item_width wide,
     * inside waterfall_container.
     */
    private void InitLayout()
    {
		waterfall_scroll = (LazyPinDaoScrollView)findViewById(R.id.waterfall_scroll);
		waterfall_scroll.bindChildView();
		waterfall_scroll.setOnScrollListener(new LazyPinDaoScrollView.OnScrollListener() 
		{
			@Override
			public void onTop() 
			{
			}
			@Override
			public void onScroll() 
			{
			}
			@Override
			public void onBottom() 
			{
				try
				{
					//数据源结束时设置
					int count = 0;
					if(m_array_json!=null)
					{
						count = m_array_json.length();
					}
					// With no rows totalPage is 0, so the check below fails and nothing is added.
					int totalPage = (int) Math.ceil((double)count / page_count);
					if(!mFinished)
					{
						if(count > 0 && current_page >= totalPage-1 && count < 200)
						{
							mFinished = true;
							m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_FINISHED);
						}
						else if(count >= 200)
						{
							m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_FINISHED);
						}
					}
					else
					{
						m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_FINISHED);
					}
					if (current_page < totalPage-1)
					{
						current_page = current_page+1;
						AddItemToContainer(current_page,page_count);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			@Override
			public void onAutoScroll(int l, int t, int oldl, int oldt) 
			{
				try
				{
					// Only mostly vertical scrolls are examined; each row's global rectangle is
					// tested against the range from 0 to twice the scroll view's height.
					if(Math.abs(oldl-l)<=Math.abs(oldt-t))
					{
						scroll_height = waterfall_scroll.getMeasuredHeight();
						LinearLayout layoutColumn;
						Rect rectTemp = new Rect();
						Point pointTemp = new Point();
						LinearLayout layoutFallItem;
						int nFallSize = 0;
						for(int k=0;k<column_count;k++)
						{
							layoutColumn = waterfall_items.get(k);
							if (layoutColumn == null)
							{
								continue;
				            }
							nFallSize = layoutColumn.getChildCount();
							for(int j=0;j<nFallSize;j++)
							{
								layoutFallItem		= (LinearLayout) layoutColumn.getChildAt(j);
								if (layoutFallItem == null)
				    			{
				                    continue;
				    			}
								layoutFallItem.getGlobalVisibleRect(rectTemp, pointTemp);
								if((pointTemp.y<0 && rectTemp.top<0 && rectTemp.bottom<0) || (pointTemp.y>scroll_height*2 && rectTemp.top>scroll_height*2 && rectTemp.bottom>scroll_height*2))
								{
									// item lies far outside the visible area; nothing is done with it
								}
							}
						}
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		});
		
		waterfall_container = (LinearLayout) findViewById(R.id.waterfall_container);
		waterfall_items = new ArrayList<LinearLayout>();
		for (int i = 0; i < column_count; i++)
		{
			LinearLayout itemLayout = new LinearLayout(this);
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(item_width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setLayoutParams(itemParam);
			waterfall_items.add(itemLayout);
			waterfall_container.addView(itemLayout);
		}
    }
    int scroll_height;
    
    /**
     * Adds the rows of one page: indices from pageindex*pagecount up to the smaller of
     * pagecount*(pageindex+1) and the array length. For example, pageindex 1, pagecount 5 and 7
     * rows give indices 5 and 6. A negative page is treated as 0. The title shows loading first
     * and refresh afterwards, even if an error occurred in between.
     */
    private void AddItemToContainer(int pageindex,int pagecount)
    {
    	try
    	{
    		if(m_loadingTilte!=null)
    		{
				m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_LOADING);
    		}

	    	if(pageindex<0)
	    	{
	    		pageindex = 0;
	    	}
    		
	    	try
	    	{
				int currentIndex = pageindex*pagecount;
				int imagecount = 0;
				if(m_array_json!=null)
				{
					imagecount = m_array_json.length();
				}
				int endIndx=pagecount*(pageindex+1);
				if(endIndx>imagecount)
				{
					endIndx=imagecount;
				}
				JSONObject itemTemp = null;
				String strId = "";
				for(int i=currentIndex,j=0; i<endIndx;i++)
				{
					itemTemp = null;
					if(m_array_json!=null)
					{
						itemTemp = CommonFunc.getNodeJSonItem(m_array_json, i);
						strId = CommonFunc.getNodeJSonValue(itemTemp, "bj_type");
					}
					// Rows that are missing, have no "bj_type", or repeat an already shown bj_type
					// are skipped and do not advance the column counter.
					if(itemTemp!=null)
					{
						if(strId!=null)
						{
							if(m_mapShownProduct.containsKey(strId))
							{
								continue;
							}
							else
							{
								m_mapShownProduct.put(strId, "1");
							}
						}
						else
						{
							continue;
						}
					}
					else
					{
						continue;
					}
					if(j >= column_count)
					{
						j = 0;
					}
					// i is passed as posIndex, so a row's list tag stays its true index in
					// m_array_json even when earlier entries were skipped; j cycles 0 to
					// column_count-1.
					AddImage(itemTemp,(int) Math.ceil((double)i / column_count), i,i,j++);
				}
				waterfall_scroll.requestLayout();
	    	}
	    	catch (Exception ex)
	    	{
	    		ex.printStackTrace();
	    	}
			if(m_loadingTilte!=null)
			{
				m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_REFRESH);
			}
    	}
    	catch (Exception ex)
    	{
    		ex.printStackTrace();
    	}
    }

    /**
     * Inflates one row, attaches a ListViewTkAdapter over the entry's "bj_list", fills the name
     * from "bj_name" and a "1/N" counter, and appends the row to the chosen column. A null entry
     * adds nothing.
     */
    private void AddImage(JSONObject tempProduct,int rowIndex,int id,int posIndex,int columnIndex)
	{
    	if(tempProduct==null)
    	{
    		
    	}
    	else
    	{
			try
			{
				LinearLayout tempLayout = (LinearLayout) LayoutInflater.from(this).inflate( R.layout.waterfallitem_louceng_tk, null);
				TextView tempCount = (TextView)tempLayout.findViewById(R.id.louceng_count);
				HorizontalListView listview = (HorizontalListView)tempLayout.findViewById(R.id.listview);
				listview.mIsFocus = false;
				listview.setTag(posIndex);
				listview.setOnItemClickListener(mZhuTiItemClick);
				// Passes the list's scroll events to the outer scroll view.
				listview.setOnViewScrollListener(waterfall_scroll);
				listview.mCellWidth = CommonFunc.dipToPx(this, LOUCENG_ITEM_ZHUTI_CELL_WIDTH);
				// The counter view is handed to the list as well as filled below.
				listview.mZhuTiCount = tempCount;
				JSONArray zhutiList = CommonFunc.getNodeJSonArray(tempProduct,"bj_list");
				if(zhutiList!=null)
				{
					ListViewTkAdapter listAdpter = new ListViewTkAdapter(this, zhutiList);
					listview.setAdapter(listAdpter);
				}
				TextView tempView = (TextView)tempLayout.findViewById(R.id.louceng_name);
				if(tempView!=null)
				{
					String strTemp = CommonFunc.getNodeJSonValue(tempProduct,"bj_name");
					if(strTemp!=null)
					{
						tempView.setText(strTemp);
					}
				}
				if (zhutiList!=null && zhutiList.length()>0)
				{
					TextView tempView1 = (TextView)tempLayout.findViewById(R.id.louceng_count);
					if(tempView1!=null)
					{
						// For a list of 4 cells this shows "1/4"; an empty or missing list leaves
						// the counter unchanged.
						String strTemp = String.format("%d/%d", 1,zhutiList.length());
						if(strTemp!=null)
						{
		    				tempView1.setText(strTemp);
						}
					}
				}
				waterfall_items.get(columnIndex).addView(tempLayout);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
    	}
	}
	public void DisplayToast(String str)
	{
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	public void DisplayToast(int str)
	{
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Parses the reply body and replaces m_array_json with the "bj" array under "item_detail".
	 * Message 4137 is posted in every case, with arg2 1 if "item_detail" was found and 0
	 * otherwise, including for empty or unparsable content. The return value is -1 on every path,
	 * and responseReceived does not use it.
	 */
	public int xmlProcessJingPinSearch( String strContent,boolean iswrite )
	{
		int nRet = -1;
		int nTotal = 0;
		int nUpdateTotal = 0;
		do 
		{
			try
			{
				if(strContent==null || strContent.equals(""))
				{
					nRet = -1;
					break;
				}
				try
				{
					JSONObject jsObject = new JSONObject(strContent);
					
					JSONObject itemTemp = CommonFunc.getNodeJSonItem(jsObject, "item_detail");
					if(itemTemp!=null)
					{
						m_array_json = CommonFunc.getNodeJSonArray(itemTemp, "bj");
						nTotal = 1;
					}
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}catch( Exception e){
			}
		}while( false );
		try
		{
			if(m_myHandler!=null)
			{
				Message message	=	new Message();
				message.what	=	4137;
				message.obj = "";
				message.arg1 = nUpdateTotal;
				message.arg2 = nTotal;
			
				m_myHandler.sendMessage( message );
			}
		}
		catch( Exception e )
		{
		}
		return nRet;
	}
	/**
	 * Only one request runs at a time: the flag is set here and cleared in responseReceived, or
	 * here if building the request throws. The job carries the tag "action_brand_searchtag" and
	 * type 4, which responseReceived matches.
	 */
	private void loadDataSource(int fenleiid)
	{
		try
		{
			if(this.mLoadingTuiJian)
			{
				return;
			}
			mLoadingTuiJian = true;
			UserConfigPreferences tempUserConfig = TuiTuiMainActivity.getUserPreference(this);

	    	String 	strUrl			= ConstantDef.SERVICE_BASEURL_TUITUI_ROOT + ConstantDef.SERVICE_TUITUI_GOUWU_ITEMDETAIL_URL;
			String strRequestContent = strUrl;
	    	strRequestContent += "&amp;lastid=";
	    	strRequestContent += "&amp;lastrequesttime=";
	    	strRequestContent += "&amp;page_no=0";
	    	strRequestContent += "&amp;item_uid="+URLEncoder.encode(m_baobei_uid);
			HttpRequest reqInit = new HttpRequest( strRequestContent, "GET", null, null );
			RequestJob job = new RequestJob( reqInit, this, "action_brand_searchtag", 4 );
	    	RequestManager.getInstance(tempUserConfig).addCommonRequest( job );
		}
		catch(Exception ex)
		{
			mLoadingTuiJian = false;
			ex.printStackTrace();
		}
	}
	/**
	 * Broadcasts an update_listview intent; this activity's own receiver picks it up, so rows
	 * appear only after delivery.
	 */
	public void sendcastForMsgUpdate(int id, int update_type)
	{
		Intent intent = new Intent();
		intent.setAction("app.gardelia.update_listview");
		intent.putExtra("pushmsgid", id);
		intent.putExtra("update_type", update_type);

		sendBroadcast(intent);
	}
	/**
	 * Returns false only when the connection or its job is null. For type-4 jobs tagged
	 * "action_brand_searchtag" it clears the loading flag and parses the body if the body is
	 * non-empty. A type-4 reply with any other tag leaves mLoadingTuiJian set, which blocks
	 * further loadDataSource calls.
	 */
	public boolean responseReceived(HttpConnector conn, Object obj)
    {
        boolean bRet = false;
        do 
        {
        	if(conn==null)
        	{
        		bRet = false;
        		break;
        	}
        	try
    		{
        		RequestJob job			=	conn.getCurrentJob();
        		if(job==null )
        		{
        			bRet = false;
        			break;
        		}
        		if (job.type == 4 )
    			{
        			String strRequest =(String) obj;
    				if(strRequest!=null)
    				{
    					String strDesc = getResources().getString(R.string.STRING_USER_GET_CONTENT_FAIL);
	    				if(strRequest.compareTo("action_brand_searchtag")==0)
	    				{
	    					mLoadingTuiJian = false;
	    					strDesc = getResources().getString(R.string.STRING_USER_GET_CONTENT_FAIL);
	    					
	    					try
	    					{
	    						if(conn.getResponseData()!=null && conn.getResponseData().length>0)
	    						{
	    							String json = new String(conn.getResponseData());
	    							xmlProcessJingPinSearch( json ,true);
		    					}
	    					}
	        	        	catch (Exception ex)
	        	        	{
	        	        		ex.printStackTrace();
	        	        	}
	    				}
    				}
    				
    				bRet = true;
    				break;
    			}
    		}
        	catch (Exception ex)
        	{
        		
        	}
        	bRet = true;
        }while(false);
        return bRet;
    }
	public void RegistBroadcastListener()
	{
			try
			{
				// Both actions go to the same receiver.
				IntentFilter filter = new IntentFilter();
				filter.addAction("app.gardelia.update_listview");
				filter.addAction("app.gardelia.phone_statechange");
				registerReceiver(m_boradcastReceiver, filter);
			}
			catch(Exception e)
			{
			}
	}
	@Override
	public boolean onItemLongClick(int cmd, int pos) 
	{
		return true;
	}
	@Override
	public boolean onItemClick(int cmd, int pos) 
	{
		return true;
	}
	/**
	 * Changes mFinished only when setfinish is true; nothing happens when the title view is null.
	 */
	private void setLoadingStatus( boolean finish , boolean setfinish, int tips )
	{
		if(m_loadingTilte != null)
		{
			if(setfinish)
				mFinished = finish;
		    m_loadingTilte.setText( tips );
		}
	}
	/**
	 * Resets paging so the next AddItemToContainer call starts again at page 0, and clears the
	 * shown-bj_type map so those rows can be added again.
	 */
	private void clearScrollviewAllItem()
	{
		try
		{
			removeScrollviewAllItem();
			m_mapShownProduct.clear();
			current_page=0;
			mFinished = false;
			mPage = 1;
			mCurPage = 0;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Registers this activity as the scroll view's size source and broadcasts the update either
	 * way; clear also empties the rows and paging state first.
	 */
	private void loadDataSourceFromDb(boolean first,boolean clear)
	{
		waterfall_scroll.setViewScrollDataSource(this);
		if(clear)
		{
			this.clearScrollviewAllItem();
			sendcastForMsgUpdate( 0,2 );
		}
		else
		{
			sendcastForMsgUpdate( 0,2 );
		}
	}

	/**
	 * Reports the content size as the heights of the title, image and buy button plus one cell
	 * height per row; x is the cell width. getIsFocusPage returns false, so the else branch
	 * applies. For example, with 3 rows, cells of 370 px and header views of 600 px, the height is
	 * 1710. With no rows it returns (0,0), ignoring the header heights.
	 */
	@Override
	public PointF getContentSize()
	{
		PointF tempSize = new PointF(0,0);
		int nViewHeight = 0;
		do 
		{
			TextView textTemp = (TextView)findViewById(R.id.product_item_title);
			if(textTemp!=null)
			{
				nViewHeight += textTemp.getHeight();
			}
			ImageView itemImage = (ImageView)findViewById(R.id.product_item_image);
			if(itemImage!=null)
			{
				nViewHeight += itemImage.getHeight();
			}
			Button btnTemp = (Button)findViewById(R.id.product_item_goto_buy);
			if(btnTemp!=null)
			{
				nViewHeight += btnTemp.getHeight();
			}
			if(m_array_json==null)
			{
				break;
			}
			int count = m_array_json.length();
			if(count<=0)
			{
				break;
			}
			boolean bRet = getIsFocusPage(0);
			if(bRet)
			{
				PointF tempCell = getFocusCellSize();
				tempSize.x = tempCell.x;
				tempSize.y = tempCell.y;
				tempCell = getCellSize();
				tempSize.x = tempCell.x;
				tempSize.y += tempCell.y*(count-1) + nViewHeight;
			}
			else
			{
				PointF tempCell = getCellSize();
				tempSize.x = tempCell.x;
				tempSize.y = tempCell.y*count + nViewHeight;
			}
		}while(false);
		return tempSize; 
	}

	@Override
	public boolean getIsFocusPage(int nPage)
	{
		return false;
	}
	@Override
	public PointF getCellSize()
	{
		PointF tempSize = new PointF(0,0);
		tempSize.x = item_width;
		tempSize.y = CommonFunc.dipToPx(this,LOUCENG_ITEM_CELL_HEIGHT);
		return tempSize;
	}
	@Override
	public PointF getFocusCellSize()
	{
		PointF tempSize = new PointF(0,0);
		tempSize.x = item_width;
		// Half the width: a 1080 px wide display gives a 540 px focus cell.
		tempSize.y = item_width/2;
		return tempSize;
	}
}
