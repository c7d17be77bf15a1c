/*
 * A ViewPager that, on each intercept check, passes its stored flag to
 * requestDisallowInterceptTouchEvent. Setting the flag true asks parent views not to intercept
 * this pager's gestures, and the default false leaves them free to do so.
 */
package com.selmetix.imeteoroloji.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MViewPager extends ViewPager {

	private boolean canInterceptTouchEvent = false;
	
	public MViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		
		requestDisallowInterceptTouchEvent(canInterceptTouchEvent);
		
		return super.onInterceptTouchEvent(event);
	}

	public void SetCanInterceptTouchEvent(boolean value) {
		canInterceptTouchEvent = value;
	}
}
