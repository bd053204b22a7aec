/*
 * Lists terms in a simple list dialog whose title comes from the fragment arguments; tapping an
 * entry asks the terms manager to open that term's detail. Callers create the dialog with
 * newInstance and pass the terms through setTermsList. createView then binds the list to an
 * adapter and registers this dialog as that adapter's item-click listener.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import com.callalin.platform.ui.R;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.session.model.NXToyTerm;
import com.callalin.platform.ui.auth.terms.NXPTermsManager;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.toy.android.ui.baseplate.view.adapter.NXPBasePlateTermsListAdapter;
import kr.co.callalin.toy.android.ui.common.view.NXPSimpleListView;


public class NPTermsListDialog extends NPDialogBase implements NXPBasePlateTermsListAdapter.TermsItemClickListener {
    public static final String TAG = "NPTermsListDialog";
    public static final String KEY_TITLE = "title";
    private String title;
    /**
     * Starts empty so createView can bind an adapter even if setTermsList was never called.
     */
    private List<NXToyTerm> termsList = new ArrayList<>();

    public static NPTermsListDialog newInstance(Activity activity, String title){
        NPTermsListDialog frag = new NPTermsListDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme",  getToyDefaultTheme(activity));
        args.putString(KEY_TITLE, title);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        NXPSimpleListView view = (NXPSimpleListView)inflater.inflate(R.layout.nxp_simple_list_view, container, false);

        title = getArguments().getString(KEY_TITLE);
        view.setTitle(title);


        view.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                dismiss();
            }
        });

        // The adapter is given whatever list object the field holds at this moment. A later
        // setTermsList only replaces the field, so the terms must be set before the view is
        // created.
        NXPBasePlateTermsListAdapter adapter = new NXPBasePlateTermsListAdapter(getActivity(), termsList);
        adapter.setOnTermsItemClickListener(this);

        view.setListAdapter(adapter);

        return view;
    }

    @Override
    public void onClickTerms(NXToyTerm item) {
        // Only the term's ID and the host activity are passed to the manager.
        NXPTermsManager.getInstance().showTermsDetail(getActivity(), item.termID);
    }

    public void setTermsList( List<NXToyTerm> termsList ){
        if(termsList != null) {
            this.termsList = termsList;
        }else {
            // A null argument becomes a fresh empty list, so the adapter is never handed null.
            this.termsList = new ArrayList<>();
        }
    }
}
