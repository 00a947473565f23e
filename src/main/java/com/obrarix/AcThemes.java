package com.obrarix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.umeye.Wixmeye.R;
import com.app.utils.PrefsUtil;

/**
 * Chooses the main screen's style: the sliding menu (0) or tabs (1). The start hands the choice
 * to AppMain; it shows the next time the main screen opens.
 */
public class AcThemes extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_themes);
		RadioGroup styles = (RadioGroup) findViewById(R.id.radio);
		styles.check(PrefsUtil.getInt(this, "theme", 0) == 1 ? R.id.rb_tabs : R.id.rb_menu);
		styles.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int theme = checkedId == R.id.rb_tabs ? 1 : 0;
				PrefsUtil.putInt(AcThemes.this, "theme", theme);
				((AppMain) getApplicationContext()).setMainStyle(theme);
			}
		});
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
