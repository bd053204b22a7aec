/*
 * Shows a confirmation dialog that lists the user's PC and mobile play entries with header,
 * warning, interval and footer texts, and runs a caller-supplied action for the positive or
 * negative button. Callers set the texts, the two lists and the buttons through the setters before
 * the view is built, because initView copies them into the widgets only when createView runs.
 * Whichever dispatch runs first clears both button runnables together, so at most one of them
 * fires. On a configuration change the list's first visible row is saved, and the whole view is
 * rebuilt for the new orientation and scrolled back to that row.
 */
package com.callalin.platform.ui.auth.account.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXPUserServiceInfo;

public class NXPAccountDeletionAlertDialog extends NPDialogBase {

    public static final String TAG = NXPAccountDeletionAlertDialog.class.getSimpleName();
    private LinearLayoutManager linearLayoutManager;
    /**
     * Null until the first configuration change. After that it holds the first visible row of the
     * list, so the rebuilt view can scroll back to it.
     */
    private Integer savedScrollPosition;
    private CharSequence headerText;
    private CharSequence headerWarningText;
    private CharSequence footerText;
    private CharSequence currentPlayingGamesText;
    private CharSequence updateIntervalText;
    private CharSequence titleText;
    /**
     * Both lists are copied into the adapter when the view is built, so they must be set to
     * non-null lists before then. Later changes to the caller's lists are not shown.
     */
    private List<NXPUserServiceInfo> pcPlayList = null;
    private List<NXPUserServiceInfo> mobilePlayList = null;
    private Button negativeButton;
    private Button positiveButton;
    private String negativeButtonText = null;
    private String positiveButtonText = null;
    /**
     * Both runnables are cleared together by consumeRunnables, so once either dispatch has run,
     * neither action can run again.
     */
    private Runnable negativeBtnClickRunnable;
    private Runnable positiveBtnClickRunnable;

    private void consumeRunnables() {
        negativeBtnClickRunnable = null;
        positiveBtnClickRunnable = null;
    }


    /**
     * Returns targetString with the first occurrence of specificWord drawn bold in a fixed color.
     * If the word is not found, indexOf gives -1 and the text comes back unstyled. For example,
     * targetString "Delete ACCOUNT now" with word "ACCOUNT" gives start 7 and end 14, so both
     * spans cover characters 7 to 13.
     */
    private SpannableStringBuilder createSpannableText(String specificWord, String targetString) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(targetString);
        int start = targetString.indexOf(specificWord);
        int end = start + specificWord.length();

        if (start >= 0 && end <= targetString.length()) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF6060"));

            // Exclusive-exclusive spans do not grow when text is inserted at either edge of the
            // styled word.
            spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

            spannableString.setSpan(boldSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    private void dispatchNegative() {
        // The action is read into a local before consumeRunnables clears the field, so it can
        // still run this once while any later dispatch finds nothing.
        final Runnable negativeBtnClickRunnableTemp = this.negativeBtnClickRunnable;
        consumeRunnables();
        if (negativeBtnClickRunnableTemp != null) {
            negativeBtnClickRunnableTemp.run();
        }
    }

    private void dispatchPositive() {
        final Runnable positiveBtnClickRunnableTemp = this.positiveBtnClickRunnable;
        consumeRunnables();
        if (positiveBtnClickRunnableTemp != null) {
            positiveBtnClickRunnableTemp.run();
        }
    }

    /**
     * Binds the stored texts, list and buttons into a freshly inflated view. Each widget is looked
     * up by id and skipped if the current layout lacks it, so the portrait and landscape layouts
     * need not share every id. The button fields are overwritten here, so after a rebuild they
     * point at the new view's buttons.
     */
    private void initView(View view) {
        TextView alertDialogTitle = view.findViewById(R.id.alert_dialog_title);
        TextView alertPlayingGameMessage = view.findViewById(R.id.alert_play_game_message);
        TextView alertPlayingGameDescriptionMessage = view.findViewById(R.id.alert_play_game_description_message);
        TextView alertFooterMessage = view.findViewById(R.id.alert_footer_message);
        TextView alertTextHeaderMessage = view.findViewById(R.id.alert_text_header);
        TextView alertTextHeaderWarningMessage = view.findViewById(R.id.alert_text_header_warning);
        RecyclerView playGameList = view.findViewById(R.id.play_game_list);
        positiveButton = view.findViewById(R.id.alert_btn_positive);
        negativeButton = view.findViewById(R.id.alert_btn_negative);

        if (alertDialogTitle != null) {
            alertDialogTitle.setText(titleText);
        }

        if (alertTextHeaderMessage != null) {
            alertTextHeaderMessage.setText(headerText);
        }

        if(alertTextHeaderWarningMessage != null){
            alertTextHeaderWarningMessage.setText(headerWarningText);
        }

        if(alertPlayingGameMessage != null){
            alertPlayingGameMessage.setText(currentPlayingGamesText);
        }

        if(alertPlayingGameDescriptionMessage != null){
            alertPlayingGameDescriptionMessage.setText(updateIntervalText);
        }

        if(alertFooterMessage != null){
            alertFooterMessage.setText(footerText);
        }

        if (playGameList != null) {
            // A new layout manager is stored in the field on each build, so onConfigurationChanged
            // reads the scroll position of the view currently on screen.
            linearLayoutManager = new LinearLayoutManager(view.getContext());
            playGameList.setLayoutManager(linearLayoutManager);
            Context context = view.getContext();
            Resources resources = context.getResources();
            // getDimension returns pixels as a float, and the cast drops the fraction.
            ItemBottomDecoration itemDecoration = new ItemBottomDecoration((int)resources.getDimension(R.dimen.common_item_decoration_size));
            playGameList.addItemDecoration(itemDecoration);
            PlayListAdapter adapter = new PlayListAdapter(pcPlayList, mobilePlayList);
            playGameList.setAdapter(adapter);
            // Restores only after a configuration change has saved a row; the first build starts
            // at the top.
            if (savedScrollPosition != null) {
                linearLayoutManager.scrollToPosition(savedScrollPosition);
            }
        }

        // Text is applied before the listener. The text setter leaves the layout's own label when
        // no text was given.
        setPositiveButtonText(positiveButtonText);
        setPositiveButtonClickListener();
        setNegativeButtonText(negativeButtonText);
        setNegativeButtonClickListener();
    }

    /**
     * Passes the theme from getToyDefaultTheme through the arguments under "android:theme". Texts,
     * lists and buttons still have to be set on the returned dialog before it is shown.
     */
    public static NXPAccountDeletionAlertDialog newInstance(Activity activity){
        NXPAccountDeletionAlertDialog dialog = new NXPAccountDeletionAlertDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        dialog.setArguments(args);
        return dialog;
    }

    private void setNegativeButtonClickListener(){
        if(negativeButton != null){
            negativeButton.setOnClickListener(new NUIClickListener() {
                @Override
                protected void onSwallowClick(@NonNull View v) {
                    // The action runs before dismiss. Because dispatchNegative has already cleared
                    // both runnables, any later call to dispatchResultOnTeardown finds nothing
                    // left to run.
                    dispatchNegative();
                    dismiss();
                }
            });
        }
    }

    private void setNegativeButtonText(String text){
        if(negativeButton != null){

            // Replaces the label only when NXStringUtil.isNotNull accepts the text; otherwise the
            // label from the layout stays.
            if(NXStringUtil.isNotNull(text)){
                negativeButton.setText(text);
            }
        } else {
            // Logs instead of failing when the inflated layout has no negative button.
            ToyLog.dd("negativeButton is null");
        }
    }

    private void setPositiveButtonClickListener(){
        if(positiveButton != null){
            positiveButton.setOnClickListener(new NUIClickListener() {
                @Override
                protected void onSwallowClick(@NonNull View v) {
                    // Same order as the negative button: the positive action runs once, then the
                    // dialog closes.
                    dispatchPositive();
                    dismiss();
                }
            });
        }
    }

    private void setPositiveButtonText(String text){
        if(positiveButton != null){
            if(NXStringUtil.isNotNull(text)){
                positiveButton.setText(text);
            }
        } else{
             ToyLog.dd("positiveButton is null");
        }
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {

        // The orientation chooses between two layouts, which is why onConfigurationChanged
        // rebuilds the whole view instead of reusing it.
        int orientation = getResources().getConfiguration().orientation;

        View view;

        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            view = inflater.inflate(R.layout.nxp_unregister_nexon_dialog_land, parent, false);
        } else{
            view = inflater.inflate(R.layout.nxp_unregister_nexon_dialog, parent, false);
        }
        initView(view);
        return view;
    }

    @Override
    protected void dispatchResultOnTeardown() {
        // Treats teardown as a negative answer. If no button has been pressed, the negative action
        // runs here; if one has, both runnables are already null and nothing runs.
        dispatchNegative();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (linearLayoutManager != null) {
            // Must be read before createView replaces linearLayoutManager with a new one for the
            // new view.
            savedScrollPosition = linearLayoutManager.findFirstVisibleItemPosition();
        }

        // Inflates with a null parent, so the inflater does not attach the layout itself.
        setDialogContentView(createView(getSupportLayoutInflater(), null));
    }

    public void setCurrentPlayingGamesText(@NonNull CharSequence currentPlayingGamesText) {
        this.currentPlayingGamesText = currentPlayingGamesText;
    }

    /**
     * Formats format with specificWord and stores the result with that word highlighted.
     * createSpannableText styles only the first match, so if the word also appears earlier in
     * format's fixed text, that earlier copy is the one styled.
     */
    public void setFooterText(@NonNull String format, @NonNull String specificWord)
    {

        String targetString = String.format(format, specificWord);

        this.footerText = createSpannableText(specificWord, targetString);
    }

    public void setHeaderText(@NonNull CharSequence headerText) {
        this.headerText = headerText;
    }

    public void setHeaderWarningText(@NonNull CharSequence headerWarningText) {
        this.headerWarningText = headerWarningText;
    }

    public void setMobilePlayList(List<NXPUserServiceInfo> mobilePlayList) {
        this.mobilePlayList = mobilePlayList;
    }

    public void setNegativeButton(String negativeText, Runnable runnable){
        this.negativeButtonText = negativeText;
        this.negativeBtnClickRunnable = runnable;
    }

    public void setPcPlayList(List<NXPUserServiceInfo> pcPlayList) {
        this.pcPlayList = pcPlayList;
    }

    public void setPositiveButton(String positiveText, Runnable runnable){
        this.positiveButtonText = positiveText;
        this.positiveBtnClickRunnable = runnable;
    }

    public void setTitleText(@NonNull CharSequence titleText) {
        this.titleText = titleText;
    }

    public void setUpdateIntervalText(@NonNull CharSequence updateIntervalText) {
        this.updateIntervalText = updateIntervalText;
    }

    /**
     * Adds bottomHeight pixels below every item, the last one included, and leaves the other sides
     * as the default offsets set them.
     */
    static class ItemBottomDecoration extends RecyclerView.ItemDecoration{
        private final int bottomHeight;

        public ItemBottomDecoration(int bottomHeight) {
            this.bottomHeight = bottomHeight;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = bottomHeight;
        }
    }

    /**
     * Shows PC entries first, then mobile ones, from its own copy of both lists built once in the
     * constructor. It has no method to change that data later.
     */
    static class PlayListAdapter extends RecyclerView.Adapter<PlayGameItemViewHolder> {

        private final List<NXPUserServiceInfo> playList = new ArrayList<>();

        @Override
        public void onBindViewHolder(@NonNull PlayGameItemViewHolder holder, int position) {
            holder.setItem(playList.get(position));
        }

        @NonNull
        @Override
        public PlayGameItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PlayGameItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.nxp_unregister_nexon_item , parent, false));
        }

        public PlayListAdapter(List<NXPUserServiceInfo> pcPlayList, List<NXPUserServiceInfo> mobilePlayList){
            playList.addAll(pcPlayList);
            playList.addAll(mobilePlayList);
        }

        @Override
        public int getItemCount() {
            return playList.size();
        }
    }

     static class PlayGameItemViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatTextView playGameTextView;

        @SuppressLint("RestrictedApi")
        public PlayGameItemViewHolder(View itemView) {
            super(itemView);
            playGameTextView = itemView.findViewById(R.id.item_text_contents);
        }

        /**
         * Shows only the entry's title. If the item layout has no such text view, nothing is set.
         */
        void setItem(NXPUserServiceInfo nxpUserServiceInfo){
            if(playGameTextView != null) {
                playGameTextView.setText(nxpUserServiceInfo.title);
            }
        }
    }
}
