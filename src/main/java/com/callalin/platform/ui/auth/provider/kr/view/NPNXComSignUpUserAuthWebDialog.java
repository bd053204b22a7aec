/*
 * Web dialog for a sign-up user-authentication page. newInstance stores the theme, the URL and the
 * post data in the arguments bundle. createView lets the parent NPNXComWebDialog build the view,
 * then passes the URL and post data to initNXJoinAuth.
 */
package com.callalin.platform.ui.auth.provider.kr.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.legacy.dialog.NPDialogBase;

public class NPNXComSignUpUserAuthWebDialog extends NPNXComWebDialog {
    public static final String TAG = "NPNXComSignUpUserAuthWebDialog";

    public static final String KEY_URL = "url";
    public static final String KEY_POST_DATA = "postData";

    public static NPNXComSignUpUserAuthWebDialog newInstance(Activity activity, String url, String postData) {
        NPNXComSignUpUserAuthWebDialog fragment = new NPNXComSignUpUserAuthWebDialog();

        Bundle arg = new Bundle();

        arg.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        arg.putString(KEY_URL, url);
        arg.putString(NPNXComSignUpUserAuthWebDialog.KEY_POST_DATA, postData);

        fragment.setArguments(arg);

        return fragment;
    }

    public NPNXComSignUpUserAuthWebDialog() {
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = super.createView(inflater, container);

        // Both values are read from the arguments on every createView, so a recreated dialog loads
        // the same page; the parent's view has to exist before this call.
        initNXJoinAuth(getArguments().getString(KEY_URL), getArguments().getString(KEY_POST_DATA));

        return view;
    }
}
