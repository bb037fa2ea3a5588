/*
 * Abstract adapter base that keeps items in a mutable list, empty at first, and offers add, remove
 * and clear on it. Subclasses build rows with the shared inflater. None of the mutators calls
 * notifyDataSetChanged, so callers must do so after changing the data.
 */
package com.valvitix.fanggeaitetxl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseAdapters<T> extends BaseAdapter {

    List<T> dataSet;
    LayoutInflater mInflater;
    protected Context mContext;

    BaseAdapters(Context context) {
        this(context, new ArrayList<T>());
    }

    private BaseAdapters(Context context, List<T> data) {
        mContext = context;
        dataSet = data;
        mInflater = LayoutInflater.from(mContext);
    }

    public Context getContext() {
        return mContext;
    }

    public void addData(Collection<T> data) {
        if (data != null) {
            dataSet.addAll(data);
        }
    }

    public void removeAll() {
        dataSet.clear();
    }

    public void remove(T data) {
        if (data != null) {
            dataSet.remove(data);
        }
    }
    /**
     * Removes by index, so an out-of-range position throws, while remove(T) quietly ignores null.
     */
    public void remove(int position) {
        dataSet.remove(position);
    }
    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public T getItem(int position) {
        return dataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns the live list rather than a copy, so changes through it change the adapter's data.
     */
    public List<T> getDataSet() {
        return dataSet;
    }

}
