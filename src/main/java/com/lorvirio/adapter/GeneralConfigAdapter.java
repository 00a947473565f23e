/*
 * Builds rows from the ac_dev_general_config layout, one per string in items, and wires a date
 * format spinner in each. A touch on the spinner sets a static touched flag. The selection
 * callback returns early unless that flag is set, then clears it, so only selections that follow a
 * touch get past the check. Because the flag is static, every row and every instance share it.
 */
package com.lorvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.DigitalClock;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.umeye.Wixmeye.R;
import com.obrarix.ui.component.LoadingDialog;

import java.util.List;

public class GeneralConfigAdapter extends BaseAdapter{

	private Context context;
	private List<String> items;

	public GeneralConfigAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (convertView==null) {
		 convertView = inflater.inflate(R.layout.ac_dev_general_config, null);
		}
		// A new holder on each call, never stored as the view's tag, so the views are looked up
		// again on every bind.
		GeneralConfigHolder holder = new GeneralConfigHolder();
		holder.dateFormatSpinner = (Spinner) convertView.findViewById(R.id.sp_date_format);
		holder.dateFormatSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touched = true;
				// Returning false leaves the touch to the spinner, so it still opens its list.
				return false;
			}
		});
		holder.dateFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// A Spinner reports a selection by itself when first laid out or set from code;
				// without a touch before it, the callback stops here.
				if (!touched)
					return;
				touched = false;
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		
		
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private static boolean touched;
	
	static class GeneralConfigHolder {
		public LoadingDialog progressDialog;
		private Spinner dateFormatSpinner;
		private Spinner timeFormatSpinner;
		private Spinner thirdSpinner;
		private Spinner fourthSpinner;
		private Spinner fifthSpinner;
		private CheckBox checkBox;
		private Button actionButton;
		private DigitalClock digitalClock;
		private EditText editText;
		private DatePicker datePicker;
		private TimePicker timePicker;
		private Spinner sixthSpinner;
	}

}
