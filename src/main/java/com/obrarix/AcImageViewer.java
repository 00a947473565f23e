package com.obrarix;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.lorvirio.adapter.ViewPagerAdapter;
import com.obrarix.entity.MediaListItem;
import com.obrarix.fragment.ImageListFragment;

import java.util.List;

/**
 * Shows the gallery item at extra "position" of ImageListFragment.mediaList; a swipe pages
 * through the list. A recording shows its thumbnail.
 */
public class AcImageViewer extends Activity {
	ViewPager pager;
	ImageView[] views;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		views = new ImageView[ImageListFragment.mediaList.size()];
		for (int i = 0; i < views.length; i++) {
			views[i] = new ImageView(this);
		}
		pager = new ViewPager(this);
		pager.setAdapter(new ViewPagerAdapter(views));
		int position = getIntent().getIntExtra("position", 0);
		pager.setCurrentItem(position);
		show(position);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				show(position);
			}
		});
		setContentView(pager);
	}

	/** Decodes the page and its neighbours; the pages further off let their images go. */
	void show(int position) {
		List<MediaListItem> list = ImageListFragment.mediaList;
		for (int i = 0; i < views.length; i++) {
			MediaListItem item = list.get(i);
			if (Math.abs(i - position) > 1) {
				views[i].setImageDrawable(null);
			} else if (views[i].getDrawable() == null) {
				views[i].setImageBitmap(item.isVideo ? item.bmp : BitmapFactory.decodeFile(item.fileName));
			}
		}
	}
}
