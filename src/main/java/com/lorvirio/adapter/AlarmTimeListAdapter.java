/*
 * Shows alarm schedules, one row per schedule, with the schedule's time ranges on one line and its
 * weekdays on another. formatTimeRanges and formatWeeks build that text, and getView binds it
 * together with a delete button. The list is held by reference, so a delete removes the entry from
 * the caller's list.
 */
package com.lorvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeye.Wixmeye.R;
import com.obrarix.entity.AlarmTimeInfo;
import com.obrarix.entity.AlarmTimeListInfo;
import com.obrarix.entity.Time;

import java.util.List;

public class AlarmTimeListAdapter extends BaseAdapter {
	//时间分隔符
	private String separator = ":";
	
	private LayoutInflater inflater;
	
	Context context;
	
	private List<AlarmTimeListInfo> times;
	
	public AlarmTimeListAdapter(Context context, List<AlarmTimeListInfo> times) {
		this.context = context;
		this.times = times;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Writes each range as HH:MM~HH:MM followed by two spaces, dropping seconds. For example,
	 * 8:00:00 to 17:30:00 gives "08:00~17:30  ", and an empty range list gives an empty string.
	 */
	public String formatTimeRanges(AlarmTimeListInfo timeRangeInfo)
	{
		StringBuilder builder = new StringBuilder();
		
		for(int i = 0; i < timeRangeInfo.timeList.size(); i++)
		{
			AlarmTimeInfo alarmTimeInfo = timeRangeInfo.timeList.get(i);
			
			Time startTime = alarmTimeInfo.startTime;
			Time endTime = alarmTimeInfo.endTime;
			
			builder.append(twoDigits(startTime.hour)+separator+twoDigits(startTime.minute)+"~"+twoDigits(endTime.hour)+separator+twoDigits(endTime.minute)+"  ");
		}
		
		return builder.toString();
		
	}
	
	/**
	 * Each nonzero entry adds a day label, with index 0 giving week_1 through index 6 giving
	 * week_7; indices past 6 add nothing. For example, {1,0,1,0,0,0,0} gives the week_1 and week_3
	 * labels.
	 */
	public String formatWeeks(AlarmTimeListInfo timeRangeInfo)
	{
		boolean isEveryDay = true;
		
		StringBuilder builder = new StringBuilder();
		
		for(int i = 0; i < timeRangeInfo.weeks.length; i++)
		{
			if(timeRangeInfo.weeks[i] == 0)
			{
				isEveryDay = false;
				continue;
			}
			
			switch(i)
			{
				case 0:builder.append(context.getString(R.string.week_1)+"  ");break;
				case 1:builder.append(context.getString(R.string.week_2)+"  ");break;
				case 2:builder.append(context.getString(R.string.week_3)+"  ");break;
				case 3:builder.append(context.getString(R.string.week_4)+"  ");break;
				case 4:builder.append(context.getString(R.string.week_5)+"  ");break;
				case 5:builder.append(context.getString(R.string.week_6)+"  ");break;
				case 6:builder.append(context.getString(R.string.week_7)+"  ");break;
				default:break;
			}
			
		}
		
		// Set only when no entry is 0, which includes an empty weeks array; the day labels are
		// then replaced by the single everyday label.
		if(isEveryDay)
		{
			builder.delete(0, builder.length());
			builder.append(context.getString(R.string.week_everyday));
		}
		
		return builder.toString();
		
	}
	
	public String twoDigits(int src)
	{
		if(src > 9)
		{
			return String.valueOf(src);
		}else{
			return "0"+src;
		}
	}
	
	public List<AlarmTimeListInfo> getTimes() {
		return times;
	}

	public void setTimes(List<AlarmTimeListInfo> times) {
		this.times = times;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		
		return times.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	class TimeViewHolder
	{

		TextView timeText;
		
		ImageButton clearButton;
		
		 TextView weeksText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		TimeViewHolder holder = null ;

		if(convertView == null)
		{
			
			holder = new TimeViewHolder();
			
			convertView = inflater.inflate(R.layout.layout_alarm_show_time_item, null);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.clearButton = (ImageButton) convertView.findViewById(R.id.item_clear);
			holder.weeksText= (TextView) convertView.findViewById(R.id.tv_weeks);
			
			convertView.setTag(holder);
			
		}else{
			holder = (TimeViewHolder) convertView.getTag();
		}
		
		// Rebuilt on every bind so a recycled row deletes by the position it currently shows.
		holder.clearButton.setOnClickListener(new DeleteClickListener(position));
		
		AlarmTimeListInfo info = times.get(position);
		
		holder.timeText.setText(formatTimeRanges(info));
		holder.weeksText.setText(formatWeeks(info));
		
		return convertView;
	}
	
	class DeleteClickListener implements View.OnClickListener
	{
		
		int position;

		public DeleteClickListener(int position)
		{
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			
			// Unlike the edit adapter's remove, there is no minimum here, so this can leave the
			// list empty.
			times.remove(position);
			
			notifyDataSetChanged();
			
		}
		
	}

}
