package com.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Small replacement for the SlidingMenu library (not served): a menu view that slides in over the
 * content view from the left edge.
 */
public class SlidingMenu extends FrameLayout {
	static final int MENU_WIDTH_DP = 240;
	private View menu;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setContent(View content) {
		addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View menu) {
		this.menu = menu;
		menu.setVisibility(GONE);
		int width = (int) (MENU_WIDTH_DP * getResources().getDisplayMetrics().density);
		addView(menu, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.START));
	}

	public boolean isMenuShowing() {
		return menu.getVisibility() == VISIBLE;
	}

	public void showMenu() {
		menu.setVisibility(VISIBLE);
	}

	public void showContent() {
		menu.setVisibility(GONE);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	/** The stand-in has no swipe to open the menu, so there is nothing to turn off. */
	public void setSlidingEnabled(boolean enabled) {
	}
}
