/*
 * Vertical ScrollView that snaps to fixed-height cells after each drag, with an optional taller
 * first cell when the data source reports a focus page. dispatchTouchEvent passes every event to
 * onTouchEventProcess. That method records the start on ACTION_DOWN, fixes the direction on the
 * first real move, follows vertical drags with scrollTo, and on ACTION_UP scrolls to a
 * neighbouring cell boundary. Horizontal drags do not scroll the view. After a vertical move, a
 * handler (created once bindChildView finds a child) reports top, bottom or scroll to the
 * OnScrollListener.
 */
package app.gardelia.widget;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.bratelor.common.CommonFunc;

/**
 * 自定义ScrollView
 */

public class LazyPinDaoScrollView extends ScrollView implements IViewScrollListener {
	private static final String tag = "LazyScrollView";
	private Handler handler;
	private View view;

	private OnScrollListener onScrollListener;

	// 滑动动作
	private int moveDir = DIR_UNKNOWN; // 0未知方向 1 垂直 2 水平

	/**
	 * Raw screen coordinates at ACTION_DOWN and the scroll offset at that moment; a vertical move
	 * scrolls to mLastPosY plus the finger's travel.
	 */
	private float mLastMotionX;
	private float mLastMotionY;
	private float mLastPosY;

	// 它是是否是拖拽状态
	private boolean mInTouch = false;

	// 楼层状态
	private int mLastIndex;
	/**
	 * Cell heights used for snapping; a data source with positive y sizes replaces them. The focus
	 * height applies only to index 0, and only when mIsHasFocusPage is set.
	 */
	public float mFocusCellHeight = 160; //首页
	public float mCellHeight = 160;
	public PointF m_contentSize = new PointF(0, 0);
	public boolean mIsHasFocusPage = false;

	/**
	 * Starts in dip and is converted to pixels by each constructor.
	 */
	private float mMinMoveSize = MIN_MOVE_DISTANCE;

	private IViewScrollDataSource mViewScrollDataSource = null;

	public LazyPinDaoScrollView(Context context) {
		super(context);
		mMinMoveSize = CommonFunc.dipToPx(context, mMinMoveSize);
		mGestureDetector = new GestureDetector(new YScrollDetector());
	}

	public LazyPinDaoScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMinMoveSize = CommonFunc.dipToPx(context, mMinMoveSize);
		mGestureDetector = new GestureDetector(new YScrollDetector());
	}

	public LazyPinDaoScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mMinMoveSize = CommonFunc.dipToPx(context, mMinMoveSize);
		mGestureDetector = new GestureDetector(new YScrollDetector());
	}

	
    /**
     * The detector sees the event only when ScrollView itself would intercept, and interception
     * then also needs a mostly vertical scroll.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
    }    
    
	private GestureDetector mGestureDetector;
    
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// True for mostly vertical scrolls; the signs of the distances are ignored.
			return Math.abs(distanceY) > Math.abs(distanceX);
		}
	}	
	
	public interface OnScrollListener {
		public void onAutoScroll(int l, int t, int oldl, int oldt);
		public void onScroll();

		public void onTop();

		public void onBottom();
	}

	/**
	 * Every offset change, including the scrollTo calls in the touch code, is forwarded at once as
	 * onAutoScroll, unlike the delayed top/bottom report.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onAutoScroll(l, t, oldl, oldt);
		}
	}
	
	/**
	 * 设置内容相关信息
	 * @param dataSource
	 */
	public void setViewScrollDataSource(IViewScrollDataSource dataSource) {
		mViewScrollDataSource = dataSource;
		
		// Sizes are read once per call, so later changes in the source are not seen until this
		// runs again. Non-positive heights keep the previous values, and only index 0 is asked
		// about a focus page.
		if (mViewScrollDataSource != null) {
			m_contentSize = mViewScrollDataSource.getContentSize();
			PointF tempSize = mViewScrollDataSource.getCellSize();
			if (tempSize.y>0)
				mCellHeight = tempSize.y;
			
			tempSize = mViewScrollDataSource.getFocusCellSize();
			if (tempSize.y>0)
				mFocusCellHeight = tempSize.y;
			
			mIsHasFocusPage = mViewScrollDataSource.getIsFocusPage(0);
		}
	}

	public boolean onTouchEventWidthDir(int iDir, MotionEvent ev) {
		return true;
	}
	
	/**
	 * Runs the snapping logic before the normal dispatch so child views still receive events; the
	 * result of onTouchEventProcess is not used. Returning true on ACTION_DOWN keeps the rest of
	 * the gesture coming here even when no child took the down.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = true;
		
		onTouchEventProcess(ev);
		
		result = super.dispatchTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			result = true;
		}
		
		Log.d("dispatchTouchEvent", ev.getAction() + " pos = " + result);
        return result;
    }
	
	/**
	 * Consumes every event without acting on it, so ScrollView's own touch scrolling does not run;
	 * the view moves only through scrollTo in onTouchEventProcess.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	/**
	 * Maps a scroll offset to the cell that contains it. With focus height 400 and cells of 160:
	 * offset 300 gives 0, 400 gives 1, and 730 gives (330/160)+1 = 3. Without a focus page, 330
	 * gives 2.
	 */
	public int getLouCengIndex(int posY) {
		int index = 0;
		if (!mIsHasFocusPage)
			index = (int)(posY / mCellHeight);
		else {
			if (posY >= 0 && posY < mFocusCellHeight)
			{
				index = 0;
			}
			else {
				index = (int)((posY - mFocusCellHeight) / mCellHeight) + 1;
			}
		}
		return index;
	}

	/**
	 * Rounds to the nearest cell boundary. Without a focus page and with cells of 160, offset 250
	 * gives 250/160+0.5 = 2.06, so 2, and offset 230 gives 1.94, so 1. With a focus height of 400,
	 * offsets from 200 to 400 give 1.
	 */
	public int getLouCengNearIndex(int posY) {
		int index = 0;
		if (!mIsHasFocusPage)
			index = (int)(posY / mCellHeight + 0.5);
		else {
			if (posY >= 0 && posY < mFocusCellHeight/2)
			{
				index = 0;
			}
			else if (posY >= mFocusCellHeight/2 && posY <= mFocusCellHeight)
			{
				index = 1;
			}
			else {
				index = (int)((posY - mFocusCellHeight) / mCellHeight + 0.5) + 1;
			}			
		}
		return index;
	}
	
	/**
	 * Inverse of the index mapping: the top offset of a cell. With focus 400 and cells of 160,
	 * index 3 is 400+2*160 = 720, and with a focus page any index at or below 0 gives 0.
	 */
	public int getLouCengPos(int index) {
		int pos = 0;
		if (!mIsHasFocusPage)
			pos = (int)(index * mCellHeight);
		else {
			if (index <= 0)
			{
				pos = 0;
			}
			else {
				pos = (int)(mFocusCellHeight + (index - 1) * mCellHeight);
			}
		}
		return pos;
	}

	//触摸事件
	public boolean onTouchEventProcess(MotionEvent ev) {
		// Exceptions are printed and swallowed so one bad event does not break dispatch; false
		// marks a horizontal drag or a drag too short to snap.
		boolean result = true;

		try {
			int iAction = ev.getAction();
		    switch(iAction) {
		    	// A cancelled gesture resets the state without snapping, leaving the view wherever
		    	// the drag stopped.
		    	case MotionEvent.ACTION_CANCEL:
		    		Log.d("ACTION_DOWN", "pos = 0");

		    		// 清除
		            mInTouch = false;

		    		// 清除
		    		mLastMotionY = 0;
		    		mLastMotionX = 0;
		    		mLastPosY = 0;

		    		moveDir = DIR_UNKNOWN;
		    		break;
		    	case MotionEvent.ACTION_DOWN:
					mInTouch = true;
		    		mLastMotionX = ev.getRawX();
		    		mLastMotionY = ev.getRawY();
		    		moveDir = DIR_UNKNOWN;
		    		mLastPosY = getScrollY();

		    		// The cell under the offset at touch-down; ACTION_UP moves one cell from it,
		    		// or to the nearest cell if the drag already went further.
		    		mLastIndex = getLouCengIndex(getScrollY());
		    		
		    		Log.d("ACTION_DOWN", "pos = " + mLastMotionY);
		    		break;
		    	case MotionEvent.ACTION_MOVE:
		    		{
		    			//保存当前调用发生的坐标
		        		float newX = ev.getRawX();
		        		float newY = ev.getRawY();

		        		Log.d("ACTION_MOVE", "pos = " + newY);

		        		// A move back to the down point is skipped, so it cannot fix the
		        		// direction.
		        		if (newX == mLastMotionX && newY == mLastMotionY) {
		        			result = true;
		        			break;
		        		}
		    			
		        		float distanceX = mLastMotionX - newX;
		        		float distanceY = mLastMotionY - newY;

		        		// The first move that differs from the down point decides the direction,
		        		// and it is kept until the gesture ends; equal distances count as
		        		// vertical.
		        		if (Math.abs(distanceX) > Math.abs(distanceY)) {
		        			//水平滚动
		            		if (moveDir == DIR_UNKNOWN) {
		            			moveDir = Horizont;
		            		}
		        		}
		        		else {
		        			//垂直滚动
		            		if (moveDir == DIR_UNKNOWN) {
		            			moveDir = Vertical;
		            		}
		        		}	        		

		        		if (moveDir == Vertical) {
		        			// distanceY is positive when the finger moved up. For example, down at
		        			// y=800, now at 650, from offset 320 scrolls to 470.
		        			int nScrollPos = (int)(mLastPosY + distanceY);
		            		scrollTo(0, nScrollPos);

		            		if (view != null && onScrollListener != null) {
		            			// view is set only by bindChildView(), which also creates handler.
		            			// Message 1 reports bottom, top or scroll after TIME_EVENT_DELAY.
		            			handler.sendMessageDelayed(handler.obtainMessage(1), TIME_EVENT_DELAY);
		            		}
		        		}
		        		else {
		        			//水平滚动,由外部接口处理
		            		result = false;
		        		}
		    		}
		    		break;
		    	case MotionEvent.ACTION_UP:
		    		{
		    			//保存当前调用发生的坐标
		        		float newX = ev.getRawX();
		        		float newY = ev.getRawY();

		        		Log.d("ACTION_UP", "pos = " + newY);

		    			float distanceX = mLastMotionX - newX;
		        		float distanceY = mLastMotionY - newY;

		        		if (moveDir == Vertical) {
		        			// A vertical drag shorter than mMinMoveSize on both axes resets the
		        			// state without snapping, so the view stays at the dragged offset.
		        			if (Math.abs(distanceX) < mMinMoveSize && Math.abs(distanceY) < mMinMoveSize) {
		                		// 清除
		                        mInTouch = false;

		                		// 清除
		                		mLastMotionY = 0;
		                		mLastMotionX = 0;
		                		mLastPosY = 0;

		            			moveDir = DIR_UNKNOWN;
		            			result = false;
		            			break;
		        			}
		        			
		        			int nStep = 1;
		        			int nIndex = mLastIndex;
		        			
		        			//根据移动的高度汁算移动的层级数
		        			if (distanceY > 0) {
		        				//往下翻
		        				nIndex += nStep;

		        				int tempIndex = getLouCengNearIndex(getScrollY());
		        				
		        				if (tempIndex > nIndex)
		        					nIndex = tempIndex;
		            		}
		        			else
			        		if (distanceY < 0) {
		        				nIndex -= nStep;

		        				int tempIndex = getLouCengNearIndex(getScrollY());
		        				if (tempIndex < nIndex)
		        					nIndex = tempIndex;
		            		}
		        			
		            		int newPos = getLouCengPos(nIndex);
		        			
	                		// A target at or past the content height is pulled back to one cell
	                		// before the end; a null or zero content height skips this. For
	                		// example, height 1600 with cells of 160 turns 1600 into 1440.
	                		if (m_contentSize != null) {
	                			if (m_contentSize.y > 0) {
		                			if (newPos >= m_contentSize.y) {
		                				newPos = (int)(m_contentSize.y - mCellHeight);
		                			}
			            		}
	                		}

		                	// Keeps negative targets, such as index -1 without a focus page, at
		                	// the top.
		                	if (newPos < 0)
		                		newPos = 0;

		            		scrollTo(0, newPos);

		            		if (view != null && onScrollListener != null) {
		            			handler.sendMessageDelayed(handler.obtainMessage(1), TIME_EVENT_DELAY);
		            		}
		        		}
		        		else {
		        			//水平滚动,由外部接口强制处理
		            		result = false;
		        		}
		        		
		        		// 清除
		                mInTouch = false;

		        		// 清除
		        		mLastMotionY = 0;
		        		mLastMotionX = 0;
		        		mLastPosY = 0;

		    			moveDir = DIR_UNKNOWN;
		    		}
		    		break;
		    	default:
		    		break;
		    }
		}
		catch(Exception ee) {
			    ee.printStackTrace();
		    }

		return result;
	}
	
	
	
	
	
	
	/**
	 * Public overrides of View's protected range and offset methods so other code can read them.
	 */
	public int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}

	public int computeVerticalScrollOffset() {
		return super.computeVerticalScrollOffset();
	}

	/**
	 * Message 1 is checked once its delay has passed. Within 20 px of the child's bottom it
	 * reports onBottom, at offset 0 it reports onTop, and anywhere else onScroll; view must
	 * already be set.
	 */
	private void init() {
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					if (view.getMeasuredHeight() - 20 <= getScrollY() + getHeight()) {
						if (onScrollListener != null) {
							onScrollListener.onBottom();
						}
					} else {
						if (getScrollY() == 0) {
							if (onScrollListener != null) {
								onScrollListener.onTop();
							}
						} else {
							if (onScrollListener != null) {
								onScrollListener.onScroll();
							}
						}
					}
					break;

				}
			}
		};
	}

	/**
	 * Needs the child to be attached; if there is no child, no handler exists and no delayed
	 * reports are sent.
	 */
	public void bindChildView() {
		view = getChildAt(0);
		if (view != null) {
			init();
		}
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}
	
	OnTouchListener mGestureListener;
	/**
	 * Returns false for every action, so the event goes on to the view's own handling.
	 */
	OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
				break;
			default:
				break;
			}
			return false;
		}
	};
}
