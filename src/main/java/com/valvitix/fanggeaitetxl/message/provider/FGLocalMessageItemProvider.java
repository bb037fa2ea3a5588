/*
 * Draws a chat bubble for a location message and opens it when tapped. newView inflates the item
 * layout once and keeps its text, image and frame views in a ViewHolder stored as the view's tag.
 * bindView reuses that holder to fill the thumbnail from a base64 string, pick the bubble
 * background and text margins by message direction, and style the name and address lines
 * separately. onItemClick sends an in-app intent carrying the content, the raw message and its
 * progress, and getContentSummary gives the conversation list a fixed label.
 */
package com.valvitix.fanggeaitetxl.message.provider;

import android.content.Context;
import android.content.Intent;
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
import com.valvitix.fanggeaitetxl.message.FGLocalMessage;
import com.valvitix.fanggeaitetxl.message.VideoMessage;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = FGLocalMessage.class, showProgress = false, showReadState = true)
public class FGLocalMessageItemProvider extends IContainerItemProvider.MessageProvider<FGLocalMessage> {

    private static final String TAG = FGLocalMessageItemProvider.class.getSimpleName();
    public FGLocalMessageItemProvider() {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated without a parent, so the view is not attached here.
        View view = LayoutInflater.from(context).inflate(R.layout.item_local_message, null);
        ViewHolder holder = new ViewHolder();
        holder.message = (TextView) view.findViewById(R.id.rc_content);
        holder.img = (AsyncImageView) view.findViewById(R.id.rc_img);
        holder.mLayout = (FrameLayout) view.findViewById(R.id.rc_layout);

        // The holder is kept on the view's tag so bindView, which receives recycled views, can
        // skip findViewById.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, FGLocalMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // A recycled row may still show the previous bitmap, so it is cleared before either source
        // is tried; if nothing decodes, the image stays empty.
        holder.img.setImageDrawable(null);
        // The extra string wins whenever it is non-null; the base64 field is read only when extra
        // is null, even if extra fails to decode.
        if (content.getExtra() != null) {
            Bitmap bitmap = VideoMessage.get_base64_bitmap(content.getExtra());
            if(bitmap != null) {
                holder.img.setImageBitmap(bitmap);
            }
        }else if(content.getBase64() != null) {
            Bitmap bitmap = VideoMessage.get_base64_bitmap(content.getBase64());
            if(bitmap != null) {
                holder.img.setImageBitmap(bitmap);
            }
        }
        // Keeps the text's current width, lets its height wrap, and anchors it to the bottom of
        // the frame.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(holder.message.getLayoutParams().width, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.mLayout.setBackgroundResource(R.drawable.video_right);
            lp.leftMargin = 0;
            // Margins are dp scaled to pixels: at density 2.0 a sent bubble gets a 24 px right
            // margin and a received one a 17 px left margin (8.5 × 2).
            lp.rightMargin = (int) (12 * v.getResources().getDisplayMetrics().density);
            holder.message.setLayoutParams(lp);
        } else {
            lp.leftMargin = (int) (8.5 * v.getResources().getDisplayMetrics().density);
            lp.rightMargin = 0;
            holder.message.setLayoutParams(lp);
            holder.mLayout.setBackgroundResource(R.drawable.video_left);
        }

        // Both lines share one spannable: name "Park" and address "Main St" give "Park\nMain St",
        // so style0 covers 0 to 4 and style1 starts at 5, past the newline, and runs to the end.
        SpannableString str = new SpannableString(content.getName() + "\n" + content.getAddress());
        str.setSpan(new TextAppearanceSpan(v.getContext(), R.style.style0), 0, content.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new TextAppearanceSpan(v.getContext(), R.style.style1), content.getName().length() + 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.message.setText(str, TextView.BufferType.SPANNABLE);
    }

    @Override
    public Spannable getContentSummary(FGLocalMessage data) {
        // Every location message gets the same label; data is not read.
        return new SpannableString(RongContext.getInstance().getString(R.string.rc_plugin_location));
    }

    @Override
    public void onItemClick(View view, int position, FGLocalMessage content, UIMessage message) {
        Intent intent = new Intent("com.valvitix.fanggeaitetxl.intent.action.openlocal");
        // Setting the package limits the custom action to components of this app.
        intent.setPackage(view.getContext().getPackageName());
        intent.putExtra("FGLocalMessage", content);
        intent.putExtra("Message",message.getMessage());
        intent.putExtra("Progress",message.getProgress());
        view.getContext().startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, int position, FGLocalMessage content, UIMessage message) {

    }

    private static class ViewHolder {

        TextView message;
        AsyncImageView img;
        FrameLayout mLayout;
    }
}
