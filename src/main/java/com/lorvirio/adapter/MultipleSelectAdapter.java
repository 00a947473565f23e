package com.lorvirio.adapter;

import com.umeye.Wixmeye.R;
import com.obrarix.entity.MultipleSelectBean;

public class MultipleSelectAdapter extends b.a.a.c.a.c_2<MultipleSelectBean, b.a.a.c.a.e> {

    public MultipleSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void d0(b.a.a.c.a.e helper, MultipleSelectBean item) {
        // Each item gives its text for R.id.textView and its isCheck flag for R.id.checkBox.
        helper
                .B0(R.id.textView, item.getText())
                .Q(R.id.checkBox)
                .g0(R.id.checkBox, item.isCheck());
    }
}
