/*
 * Shows a game's title, age rating, content-descriptor icons and company details in a dialog,
 * built from a JSON string carried in the fragment arguments. newInstance stores the theme and the
 * raw JSON in a Bundle, and createView later parses that JSON with Gson into a game-info result
 * set and fills the inflated game info view from it. When the JSON string fails the string check,
 * or parses to nothing, only the fallback title and the close listener are applied. The close
 * button and onCloseBtnClick both dismiss the dialog.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;

import kr.co.callalin.npaccount.plate.result.NXToyGameInfoResult;
import kr.co.callalin.toy.android.ui.baseplate.view.NXPGameInfoView;


@Deprecated
public class NPGameInfoDialog extends NPDialogBase {
    public static final String TAG = "NPGameInfoDialog";

    public static final String KEY_GAME_INFO = "gameInfo";

    /**
     * Assigned only inside createView from the argument JSON; it stays null when the argument
     * fails the string check.
     */
    private NXToyGameInfoResult.ResultSet gameInfo;

    public static NPGameInfoDialog newInstance(Activity activity, String gameInfo){
        NPGameInfoDialog frag = new NPGameInfoDialog();
        Bundle args = new Bundle();
        // Only the raw JSON string is stored here; it is not parsed until createView.
        args.putInt("android:theme",  getToyDefaultTheme(activity));
        args.putString(KEY_GAME_INFO, gameInfo);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        final NXPGameInfoView view = (NXPGameInfoView) inflater.inflate(R.layout.nxp_game_info_view, container, false);

        String gameInfoData = getArguments().getString(KEY_GAME_INFO);

        if(NXStringUtil.isNotNull(gameInfoData)) {
            gameInfo = new Gson().fromJson(gameInfoData, NXToyGameInfoResult.ResultSet.class);
        }

        // Uses the fixed "Setting" title when nothing was parsed or the parsed title fails the
        // string check.
        if(gameInfo != null && NXStringUtil.isNotNull(gameInfo.title)) {
            view.setTitle(gameInfo.title);
        }else {
            view.setTitle("Setting");
        }

        if(gameInfo != null) {
        // These defaults hold for any grbRating outside the five codes, including null. For
        // example, "7" keeps the all-ages icon and label.
        int ratingDrawableRes = R.drawable.ic_rating_all;
        String ageRatingText = "전체이용가";

        if("0".equals(gameInfo.grbRating)) {
            ratingDrawableRes = R.drawable.ic_rating_all;
            ageRatingText = "전체이용가";
        }else if("12".equals(gameInfo.grbRating)) {
            ratingDrawableRes = R.drawable.ic_rating_12;
            ageRatingText = "12세이용가";
        }else if("15".equals(gameInfo.grbRating)) {
            ratingDrawableRes = R.drawable.ic_rating_15;
            ageRatingText = "15세이용가";
        }else if("18".equals(gameInfo.grbRating)) {
            ratingDrawableRes = R.drawable.ic_rating_juveniles;
            ageRatingText = "청소년이용불가";
        }else if("99".equals(gameInfo.grbRating)) {
            ratingDrawableRes = R.drawable.ic_rating_test;
            ageRatingText = "평가판";
        }

        // The age icon is added before the descriptor icons. Each grbField entry that matches a
        // case appends one more icon in list order, and entries that match no case add nothing.
        view.addGrbFieldRating(ratingDrawableRes);

        for (String item : gameInfo.grbField){
            if("선정성".equals(item)) {
                view.addGrbFieldRating(R.drawable.ic_rating_sexuality);
            }else if("폭력성".equals(item)) {
                view.addGrbFieldRating(R.drawable.ic_rating_violence);
            }else if("약물".equals(item)) {
                view.addGrbFieldRating(R.drawable.ic_rating_drug);
            }else if("공포".equals(item)) {
                view.addGrbFieldRating(R.drawable.ic_rating_horror);
            }else if("범죄".equals(item)) {
                view.addGrbFieldRating(R.drawable.ic_rating_crime);
            }else if("언어의 부적절성".equals(item)) {
                view.addGrbFieldRating(R.drawable.ic_rating_language);
            }else if("사행성".equals(item)) {
                view.addGrbFieldRating(R.drawable.ic_rating_gambling);
            }
        }
        view.setAgeRating(ageRatingText);
        view.setServiceTitleText(gameInfo.title);
        view.setCompanyNameText(gameInfo.company);
        view.setCompanyNoText(gameInfo.companyNo);
        }
        // Set whether or not any info was parsed, so the dialog can be closed in both cases.
        view.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(@NonNull View v) {
                NPGameInfoDialog.this.dismiss();
            }
        });

        return view;
    }

    /**
     * Has the same effect as the close-button listener, exposed as a public handler that takes the
     * clicked view.
     */
    public void onCloseBtnClick(View view){
        dismiss();
    }
}
