/*
 * Shows a dialog of share-target buttons and, on a tap, builds an Intent for that target (SMS,
 * email, a plain-text send to a specific app's package, or a Facebook share through NPFacebook).
 * When the target app is missing it either reports failure at once or opens the store page for the
 * package. The title, content and url travel through the arguments bundle from newInstance, and
 * createView copies them into fields the share methods read. Each outcome goes through
 * dispatchResult, which hands the result to the listener and clears it, so later results are
 * dropped until a new listener is set.
 */
package com.callalin.platform.ui.auth.sns;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.constants.NXToyShareType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.provider.facebook.NPFacebook;
import com.callalin.platform.ui.auth.sns.view.NXPShareView;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.npaccount.auth.result.NXToyShareResult;

public class NPShareDialog extends NPDialogBase {
    public static final String TAG = "NPShareDialog";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_URL = "url";

    private String title;
    private String content;
    private String url;
    private NUILegacyListener resultListener;
    /**
     * getView casts the inflated root to Button, so the layout passed as textViewResourceId must
     * have a Button as its root element or a ClassCastException follows.
     */
    private class NXPShareTypeListAdapter extends ArrayAdapter<NXToyShareType> {
        private final int layoutResId;

        public NXPShareTypeListAdapter(Context context, int textViewResourceId, List<NXToyShareType> objects) {
            super(context, textViewResourceId, objects);
            layoutResId = textViewResourceId;
        }


        /**
         * Types without a case, such as ALL, return 0, and setBackgroundResource(0) removes the
         * background rather than failing.
         */
        private int getShareResIdFromType(NXToyShareType type) {
            int id = 0;

            switch (type) {
                case FACEBOOK:
                    id = R.drawable.ic_share_facebook;
                    break;
                case TWITTER:
                    id = R.drawable.ic_share_x;
                    break;
                case LINE:
                    id = R.drawable.ic_share_line;
                    break;
                case BAND:
                    id = R.drawable.ic_share_band;
                    break;
                case SMS:
                    id = R.drawable.ic_share_sms;
                    break;
                case EMAIL:
                    id = R.drawable.ic_share_mail;
                    break;
                default:
                    break;
            }

            return id;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            NXToyShareType type = getItem(position);
            // A recycled convertView is reused as-is; only new rows inflate the layout, with
            // attachToRoot false so the adapter's parent adds it.
            View view = convertView;

            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
            }

            Button button = (Button) view;

            if (button != null && type != null) {
                button.setBackgroundResource(getShareResIdFromType(type));
                // The tag holds the numeric type and the click listener reads it back with
                // Integer.parseInt on toString, so the tag must stay a plain integer.
                button.setTag(type.getType());
                button.setOnClickListener(shareSnsClickListener);
                button.setText(type.toString());
            }

            return view;
        }
    }

    /**
     * newInstance for NPShareDialog
     * @param activity Activity instance
     * @param title Share title
     * @param content Share content
     * @param url Share url
     * @return NPShareDialog instance
     */
    public static NPShareDialog newInstance(final Activity activity, final String title, final String content, final String url) {
        NPShareDialog f = new NPShareDialog();
        Bundle args = new Bundle();
        // The theme is resolved from the activity at creation time and stored beside the share
        // strings; createView reads the strings back from the same bundle.
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putString(KEY_TITLE, title);
        args.putString(KEY_CONTENT, content);
        args.putString(KEY_URL, url);
        f.setArguments(args);

        return f;
    }

    @Override
    public View createView(@NonNull final LayoutInflater inflater, final ViewGroup container) {
        final NXPShareView view = (NXPShareView) inflater.inflate(R.layout.nxp_share_view, container, false);
        // getArguments() is dereferenced directly, so the dialog must be created through
        // newInstance or given arguments before the view is built.
        title = getArguments().getString(KEY_TITLE);
        content = getArguments().getString(KEY_CONTENT);
        List<NXToyShareType> shareTypeList;
        shareTypeList = new ArrayList<>();
        shareTypeList.add(NXToyShareType.LINE);
        shareTypeList.add(NXToyShareType.BAND);
        shareTypeList.add(NXToyShareType.SMS);
        shareTypeList.add(NXToyShareType.EMAIL);
        shareTypeList.add(NXToyShareType.FACEBOOK);
        shareTypeList.add(NXToyShareType.TWITTER);

        // Buttons appear in ascending getType order, not insertion order: for example types 5 and
        // 3 compare as 2, which places 3 first.
        Collections.sort(shareTypeList, new Comparator<NXToyShareType>() {
            @Override
            public int compare(NXToyShareType t1, NXToyShareType t2) {
                return t1.getType() - t2.getType();
            }
        });

        // Only the description string comes from the localized context; the title comes from the
        // stored service title.
        Context context = NUILocaleManager.localizedContext(applicationContext);

        url = getArguments().getString(KEY_URL);

        view.setTitle(NXToyCommonPreferenceController.getInstance().getServiceTitle());
        view.setDescriptionText(context.getString(R.string.npshare_text));

        view.setListAdapter(new NXPShareTypeListAdapter(getActivity(), R.layout.nxp_share_button, shareTypeList));
        view.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(@NonNull View v) {
                // The close button goes through the same back-press path as the system back key.
                onBackPressed();
            }
        });

        return view;
    }

    @Override
    protected void dispatchResultOnTeardown() {
        // This result reports SUCCESS with shareAppNo ALL. If a specific share already dispatched,
        // the listener is null and this call does nothing.
        NXToyShareResult result = new NXToyShareResult(NXToyErrorCode.SUCCESS.getCode(),"","");
        result.result.shareAppNo =  NXToyShareType.ALL.getType();
        dispatchResult(result);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The view is rebuilt from the arguments so that resources re-resolve for the new
        // configuration. The fields are refreshed, but the result listener stays unchanged.
        setDialogContentView(createView(getSupportLayoutInflater(), null));
    }

    private final NUIClickListener shareSnsClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(@NonNull final View v) {
            int type = Integer.parseInt(v.getTag().toString());

            // SMS and email use ACTION_SENDTO schemes. Every other type goes to share with the
            // package name of its own app.
            if (type == NXToyShareType.SMS.getType()) {
                SMS(type);
            } else if (type == NXToyShareType.EMAIL.getType()) {
                Email(type);
            } else {
                String packageName = "";

                if (type == NXToyShareType.BAND.getType())
                    packageName = NXToyShareType.BAND.getPackageName();
                else if (type == NXToyShareType.LINE.getType())
                    packageName = NXToyShareType.LINE.getPackageName();
                else if (type == NXToyShareType.TWITTER.getType())
                    packageName = NXToyShareType.TWITTER.getPackageName();
                else if (type == NXToyShareType.FACEBOOK.getType())
                    packageName = NXToyShareType.FACEBOOK.getPackageName();

                share(type, packageName);
            }
        }
    };

    private void Email(final int type) {
        // The mailto: scheme limits matches to email apps. For title "A", content "B" and url "u",
        // the subject is "A" and the body is "B\nu".
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        emailIntent.putExtra(Intent.EXTRA_TEXT, content + "\n" + url);

        if (NXActivityUtil.isIntentAvailable(getActivity(), emailIntent)) {
            commonShareActivityForResult(getActivity(), emailIntent, type, NXToyErrorCode.SUCCESS.getCode(), "");
        } else {
            // When no email app is found there is no store fallback: SHARE_NOT_INSTALLED is
            // reported right away and the dialog closes.
            NXToyShareResult result = new NXToyShareResult(NXToyErrorCode.SHARE_NOT_INSTALLED.getCode(), "Application for share method is not installed", "");
            result.result.shareAppNo = type;
            dispatchResult(result);
            dismiss();
        }
    }

    private void SMS(final int type) {
        // Like Email, this checks that an app can handle smsto: before launching.
        final Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        // The body prefixes the bracketed title, so "A", "B", "u" becomes "[A]\nB\nu".
        smsIntent.putExtra("sms_body", "[" + title + "]\n" + content + "\n" + url);
        if (NXActivityUtil.isIntentAvailable(getActivity(), smsIntent)) {
            commonShareActivityForResult(getActivity(), smsIntent, type, NXToyErrorCode.SUCCESS.getCode(), "");
        } else {
            NXToyShareResult result = new NXToyShareResult(NXToyErrorCode.SHARE_NOT_INSTALLED.getCode(), "Application for share method is not installed", "");
            result.result.shareAppNo = type;
            dispatchResult(result);
            dismiss();
        }
    }

    private void share(final int type, final String packageName) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "[" + title + "]\n" + content + "\n" + url);
        // Setting the package narrows the send to that one app, so the availability check below
        // answers whether that app is installed.
        intent.setPackage(packageName);

        if (NXActivityUtil.isIntentAvailable(getActivity(), intent)) {
            if (type == NXToyShareType.FACEBOOK.getType()) {
                final NPFacebook facebook = new NPFacebook(getActivity());
                final Dialog dialog = getDialog();
                // NPFacebook receives the dialog's saved state, or an empty bundle when no dialog
                // exists yet.
                final Bundle savedInstanceState = dialog != null ? dialog.onSaveInstanceState() : new Bundle();
                facebook.share(getActivity(), savedInstanceState, title, content, url, null, new NPAuthListener() {
                    @Override
                    public void onResult(int resultCode, @NonNull String description, Bundle data) {
                        // The Facebook result code and description are passed through unchanged,
                        // with the description used for both message fields.
                        NXToyShareResult result = new NXToyShareResult(resultCode, description, description);
                        result.result.shareAppNo = type;
                        dispatchResult(result);
                        dismiss();
                    }
                });
            } else {
                commonShareActivityForResult(getActivity(), intent, type, NXToyErrorCode.SUCCESS.getCode(), "");
            }
        } else {
            // When the target app is missing, its store page opens instead. The callback then
            // reports SHARE_NOT_INSTALLED whenever the user comes back, whatever the store
            // activity returned.
            final Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse("market://details?id=" + packageName));
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            commonShareActivityForResult(getActivity(), marketIntent, type, NXToyErrorCode.SHARE_NOT_INSTALLED.getCode(), "Application for share method is not installed");
        }
    }

    /**
     * The listener is used once: dispatchResult clears it after the first result, so it must be
     * set again to receive another.
     */
    public void setResultListener(NUILegacyListener resultListener) {
        this.resultListener = resultListener;
    }

    private void dispatchResult(NXToyResult result) {
        if (resultListener == null) {
            return;
        }

        // The field is cleared before the listener runs, so a nested dispatch, such as one from
        // the dismiss call that follows, finds null and returns.
        NUILegacyListener listener = resultListener;
        resultListener = null;
        listener.onResult(result);
    }

    private void commonShareActivityForResult(final Activity activity, final Intent intent, final int shareAppNo, final int errorCode, final String errorMsg) {
        // The callback is registered before the activity starts so it is in place when the result
        // arrives. It ignores requestCode, resultCode and data, so the reported outcome is fixed
        // at launch by errorCode and errorMsg; a cancelled email still reports SUCCESS.
        NPActivityResultManager.getInstance().registerActivityResultCallback(NXToyRequestTag.Share.getValue(), new NPActivityResultManager.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
                NXToyShareResult result = new NXToyShareResult(errorCode, errorMsg, "");
                result.result.shareAppNo = shareAppNo;
                dispatchResult(result);
                dismiss();
            }
        });
        // The request code is the same Share tag the callback is registered under, which ties the
        // returning result to this callback.
        activity.startActivityForResult(intent, NXToyRequestTag.Share.getValue());
    }
}
