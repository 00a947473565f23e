/*
 * Lists recorded video files found by a search, showing each file name with its start and end time
 * as strings built by formatDateTime. It also carries helpers that round to one decimal and turn a
 * byte count into a B, KB, MB or GB string.
 */
package com.lorvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Player.Source.TVideoFile;
import com.umeye.Wixmeye.R;

import java.math.BigDecimal;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

	private List<TVideoFile> files;
	private LayoutInflater inflater;

	public SearchResultAdapter(Context context,List<TVideoFile> files) {
		this.inflater = LayoutInflater.from(context);
		this.files = files;
	}


	/**
	 * Rounds half up to one decimal: 1.25 becomes 1.3 and 1.24 becomes 1.2. new BigDecimal(double)
	 * takes the exact binary value, so a double stored just under a halfway point rounds down.
	 */
	public double round(double num) {
		BigDecimal bd = new BigDecimal(num);
		BigDecimal bd1 = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
		return bd1.doubleValue();
	}

	/**
	 * Example: 1536 gives 1.5KB and 3145728 gives 3.0MB; a size under 1024 prints as a double such
	 * as 512.0B, and sizes of 1024 GB or more return an empty string. The last limit uses 1024.0
	 * so the product is computed in double, since 1024 to the fourth power overflows int.
	 */
	public String formatSize(double size) {
		if (size < 1024) {
			return size + "B";

		} else if (size < 1024 * 1024) {
			return round(size / 1024) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return round(size / 1024 / 1024) + "MB";
		} else if (size < 1024.0 * 1024 * 1024 * 1024) {
			return round(size / 1024 / 1024 / 1024) + "GB";
		}
		return "";
	}

	/**
	 * Every field but the year gets a leading zero below 10: month 3, day 7, hour 9, minute 5 and
	 * second 0 give -03-07 09:05:00 after the year.
	 */
	public String formatDateTime(int syear, int smonth, int sday, int shour,
			int sminute, int ssecond) {
		String os;
		String oMonth;
		String oDay;
		String oHour;
		String oMinute;
		String oSecond;
		if(smonth<10)
		{
			oMonth="0"+smonth;
		}
		else
		{
			oMonth=""+smonth;
		}

		if(sday<10)
		{
			oDay="0"+sday;
		}
		else
		{
			oDay=""+sday;
		}

		if(shour<10)
		{
			oHour="0"+shour;
		}
		else
		{
			oHour=""+shour;
		}

		if(sminute<10)
		{
			oMinute="0"+sminute;
		}
		else
		{
			oMinute=""+sminute;
		}
		if(ssecond<10)
		{
			oSecond="0"+ssecond;
		}
		else
		{
			oSecond=""+ssecond;
		}
		os=syear+"-"+oMonth+"-"+oDay+" "+oHour+":"+oMinute+":"+oSecond;

		return os;
	}


	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int item) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused.
		View view = inflater.inflate(R.layout.search_item, null);
		TVideoFile file = files.get(position);
		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		tvName.setText(file.FileName);
		TextView tvStart = (TextView) view.findViewById(R.id.tvStart);
		String sTime = this.formatDateTime(file.syear, file.smonth, file.sday,
				file.shour, file.sminute, file.ssecond);
		tvStart.setText(sTime);
		TextView tvEnd = (TextView) view.findViewById(R.id.tvEnd);
		String eTime = this.formatDateTime(file.eyear, file.emonth, file.eday,
				file.ehour, file.eminute, file.esecond);
		tvEnd.setText(eTime);
		return view;
	}



}
