/*
 * Renders one community thread as a row: board title, thread title, author nickname, creation
 * date, and either a survey icon or picture and video icons. setThread stores the thread and
 * redraws every field from it. The click listener installed in initView reads the stored thread at
 * click time, so it reports the latest thread passed to setThread, or null if none was set.
 */
package com.callalin.platform.ui.community;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIConstraintLayout;
import com.callalin.platform.ui.community.models.NUICommunityThread;

import java.util.Calendar;

public class NUICommunityThreadItem extends NUIConstraintLayout {

    public interface OnClickThreadListener {
        void onClickThread(NUICommunityThread thread);
    }

    private TextView boardTitleView;

    private TextView threadTitleView;

    private TextView authorView;

    private TextView dateView;

    private ImageView pictureIcon;

    private ImageView mediaIcon;

    private ImageView surveyIcon;

    private OnClickThreadListener onClickThreadListener;

    private NUICommunityThread thread;

    public NUICommunityThreadItem(Context context) {
        super(context);
    }

    public NUICommunityThreadItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUICommunityThreadItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * createDate is read as whole seconds since the epoch in decimal; a non-numeric value makes
     * parseLong throw. Anything at or after today's local midnight shows as a time, so 09:15 today
     * gives "09:15", while 23:59 yesterday gives a date such as "2020.01.31".
     */
    private String toDateString(String createDate)
    {
        if (NXStringUtil.isNull(createDate)) {
            return null;
        }

        Calendar todayDate = Calendar.getInstance();
        // Zeroing every field below the day turns the current time into the start of today in the
        // default time zone.
        todayDate.set(Calendar.HOUR_OF_DAY, 0);
        todayDate.set(Calendar.MINUTE, 0);
        todayDate.set(Calendar.SECOND, 0);
        todayDate.set(Calendar.MILLISECOND, 0);
        long todayLong = todayDate.getTimeInMillis();

        // Multiplying by 1000 turns seconds into the milliseconds Calendar expects.
        long createDateLong = Long.parseLong(createDate) * 1000;

        Calendar createDateCal = Calendar.getInstance();
        createDateCal.setTimeInMillis(createDateLong);

        // Timestamps later than now also land here and show only a time.
        if (createDateLong >= todayLong) {
            return NXDateUtil.formattedDate(createDateCal.getTime(), "HH:mm");
        }

        return NXDateUtil.formattedDate(createDateCal.getTime(), "yyyy.MM.dd");
    }

    private void updateView()
    {
        // Without a thread the views keep whatever they showed before.
        if (thread == null) {
            return;
        }

        if (boardTitleView != null)
        {
            boardTitleView.setText(thread.getBoardTitle());
        }

        if (threadTitleView != null)
        {
            threadTitleView.setText(thread.getTitle());
        }

        // 설문
        NUICommunityThread.Type threadType = NUICommunityThread.Type.Companion.valueOrNullOf(thread.getThreadType());
        // A survey shows only the survey icon, whatever its picture or video counts; any other
        // type, including a null from the lookup, shows the picture and media icons from the
        // counts.
        if (threadType == NUICommunityThread.Type.SURVEY)
        {
            showSurveyIcon(true);

            showPictureIcon(false);
            showMediaIcon(false);
        }
        else
        {
            boolean containPicture = (thread.getPictureCount() > 0);
            boolean containVideo = thread.getVideoCount() > 0;

            showPictureIcon(containPicture);
            showMediaIcon(containVideo);

            showSurveyIcon(false);
        }

        // With no user the author stays null, and setText then clears the author field.
        String author = null;
        if (thread.getUser() != null) {
            author = thread.getUser().getNickname();
        }

        if (authorView != null)
        {
            authorView.setText(author);
        }

        if (dateView != null) {
            String dateString = toDateString(thread.getCreateDate());
            dateView.setText(dateString);
        }
    }

    @Override
    protected void initView() {
        boardTitleView = findViewById(R.id.board_title);
        threadTitleView = findViewById(R.id.thread_title);
        authorView = findViewById(R.id.author);
        dateView = findViewById(R.id.date);

        pictureIcon = findViewById(R.id.picture_icon);
        mediaIcon = findViewById(R.id.media_icon);
        surveyIcon = findViewById(R.id.survey_icon);

        // The listener is created once here and reads the thread field at click time, so rebinding
        // the row needs no new listener.
        setOnClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View view) {
                if (onClickThreadListener != null) {
                    onClickThreadListener.onClickThread(thread);
                }
            }
        });

    }

    public void setOnClickThreadListener(OnClickThreadListener onClickThreadListener) {
        this.onClickThreadListener = onClickThreadListener;
    }

    public void setThread(NUICommunityThread thread)
    {
        this.thread = thread;
        updateView();
    }

    /**
     * GONE, not INVISIBLE, so a hidden icon gives its space to the icons next to it.
     */
    protected void showMediaIcon(boolean show)
    {
        if (mediaIcon != null) {
            mediaIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected void showPictureIcon(boolean show)
    {
        if (pictureIcon != null) {
            pictureIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected void showSurveyIcon(boolean show)
    {
        if (surveyIcon != null) {
            surveyIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
