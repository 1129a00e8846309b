/*
 * Shows the user's saved products as a two-column waterfall of cards that grows as the user
 * scrolls. OnGetFaveDataList reads saved items one data page at a time from a PageDaoProductFave
 * source and parses each item's beizhu JSON into m_contentTaoBaoProduct. AddItemToContainer then
 * lays them out six at a time, building each card in AddImage. The scroll listener drives both the
 * next data fetch and the next layout page, and it frees or reloads card bitmaps as cards leave or
 * come near the view. A long press deletes an item from the database and its card from the
 * columns, while a keyword broadcast or a positive stored update count rebuilds the whole list.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.lorlatia.R;
import app.gardelia.dao.PageDaoProductFave;
import app.gardelia.widget.FlowTag;
import app.gardelia.widget.FlowView;
import app.gardelia.widget.LazyScrollView;

import com.bratelor.common.CommonFunc;
import com.bratelor.network.HttpConnector;
import com.bratelor.network.RequestJob;
import com.bratelor.network.ResponseProcessor;
import com.bratelor.osapi.SystemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity handles its own clicks, long clicks, network responses and IWaterFlowItemNotify
 * calls. Every card layout carries its list position as its tag, and the handlers turn that tag
 * back into an index into m_contentTaoBaoProduct.
 */
public class NoticeListFaveActivity extends Activity
	implements ResponseProcessor, View.OnClickListener, View.OnLongClickListener, IWaterFlowItemNotify
{
	public Display		display;
	/**
	 * Width in pixels of each column and of each card, set once in onCreate from the display
	 * width.
	 */
	public  int				item_width;
	public  int				column_count = 2;
	/**
	 * Number of cards laid out per display page; this is separate from whatever the favourites
	 * source pages by.
	 */
	public  int				page_count = 6;
	/**
	 * Index of the last display page laid out, or -1 before any. AddItemToContainer treats a
	 * negative index as page 0.
	 */
	public  int				current_page = -1;
	public  LinearLayout          waterfall_container;
	public  ArrayList<LinearLayout>     waterfall_items;
	/**
	 * mPage is the data page onBottom last asked for, and mCurPage is the last one whose load got
	 * past the next-page check. onBottom only asks for another page when the two are equal, so at
	 * most one request is outstanding.
	 */
	int mPage;
	/**
	 * Once true, onBottom stops fetching and only shows the finished text. The handler sets it
	 * when a load adds nothing or the list is empty.
	 */
	boolean mFinished;
	int mCurPage;
	public LazyScrollView waterfall_scroll;
	int	scroll_height;
	private ImageButton		m_btnTop = null;
	/**
	 * Every loaded product in load order; an index here is a card's position tag. Deleted items
	 * are set to null rather than removed, so later positions stay valid.
	 */
	ArrayList<JSONObject> m_contentTaoBaoProduct = new ArrayList<JSONObject>();
	/**
	 * Keys are the item_uid values of items already loaded, used to skip duplicates across data
	 * pages; the value is always "1".
	 */
	public HashMap<String, String> m_mapTaoBaoProduct = new HashMap<String, String>();
	/**
	 * Keys are the item_uid values of items that already have a card, so laying out the same page
	 * twice adds no duplicate cards.
	 */
	public HashMap<String, String> m_mapShownProduct = new HashMap<String, String>();
	public  Context context;
	public ImageLoader			m_imageLoader = null;
	private TextView			    m_loadingTilte=null;
	public int					m_info_sort_type = 0;

	boolean				mLoadingTaobaoke = false;
	public int							m_nSequenceTaoBaoKe = 0;
	public int							m_nSequenceTaoBaoKeMin = 0;
	PageDaoProductFave			m_dataSourceFave = null;

	View.OnClickListener m_btnLeftClick = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				finish();
			}
			catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Scrolls back to the top and hides the top button, the same state onTop sets when the user
	 * scrolls to the top by hand.
	 */
	View.OnClickListener m_btnTopClick = new View.OnClickListener() {
		public void onClick(View v){
			try {
				if (waterfall_scroll!=null) {
					waterfall_scroll.scrollTo(0, 0);
				}

				if (m_btnTop!=null) {
					m_btnTop.setEnabled(false);
					m_btnTop.setVisibility(View.INVISIBLE);
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	View.OnClickListener m_btnGotoShopClick = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				// The tag is the list position that AddImage set on the button; a position outside
				// the current list is ignored.
				int pos = (Integer)v.getTag();
				if (m_contentTaoBaoProduct!=null) {
					if (pos>=0&&pos<m_contentTaoBaoProduct.size()) {
						JSONObject tempItem = m_contentTaoBaoProduct.get(pos);
						if (tempItem!=null) {
							// 启动查看商铺
							Intent intent = new Intent();
							Bundle bundle = new Bundle();

							String strTitle = CommonFunc.getNodeJSonValue(tempItem, "nick");
							String strShopUrl = CommonFunc.getNodeJSonValue(tempItem, "shop_click_url");

							// WebViewActivity gets the shop link as url and the seller nick as
							// title.
							bundle.putString("url", strShopUrl);
							bundle.putString("title", strTitle);
							intent.putExtras(bundle);
							intent.setClass(NoticeListFaveActivity.this, WebViewActivity.class);

							NoticeListFaveActivity.this.startActivity(intent);
						}
					}
				}

			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_fave_listview);

		RegistBroadcastListener();

		current_page = -1;
		mFinished = false;
		mPage = 1;
		mCurPage = 0;

		m_btnTop = (ImageButton) findViewById(R.id.toolbar_btn_top);
		m_btnTop.setOnClickListener(m_btnTopClick);
		m_btnTop.setEnabled(false);
		m_btnTop.setVisibility(View.INVISIBLE);

		m_loadingTilte = (TextView) findViewById(R.id.waterfall_loading_title);

		// 初始化
		display = getWindowManager().getDefaultDisplay();
		// Subtracts 2 pixels for each of column_count+2 slots and splits the rest between the
		// columns; a 720-pixel display gives (720-8)/2 = 356.
		item_width        = (display.getWidth()-(column_count+2)*2)/column_count;

		// 初始化ImageLoader
		m_imageLoader = new ImageLoader(this);
		// Image requests are sized to the column width, and m_add_cache is switched off for this
		// screen's loader.
		m_imageLoader.m_minSideLength = item_width;
		m_imageLoader.m_add_cache = false;

		context  = this;

		// 初始化控件布局
		InitLayout();	

		// The field starts at 0, so this sets the sort type to 2 on every create.
		if ( m_info_sort_type==0 ) {
			m_info_sort_type = 2;
		}
		m_nSequenceTaoBaoKeMin = TuiTuiMainActivity.GetSequenceId();

		m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_REFRESHING);

		// 从收藏数据加载
		if (m_dataSourceFave==null) {
			// The favourites source is created once per activity and reused by later reloads. Its
			// list is initialised before the first headPage call in OnGetFaveDataList.
			m_dataSourceFave = new PageDaoProductFave(30);
			m_dataSourceFave.initList(0, "");
		}
		// The first load rewinds to the head page, fills the list and lays out page 0, then the
		// handler updates the footer text.
		OnGetFaveDataList(true);

	}

	//------------------------------------------------------------------
	// 搜索内容变动....重新刷新
	private void allContentChange () {
		// Resets paging to the state onCreate starts from and drops every card and loaded item,
		// then reloads from the first data page. If checkTaoBaoKeCountLimit returns true, only a
		// toast is shown and the list stays empty.
		try{
			// 搜索条件变更,重新刷新UI
			current_page = -1;
			mFinished = false;
			mPage = 1;
			mCurPage = 0;

			mLoadingTaobaoke = false;

			// 先移除旧的所有项目
			removeScrollviewAllItem();
			// The list and both maps are cleared together; a map left filled would make the reload
			// skip those items as duplicates.
			m_contentTaoBaoProduct.clear();
			m_mapTaoBaoProduct.clear();
			m_mapShownProduct.clear();

			m_nSequenceTaoBaoKeMin =  TuiTuiMainActivity.GetSequenceId();
			if (TuiTuiMainActivity.m_userPreference.checkTaoBaoKeCountLimit()) {
				DisplayToast(R.string.STRING_TIPS_TAOBAO_LIMITI_INFO);
			}
			else {
				m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_REFRESHING);

				try {
					if (waterfall_scroll!=null) {
						waterfall_scroll.scrollTo(0, 0);
					}
					if (m_btnTop!=null) {
						m_btnTop.setEnabled(false);
						m_btnTop.setVisibility(View.INVISIBLE);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}

				// 从收藏数据加载
				OnGetFaveDataList(true);
			}
		}
		catch (Exception ex ) {
			ex.printStackTrace();
		}
	}

	/**
	 * Frees each card bitmap before removing the views, then cancels pending loads and clears the
	 * loader cache. Only item layouts with exactly two children are touched, and the first child
	 * is taken as the FlowView.
	 */
	private void removeScrollviewAllItem() {
		// 立即释放掉对应的图片资源
		try {
			for (int k=0; k<column_count; k++) {
				LinearLayout layoutColumn = waterfall_items.get(k);
				if (layoutColumn!=null) {
					int nFallSize = layoutColumn.getChildCount();
					for (int j=0; j<nFallSize; j++) {
						LinearLayout layoutFallItem = (LinearLayout)layoutColumn.getChildAt(j);
						if (layoutFallItem!=null&&layoutFallItem.getChildCount()==2) {
							FlowView tempView = (FlowView)layoutFallItem.getChildAt(0);
							if (tempView!=null) {
								FlowTag tempTag = tempView.getFlowTag();
								if (tempTag!=null ) {
									tempView.freeBitmap();
								}
							}
						}
					}

				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		// Views are removed only after their bitmaps are freed, because the first loop finds the
		// bitmaps by walking the column children.
		try {
			// 移除布局
			for (int i=0; i<column_count; i++) {
				LinearLayout itemLayout = waterfall_items.get(i);
				if ( itemLayout!=null ) {
					itemLayout.removeAllViews();
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			if (m_imageLoader!=null) {
				m_imageLoader.cancelRequest();
				m_imageLoader.clearCache();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Finds the card whose tag equals npos, removes it from its column and frees its bitmap, then
	 * nulls list slot npos and drops strId from both maps. The tag is parsed through toString, so
	 * a card without a tag throws and the search ends in the catch.
	 */
	private void removeScrollviewOneItem(int npos, String strId) {
		try {
			for (int k=0; k<column_count; k++) {
				LinearLayout layoutColumn = waterfall_items.get(k);
				if (layoutColumn!=null) {
					int nFallSize = layoutColumn.getChildCount();
					// 移除布局
					for (int j=0; j<nFallSize; j++) {
						LinearLayout layoutFallItem = (LinearLayout)layoutColumn.getChildAt(j);
						if (layoutFallItem!=null) {
							Object tempValue = layoutFallItem.getTag();
							int pos = CommonFunc.getIntValue(tempValue.toString());
							if ( npos==pos ) {
								// 移除
								layoutColumn.removeViewAt(j);

								// 立即释放掉图片资源
								FlowView tempView = (FlowView)layoutFallItem.getChildAt(0);
								if (tempView!=null) {
									FlowTag tempTag = tempView.getFlowTag();
									if (tempTag!=null ) {
										tempView.freeBitmap();
									}
								}

								{
									// The slot is set to null, not removed, so every other card's
									// position tag still points at its own item; later loops skip
									// null entries.
									m_contentTaoBaoProduct.set(npos, null);
									m_mapTaoBaoProduct.remove(strId);
									m_mapShownProduct.remove(strId);
								}
								// Leaves this column once the match is found, so the loop never
								// reads past the child count that removeViewAt just reduced; the
								// other columns are still scanned.
								break;
							}
						}
					}
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// The back key reaches the Activity's default key handling neither on press nor on
		// release.
		return ((keyCode == KeyEvent.KEYCODE_BACK) ? true : super.onKeyDown(keyCode, msg));
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		return ((keyCode == KeyEvent.KEYCODE_BACK) ? false : super.onKeyUp(keyCode, msg));
	}	

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A positive stored fave_update_num triggers a full reload. The count is then reset to 0
		// so the reload happens only once, and the main activity shows its update tip.
		int nUpdateNum = SystemInfo.getConfigKeyInfoInt(this,"fave_update_num");
		if (nUpdateNum>0) {
			allContentChange();
			SystemInfo.saveConfigKeyInfo(this,"fave_update_num", 0);
			TuiTuiMainActivity.getInstance().showFaveUpdateTips();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			// A failure to unregister, such as when registration never happened, is ignored so the
			// cleanup below still runs.
			unregisterReceiver(m_boradcastReceiver);
		}
		catch (Exception ex) {
		}

		// 立即清除所有资源, 内存要求苛刻
		removeScrollviewAllItem();
		// The loader thread is stopped only after the cards have been released, and the loader is
		// then dropped, so nothing here may use m_imageLoader afterwards.
		try {
			if (m_imageLoader!=null) {
				m_imageLoader.stopThread();
				m_imageLoader.cancelRequest();
				m_imageLoader.clearCache();
				m_imageLoader = null;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		if (m_dataSourceFave!=null) {
			m_dataSourceFave = null;
		}
	}


	private void InitLayout () {
		//初始化滚动层
		waterfall_scroll = (LazyScrollView) findViewById(R.id.waterfall_scroll);

		waterfall_scroll.bindChildView();
		waterfall_scroll.setOnScrollListener(new LazyScrollView.OnScrollListener() {//自写的监听类
			public void onTop() {//顶部
				try {
					if (m_btnTop!=null) {
						m_btnTop.setEnabled(false);
						m_btnTop.setVisibility(View.INVISIBLE);
					}
				}
				catch (Exception ex ) {
					ex.printStackTrace();
				}
			}
			public void onScroll() {//滑动了
				try {
					if (m_btnTop!=null) {
						m_btnTop.setEnabled(true);
						m_btnTop.setVisibility(View.VISIBLE);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Runs when the scroll reaches the bottom. It first decides whether to fetch another
			// data page, then lays out the next display page if loaded items remain unshown. With
			// 30 items at 6 per page totalPage is 5: pages 1 to 4 are laid out on successive
			// bottoms, and more data is requested only once current_page reaches 4.
			public void onBottom() {//底部
				try {
					int count = m_contentTaoBaoProduct.size();
					int totalPage = (int) Math.ceil((double)count/page_count);

					if ( !mFinished ) {
						// A fetch needs at least one loaded item, every loaded page already laid
						// out, and fewer than 200 items; at 200 or more the footer just shows the
						// finished text.
						if ( count > 0 && current_page >= totalPage-1 && count < 200) {
							// mCurPage catches up to mPage only when OnGetFaveDataList gets past
							// its next-page check, so once the source has no next page no further
							// fetch is made.
							if ( mCurPage==mPage) {
								mPage++;
								m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_REFRESHING);
								OnGetFaveDataList(false);
							}
						}
						else if (count>=200) {
							m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_FINISHED);
						}
					}
					else {
						m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_FINISHED);
					}

					// This still runs after a fetch, which may already have moved current_page
					// forward, so it lays out at most one more page, and only if items remain.
					if ( current_page < totalPage-1 )  {
						AddItemToContainer(++current_page,page_count);
					}
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			// Computes each card's on-screen rectangle. A card wholly above the top, or wholly
			// below twice the scroll view's height, has its bitmap recycled; any other card with
			// no bitmap and no load in progress is asked to reload. With a height of 800, cards
			// that start below 1600 pixels are recycled.
			public void onAutoScroll(int l, int t, int oldl, int oldt) {
				try {
					scroll_height = waterfall_scroll.getMeasuredHeight();

					for (int k=0; k<column_count; k++) {
						LinearLayout layoutColumn = waterfall_items.get(k);
						if ( layoutColumn!=null ) {
							Rect rectTemp = new Rect();
							Point pointTemp = new Point();

							// 判断其中子控件是否需要loading
							int nFallSize = layoutColumn.getChildCount();
							for (int j=0; j<nFallSize; j++) {
								LinearLayout layoutFallItem = (LinearLayout)layoutColumn.getChildAt(j);
								if ( layoutFallItem!=null ) {
									layoutFallItem.getGlobalVisibleRect(rectTemp, pointTemp);

									boolean bShow = true;
									if ( pointTemp.y<0&&rectTemp.top<0&&rectTemp.bottom<0 ) {
										bShow = false;
									}
									else if ( pointTemp.y>scroll_height*2&&rectTemp.top>scroll_height*2&&rectTemp.bottom>scroll_height*2 ) {
										bShow = false;
									}

									int nChildCount = layoutFallItem.getChildCount();
									if ( nChildCount==2 ) {
										FlowView tempView = (FlowView)layoutFallItem.getChildAt(0);
										if (tempView!=null) {
											FlowTag tempTag = tempView.getFlowTag();
											if (tempTag!=null ) {
												if ( bShow ) {
													// m_loadingImage is set in AddImage before
													// DisplayImage is called, so a card is not requested
													// a second time while its first load is pending.
													if ( tempView.bitmap==null && !tempView.m_loadingImage ) {
														m_imageLoader.ReloadDisplayImage(tempTag.getFileName(),NoticeListFaveActivity.this, tempView);
													}
												}
												else {
													tempView.recycle();
												}
											}
										}
									}
								}
							}
						}
					}
					// Any scroll movement shows the top button, and onTop hides it again.
					if (m_btnTop!=null) {
						m_btnTop.setEnabled(true);
						m_btnTop.setVisibility(View.VISIBLE);
					}
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}

		});



		//初始化容器
		waterfall_container = (LinearLayout) findViewById(R.id.waterfall_container);

		//初始化容器里的各列
		waterfall_items = new ArrayList<LinearLayout>();
		// Builds column_count vertical columns of width item_width and keeps them in
		// waterfall_items, indexed by the column number that position modulo column_count selects.
		for (int i=0; i<column_count; i++) {
			LinearLayout itemLayout = new LinearLayout(this);
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(item_width, LinearLayout.LayoutParams.WRAP_CONTENT);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setLayoutParams(itemParam);
			waterfall_items.add(itemLayout);
			waterfall_container.addView(itemLayout);
		}
	}

	//------------------------------------------------------------------
	// 加载某一页
	//------------------------------------------------------------------
	private void AddItemToContainer(int pageindex, int pagecount){
		// Lays out positions from pageindex*pagecount up to pagecount*(pageindex+1), capped at the
		// list size; page 1 of 6 with 10 items gives positions 6 to 9. Null slots and items whose
		// item_uid already has a card are skipped, so calling it again for a page adds only what
		// is missing.
		try{
			if ( m_loadingTilte!=null ) {
				m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_LOADING);
			}

			// -1, the value before any page is laid out, maps to page 0.
			if (pageindex<0) { 
				pageindex = 0;
			}

			{
				try {
					int currentIndex = pageindex*pagecount;
					int imagecount = m_contentTaoBaoProduct.size();
					int endIndx = pagecount*(pageindex+1);

					if (endIndx > imagecount) {
						endIndx = imagecount;
					}

					for (int i=currentIndex; i<endIndx; i++) {
						JSONObject itemTemp = m_contentTaoBaoProduct.get(i);
						if (itemTemp!=null) {
							// 先检查是否存在
							String tempKey = CommonFunc.getNodeJSonValue(itemTemp,"item_uid");
							if ( !m_mapShownProduct.containsKey(tempKey) ) {
								m_mapShownProduct.put(tempKey, "1");

								// Position i goes to column i % column_count and row ceil(i /
								// column_count), so position 5 lands in column 1, row 3.
								int j = i%column_count;
								AddImage(itemTemp, (int)Math.ceil((double)i/column_count), i, i, j);
							}
						}
					}

					waterfall_scroll.requestLayout();
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			if ( m_loadingTilte!=null ) {
				m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_REFRESH);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Inflates one card, fills its texts from the product JSON using fallbacks, tags the card and
	 * its price and shop views with posIndex, and starts its image load. The card is added to
	 * column columnIndex before the load is requested.
	 */
	@SuppressWarnings("deprecation")
	private void AddImage(JSONObject tempProduct, int rowIndex, int id, int posIndex, int columnIndex){
		try {
			LinearLayout tempLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.waterfallitem_search,null);
			tempLayout.setTag(posIndex);
			tempLayout.setOnClickListener(this);
			tempLayout.setOnLongClickListener(this);

			TextView tempView = (TextView) tempLayout.findViewById(R.id.product_item_title);
			if ( tempView!=null ) {
				String strTuiJian = CommonFunc.getNodeJSonValue(tempProduct,"beizhu");
				// The title falls back from beizhu to title. The price falls back from
				// promotion_price to coupon_price to price, and ends as an empty string if none is
				// set.
				if ( strTuiJian==null||strTuiJian.equals("") ) {
					strTuiJian = CommonFunc.getNodeJSonValue(tempProduct,"title");
				}
				tempView.setText(strTuiJian);
			}

			TextView textPrice = (TextView) tempLayout.findViewById(R.id.product_item_price);
			if ( textPrice!=null) {
				String  tempPrice = CommonFunc.getNodeJSonValue(tempProduct, "promotion_price");
				if ( tempPrice==null||tempPrice.equals("") ) {
					tempPrice = CommonFunc.getNodeJSonValue(tempProduct, "coupon_price");
				}
				if ( tempPrice==null||tempPrice.equals("") ) {
					tempPrice = CommonFunc.getNodeJSonValue(tempProduct, "price");
					if ( tempPrice==null||tempPrice.equals("") ) {
						tempPrice = "";
					}
				}
				textPrice.setText(tempPrice);

				textPrice.setTag(posIndex);
			}

			TextView textFrom = (TextView) tempLayout.findViewById(R.id.product_item_from);
			if ( textFrom!=null) {
				String strFrom = CommonFunc.getNodeJSonValue(tempProduct, "from");
				if ( strFrom==null||strFrom.equals("") ) {
					// A fixed placeholder text is shown when the product has no from value; qushi
					// gets its own placeholder below.
					strFrom="未知";
				}

				textFrom.setText(strFrom);
			}

			TextView textQushi = (TextView) tempLayout.findViewById(R.id.product_item_qushi);

			if ( textQushi!=null) {
				String strQushi = CommonFunc.getNodeJSonValue(tempProduct, "qushi");
				if ( strQushi==null||strQushi.equals("") ) {
					strQushi="价格平稳";
				}

				textQushi.setText(strQushi);
			}

			TextView textBijia = (TextView) tempLayout.findViewById(R.id.product_item_bijia);
			if ( textBijia!=null) {
				String strBijia = CommonFunc.getNodeJSonValue(tempProduct, "bj_num");
				if ( strBijia==null||strBijia.equals("") ) {
					strBijia="";
				}

				textBijia.setText(strBijia);
			}

			Button tempBtn = (Button) tempLayout.findViewById(R.id.product_item_goto_shop);
			if ( tempBtn!=null) {
				String strShopUrl = CommonFunc.getNodeJSonValue(tempProduct, "shop_click_url");
				// The shop button shows only when a shop link exists; otherwise GONE removes it
				// from the layout so it takes no space.
				if ( strShopUrl!=null&&!strShopUrl.equals("") ) {
					String strNick = CommonFunc.getNodeJSonValue(tempProduct, "nick");
					tempBtn.setText(strNick);
					tempBtn.setTag(posIndex);
					tempBtn.setOnClickListener(m_btnGotoShopClick);
				}
				else {
					tempBtn.setVisibility(View.GONE);
				}
			}

			FlowView itemImage = (FlowView) tempLayout.findViewById(R.id.waterfall_image);

			itemImage.m_is_top_round = true;
			itemImage.m_round_radis = 8.0f;
			ViewGroup.LayoutParams lpImage = itemImage.getLayoutParams();
			// The image is square, item_width on each side, but only when the inflated view has no
			// layout params; existing params are kept as they are.
			int layoutHeight = item_width;
			if ( null == lpImage) {
				lpImage = new ViewGroup.LayoutParams(item_width, layoutHeight);
			} 

			itemImage.setLayoutParams(lpImage);

			// 广播消息处理和本身回调处理
			itemImage.m_notify	= this;

			// 在列表中的位置处理
			itemImage.m_posIndex = posIndex;

			// 多行显示
			itemImage.setRowIndex(rowIndex);
			itemImage.setId(id);

			// The image address falls back from pic_url to cover_url. The same address goes into
			// the FlowTag, which onAutoScroll uses to reload the image after it has been recycled.
			String pic_url = CommonFunc.getNodeJSonValue(tempProduct,"pic_url");
			if( pic_url==null||pic_url.equals("") ) {
				pic_url = CommonFunc.getNodeJSonValue(tempProduct,"cover_url");
			}

			FlowTag param = new FlowTag();
			param.setFlowId(id);
			param.setFileName(pic_url);
			param.setItemWidth(item_width);
			itemImage.setFlowTag(param);

			itemImage.setTag(pic_url);

			waterfall_items.get(columnIndex).addView(tempLayout);

			// 加载图片
			itemImage.m_loadingImage = true;
			m_imageLoader.DisplayImage(pic_url, this, itemImage);
		}
		catch (Exception ex ) {
			ex.printStackTrace();
		}
	}

	//------------------------------------------------------------------
	public void DisplayToast(String str)
	{
		Toast.makeText(this, 
				str, 
				Toast.LENGTH_SHORT).show(); 

	}	

	// 字符串资源
	public void DisplayToast(int resId)
	{
		Toast.makeText(this, 
				resId, 
				Toast.LENGTH_SHORT).show(); 

	}	


	//------------------------------------------------------------------
	// 收藏列表加载完成后刷新UI界面
	//------------------------------------------------------------------
	public Handler m_myHandler = new Handler()
	{
		// Handles the load-finished message, where arg2 is the number of newly added items. A
		// positive count keeps the refresh text, zero marks the list finished, and an empty list
		// also shows a no-content toast. A negative count returns before the message is passed on.
		public void handleMessage(Message msg)
		{
			try {
				switch (msg.what) { 
				// 4136 is the code that both OnGetFaveDataList and responseReceived post with.
				case 4136: 
				{
					int nTotal = msg.arg2;
					if ( nTotal>=0 ) {
						if ( nTotal>0) {
							// 可能还有跟多
							if ( nTotal<40 ) {
								m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_REFRESH);
							}
							else {
								m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_REFRESH);
							}
						}
						else {
							// 已经刷新完毕
							mFinished = true;
							m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_FINISHED);
						}

						if (m_contentTaoBaoProduct.size()<=0) {
							mFinished = true;
							m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_FINISHED);
							// 提示内容为空
							DisplayToast(R.string.STRING_USER_SEARCH_NO_PEOPLE);
						}
					}
					else {
						return;
					}
				}break;
				}

				super.handleMessage(msg);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	// 通知列表更新
	public void sendcastForMsgUpdate(int id, int update_type) {
		// Broadcasts update_listview with the given id and type. This activity's own receiver also
		// listens for that action and reacts only to type 2.
		Intent intent = new Intent();
		intent.setAction("app.gardelia.update_listview");
		intent.putExtra("pushmsgid", id);
		intent.putExtra("update_type", update_type);
		this.sendBroadcast(intent);
	}

	@Override
	public boolean responseReceived(HttpConnector conn, Object obj)
	{
		// Only job type 4 with the description action_brand_searchtag is parsed. A missing
		// response body calls CHANGE_SERVICE_BASEURL_TUITUI_ROOT and returns false; otherwise the
		// parsed count is posted as message 4136 and true is returned, even when an exception was
		// swallowed.
		if (conn==null) return false;
		try {
			RequestJob job = conn.getCurrentJob();
			if (null==job) return false;

			switch( job.type ) {
			case 4:{
				String requestDesc = (String)obj;
				if (requestDesc!=null) {
					String strMsg = getResources().getString(R.string.STRING_USER_GET_CONTENT_FAIL);
					int nRetCode = 0;
					//服务器错误
					if (conn.getResponseData()==null) {
						TuiTuiMainActivity.CHANGE_SERVICE_BASEURL_TUITUI_ROOT();
						return false;
					}

					//解析响应包
					if (requestDesc.compareTo("action_brand_searchtag")==0) {
						strMsg = getResources().getString(R.string.STRING_USER_GET_CONTENT_FAIL);	
						int nTotal = 0;

						try {
							if ( conn.getResponseData()!=null&& conn.getResponseData().length>0) {
								String json = new String(conn.getResponseData());

								JSONObject jsonObject = new JSONObject(json);
								nTotal = parserTaoBaoProduct_json(jsonObject);

							}
						}
						catch (Exception ex) {
							ex.printStackTrace();
						}

						// The loading flag is cleared whether or not parsing threw.
						mLoadingTaobaoke = false;

						if (nTotal>=0 && m_myHandler!=null) {
							Message message = new Message();
							message.what = 4136;
							message.obj = strMsg;
							message.arg1 = nRetCode;
							message.arg2 = nTotal;
							m_myHandler.sendMessage(message);
						}
					}
				}
			}break;
			}
		}
		catch (Exception e) {//异常
		}

		return true;
	}

	//------------------------------------------------------------------
	public void RegistBroadcastListener() {
		// Registered in onCreate and unregistered in onDestroy; the receiver handles both actions
		// added here.
		IntentFilter filter = new IntentFilter();

		// 通知相关更新
		filter.addAction("app.gardelia.update_listview");
		filter.addAction("app.gardelia.search_keyword");

		this.registerReceiver(m_boradcastReceiver, filter);
	}

	private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if ("app.gardelia.update_listview".equals(action)) {
					int update_type = intent.getIntExtra("update_type", -1);
					if (update_type==2) {
						// Type 2 is what other screens send once their data is loaded; it lays
						// out the next page here too, after what the shown page still lacks.
						AddItemToContainer(current_page, page_count);
						AddItemToContainer(++current_page, page_count);
					}
				}
				else if ("app.gardelia.search_keyword".equals(action)) {
					String strKeyword = intent.getStringExtra("keyword");
					// Only a non-empty keyword triggers a full reload; the keyword itself is not
					// kept.
					if ( strKeyword!=null && !strKeyword.equals("")) {
						// 更换标签，重新查询
						allContentChange();
					}
				}
			}
			catch (Exception ex ){
				ex.printStackTrace();
			}
		}
	};

	@Override
	public boolean onLongClick(View v) {
		// The card tag set in AddImage is turned back into a position. Returning true marks the
		// long press as consumed, so no click follows it.
		try {
			Object tempTag = v.getTag();
			int pos = CommonFunc.getIntValue(tempTag.toString());

			this.onItemLongClick(1, pos);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}
	
	@Override
	public void onClick(View v) {
		try {
			Object tempTag = v.getTag();
			int pos = CommonFunc.getIntValue(tempTag.toString());

			this.onItemClick(1, pos);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onItemLongClick(int cmd, int pos) {
		// Deletes the item from the database by item_uid, then removes its card and nulls its
		// slot. It then lays out the current page again, which adds any of that page's items that
		// have no card yet. A null slot, such as an already deleted card, does nothing.
		try {
			if (pos>=0&&m_contentTaoBaoProduct!=null) {
				JSONObject tempItem = m_contentTaoBaoProduct.get(pos);
				if (tempItem!=null) {
					// 从数据库删除收藏
					String strUid = CommonFunc.getNodeJSonValue(tempItem, "item_uid");
					TuiTuiMainActivity.m_noticeDatabase.taobaoproduct_deleteFromDB(strUid);

					// 移除当前显示的
					removeScrollviewOneItem(pos, strUid);

					// 重新加载一页,补齐被删掉的
					this.AddItemToContainer(current_page,page_count);
				}
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}
	
	@Override
	public boolean onItemClick(int cmd, int pos) {
		// Opens the detail screen with click_url, falling back to item_url, and passes the whole
		// item JSON; nothing opens when both are empty.
		try {
			if ( pos>=0&&m_contentTaoBaoProduct!=null ) {
				JSONObject tempItem = m_contentTaoBaoProduct.get(pos);
				if (tempItem!=null) {
					//  启动查看宝贝详情
					Intent intent = new Intent();
					Bundle bundle = new Bundle();

					String strTitle = CommonFunc.getNodeJSonValue(tempItem, "nick");
					String strClickUrl = CommonFunc.getNodeJSonValue(tempItem, "click_url");
					if ( strClickUrl==null||strClickUrl.equals("")) {
						strClickUrl = CommonFunc.getNodeJSonValue(tempItem, "item_url");
					}
					if ( strClickUrl!=null&&!strClickUrl.equals("") ) {
						// 附加json字符串
						String strJson = tempItem.toString();

						bundle.putString("url", strClickUrl);
						bundle.putString("title", strTitle);
						bundle.putString("item_json", strJson);
						intent.putExtras(bundle);

						intent.setClass(NoticeListFaveActivity.this, BaobeiItemDetailActivity.class);

						this.startActivity(intent);
					}
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}

	//------------------------------------------------------------------
	public int parserTaoBaoProduct_json(JSONObject jsonObject) {
		return 0;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void loadDataSource(int fenleiid) {
	}


	/////////////////////////--------------	

	private void OnGetFaveDataList(boolean bFirst)
	{
		// Loads one data page: the head page when bFirst is true, otherwise the next page. When
		// there is no next page it returns early without touching mCurPage. Items with an empty
		// beizhu or an item_uid already seen are skipped, nTotal counts only new items, and any
		// exception, including malformed beizhu JSON, ends the load silently.
		try{
			if ( bFirst ) {
				m_dataSourceFave.headPage();
			}
			else {
				if(m_dataSourceFave.hasNextPage()) {
					m_dataSourceFave.nextPage();
				}
				else {
					return;
				}
			}

			int nRetCode = 0;
			int nTotal = 0;

			List<ItemInfoTaoBaoProduct> itemList = (List<ItemInfoTaoBaoProduct>)m_dataSourceFave.getCurrentList();
			// The page onBottom asked for is loaded, so the next one may be asked for.
			mCurPage = mPage;
			if (itemList!=null ) {
				if ( itemList.size()>0) {
					int size = itemList.size();
					for (int i=0; i<size; i++) {
						ItemInfoTaoBaoProduct tempItem = itemList.get(i);
						if (tempItem!=null&&tempItem.beizhu!=null&&!tempItem.beizhu.equals("")) {
							JSONObject itemOne = new JSONObject(tempItem.beizhu);
							String tempId = CommonFunc.getNodeJSonValue(itemOne, "item_uid");
							if ( tempId!=null&&!m_mapTaoBaoProduct.containsKey(tempId) ) {
								m_contentTaoBaoProduct.add(itemOne);
								m_mapTaoBaoProduct.put(tempId, "1");

								nTotal++;
							}
						}
					}
				}
			}
			// 通知列表加载显示
			if ( m_contentTaoBaoProduct.size()>0 ) {
				// Fills what the shown page still lacks before the next page.
				AddItemToContainer(current_page, page_count);
				// On a first load current_page starts at -1, so the first call lays out page 0.
				// The second call, after the increment, lays out page 0 again and adds nothing
				// new, leaving current_page at 0.
				AddItemToContainer(++current_page, page_count);
			}

			// nTotal cannot be negative here, so the message is always posted, and a count of 0
			// tells the handler the list is finished.
			if (nTotal>=0 && m_myHandler!=null) {
				Message message = new Message();
				message.what = 4136;
				message.obj = "";
				message.arg1 = nRetCode;
				message.arg2 = nTotal;
				m_myHandler.sendMessage(message);
			}
		}
		catch (Exception ex) {
		}
	}
}
