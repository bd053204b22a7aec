/*
 * Binds a list of terms to list rows, each an arrow item that shows the term's title. getView
 * inflates a row only when it is not given a recycled one, and it attaches one shared click
 * listener when it inflates. It also stores the row's position on the item. On a click, the
 * listener reads that position, maps it back to the term with getItem, and passes the term to the
 * registered TermsItemClickListener. Clicks are ignored while no listener is registered.
 */
package kr.co.callalin.toy.android.ui.baseplate.view.adapter;

import com.callalin.platform.ui.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.ui.base.NUIClickListener;

import java.util.List;

import kr.co.callalin.toy.android.ui.common.view.NXPSimpleListArrowItem;


/**
 * 약관 리스트뷰 아답터 클래스.
 */

public class NXPBasePlateTermsListAdapter extends ArrayAdapter<NXToyTerm> {
    /**
     * The same layout id is passed to the ArrayAdapter constructor and used for inflation in
     * getView.
     */
    private final static int LISTIVEW_ITEM_REOUSCE_ID = R.layout.nxp_terms_list_item;
    /**
     * 약관 엘리먼트 뷰 클릭 리스너.
     */
    private final NUIClickListener listViewClickLisenter = new NUIClickListener() {
        @Override
        protected void onSwallowClick(@NonNull View v) {
            ToyLog.d("listview item clicked:" + v);
            if(termsItemClickListener != null) {
                // The cast relies on this listener being attached only to arrow items inflated in
                // getView.
                NXPSimpleListArrowItem termsView = (NXPSimpleListArrowItem) v;
                NXToyTerm term = getItem(termsView.getPosition());
                ToyLog.d("clicked terms item position:" + termsView.getPosition() + "  text:" + termsView.getText());
                // getItem can return null, so only non-null terms reach the callback, as the
                // interface promises.
                if (term != null) {
                    termsItemClickListener.onClickTerms(term);
                }
            }

        }
    };
    private TermsItemClickListener termsItemClickListener;

    /**
     * 약관 아이템 클릭이벤트 listener interface.
     */
    public interface TermsItemClickListener {
        /**
         * 약관 아이템 클릭이벤트.
         * @param term null이 아닌 toyTeram
         */
        void onClickTerms(final NXToyTerm term);
    }

    /**
     * 약관 아이템 클릭리스너 setter.
     * @param termsItemClickListener 약관 아이템 클릭 리스너
     */
    public void setOnTermsItemClickListener(TermsItemClickListener termsItemClickListener) {
        this.termsItemClickListener = termsItemClickListener;
    }

    /**
     * 약관 LIstView 아답터 생성자.
     * @param context context
     * @param termList {@link NXToyTerm}의 list.
     */
    public NXPBasePlateTermsListAdapter(Context context, List<NXToyTerm> termList) {
        super(context, LISTIVEW_ITEM_REOUSCE_ID, termList);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        NXPSimpleListArrowItem item;
        NXToyTerm toyTerm = getItem(position);
        // New rows get the click listener once, here. Recycled rows already carry it.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            item = (NXPSimpleListArrowItem) inflater.inflate(LISTIVEW_ITEM_REOUSCE_ID, parent, false);
            item.setOnClickListener(listViewClickLisenter);
            convertView = item;
        } else if (convertView instanceof NXPSimpleListArrowItem) {
            item = (NXPSimpleListArrowItem) convertView;
        } else {
            // A recycled view of another type is returned unchanged, without binding this
            // position's term.
            return convertView;
        }

        // For a null term the row keeps whatever text and position it had from earlier use.
        if (toyTerm != null) {
            item.setText(toyTerm.title);
            item.setPosition(position);
        }
        return convertView;
    }
}
