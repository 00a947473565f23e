/*
 * Binds each SingleSelectBean's text into R.id.textView of the row layout passed to the
 * constructor, with BaseQuickAdapter handling inflation and recycling.
 */
package com.lorvirio.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.umeye.Wixmeye.R;
import com.obrarix.entity.SingleSelectBean;

public class SingleSelectAdapter extends BaseQuickAdapter<SingleSelectBean, BaseViewHolder> {

    public SingleSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, SingleSelectBean item) {
        viewHolder.setText(R.id.textView,item.getText());
    }


}
