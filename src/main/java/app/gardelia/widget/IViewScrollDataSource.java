/*
 * Tells a scroll view its content size, its normal and focus cell sizes, and whether an index has
 * a focus page.
 */
package app.gardelia.widget;

import android.graphics.PointF;

public interface IViewScrollDataSource {
	public PointF getContentSize();
	public boolean getIsFocusPage(int iIdx);	
	public PointF getCellSize();
	public PointF getFocusCellSize();	
}
