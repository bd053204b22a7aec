/*
 * Shows a titled vertical list of thread rows through a RecyclerView. The adapter keeps its own
 * list of threads, fills each row through its holder, and sends row clicks through
 * dispatchThreadClick to notifyOnClickThread, which calls the Function1 from setThreadListener.
 * The RecyclerView and adapter are set up in initView, and setThreads and setTitle do nothing
 * while the views they need are absent.
 */
package com.callalin.platform.ui.community;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIConstraintLayout;
import com.callalin.platform.ui.community.interfaces.NUICommunityContentView;
import com.callalin.platform.ui.community.models.NUICommunityThread;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

public class NUICommunityThreadListView extends NUIConstraintLayout
        implements NUICommunityContentView
{

    /**
     * Passes a row click from the adapter's lambda to the given view's listener.
     */
    static void dispatchThreadClick(NUICommunityThreadListView view, NUICommunityThread thread){
        view.notifyOnClickThread(thread);
    }

    /**
     * The holder assumes its itemView is a NUICommunityThreadItem and casts it for every bind.
     */
    public static class ThreadItemViewHolder extends RecyclerView.ViewHolder {

        public ThreadItemViewHolder(final NUICommunityThreadItem itemView) {
            super(itemView);
        }

        public void setThread(NUICommunityThread thread)
        {
            ((NUICommunityThreadItem) this.itemView).setThread(thread);
        }
    }

    class ThreadListAdapter extends RecyclerView.Adapter<ThreadItemViewHolder> {

        /**
         * A separate list, so later structural changes to the caller's list do not reach the
         * adapter until setThreads is called again.
         */
        private final List<NUICommunityThread> threads = new ArrayList<>();

        private int orientation = Configuration.ORIENTATION_UNDEFINED;

        /**
         * An out-of-range position gives null, and binding null leaves the row showing its
         * previous thread, because updateView returns early.
         */
        private NUICommunityThread getThread(int position) {
            if (position >= 0 && position < threads.size()) {
                return threads.get(position);
            }
            return null;
        }

        @Override
        public int getItemCount() {
            return this.threads.size();
        }

        @Override
        public void onBindViewHolder(ThreadItemViewHolder holder, int position) {
            NUICommunityThread model = getThread(position);
            holder.setThread(model);
        }

        @Override
        public @NonNull ThreadItemViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
            // The layout's root must be a NUICommunityThreadItem, or the cast throws; attaching is
            // left to RecyclerView, while the parent still supplies the layout params.
            NUICommunityThreadItem item = (NUICommunityThreadItem) LayoutInflater.from(getContext())
                    .inflate(R.layout.nui_community_thread_item_light, parent, false);
            // The click listener is attached once per created row, not on every bind; the row
            // reports whatever thread it holds when clicked.
            item.setOnClickThreadListener(thread -> dispatchThreadClick(NUICommunityThreadListView.this, thread));

            return new ThreadItemViewHolder(item);
        }

        void setOrientation(int orientation) {
            if (this.orientation == orientation) {
                return;
            }

            this.orientation = orientation;
        }

        @SuppressLint("NotifyDataSetChanged")
        void setThreads(List<NUICommunityThread> models)
        {
            // Clearing before copying replaces the old content, and a null argument leaves the
            // list empty; notifyDataSetChanged then redraws every row.
            this.threads.clear();
            if (models != null)
            {
                this.threads.addAll(models);
            }
            notifyDataSetChanged();
        }

    }

    private TextView titleView;

    private ThreadListAdapter adapter;

    private Function1 threadListener;

    public NUICommunityThreadListView(Context context) {
        super(context);
    }

    public NUICommunityThreadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUICommunityThreadListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void notifyOnClickThread(NUICommunityThread model) {
        if (threadListener != null) {
            // The model can be null when a row was clicked before any thread was bound to it.
            threadListener.invoke(model);
        }
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.title_view);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        if (recyclerView != null) {
            // Tells the RecyclerView that changes in the adapter's content do not change its own
            // size.
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);

            ThreadListAdapter adapter = new ThreadListAdapter();
            recyclerView.setAdapter(adapter);

            // Stays null when the layout has no recycler_view, which turns setThreads and
            // setScreenOrientation into no-ops.
            this.adapter = adapter;
        }
    }

    @Override
    public void setScreenOrientation(int orientation) {
        if (adapter != null) {
            adapter.setOrientation(orientation);
        }
    }

    public void setThreadListener(Function1 listener)
    {
        this.threadListener = listener;
    }

    public void setThreads(List<NUICommunityThread> models)
    {
        if (adapter != null)
        {
            adapter.setThreads(models);
        }
    }

    public void setTitle(String title)
    {
        if (titleView != null)
        {
            titleView.setText(title);
        }
    }
}
