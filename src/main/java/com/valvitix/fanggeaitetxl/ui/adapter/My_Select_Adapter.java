/*
 * Binds Country_Language_State_Collect items to item_select_language rows with a view holder: the
 * views are looked up once per inflated row and kept in its tag, and each bind sets the name and
 * the mark's visibility.
 */
package com.valvitix.fanggeaitetxl.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitix.fanggeaitetxl.R;
import com.valvitix.fanggeaitetxl.bean.Country_Language_State_Collect;

import java.util.List;

/**
 * Language rows over the caller's list; the row whose state is set shows the marker.
 */
public class My_Select_Adapter extends BaseAdapters<Country_Language_State_Collect> {

    public My_Select_Adapter(Context context, List<Country_Language_State_Collect> data) {
        super(context);
        // The caller's list is kept by reference, not copied, so the caller's later edits reach
        // the rows once the adapter is notified.
        dataSet = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_select_language, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.item_language_name);
            holder.mark = (ImageView) convertView.findViewById(R.id.item_language_mark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Country_Language_State_Collect item = getItem(position);
        holder.name.setText(item.getName());
        // GONE rather than INVISIBLE, and set on every bind, so a recycled row drops a stale mark.
        holder.mark.setVisibility(item.getState() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    final class ViewHolder {
        TextView name;
        ImageView mark;
    }
}
