/*
 * Turns each <mxgsa>…</mxgsa> pair passed in by Html.fromHtml into a ClickableLinkSpan over the
 * text between the tags, matching the tag name case-insensitively. The opening position waits in a
 * field until the closing tag arrives.
 */
package com.app.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;

import org.xml.sax.XMLReader;

/**
 * Provide a Html Tag Handler for Android
 */
public class ClickableTagHandler implements Html.TagHandler {

    private int startIndex = 0;
    private int endIndex = 0;
    private Context context;

    public ClickableTagHandler(Context context) {
        this.context = context;

    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

        if (tag.toLowerCase().equals("mxgsa")) {
            if (opening) {
                startIndex = output.length();
            } else {
                endIndex = output.length();
                // For "ab<mxgsa>cd</mxgsa>", start is 2 and end is 4, so the span covers "cd".
                // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge outside it.
                output.setSpan(new ClickableLinkSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private class ClickableLinkSpan extends ClickableSpan implements View.OnClickListener {
        @Override
        public void onClick(View v) {

        }

    }
}
