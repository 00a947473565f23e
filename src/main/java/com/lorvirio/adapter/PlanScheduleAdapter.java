package com.lorvirio.adapter;

import com.umeye.Wixmeye.R;
import com.obrarix.entity.json.VideoPlanInfo;
import com.app.utils.DateUtils;

public class PlanScheduleAdapter extends b.a.a.c.a.c_2<VideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean, b.a.a.c.a.e> {

    public PlanScheduleAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void d0(b.a.a.c.a.e helper, VideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean item) {

        // The first value is j() plus one as text, so 0 shows "1". Each enable flag yields two
        // booleans, "not -1" and "equals 1": a flag of 1 gives true/true, 0 gives true/false, and
        // -1 gives false/false.
        helper.B0(R.id.tv_plan, "" + (helper.j() + 1))
                .B0(R.id.tv_time, DateUtils.formatDuration(item.getStart_time()) + "-" + DateUtils.formatDuration(item.getEnd_time()))
                .h0(R.id.cb_general, item.getEna_general() != -1)
                .h0(R.id.cb_alarm, item.getEna_inputalarm() != -1)
                .h0(R.id.cb_motion, item.getEna_motion() != -1)
                .h0(R.id.cb_analy, item.getEna_analyalarm() != -1)
                .g0(R.id.cb_general, item.getEna_general() == 1)
                .g0(R.id.cb_alarm, item.getEna_inputalarm() == 1)
                .g0(R.id.cb_motion, item.getEna_motion() == 1)
                .g0(R.id.cb_analy, item.getEna_analyalarm() == 1)
                .Q(R.id.cb_general)
                .Q(R.id.cb_alarm)
                .Q(R.id.cb_motion)
                .Q(R.id.cb_analy)
                .Q(R.id.ll_time)
        ;
    }
}
