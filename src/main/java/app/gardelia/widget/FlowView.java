package app.gardelia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import app.gardelia.IWaterFlowItemNotify;

/**
 * Image of one waterfall item. Taps and long taps go to m_notify with cmd 1 and m_posIndex, the
 * item's index in the screen's list.
 */
public class FlowView extends ImageView implements View.OnClickListener, View.OnLongClickListener {
	public Bitmap bitmap;
	// Set by the screen before the load starts, cleared when the image is shown.
	public boolean m_loadingImage = false;
	// false: all four corners are round; true: only the top two.
	public boolean m_is_top_round = false;
	public float m_round_radis = 0;
	public IWaterFlowItemNotify m_notify;
	public int m_posIndex;

	private int m_rowIndex;
	private FlowTag m_flowTag;

	public FlowView(Context context) {
		super(context);
		init();
	}

	public FlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FlowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	public void onClick(View v) {
		if (m_notify != null) {
			m_notify.onItemClick(1, m_posIndex);
		}
	}

	public boolean onLongClick(View v) {
		if (m_notify != null) {
			return m_notify.onItemLongClick(1, m_posIndex);
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (m_round_radis > 0) {
			float r = m_round_radis;
			float b = m_is_top_round ? 0 : r;
			Path path = new Path();
			path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), new float[] {r, r, r, r, b, b, b, b}, Path.Direction.CW);
			canvas.clipPath(path);
		}
		super.onDraw(canvas);
	}

	public void setRowIndex(int rowIndex) {
		m_rowIndex = rowIndex;
	}

	public FlowTag getFlowTag() {
		return m_flowTag;
	}

	public void setFlowTag(FlowTag flowTag) {
		m_flowTag = flowTag;
	}

	/**
	 * Called by ImageLoader on the UI thread when the load ends.
	 */
	public void displayImageView(Bitmap bmp) {
		bitmap = bmp;
		setImageBitmap(bmp);
		m_loadingImage = false;
	}

	/**
	 * Called with the bitmap read back from the disk cache after recycle().
	 */
	public void reload_displayImageView(Bitmap bmp) {
		displayImageView(bmp);
	}

	/**
	 * Drops the image while the view is out of sight. With bitmap null the screen reloads it from
	 * the FlowTag's file name when it comes back. The Bitmap itself is not recycled, since
	 * ImageLoader's memory cache may still hand it to another view.
	 */
	public void recycle() {
		// Keeps the height the image gave it, so a wrap_content view does not shrink and move the
		// items below it.
		setMinimumHeight(getHeight());
		setImageDrawable(null);
		bitmap = null;
	}

	/**
	 * Releases the image before the view is removed.
	 */
	public void freeBitmap() {
		recycle();
	}
}
