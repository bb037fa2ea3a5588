/*
 * Renders a list of collected items. Each row shows the owner's avatar, nickname and a relative
 * collection day, then a body chosen by the item's type string. getView reuses rows through
 * ViewHolder and resets every type-specific view before the switch shows only what that type
 * needs. GetFileSize, GetDuration and getTimeText turn numeric strings into short labels.
 */
package com.valvitix.fanggeaitetxl.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitix.fanggeaitetxl.App;
import com.valvitix.fanggeaitetxl.R;
import com.valvitix.fanggeaitetxl.bean.Title_Conntent_Collection;
import com.valvitix.fanggeaitetxl.message.VideoMessage;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.utils.FileTypeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Title_Conntent_Adapter extends BaseAdapter {
    private List<Title_Conntent_Collection> mdata;
    private LayoutInflater inflater;
    private Context context;

    public Title_Conntent_Adapter(Context context, List<Title_Conntent_Collection> data) {
        mdata = data;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing.
        return mdata != null ? mdata.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            //绑定布局
            convertView = inflater.inflate(R.layout.item_collection_txt, null);
            convertView.setTag(holder);
            holder.photo = ((ImageView) convertView.findViewById(R.id.photo));
            holder.nickname = ((TextView) convertView.findViewById(R.id.nickname));
            holder.time = ((TextView) convertView.findViewById(R.id.time));
            holder.back_file = (ImageView) convertView.findViewById(R.id.back_file);
            holder.content_photo = (ImageView) convertView.findViewById(R.id.content_photo);
            holder.title = ((TextView) convertView.findViewById(R.id.title));
            holder.attribute = ((TextView) convertView.findViewById(R.id.attribute));
            holder.play = ((ImageView) convertView.findViewById(R.id.play));
            holder.thb_photo = (ImageView) convertView.findViewById(R.id.thb_photo);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //加载用户头像
        ImageLoader.getInstance().displayImage(mdata.get(position).getPhoto(),
                holder.photo, App.getOptions());
        //加载用户名
        holder.nickname.setText(mdata.get(position).getNickname());
        //收藏时间
        holder.time.setText(getTimeText(mdata.get(position).getCollect_time()));
        // Recycled rows keep the previous item's views, so every view a type may change is reset
        // first. A type string matching no case then shows only the header.
        holder.title.setText("");
        holder.content_photo.setVisibility(View.GONE);
        holder.thb_photo.setVisibility(View.GONE);
        holder.attribute.setText("");
        holder.back_file.setVisibility(View.GONE);
        holder.play.setVisibility(View.GONE);
        switch (mdata.get(position).getType()) {
            case "3":
                holder.title.setText(mdata.get(position).getContent());
                break;
            case "2":
                holder.title.setText(mdata.get(position).getContent());
                holder.attribute.setText(mdata.get(position).getName());
                holder.thb_photo.setVisibility(View.VISIBLE);
                holder.thb_photo.setImageResource(R.drawable.rc_ic_def_rich_content);
                break;
            case "4":
                holder.content_photo.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(mdata.get(position).getContent(),
                        holder.content_photo, App.getOptions());
                break;
            case "7":
                holder.thb_photo.setVisibility(View.VISIBLE);
                holder.thb_photo.setImageResource(FileTypeUtils.fileTypeImageId(mdata.get(position).getName()));
                String fileName;
                // Names over 18 characters are cut to the first 18 plus three dots, so a
                // 25-character name shows 18 characters and an ellipsis.
                if (mdata.get(position).getName().length() > 18) {
                    fileName = mdata.get(position).getName().substring(0, 18) + "...";
                } else {
                    fileName = mdata.get(position).getName();
                }
                holder.title.setText(fileName);
                holder.attribute.setText(GetFileSize(mdata.get(position).getSize()));
                holder.back_file.setVisibility(View.VISIBLE);
                break;

            case "1":
                holder.back_file.setVisibility(View.VISIBLE);
                // For this type the size field holds a duration in seconds, formatted by
                // GetDuration.
                holder.attribute.setText(GetDuration(mdata.get(position).getSize()));
                holder.title.setText(convertView.getResources().getString(R.string.voice));
                holder.thb_photo.setVisibility(View.VISIBLE);
                holder.thb_photo.setImageResource(R.drawable.voice);
                break;
            case "6":
                holder.content_photo.setVisibility(View.VISIBLE);
                // Cleared first so a recycled row shows no earlier thumbnail when this item has
                // none or the decode returns null.
                holder.content_photo.setImageDrawable(null);
                if(mdata.get(position).getContent_photo()!=null) {
                    Bitmap bitmap = VideoMessage.get_base64_bitmap(mdata.get(position).getContent_photo());
                    if (bitmap != null) {
                        holder.content_photo.setImageBitmap(bitmap);
                    }
                }
                holder.play.setVisibility(View.VISIBLE);

                break;
        }
        return convertView;
    }

    /**
     * Unparseable input is logged and counted as 0. Units step at 1024 with integer division, so
     * 1536 gives 1k and 5000000 gives 4M, and values under 1024 keep the byte unit.
     */
    private String GetFileSize(String fileSize) {
        long size = 0;
        try {
            size = Long.parseLong(fileSize);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        String unit = "字节";

        if (size < 1024) {
            unit = "字节";
            return size + unit;
        } else if (size < (1024 * 1024)) {
            size = size / 1024;
            unit = "k";
        } else {
            size = size / 1024 / 1024;
            unit = "M";
        }
        return size + unit;
    }

    /**
     * Same scheme in base 60 with truncation: under 60 stays in seconds, 150 gives 2 minutes and
     * 7300 gives 2 hours. Unparseable input counts as 0.
     */
    private String GetDuration(String duration) {
        long size = 0;
        try {
            size = Long.parseLong(duration);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        String unit = "秒";

        if (size < 60) {
            unit = "秒";
            return size + unit;
        } else if (size < 60 * 60) {
            size = size / 60;
            unit = "分钟";
        } else {
            size = size / 60 / 60;
            unit = "小时";
        }
        return size + unit;
    }

    /**
     * Kept in each row's tag so recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {
        ImageView photo;
        TextView nickname;
        TextView time;
        ImageView back_file;
        ImageView content_photo;
        TextView title;
        TextView attribute;
        ImageView play;
        ImageView thb_photo;
    }

    /**
     * collect_time is in epoch seconds, and null gives the text 0. Unlike the size helpers, a
     * non-numeric value is not caught. day is whole elapsed days, truncated. Beyond today, 1 gives
     * yesterday, 2 the day before, and 5 gives 5 followed by the days-ago string.
     */
    private String getTimeText(String collect_time) {
        String text;
        if (collect_time == null) {
            text = "0";
        } else {
            long local_time = System.currentTimeMillis() / 1000;
            long time = Long.parseLong(collect_time);
            long day = (local_time - time) / (60 * 60 * 24);
            Date dateOld = new Date(1000 *time);
            Date datecur = new Date(1000 * local_time);
            String timeold = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(dateOld);
            String timecur = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(datecur);
            // Same calendar date is tested by whether the current timestamp contains the stored
            // date part. An item saved 20 hours ago on the previous date therefore has day 0 but
            // shows yesterday.
            boolean dangtian = (timecur.contains(timeold.substring(0,timeold.indexOf(" "))));
            if (day < 1&&dangtian) {
                text = context.getResources().getString(R.string.today);
            } else if (day < 2) {//昨天
                text = context.getResources().getString(R.string.yesterday);
            } else if (day < 3) {//前天
                text = context.getResources().getString(R.string.befoer_yesterday);
            } else {
                text = day + context.getResources().getString(R.string.days_ago);
            }
        }
        return text;
    }
}
