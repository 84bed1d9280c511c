// Stand-in for the third-party SimpleSideDrawer side menu (no registry serves it): a right-hand panel behind the activity's
// view, which slides left by the panel's width to show it and back to hide it.
package com.navdrawer;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SimpleSideDrawer {

	private final Activity activity;
	private View activityView;
	private View rightBehindView;

	public SimpleSideDrawer(Activity activity) {
		this.activity = activity;
	}

	public void setRightBehindContentView(int layout) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		activityView = content.getChildAt(0);
		rightBehindView = activity.getLayoutInflater().inflate(layout, content, false);
		int width = (int) (280 * activity.getResources().getDisplayMetrics().density);
		content.addView(rightBehindView, 0, new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		rightBehindView.setClickable(true);
		rightBehindView.setVisibility(View.GONE);
	}

	public void toggleRightDrawer() {
		boolean open = rightBehindView.getVisibility() != View.VISIBLE;
		rightBehindView.setVisibility(open ? View.VISIBLE : View.GONE);
		activityView.setTranslationX(open ? -rightBehindView.getLayoutParams().width : 0);
	}
}
