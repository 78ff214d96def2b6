package com.gallebex.views;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gallebex.ui.TypefaceCache;

import java.util.Calendar;

public class DigitalClock extends TextView {

	/**
	 * Format to show time
	 */
	String format;

	/**
	 * Content observer to update the format of time
	 */
	private DigitalClockObserver settingsObserver;

	/**
	 * Time
	 */
	Calendar calendar;

	/**
	 * Update time
	 */
	Runnable ticker;

	/**
	 * Set when the view is detached from the window
	 */
	boolean detached = false;

	/**
	 * Handle time ticks
	 */
	Handler handler;

	public DigitalClock(Context context) {
		super(context);
		init(context);
	}

	public DigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		context.getResources();
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		settingsObserver = new DigitalClockObserver(this);
		// The observer is registered on Settings.System with descendants included, so changes to
		// any system setting reach it.
		getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);
		updateFormat();

		setTypeface(TypefaceCache.getTypeface(context, "fonts/ProximaNova-Regular.ttf"));
	}

	@Override
	protected void onAttachedToWindow() {
		// Each attach creates a new handler and ticker, restarting the chain that a detach
		// stopped; after a detach the observer is registered again.
		if (detached)
			getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);
		detached = false;
		super.onAttachedToWindow();

		handler = new Handler();
		ticker = new Runnable() {
			public void run() {
				// A tick still pending after detach runs once, returns here and posts nothing
				// more.
				if (detached)
					return;
				calendar.setTimeInMillis(System.currentTimeMillis());
				setText(DateFormat.format(format, calendar));
				invalidate();
				// Schedule the next tick at the start of the next second
				long now = SystemClock.uptimeMillis();
				// The next tick is aligned to the next whole uptime second. With now = 12345, next
				// = 13000.
				long next = now + (1000 - now % 1000);
				handler.postAtTime(ticker, next);
			}
		};
		// The first tick runs at once, so the text is set before the first aligned update.
		ticker.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		detached = true;
		getContext().getContentResolver().unregisterContentObserver(settingsObserver);
	}

	/**
	 * Flag to format in 24 or AM/PM
	 */
	private boolean get24HourMode() {
		return DateFormat.is24HourFormat(getContext());
	}

	/**
	 * Set the format to display time (in 24 or AM/PM)
	 */
	final void updateFormat() {
		if (get24HourMode()) {
			format = "k:mm";
		} else {
			format = "h:mm aa";
		}
	}

}
