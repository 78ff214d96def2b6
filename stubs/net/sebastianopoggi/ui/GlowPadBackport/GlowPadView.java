// Stand-in for the GlowPad backport: a pad that shows its target icons on a ring around its centre.
package net.sebastianopoggi.ui.GlowPadBackport;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Only draws the targets: there is no handle, touch handling or trigger listener, unlike the
 * backport, whose handle is dragged onto a target to fire it.
 */
public class GlowPadView extends View {
	private final List<Drawable> targets = new ArrayList<Drawable>();

	public GlowPadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** One slot per entry, evenly round the ring; 0 leaves the slot empty. */
	public void setTargetResources(int[] resIds) {
		targets.clear();
		for (int id : resIds) targets.add(id == 0 ? null : getResources().getDrawable(id, getContext().getTheme()));
		invalidate();
	}

	/** Resets the pad to rest, fading the targets in when animate is set. */
	public void reset(boolean animate) {
		animate().cancel();
		setAlpha(animate ? 0f : 1f);
		if (animate) animate().alpha(1f).setDuration(200);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = targets.size();
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.75f;
		for (int i = 0; i < n; i++) {
			Drawable d = targets.get(i);
			if (d == null) continue;
			double angle = 2 * Math.PI * i / n;
			int x = (int) (cx + r * Math.cos(angle)), y = (int) (cy - r * Math.sin(angle));
			int hw = d.getIntrinsicWidth() / 2, hh = d.getIntrinsicHeight() / 2;
			d.setBounds(x - hw, y - hh, x + hw, y + hh);
			d.draw(canvas);
		}
	}
}
