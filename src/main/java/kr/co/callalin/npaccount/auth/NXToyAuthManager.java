package kr.co.callalin.npaccount.auth;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.ui.auth.NUIAuth;

import java.util.ArrayList;

import kotlin.Unit;
import kr.co.callalin.toy.android.ui.auth.NXPAccountMenuDialogWrapper;
import kr.co.callalin.toy.android.ui.auth.NXPLoginSelectDialogWrapper;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The game-facing entry of the account screens: the default login selector and the account menu
 * with the game's own login types (else the service's), and the account deletion.
 */
public class NXToyAuthManager {

    private static volatile NXToyAuthManager instance;

    public static NXToyAuthManager getInstance() {
        if (instance == null) {
            synchronized (NXToyAuthManager.class) {
                if (instance == null) {
                    instance = new NXToyAuthManager();
                }
            }
        }
        return instance;
    }

    private NXToyAuthManager() {
    }

    public void showDefaultLoginSelector(@NonNull Activity activity, @NonNull NPListener listener) {
        NXToyCommonPreferenceController preferences = NXToyCommonPreferenceController.getInstance();
        NXPLoginSelectDialogWrapper wrapper = new NXPLoginSelectDialogWrapper();
        wrapper.setResultListener(listener);
        wrapper.showLoginSelectDialog(activity, new ArrayList<>(preferences.getDefaultLoginTypeList()),
                preferences.getLastLoginType());
    }

    public void showAccountMenu(@NonNull Activity activity, @NonNull NPListener listener) {
        NXToyCommonPreferenceController preferences = NXToyCommonPreferenceController.getInstance();
        NXPAccountMenuDialogWrapper wrapper = new NXPAccountMenuDialogWrapper();
        wrapper.setResultListener(listener);
        wrapper.showAccountMenuDialog(activity, new ArrayList<>(preferences.getDefaultLoginTypeList()),
                preferences.getLastLoginType());
    }

    /** Deletes the signed-in user's account; the result carries the error, or success. */
    public void deleteAccount(@NonNull Activity activity, @NonNull NPListener listener) {
        NUIAuth.INSTANCE.deleteAccount(activity, error -> {
            listener.onResult(error == null
                    ? new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "")
                    : new NXToyResult(error.getCode(), error.getMessage(), error.getDetail()));
            return Unit.INSTANCE;
        });
    }
}
