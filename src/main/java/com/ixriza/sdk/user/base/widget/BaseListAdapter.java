/*
 * ListView adapter over a list of items in which each item's position doubles as its id. Mutators
 * change the list and then call notifyDataSetChanged. The list is never null after construction,
 * because both the constructor and notifyDataSetChanged(list) swap a null argument for a new empty
 * list. Subclasses supply the row views through getView.
 */
package com.ixriza.sdk.user.base.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends android.widget.BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;

    /**
     * A non-null list is kept as given, so later changes the caller makes to it show up in the
     * adapter.
     */
    public BaseListAdapter(Context context, List<T> datas) {
        mContext = context;
        if (datas == null) {
            this.mDatas = new ArrayList<>();
        } else {
            this.mDatas = datas;
        }
    }

    public List<T> getData() {
        return this.mDatas;
    }

    public void addData(List<T> datas) {
        if (datas != null && datas.size() > 0) {
            this.mDatas.addAll(datas);
        }
        // Notifies even when the argument was null or empty.
        notifyDataSetChanged();
    }

    public void addData(T data) {
        if (data != null) {
            this.mDatas.add(data);
        }
        notifyDataSetChanged();
    }

    public void addData(T data, int position) {
        if (data != null) {
            this.mDatas.add(position, data);
        }
        notifyDataSetChanged();
    }

    public void addData(List<T> datas, int position) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        this.mDatas.addAll(position, datas);
        notifyDataSetChanged();
    }

    public void removeAllData() {
        if (mDatas == null || mDatas.isEmpty()) {
            return;
        }
        this.mDatas.clear();
        notifyDataSetChanged();
    }

    public void removeData(T data) {
        if (data == null) {
            return;
        }
        // Removes the first element equal to data, if any.
        this.mDatas.remove(data);
        notifyDataSetChanged();
    }

    public void removeData(int position) {
        // There is no range check, so an out-of-range index throws as List.remove does.
        this.mDatas.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mDatas == null) {
            return 0;
        } else {
            return mDatas.size();
        }

    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so an item's id changes when rows before it are added or
        // removed.
        return position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    public void notifyDataSetChanged(List<T> list) {
        // Replacing the list and notifying run under the adapter's own monitor.
        synchronized (this) {
            if (list == null) {
                this.mDatas = new ArrayList<>();
            } else {
                this.mDatas = list;
            }
            notifyDataSetChanged();
        }

    }

}
