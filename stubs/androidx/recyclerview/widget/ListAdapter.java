// Stand-in for androidx.recyclerview:recyclerview (ListAdapter): an adapter over a submitted list that rebinds what changed.
package androidx.recyclerview.widget;

import java.util.Collections;
import java.util.List;

public abstract class ListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final DiffUtil.ItemCallback<T> mDiffCallback;
    private List<T> mList = Collections.emptyList();

    protected ListAdapter(DiffUtil.ItemCallback<T> diffCallback) {
        mDiffCallback = diffCallback;
    }

    /** Shows the list: items that differ from the old ones at their position are rebound. */
    public void submitList(List<T> list) {
        List<T> newList = list == null ? Collections.<T>emptyList() : list;
        if (newList == mList) {
            return;
        }
        List<T> old = mList;
        mList = Collections.unmodifiableList(newList);
        if (old.size() != newList.size()) {
            notifyDataSetChanged();
            return;
        }
        for (int i = 0; i < newList.size(); i++) {
            T oldItem = old.get(i);
            T newItem = newList.get(i);
            if (!mDiffCallback.areItemsTheSame(oldItem, newItem) || !mDiffCallback.areContentsTheSame(oldItem, newItem)) {
                notifyItemChanged(i);
            }
        }
    }

    protected T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
