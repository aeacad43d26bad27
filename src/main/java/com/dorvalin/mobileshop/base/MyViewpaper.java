/*
 * Turns pages on a timer. scrollTask turns one page and posts itself again every interval while
 * autoScroll is set, and it skips the turn while a finger is down. Detaching from the window
 * cancels the posted task, and attaching restarts it.
 */
package com.dorvalin.mobileshop.base;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的ViewPager：startAutoScroll(间隔毫秒) 之后每隔一段时间翻到下一页，
 * 到最后一页后回到第一页；手指按住时暂停，离开窗口时停止计时。
 */
public class MyViewpaper extends ViewPager {
	private Handler handler = new Handler();
	private int interval = 0;
	private boolean autoScroll = false;
	private boolean touching = false;

	private Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			if (!autoScroll) {
				return;
			}
			if (!touching) {
				PagerAdapter adapter = getAdapter();
				if (adapter != null && adapter.getCount() > 1) {
					// After the last page it wraps to 0. Example: three pages while on page 2
					// gives 0, which is set without animation, while the other turns animate.
					int next = (getCurrentItem() + 1) % adapter.getCount();
					setCurrentItem(next, next != 0);
				}
			}
			handler.postDelayed(this, interval);
		}
	};

	public MyViewpaper(Context context) {
		super(context);
	}

	public MyViewpaper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 开始自动翻页，ms 为翻页间隔 */
	public void startAutoScroll(int ms) {
		// A non-positive interval becomes 1 ms. Removing callbacks first keeps only one task
		// queued.
		interval = ms > 0 ? ms : 1;
		autoScroll = true;
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Masking drops the pointer index bits before the action codes are compared.
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			touching = true;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touching = false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScroll) {
			handler.removeCallbacks(scrollTask);
			handler.postDelayed(scrollTask, interval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}
}
