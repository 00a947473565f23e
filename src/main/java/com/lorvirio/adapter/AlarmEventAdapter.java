/*
 * Shows alarm messages in a list. Each row has the device name, the alarm type, the time, a
 * new-marker and, when there is one, a Glide-loaded thumbnail. Clicks on the thumbnail, the marker
 * or the play icon all go to EventClickListener. It marks the message as read in the
 * application-wide alarm list, saves that list to a file and rebinds the adapter to it. A
 * thumbnail click then opens the picture screen. A play click either plays a matching node in the
 * main activity or opens a live view built from the message.
 */
package com.lorvirio.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.Player.Source.TFileListNode;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.umeye.Wixmeye.R;
import com.obrarix.AcLive;
import com.obrarix.AcMain;
import com.obrarix.AppMain;
import com.obrarix.entity.MessageInfo;
import com.obrarix.entity.PlayNode;
import com.obrarix.ui.ShowAlarmPic;
import com.app.utils.AlarmListLoader;
import com.app.utils.AlarmListStore;

import java.util.ArrayList;
import java.util.List;

public class AlarmEventAdapter extends BaseAdapter {
	
	Activity activity;
	
	private LayoutInflater inflater;
	
	private AppMain appContext;
	
	/**
	 * Labels placed before the device name and the alarm message in every row, read from resources
	 * once in the constructor.
	 */
	String deviceNameLabel;
	String alarmTypeLabel;
	
	private String tag;
	
	private List<MessageInfo> messages = new ArrayList<MessageInfo>();
	
	public AlarmEventAdapter(Activity activity) {
		
		this.activity = activity;
		
		appContext = (AppMain)activity.getApplicationContext();
		
		inflater = LayoutInflater.from(activity);
		
		deviceNameLabel = activity.getString(R.string.modify_device_name);
		
		alarmTypeLabel = activity.getString(R.string.alarm_type);
		
	}
	
	public List<MessageInfo> getMessages() {
		return messages;
	}

	/**
	 * Keeps the given list by reference and redraws, so later changes to that list show on the
	 * next redraw.
	 */
	public void setMessages(List<MessageInfo> messages) {
		this.messages = messages;
		notifyDataSetChanged();
	}



	@Override
	public int getCount() {
		
		return messages.size();
	}
	
	

	/**
	 * Returns the position itself, not the message, so callers must index the message list
	 * themselves.
	 */
	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	class EventViewHolder {

		TextView nameText;
		ImageView playImage;
		 ImageView newImage;
		 FrameLayout layoutView;
		 TextView messageText;
		 TextView timeText;
		 ImageButton showPicButton;
	}
	
	/**
	 * Shared by all rows and reassigned at the start of every getView call, so it only holds the
	 * row being bound during that call.
	 */
	EventViewHolder holder = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			holder = new EventViewHolder();
			convertView = inflater.inflate(R.layout.layout_alarm_event_item, null);

			holder.layoutView = (FrameLayout) convertView.findViewById(R.id.layout_view);
			holder.nameText = (TextView) convertView.findViewById(R.id.show_name);
			holder.playImage = (ImageView) convertView.findViewById(R.id.item_play);
			holder.timeText = (TextView) convertView.findViewById(R.id.show_time);
			holder.newImage = (ImageView) convertView.findViewById(R.id.item_new);
			holder.messageText = (TextView) convertView.findViewById(R.id.tv_message);
			holder.showPicButton = (ImageButton) convertView
					.findViewById(R.id.btn_showpic);

			convertView.setTag(holder);

		} else {

			holder = (EventViewHolder) convertView.getTag();

		}

		MessageInfo itemInfo = messages.get(position);
		
		
		// The thumbnail button is hidden when there is no small image URL, so a recycled row does
		// not keep showing the previous message's image.
		if(!TextUtils.isEmpty(itemInfo.getAlarm_small_image()))
		{
			holder.showPicButton.setVisibility(View.VISIBLE);
			holder.showPicButton.setOnClickListener(new EventClickListener(position, itemInfo.getId(), false, true));
			
			RequestOptions imageOptions = new RequestOptions().placeholder(R.drawable.show_image).error(R.drawable.show_image);
			
			Glide.with(activity).load(itemInfo.getAlarm_small_image()).apply(imageOptions).into(holder.showPicButton);
		}else{
			holder.showPicButton.setVisibility(View.GONE);
		}
		
		// The new-marker gets a listener with both flags false, so tapping it only marks the
		// message read and saves the list.
		if(itemInfo.isNew())
		{
			holder.newImage.setVisibility(View.VISIBLE);
			holder.newImage.setOnClickListener(new EventClickListener(position, itemInfo.getId(), false, false));
		}else{
			holder.newImage.setVisibility(View.GONE);
		}
		
		holder.playImage.setOnClickListener(new EventClickListener(position, itemInfo.getId(), true, false));
		
		holder.nameText.setText(deviceNameLabel+itemInfo.getName());
		holder.messageText.setText(alarmTypeLabel+itemInfo.getMessage());
		holder.timeText.setText(itemInfo.getTime());

		return convertView;
	}
	
	/**
	 * The flags choose what a click does after marking read: showPic opens the picture screen,
	 * playMode starts playback, and both false only saves.
	 */
	class EventClickListener implements View.OnClickListener{
		
		boolean playMode;
		boolean showPic;
		
		int position;
	
		String id;
		
		public EventClickListener(int position, String id, boolean playMode, boolean showPic) {

			this.playMode = playMode;
			this.showPic = showPic;
			this.position = position;
			this.id = id;
		}

		@Override
		public void onClick(View arg0) {

			// Reads by position from the application's alarm list, not from the adapter's list,
			// and clears its new flag in place.
			MessageInfo itemInfo = appContext.getAlarmList().get(position);
			
			itemInfo.setNew(false);
			
			//保存
			AlarmListLoader.alarmListPath = "//data//data//" + activity.getPackageName() + "//AlarmList.xml";
			// Rebuilds the save path from the package name on every click and stores it in the
			// shared static field before the whole list is written.
			AlarmListStore.saveAlarms(AlarmListLoader.alarmListPath, appContext.getAlarmList());
			
			// After this the adapter's list is the application list itself, so the later
			// messages.get(position) reads the same entry that was just marked read.
			setMessages(appContext.getAlarmList());
			
			if(showPic)
			{
				Intent intent = new Intent(activity, ShowAlarmPic.class);
				String url = messages.get(position).getAlarm_small_image();
				
				// The picture screen only starts when the message has an image URL, passed as the
				// PicUrl extra.
				if(url != null)
				{
					intent.putExtra("PicUrl", url);
					activity.startActivity(intent);
				}
				
			}
			
			if(playMode)
			{
				// A main style of 0 means the hosting activity is cast to AcMain and plays in
				// place; any other style opens AcLive instead.
				int mode = 0;
				
				if(appContext.getMainStyle() == mode )
				{
					AcMain main = (AcMain)activity;
					
					List<PlayNode> list = appContext.getNodeList();
					String deviceId = messages.get(position).getId();
					
					// Linear search for the first node whose device id matches the message's id;
					// if none matches, nothing plays.
					for(int i = 0; i < list.size(); i++)
					{
						PlayNode node = list.get(i);
						if(deviceId.equals(node.node.sDevId))
						{
							main.playNode(node);
							break;
						}
					}
					
					
				}else{
					// Builds a minimal node carrying only the device id captured at bind time and
					// the message name, then passes it as the node extra.
					PlayNode node = new PlayNode();
					
					TFileListNode fileNode = new TFileListNode();
					fileNode.sDevId = id;
					fileNode.sNodeName = messages.get(position).getName();
					node.node = fileNode;
					
					Intent intent = new Intent(activity, AcLive.class);
					intent.putExtra("node", node);
					activity.startActivity(intent);
				}
			}
			
		}
		
		
	}

}
