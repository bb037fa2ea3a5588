package com.valvitix.fanggeaitetxl.message.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvitix.fanggeaitetxl.R;
import com.valvitix.fanggeaitetxl.message.FGShareLocalMessage;
import com.valvitix.fanggeaitetxl.message.VideoMessage;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = FGShareLocalMessage.class, showProgress = false, showReadState = true)
public class FGShareLocalMessageItemProvider extends IContainerItemProvider.MessageProvider<FGShareLocalMessage> {

    public FGShareLocalMessageItemProvider() {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_local_message, null);
        ViewHolder holder = new ViewHolder();
        holder.message = (TextView) view.findViewById(R.id.rc_content);
        holder.img = (AsyncImageView) view.findViewById(R.id.rc_img);
        holder.mLayout = (FrameLayout) view.findViewById(R.id.rc_layout);

        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, FGShareLocalMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        if (content.getBase64() != null) {
            Bitmap bitmap = VideoMessage.get_base64_bitmap(content.getBase64());
            if (bitmap != null) {
                holder.img.setImageBitmap(bitmap);
            }
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(holder.message.getLayoutParams().width, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.mLayout.setBackgroundResource(R.drawable.video_right);
            lp.leftMargin = 0;
            lp.rightMargin = (int) (12 * v.getResources().getDisplayMetrics().density);
        } else {
            holder.mLayout.setBackgroundResource(R.drawable.video_left);
            lp.leftMargin = (int) (8.5 * v.getResources().getDisplayMetrics().density);
            lp.rightMargin = 0;
        }
        holder.message.setLayoutParams(lp);

        String name = content.getName() == null ? "" : content.getName();
        String address = content.getAddress() == null ? "" : content.getAddress();
        SpannableString str = new SpannableString(name + "\n" + address);
        str.setSpan(new TextAppearanceSpan(v.getContext(), R.style.style0), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new TextAppearanceSpan(v.getContext(), R.style.style1), name.length() + 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.message.setText(str, TextView.BufferType.SPANNABLE);
    }

    @Override
    public Spannable getContentSummary(FGShareLocalMessage data) {
        return new SpannableString(RongContext.getInstance().getString(R.string.rc_plugin_location));
    }

    @Override
    public void onItemClick(View view, int position, FGShareLocalMessage content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, FGShareLocalMessage content, UIMessage message) {

    }

    private static class ViewHolder {

        TextView message;
        AsyncImageView img;
        FrameLayout mLayout;
    }
}
