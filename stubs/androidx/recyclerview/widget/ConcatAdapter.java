// Stand-in for androidx.recyclerview:recyclerview (ConcatAdapter): shows the items of several adapters one after another.
package androidx.recyclerview.widget;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class ConcatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<RecyclerView.Adapter> mAdapters;
    /** Global view type -> {adapter index, the adapter's own view type}. */
    private final List<int[]> mViewTypes = new ArrayList<>();

    public ConcatAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder>... adapters) {
        mAdapters = new ArrayList<RecyclerView.Adapter>(Arrays.asList(adapters));
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }
        };
        for (RecyclerView.Adapter adapter : mAdapters) {
            adapter.registerAdapterDataObserver(observer);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (RecyclerView.Adapter adapter : mAdapters) {
            count += adapter.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int index = adapterIndex(position);
        int[] type = {index, mAdapters.get(index).getItemViewType(position - startOf(index))};
        for (int i = 0; i < mViewTypes.size(); i++) {
            if (Arrays.equals(mViewTypes.get(i), type)) {
                return i;
            }
        }
        mViewTypes.add(type);
        return mViewTypes.size() - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int[] type = mViewTypes.get(viewType);
        return mAdapters.get(type[0]).createViewHolder(parent, type[1]);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int index = adapterIndex(position);
        mAdapters.get(index).onBindViewHolder(holder, position - startOf(index));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        mAdapters.get(mViewTypes.get(holder.getItemViewType())[0]).onViewRecycled(holder);
    }

    private int adapterIndex(int position) {
        int start = 0;
        for (int i = 0; i < mAdapters.size(); i++) {
            start += mAdapters.get(i).getItemCount();
            if (position < start) {
                return i;
            }
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    private int startOf(int index) {
        int start = 0;
        for (int i = 0; i < index; i++) {
            start += mAdapters.get(i).getItemCount();
        }
        return start;
    }
}
