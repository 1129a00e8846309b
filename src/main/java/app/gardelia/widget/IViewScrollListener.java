/*
 * Shared touch constants for scroll views (direction codes, delays in milliseconds, a minimum move
 * distance) plus a direction-aware touch callback.
 */
package app.gardelia.widget;

import android.view.MotionEvent;

public interface IViewScrollListener {
	static final int Vertical = 1;
	static final int Horizont = 2;
	
    static final int DIR_UNKNOWN = 0;

    static final int TIME_EVENT_DELAY = 100;
    static final int TIME_FOCUS_CHANGE_DELAY = 100 * 60;
    /**
     * Given in dip; LazyPinDaoScrollView converts it to pixels with CommonFunc.dipToPx.
     */
    static final int MIN_MOVE_DISTANCE = 40;
	static final int MIN_MOVE_RATE = 5; // 5分之一
    
	public boolean onTouchEventWidthDir(int iDir, MotionEvent ev);
}
