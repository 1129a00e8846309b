/*
 * Shows a grid of product categories read from a bundled JSON asset, four to a row, and opens a
 * panel of sub-category buttons just under the row of the category that was tapped. onCreate
 * builds the parent grid from the asset, then inflates one child panel of fixed size (8 rows, 32
 * buttons) that is reused for every category. onTouch inserts that panel into the parent container
 * and calls openFenLeiChildView to fill it, then posts a handler message that scrolls the view.
 * m_parent_click holds the open category, or -1, and is shared by onTouch, the sub-category click
 * listener and closeFenLeiChildView. Tapping a sub-category closes the panel and starts
 * ListZheKouSearchOkActivity with that sub-category's name and first class id.
 */
package app.gardelia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.lorlatia.R;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;
import com.bratelor.network.HttpConnector;
import com.bratelor.network.ResponseProcessor;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeListPinPaiZheKou extends Activity implements ResponseProcessor, View.OnTouchListener {
	protected NoticeListPinPaiZheKou		m_this = null;
	/**
	 * Set by m_textTouchListener and cleared when a sub-category is opened; while true, the first
	 * back key press clears it instead of finishing.
	 */
	public boolean							m_isPopup = false;
	/**
	 * While true, a back key press only clears this flag instead of closing the activity.
	 */
	boolean									m_bSelect = false;
	private boolean							m_bOk = false;
	/**
	 * True between an ACTION_DOWN and the matching up or cancel, so the pressed state set by
	 * onTouch is undone only once.
	 */
	public boolean							m_touchStart = false;

	static final int						DATE_DIALOG_ID = 1;
	/**
	 * Read as a JSON array of objects; the code reads the fields name, imageName and subClass, and
	 * each subClass entry needs name and classID.
	 */
	public static final String				FENLEI_DATA_FILE_NAME = "goods_category.json";
	/**
	 * A category icon is loaded from this folder as imageName plus ".png".
	 */
	public static final String				FENLEI_IMAGE_PATH = "goodsfenlei/";
	/**
	 * Set on the child panel so findViewWithTag can tell whether the panel is attached to the
	 * parent container.
	 */
	public static final int					FENLEI_CHILD_VIEW_TAG = 1000;

	private LinearLayout					m_parent_container;
	private ArrayList<LinearLayout>			m_parent_row_list;
	private ArrayList<LinearLayout>			m_parent_item_list;
	private ArrayList<Bitmap>				m_parent_bitmap_list;
	private int								m_parent_row = 0;
	/**
	 * Index of the category whose panel is open, or -1 when none is open.
	 */
	private int								m_parent_click = -1;
	private AssetManager					m_asset_manager;
	private JSONArray						m_fenlei_json;
	private LinearLayout					m_child_container;
	private ArrayList<LinearLayout>			m_child_row_list;
	private ArrayList<LinearLayout>			m_child_item_list;
	private ArrayList<Bitmap>				m_child_bitmap_list;
	/**
	 * Eight rows of four give 32 slots, which is the fixed capacity of the child panel.
	 */
	private int								m_child_row = 8;
	private int								m_child_count = 32;
	private int								m_child_click = -1;
	private ScrollView						mScrollView = null;
	private Drawable						mUpArrowDrawable = null;

	private int[] m_color_map = {
			0xff4d00,
			0xff9900,
			0x00b2ff,
			0x0066ff,
			0x001aff,
			0x3300ff,
			0x8000ff,
			0xcc00ff,
			0xff00e5,
			0xff0099,
			0xff004d,
			0xff0000
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	this.m_this = this;
    	
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager mWm = getWindowManager();
		Display mDisplay = mWm.getDefaultDisplay();
		// Screen size goes into shared static fields of ConstantDef, so code elsewhere sees the
		// size of the last screen created.
		ConstantDef.SCREENWIDTH  = mDisplay.getWidth();
		ConstantDef.SCREENHEIGHT = mDisplay.getHeight();
		// On screens shorter than the low-density threshold the status bar is hidden as well.
		if (ConstantDef.SCREENHEIGHT < ConstantDef.SCREENHEIGHT_LDPI) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
    	setContentView(R.layout.notice_pinpaizhekou_listview);
    	
        // Paired with unregisterReceiver in onDestroy.
        RegistBroadcastListener();        
        
        mScrollView = (ScrollView) findViewById(R.id.content_scrollview);
        mUpArrowDrawable = getResources().getDrawable(R.drawable.up_arrow);

		ImageButton closeBtn = (ImageButton) findViewById(R.id.toolbar_btn_cancel);
        closeBtn.setOnClickListener(m_btnLeftClick);
        
		m_parent_row = 0;
		m_parent_click = -1;
		m_child_row = 8;
		m_child_count = 32;
		m_child_click = -1;
		m_bOk = false;
		
        // The parent grid loads m_fenlei_json, which the touch and click handlers index into, so
        // it is built before the child panel and before any touch can arrive.
        loadFenLeiParentView();
        loadFenLeiChildView();
    }

    /**
     * Builds the category grid: it reads the asset into m_fenlei_json, makes one horizontal row
     * per four categories, then inflates one item per category and puts it in its row.
     */
    public void loadFenLeiParentView() {
        try {
    		m_parent_container = (LinearLayout) findViewById(R.id.layout_fenlei_container);
    		m_parent_row_list = new ArrayList<LinearLayout>();
    		m_parent_item_list = new ArrayList<LinearLayout>();
    		m_parent_bitmap_list = new ArrayList<Bitmap>();
    		
            m_asset_manager = getAssets();
            try {
            	DataInputStream bis = new DataInputStream(m_asset_manager.open(FENLEI_DATA_FILE_NAME));
            	// available() is taken as the size of the whole asset, and readFully fills exactly
            	// that many bytes.
            	byte[] buffer = new byte[bis.available()];
            	bis.readFully(buffer);
				String strJson = new String(buffer);
				bis.close();
	            m_fenlei_json = new JSONArray(strJson);
			} catch (Exception ex) {
				ex.printStackTrace();
				m_fenlei_json = new JSONArray();
			}
            
    		// Rows are rounded up, for example 10 categories give ceil(2.5) = 3 rows, the last
    		// holding two items.
    		m_parent_row = (int) Math.ceil(m_fenlei_json.length() / 4.0);
            
    		for (int i = 0; i < m_parent_row; i++)
    		{
    			LinearLayout itemLayout = new LinearLayout(this);
    			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
    	                LinearLayout.LayoutParams.WRAP_CONTENT,
    	                LinearLayout.LayoutParams.WRAP_CONTENT);
    			itemLayout.setOrientation(LinearLayout.HORIZONTAL);
    			itemLayout.setLayoutParams(itemParam);
    			
    			m_parent_row_list.add(itemLayout);
    			m_parent_container.addView(itemLayout);
    		}
    		
    		int parent_count = m_fenlei_json.length();
    		for (int i = 0; i < parent_count; i++)
    		{
    			LinearLayout tempLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.fenlei_item, null);
    			m_parent_item_list.add(tempLayout);
    			
    			// Item i goes to row floor(i / 4), for example i = 9 goes to row 2.
    			int row_index = (int) Math.floor(i / 4.0);
    			LinearLayout parentLayout = m_parent_row_list.get(row_index);
    			parentLayout.addView(tempLayout);
    			JSONObject tempJson = (JSONObject)m_fenlei_json.get(i);
                Button fenleiButton = (Button) tempLayout.findViewById(R.id.layout_fenlei_image);
                TextView fenleiText = (TextView) tempLayout.findViewById(R.id.layout_fenlei_name);

				// The tag is the category index that onTouch reads back; the icon and the caption
				// both respond to touch.
				fenleiButton.setTag(i);
				fenleiButton.setOnTouchListener(this);
				fenleiText.setTag(i);
				fenleiText.setOnTouchListener(this);
				
            	// If the image is missing or cannot be decoded, the error is printed, the button
            	// keeps its layout background and no bitmap is added, so the bitmap list can be
            	// shorter than the item list.
            	try (InputStream imageStream = m_asset_manager.open(FENLEI_IMAGE_PATH + tempJson.getString("imageName") + ".png")) {
                    Bitmap bitmapImage = BitmapFactory.decodeStream(new BufferedInputStream(imageStream));
                    if (bitmapImage != null)
                    {
                    	Drawable d = new BitmapDrawable(bitmapImage);
                    	fenleiButton.setBackgroundDrawable(d);
            			// Kept so that clearCachedImageArray can recycle the bitmap on destroy.
            			m_parent_bitmap_list.add(bitmapImage);
                    }
                } catch (Exception ex) {
                	ex.printStackTrace();
                }
				fenleiText.setText(tempJson.getString("name"));
    		}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    }

    /**
     * Inflates the child panel once, without attaching it; onTouch adds it to the parent container
     * and removes it again as categories are opened and closed.
     */
    public void loadFenLeiChildView() {
        try {
        	m_child_container = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.fenlei_child_container, null);
        	m_child_container.setTag(FENLEI_CHILD_VIEW_TAG);
        	m_child_container.setBackgroundResource(R.drawable.fenlei_child_bg);
        	
			m_child_row_list = new ArrayList<LinearLayout>();
			m_child_item_list = new ArrayList<LinearLayout>();
			m_child_bitmap_list = new ArrayList<Bitmap>();
			for (int i = 0; i < m_child_row; i++)
			{
    			LinearLayout itemLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.fenlei_child_row, null);
    			m_child_row_list.add(itemLayout);
    			m_child_container.addView(itemLayout);
			}
			
    		for (int i = 0; i < m_child_count; i++)
    		{
    			LinearLayout tempLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.fenlei_child_item, null);
    			m_child_item_list.add(tempLayout);

    			Button fenleiButton = (Button)tempLayout.findViewById(R.id.layout_fenlei_image);
                if (fenleiButton != null)
                {
                	// The twelve shape drawables repeat in order, for example slot 13 gets shape1.
                	int nColorIndex = i % 12;
                	switch(nColorIndex) {
                	case 0:
     	            	fenleiButton.setBackgroundResource(R.drawable.button_child_shape0);
     	            	break;
                	case 1:
     	            	fenleiButton.setBackgroundResource(R.drawable.button_child_shape1);
     	            	break;
                	case 2:
     	            	fenleiButton.setBackgroundResource(R.drawable.button_child_shape2);
     	            	break;
                	case 3:
     	            	fenleiButton.setBackgroundResource(R.drawable.button_child_shape3);
     	            	break;
                	case 4:
     	            	fenleiButton.setBackgroundResource(R.drawable.button_child_shape4);
     	            	break;
                	case 5:
     	            	fenleiButton.setBackgroundResource(R.drawable.button_child_shape5);
     	            	break;
                	case 6:
     	            	fenleiButton.setBackgroundResource(R.drawable.button_child_shape6);
     	            	break;
                	case 7:
     	            	fenleiButton.setBackgroundResource(R.drawable.button_child_shape7);
     	            	break;
                	case 8:
    	            	fenleiButton.setBackgroundResource(R.drawable.button_child_shape8);
    	            	break;
                	case 9:
    	            	fenleiButton.setBackgroundResource(R.drawable.button_child_shape9);
    	            	break;
                	case 10:
     	            	fenleiButton.setBackgroundResource(R.drawable.button_child_shape10);
     	            	break;
                	case 11:
     	            	fenleiButton.setBackgroundResource(R.drawable.button_child_shape11);
     	            	break;
                	}
                }

    			// The same four-per-row layout as the parent grid, so 32 slots fill the 8 rows
    			// exactly.
    			int row_index = (int) Math.floor(i / 4.0);
    			LinearLayout parentLayout = m_child_row_list.get(row_index);
    			parentLayout.addView(tempLayout);
    		}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    }
    
    /**
     * Undoes the caption change made by openFenLeiChildView by removing the arrow and restoring
     * the category name; a pos of -1 throws inside the try and is only printed.
     */
    public void closeFenLeiChildView(int pos)
    {
    	try {
			JSONObject tempJson = (JSONObject)m_fenlei_json.get(pos);
  			LinearLayout tempLayout = m_parent_item_list.get(pos);
  			if (tempLayout != null)
  			{
                TextView fenleiText = (TextView) tempLayout.findViewById(R.id.layout_fenlei_name);
                fenleiText.setBackgroundDrawable(null);
				fenleiText.setText(tempJson.getString("name"));
  			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    }

    /**
     * Fills the shared child panel for category pos and swaps that category's caption for an
     * up-arrow marker.
     */
    public void openFenLeiChildView(int pos)
    {
    	try {
			JSONObject tempJson = (JSONObject)m_fenlei_json.get(pos);
    		JSONArray subClassArray = CommonFunc.getNodeJSonArray(tempJson, "subClass");
    		
    		LinearLayout tempLayout = m_parent_item_list.get(pos);
  			if (tempLayout != null)
  			{
                TextView fenleiText = (TextView) tempLayout.findViewById(R.id.layout_fenlei_name);
                fenleiText.setBackgroundDrawable(mUpArrowDrawable);
				fenleiText.setText("");
  			}
    		
			// index is declared outside the loop so the hiding loop below starts at the first
			// unused slot; with no sub-classes it stays 0 and every slot is hidden.
			int index = 0;
    		if (subClassArray != null && subClassArray.length() > 0 ) {
	    		int json_count = subClassArray.length();
	    		for (index = 0; index < json_count; index++) {
	    			tempLayout = m_child_item_list.get(index);
	    			tempLayout.setVisibility(View.VISIBLE);
	    			
	    			tempJson = (JSONObject)subClassArray.get(index);
	                Button fenleiButton = (Button)tempLayout.findViewById(R.id.layout_fenlei_image);
	                fenleiButton.setText(tempJson.getString("name"));
	                // The tag is the sub-class index, which m_btnChildItemClick uses to look up
	                // the entry in the open category.
	                fenleiButton.setTag(index);
	                fenleiButton.setOnClickListener(m_btnChildItemClick);
	    		}
    		}
    		// For example, 5 sub-classes leave slots 0 to 4 visible and hide slots 5 to 31 that an
    		// earlier category may have shown.
    		for (int j = index; j < m_child_count; j++)
    		{
	            LinearLayout tempLayout1 = m_child_item_list.get(j);
	            tempLayout1.setVisibility(View.GONE);
    		}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    }
 
    /**
     * Clears the button backgrounds before recycling, so no view is left drawing a recycled
     * bitmap; a null bitmap list skips both steps.
     */
    public void clearCachedImageArray(ArrayList<Bitmap> bitmapArray, ArrayList<LinearLayout> layoutArray)
    {
    	if (bitmapArray != null)
    	{
    		try {
    			if (layoutArray != null)
    			{
            		int layout_count = layoutArray.size();
            		for (int j = 0; j < layout_count; j++)
            		{
            			LinearLayout temp = layoutArray.get(j);
			            Button fenleiButton = (Button) temp.findViewById(R.id.layout_fenlei_image);
	                    if (fenleiButton != null)
	                    {
	                    	fenleiButton.setBackgroundDrawable(null);
	                    }
				            
            		}
            	}
        		int image_count = bitmapArray.size();
        		for (int i = 0; i < image_count; i++) {
        			Bitmap tempBitmap = bitmapArray.get(i);
        			if (tempBitmap != null && !tempBitmap.isRecycled()) {
        				tempBitmap.recycle();
        			}
        		}
          		// Emptied so a second call does not touch bitmaps that were already recycled.
          		bitmapArray.clear();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
    	}
    }
    
	/**
	 * Created in a field initializer on the activity's thread, so messages run on the UI thread
	 * after the current touch event returns.
	 */
	public Handler				m_myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch(msg.what) {
				case 4103:
				{
					// Scroll the clicked category item up towards the top of the view
					Rect globalRect = new Rect();
					Point globalOffset = new Point();
					LinearLayout tempItem = m_parent_item_list.get(msg.arg1);
					if (tempItem != null)
					{
						tempItem.getGlobalVisibleRect(globalRect, globalOffset);
						// Scrolls by the item's global top offset minus 90 pixels, for example an
						// offset of 400 scrolls the content by 310.
						int nNewPos = globalOffset.y - 90;
		        		mScrollView.scrollBy(0, nNewPos);
					}
					break;
				}
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	View.OnClickListener		m_btnLeftClick = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	View.OnClickListener		m_btnTeMaiClick = new View.OnClickListener() {
		public void onClick(View v) {
		}
	};

    View.OnTouchListener		m_textTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
            m_isPopup = true;
            return false;
		}
    };

	/**
	 * Relies on m_parent_click still holding the open category, since the sub-class array is
	 * looked up from it.
	 */
	View.OnClickListener m_btnChildItemClick = new View.OnClickListener() {
		public void onClick(View v) {
	    	try {
				JSONArray subClassArray = CommonFunc.getNodeJSonArray((JSONObject)m_fenlei_json.get(m_parent_click), "subClass");
				int tag = ( Integer ) v.getTag();
				if (tag < 0 || tag > subClassArray.length()) {
					return;
				}
				// The panel is closed before the limit check, so it closes even when the search is
				// blocked by the limit.
				closeFenLeiChildView(m_parent_click);
				m_parent_container.removeView(m_child_container);
				m_parent_click = -1;
				
				JSONObject tempJson = (JSONObject)subClassArray.get(tag);
				if (tempJson != null)
				{
					if (TuiTuiMainActivity.m_userPreference.checkTaoBaoKeCountLimit()) {
						DisplayToast(R.string.STRING_TIPS_TAOBAO_LIMITI_INFO);
						return;						
					}
					
					String strTag = tempJson.getString("name");
					String strCid = tempJson.getString("classID");
					// Only the first id of a comma-separated list is kept, for example "12,34"
					// becomes "12"; a leading comma (pos 0) leaves the string unchanged.
					int pos = strCid.indexOf(",");
					if (pos > 0) {
						strCid = strCid.substring(0, pos);
					}

					Intent intent = new Intent();
					intent.putExtra("from", "action_brand_searchtag");
					intent.putExtra("title", strTag);
					intent.putExtra("searchtag", "");					
					intent.putExtra("centertype", 0);
					intent.putExtra("cid", strCid);
					
					intent.setClass(NoticeListPinPaiZheKou.this, ListZheKouSearchOkActivity.class);
					startActivity(intent);
					m_isPopup = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

    /**
     * Registered for the update_userinfo action in RegistBroadcastListener and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver	m_boradcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
        	try {
		        String action = intent.getAction();
		        "app.gardelia.update_userinfo".equals(action); 
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
		}
 
    };

    /**
     * Handles touches on the category icons and captions. It always returns true and so consumes
     * the whole gesture, which is why it sets the pressed state itself.
     */
    @Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			int tag = ( Integer ) v.getTag();

			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				if(m_touchStart) {
					m_touchStart = false;
					v.setPressed(false);
				}
				// The open panel is always removed first, so the container holds only rows when
				// the new insert index is worked out.
				View temp = m_parent_container.findViewWithTag(FENLEI_CHILD_VIEW_TAG);
				if (temp != null)
				{
					m_parent_container.removeView(m_child_container);
					closeFenLeiChildView(m_parent_click);
				}
				// Tapping the category that is already open only closes it; tapping another one
				// moves the panel under that category.
				if (tag == m_parent_click)
				{
					m_parent_click = -1;
				}
				else
				{
					m_parent_click = -1;
					if (tag >= 0 && tag <= m_fenlei_json.length())
					{
						int row_index = (int) Math.floor(tag / 4.0);
		    			m_parent_click = tag;
    					// The rows sit at container indices 0, 1 and so on, so the panel goes
    					// right after the tapped row; for example tag 6 gives row 1 and insert
    					// index 2.
    					m_parent_container.addView(m_child_container, row_index + 1);

    					openFenLeiChildView(tag);

						// Code 4103 is the only case the handler acts on; arg1 carries the
						// category index to scroll to.
						Message message = new Message();
						message.what = 4103;
						message.obj = "";
						message.arg1 = m_parent_click;
						m_myHandler.sendMessage(message);
					}
				}
			} else 	{
		    	try {
	                if (event.getAction() == MotionEvent.ACTION_DOWN) {
	                	m_touchStart = true;
	                    v.setPressed(true);
	                } else if (event.getAction() != MotionEvent.ACTION_MOVE) {
	                	if(m_touchStart) {  
	                		m_touchStart = false;
	                        v.setPressed(false);
	                    }
	                }
		        } catch(Exception e) {
		            e.printStackTrace();
		        }
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// The back key press is consumed here so that onKeyUp alone decides what back does.
		return ((keyCode == KeyEvent.KEYCODE_BACK) ? true
				: super.onKeyDown(keyCode, msg));
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		boolean ret = true;
		// Back clears m_bSelect first, then m_isPopup, and only then finishes; when
		// m_userPreference is null it does nothing and still reports the key as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (TuiTuiMainActivity.m_userPreference != null) {
				if (m_bSelect) {
					m_bSelect = false;
				} else if(m_isPopup){
					m_isPopup = false;
				} else {
					finish();
					ret = false;
				}
			}
		} else {
			ret = super.onKeyUp(keyCode, msg);
		}
		return ret;
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Resets the main activity's shared tab-change flag whenever this screen is paused.
			if(TuiTuiMainActivity.m_isTabChanged)
			{
				TuiTuiMainActivity.m_isTabChanged=false;
			}			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Recycles only the parent icon bitmaps; the child buttons use resource drawables, which are
	 * not in any bitmap list.
	 */
	public void freeResource(){
		try {
	        clearCachedImageArray(m_parent_bitmap_list, m_parent_item_list);
	        if (mUpArrowDrawable != null)
	        {
	        	mUpArrowDrawable = null;
	        }
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
    @Override
    protected void onResume() {
        super.onResume();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// unregisterReceiver throws if the receiver is not registered, and the empty catch
			// ignores that so the resources below are still freed.
			unregisterReceiver(m_boradcastReceiver);
		} catch (Exception e) { 
		}   
		freeResource();
	}

	@Override
	public boolean responseReceived(HttpConnector conn, Object obj) {
		return true;
	}

	public int xmlProcessJingPinSearch(String strContent, boolean iswrite) {
		return -1; 
	}

    public void DisplayToast(String str) {
        Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Used for the limit message shown when a sub-category search is blocked.
     */
    public void DisplayToast(int resId) {
        Toast toast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
        toast.show();
    }
 
	/**
	 * Called once from onCreate, so the receiver is registered once for the life of the activity.
	 */
	public void RegistBroadcastListener(){            
        IntentFilter filter = new IntentFilter();
        filter.addAction("app.gardelia.update_userinfo");
        registerReceiver(m_boradcastReceiver, filter); 
	}
}
