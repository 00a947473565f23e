/*
 * Edits a list of alarm time ranges. Each row has start and end fields in HH:MM:SS form, plus add
 * and remove buttons. getView writes a range into its fields. A TimeTextWatcher on each field
 * parses edits back into the AlarmTimeInfo at the row's current position. The remove button always
 * keeps at least one range, and the add button, shown only on the last row, stops at five. The
 * list is held by reference, so edits, adds and removals all change the caller's list.
 */
package com.lorvirio.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.umeye.Wixmeye.R;
import com.obrarix.entity.AlarmTimeInfo;
import com.obrarix.entity.Show;
import com.obrarix.entity.Time;

import java.util.List;

public class AlarmTimeEditAdapter extends BaseAdapter {
	

	//时间分隔符
	private String separator = ":";
	
	/**
	 * Used for the toasts shown when parsing a typed time fails.
	 */
	Context context;
	
	private LayoutInflater inflater;
	
	private List<AlarmTimeInfo> times;
	
	public AlarmTimeEditAdapter(Context context, List<AlarmTimeInfo> times) {
		this.context = context;
		this.times = times;
		inflater = LayoutInflater.from(context);
	}
	
	public List<AlarmTimeInfo> getTimes() {
		return times;
	}
	
	/**
	 * Pads single-digit values with a leading zero, for example 7 gives "07" and 12 gives "12".
	 */
	public String twoDigits(int src)
	{
		if(src > 9)
		{
			return String.valueOf(src);
		}else{
			return "0"+src;
		}
	}

	public void setTimes(List<AlarmTimeInfo> times) {
		this.times = times;
		notifyDataSetChanged();
	}
	
	/**
	 * Builds the text with a literal colon, for example 9, 5, 0 gives "09:05:00". Setting it fires
	 * the row's watcher, which parses the same value back into the list.
	 */
	public void showTime(EditText editText, Time time)
	{
		String str = twoDigits(time.hour)+":"+twoDigits(time.minute)+":"+twoDigits(time.second);
		editText.setText(str);
	}



	@Override
	public int getCount() {
		return times.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class EditViewHolder
	{

		EditText startEdit;
		
		Button clearButton;
		
		Button addButton;
		
		EditText endEdit;

		/**
		 * Created once per inflated row and reused when the row is recycled; only their position
		 * changes on rebinding.
		 */
		TimeTextWatcher startWatcher, endWatcher;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		EditViewHolder holder = null;
		
		if(convertView == null)
		{
			holder = new EditViewHolder();
			
			convertView  = inflater.inflate(R.layout.layout_alarm_add_time_item, null);
			
			holder.startEdit = (EditText) convertView.findViewById(R.id.tv_start);
			holder.clearButton= (Button) convertView.findViewById(R.id.item_clear);
			holder.addButton = (Button) convertView.findViewById(R.id.item_add);
			holder.endEdit= (EditText) convertView.findViewById(R.id.tv_end);
			// The position given here is overwritten on every bind, so it only matters until the
			// first getView finishes.
			holder.startWatcher = new TimeTextWatcher(position, true, holder.startEdit);
			holder.endWatcher = new TimeTextWatcher(position, false, holder.endEdit);
			holder.startEdit.addTextChangedListener(holder.startWatcher);
			holder.endEdit.addTextChangedListener(holder.endWatcher);
			
			convertView.setTag(holder);
			
		}else{
			
			holder = (EditViewHolder) convertView.getTag();
			
		}
		
		AlarmTimeInfo info = times.get(position);
		
		// A row keeps its two watchers; they follow the position it shows before its text is set.
		holder.startWatcher.position = position;
		holder.endWatcher.position = position;

		showTime(holder.startEdit, info.getStartTime());
		
		showTime(holder.endEdit, info.getEndTime());
		
		// The add listener is set on every row, but the visibility check below hides the button
		// everywhere except the last row.
		holder.addButton.setOnClickListener(new AddClickListener());
		
		holder.clearButton.setOnClickListener(new RemoveClickListener(position));
		
		// With three ranges, only the row at position 2 shows the add button.
		if(position == (times.size() - 1))
		{
			holder.addButton.setVisibility(View.VISIBLE);
			holder.addButton.setOnClickListener(new AddClickListener());
		}else{
			holder.addButton.setVisibility(View.GONE);
		}
		
		return convertView;
		
	}
	
	class RemoveClickListener implements View.OnClickListener
	{
		
		int position;

		public RemoveClickListener(int position)
		{
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			
			// Ignores removal when one range is left, so the buttons never empty the list.
			if(times.size() == 1)
			{
				return ;
			}
			
			// Uses the position captured at bind time; notifyDataSetChanged rebinds the rows so
			// later listeners get the shifted positions.
			times.remove(position);
			
			notifyDataSetChanged();
			
		}
		
	}
	
	class AddClickListener implements View.OnClickListener
	{
		
		public AddClickListener()
		{
			
		}

		@Override
		public void onClick(View arg0) {
			
			// Caps the list at five ranges; each new range comes from createMorningTimeInfo.
			if(times.size() == 5)
			{
				return ;
			}
			
			times.add(AlarmTimeInfo.createMorningTimeInfo());
			
			notifyDataSetChanged();
			
		}
		
	}

	
	class TimeTextWatcher implements TextWatcher
	{
		
		String lastText;
		
		int position;
		
		boolean isStart;
		
		EditText editText;
		
		public TimeTextWatcher(int position, boolean isStart, EditText editText)
		{
			this.position = position;
			this.isStart = isStart;
			this.editText = editText;
		}
		
		/**
		 * Fields are applied in the order hour, minute, second. Parsing stops at the first empty
		 * field, field longer than two characters, or out-of-range value (hour 24 or more, minute
		 * or second 60 or more), and earlier fields stay written. A non-numeric field makes
		 * Byte.parseByte throw NumberFormatException, which afterTextChanged catches.
		 */
		AlarmTimeInfo parseTimeInto(String []tmps, AlarmTimeInfo timeInfo, boolean isStart)
		{
			for(int i = 0; i < tmps.length; i++)
			{
				
				if(TextUtils.isEmpty(tmps[i]))
				{
					return timeInfo;
				}
				
				if(tmps[i].length() > 2)
				{
					return timeInfo;
				}
				
				// isStart picks whether startTime or endTime is written, with the same checks on
				// each side. For a start field, "08:75:00" writes hour 8, then 75 fails the minute
				// check, so a toast shows and the minute and second keep their old values.
				if(isStart)
				{
					if(i == 0)
					{
						if(Byte.parseByte(tmps[0]) >= 24)
						{
							Show.toast(context, "时间格式有误！");
							return timeInfo;
						}else{
							timeInfo.startTime.hour = Byte.parseByte(tmps[0]);
						}
					}else if(i == 1)
					{
						if(Byte.parseByte(tmps[1]) >= 60)
						{
							Show.toast(context, "时间格式有误");
							return timeInfo;
						}else{
							timeInfo.startTime.minute = Byte.parseByte(tmps[1]);
						}
					}else{
						if(Byte.parseByte(tmps[2]) >= 60)
						{
							Show.toast(context, "时间格式有误");
							return timeInfo;
						}else{
							timeInfo.startTime.second = Byte.parseByte(tmps[2]);
						}
					}
				}else{
					if(i == 0)
					{
						if(Byte.parseByte(tmps[0]) >= 24)
						{
							Show.toast(context, "时间格式有误！");
							return timeInfo;
						}else{
							timeInfo.endTime.hour = Byte.parseByte(tmps[0]);
						}
					}else if(i == 1)
					{
						if(Byte.parseByte(tmps[1]) >= 60)
						{
							Show.toast(context, "时间格式有误！");
							return timeInfo;
						}else{
							timeInfo.endTime.minute = Byte.parseByte(tmps[1]);
						}
					}else{
						if(Byte.parseByte(tmps[2]) >= 60)
						{
							Show.toast(context, "时间格式有误！");
							return timeInfo;
						}else{
							timeInfo.endTime.second = Byte.parseByte(tmps[2]);
						}
					}
				}
			}
			
			return timeInfo;
		}
		

		@Override
		public void afterTextChanged(Editable editable) {
			
			// Clearing a field is ignored, so the stored time keeps its last parsed value.
			if(TextUtils.isEmpty(editable))
			{
				return ;
			}
			
			String startText = editable.toString();
			
			String [] tmps = startText.split(separator);
			
			if(tmps == null)
			{
				return ;
			}
			
			// Only exactly three fields are parsed. "08:30" is ignored, and so is "08:30:",
			// because split drops the trailing empty string and leaves two fields.
			if(tmps.length == 3)
			{
				AlarmTimeInfo timeInfo = times.get(position);
				
				// If a field is not a number, timeInfo is still the list's own object, with any
				// fields before the bad one already written.
				try {
					timeInfo = parseTimeInto(tmps, timeInfo, isStart);
				} catch (NumberFormatException e) {
					Show.toast(context, "时间格式有误！");
				}
				
				// parseTimeInto changes the entry in place and returns the same object, so this
				// stores the same entry back at its position.
				times.set(position, timeInfo);
				
			}else{
				return ;
			}
			
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}
		
	}

}
