/*
 * Lays out a game information panel whose setters fill in the title, age rating, service title,
 * company name and company number text views, and add rating images to a grid. initView looks up
 * the child views by id and stores them in fields, and it hides the back button. Every setter
 * except setTitle uses those stored fields, so it does nothing until initView has run or when its
 * view is missing from the layout. setTitle looks its view up again on every call.
 */
package kr.co.callalin.toy.android.ui.baseplate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.platform.ui.R;

import com.callalin.platform.ui.base.NUILinearLayout;


/**
 * 게임 정보 뷰
 */
public class NXPGameInfoView extends NUILinearLayout {
    /**
     * Child views are filled in by initView. Each stays null if the inflated layout has no view
     * with that id, and the null checks in the setters allow for that.
     */
    private ImageButton closeButton;
    private TextView titleTextView;
    private GridLayout grbInfoGridLayout;
    private TextView ageRatingTextView;
    private TextView serviceTitleTextView;
    private TextView companyNameTextView;
    private TextView companyNoTextView;

    /**
     * 게임 등급 정보 아이템 추가
     * @param imgId 이미지 리소스 ID
     */
    public void addGrbFieldRating(final int imgId) {
        if (grbInfoGridLayout != null) {
            // Inflates one rating item with no parent so that the grid can add it below. The cast
            // assumes the item layout's root is a LinearLayout, and the lookup assumes it has a
            // rating_image child. Each call appends another item, and nothing removes earlier
            // ones.
            LinearLayout ratingItem = (LinearLayout) inflate(getContext(), R.layout.nxp_game_info_rating_item, null);
            ImageView ratingImageView = ratingItem.findViewById(R.id.rating_image);
            ratingImageView.setImageResource(imgId);
            grbInfoGridLayout.addView(ratingItem);
        }
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.title);
        closeButton = findViewById(R.id.closeBtn);

        // INVISIBLE rather than GONE keeps the back button's space in the layout. The null check
        // allows for layouts without a back button.
        View backView = findViewById(R.id.backBtn);
        if( backView != null ){
            backView.setVisibility(INVISIBLE);
        }

        grbInfoGridLayout  = findViewById(R.id.grb_info_grid);
        ageRatingTextView = findViewById(R.id.age_rating);
        serviceTitleTextView = findViewById(R.id.service_title);
        companyNameTextView = findViewById(R.id.company_name);
        companyNoTextView = findViewById(R.id.company_no);
    }

    /**
     * 나이 등급 정보
     * @param ageRating 나이 등급 정보
     */
    public void setAgeRating(final String ageRating) {
        if (ageRatingTextView != null) {
            ageRatingTextView.setText(ageRating);
        }
    }

    /**
     * 회사명 설정
     * @param companyName 회사명
     */
    public void setCompanyNameText(final String companyName) {
        if (companyNameTextView != null) {
            companyNameTextView.setText(companyName);
        }
    }

    /**
     * 사업자 번호 설정
     * @param companyNo 사업자 번호
     */
    public void setCompanyNoText(final String companyNo) {
        if (companyNoTextView != null) {
            companyNoTextView.setText(companyNo);
        }
    }

    /**
     * 닫기 버튼 클릭 리스너 설정
     * @param onClickListener 클릭 리스너
     */
    public void setOnCloseButtonClickListener(final OnClickListener onClickListener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * 서비스 타이틀 정보 설정
     * @param serviceTitle 서비스 타이틀 정보
     */
    public void setServiceTitleText(final String serviceTitle) {
        if (serviceTitleTextView != null) {
            serviceTitleTextView.setText(serviceTitle);
        }
    }

    /**
     * 타이틀 변경
     * @param title 타이틀 문자
     */
    public void setTitle(final String title) {
        // Looking the title view up again here lets the title be set even when the field has not
        // yet been filled by initView.
        titleTextView = findViewById(R.id.title);
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public NXPGameInfoView(Context context) {
        super(context);
    }

    public NXPGameInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPGameInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
