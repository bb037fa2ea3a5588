package com.valvitix.fanggeaitetxl.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvitix.fanggeaitetxl.R;
import com.valvitix.fanggeaitetxl.message.TestMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = TestMessage.class, showProgress = false, showReadState = true)
public class TestMessageProvider extends IContainerItemProvider.MessageProvider<TestMessage> {

    public TestMessageProvider() {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_text_message, null);
        ViewHolder holder = new ViewHolder();
        holder.message = (TextView) view.findViewById(R.id.rc_content);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, TestMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.message.setText(content.getContent());
    }

    @Override
    public Spannable getContentSummary(TestMessage data) {
        if (data == null || data.getContent() == null) {
            return new SpannableString("");
        }
        return new SpannableString(data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, TestMessage content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, TestMessage content, UIMessage message) {

    }

    private static class ViewHolder {

        TextView message;
    }
}
