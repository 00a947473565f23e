/*
 * Lists alarm messages with title, HTML-rendered text, time and a marker for unread ones. Marking
 * as read goes through the application's alarm list by position, so the adapter's messages are
 * expected to line up with that list entry for entry; the marker's click also reloads the adapter
 * from that list.
 */
package com.lorvirio.adapter;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeye.Wixmeye.R;
import com.obrarix.AppMain;
import com.obrarix.entity.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

	Context context;
	private LayoutInflater inflater;
	private AppMain app;



	public MessageAdapter(Context context) {
		this.context = context;
		this.app = (AppMain) context.getApplicationContext();
		inflater = LayoutInflater.from(context);

	}

	/**
	 * Starts as an empty list so getCount works before setMessages is called.
	 */
	private ArrayList<MessageInfo> messages = new ArrayList<MessageInfo>();

	public List<MessageInfo> getMessages() {
		return messages;
	}

	public void setMessages(ArrayList<MessageInfo> messages) {
		this.messages = messages;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return messages.size();
	}

	@Override
	public Object getItem(int item) {
		return item;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_system_event_item,
					null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.show_title);
			holder.messageView = (TextView) convertView
					.findViewById(R.id.show_txt);
			holder.newView = (ImageView) convertView.findViewById(R.id.item_new);
			holder.timeView = (TextView) convertView.findViewById(R.id.show_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageInfo message = messages.get(position);

		// The marker's listener is only set while the message is new; once the marker is GONE, a
		// leftover listener on a recycled view cannot receive clicks.
		if(message.isNew())
		{
			holder.newView.setVisibility(View.VISIBLE);
			holder.newView.setOnClickListener(new ReadClickListener(position,message.getAlarmId()));
		} else {
			holder.newView.setVisibility(View.GONE);
		}
		holder.titleView.setText(message.getTitle());	
		
		// The text is parsed as HTML, and the movement method set below lets links inside it be
		// followed by tapping.
		holder.messageView.setText(Html.fromHtml(message.getMessage()));

		// Clicking the text marks the alarm read in the app list but does not refresh, so the
		// marker stays visible until the list is next rebound.
		holder.messageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				app.getAlarmList().get(position).setNew(false);
			}
		});


		holder.messageView.setMovementMethod(LinkMovementMethod.getInstance());
		holder.timeView.setText(message.getTime());

		return convertView;
	}

	/**
	 * Marks the alarm at its position read, then hands the app's alarm list to setMessages, which
	 * replaces this adapter's list and redraws without the marker.
	 */
	class ReadClickListener implements View.OnClickListener{
         int position;
         String alarmId;
         public ReadClickListener(int position,String alarmId)
         {
        	 this.position = position;
        	 this.alarmId= alarmId;
         }
		@Override
		public void onClick(View view) {
	            app.getAlarmList().get(position).setNew(false);
	            MessageAdapter.this.setMessages(app.getAlarmList());
		}
		
	}
	
	class ViewHolder {
		TextView titleView;
		TextView messageView;
		ImageView newView;
		TextView timeView;
		
	}

}
