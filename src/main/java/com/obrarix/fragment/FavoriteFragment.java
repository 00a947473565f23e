/*
 * Lists favorite devices. The keys stored in the "favorite" shared preferences are matched against
 * device ids from app.getNodeList(), and each time onCreateView runs, a background task flags the
 * matching nodes as favorites and hands the matches to the adapter. Tapping a row passes that node
 * to the item-to-add listener, and the menu button toggles the sliding menu; both are set from
 * outside and are skipped when null. The root view is inflated once and reused.
 */
package com.obrarix.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.slidingmenu.lib.SlidingMenu;
import com.umeye.Wixmeye.R;
import com.obrarix.AppMain;
import com.lorvirio.adapter.FavoriteAdapter;
import com.obrarix.entity.OnClickItemToAddListener;
import com.obrarix.entity.PlayNode;
import com.obrarix.ui.component.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @功 能： 我的收藏
 * 
 */
public class FavoriteFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Only the keys of this preference file are read, as device ids; their stored values are
	 * ignored.
	 */
	public static String FAVORITE_PREFS_NAME = "favorite";
	public AppMain app;

	private Activity activity;
	private View rootView;
	private ListView listView;
	/** 绑定设备列表 */
	private List<PlayNode> favorites;
	private FavoriteAdapter adapter;
	SharedPreferences favoritePrefs;
	/** 加载进度条 */
	private LoadingDialog loadingDialog;

	private OnClickItemToAddListener itemToAddListener;

	/** 侧滑栏视图 */
	private SlidingMenu slidingMenu;
	private Button menuButton;

	private void initView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.fragment_favorite,
				container, false);
		listView = (ListView) rootView.findViewById(R.id.lvLive);
		favorites = new ArrayList<PlayNode>();
		adapter = new FavoriteAdapter(activity, favorites);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		menuButton = (Button) rootView.findViewById(R.id.menu_btn);
		menuButton.setOnClickListener(FavoriteFragment.this);
	}
	public OnClickItemToAddListener getItemToAddListener() {
		return itemToAddListener;
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void setItemToAddListener(OnClickItemToAddListener itemToAddListener) {
		this.itemToAddListener = itemToAddListener;
	}

	public void setSlidingMenu(SlidingMenu slidingMenu) {
		this.slidingMenu = slidingMenu;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_btn:
			if (null != slidingMenu) {
				slidingMenu.toggle();
			}
			break;

		default:
			break;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = getActivity();
		// A mode of 0 equals Context.MODE_PRIVATE.
		favoritePrefs = activity.getSharedPreferences(
				FAVORITE_PREFS_NAME, 0);
		this.app = ((AppMain) activity.getApplication());
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null)
			initView(inflater, container);
		// Runs on every onCreateView, including when rootView is reused, so the favorites reload
		// whenever the fragment's view is recreated.
		new LoadFavoritesTask().execute();
		// 缓存的rootView需要判断是否已经被加过parent
		// 如果有parent需要从parent删除
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null)
			parent.removeView(rootView);
		return rootView;
	}

	class LoadFavoritesTask extends AsyncTask<Void, Void, List<PlayNode>> {
		@Override
		protected void onPreExecute() {
			// Each run creates a new dialog and replaces the field, closing the one an earlier
			// run still shows. Touching outside the dialog cancels it.
			if (loadingDialog != null) loadingDialog.dismiss();
			// setMessage takes a string resource id here.
			loadingDialog = new LoadingDialog(activity);
			loadingDialog.setMessage(R.string.loadingText);
			loadingDialog.setCanceledOnTouchOutside(true);
			loadingDialog.show();
			super.onPreExecute();
		}

		@Override
		protected List<PlayNode> doInBackground(Void... params) {
			// Reads the shared node list on a background thread and sets isFavorite on matched
			// nodes in place. Results follow the order of the preference keys, keys with no
			// matching node are dropped, and each key adds at most one node. For example, keys {B,
			// X} against nodes [A, B, C] give [B], with B flagged.
			List<PlayNode> nodes = app.getNodeList();
			List<PlayNode> NodeList = new ArrayList<PlayNode>();
			Object[] Array = favoritePrefs.getAll().keySet()
					.toArray();
			for (int i = 0; i < Array.length; i++) {
				for (int j = 0; j < nodes.size(); j++) {
					String sDevId = nodes.get(j).getDeviceId();
					if (Array[i].equals(sDevId)) {
						NodeList.add(nodes.get(j));
						nodes.get(j).isFavorite = true;
						break;
					}
				}

			}
			return NodeList;
		}

		@Override
		protected void onPostExecute(List<PlayNode> result) {
			// Runs on the UI thread and replaces favorites with the result, so onItemClick
			// positions index the same list the adapter shows.
			loadingDialog.dismiss();
			favorites = result;
			adapter.setItems(favorites);
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes favorites directly, since this list adds no header or footer.
		if(null != itemToAddListener){
			itemToAddListener.playItemNode(favorites.get(position));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
