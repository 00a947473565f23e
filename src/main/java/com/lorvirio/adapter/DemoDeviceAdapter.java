/*
 * Backs a list view of demo devices, one row per entry in the device list, showing each entry's
 * name, share name and a thumbnail. Thumbnails live in an array indexed like the device list.
 * setDevices rebuilds that array to the new list size and keeps the bitmaps at indexes both sizes
 * share, and getView shows a default drawable wherever a slot is null. A separate map of soft
 * references caches bitmaps by string key. cacheBitmap, getCachedBitmap and setThumbnailAt are
 * synchronized on the adapter, while setDevices and getView are not.
 */
package com.lorvirio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Player.Source.TDemoDevInfo;
import com.umeye.Wixmeye.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功  能：演示数据设备列表项
 */
public class DemoDeviceAdapter extends BaseAdapter {
	Context context;

	/**
	 * Values are soft references, so the garbage collector may clear a cached bitmap under memory
	 * pressure; a present key can still yield a reference whose get() returns null.
	 */
	Map<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();

	private List<TDemoDevInfo> devices;
	private LayoutInflater inflater;
	private DemoItemHolder holder = null;
	public Bitmap[] thumbnails;
	int selectedIndex;
	Drawable defaultImage;

	public DemoDeviceAdapter(Context context) {
		super();
		this.context = context;
		devices = new ArrayList<TDemoDevInfo>();
		// The device list is empty here, so thumbnails starts as a zero-length array rather than
		// null.
		thumbnails = new Bitmap[devices.size()];
		inflater = LayoutInflater.from(context);
		defaultImage = this.context.getResources()
				.getDrawable(R.drawable.default_img);
	}
	/**
	 * The index must be below thumbnails.length, which matches the device count only after
	 * setDevices has run. No redraw is requested, so the row shows the new bitmap the next time it
	 * is drawn.
	 */
	public synchronized void setThumbnailAt(int index, Bitmap bitmap) {
		if (thumbnails == null) {
			thumbnails = new Bitmap[devices.size()];
		}
		thumbnails[index] = bitmap;
	}
	public synchronized void cacheBitmap(String sKey, Bitmap bitmap) {
		if (bitmap != null) {
			SoftReference<Bitmap> bitmapRef = new SoftReference<Bitmap>(bitmap);
			bitmapCache.put(sKey, bitmapRef);
		}
	}
	/**
	 * cacheBitmap never stores null references, so null here means the key was never cached;
	 * callers must still check the reference's get().
	 */
	public synchronized SoftReference<Bitmap> getCachedBitmap(String sKey) {
		if (bitmapCache.containsKey(sKey)) {
			return bitmapCache.get(sKey);
		}
		return null;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public Bitmap[] getThumbnails() {
		return thumbnails;
	}

	public List<TDemoDevInfo> getDevices() {
		return devices;
	}

	/**
	 * Passing the current index returns early without a redraw; selectedIndex starts at 0.
	 */
	public void setSelectedIndex(int selectedIndex) {
		if (this.selectedIndex == selectedIndex) {
			return;
		}
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	/**
	 * Returns the boxed position, not the device; callers reach the device through
	 * getDevices().get(position).
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new DemoItemHolder();
			convertView = inflater
					.inflate(R.layout.layout_play_domo_item, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.show_name);
			holder.shareNameView = (TextView) convertView
					.findViewById(R.id.show_share_name);
			holder.thumbView = (ImageView) convertView
					.findViewById(R.id.item_img);
			convertView.setTag(holder);
		} else {
			holder = (DemoItemHolder) convertView.getTag();
		}
		final TDemoDevInfo device = devices.get(position);
		// Requires the thumbnail array to be at least as long as the device list; setDevices keeps
		// them equal, but setThumbnails may install an array of any length.
		if (thumbnails[position] != null) {
			holder.thumbView.setImageBitmap(thumbnails[position]);
		} else {
			holder.thumbView.setImageDrawable(defaultImage);
		}
		holder.nameView.setText(device.sDevName);
		holder.shareNameView.setText(device.sShareName);
		return convertView;
	}

	public void setThumbnails(Bitmap[] thumbnails) {
		this.thumbnails = thumbnails;
	}
	/**
	 * Bitmaps are kept by index, not by device. Old slots [a, null, b] with a new list of 2
	 * devices give [a, null]; with 5 devices they give [a, null, b, null, null]. Reordering the
	 * list therefore attaches thumbnails to different devices.
	 */
	public void setDevices(List<TDemoDevInfo> devices) {
		this.devices = devices;
		if (thumbnails == null) {
			thumbnails = new Bitmap[devices.size()];
		}
		Bitmap[] newBitmaps = new Bitmap[devices.size()];
		for (int i = 0; i < newBitmaps.length; i++) {
			// Stops copying once the old array is shorter than the new list, leaving the remaining
			// slots null.
			if (i == thumbnails.length) {
				break;
			}
			if (thumbnails[i] != null) {
				newBitmaps[i] = thumbnails[i];
			}
		}
		thumbnails = newBitmaps.clone();
		notifyDataSetChanged();
	}
	class DemoItemHolder {
		ImageView thumbView;
		TextView nameView;
		TextView shareNameView;
	}
}
