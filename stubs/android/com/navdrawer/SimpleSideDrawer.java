// Stand-in for the third-party SimpleSideDrawer side menu (no registry serves it): a right-hand panel in the activity's window.
package com.navdrawer;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SimpleSideDrawer {

	private final Activity activity;
	private View rightBehindView;

	public SimpleSideDrawer(Activity activity) {
		this.activity = activity;
	}

	public void setRightBehindContentView(int layout) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		rightBehindView = activity.getLayoutInflater().inflate(layout, content, false);
		int width = (int) (280 * activity.getResources().getDisplayMetrics().density);
		content.addView(rightBehindView, new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		rightBehindView.setClickable(true);
		rightBehindView.setVisibility(View.GONE);
	}

	public void toggleRightDrawer() {
		rightBehindView.setVisibility(rightBehindView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
