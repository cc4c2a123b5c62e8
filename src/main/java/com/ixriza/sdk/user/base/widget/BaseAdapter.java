/*
 * RecyclerView adapter that lays out adapter positions as header views, then data rows, then
 * footer views. Each header or footer view uses its own hashCode as its view type. This lets
 * onCreateViewHolder hand back the existing view and onBindViewHolder leave it unbound. Data rows
 * go to the three abstract wrap methods with positions that already exclude the headers. During
 * binding each data holder stores its data index and item through refreshInternal, so its click
 * listeners can report them. Every mutator changes mDatas or a view list, then notifies the
 * matching adapter positions.
 */
package com.ixriza.sdk.user.base.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 基础适配器, 支持头部和尾部视图
 *
 * @param <T> 数据类型
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter.BaseViewHolder> {

    protected Context mContext;

    /**
     * setDatas stores the caller's list itself and getDatas returns this same list, so edits made
     * through either reference change the adapter's rows without any notify call.
     */
    protected List<T> mDatas = new ArrayList<>();
    protected ArrayList<View> mHeaders = new ArrayList<>();
    protected ArrayList<View> mFooters = new ArrayList<>();

    private OnItemLongClickListener mOnItemLongClickListener;
    private OnItemClickListener<T> mOnItemClickListener;

    public BaseAdapter(Context context) {
        mContext = context;
    }


    public void addDatas(List<T> datas) {
        if (datas == null || datas.size() <= 0) {
            return;
        }
        this.mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void setDatas(List<T> datas) {
        if (datas == null) {
            return;
        }
        this.mDatas = datas;
        notifyDataSetChanged();
    }


    public void setData(int position, T data) {
        if (data == null) {
            return;
        }
        this.mDatas.set(position, data);
        // Adapter positions are data indices shifted by the header count; with 2 headers, data
        // index 3 is adapter position 5.
        notifyItemChanged(position + mHeaders.size());
    }

    public void addData(int position, T data) {
        if (data == null) {
            return;
        }
        this.mDatas.add(position, data);
        notifyDataSetChanged();
    }

    public void insertData(int position, T data) {
        if (data == null) {
            return;
        }
        this.mDatas.add(position, data);
        // After the one-row insert, every data row from the new item to the end is rebound so each
        // holder picks up its shifted index through refreshInternal.
        notifyItemInserted(mHeaders.size() + position);
        // The count equals the data rows from position to the end. For example, with 2 headers, 5
        // items after the insert, no footers and position 1: 7 - 1 - 2 - 0 = 4 rows.
        int endSize = getItemCount() - position - mHeaders.size() - mFooters.size();
        notifyItemRangeChanged(position + mHeaders.size(), endSize);
    }

    public void addData(T data) {
        if (data == null) {
            return;
        }
        this.mDatas.add(data);
        notifyDataSetChanged();
    }

    public void addDatas(int position, List<T> datas) {
        if (datas == null || datas.size() <= 0) {
            return;
        }
        this.mDatas.addAll(position, datas);
        notifyDataSetChanged();
    }

    public void removeData(int position) {
        // Out-of-range indices are ignored, including the -1 that removeData(T) passes for an item
        // not in the list.
        if (position < 0 || position >= mDatas.size()) {
            return;
        }
        int adapterPosition = mHeaders.size() + position;
        mDatas.remove(position);
        notifyItemRemoved(adapterPosition);
        // Rebinds the data rows that moved up. For example, with 1 header, 4 items and index 1
        // removed, adapterPosition is 2 and the new total is 4, so 4 - 2 - 0 = 2 rows are rebound.
        notifyItemRangeChanged(adapterPosition, getItemCount() - adapterPosition - mFooters.size());
    }

    public void clearData() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void removeData(T data) {
        if (data == null) {
            return;
        }
        // indexOf matches by equals and returns the first match only.
        removeData(mDatas.indexOf(data));
    }

    public T getData(int position) {
        // Gives null instead of throwing for indices outside the data list.
        if (position < 0 || position >= mDatas.size()) {
            return null;
        }
        return mDatas.get(position);
    }

    public List<T> getDatas() {
        return this.mDatas;
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + mDatas.size() + mFooters.size();
    }

    public int getCount() {
        return mDatas.size();
    }

    public void addHeader(View header) {
        if (header == null) {
            return;
        }
        // A view already in the list is ignored, so the same view never appears twice as a header.
        if (!mHeaders.contains(header)) {
            mHeaders.add(header);
            // The appended header is the last one, so its adapter position is headerCount - 1.
            notifyItemInserted(mHeaders.size() - 1);
        }
    }

    public void addHeader(int position, View header) {
        if (header == null) {
            return;
        }
        if (!mHeaders.contains(header)) {
            // Any position outside 0..size falls back to appending at the end.
            if (position < 0 || position > mHeaders.size()) {
                position = mHeaders.size();
            }
            mHeaders.add(position, header);
            notifyItemInserted(position);
        }
    }

    public void removeHeader(View header) {
        if (header == null) {
            return;
        }
        if (mHeaders.contains(header)) {
            int position = mHeaders.indexOf(header);
            mHeaders.remove(position);
            // Headers come first, so a header's list index is also its adapter position.
            notifyItemRemoved(position);
        }
    }

    public void addFooter(View footer) {
        if (footer == null) {
            return;
        }
        if (!mFooters.contains(footer)) {
            mFooters.add(footer);
            // The new footer is last overall: headers + data + footers - 1.
            notifyItemInserted(mHeaders.size() + getCount() + mFooters.size() - 1);
        }
    }

    public void removeFooter(View footer) {
        if (footer == null) {
            return;
        }
        if (mFooters.contains(footer)) {
            int position = mFooters.indexOf(footer);
            mFooters.remove(position);
            // A footer's adapter position is the header count plus the data count plus its index
            // among footers.
            notifyItemRemoved(mHeaders.size() + getCount() + position);
        }
    }

    public int getHeaderCount() {
        return mHeaders.size();
    }

    public int getFooterCount() {
        return mFooters.size();
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType reports a header or footer by that view's hashCode, so a match wraps the
        // existing view without inflating. Every other type goes to the subclass, so
        // wrapGetItemViewType must not return a value equal to one of these hashCodes.
        for (View headerView : mHeaders) {
            if (headerView.hashCode() == viewType) {
                return new SpecialViewHolder(headerView);
            }
        }
        for (View footerView : mFooters) {
            if (footerView.hashCode() == viewType) {
                return new SpecialViewHolder(footerView);
            }
        }
        return wrapOnCreateViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(BaseAdapter.BaseViewHolder holder, int position) {
        // Header and footer holders are found by identity of their itemView and get no data
        // binding.
        for (View headerView : mHeaders) {
            if (holder.itemView == headerView) {
                return;
            }
        }
        for (View footerView : mFooters) {
            if (holder.itemView == footerView) {
                return;
            }
        }

        // Converts the adapter position to a data index before it reaches refreshInternal and the
        // subclass.
        position -= mHeaders.size();
        T data = getData(position);
        holder.refreshInternal(position, data);
        wrapOnBindViewHolder(holder, position, data);
    }

    @Override
    public int getItemViewType(int position) {
        int mHeaderCount = mHeaders.size();
        // Any position below the header count is a header.
        if (mHeaderCount > 0 && position < mHeaderCount) {
            return mHeaders.get(position).hashCode();
        }
        int mFooterCount = mFooters.size();
        // Offset past the headers and data. For example, with 2 headers and 3 items, position 5
        // gives 0, which is the first footer.
        int trueFooterPosition = position - mHeaderCount - getCount();
        if (mFooterCount > 0 && trueFooterPosition >= 0) {
            return mFooters.get(trueFooterPosition).hashCode();
        }
        // Data rows receive their header-free index.
        return wrapGetItemViewType(position - mHeaders.size());
    }

    private boolean isHeader(int position) {
        int mHeaderCount = mHeaders.size();
        return (mHeaderCount > 0 && position < mHeaderCount);
    }

    private boolean isFooter(int position) {
        int mHeaderCount = mHeaders.size();
        int mFooterCount = mFooters.size();
        int trueFooterPosition = position - mHeaderCount - getCount();
        return (mFooterCount > 0 && trueFooterPosition >= 0);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    /**
     * Holder for header and footer views. The BaseViewHolder constructor finds its view in
     * mHeaders or mFooters and attaches no listeners.
     */
    private class SpecialViewHolder extends BaseViewHolder {

        public SpecialViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract BaseViewHolder wrapOnCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void wrapOnBindViewHolder(BaseViewHolder holder, int position, T data);

    public abstract int wrapGetItemViewType(int position);

    /**
     * A non-static inner class, so the constructor and click handlers can read the adapter's view
     * lists and listeners.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        protected T data;
        /**
         * Stays -1 until the first bind; the handlers ignore clicks while it is negative.
         */
        protected int position = -1;

        public BaseViewHolder(View itemView) {
            super(itemView);
            // Header and footer views keep their own listeners.
            if (mHeaders.contains(itemView) || mFooters.contains(itemView)) {
                return;
            }

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // position and data are read when the click happens, so they reflect the
                    // holder's most recent bind.
                    if (position < 0 || mOnItemClickListener == null) {
                        return;
                    }
                    mOnItemClickListener.onItemClick(v, position, data);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (position < 0 || mOnItemLongClickListener == null) {
                        return false;
                    }
                    mOnItemLongClickListener.onItemLongClick(v, position, data);
                    // Returning true consumes the long press.
                    return true;
                }
            });
        }

        public void refreshInternal(int position, T data) {
            this.position = position;
            this.data = data;
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int position, T data);
    }


    public interface OnItemLongClickListener<T> {
        void onItemLongClick(View view, int position, T data);
    }

}
