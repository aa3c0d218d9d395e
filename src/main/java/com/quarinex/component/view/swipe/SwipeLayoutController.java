/*
 * Inflates a swipe layout for an activity and finishes that activity once the layout reports a
 * finished scroll.
 */
package com.quarinex.component.view.swipe;

import com.quarinex.czjorg.R;

import android.app.Activity;
import android.view.LayoutInflater;

public class SwipeLayoutController {
	private BaseSwipeLayout layout;
	private Activity activity;

	public SwipeLayoutController(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Must run before attachToActivity or setSwipeEdge, because both use the layout that is only
	 * assigned here.
	 */
	public void createLayout(){
		layout = (BaseSwipeLayout) LayoutInflater.from(activity).inflate(R.layout.swipe_layout, null);
		layout.setOnFinishScroll(new BaseSwipeLayout.OnFinishScrollListener() {
			@Override
			public void onFinishScroll() {
				activity.finish();
			}
		});
	}

	public void attachToActivity() {
		layout.attachTo(activity);
	}

	public void setSwipeEdge(int swipeEdge) {
		layout.setSwipeEdge(swipeEdge);
	}


}
