/*
 * refreshList shows a progress dialog and runs loadFiles on a LoadThread. loadFiles rebuilds
 * mediaList and posts MSG_LIST_LOADED or MSG_SD_ERROR to MediaHandler on the UI thread. On a load,
 * MediaHandler binds a new MediaGridAdapter to the grid and starts ThumbnailTask, which fills each
 * item's bmp in the background and redraws after every item. The delete button copies the
 * adapter's selection flags into mediaList, then DeleteTask removes those files and reloads.
 * mediaList and needsLoad are public and static, so they outlive this instance.
 */
package com.obrarix.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.slidingmenu.lib.SlidingMenu;
import com.umeye.Wixmeye.R;
import com.obrarix.AcImageViewer;
import com.obrarix.AcVideoPlayback;
import com.obrarix.AcVideoPlayback2;
import com.obrarix.AppMain;
import com.lorvirio.adapter.MediaGridAdapter;
import com.obrarix.entity.Config;
import com.obrarix.entity.MediaListItem;
import com.obrarix.ui.component.LoadingDialog;
import com.app.utils.DeviceUtils;
import com.app.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of captured images and videos from Config.UserImageDir and Config.UserVideoDir. Thumbnails
 * are filled in after the grid appears, and selected items can be deleted.
 */
public class ImageListFragment extends Fragment{
	private MediaGridAdapter adapter=null;
	private GridView gridView;
	private ProgressDialog progressDialog=null;
	/**
	 * Each loadFiles call replaces it with a new list, and grid positions index into it. The
	 * position is the only value passed to AcImageViewer.
	 */
	public static List<MediaListItem> mediaList;
	
	LoadingDialog loadingDialog;
	private Button backButton;
	private Button menuButton;
	private FragmentActivity activity;
	private Handler handler;
	private AppMain app;
	private final int MSG_LIST_LOADED = 8888;
	private final int MSG_SD_ERROR = 8889;
	private View rootView;
	private SlidingMenu slidingMenu;
	private boolean selectMode = false;
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * The dialog is built once and reused. It cannot be cancelled, so it stays up until
	 * MediaHandler dismisses it on either message.
	 */
	void refreshList(){
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setCancelable(false);
			progressDialog.setTitle(getString(R.string.loading_list));
			progressDialog.setMessage(getString(R.string.wait_list));
		}
		progressDialog.show();
		new LoadThread().start();
	}
	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}
	
	public void setSlidingMenu(SlidingMenu slidingMenu) {
		this.slidingMenu = slidingMenu;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = getActivity();
		app = (AppMain) activity.getApplicationContext();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			initView(inflater, container);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// needsLoad is static, so only the first view creation of any instance loads the list.
		// Later calls keep the existing grid until the flag is set back to true.
		if (needsLoad) {
			refreshList();
			needsLoad = false;
		}
		return rootView;
	}

	protected void initView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.ac_image_list, container, false);
		
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		screenHeight = metric.heightPixels;
		
		// The handler is created on the UI thread, so messages from LoadThread are handled there.
		// refreshList must not run before initView, or loadFiles would find handler null.
		handler = new MediaHandler();
		
		backButton = (Button) rootView.findViewById(R.id.back_btn);
		backButton.setBackgroundResource(R.drawable.playview_menu);
		backButton.setOnClickListener(new ButtonClickListener());
		
		menuButton = (Button) rootView.findViewById(R.id.menu_btn1);
		menuButton.setOnClickListener(new ButtonClickListener());
	}
	
	public static boolean needsLoad = true;
	
	public void addItem(Bitmap bmp,String fileName,String description,boolean isVideo) {
		MediaListItem item = new MediaListItem();
		item.bmp = bmp;
		item.fileName = fileName;
		item.description = description;
		item.isVideo = isVideo;
		mediaList.add(item);
	}
	
	/**
	 * Linear search that matches the full path case-insensitively and returns null when nothing
	 * matches.
	 */
	public MediaListItem findItem(String fileName) {
		for (int i = 0; i < mediaList.size(); i++) {
			MediaListItem item = mediaList.get(i);
			if (item.fileName.equalsIgnoreCase(fileName)) {
				return item;
			}
		}
		return null;
	}
	
	/**
	 * Runs from LoadThread, and also on the UI thread from DeleteTask.onPostExecute. Videos are
	 * listed only when the image-directory check passes.
	 */
	public void loadFiles() {
		mediaList = new ArrayList<MediaListItem>();
		if (FileUtil.checkDir(Config.UserImageDir)) {
			List<String> list=FileUtil.listFiles(Config.UserImageDir);
			list.addAll(FileUtil.listFiles(Config.UserVideoDir));
			for (int i = 0; i < list.size(); i++) {
				String fileName = list.get(i);
				// An item counts as a video when its path contains "mp4" anywhere, and its
				// description is the name after the last slash; for example, /a/b/x.mp4 gives
				// x.mp4.
				addItem(null, fileName, fileName.substring(fileName.lastIndexOf("/")+1), fileName.contains("mp4") ? true : false);
			}
			Message msg = Message.obtain();
			msg.what = MSG_LIST_LOADED;
			handler.sendMessage(msg);
		}else {
			handler.sendEmptyMessage(MSG_SD_ERROR);
		}
	}
	
	public void openImage(String name){
		System.out.println("文件名："+name);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(name)), "image/*");  
		startActivity(intent); 
	}
	//播放视频  
	public void openVideo(String name){
		// Paths containing "_new" open AcVideoPlayback2 and all others open AcVideoPlayback. Both
		// get the path as the "fileName" extra.
		if (name.contains("_new")) {
			Intent intent = new Intent(activity, AcVideoPlayback2.class);
			intent.putExtra("fileName", name);
			System.out.println("发过去的的：：~~~！~"+name);
			startActivity(intent);
		}else {
			Intent intent = new Intent(activity, AcVideoPlayback.class);
			intent.putExtra("fileName", name);
			System.out.println("发过去的的：：~~~！~"+name);
			startActivity(intent);
		}
	}
	
	/**
	 * p indexes mediaList. The method returns File.delete's result, which is false for a missing
	 * file or one that cannot be removed.
	 */
	public boolean deleteFile(int p) {
		System.out.println("调用了删除方法没有方法~~~~~~~~~~~~~");
		return new File(mediaList.get(p).fileName).delete();
	}

	class MediaHandler extends Handler {

		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case MSG_LIST_LOADED:
				// Each load builds a new adapter using the screen size captured in initView, and
				// the current selectMode is applied again.
				adapter = new MediaGridAdapter(activity, mediaList, screenWidth, screenHeight);
				if (mediaList.size() == 0) {
					Toast.makeText(activity, R.string.none_files, Toast.LENGTH_SHORT).show();
				}
				gridView = (GridView) rootView.findViewById(R.id.menu_gridView);
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(new ItemClickListener());
				adapter.setDeleteMode(selectMode);
				progressDialog.dismiss();
				// Thumbnails start only after the adapter exists, because onProgressUpdate calls
				// adapter.notifyDataSetChanged.
				ThumbnailTask mThumbnailTask = new ThumbnailTask();
				mThumbnailTask.execute();
				break;

			case MSG_SD_ERROR:
				Toast.makeText(activity, "无法创建访问SD卡内容", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		}
	}

	class LoadThread extends Thread {
		@Override
		public void run() {
			loadFiles();
		}
	}
	
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (!mediaList.get(position).isVideo) {
				Intent intent = new Intent(activity, AcImageViewer.class);
				intent.putExtra("position", position);
				startActivity(intent);
			} else {
				openVideo(mediaList.get(position).getFileName());
			}
		}
	}

	public class ThumbnailTask extends AsyncTask<Void, Void, Void> {
		Bitmap placeholderBitmap;
		@Override
		protected Void doInBackground(Void... params) {
			for (int i = 0; i < mediaList.size(); i++) {
				MediaListItem item = mediaList.get(i);
				if (item.isVideo) {
					File file = new File(item.fileName);
					if (file.exists()) {
						Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(item.fileName, 3);
						// A video with no thumbnail gets the record drawable, decoded once and
						// shared by every such item. A video whose file is missing keeps bmp null.
						if (bitmap == null) {
							if (placeholderBitmap == null) {
								placeholderBitmap = BitmapFactory.decodeResource(activity.getResources(),
										R.drawable.main_category_record);
							}
							item.bmp = placeholderBitmap;
						} else {
							item.bmp = bitmap;
						}
					}
				} else {
					item.bmp = DeviceUtils.decodeBitmap(item.fileName);
				}
				// Publishing after each item lets thumbnails appear one by one instead of all at
				// the end.
				publishProgress();
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			adapter.notifyDataSetChanged();
		}

	}
	
	public class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu_btn:	//菜单按钮
				if(slidingMenu != null){
					slidingMenu.toggle();
				}
				break;
			case R.id.menu_btn1:
				boolean selected = false;
				// The adapter's selection flags are copied onto mediaList by index, so
				// adapter.selected must not be longer than mediaList. With no grid loaded nothing
				// is selected.
				for (int i = 0; adapter != null && i < adapter.selected.length; i++) {
					Object aIsSelected = i + "isSelected:" + adapter.selected[i];
					mediaList.get(i).isSelected = adapter.selected[i];
					if (adapter.selected[i]) {
						selected = true;
					}
				}
				// Without any selected item, the tip toast is shown and nothing is deleted.
				if (selected ) {
					DeleteTask task = new DeleteTask();
					task.execute();
				}else {
					Toast.makeText(activity, R.string.tips_select, Toast.LENGTH_SHORT).show();
				}
			break;
			case R.id.back_btn:
				if(slidingMenu != null){
					slidingMenu.toggle();
				}
				break;
			}
		}

	}
	
	public class DeleteTask extends AsyncTask<Void, Void, Boolean>{
		
		@Override
		protected Boolean doInBackground(Void... params) {
			// Files are removed by index while the list is unchanged; the grid's list is cleared
			// on the UI thread afterwards. False when a selected file could not be deleted.
			boolean deleted = true;
			for (int i = 0; i < mediaList.size(); i++) {
				if (mediaList.get(i).isSelected && !deleteFile(i)) {
					deleted = false;
				}
			}
			return deleted;
		}
		
		@Override
		protected void onPreExecute() {
			// The dialog is created on first use and reused by later deletions.
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(activity);
			}
			loadingDialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			loadingDialog.dismiss();
			Toast.makeText(activity, activity.getString(result ? R.string.delete_success : R.string.delete_failed), Toast.LENGTH_SHORT).show();
			// Clearing the list and redrawing before loadFiles empties the old grid. loadFiles
			// then assigns a new mediaList and posts MSG_LIST_LOADED, so a fresh adapter and
			// thumbnails replace the old ones.
			mediaList.clear();
			adapter.notifyDataSetChanged();
			loadFiles();
			super.onPostExecute(result);
		}

	}

}
