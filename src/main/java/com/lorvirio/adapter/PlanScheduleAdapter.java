/*
 * Binds one schedule entry per row of a quick adapter. Each row shows the row number, a start–end
 * time range formatted from the entry's start and end times, and four checkboxes for the general,
 * input-alarm, motion and analysis flags. Clicks on the checkboxes and on the time area are
 * registered as child clicks, so the hosting screen handles edits through the adapter's
 * child-click listener.
 */
package com.lorvirio.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.umeye.Wixmeye.R;
import com.obrarix.entity.json.VideoPlanInfo;
import com.app.utils.DateUtils;

public class PlanScheduleAdapter extends BaseQuickAdapter<VideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean, BaseViewHolder> {

    /**
     * The layout must contain tv_plan, tv_time, cb_general, cb_alarm, cb_motion, cb_analy and
     * ll_time, because convert looks up each of these ids.
     */
    public PlanScheduleAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean item) {

        // The first value is the row position plus one as text, so 0 shows "1". Each enable flag yields two
        // booleans, "not -1" and "equals 1": a flag of 1 gives true/true, 0 gives true/false, and
        // -1 gives false/false.
        helper.setText(R.id.tv_plan, "" + (helper.getLayoutPosition() + 1))
                .setText(R.id.tv_time, DateUtils.formatDuration(item.getStart_time()) + "-" + DateUtils.formatDuration(item.getEnd_time()))
                .setEnabled(R.id.cb_general, item.getEna_general() != -1)
                .setEnabled(R.id.cb_alarm, item.getEna_inputalarm() != -1)
                .setEnabled(R.id.cb_motion, item.getEna_motion() != -1)
                .setEnabled(R.id.cb_analy, item.getEna_analyalarm() != -1)
                .setChecked(R.id.cb_general, item.getEna_general() == 1)
                .setChecked(R.id.cb_alarm, item.getEna_inputalarm() == 1)
                .setChecked(R.id.cb_motion, item.getEna_motion() == 1)
                .setChecked(R.id.cb_analy, item.getEna_analyalarm() == 1)
                .addOnClickListener(R.id.cb_general)
                .addOnClickListener(R.id.cb_alarm)
                .addOnClickListener(R.id.cb_motion)
                .addOnClickListener(R.id.cb_analy)
                .addOnClickListener(R.id.ll_time)
        ;
    }
}
