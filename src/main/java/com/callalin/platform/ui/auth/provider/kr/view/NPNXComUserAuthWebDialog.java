/*
 * Web dialog for user authentication. newInstance stores the theme and the appCrypt value in the
 * arguments. createView lets the parent NPNXComWebDialog build the view and then calls initNXAuth,
 * which takes no parameters.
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

public class NPNXComUserAuthWebDialog extends NPNXComWebDialog {
    public static final String TAG = "NPNXComUserAuthWebDialog";

    public static NPNXComUserAuthWebDialog newInstance(Activity activity, String appCrypt) {
        NPNXComUserAuthWebDialog fragment = new NPNXComUserAuthWebDialog();

        Bundle arg = new Bundle();

        arg.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        // The appCrypt value is stored under the literal key "appcrypt", which has no constant in
        // this class.
        arg.putString("appcrypt", appCrypt);

        fragment.setArguments(arg);

        return fragment;
    }

    public NPNXComUserAuthWebDialog() {
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = super.createView(inflater, container);

        initNXAuth();

        return view;
    }
}
