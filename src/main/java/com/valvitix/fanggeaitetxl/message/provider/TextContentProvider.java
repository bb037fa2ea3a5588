/*
 * Base for chat rows that show a message as one string: a subclass supplies text(content), and the
 * bind and summary steps both read through it. newView builds the row once and stores a ViewHolder
 * in its tag, and bindView reuses that holder on every recycled row. Clicks and long clicks do
 * nothing.
 */
package com.valvitix.fanggeaitetxl.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvitix.fanggeaitetxl.R;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

/**
 * Shows a message whose content is one text, in a plain text row.
 */
abstract class TextContentProvider<T extends MessageContent> extends IContainerItemProvider.MessageProvider<T> {

    /**
     * May return null; getContentSummary turns that into an empty summary.
     */
    abstract String text(T content);

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_text_message, null);
        ViewHolder holder = new ViewHolder();
        holder.message = (TextView) view.findViewById(R.id.rc_content);
        // bindView casts the tag back to ViewHolder, so every row passed to it must come from
        // newView.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, T content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.message.setText(text(content));
    }

    @Override
    public Spannable getContentSummary(T data) {
        if (data == null || text(data) == null) {
            return new SpannableString("");
        }
        return new SpannableString(text(data));
    }

    @Override
    public void onItemClick(View view, int position, T content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, T content, UIMessage message) {

    }

    private static class ViewHolder {

        TextView message;
    }
}
