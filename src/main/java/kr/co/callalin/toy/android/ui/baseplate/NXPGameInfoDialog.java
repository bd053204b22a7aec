/*
 * Shows a game's title, age rating, content-descriptor icons and company details, read from a JSON
 * string whose snake_case keys map onto the private GameInfo class. newInstance packs the theme,
 * an optional title override and the JSON into the arguments. createView parses the JSON through
 * the JSON util and picks the rating icon and label from a string rating type. It then appends one
 * icon for each known rating field and fills in the company texts. Rating values here are
 * enum-style English names rather than numeric codes.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.toy.android.ui.baseplate.view.NXPGameInfoView;


public class NXPGameInfoDialog extends NPDialogBase {
    public static final String TAG = "NXPGameInfoDialog";

    public static final String KEY_GAME_INFO = "gameInfo";
    public static final String KEY_TITLE = "title";

    /**
     * Replaced on each createView call by the object parsed from the argument JSON.
     */
    private GameInfo gameInfo;

    public static NXPGameInfoDialog newInstance(Activity activity, String title, String gameInfoJson){
        NXPGameInfoDialog frag = new NXPGameInfoDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme",  getToyDefaultTheme(activity));
        args.putString(KEY_TITLE, title);
        args.putString(KEY_GAME_INFO, gameInfoJson);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        final NXPGameInfoView view = (NXPGameInfoView) inflater.inflate(R.layout.nxp_game_info_view, container, false);

        String gameInfoData = getArguments().getString(KEY_GAME_INFO);

        // The lines after this read gameInfo's fields without a null check, so the argument JSON
        // has to parse into an object.
        gameInfo = NXJsonUtil.fromObject(gameInfoData, GameInfo.class);

        String title = getArguments().getString(KEY_TITLE);

        // A title argument that passes the string check takes priority; otherwise the game title
        // from the JSON also becomes the dialog title.
        if(NXStringUtil.isNotNull(title)) {
            view.setTitle(title);
        }else {
            view.setTitle(gameInfo.title);
        }

        // These defaults hold for an unrecognised or missing type. A null ratingType is turned
        // into an empty string, because switching on a null String would throw, and the empty
        // string matches no case, so the all-ages icon and label stay.
        int ratingDrawableRes = R.drawable.ic_rating_all;
        String ageRatingText = "전체이용가";

        // RATING_ALL, RATING_12, RATING_15, RATING_TEST, RATING_YOUTH_UNAVAILABLE
        String ratingType = gameInfo.ratingType != null ? gameInfo.ratingType : "";

        switch (ratingType){
            case "RATING_ALL":
                ratingDrawableRes = R.drawable.ic_rating_all;
                ageRatingText = "전체이용가";
                break;
            case "RATING_12":
                ratingDrawableRes = R.drawable.ic_rating_12;
                ageRatingText = "12세이용가";
                break;
            case "RATING_15":
                ratingDrawableRes = R.drawable.ic_rating_15;
                ageRatingText = "15세이용가";
                break;
            case "RATING_TEST":
                ratingDrawableRes = R.drawable.ic_rating_test;
                ageRatingText = "평가판";
                break;
            case "RATING_YOUTH_UNAVAILABLE":
                ratingDrawableRes = R.drawable.ic_rating_juveniles;
                ageRatingText = "청소년이용불가";
                break;

        }

        // The rating icon is added before the field icons, so it comes first in the row.
        view.addGrbFieldRating(ratingDrawableRes);

        // A missing list becomes empty, so the loop adds no icons. For example, ["VIOLENCE",
        // "UNKNOWN", "DRUG"] adds the violence icon, then the drug icon, and skips the unknown
        // entry.
        List<String> ratingFields = gameInfo.ratingFields != null ? gameInfo.ratingFields : new ArrayList<>();

        for (String item : ratingFields){
            if("SEXUALITY".equals(item)) {
                view.addGrbFieldRating(R.drawable.ic_rating_sexuality);
            }else if("VIOLENCE".equals(item)) {
                view.addGrbFieldRating(R.drawable.ic_rating_violence);
            }else if("DRUG".equals(item)) {
                view.addGrbFieldRating(R.drawable.ic_rating_drug);
            }else if("FEAR".equals(item)) {
                view.addGrbFieldRating(R.drawable.ic_rating_horror);
            }else if("CRIME".equals(item)) {
                view.addGrbFieldRating(R.drawable.ic_rating_crime);
            }else if("INAPPROPRIATE_LANGUAGE".equals(item)) {
                view.addGrbFieldRating(R.drawable.ic_rating_language);
            }else if("GAMBLING".equals(item)) {
                view.addGrbFieldRating(R.drawable.ic_rating_gambling);
            }
        }

        view.setAgeRating(ageRatingText);
        // The service title always shows the JSON's game title, even when a title argument
        // replaced the dialog header.
        view.setServiceTitleText(gameInfo.title);
        view.setCompanyNameText(gameInfo.company);
        view.setCompanyNoText(gameInfo.companyNo);
        view.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(@NonNull View v) {
                NXPGameInfoDialog.this.dismiss();
            }
        });

        return view;
    }

    public void onCloseBtnClick(View view){
        dismiss();
    }

    /**
     * The SerializedName annotations give the JSON key that each field is read from when the
     * argument string is parsed.
     */
    private class GameInfo extends NXClassInfo {

        @SerializedName("game_title")
        public String title;

        @SerializedName("company_name")
        public String company;

        @SerializedName("company_no")
        public String companyNo;

        @SerializedName("game_rating_type")
        public String ratingType;

        /**
         * Descriptor names that createView matches against its field cases; a null value is
         * treated there as an empty list.
         */
        @SerializedName("game_rating_fields")
        public List<String> ratingFields;
    }
}
