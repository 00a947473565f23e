package com.lorvirio.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.umeye.Wixmeye.R;
import com.obrarix.entity.MultipleSelectBean;

public class MultipleSelectAdapter extends BaseQuickAdapter<MultipleSelectBean, BaseViewHolder> {

    public MultipleSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultipleSelectBean item) {
        // Each item gives its text for R.id.textView and its isCheck flag for R.id.checkBox.
        helper
                .setText(R.id.textView, item.getText())
                .addOnClickListener(R.id.checkBox)
                .setChecked(R.id.checkBox, item.isCheck());
    }
}
