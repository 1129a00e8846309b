/*
 * Shows product search results in a two-column waterfall that pages through server results as the
 * user scrolls, and offers text input, voice input and optional filter rows. loadDataSource posts
 * a search, and the reply reaches responseReceived on the network side. parserTaoBaoProduct_json
 * appends the new items and sends an update broadcast, and the broadcast receiver, running on the
 * UI thread, adds the next display page of items to the columns. A new keyword, whether typed,
 * picked from suggestions or recognized from speech, is also sent as a broadcast that this
 * activity receives itself; it resets all paging state in allContentChange and restarts the load.
 * Sequence ids kept in fields let replies to older requests be dropped.
 */
package app.gardelia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.iflytek.speech.ISpeechModule;
import com.iflytek.speech.InitListener;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechRecognizer;
import com.iflytek.speech.util.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeListGouWuSearchOkActivity extends Activity implements ResponseProcessor, IWaterFlowItemNotify{

	public Context context;
	/**
	 * Number of waterfall columns. Item i goes to column i % column_count, and item_width divides
	 * the screen width among the columns.
	 */
	public int column_count = 2;
	/**
	 * Items per display page. onBottom and AddItemToContainer cut m_contentTaoBaoProduct into
	 * slices of this size, and these slices are independent of the server's page_no paging.
	 */
	public int page_count = 6;
	/**
	 * Index of the last display page added to the columns, where -1 means none yet. The first
	 * onBottom raises it to 0 and adds items 0 to 5. allContentChange sets it back to -1.
	 */
	public int current_page = -1;
	private ImageButton		m_btnTop = null;
	private LinearLayout 	m_layoutSelectOption = null;
	private ImageButton		m_btnSelectOption = null;
	private Button			m_btnSelectCancel = null;
	private Button			m_btnSelectOk = null;
	
	
	String m_strFrom = "";
	String m_strTitle = "";
	/**
	 * Keyword posted as searchtag. Each non-empty search_keyword broadcast replaces it.
	 */
	String m_searchtag = "";
	String m_cid = "";
	/**
	 * Sent as the beizhu post field. It is cleared when a new keyword arrives by broadcast.
	 */
	String m_beizhu = "";
	/**
	 * Holds the whole reply when its action is "web". While it is non-null, the update broadcast
	 * opens it through UserConfigPreferences.startSearchActionActivity instead of adding cells.
	 */
	JSONObject m_json_obj = null;
	// Filled on the network thread, read and cleared on the UI thread.
	List<JSONObject> m_contentTaoBaoProduct = Collections.synchronizedList(new ArrayList<JSONObject>());
	/**
	 * item_uid keys of every item already appended to m_contentTaoBaoProduct. The parser uses them
	 * to drop duplicates across server pages, and it writes them on the network thread, hence the
	 * synchronized wrapper.
	 */
	public Map<String, String> m_mapTaoBaoProduct = Collections.synchronizedMap(new HashMap<String, String>());
	/**
	 * item_uid keys already placed in the columns, so adding the same display page twice only adds
	 * what is missing. Its size also decides whether the top button may appear.
	 */
	public HashMap<String, String> m_mapShownProduct = new HashMap<String, String>();
	public ImageLoader m_imageLoader = null;
	private TextView m_loadingTilte = null;
	public 	int 	m_info_sort_type = 0;						//当前请求模式
	/**
	 * True while a product request is in flight. loadDataSource sends nothing while it is set, so
	 * at most one product request runs at a time.
	 */
	boolean mLoadingTaobaoke = false;
	/**
	 * Sequence id of the latest product request. A reply carrying a different id is ignored.
	 */
	public	int m_nSequenceTaoBaoKe = 0;
	public	int		m_nSequenceTaoBaoKeMin = 0;
	/**
	 * Raised for each suggestion request. Only the reply carrying the current value reaches the
	 * list.
	 */
	public int m_keywordID = 0;
	
	//语音接口相关数据
	String m_strSearchTag = "";
	/**
	 * Recognized text pieces from partial results, joined until the last result arrives.
	 */
	String m_strTempKeyword = "";
	private boolean m_bVoiceSearch = false;
	/**
	 * Id from getSessionIdNext for the current load or voice session; 0 means none is held.
	 */
	private int m_nSessionIndex = 0;
	/**
	 * Panel state for setTalkMode: 2 is the talking panel, 3 the searching panel, and any other
	 * value the text panel. It starts at 0 so the first setTalkMode(1) in onCreate does lay out
	 * the panels.
	 */
	private int m_nTalkMode = 0;
	private RelativeLayout m_bottom_panel = null;
	private ImageView m_popAudioVolume = null;
	private boolean m_bShiBieXiaoGuo = false;
	private boolean m_bYuYinTiShi = false;
	private boolean m_bListening = false;
	private boolean m_bOver = false;
	/**
	 * option_list from the latest top-level search reply. Each entry becomes one horizontal filter
	 * row.
	 */
	private JSONArray m_optionList = null;
	private int mZhuTiCol = 3;
	/**
	 * Width of one filter cell: screen width divided by mZhuTiCol, so a 720 px screen gives 240 px
	 * cells. The touch and scroll maths of the filter rows depend on it.
	 */
	private int mZhuTiItemWidth = 160;
	/**
	 * Chosen filter entry per row, keyed by the row's 0-based index as text. loadDataSource sends
	 * it as JSON in childparam during a filtered search.
	 */
	public HashMap<String, JSONObject> m_mapSelectList = new HashMap<String, JSONObject>();
	/**
	 * True while the results come from a filtered search. While it is set, option_list is not
	 * replaced and the filter rows are not rebuilt, so the user's choices stay on screen.
	 */
	private boolean m_bChildRequest = false;	
	
	private ImageButton m_btnTalkStart;
	private Button m_btnTalkCancel;
	private Button m_btnTalkStop;
	private Button m_btnQueryCancel;
	
	public LinearLayout waterfall_container;
	public ArrayList<LinearLayout> waterfall_items;
	public LazyScrollView waterfall_scroll;
	
	public Display display;	//Activity当前的显示区域（手机屏幕）	
	int scroll_height;	//ScrollView在屏幕上显示区域高度，只有这片区域的图片才需要展现
	public int item_width;		//每列显示图片的宽度（等宽）
	/**
	 * Server page number sent as page_no; starts at 1 and is raised by onBottom.
	 */
	int mPage;
	/**
	 * Page number of the latest parsed reply. onBottom asks for the next page only when it equals
	 * mPage, which keeps page requests one at a time.
	 */
	int mCurPage;
	/**
	 * Set when a reply adds no items or the list stays empty; onBottom then stops requesting
	 * pages.
	 */
	boolean mFinished;
	/**
	 * Sent as isaudio; a keyword recognized from speech sets it to 1.
	 */
	private int m_isAudio = 0;
	/**
	 * Taken from the intent: 1 starts voice input once the recognizer is ready, 2 opens the
	 * keyword box, and any other value searches at once.
	 */
	private int m_inputtype = 0;
	
	//关键字输入语音接口
	private SpeechRecognizer mIat = null;
	/**
	 * True while the keyword box is open. It decides whether the right-hand button searches or
	 * cancels the box, or closes the activity.
	 */
	private boolean m_bTextInput = false;
	private EditText m_textSearch = null;
	private Button m_btnSearchAndCancel = null;
	private ImageView m_imgClear = null;
	private LinearLayout m_keyword_container = null;
	private KeywordSuggestAdapter m_listAdapter = null;
	private ListView listView;
	/**
	 * Rows behind the suggestion adapter, touched on the UI thread only.
	 */
	private ArrayList<String> m_keywordList = new ArrayList<String>();
	/**
	 * Filled by parserKeywordList_json on the network thread and copied into m_keywordList by the
	 * handler, both under this list's lock.
	 */
	private ArrayList<String> m_cacheList = new ArrayList<String>();
	/**
	 * Focus and the soft keyboard are requested only the first time the keyword box opens.
	 */
	private boolean m_bShowKeyword = false;
	Timer m_timer = new Timer();
	
	/**
	 * Builds the screen from the intent extras, sizes the columns and filter cells, wires every
	 * view and listener, creates the recognizer, seeds the suggestion list with history, and then
	 * starts according to the input type.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gouwusearch_ok_listview);	
		RegistBroadcastListener();
		DisplayMetrics dm = new DisplayMetrics();		//DisplayMetrics类提供了一种关于显示的通用信息，如显示大小，分辨率和字体。
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;	//以像素为单位的绝对宽度，仅用于窗口组件和渲染	
		mZhuTiItemWidth = screenWidth / mZhuTiCol;
		current_page = -1;
		mFinished = false;
		mPage = 1;
		mCurPage = 0;
		m_bTextInput = false;
		m_keywordID = 0;

		try{
			// getExtras returns null when the intent carries no extras. The getString call then
			// throws, and the catch keeps the field defaults so the activity still starts.
			Bundle m_preBundle = getIntent().getExtras();
			this.m_strFrom = m_preBundle.getString("from");
			this.m_strTitle = m_preBundle.getString("title");
			this.m_searchtag = m_preBundle.getString("searchtag");
			this.m_cid = m_preBundle.getString("cid");
			this.m_isAudio = m_preBundle.getInt("isaudio", 0);
			this.m_beizhu = m_preBundle.getString("beizhu");
			m_inputtype = m_preBundle.getInt("inputtype", 0);
		}catch(Exception ex){
			ex.printStackTrace();
		}		
		
		m_btnTop = (ImageButton)findViewById(R.id.toolbar_btn_top);	
		m_btnTop.setOnClickListener(m_btnTopClick);
		// Hidden until onScroll or onAutoScroll finds products on screen.
		m_btnTop.setEnabled(false);
		m_btnTop.setVisibility(View.INVISIBLE);
		
		m_btnSelectOption = (ImageButton)findViewById(R.id.btn_select_option);	
		m_btnSelectOption.setOnClickListener(m_btnSelectOptionClick);
		// Becomes visible only once the update broadcast finds a non-empty option list.
		m_btnSelectOption.setVisibility(View.INVISIBLE);
		m_layoutSelectOption = (LinearLayout)findViewById(R.id.layout_select_option);
		m_layoutSelectOption.setVisibility(View.INVISIBLE);
		m_btnSelectCancel = (Button)findViewById(R.id.btn_select_cancel);
		m_btnSelectCancel.setOnClickListener(m_btnSelectCancelClick);
		m_btnSelectOk = (Button)findViewById(R.id.btn_select_ok);
		m_btnSelectOk.setOnClickListener(m_btnSelectOkClick);
		
		this.m_loadingTilte = (TextView)this.findViewById(R.id.waterfall_loading_title);
		//初始化显示的参数
		this.display = this.getWindowManager().getDefaultDisplay();	//获取Activity的显示对象
		// Example with a 720 px display and 2 columns: (720 - 4 * 2) / 2 = 356 px per column.
		item_width = (display.getWidth() - (column_count + 2) * 2) / column_count;	//图片的宽度 = （ScrollView 宽度 - margin）/ 图片的列数
		this.m_imageLoader = new ImageLoader(this);
		this.m_imageLoader.m_minSideLength = item_width; //图片的最小宽度和最小高度，如果获取的图片比需要显示的图片都小，则不需压缩;
		this.m_imageLoader.m_add_cache = false;		//不进行图片下载缓存，只是在程序正常运行期间，内存充足情况下，才进行图片缓存，以便于翻页立即显示	
		this.context = this;
		InitLayout();
		if(this.m_info_sort_type == 0)
			this.m_info_sort_type = 2;
		// Sequence id kept as a lower mark; allContentChange takes a new one for each fresh
		// search.
		this.m_nSequenceTaoBaoKeMin = TuiTuiMainActivity.GetSequenceId();
		m_bChildRequest = false;
		
		m_bottom_panel = (RelativeLayout)this.findViewById(R.id.bottom_panel);
		m_btnTalkStart = (ImageButton)this.findViewById(R.id.btnTalkStart);
		m_btnTalkCancel = (Button)this.findViewById(R.id.btnTalkCancel);
		m_btnTalkStop = (Button)this.findViewById(R.id.btnTalkStop);
		m_btnQueryCancel = (Button)this.findViewById(R.id.btnQueryCancel);
		
	    m_btnTalkStart.setOnTouchListener(m_btnTalkStartClick);
	    m_btnTalkCancel.setOnTouchListener(m_btnTalkCancelClick);
	    m_btnTalkStop.setOnTouchListener(m_btnTalkStopClick);
	    m_btnQueryCancel.setOnTouchListener(m_btnQueryCancelClick);
	    
		m_popAudioVolume = (ImageView)this.findViewById(R.id.image_voice_wave);
		// Mode 1 shows the text panel and hides the talking and searching panels.
		this.setTalkMode(1);
		
		// The recognizer reports readiness to mInitListener, which starts listening when the input
		// type is 1.
		mIat = new SpeechRecognizer(this, mInitListener);
		m_textSearch = (EditText)this.findViewById(R.id.seach_keyword);
		m_textSearch.addTextChangedListener(mTextWatcher);
		m_textSearch.setOnTouchListener(m_keywordInputTouchListener);
		m_btnSearchAndCancel = (Button)this.findViewById(R.id.btnSearchAndCancel);	
		m_btnSearchAndCancel.setOnTouchListener(m_btnSearchAndCancelClick);
	    m_imgClear = (ImageView)this.findViewById(R.id.search_x);
	    m_imgClear.setOnClickListener(m_btnClearClick);
		m_keyword_container = (LinearLayout)this.findViewById(R.id.layout_list_container);	    	
	    this.listView = (ListView) this.findViewById(R.id.dropDown_list);
	    listView.setOnItemClickListener(mKeywordListItemClick);
	    listView.setTextFilterEnabled(true);
	    
	    // Dragging the suggestion list hides the soft keyboard. Returning false leaves scrolling
	    // and item clicks to the list itself.
	    listView.setOnTouchListener(new ListView.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					try{
						InputMethodManager in = (InputMethodManager) NoticeListGouWuSearchOkActivity.this.getSystemService(NoticeListGouWuSearchOkActivity.INPUT_METHOD_SERVICE);
						in.hideSoftInputFromWindow(NoticeListGouWuSearchOkActivity.this.m_textSearch.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}catch(Exception ex){}
					break;
				case MotionEvent.ACTION_UP:
					break;
				}				
				return false;
			}
	    });
		// Until suggestions arrive, the list shows the stored search history.
		ArrayList<String> tempList = TuiTuiMainActivity.getInstance().historyListGet();
		if(tempList != null && tempList.size() > 0)
			m_keywordList.addAll(tempList);
		BindDataListAdapter();
		if(m_inputtype == 1){
			//语音输入在识别引擎初始化完成后开始
		}else if(m_inputtype == 2){
			showTextInputView(true);
			
		}else{
			m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_REFRESHING);
			loadDataSource(0);
		}
	}
	
	/**
	 * Starts a fresh search. It rewinds display and server paging, empties the columns, the
	 * product list and both uid maps, then requests page 1. If the user preference reports the
	 * count limit, it only shows a toast and loads nothing. Clearing mLoadingTaobaoke first keeps
	 * a request still in flight from blocking the new one, and that request's reply is later
	 * dropped by sequence id.
	 */
	private void allContentChange(){
		try{
			current_page = -1;
			mFinished = false;
			mPage = 1;
			mCurPage = 0;
			this.mLoadingTaobaoke = false;
			
			this.removeScrollviewAllItem();
			this.m_contentTaoBaoProduct.clear();
			this.m_mapTaoBaoProduct.clear();
			this.m_mapShownProduct.clear();							
			this.m_nSequenceTaoBaoKeMin = TuiTuiMainActivity.GetSequenceId();
						
			if(TuiTuiMainActivity.m_userPreference.checkTaoBaoKeCountLimit()){
				this.DisplayToast(R.string.STRING_TIPS_TAOBAO_LIMITI_INFO);				
			}else{
				this.m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_REFRESHING);
				try{
					if(waterfall_scroll != null)
						waterfall_scroll.scrollTo(0, 0);
					if(m_btnTop != null){
						m_btnTop.setEnabled(false);
						m_btnTop.setVisibility(View.INVISIBLE);									
					}		
					// During a filtered search the option button stays visible so the filters can
					// be changed again.
					if(!m_bChildRequest && m_btnSelectOption != null){
						m_btnSelectOption.setVisibility(View.INVISIBLE);
					}					
				}catch(Exception ex){
					ex.printStackTrace();
				}
				loadDataSource(0);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Empties the columns in three steps, each in its own try so one failure does not skip the
	 * rest. First, bitmaps are freed while the FlowViews can still be reached through the column
	 * children; after removeAllViews they could no longer be found. Then the image loader's
	 * pending work and memory cache are dropped.
	 */
	private void removeScrollviewAllItem(){
		try{
				for(int k = 0; k < column_count; k ++){
					LinearLayout layoutColumn = this.waterfall_items.get(k);
					if(layoutColumn != null)
					{
						int nFallSize = layoutColumn.getChildCount();
						for(int j = 0; j < nFallSize; j ++){
							LinearLayout layoutFallItem = (LinearLayout)layoutColumn.getChildAt(j);
							// As in onAutoScroll, only item layouts with exactly two children
							// count as product cells, with the FlowView as child 0.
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
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		try{
			for(int i = 0; i < column_count; i ++){
			   LinearLayout itemLayout = waterfall_items.get(i);	 
			   if(itemLayout != null){
				   itemLayout.removeAllViews();
			   }
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		try{
			if(m_imageLoader != null){
				m_imageLoader.cancelRequest();	//释放线程占用
				m_imageLoader.clearCache();		//清空内存中缓存的图片
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Binds the lazy scroll view, wires its four scroll callbacks, and builds column_count
	 * vertical columns of width item_width inside waterfall_container. AddImage later appends
	 * cells to these columns by index.
	 */
	private void InitLayout(){		
		waterfall_scroll = (LazyScrollView)this.findViewById(R.id.waterfall_scroll);
		waterfall_scroll.bindChildView();
		//为该view设置一监听函数（一个接口），每当滚动时，就会产生一个回调函数，这个接口可以在LazyScrollView中有具体实现
		waterfall_scroll.setOnScrollListener(new LazyScrollView.OnScrollListener() {
			@Override
			public void onTop() {
				try{
					if(m_btnTop != null){
						m_btnTop.setEnabled(false);
						m_btnTop.setVisibility(View.INVISIBLE);
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}				
			}
			
			@Override
			public void onScroll() {
				try{
					// The top button appears only once at least one product is on screen.
					if(m_btnTop != null && m_mapShownProduct != null && m_mapShownProduct.size() > 0){
						m_btnTop.setEnabled(true);
						m_btnTop.setVisibility(View.VISIBLE);									
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			
			// Reaching the bottom does two things. First it may ask the server for the next page.
			// That happens only when items exist, the last display page is already shown, fewer
			// than 200 items are held, and the previous reply has been parsed (mCurPage == mPage).
			// Then it shows the next display page if one is ready. Example with 14 items and
			// page_count 6: totalPage = ceil(14 / 6) = 3. While current_page is 0 or 1 a page is
			// added, and at 2 page mPage + 1 is requested.
			@Override
			public void onBottom() {
				try{
					int count = m_contentTaoBaoProduct.size();	//图片数量
					int totalPage = (int)Math.ceil((double)count / page_count);
					if(!mFinished){
						if ((count > 0) && (current_page >= totalPage - 1) && (count < 200)){
							if(mCurPage == mPage){
								mPage ++;
								m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_REFRESHING);
								//请求数据加载						
								loadDataSource(0);
							}
						}else if (count >= 200){
							m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_FINISHED);
						}
					}else{
						m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_FINISHED);
					}
					
					if (current_page < totalPage - 1){
						//根据SCROLLVIEW的滑动位置记载要显示的图片
						current_page ++;
						AddItemToContainer(current_page, page_count);					
					}	
				}catch(Exception ex){
					ex.printStackTrace();
				}				
			}

			// Keeps bitmap memory bounded. A cell is out of range when it lies wholly above the
			// window's top edge or wholly below twice the scroll view's height. Such cells are
			// recycled, and cells in range reload their image when they have none and none is
			// loading. Example with scroll_height 1000: a cell spanning 1800 to 2300 is kept, and
			// one starting at 2100 is recycled.
			@Override
			public void onAutoScroll(int l, int t, int oldl, int oldt) {
				try{
					scroll_height = waterfall_scroll.getMeasuredHeight();	//ScrollView在屏幕上显示区域高度，只有这片区域的图片才需要展现
					for(int k = 0; k < column_count; k ++){
						LinearLayout layoutColumn = waterfall_items.get(k);
						if(layoutColumn != null){
							Rect rectTemp = new Rect();
							Point pointTemp = new Point();
							int nFallSize = layoutColumn.getChildCount();
							for(int j = 0; j < nFallSize; j ++){
								LinearLayout layoutFallItem = (LinearLayout)layoutColumn.getChildAt(j);
								if(layoutFallItem != null){
									layoutFallItem.getGlobalVisibleRect(rectTemp, pointTemp);
									boolean bShow = false;
									if(pointTemp.y < 0 && rectTemp.top < 0 && rectTemp.bottom < 0){
										bShow = false;
									}else if(pointTemp.y > scroll_height * 2 && rectTemp.top > scroll_height * 2 && rectTemp.bottom > scroll_height * 2){
										bShow = false;
									}else{
										bShow = true;
									}
									if(layoutFallItem.getChildCount() == 2){
										FlowView tempView = (FlowView)layoutFallItem.getChildAt(0);
										if(tempView != null){
											FlowTag tempTag = tempView.getFlowTag();
											if(tempTag != null){
												if(bShow){
													// The m_loadingImage check avoids queuing a second
													// download for a cell whose image is already on its
													// way.
													if(tempView.bitmap == null && !tempView.m_loadingImage){
														m_imageLoader.ReloadDisplayImage(tempTag.getFileName(), NoticeListGouWuSearchOkActivity.this, tempView);
													}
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

					if(m_btnTop != null && m_mapShownProduct != null && m_mapShownProduct.size() > 0){
						m_btnTop.setEnabled(true);
						m_btnTop.setVisibility(View.VISIBLE);
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}				
			}		
		});		

		//第一次存放数据的容器
		waterfall_container = (LinearLayout)findViewById(R.id.waterfall_container);
		//分列显示
		waterfall_items = new ArrayList<LinearLayout>();			
		for(int i = 0; i < column_count; i ++){
			LinearLayout itemLayout = new LinearLayout(this);						
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(item_width, LinearLayout.LayoutParams.WRAP_CONTENT);	//每列宽度相等,高度按实际向下走
			itemLayout.setOrientation(LinearLayout.VERTICAL);	//垂直排列
			itemLayout.setLayoutParams(itemParam);	//设置每列的参数
			waterfall_items.add(itemLayout);
			waterfall_container.addView(itemLayout);//把每列放入总容器中
		}
	}
	
	/**
	 * Adds display page pageindex: items from pageindex * pagecount up to but not including
	 * min((pageindex + 1) * pagecount, item count). Items already in m_mapShownProduct are
	 * skipped, so repeating a page adds only what is new. Example: page 2 of 6 with 14 items
	 * covers indexes 12 and 13. The loading title shows the loading text while cells are added,
	 * then the refresh text.
	 */
	private void AddItemToContainer(int pageindex, int pagecount){
		try{
			if(m_loadingTilte != null){
				m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_LOADING);
			}
			
			if(pageindex < 0)
				pageindex = 0;
			try{
				int currentIndex = pageindex * pagecount;
				int imagecount = m_contentTaoBaoProduct.size();	//图片数量
				int endIndx = pagecount * (pageindex + 1);
				if(endIndx > imagecount){
					endIndx = imagecount;
				}
				for(int i = currentIndex; i < endIndx; i ++){
					JSONObject itemTemp = m_contentTaoBaoProduct.get(i);
					if(itemTemp != null){
						String tempKey = CommonFunc.getNodeJSonValue(itemTemp, "item_uid");
						if(!m_mapShownProduct.containsKey(tempKey)){
							this.m_mapShownProduct.put(tempKey, "1");
							// Column is i % column_count and row is ceil(i / column_count). Item 5
							// goes to column 1, row 3, and item 0 goes to column 0, row 0. Index i
							// is also passed as id and position, so a cell click maps straight
							// back into m_contentTaoBaoProduct.
							int j = i % column_count;					
							AddImage(itemTemp, (int)Math.ceil((double)i / column_count), i, i , j);	
						}
					}
				}
				// Relayout so the scroll view measures the new cells and can report the bottom
				// again.
				waterfall_scroll.requestLayout();
			}catch(Exception ex){
				ex.printStackTrace();
			}
			
			if(m_loadingTilte != null){
				m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_REFRESH);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}	
	
	/**
	 * Inflates one product cell, fills its texts with fallbacks, sets up the FlowView, and appends
	 * the cell to the given column before the image download starts.
	 */
	private void AddImage(JSONObject tempProduct, int rowIndex, int id, int posIndex, int columnIndex){
		try {
			LinearLayout tempLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.waterfallitem_search, null);
			
			TextView tempView = (TextView)tempLayout.findViewById(R.id.product_item_title);
			if(tempView != null){
				String strTuiJian = CommonFunc.getNodeJSonValue(tempProduct, "title");
				// An empty title falls back to the item's beizhu text.
				if(strTuiJian == null || strTuiJian.equals("")){
					strTuiJian = CommonFunc.getNodeJSonValue(tempProduct, "beizhu");
				}
				tempView.setText(strTuiJian);		
			}
			
			TextView textPrice = (TextView)tempLayout.findViewById(R.id.product_item_price);
			if(textPrice != null){
				// The price falls back from promotion_price to coupon_price to price, and to an
				// empty string when none has a value.
				String tempPrice = CommonFunc.getNodeJSonValue(tempProduct, "promotion_price");	//活动价
				if(tempPrice == null || tempPrice.equals("")){
					tempPrice = CommonFunc.getNodeJSonValue(tempProduct, "coupon_price");	//卷后价
				}
				if(tempPrice == null || tempPrice.equals("")){
					tempPrice = CommonFunc.getNodeJSonValue(tempProduct, "price");	//原价
					if(tempPrice == null || tempPrice.equals("")){
						tempPrice = "";	
					}
				}
				textPrice.setText(tempPrice);		
				textPrice.setTag(posIndex);
			}
			
			TextView textFrom = (TextView)tempLayout.findViewById(R.id.product_item_from);
			if(textFrom != null){
				String strTemp = CommonFunc.getNodeJSonValue(tempProduct, "from");	//来源
				if(strTemp == null || strTemp.equals("")){
					strTemp = "未知";
				}
				textFrom.setText(strTemp);
			}
			
			TextView textTemp = (TextView)tempLayout.findViewById(R.id.product_item_qushi);
			if(textTemp != null){
				String strTemp = CommonFunc.getNodeJSonValue(tempProduct, "qushi");
				if(strTemp == null || strTemp.equals("")){
					strTemp = "价格平稳";
				}
				textTemp.setText(strTemp);
			}
			
			TextView textTemp1 = (TextView)tempLayout.findViewById(R.id.product_item_bijia);
			if(textTemp1 != null){
				String strTemp = CommonFunc.getNodeJSonValue(tempProduct, "bj_num");
				if(strTemp == null || strTemp.equals("")){
					strTemp = "";
				}
				textTemp1.setText(strTemp);
			}
			
			Button tempBtn = (Button)tempLayout.findViewById(R.id.product_item_goto_shop);
			if(tempBtn != null) {
				String strShopUrl = CommonFunc.getNodeJSonValue(tempProduct, "shop_click_url");
				// The shop button is shown, labelled with nick and tagged with the item index,
				// only when shop_click_url has a value. Otherwise it is removed from the layout
				// with GONE.
				if(strShopUrl != null && !strShopUrl.equals("")){
					String strNick = CommonFunc.getNodeJSonValue(tempProduct, "nick");		
					tempBtn.setText(strNick);
					tempBtn.setTag(posIndex);
					tempBtn.setOnClickListener(m_btnGotoShopClick);
				}else{
					tempBtn.setVisibility(View.GONE);
				}
			}
			
			FlowView itemImage = (FlowView)tempLayout.findViewById(R.id.waterfall_image);			
			itemImage.m_is_top_round = true;	//当前正在处理的位图是否只有顶部圆角（false圆角矩形；true圆上矩形）
			itemImage.m_round_radis = 8f;//当前正在处理的位图顶部圆角或圆角矩形像素半径
			ViewGroup.LayoutParams lpImage = itemImage.getLayoutParams();
			// The square item_width size is used only when the inflated image has no layout
			// params; existing params are kept as they are.
			int layoutWidth = item_width;
			int layoutHeight = item_width;
			if(lpImage == null)
				lpImage = new ViewGroup.LayoutParams(layoutWidth, layoutHeight);
			itemImage.setLayoutParams(lpImage);
			// Cell clicks come back through this activity's onItemClick and onItemLongClick.
			itemImage.m_notify = this;
			itemImage.m_posIndex = posIndex;	//FlowId在总线性队列中的位置索引
			itemImage.setRowIndex(rowIndex); //行索引，当前显示的数据属于第几页/行
			itemImage.setId(id);			//FlowId;
			String pic_url = CommonFunc.getNodeJSonValue(tempProduct, "pic_url");	//商品图片
			// Items without pic_url use cover_url as the image address.
			if(pic_url == null || pic_url.equals(""))
				pic_url = CommonFunc.getNodeJSonValue(tempProduct, "cover_url");	//图片/视频封面
			
			FlowTag param = new FlowTag();
			param.setFlowId(id);
			param.setFileName(pic_url);
			param.setItemWidth(item_width);	
			itemImage.setFlowTag(param);			
			itemImage.setTag(pic_url);	//设置图片URL path			
			// The cell joins its column before the download starts.
			waterfall_items.get(columnIndex).addView(tempLayout);	
			// Marked as loading before DisplayImage, so onAutoScroll does not request the same
			// image again meanwhile.
			itemImage.m_loadingImage = true;
			m_imageLoader.DisplayImage(pic_url, NoticeListGouWuSearchOkActivity.this, itemImage);	
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void DisplayToast(String str){
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Takes a string resource id instead of text.
	 */
	public void DisplayToast(int str){
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	
	View.OnClickListener m_btnLeftClick = new View.OnClickListener()
	{
		public void onClick(View v){
			try{
				NoticeListGouWuSearchOkActivity.this.finish();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};
	
	/**
	 * Jumps back to the top and hides the button until scrolling shows it again.
	 */
	View.OnClickListener m_btnTopClick = new View.OnClickListener()
	{
		public void onClick(View v){
			try{
				if(waterfall_scroll != null)
					waterfall_scroll.scrollTo(0, 0);
				if(m_btnTop != null){
					m_btnTop.setEnabled(false);
					m_btnTop.setVisibility(View.INVISIBLE);				
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};
	
	/**
	 * Shows the filter panel only when options exist. For a top-level search the rows are rebuilt
	 * from m_optionList. During a filtered search the existing rows, with the user's choices, are
	 * shown again.
	 */
	View.OnClickListener m_btnSelectOptionClick = new View.OnClickListener()
	{
		public void onClick(View v){
			try{
				if(m_optionList != null && m_optionList.length() > 0 && m_layoutSelectOption != null){
					if(!m_bChildRequest){
						createSelectOptionView();
					}
					m_layoutSelectOption.setVisibility(View.VISIBLE);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};
	
	/**
	 * Only hides the panel; choices made in the rows stay in m_mapSelectList.
	 */
	View.OnClickListener m_btnSelectCancelClick = new View.OnClickListener()
	{
		public void onClick(View v){
			try{
				if(m_layoutSelectOption != null){
					m_layoutSelectOption.setVisibility(View.INVISIBLE);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};
	
	/**
	 * Marks the search as filtered and restarts it from page 1, so loadDataSource adds the
	 * selections as childparam.
	 */
	View.OnClickListener m_btnSelectOkClick = new View.OnClickListener()
	{
		public void onClick(View v){
			try{
				if(m_layoutSelectOption != null){
					m_layoutSelectOption.setVisibility(View.INVISIBLE);
				}
				m_bChildRequest = true;
				allContentChange();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};
	
	/**
	 * Opens the shop URL of the item whose index is the button's tag, with nick as title. The
	 * index is checked against the list size first.
	 */
	View.OnClickListener m_btnGotoShopClick = new View.OnClickListener()
	{
		public void onClick(View v){
			try{
				int pos = (Integer)v.getTag();
				if(m_contentTaoBaoProduct != null && pos >= 0 && pos < m_contentTaoBaoProduct.size()){
					JSONObject tempItem = m_contentTaoBaoProduct.get(pos);
					if(tempItem != null){
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						String strTitle = CommonFunc.getNodeJSonValue(tempItem, "nick");
						String strShopUrl = CommonFunc.getNodeJSonValue(tempItem, "shop_click_url");
						bundle.putString("url", strShopUrl);
						bundle.putString("title", strTitle);
						intent.putExtras(bundle);
						intent.setClass(NoticeListGouWuSearchOkActivity.this, WebViewActivity.class);
						startActivity(intent);
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();				
			}
		}
	};
	
	/**
	 * Handles results posted by responseReceived from the network side, on the thread that built
	 * the activity. Message 4136 carries the number of new products in arg2, and 4147 the number
	 * of suggestions. A negative count returns early, so super.handleMessage is skipped for it.
	 */
	public Handler m_myHandler = new Handler() {
         public void handleMessage(Message msg) {
          try{
             switch (msg.what) {
	         	case 4136:	//商品列表返回
	         	{
	         		int nTotal = msg.arg2;
	         		// Zero new items marks the list finished. A list that is still empty after a
	         		// reply also shows the no-result text and toast. Both non-zero branches set
	         		// the same title.
	         		if(nTotal >= 0){
	         			if(nTotal > 0){
	         				if(nTotal < 40){
	         					m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_REFRESH);
		         			}else{
		         				m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_REFRESH);
		         			}
	         			}else{
	         				mFinished = true;
	         				m_loadingTilte.setText(R.string.STRING_FLOW_DOWNPULL_FINISHED);
	         			}
	         			if(m_contentTaoBaoProduct.size() <= 0){
	         				mFinished = true;
		         			m_loadingTilte.setText(R.string.STRING_USER_SEARCH_NO_PEOPLE);
		         			DisplayToast(R.string.STRING_USER_SEARCH_NO_PEOPLE);
		         		}	         		
	         		}else{
	         			return;
	         		}
	         	}
	         	break;
	         	case 4147:	//关键字提示返回
				{
					int nTotal = msg.arg2;
					if(nTotal >= 0){
						// Under the adapter lock, the rows are replaced by a copy of m_cacheList
						// taken under that list's own lock. A zero count just empties the rows.
						synchronized(m_listAdapter){
							if(nTotal > 0){
								m_keywordList.clear();
								m_listAdapter.clear();
								OnListDataNotify();									
								synchronized(m_cacheList){
									m_keywordList.addAll(m_cacheList);
								}
								OnListDataNotify();
							}else{									
								m_keywordList.clear();
								OnListDataNotify();
							}
						}
					}else{
						return;
					}
				}
				break;
			}
			super.handleMessage(msg);
          }catch(Exception ex){
        	  ex.printStackTrace();
          }
		}
    };
    
	/**
	 * Handles this activity's own broadcasts on the UI thread. update_listview refreshes the
	 * option button, then either opens a "web" reply or adds display pages. search_keyword adopts
	 * the new keyword, drops filters and beizhu, and restarts the search through allContentChange;
	 * an empty keyword changes only m_isAudio.
	 */
	private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver()		
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			try{
				String action = intent.getAction();
				if("app.gardelia.update_listview".equals(action)){
					int update_type = intent.getIntExtra("update_type", -1);
					if(!m_bChildRequest){
						if(m_optionList != null && m_optionList.length() > 0){
							m_btnSelectOption.setVisibility(View.VISIBLE);
						}else{
							m_btnSelectOption.setVisibility(View.INVISIBLE);
						}
					}
					// m_json_obj is set only by a "web" reply, which is opened here instead of
					// adding cells.
					if(m_json_obj != null){
						UserConfigPreferences.startSearchActionActivity(NoticeListGouWuSearchOkActivity.this, m_json_obj);
					}else{
						if(update_type == 2){
							// Fills what the shown page still lacks before the next page.
							AddItemToContainer(current_page, page_count);
							AddItemToContainer(++current_page, page_count);
						}
					}
				}else if("app.gardelia.search_keyword".equals(action)){
					String strKeyword = intent.getStringExtra("keyword");
					NoticeListGouWuSearchOkActivity.this.m_isAudio = intent.getIntExtra("isaudio", 0);
					if(strKeyword != null && !strKeyword.equals("")){
						NoticeListGouWuSearchOkActivity.this.m_searchtag = strKeyword;
						if(m_searchtag != null){
							m_textSearch.setText(m_searchtag);
						}
						NoticeListGouWuSearchOkActivity.this.m_beizhu = "";
						NoticeListGouWuSearchOkActivity.this.m_bChildRequest = false;
						if(m_mapSelectList != null){
							m_mapSelectList.clear();
						}
						allContentChange();
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Back is consumed on key-down so that it is handled once, in onKeyUp.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg){// 重写onKeyDown方法    
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果按的键是返回键
			return true;
		}else
			return super.onKeyDown(keyCode, msg);
	}
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg){// 重写onKeyUp方法
        // Back first closes a visible filter panel; otherwise the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果按的键是返回键	        	
            if(m_layoutSelectOption != null && m_layoutSelectOption.getVisibility() == View.VISIBLE){
        		m_layoutSelectOption.setVisibility(View.INVISIBLE);
        		return true;
        	}else
            	NoticeListGouWuSearchOkActivity.this.finish();// 关闭当前界面
        	return false;
        }else
        	return super.onKeyUp(keyCode, msg);
    }

	/**
	 * An active voice session is cancelled and reset when the activity leaves the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try{
	    	if(m_bVoiceSearch){
	    		mIat.cancel(mRecognizerListener);
				sessionStop();
	    	}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Stops the timer, releases the recognizer, unregisters the receiver, frees cell bitmaps, and
	 * shuts the image loader down before dropping it. Separate try blocks keep one failed release
	 * from skipping the ones after it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		m_timer.cancel();
		try {
			mIat.cancel(mRecognizerListener);
			mIat.destory();
			sessionStop();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try{
			unregisterReceiver(m_boradcastReceiver);		
		}catch(Exception ex){}
		
		this.removeScrollviewAllItem();	
		try{
			if(m_imageLoader != null){
				m_imageLoader.stopThread();
				m_imageLoader.cancelRequest();	//释放线程占用
				m_imageLoader.clearCache();		//清空内存中缓存的图片
				m_imageLoader = null;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Called from the parser on the network thread. The receiver runs on the UI thread, so the
	 * cells are added there. Update type 2 is the value the receiver acts on.
	 */
	public void sendcastForMsgUpdate(int id, int update_type){
		Intent intent = new Intent();
		intent.setAction("app.gardelia.update_listview");
		intent.putExtra("pushmsgid", id);
		intent.putExtra("update_type", update_type);		
		sendBroadcast(intent);
	}
	
	/**
	 * Network callback for this activity's requests. Only type 4 jobs whose obj is a request name
	 * are handled. A missing body switches the service base URL. Product replies are matched
	 * against m_nSequenceTaoBaoKe and suggestion replies against m_keywordID, and a mismatch
	 * returns true without effect. Parsed counts go to m_myHandler, and exceptions are swallowed
	 * with true returned.
	 */
	public boolean responseReceived(HttpConnector conn, Object obj){
		if(conn == null)
			return false;
		try{
			RequestJob job = conn.getCurrentJob();
			if(job == null || job.req == null)
				return false;
			if(job.type == 4){
				String strRequestName = (String)obj;
				if(strRequestName != null){
					String strMsg = this.getResources().getString(R.string.STRING_USER_GET_CONTENT_FAIL);
					int nRetCode = 0;
					if(conn.getResponseData() == null){
						TuiTuiMainActivity.CHANGE_SERVICE_BASEURL_TUITUI_ROOT();
						// A product page that did not come is asked for again on the next scroll.
						if(strRequestName.compareTo("action_brand_searchtag") == 0 && job.req.getSeqID() == this.m_nSequenceTaoBaoKe){
							// Example: with mCurPage 2 and mPage 3, a lost page 3 sets mPage back
							// to 2. The next onBottom sees the two equal, raises mPage to 3 and
							// requests it again.
							this.mLoadingTaobaoke = false;
							this.mPage = this.mCurPage;
						}
						return false;
					}
						
					if(strRequestName.compareTo("action_brand_searchtag") == 0) {	//查询商品列表
						if(job.req.getSeqID() != this.m_nSequenceTaoBaoKe){
							return true;
						}
						
						try{//结束语音识别会话
							// The session is ended on the UI thread because sessionStop changes
							// panel visibility.
							this.runOnUiThread(new Runnable() {
								public void run() {
									try {
										sessionStop();
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							});
						}catch(Exception ex){
							ex.printStackTrace();
						}	
						if(conn.getResponseData() == null){
							TuiTuiMainActivity.CHANGE_SERVICE_BASEURL_TUITUI_ROOT();
							return false;
						}
						int nTotal = 0;
						strMsg = this.getResources().getString(R.string.STRING_USER_GET_CONTENT_FAIL);
						try{
							if(conn.getResponseData() != null){
								if(conn.getResponseData().length > 0){
								    String json = new String(conn.getResponseData());
								    JSONObject jsonObject = new JSONObject(json);
								    String strStatus = CommonFunc.getNodeJSonValue(jsonObject, "statuscode");
								    nRetCode = CommonFunc.getIntValue(strStatus);
									if(nRetCode == ConstantDef.SERVERCODE_ONE_NODE_FAIL){
										TuiTuiMainActivity.CHANGE_SERVICE_BASEURL_TUITUI_ROOT();
										this.mLoadingTaobaoke = false;
										// The same rollback as for a missing body, so the page can
										// be requested again after the base URL switch.
										this.mPage = this.mCurPage;
										return false;
									}								
									nTotal = this.parserTaoBaoProduct_json(jsonObject);
								}
							}
						}catch(Exception ex){
							ex.printStackTrace();
						}					
						// Cleared whatever the parse gave. A count of 0 makes the handler mark the
						// list finished, while -1 from a stale reply posts nothing.
						this.mLoadingTaobaoke = false;
						if(nTotal >= 0 && m_myHandler != null){
							Message message = new Message();
							message.what = 4136;
							message.obj = strMsg;
							message.arg1 = nRetCode;
							message.arg2 = nTotal;
							m_myHandler.sendMessage(message);
						}
					}else if (strRequestName.compareTo("action_keyword_tip") == 0) {
						// Each keystroke raises m_keywordID, so replies to earlier keystrokes stop
						// here.
						if(job.req.getSeqID() != this.m_keywordID){
							return true;
						}
						int nTotal = 0;
						strMsg = this.getResources().getString(R.string.STRING_USER_GET_CONTENT_FAIL);
						try{
							if(conn.getResponseData() != null){
								if(conn.getResponseData().length > 0){
								    String json = new String(conn.getResponseData());
								    JSONObject jsonObject = new JSONObject(json);
	
								    String strStatus = CommonFunc.getNodeJSonValue(jsonObject, "statuscode");
								    nRetCode = CommonFunc.getIntValue(strStatus);
									if(nRetCode == ConstantDef.SERVERCODE_ONE_NODE_FAIL){
										TuiTuiMainActivity.CHANGE_SERVICE_BASEURL_TUITUI_ROOT();
										return false;
									}									
									nTotal = this.parserKeywordList_json(jsonObject);
								}
							}
						}catch(Exception ex){
							ex.printStackTrace();
						}
						if(nTotal >= 0 && m_myHandler != null){
							Message message = new Message();
							message.what = 4147;
							message.obj = strMsg;
							message.arg1 = nRetCode;
							message.arg2 = nTotal;
							m_myHandler.sendMessage(message);
						}
					}
				}
			}
		}catch(Exception ex){			
		}
		return true;
	}
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; both actions are also sent by this
	 * activity.
	 */
	public void RegistBroadcastListener()
	{		
		IntentFilter filter = new IntentFilter();
		filter.addAction("app.gardelia.update_listview");
		filter.addAction("app.gardelia.search_keyword");
		registerReceiver(m_boradcastReceiver, filter);  //接收列表刷新与关键字搜索的广播
	}

	/*
	 * 长按事件，不做处理
	 */
	@Override
	public boolean onItemLongClick(int cmd, int pos) {
		return true;
	}
	
	/**
	 * Opens BaobeiItemDetailActivity for the item at pos in m_contentTaoBaoProduct. It passes
	 * click_url, or item_url when click_url is empty, together with nick as title and the whole
	 * item JSON. An item with neither URL opens nothing.
	 */
	@Override
	public boolean onItemClick(int cmd, int pos) {
		try{
			if(pos >= 0 && m_contentTaoBaoProduct != null){
				JSONObject tempItem = m_contentTaoBaoProduct.get(pos);
				if(tempItem != null){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					String strTitle = CommonFunc.getNodeJSonValue(tempItem, "nick");
					String strClickUrl = CommonFunc.getNodeJSonValue(tempItem, "click_url");
					if(strClickUrl == null || strClickUrl.equals("")){
						strClickUrl = CommonFunc.getNodeJSonValue(tempItem, "item_url");
					}
					if(strClickUrl != null && !strClickUrl.equals("")){
						String strJson = tempItem.toString();
						bundle.putString("url", strClickUrl);
						bundle.putString("title", strTitle);
						bundle.putString("item_json", strJson);
						intent.putExtras(bundle);
						intent.setClass(this, BaobeiItemDetailActivity.class);
						startActivity(intent);						
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}		
		return true;
	}
	
	/**
	 * Posts the product search for page mPage. Page number, isaudio and a fresh sequence id go
	 * into the URL; searchtag, beizhu and, during a filtered search, the selections as JSON go
	 * into the body. The id is also stored on the request so responseReceived can match the reply.
	 * On failure the loading flag and session are reset so later loads are not blocked.
	 */
	private void loadDataSource(int fenleiid){
		try {
			if (!mLoadingTaobaoke) {
					// The session id is taken before the request; responseReceived ends the
					// session through sessionStop when the matching reply arrives.
					this.sessionStart();
					mLoadingTaobaoke = true;
					this.m_nSequenceTaoBaoKe = TuiTuiMainActivity.GetSequenceId();
					UserConfigPreferences tempUserConfig = TuiTuiMainActivity.getUserPreference(this);
					String strChildParam = "";
					if(m_bChildRequest && m_mapSelectList != null && m_mapSelectList.size() > 0){
						strChildParam = CommonFunc.getJsonStringFromMap(m_mapSelectList);
					}
					String myid = "myid=" + TuiTuiMainActivity.m_userPreference.m_userid;
					String mysessionid = "&amp;sessionid="	+ TuiTuiMainActivity.m_userPreference.m_password_taken;
					String postUrl = ConstantDef.SERVICE_BASEURL_TUITUI_ROOT + ConstantDef.SERVICE_TUITUI_GOUWU_SEARCH_URL + myid + mysessionid;
					postUrl += "&amp;lon=" + TuiTuiMainActivity.m_userPreference.m_cur_longitude;
					postUrl += "&amp;lat=" + TuiTuiMainActivity.m_userPreference.m_cur_latitude;
					postUrl += "&amp;centertype=";						
					postUrl += "&amp;page_no=" + URLEncoder.encode(String.valueOf(mPage));
					postUrl += "&amp;isaudio=" + URLEncoder.encode(String.valueOf(m_isAudio));
					postUrl += "&amp;requestseqid=" + URLEncoder.encode(String.valueOf(m_nSequenceTaoBaoKe));
					String strPost = "searchtag=" + URLEncoder.encode(m_searchtag);
					strPost += "&beizhu=" + URLEncoder.encode(m_beizhu);
					strPost += "&childparam=" + URLEncoder.encode(strChildParam);
					HttpRequest reqInit = new HttpRequest(postUrl, "POST", strPost.getBytes(), null);
					reqInit.setSeqID(this.m_nSequenceTaoBaoKe);
					RequestJob job = new RequestJob(reqInit, this, "action_brand_searchtag", 4);
					RequestManager.getInstance(tempUserConfig).addCommonRequest(job);
			}
		} catch (Exception ex) {
			netRequestCancel();
			sessionStop();
			ex.printStackTrace();
		}
	}
	
	/**
	 * Clears the loading flag and the current product sequence id. A reply still on its way then
	 * fails the id check in responseReceived, unless its id is 0.
	 */
	private void netRequestStop() {
		try {
			mLoadingTaobaoke = false;
			this.m_nSequenceTaoBaoKe = 0;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void netRequestCancel() {
		try {
			this.netRequestStop();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs on the network thread. mCurPage is set to mPage first on every call, which lets
	 * onBottom request the next page. It returns -1 for a stale reply (requestseqid below the
	 * current id) and 1 for a "web" action reply. Otherwise it returns the number of items with a
	 * new item_uid; items without one or already held are skipped. An exception gives 0.
	 */
	public int parserTaoBaoProduct_json(JSONObject jsonObject){
		int nTotal = 0;
		try{
			this.mCurPage = mPage;
			if(jsonObject == null)
				return 0;
			String strReqId = CommonFunc.getNodeJSonValue(jsonObject, "requestseqid");
			int nReqId = CommonFunc.getIntValue(strReqId);
			if(nReqId < this.m_nSequenceTaoBaoKe){
				this.m_json_obj = null;
				return -1;				
			}
			
			// Filter options come only from top-level searches, so a filtered reply keeps the rows
			// the user chose from.
			if(!m_bChildRequest){
				this.m_optionList = CommonFunc.getNodeJSonArray(jsonObject, "option_list");
			}
			String strAction = CommonFunc.getNodeJSonValue(jsonObject, "action");
			if(strAction != null && strAction.equals("web")){
				this.m_json_obj = jsonObject;
				// The receiver sees m_json_obj set and opens it instead of adding cells.
				sendcastForMsgUpdate(0, 2);
				return 1;
			}
			this.m_json_obj = null;
			JSONArray itemList = CommonFunc.getNodeJSonArray(jsonObject, "search_item");
			if(itemList != null){
				for(int i = 0; i < itemList.length();i ++){
					JSONObject itemOne = (JSONObject)itemList.get(i);
					String tempId = CommonFunc.getNodeJSonValue(itemOne, "item_uid");
					if(tempId != null && !m_mapTaoBaoProduct.containsKey(tempId)){
						m_contentTaoBaoProduct.add(itemOne);
						m_mapTaoBaoProduct.put(tempId, "1");
						nTotal ++;						
					}
				}
			}
			// The update is sent whenever the list holds items, even if this reply added none, so
			// the receiver can fill the display page in progress.
			if(m_contentTaoBaoProduct.size() > 0)
				sendcastForMsgUpdate(0, 2);
		}catch(Exception ex){	
			nTotal = 0;
		}
		return nTotal;
	}
	
	//start audio//////////////////////////////////////////////////////////////////////
	public boolean talkingStart(){
		try{
	    	// Acts only when no voice session is running. It drops any product request in flight,
	    	// takes a session id, starts listening with the "asr_ptt=1" parameter, and shows the
	    	// talking panel.
	    	if(!m_bVoiceSearch){
	    		this.netRequestCancel();
	    		m_bOver = false;
	    		m_bVoiceSearch = true;
	    		sessionStart();
	    		mIat.setParameter("params", "asr_ptt=1");
	    		mIat.startListening(mRecognizerListener);
				setTalkMode(2);
	    	}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return true;
	}
	
	/**
	 * An existing session id is kept, and a new one is taken only when none is held, so a load
	 * started during a voice session shares that session's id.
	 */
	public void sessionStart(){
		try{		
			if(m_nSessionIndex <= 0){
				m_nSessionIndex = TuiTuiMainActivity.m_userPreference.getSessionIdNext();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}	
	}
	
	/**
	 * Ends voice and load session state: clears both listening flags and the id, resets the wave
	 * image, and returns to the text panel.
	 */
	public void sessionStop(){
		try{
			this.m_bListening = false;
			m_bVoiceSearch = false;
			m_nSessionIndex = 0;
            if(m_popAudioVolume!=null) {
            	m_popAudioVolume.setBackgroundResource(R.drawable.wave_0);
            }
            setTalkMode(1);
		}catch(Exception ex){
			ex.printStackTrace();
		}			
	}
	
	/**
	 * Does nothing when the mode is unchanged; otherwise it shows exactly one of the text, talking
	 * and searching panels.
	 */
	public void setTalkMode(int chatMode){
		try{
			if(m_nTalkMode != chatMode){
				m_nTalkMode = chatMode;
				if(m_nTalkMode == 2){
					LinearLayout layout = (LinearLayout)this.findViewById(R.id.layout_text_panel);
					if(layout != null)
						layout.setVisibility(View.GONE);
					RelativeLayout layoutRat = (RelativeLayout)this.findViewById(R.id.layout_talking);
					if(layoutRat != null)
						layoutRat.setVisibility(View.VISIBLE);
					RelativeLayout layoutRat1 = (RelativeLayout)this.findViewById(R.id.layout_searching);
					if(layoutRat1 != null)
						layoutRat1.setVisibility(View.GONE);
				}else if(m_nTalkMode == 3){
					LinearLayout layout = (LinearLayout)this.findViewById(R.id.layout_text_panel);
					if(layout != null)
						layout.setVisibility(View.GONE);
					RelativeLayout layoutRat = (RelativeLayout)this.findViewById(R.id.layout_talking);
					if(layoutRat != null)
						layoutRat.setVisibility(View.GONE);
					RelativeLayout layoutRat1 = (RelativeLayout)this.findViewById(R.id.layout_searching);
					if(layoutRat1 != null)
						layoutRat1.setVisibility(View.VISIBLE);
				}else{
					LinearLayout layout = (LinearLayout)this.findViewById(R.id.layout_text_panel);
					if(layout != null)
						layout.setVisibility(View.VISIBLE);
					RelativeLayout layoutRat = (RelativeLayout)this.findViewById(R.id.layout_talking);
					if(layoutRat != null)
						layoutRat.setVisibility(View.GONE);
					RelativeLayout layoutRat1 = (RelativeLayout)this.findViewById(R.id.layout_searching);
					if(layoutRat1 != null)
						layoutRat1.setVisibility(View.GONE);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
    /**
     * Starts listening on finger-up, and only if the speech check in UserConfigPreferences passes.
     * Pressed state is set by hand and every event returns true, so the button's own click
     * handling does not run.
     */
    View.OnTouchListener m_btnTalkStartClick = new View.OnTouchListener() { 
        public boolean onTouch(View v, MotionEvent event) {
        	try{				
    			if(event.getAction() == MotionEvent.ACTION_UP) {
    				v.setPressed(false);	
    				boolean bRet = UserConfigPreferences.checkXunFeiSpeech(NoticeListGouWuSearchOkActivity.this);
    				if (bRet) {
    					try{
    						talkingStart();
    					}catch(Exception ex){
    						sessionStop();
    					}
					}
    			} else if(event.getAction() == MotionEvent.ACTION_DOWN) { 
    				v.setPressed(true);	
    			}else if (event.getAction() == MotionEvent.ACTION_MOVE) {  
    			}else{
    				v.setPressed(false);	
    			}     			
    		}catch(Exception ex){
    			ex.printStackTrace();
    		}
            return true;  
        } 
    };
    
    /**
     * Aborts recognition and returns to the text panel without searching.
     */
    View.OnTouchListener m_btnTalkCancelClick = new View.OnTouchListener() { 
        public boolean onTouch(View v, MotionEvent event) {
        	try{
        		if(event.getAction() == MotionEvent.ACTION_DOWN) { 
    				v.setPressed(true);	
    			}else if (event.getAction() == MotionEvent.ACTION_UP) {  
    				v.setPressed(false);
    				mIat.cancel(mRecognizerListener);
    				sessionStop();
    			}else if (event.getAction() == MotionEvent.ACTION_MOVE) {  
    			}else{
    				v.setPressed(false);	
    			}
        	}catch(Exception ex){
        		ex.printStackTrace();
        	}
            return true;  
        } 
    };
    
    /**
     * Ends recording; the searching panel stays up until a result or an error arrives.
     */
    View.OnTouchListener m_btnTalkStopClick = new View.OnTouchListener() { 
        public boolean onTouch(View v, MotionEvent event) {
        	try{
        		if(event.getAction() == MotionEvent.ACTION_DOWN) { 
    				v.setPressed(true);
    			}else if (event.getAction() == MotionEvent.ACTION_UP) {  
    				v.setPressed(false);
    				try{
    					mIat.stopListening(mRecognizerListener);
    				}catch(Exception ex){
    					ex.printStackTrace();
    				}
    				NoticeListGouWuSearchOkActivity.this.m_bListening = false;
    				setTalkMode(3);
    			}else if (event.getAction() == MotionEvent.ACTION_MOVE) {  
    			}else{
    				v.setPressed(false);	
    			}
        	}catch(Exception ex){
        		ex.printStackTrace();
        	}
            return true;  
        } 
    };
    
    /**
     * Drops the product request state and ends the session. A reply for the old request id then
     * fails the sequence check.
     */
    View.OnTouchListener m_btnQueryCancelClick = new View.OnTouchListener() { 
        public boolean onTouch(View v, MotionEvent event) {
        	try{
        		if(event.getAction() == MotionEvent.ACTION_DOWN) { 
    				v.setPressed(true);
    			}else if (event.getAction() == MotionEvent.ACTION_UP) {  
    				v.setPressed(false);
    				NoticeListGouWuSearchOkActivity.this.netRequestCancel();
    				sessionStop();
    			}else if (event.getAction() == MotionEvent.ACTION_MOVE) {  
    			}else{
    				v.setPressed(false);	
    			}
        	}catch(Exception ex){
        		ex.printStackTrace();
        	}
            return true;  
        } 
   };
   
   /**
    * Only code 0 is acted on: for input type 1, listening starts on the UI thread.
    */
   private InitListener mInitListener = new InitListener() {
		
		@Override
		public void onInit(ISpeechModule arg0, int code) {
			if(code == 0){
				try{
					runOnUiThread(new Runnable() { 
						public void run() { 
							try{
								if(m_inputtype == 1){
									talkingStart();
								}
							}catch(Exception ex){
								ex.printStackTrace();
							}
						}
					});
				}catch(Exception ex){
					ex.printStackTrace();
				}	
			}
		}
	};
	
	/**
	 * Each callback posts its work through runOnUiThread before it touches views or shared fields.
	 */
	private RecognizerListener mRecognizerListener = new RecognizerListener.Stub(){
		
		@Override
		public void onVolumeChanged(int v) throws RemoteException {
			// Volume buckets: below 1 gives wave_0, 1 to 5 wave_1, 6 to 11 wave_2, 12 to 17
			// wave_3, 18 to 23 wave_4, and 24 or more wave_5. For example, 13 shows wave_3.
			final int volume = v;
			try{
	            runOnUiThread(new Runnable() { 
	                public void run() { 
	                	try{
			                if(volume<1){
			                	m_popAudioVolume.setBackgroundResource(R.drawable.wave_0);
			                }else if(volume>=1 && volume<6){
			                	m_popAudioVolume.setBackgroundResource(R.drawable.wave_1);
			                }else if(volume>=6 && volume<12){
			                	m_popAudioVolume.setBackgroundResource(R.drawable.wave_2);
			                }else if(volume>=12 && volume<18){
			                	m_popAudioVolume.setBackgroundResource(R.drawable.wave_3);
			                }else if(volume>=18 && volume<24){
			                	m_popAudioVolume.setBackgroundResource(R.drawable.wave_4);
			                }else{
			                	m_popAudioVolume.setBackgroundResource(R.drawable.wave_5);
			                }
	                	}catch(Exception ex){
	                		ex.printStackTrace();
	                	}
	                } 
	            }); 
			}catch(Exception ex){
				ex.printStackTrace();				
			}
		}	
		
		@Override
		public void onResult(final RecognizerResult result, final boolean isLast)
				throws RemoteException {
			try{
				runOnUiThread(new Runnable() { 
					public void run() { 
						try{
							if(result == null){
								sessionStop();
							}else{
								// Partial texts are appended until isLast. The joined text, with
								// every "。" removed, then becomes the keyword. It is added to
								// history and broadcast with isaudio 1 so the receiver restarts
								// the search. An empty result ends the session instead.
								m_strTempKeyword += JsonParser.parseIatResult(result.getResultString());
								if(isLast){
									m_strSearchTag = CommonFunc.stringRemove(m_strTempKeyword, "。");
									m_strTempKeyword = "";
									if(m_strSearchTag != null && !m_strSearchTag.equals("")){
										TuiTuiMainActivity.getInstance().historyListAdd(m_strSearchTag);
										Intent intent = new Intent();
										intent.setAction("app.gardelia.search_keyword");
										intent.putExtra("keyword", m_strSearchTag);
										intent.putExtra("isaudio", 1);
										intent.putExtra("beizhu", "");
										sendBroadcast(intent);
									}else{
										sessionStop();
									}
								}
							}
						}catch(Exception ex){
							ex.printStackTrace();
						}
					} 
				});
			}catch(Exception ex){
				ex.fillInStackTrace();
			}
		}
		
		@Override
		public void onError(int errCode) throws RemoteException {
			final int errorCode = errCode;
			try{
				runOnUiThread(new Runnable() { 
					public void run() { 
						try{
							String msgErr = "";
							int nAudioId = 0;
							boolean bStop = true;
							NoticeListGouWuSearchOkActivity.this.m_bListening = false;
							// Any positive code ends the session. Listed codes pick a matching
							// sound and message resource, and others get a text of the form
							// "error:" plus the code. Non-positive codes only clear m_bListening.
							if(errorCode > 0){
								switch(errorCode){
								case 10108:
									nAudioId = R.raw.chat_error_common;
									msgErr = getResources().getString(R.string.STRING_TIPS_CHAT_ERROR_COMMON);
									break;
								case 10114:	//网络超时
									nAudioId = R.raw.chat_error_network_timeout;
									msgErr = getResources().getString(R.string.STRING_TIPS_CHAT_ERROR_NETWORK_TIMEOUT);
									break;
								case 10118: //您没有说话
									nAudioId = R.raw.chat_no_speak;
									msgErr = getResources().getString(R.string.STRING_TIPS_CHAT_NO_SPEAK);
									break;								
								case 12214://网络中断，将无法识别语音  12214, 12400, 12404									
								case 12400:									
								case 12404:
									nAudioId = R.raw.chat_error_network_zhongduan;
									msgErr = getResources().getString(R.string.STRING_TIPS_CHAT_ERROR_NETWORK_ZHONGDUAN);
									break;
									
								case 20001:	//未联网，请连网  20001
									nAudioId = R.raw.chat_error_no_network;
									msgErr = getResources().getString(R.string.STRING_TIPS_CHAT_ERROR_NO_NETWORK);
									break;
								case 20002:	//网络超时  20002
									nAudioId = R.raw.chat_error_network_timeout;
									msgErr = getResources().getString(R.string.STRING_TIPS_CHAT_ERROR_NETWORK_TIMEOUT);
									break;
								}
								if (bStop) {
									if (nAudioId <= 0) {
										msgErr = "error:"+String.valueOf(errorCode);
									}
									sessionStop();
								}
							}
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
				});
			}catch(Exception ex){
				ex.printStackTrace();
			}			
		}

		@Override
		public void onEndOfSpeech() throws RemoteException {
			try{
				runOnUiThread(new Runnable() { 
					public void run() { 
						try{
							// Speech is over, so the searching panel replaces the talking panel
							// while the result is awaited.
							NoticeListGouWuSearchOkActivity.this.m_bListening = false;
							setTalkMode(3);
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
				});
			}catch(Exception ex){
				ex.printStackTrace();
			}			
		}

		@Override
		public void onBeginOfSpeech() throws RemoteException {
			try{
				runOnUiThread(new Runnable() { 
					public void run() { 
						try{
							m_bListening = true;
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
				});
			}catch(Exception ex){
				ex.printStackTrace();
			}			
		}		
	};
    //end audio//////////////////////////////////////////////////////////////////////
	
	/*
	 *  选项菜单滑动结束时按滚动位置选中菜单项
	 */	
	 View.OnTouchListener m_onTouchListener=new View.OnTouchListener(){                      

	        // On finger-up over a filter row, the row's 1-based group id comes from its tag. The
	        // position comes from its scroll offset, rounded to the nearest cell, plus one for the
	        // name cell at the start. Example: scrollX 250 with 240 px cells gives floor(250 / 240
	        // + 1.5) = 2, the second option. Returning true keeps the up event from the scroll
	        // view.
	        @Override  
	        public boolean onTouch(View v, MotionEvent event) {  
	        	try{
		            switch (event.getAction()) {                      	               
		                case MotionEvent.ACTION_UP:   
	                		String groupTag = v.getTag().toString();
		            		int groupid = CommonFunc.getIntValue(groupTag);
		                	int nPosX = v.getScrollX();
		                	int posIndex = (int)Math.floor(nPosX * 1.0 / NoticeListGouWuSearchOkActivity.this.mZhuTiItemWidth + 0.5 + 1);
		                	slideMenuOnChange(groupid - 1, posIndex);
		                	return true;
		                default: break;  
		            } 
	        	}catch(Exception ex){
	        		ex.printStackTrace();
	        	}
	            return false;  
	            
	        }                  
	 };	
	 /**
	  * Rebuilds the filter rows. Every child of the panel except the last is removed, from the
	  * highest index down so the indexes stay valid. Then one row per option group is inserted at
	  * index i. Row i is therefore child i, which slideMenuOnChange looks up with getChildAt. Row
	  * tags start at 1.
	  */
	 public void createSelectOptionView(){	
		 try{
			if(m_optionList != null && m_optionList.length() > 0){
				//清空原来选项菜单
				int childSize = m_layoutSelectOption.getChildCount();
				if(childSize > 1){
					for(int i = childSize - 2; i >= 0; i --){
						m_layoutSelectOption.removeViewAt(i);
					}
				}
				
				DisplayMetrics dm = new DisplayMetrics();		//DisplayMetrics类提供了一种关于显示的通用信息，如显示大小，分辨率和字体。
				this.getWindowManager().getDefaultDisplay().getMetrics(dm);
				int screenWidth = dm.widthPixels;				//以像素为单位的绝对宽度，仅用于窗口组件和渲染
				// Cells are 55 dp high and a third of the screen wide, so three fit across.
				int nItemHeight = (int)CommonFunc.dipToPx(this, 55f);
				int nItemWidth = screenWidth / 3;
				int groupid = 0;
				int size = m_optionList.length();
				for(int i = 0; i < size; i ++){
					JSONObject tempObj = CommonFunc.getNodeJSonItem(m_optionList, i);
					String strOptionName = CommonFunc.getNodeJSonValue(tempObj, "option_name");
					JSONArray tempPropArray = CommonFunc.getNodeJSonArray(tempObj, "option_list");
					HorizontalScrollView tempLayout = (HorizontalScrollView) LayoutInflater.from(this).inflate(R.layout.option_select_item, null);
					groupid ++;
					tempLayout.setTag(groupid);
					setSlideMenu(tempPropArray, tempLayout, strOptionName, groupid, nItemWidth, nItemHeight);
					m_layoutSelectOption.addView(tempLayout, i);
				}
			}
		 }catch(Exception e){
			e.printStackTrace();
		 }
	 }
	 
		private void setSlideMenu(JSONArray jsonOptionList, HorizontalScrollView menuContainer, 
				String firstName, int groupid, int itemWidth, int itemHeight){
			// Fills a row with the group name cell, one cell per option with a non-empty
			// prop_value, and an empty cell at the end. With three cells in view, the name cell
			// and the end cell let the first and last options sit in the middle. Each option tag
			// is groupid * 10000 + i + 1, so row 2 with option index 2 gives 20003. The first
			// option starts highlighted.
			try{
				if(jsonOptionList!=null && jsonOptionList.length()>0 && menuContainer != null){
					menuContainer.setOnTouchListener(m_onTouchListener);
					LinearLayout menuLinerLayout=(LinearLayout) menuContainer.findViewById(R.id.layout_fenlei_select_menu);
					menuLinerLayout.setOrientation(LinearLayout.HORIZONTAL);
					TextView tvMenu = new TextView(this);
					tvMenu.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
					tvMenu.setTag("-1");
					tvMenu.setText(firstName);
					tvMenu.setTextColor(Color.BLACK);
					tvMenu.setGravity(Gravity.CENTER);
					menuLinerLayout.addView(tvMenu);
					for(int i=0;i<jsonOptionList.length();i++){
						JSONObject tempNode=CommonFunc.getNodeJSonItem(jsonOptionList, i);
						if(tempNode != null){
							String strName = CommonFunc.getNodeJSonValue(tempNode, "prop_value");
							if(strName != null && !strName.equals("")){
								TextView tvMenu1 = new TextView(this);
								tvMenu1.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));					
								tvMenu1.setTag(groupid * 10000 + i + 1);
								tvMenu1.setText(strName);	
								tvMenu1.setTextColor(Color.BLACK);										
								tvMenu1.setGravity(Gravity.CENTER);
								tvMenu1.setOnClickListener(m_SlideMenuOnClickListener);
								if(i == 0){
									tvMenu1.setBackgroundResource(R.drawable.highlightglass);
								}
								menuLinerLayout.addView(tvMenu1);
							}
						}
					}
					
					// Trailing blank cell with a "-1" tag and no click listener, only there to pad
					// the end of the row.
					TextView tvMenu1 = new TextView(this);
					tvMenu1.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
					tvMenu1.setTag("-1");
					tvMenu1.setText("");
					tvMenu1.setTextColor(Color.BLACK);										
					tvMenu1.setGravity(Gravity.CENTER);
					menuLinerLayout.addView(tvMenu1);
				}
			}catch(Exception e){				
				e.printStackTrace();
			}			
		}
		
	/**
	 * groupid is 0-based and nPosIndex is the 1-based position in that group's option_list. The
	 * row is scrolled so child nPosIndex sits in the middle of the three visible cells, and only
	 * that child is highlighted. Example: nPosIndex 3 with 240 px cells scrolls to 480. The
	 * group's map entry is then removed and set again only for positions above 1, so choosing the
	 * first option leaves the group unfiltered.
	 */
	private void slideMenuOnChange(int groupid, int nPosIndex){
		try{
			if(this.m_optionList != null && this.m_optionList.length() > 0 && groupid >= 0 && groupid < this.m_optionList.length()){
				JSONObject tempObj = CommonFunc.getNodeJSonItem(m_optionList, groupid);
				if(tempObj != null){
					JSONArray jsonOptionList = CommonFunc.getNodeJSonArray(tempObj, "option_list");
					if(jsonOptionList != null && jsonOptionList.length() > 0 && nPosIndex > 0 && nPosIndex <= jsonOptionList.length()){
						JSONObject selectObj = CommonFunc.getNodeJSonItem(jsonOptionList, nPosIndex - 1);
						if(selectObj != null){
							HorizontalScrollView menuContainer = (HorizontalScrollView)m_layoutSelectOption.getChildAt(groupid);
							int newPos = (nPosIndex - 1) * mZhuTiItemWidth;
							if(newPos < 0)
								newPos = 0;
							menuContainer.scrollTo(newPos, 0);
							LinearLayout menuLinerLayout = (LinearLayout) menuContainer.findViewById(R.id.layout_fenlei_select_menu);
							if(menuLinerLayout != null){
								int childsize = menuLinerLayout.getChildCount();
								for(int i = 0; i < childsize; i ++){
									View tempChild = menuLinerLayout.getChildAt(i);
									if(i != nPosIndex){
										tempChild.setBackgroundDrawable(null);
									}else{						
										tempChild.setBackgroundResource(R.drawable.highlightglass);
									}				
								}
								if(m_mapSelectList != null){
									if(m_mapSelectList.containsKey(String.valueOf(groupid))){
										m_mapSelectList.remove(String.valueOf(groupid));
									}
									if(nPosIndex > 1)
										m_mapSelectList.put(String.valueOf(groupid), selectObj);
								}
							}
						}
					}
				}

			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}	 
	
	/**
	 * Decodes the tag set in setSlideMenu: 20003 gives group 2 and position 3, which calls
	 * slideMenuOnChange(1, 3).
	 */
	View.OnClickListener m_SlideMenuOnClickListener = new View.OnClickListener(){
		public void onClick(View v) {
			try{
				String menuTag = v.getTag().toString();
				int menuid = CommonFunc.getIntValue(menuTag);
				int groupid = menuid / 10000;
				int posIndex = menuid - groupid * 10000;
				if(v.isClickable())
					slideMenuOnChange(groupid - 1, posIndex);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Switches between the keyword box and the results. Opening the box hides the waterfall and
	 * bottom panel and labels the button search or cancel by the current text. Closing it restores
	 * the results, shows the option button when options exist, shows the top button if it is
	 * enabled, and hides the keyboard.
	 */
	private void showTextInputView(boolean bShow){
		try{
			m_bTextInput = bShow;
			if(bShow){
				m_keyword_container.setVisibility(View.VISIBLE);
				waterfall_scroll.setVisibility(View.GONE);
				m_btnSearchAndCancel.setBackgroundResource(R.drawable.btn_voice_bg_xml);
				String strKeyword = this.m_textSearch.getText().toString();
				if(strKeyword != null && !strKeyword.equals("")){
			        m_btnSearchAndCancel.setText(R.string.STRING_BUTTON_SEARCH);
				}else{
			        m_btnSearchAndCancel.setText(R.string.STRING_BUTTON_CANCEL);
				}
		        m_bottom_panel.setVisibility(View.GONE);
		        // Focus and keyboard are requested only on the first opening.
		        if(!m_bShowKeyword){
		        	m_bShowKeyword = true;
		        	m_textSearch.setFocusable(true);
		        	m_textSearch.requestFocus();
		        	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		        	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);    
		        	imm.showSoftInput(m_textSearch, 0);
		        	imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		        }
			}else{
				waterfall_scroll.setVisibility(View.VISIBLE);
				m_keyword_container.setVisibility(View.GONE);
				m_btnSearchAndCancel.setBackgroundResource(R.drawable.btn_close_bg_xml);
				m_btnSearchAndCancel.setText("");
		        m_bottom_panel.setVisibility(View.VISIBLE);		        
		        if(m_btnSelectOption != null){
		        	if(m_optionList != null && m_optionList.length() > 0){
		        		m_btnSelectOption.setVisibility(View.VISIBLE);
		        	}else{
		        		m_btnSelectOption.setVisibility(View.INVISIBLE);
		        	}
		        }
				if(m_btnTop != null && m_btnTop.isEnabled()){
					m_btnTop.setVisibility(View.VISIBLE);									
				}		        
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(m_textSearch.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);	
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
    /**
     * Only finger-up gets past the first block. It opens the keyword box much like
     * showTextInputView(true) but without the keyboard request, hides the option and top buttons,
     * and cancels a running voice session. Returning false leaves focus, cursor and keyboard
     * handling to the EditText.
     */
    View.OnTouchListener m_keywordInputTouchListener = new View.OnTouchListener() { 
        public boolean onTouch(View v, MotionEvent event) {
        	try{				
    			if(event.getAction() == MotionEvent.ACTION_UP) {
    				v.setPressed(false);	
    			} else if(event.getAction() == MotionEvent.ACTION_DOWN) { 
    				v.setPressed(true);
    				return false;
    			}else if (event.getAction() == MotionEvent.ACTION_MOVE) {  				
    				return false;
    			}else{
    				v.setPressed(false);	
    				return false;
    			}
    		}catch(Exception ex){
    			ex.printStackTrace();
    			return false;
    		}
    		try{
    			m_bTextInput = true;
				m_btnSearchAndCancel.setBackgroundResource(R.drawable.btn_voice_bg_xml);
				String strKeyword = m_textSearch.getText().toString();
				if(strKeyword != null && !strKeyword.equals("")){
			        m_btnSearchAndCancel.setText(R.string.STRING_BUTTON_SEARCH);
				}else{
			        m_btnSearchAndCancel.setText(R.string.STRING_BUTTON_CANCEL);
				}				
		        m_bottom_panel.setVisibility(View.GONE);
				m_keyword_container.setVisibility(View.VISIBLE);
				waterfall_scroll.setVisibility(View.GONE);	
				if(m_btnSelectOption != null){
		        	m_btnSelectOption.setVisibility(View.INVISIBLE);
		        }
				if(m_btnTop != null && m_btnTop.isEnabled()){
					m_btnTop.setVisibility(View.INVISIBLE);									
				}				
		 		if(m_bVoiceSearch){
		    		mIat.cancel(mRecognizerListener);
		    		NoticeListGouWuSearchOkActivity.this.netRequestCancel();
					sessionStop();
		    	}
    		}catch(Exception ex){}
    		return false;
        } 
   };
   
   /**
    * Clearing the text runs mTextWatcher, which shows the history rows again.
    */
   View.OnClickListener m_btnClearClick = new View.OnClickListener(){
		public void onClick(View v) {
			try{
				if(m_textSearch != null){
					m_textSearch.setText("");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	TextWatcher mTextWatcher = new TextWatcher(){	
		@Override
		public void afterTextChanged(Editable s) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Non-empty text shows the clear icon and, unless a voice session is active, requests
			// suggestions for it. Empty text hides the icon and shows the history rows. The button
			// label follows: search or cancel inside the keyword box, blank outside it. The voice
			// check keeps a recognized keyword, written into the box by the search broadcast, from
			// starting a suggestion request.
			try{
				String strKeyword = m_textSearch.getText().toString();
				if(strKeyword != null && !strKeyword.equals("")){
					m_imgClear.setVisibility(View.VISIBLE);
					if(m_bTextInput)
						m_btnSearchAndCancel.setText(R.string.STRING_BUTTON_SEARCH);
				}else{
					m_imgClear.setVisibility(View.INVISIBLE);
					if(m_bTextInput)
						m_btnSearchAndCancel.setText(R.string.STRING_BUTTON_CANCEL);
					else
						m_btnSearchAndCancel.setText("");
					ArrayList<String> tempList = TuiTuiMainActivity.getInstance().historyListGet();
					if(tempList != null && tempList.size() > 0){
						synchronized(m_listAdapter){									
							m_keywordList.clear();
							m_listAdapter.clear();
							OnListDataNotify();									
							m_keywordList.addAll(tempList);
							OnListDataNotify();
						}
					}else{
						synchronized(m_listAdapter){
							m_keywordList.clear();
							m_listAdapter.clear();
							OnListDataNotify();
						}
					}					
				}
				if(!m_bVoiceSearch && strKeyword != null && !strKeyword.equals("")){
					loadKeyword(strKeyword);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
	    }		
	};
	
    /**
     * Inside the keyword box, finger-up closes the box and searches the trimmed text when it is
     * not empty, adding it to history first. Outside the box it closes the activity. Every event
     * returns true.
     */
    View.OnTouchListener m_btnSearchAndCancelClick = new View.OnTouchListener(){
		public boolean onTouch(View v, MotionEvent event) {
			try{
				if(event.getAction() == MotionEvent.ACTION_UP) {
					v.setPressed(false);
					if(m_bTextInput){
						try{
							showTextInputView(false);
							String strTempInfo = m_textSearch.getText().toString().trim();
							if(strTempInfo != null && !strTempInfo.equals("")){
								TuiTuiMainActivity.getInstance().historyListAdd(strTempInfo);
								sendcastForSearchKeyword(strTempInfo);
							}
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}else{
						NoticeListGouWuSearchOkActivity.this.finish();
					}
				}else if(event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setPressed(true);
				}else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				}else{
					v.setPressed(false);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return true;
		}	
	};	
	
	/**
	 * The adapter is created once and reused on later calls; it is given m_keywordList as its
	 * rows.
	 */
	public void BindDataListAdapter(){
    	if(m_listAdapter == null)
    		m_listAdapter = new KeywordSuggestAdapter(this, null);
    	m_listAdapter.initList(m_keywordList);
		listView.setAdapter(m_listAdapter);
    }
    	
    private void OnListDataNotify(){
    	try{
    		m_listAdapter.notifyDataSetChanged();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
	}
	
    /**
     * A chosen suggestion is searched the same way as the search button does it.
     */
    AdapterView.OnItemClickListener mKeywordListItemClick = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
			try{
				String tempItem = m_listAdapter.getItem(arg2);
				if(tempItem != null){
					showTextInputView(false);
					TuiTuiMainActivity.getInstance().historyListAdd(tempItem);
					sendcastForSearchKeyword(tempItem);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};
	
	/**
	 * The keyword goes out as a broadcast that this activity's receiver handles, like a recognized
	 * keyword but with isaudio 0.
	 */
	public void sendcastForSearchKeyword(String strKeyword){
		try{
			Intent intent = new Intent();
			intent.setAction("app.gardelia.search_keyword");
			intent.putExtra("keyword", strKeyword);
			intent.putExtra("isaudio", 0);
			intent.putExtra("beizhu", "");
			sendBroadcast(intent);
		}catch(Exception e){
			e.printStackTrace();
		}		
	}
	
	/**
	 * Setting the text runs mTextWatcher, so non-empty text also requests suggestions.
	 */
	public void notifyNewText(String strText){
		if(strText != null){
			try{
				m_textSearch.setText(strText);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Each call raises m_keywordID and sends it as the request id, so only the reply to the latest
	 * keystroke passes the check in responseReceived. The keyword travels in the URL of a GET
	 * request.
	 */
	private void loadKeyword(String strKeyword){
		try{
			UserConfigPreferences tempUserConfig = TuiTuiMainActivity.getUserPreference(this);
			m_keywordID ++;
			String myid = "myid=" + TuiTuiMainActivity.m_userPreference.m_userid;
			String mysessionid = "&amp;sessionid="	+ TuiTuiMainActivity.m_userPreference.m_password_taken;
			String postUrl = ConstantDef.SERVICE_BASEURL_TUITUI_ROOT + ConstantDef.SERVICE_TUITUI_GOUWU_KEYWORD_URL + myid + mysessionid;        	
			postUrl += "&amp;lon=" + TuiTuiMainActivity.m_userPreference.m_cur_longitude;
			postUrl += "&amp;lat=" + TuiTuiMainActivity.m_userPreference.m_cur_latitude;
			postUrl += "&amp;searchtag=" + URLEncoder.encode(strKeyword);
			postUrl += "&amp;centertype=";
			postUrl += "&amp;requestseqid=" + String.valueOf(m_keywordID);
			HttpRequest reqInit = new HttpRequest(postUrl, "GET", null, null);	
			reqInit.setSeqID(this.m_keywordID); 		
			RequestJob job = new RequestJob(reqInit, this, "action_keyword_tip", 4);
			RequestManager.getInstance(tempUserConfig).addCommonRequest(job);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
/**
 * Runs on the network thread. m_cacheList is replaced only when keyword_list is present, and the
 * count covers every entry. An exception gives 0.
 */
public int parserKeywordList_json(JSONObject jsonObject){
		int nTotal = 0;
		try{
			if(jsonObject == null)
				return 0;
			
			JSONArray itemList = CommonFunc.getNodeJSonArray(jsonObject, "keyword_list");
			if(itemList != null){
				// The UI thread copies the list under the same lock.
				synchronized(m_cacheList){
					this.m_cacheList.clear();
					for(int i = 0; i < itemList.length();i ++){
						JSONObject itemOne = (JSONObject)itemList.get(i);
						String strKeyName = CommonFunc.getNodeJSonValue(itemOne, "key_name");
						this.m_cacheList.add(strKeyName);
						nTotal ++;
					}
				}
			}
		}catch(Exception ex){	
			nTotal = 0;
		}
		return nTotal;
	}
}
