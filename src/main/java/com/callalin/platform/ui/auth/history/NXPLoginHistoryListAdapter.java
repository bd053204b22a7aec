/*
 * Feeds a RecyclerView with login-history rows between one header row and one footer row. The
 * constructor copies the caller's list between two null placeholders, so position alone decides
 * the row kind: the first position is the header, the last is the footer, and everything between
 * is a data row. Each view holder wires its data binding once, from the shared base constructor,
 * to the adapter's orientation and email-visibility observables, so those rows follow later
 * changes to the observables without a rebind. Only data rows receive per-position content in
 * onBindViewHolder.
 */
package com.callalin.platform.ui.auth.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.databinding.NxpLoginHistoryDataRowBinding;
import com.callalin.platform.ui.databinding.NxpLoginHistoryFooterRowBinding;
import com.callalin.platform.ui.databinding.NxpLoginHistoryHeaderRowBinding;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;

public class NXPLoginHistoryListAdapter extends RecyclerView.Adapter<NXPLoginHistoryListAdapter.LoginHistoryRowViewHolder> {
    private final int VIEWTYPE_HEADER = 0;
    private final int VIEWTYPE_FOOTER = 1;
    private final int VIEWTYPE_DATA = 2;

    private final Context context;
    private final List<NXPToyLoginHistory> historyList;
    /**
     * Read only when the footer holder is created, so it has to be set before the footer row is
     * first built; a footer that already exists keeps the listener it was bound with.
     */
    private NUIClickListener onSwallowClickShowEmailListener;

    private final ObservableInt orientation;
    private final ObservableBoolean isEmailShown;
    /**
     * Set only when a null list is passed. Header and footer receive it as a plain value at
     * creation, and it routes middle positions to the empty-row layout.
     */
    private boolean isNoData = false;

    public class HeaderRowViewHolder extends LoginHistoryRowViewHolder{
        public HeaderRowViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void setBinding() {
            NxpLoginHistoryHeaderRowBinding headerRowBinding = DataBindingUtil.bind(this.itemView);
            if(headerRowBinding != null){
                headerRowBinding.setOrientation(orientation);
                headerRowBinding.setIsEmailShown(isEmailShown);
                headerRowBinding.setIsNoData(isNoData);
            }
        }
    }

    public class FooterRowViewHolder extends LoginHistoryRowViewHolder{

        public FooterRowViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void setBinding() {
            NxpLoginHistoryFooterRowBinding footerRowBinding = DataBindingUtil.bind(this.itemView);
            if(footerRowBinding != null){
                footerRowBinding.setOrientation(orientation);
                footerRowBinding.setIsEmailShown(isEmailShown);
                footerRowBinding.setIsNoData(isNoData);
                footerRowBinding.setOnClickShowAccountEmailInfo(onSwallowClickShowEmailListener);
            }
        }
    }

    public class EmptyHistoryRowViewHolder extends LoginHistoryRowViewHolder{


        public EmptyHistoryRowViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void setBinding() {
            DataBindingUtil.bind(this.itemView);
        }
    }

    public class HistoryDataRowViewHolder extends LoginHistoryRowViewHolder{
        /**
         * Must stay without an initializer: setBinding assigns it from the base constructor, which
         * runs before this class's field initializers, so an explicit null initializer would wipe
         * the binding afterwards.
         */
        private NxpLoginHistoryDataRowBinding rowBinding;

        public HistoryDataRowViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void initView(@NonNull  NXPToyLoginHistory history){
            this.rowBinding.setLoginHistory(history);
        }

        @Override
        public void setBinding() {
            this.rowBinding = DataBindingUtil.bind(this.itemView);
            if(this.rowBinding != null){
                rowBinding.setOrientation(orientation);
                rowBinding.setIsEmailShown(isEmailShown);
            }
        }
    }

    /**
     * Its constructor calls setBinding, so each subclass binds its layout before its own
     * constructor body and field initializers run.
     */
    protected static abstract class LoginHistoryRowViewHolder extends RecyclerView.ViewHolder{

        public LoginHistoryRowViewHolder(@NonNull View itemView) {
            super(itemView);
            setBinding();
        }

        public abstract void setBinding();
    }

    public NXPLoginHistoryListAdapter(@NonNull Context context, @Nullable List<NXPToyLoginHistory> historyList, ObservableInt orientation, ObservableBoolean isEmailShown){
        this.context = context;
        this.orientation = orientation;
        this.isEmailShown = isEmailShown;
        this.historyList = new ArrayList<>();

        this.historyList.add(null); // 0 : VIEWTYPE_HEADER

        // A null list gets one null middle entry that becomes the empty-history row, giving a
        // count of 3. A non-null empty list adds nothing and yields only the header and footer, a
        // count of 2, with no empty row.
        if(historyList == null){
            this.historyList.add(null); // 1 : VIEWTYPE_DATA
            isNoData = true;
        }
        else
            this.historyList.addAll(historyList);

        this.historyList.add(null); // n - 1 : VIEWTYPE_FOOTER
    }

    @Override
    public int getItemCount() {
        return this.historyList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: two entries give a count of 4, so position 0 is the header, 3 is the footer,
        // and 1 and 2 are data rows.
        if(position == 0)
            return VIEWTYPE_HEADER;

        if(position == this.getItemCount() - 1)
            return VIEWTYPE_FOOTER;

        return VIEWTYPE_DATA;
    }

    @NonNull
    @Override
    public LoginHistoryRowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;

        switch (viewType){
            case VIEWTYPE_HEADER:
                view = inflater.inflate(R.layout.nxp_login_history_header_row, parent, false);
                return new HeaderRowViewHolder(view);

            case VIEWTYPE_FOOTER:
                view = inflater.inflate(R.layout.nxp_login_history_footer_row, parent, false);
                return new FooterRowViewHolder(view);

            // Middle positions get the empty-row holder when there is no data. The only middle
            // entry is then null, and because that holder is not a HistoryDataRowViewHolder, the
            // null is never passed to initView.
            default:
                if(isNoData){
                    view = inflater.inflate(R.layout.nxp_login_history_empty_row, parent, false);
                    return new EmptyHistoryRowViewHolder(view);
                }
                view = inflater.inflate(R.layout.nxp_login_history_data_row, parent, false);
                return new HistoryDataRowViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull LoginHistoryRowViewHolder holder, int position) {
        // Other holders take all their state at creation. The position indexes the list directly
        // because the header placeholder already shifts each entry by one.
        if(holder instanceof HistoryDataRowViewHolder){
            NXPToyLoginHistory item = this.historyList.get(position);
            ((HistoryDataRowViewHolder)holder).initView(item);
        }
    }

    public void setOnSwallowClickShowEmailListener(NUIClickListener onSwallowClickShowEmailListener){
        this.onSwallowClickShowEmailListener = onSwallowClickShowEmailListener;
    }
}
