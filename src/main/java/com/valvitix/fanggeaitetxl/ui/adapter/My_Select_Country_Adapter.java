/*
 * Binds Country_Code_State_Collect items to item_select_country rows, keeping the two text views
 * in a holder stored as the row's tag so recycled rows skip the lookups.
 */
package com.valvitix.fanggeaitetxl.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvitix.fanggeaitetxl.R;
import com.valvitix.fanggeaitetxl.bean.Country_Code_State_Collect;

import java.util.List;

/**
 * Country rows over the caller's list: the name and "+" with the dialing code.
 */
public class My_Select_Country_Adapter extends BaseAdapters<Country_Code_State_Collect> {

    public My_Select_Country_Adapter(Context context, List<Country_Code_State_Collect> data) {
        super(context);
        // The list is kept by reference, not copied; the caller's later edits show once the
        // adapter is notified.
        dataSet = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_select_country, parent, false);
            holder.country = (TextView) convertView.findViewById(R.id.item_country_name);
            holder.code = (TextView) convertView.findViewById(R.id.item_country_code);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Country_Code_State_Collect item = getItem(position);
        holder.country.setText(item.getCountry());
        // The code is kept without its sign, e.g. a code of "44" is shown as "+44".
        holder.code.setText("+" + item.getCode());
        return convertView;
    }

    final class ViewHolder {
        TextView country;
        TextView code;
    }
}
