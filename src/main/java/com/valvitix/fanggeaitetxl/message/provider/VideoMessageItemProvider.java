/*
 * Draws a video message in the chat list as a thumbnail with its name and size, and opens a
 * preview screen on tap. newView inflates the row and keeps its three views in a ViewHolder tag.
 * bindView fills them on each reuse, and getContentSummary gives the conversation list summary.
 */
package com.valvitix.fanggeaitetxl.message.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitix.fanggeaitetxl.R;
import com.valvitix.fanggeaitetxl.message.VideoMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = VideoMessage.class, showReadState = true)
public class VideoMessageItemProvider extends IContainerItemProvider.MessageProvider<VideoMessage> {

    public VideoMessageItemProvider() {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_local_message, null);
        ViewHolder holder = new ViewHolder();
        holder.message = (TextView) view.findViewById(R.id.rc_content);
        holder.img = (ImageView) view.findViewById(R.id.rc_img);
        // All three view ids must exist in item_local_message, or bindView fails on a null view.
        holder.mLayout = (FrameLayout) view.findViewById(R.id.rc_layout);

        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, VideoMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // The thumbnail comes from the content's base64 string. When that yields no bitmap, the
        // image is cleared so a recycled row never keeps another message's picture.
        Bitmap bitmap = VideoMessage.get_base64_bitmap(content.getBase64());
        if (bitmap != null) {
            holder.img.setImageBitmap(bitmap);
        } else {
            holder.img.setImageDrawable(null);
        }
        // Sent messages take the right-hand bubble background and received ones the left-hand one.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.mLayout.setBackgroundResource(R.drawable.video_right);
        } else {
            holder.mLayout.setBackgroundResource(R.drawable.video_left);
        }
        // A null name shows as an empty first line; the second line is the size in a readable unit
        // from Formatter.
        String name = content.getName() == null ? "" : content.getName();
        holder.message.setText(name + "\n" + Formatter.formatFileSize(v.getContext(), content.getSize()));
    }

    @Override
    public Spannable getContentSummary(VideoMessage data) {
        // No name gives an empty summary rather than null.
        if (data == null || data.getName() == null) {
            return new SpannableString("");
        }
        return new SpannableString(data.getName());
    }

    @Override
    public void onItemClick(View view, int position, VideoMessage content, UIMessage message) {
        // The keys "VideoMessage", "Message" and "Progress" are the ones VideoPreviewActivity reads.
        Intent intent = new Intent("io.rong.imkit.intent.action.openmp4file");
        // Restricting the intent to this app's package keeps the open action from resolving to
        // another app's activity.
        intent.setPackage(view.getContext().getPackageName());
        intent.putExtra("VideoMessage", content);
        intent.putExtra("Message", message.getMessage());
        intent.putExtra("Progress", message.getProgress());
        view.getContext().startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, int position, VideoMessage content, UIMessage message) {

    }

    private static class ViewHolder {

        TextView message;
        ImageView img;
        FrameLayout mLayout;
    }
}
