/*
 * Generic RecyclerView adapter base that keeps a list of items, binds each one to a view holder by
 * position and reports item clicks to one listener. Rows are inflated with getViewHolderView, and
 * holders extend the inner BaseRecyclerViewHolder, which is an inner class so its click handler
 * can reach the adapter's listener and getItem. The data methods change mItems and then notify the
 * RecyclerView, with an item-level notification when animated is true and a full
 * notifyDataSetChanged otherwise. A null list counts as empty in getItemCount and is replaced by a
 * new list on the first setItems or add.
 */
package cz.quavinor.antelli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cz.quavinor.antelli.App;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseRecyclerViewHolder> {
    protected List<T> mItems;
    protected int mItemResourceId;
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(int itemResourceId, List<T> items) {
        mItems = items;
        mItemResourceId = itemResourceId;
    }

    protected View getViewHolderView(ViewGroup parent) {
        return getViewHolderView(parent, mItemResourceId);
    }

    protected View getViewHolderView(ViewGroup parent, int itemLayoutId) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the layout params of the item root are resolved.
        return LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        holder.bind(mItems.get(position));
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems != null ? mItems.size() : 0;
    }

    public List<T> getItems() {
        return mItems;
    }

    //region Manipulating data
    public void setItems(List<? extends T> items) {
        setItems(items, false);
    }

    public void setItems(List<? extends T> items, boolean animated) {
        // The old list is cleared in place and its removal is notified before the new items are
        // added, so the RecyclerView sees the removal first and then the insertion. The new items
        // are copied first, as they may be the old list itself.
        items = new ArrayList<>(items);
        if (mItems != null) {
            int prevCount = mItems.size();
            mItems.clear();
            notifyItemRangeRemoved(0, prevCount);
        } else {
            mItems = new ArrayList<>();
        }

        addItems(items, animated);
    }

    public void addItems(List<? extends T> items) {
        addItems(items, false);
    }

    public void addItems(List<? extends T> items, boolean animated) {
        // Appends at the end; with no list yet the position is 0 and the call falls through to
        // setItems.
        addItems(items, mItems != null ? mItems.size() : 0, animated);
    }

    public void addItems(List<? extends T> items, int position, boolean animated) {
        if (mItems != null) {
            mItems.addAll(position, items);
            if (animated) {
                notifyItemRangeInserted(position, items.size());
            } else {
                notifyDataSetChanged();
            }
        } else {
            // With no list, setItems creates one and calls back into addItems, so the position
            // argument is not used on this path.
            setItems(items);
        }
    }

    public void addItem(T item) {
        addItem(item, false);
    }

    public void addItem(T item, boolean animated) {
        if (mItems != null) {
            mItems.add(item);
        } else {
            // setItems with an empty list only creates mItems, so the add below has a list to go
            // into.
            setItems(new ArrayList<T>(), animated);
            mItems.add(item);
        }

        if (animated) {
            // The new item is last, so its index is size minus one, e.g. 2 after adding to a list
            // that held two.
            notifyItemInserted(mItems.size() - 1);
        } else {
            notifyDataSetChanged();
        }
    }

    public void removeItem(int position) {
        removeItem(position, false);
    }

    public void removeItem(int position, boolean animated) {
        // NO_POSITION or an index past the end leaves the list unchanged. The
        // notification is still sent.
        if (mItems != null && mItems.size() > position && position != RecyclerView.NO_POSITION) {
            mItems.remove(position);
        }

        if (animated) {
            notifyItemRemoved(position);
        } else {
            notifyDataSetChanged();
        }
    }

    public void clear() {
        clear(false);
    }

    public void clear(boolean animated) {
        int prevCount = getItemCount();
        mItems.clear();
        if (animated) {
            notifyItemRangeRemoved(0, prevCount);
        } else {
            notifyDataSetChanged();
        }
    }

    public void notifyItemChanged(T item) {
        // indexOf uses equals and finds only the first match; an item not in the list sends no
        // notification.
        int index = mItems.indexOf(item);
        if (index != -1) {
            notifyItemChanged(index);
        }
    }
    //endregion

    //region Item click
    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T data, View view);
    }
    //endregion

    public abstract class BaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {
        private T mData;
        private Context mContext;
        protected View mItemView;

        public BaseRecyclerViewHolder(View view) {
            super(view);
            mItemView = view;
            // getContext therefore gives the application context, not an activity's, for every
            // holder.
            mContext = App.getInstance().getApplicationContext();

            // Binding in the constructor fills the subclass's annotated view fields before the
            // first bind call.
            ButterKnife.bind(this, view);
        }

        protected Context getContext() {
            return mContext;
        }

        protected void bind(T data) {
            mData = data;

            // Subclasses that override bind must call this version, or their rows never get a
            // click handler and getData stays null.
            mItemView.setOnClickListener(this);
        }

        protected T getData() {
            return mData;
        }

        @Override
        public void onClick(View view) {
            // The item is looked up by its current adapter position at click time, not from the
            // data given to bind; a row being removed or laid out has no position and is ignored.
            if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                onItemClickListener.onItemClick(getItem(getAdapterPosition()), view);
        }
    }
}
