package com.lorvirio.adapter;

import com.umeye.Wixmeye.R;
import com.obrarix.entity.SingleSelectBean;

public class SingleSelectAdapter extends b.a.a.c.a.c_2<SingleSelectBean, b.a.a.c.a.e> {

    public SingleSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Binds only the bean text. The layout given to the constructor must contain R.id.textView.
     */
    @Override
    protected void d0(b.a.a.c.a.e viewHolder, SingleSelectBean item) {
        viewHolder.B0(R.id.textView,item.getText());
    }


}
