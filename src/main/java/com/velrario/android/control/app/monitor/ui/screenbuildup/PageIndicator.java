/*
 * Draws the dots from its pager's adapter count and its own position fields. It registers no
 * listener on the pager, so whoever follows the page changes must call setPosition,
 * setPositionOffset or refresh. The dot size and spacing come only from the view's height.
 */
package com.velrario.android.control.app.monitor.ui.screenbuildup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one dot per page of its view pager. The bright dot marks the current page and follows the
 * pager while it scrolls.
 */
public class PageIndicator extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private ViewPager pager;

	/** page left of the bright dot */
	private int position = 0;

	/** share of the way from position to the next page, 0 to 1 */
	private float positionOffset = 0f;

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		refresh();
	}

	/** Takes the current page of the pager and redraws */
	public void refresh() {
		// Without a pager, the last position is kept and only the offset is reset.
		if (pager != null) {
			position = pager.getCurrentItem();
		}
		positionOffset = 0f;
		invalidate();
	}

	public void setPosition(int position) {
		this.position = position;
		invalidate();
	}

	public void setPositionOffset(float positionOffset) {
		this.positionOffset = positionOffset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Without a pager or an adapter, nothing is drawn.
		int count = (pager == null || pager.getAdapter() == null) ? 0 : pager.getAdapter().getCount();
		// Example: a height of 20 gives radius 5 and spacing 20. Three dots in a width of 100
		// start at (100 - 40) / 2 = 30, so they sit at 30, 50 and 70.
		float radius = getHeight() / 4f;
		float spacing = radius * 4f;
		// The row of dots is centred horizontally.
		float left = (getWidth() - spacing * (count - 1)) / 2f;
		float y = getHeight() / 2f;
		paint.setColor(0xFF606068);
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * spacing, y, radius, paint);
		}
		if (count > 0) {
			paint.setColor(0xFFE6E6E6);
			// With position 1 and offset 0.5, the bright dot is drawn at 30 + 1.5 * 20 = 60,
			// between the second and third dots.
			canvas.drawCircle(left + (position + positionOffset) * spacing, y, radius, paint);
		}
	}
}
