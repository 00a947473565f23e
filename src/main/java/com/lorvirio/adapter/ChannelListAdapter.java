/*
 * Renders device and channel rows from a PlayNode list as a selectable tree, and keeps parent and
 * child select states consistent when a row's button is clicked. getView reuses row views through
 * ViewHolder and hands drawing to bindItem, which picks icons and button backgrounds from each
 * node's type, online flag and selectState. SelectClickListener changes selectState on the clicked
 * node, its parent or its children, reading both this adapter's nodes and the application's node
 * list, then writes the number of selected cameras into the title view. CheckedChangeListener
 * handles favorite and play check boxes, keeping favorites in shared preferences.
 */
package com.lorvirio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.Player.Source.TDevNodeInfor;
import com.umeye.Wixmeye.R;
import com.obrarix.AppMain;
import com.obrarix.entity.OnClickItemToAddListener;
import com.obrarix.entity.PlayNode;
import com.obrarix.fragment.FavoriteFragment;
import com.app.utils.AlarmHelper;

import java.util.ArrayList;
import java.util.List;

public class ChannelListAdapter extends BaseAdapter {

	private List<PlayNode> nodes;
	/**
	 * Shared holder, reassigned on every getView call to the current row's holder, so its contents
	 * are only meaningful right after getView sets it.
	 */
	private ViewHolder holder = new ViewHolder();
	private LayoutInflater inflater;
	private Context context;
	private Drawable equipmentOfflineIcon;
	private Drawable equipmentIcon;
    private Drawable channelIcon;
    private Drawable channelOfflineIcon;
    private Drawable channelOnlineIcon;
    /**
     * Title text captured when setTitleView runs; the selected count is appended to this, so it
     * must not already contain a count.
     */
    private String baseTitle;
	private TextView titleView;
	public TextView countView;
	public TextView subtitleView;
	public TextView emptyView;
	public static TDevNodeInfor nodeInfo;
	private SharedPreferences.Editor prefsEditor;
	AppMain app;
	/**
	 * Fixed at construction; when true no row shows a select button or gets a click listener.
	 */
	boolean hideSelect=false;
	boolean editMode=false;
	int selectedIndex;

	/**
	 * Icons are loaded once here so binding only swaps drawable references. The editor writes into
	 * the favorites preferences file named by FavoriteFragment, in private mode.
	 */
	@SuppressLint("HandlerLeak")
	public ChannelListAdapter(Context context,boolean hideSelect) {
		this.context = context;
		this.hideSelect=hideSelect;
		this.inflater = LayoutInflater.from(context);
		nodes = new ArrayList<PlayNode>();
		channelIcon=context.getResources().getDrawable(R.drawable.list_channel);
		equipmentOfflineIcon=context.getResources().getDrawable(R.drawable.list_equipment_dis);
		equipmentIcon=context.getResources().getDrawable(R.drawable.list_equipment);
		app=(AppMain) context.getApplicationContext();
		SharedPreferences pres = context
				.getSharedPreferences(
						FavoriteFragment.FAVORITE_PREFS_NAME,
						Context.MODE_PRIVATE);
		prefsEditor = pres.edit();


		Resources r = context.getResources();
		channelOnlineIcon = r
				.getDrawable(R.drawable.list_channel);
		channelOfflineIcon = r.getDrawable(R.drawable.list_channel_offline);

	}




	public TextView getTitleView() {
		return titleView;
	}

	public List<PlayNode> getNodes() {
		return nodes;
	}

	@Override
	public int getCount() {

		return nodes.size();
	}

	/**
	 * Returns null for every position, so callers must read nodes through getNodes rather than
	 * getItem.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	/**
	 * On a fresh row the child views are looked up once and kept in the tag; a recycled row gets
	 * them back from the tag. A new SelectClickListener is attached on every bind so the button
	 * acts on the node now shown, not the one the recycled view showed before.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlayNode node = nodes.get(position);
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.channel_list_item, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.show_name);
			holder.selectButton = (Button) convertView
					.findViewById(R.id.item_select);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.item_img);
			
			holder.secondImageView = (ImageView) convertView
					.findViewById(R.id.item_img1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
            
		}

		bindItem(convertView, node, holder.nameView, holder.imageView,
				holder.secondImageView, holder.selectButton, position);
		if(hideSelect)
		{
			holder.selectButton.setVisibility(View.GONE);
		}
		else
		{
		holder.selectButton.setOnClickListener(new SelectClickListener(node));
		}


		return convertView;
	}

	/**
	 * Must be called before any select click, because onClick writes into titleView and appends to
	 * baseTitle; with a title reading Channels, three selected cameras show Channels(3).
	 */
	public void setTitleView(TextView titleView) {
		this.titleView = titleView;
		baseTitle = titleView.getText().toString();
	}

	/**
	 * The list is kept as given, so later changes the caller makes to it show up on the next
	 * refresh.
	 */
	public void setNodes(List<PlayNode> nodes) {
		this.nodes = nodes;
		this.notifyDataSetChanged();
	}
	
	public void setAddListener(OnClickItemToAddListener listener)
	{
		this.addListener = listener;
	}
	 OnClickItemToAddListener addListener;

	/**
	 * For a DVR row, selectState 1 shows the radio-style drawable that onClick uses for some but
	 * not all children selected, 0 the empty checkbox and 2 the checked one; any other value
	 * leaves whatever background the recycled view had. A channel row shows checked only for 1,
	 * and hides the second image while keeping its space.
	 */
	void bindItem(View view, PlayNode node, TextView nameView,
			ImageView imageView, ImageView secondImageView,
			Button selectButton, final int position) {
		nameView.setText(node.getName() + "");
		if (node.IsDvr()) {
			secondImageView.setVisibility(View.VISIBLE);
			// The second image takes one of two backgrounds according to isExanble.
			if (node.isExanble) {
				secondImageView
						.setBackgroundResource(R.drawable.list_put_open);
			} else {
				secondImageView
						.setBackgroundResource(R.drawable.list_put_away);
			}
			
			if (node.selectState==1) {
				selectButton
						.setBackgroundResource(R.drawable.list_rabiobox_btn_sel);
			} else if (node.selectState == 0) {
				selectButton.setBackgroundResource(R.drawable.list_checkbox_btn);
			}
			else if (node.selectState == 2) {
				selectButton.setBackgroundResource(R.drawable.list_checkbox_btn_sel);
			}

			if (node.isOnline()) {
				imageView.setImageDrawable(equipmentIcon);
			} else {
				imageView.setImageDrawable(equipmentOfflineIcon);
			}

		} else {
			if (node.selectState == 1) {
				selectButton
						.setBackgroundResource(R.drawable.list_checkbox_btn_sel);
			} else  {
				selectButton.setBackgroundResource(R.drawable.list_checkbox_btn);
			} 
			secondImageView.setVisibility(View.INVISIBLE);
			if (node.isOnline()) {
				imageView.setImageDrawable(channelOnlineIcon);
			} else {
				imageView.setImageDrawable(channelOfflineIcon);
			}
		}
		
	}

	class ViewHolder {
		Button selectButton;
		ImageView imageView;
		ImageView secondImageView;
		TextView nameView;
	}

	/**
	 * Toggles the clicked node and rebalances its family: cameras move between 0 and 1, while a
	 * parent holds 0 when no child is selected, 1 when some are and 2 when all are.
	 */
	public class SelectClickListener implements View.OnClickListener {
		PlayNode node;

		public SelectClickListener(PlayNode node) {
			this.node = node;
		}
		
		@Override
		public void onClick(View view) {	
			List<PlayNode> temNodes=((AppMain) context
					.getApplicationContext()).getNodeList();			
			// The parent is looked up in this adapter's nodes, but siblings are read from the app
			// node list. A camera without a parent in nodes (one at the top) only toggles itself.
			PlayNode rootNode=AlarmHelper.getNodeById(node.getNode().dwParentNodeId,nodes);
			if (node.isCamera() && rootNode == null) {
				node.selectState = node.selectState == 0 ? 1 : 0;
			} else if (node.isCamera()) {
				// Example: a parent with three cameras, two already at 1; selecting the third sets
				// it to 1, the scan finds no sibling at 0, so the parent becomes 2. The scan reads
				// sibling states from the app list, after this node's own state has been set.
				if (node.selectState == 0) {

					node.selectState = 1;
					boolean isAll=true;
					for(int i=0;i<temNodes.size();i++)
					{						
						PlayNode n=temNodes.get(i);
                        if(n.getParentId().equals(rootNode.getNode().dwNodeId))
                        {
                        	    if(n.selectState ==0)
                        	    {
                        	    	isAll=false;
                        	    	break;
                        	    }
                        }
					}
					if(isAll)
					{
						rootNode.selectState=2;
					}
					else
					{
						rootNode.selectState=1;
					}

				} else {
					// On deselect the parent drops to 0 only when no sibling in the app list is
					// still at 1; otherwise it stays at 1.
					node.selectState = 0;

					boolean isNoAny=true;
					for(int i=0;i<temNodes.size();i++)
					{						
						PlayNode n=temNodes.get(i);
                        if(n.getParentId().equals(rootNode.getNode().dwNodeId))
                        {
                        	    if(n.selectState ==1)
                        	    {
                        	    	isNoAny=false;
                        	    }
                        }
					}
					if(isNoAny)
					{
						rootNode.selectState=0;
					}
					else
					{
						rootNode.selectState=1;
					}

				}
			} else {
				// A parent click is all or nothing: any state other than 2 selects every child in
				// the app list, and 2 clears them all.
				if (node.selectState != 2) {
					node.selectState = 2;
					for (int i = 0; i < temNodes.size(); i++) {
						PlayNode child = temNodes.get(i);
						if (child.getParentId().equals(node.getNode().dwNodeId)) {
							child.selectState= 1;
						}
					}

				} else {
					node.selectState = 0;
					for (int i = 0; i < temNodes.size(); i++) {
						PlayNode child = temNodes.get(i);
						if (child.getParentId().equals(node.getNode().dwNodeId)) {
							child.selectState= 0;
						}
					}
				}
			}

			// Only cameras at state 1 are counted, so parents at 1 or 2 never add to the number in
			// the title.
			int count=0;
			for(int j=0; j<temNodes.size();j++)
			{
				PlayNode n=temNodes.get(j);
				if(n.isCamera())
				{
					 if(n.selectState==1)
					 {
						 count++;
					 }
				}
			}
			if(count!=0)
			{
				titleView.setText(baseTitle + "(" + count + ")");
			}
			else
			{
				titleView.setText(baseTitle);
			}


			
			// Refreshes the whole list so the parent and siblings whose states changed are
			// redrawn, not just the clicked row.
			ChannelListAdapter.this.notifyDataSetChanged();
		}

	}

	/**
	 * Bound to a fixed row position, which indexes this adapter's nodes rather than the app list.
	 */
	public class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		int position;

		public CheckedChangeListener(int position) {
			this.position = position;
		}

		/**
		 * Children are matched by a parent node id equal to this node's id; the refresh here runs
		 * before onCheckedChanged sets the node's own flag.
		 */
		private void setChildrenSelected(PlayNode node, boolean checked,
				List<PlayNode> children) {
			for (int i = 0; i < children.size(); i++) {
				PlayNode child = children.get(i);
				if (child.node.dwParentNodeId.equals(node.node.dwNodeId)) {
					child.isSelectToPlay = checked;
				}

			}
			ChannelListAdapter.this.notifyDataSetChanged();
		}

		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			// The favorites box stores the device id as a key with an empty value; unchecking
			// removes that key, so the key's presence is what marks a favorite.
			if (button.getId() == R.id.ck_favorite) {
				if (isChecked) {
					nodes.get(position).isFavorite = true;
					prefsEditor
							.putString(nodes.get(position).getDeviceId(), "");
				} else {
					nodes.get(position).isFavorite = false;
					prefsEditor.remove(nodes.get(position).getDeviceId());
				}
				// commit writes synchronously, so the change is stored before the handler returns.
				prefsEditor.commit();
			} else {
				PlayNode node = nodes.get(position);

				if (node.IsDvr()) {
					List<PlayNode> children = app.getNodeList();

					setChildrenSelected(node, isChecked, children);

				}

				if (isChecked) {
					nodes.get(position).isSelectToPlay = true;
				} else {
					nodes.get(position).isSelectToPlay = false;
				}

			}
		}

	}

}
