/*
 * Builds a sliding menu around the main content and fills both the menu and a tab bar with one
 * button per page; each button swaps its page into the content area. The eight page fragments are
 * made once and reused. The device list and favourites call back through OnClickItemToAddListener
 * to play nodes on the live page. Results from AcAddToPlay go to the live page, and results from
 * the QR scanner go to the super-password page.
 */
package com.obrarix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.slidingmenu.lib.SlidingMenu;
import com.umeye.Wixmeye.R;
import com.obrarix.entity.OnClickItemToAddListener;
import com.obrarix.entity.PlayNode;
import com.obrarix.fragment.DeviceListFragment;
import com.obrarix.fragment.FavoriteFragment;
import com.obrarix.fragment.FindSupPwdFragment;
import com.obrarix.fragment.ImageListFragment;
import com.obrarix.fragment.MoreFragment;
import com.obrarix.fragment.PlayFragment;
import com.obrarix.fragment.RecordSearchFragment;

import java.util.Collections;
import java.util.List;

/**
 * The main screen: a sliding menu switches its pages (device list, live view, record search,
 * alarms, favourites, gallery, more, super password). In tab mode (AcMainStyle) a tab bar switches them too.
 */
public class AcMain extends FragmentActivity implements OnClickItemToAddListener {
	/**
	 * Static and set on each creation: true only when the running screen is AcMainStyle.
	 */
	public static boolean isTabMode;
	/**
	 * The order must match the pages array: index i names pages[i], and index 1 is the live page
	 * that playNodes selects.
	 */
	static final int[] PAGE_NAMES = {R.string.title_main, R.string.main_category_live, R.string.title_record_search, R.string.title_alarm, R.string.title_favorite, R.string.title_image, R.string.title_more, R.string.title_super_password};
	SlidingMenu slidingMenu;
	Fragment[] pages;
	PlayFragment live;
	FindSupPwdFragment superPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isTabMode = this instanceof AcMainStyle;
		View content = getLayoutInflater().inflate(R.layout.ac_main, null);
		LinearLayout menu = (LinearLayout) getLayoutInflater().inflate(R.layout.menu_main, null);
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setContent(content);
		slidingMenu.setMenu(menu);
		setContentView(slidingMenu);
		LinearLayout tabBar = (LinearLayout) content.findViewById(R.id.tab_bar);
		// Hidden outside tab mode, though its buttons are still added.
		tabBar.setVisibility(isTabMode ? View.VISIBLE : View.GONE);
		// Each page gets two buttons: one full width in the menu, and one sharing the tab bar with
		// equal weight.
		for (int i = 0; i < PAGE_NAMES.length; i++) {
			menu.addView(pageButton(i), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			tabBar.addView(pageButton(i), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}

		DeviceListFragment devices = new DeviceListFragment();
		devices.setSlidingMenu(slidingMenu);
		// The device list and favourites play nodes through this activity's listener methods.
		devices.setAddItemListener(this);
		FavoriteFragment favorites = new FavoriteFragment();
		favorites.setSlidingMenu(slidingMenu);
		favorites.setItemToAddListener(this);
		ImageListFragment gallery = new ImageListFragment();
		gallery.setSlidingMenu(slidingMenu);
		MoreFragment more = new MoreFragment();
		more.setSlidingMenu(slidingMenu);
		live = new PlayFragment();
		live.setSlidingMenu(slidingMenu);
		RecordSearchFragment search = new RecordSearchFragment();
		search.setSlidingMenu(slidingMenu);
		superPassword = new FindSupPwdFragment();
		superPassword.setSlidingMenu(slidingMenu);
		AlarmEventFragment alarms = new AlarmEventFragment();
		alarms.setSlidingMenu(slidingMenu);
		pages = new Fragment[]{devices, live, search, alarms, favorites, gallery, more, superPassword};
		// The device list is shown first.
		selectTab(0);
	}

	Button pageButton(final int page) {
		Button button = new Button(this);
		button.setText(PAGE_NAMES[page]);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu is closed before the page is switched.
				slidingMenu.showContent();
				selectTab(page);
			}
		});
		return button;
	}

	/**
	 * index must be 0 to 7; the chosen fragment replaces whatever is in main_content.
	 */
	public void selectTab(int index) {
		// the gallery reads its folders afresh each time it is shown
		if (pages[index] instanceof ImageListFragment) {
			ImageListFragment.needsLoad = true;
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, pages[index]).commit();
	}

	/** Shows the live page playing the node. */
	public void playNode(PlayNode node) {
		playNodes(Collections.singletonList(node));
	}

	void playNodes(List<PlayNode> nodes) {
		selectTab(1);
		// commit() is only queued, so this runs it now and the live page is in place before the
		// nodes are handed to it.
		getSupportFragmentManager().executePendingTransactions();
		// Playing always starts from node 0.
		live.setPlayNodes(nodes, 0);
		live.playAllNodes();
	}

	@Override
	public void playItemNode(PlayNode node) {
		playNode(node);
	}

	@Override
	public void playAllItemNode(List<PlayNode> nodes, String nodeId) {
		playNodes(nodes);
	}

	/** AcAddToPlay (request code 1) hands back the nodes picked to play, the QR scanner the code it read. */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			playNodes((List<PlayNode>) data.getSerializableExtra("nodes"));
		}
		// The scanner helper returns null for request codes that are not its own, so the
		// request-code-1 case passes through here and is skipped.
		IntentResult scan = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		if (scan != null && scan.getContents() != null) {
			superPassword.dealScanResult(scan.getContents());
		}
	}
}
