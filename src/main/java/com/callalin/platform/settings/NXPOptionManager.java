/*
 * Stores and serves the process-wide SDK options: the allowed login types, the sign-in replacement
 * flag, the NGSM and NGSX flags and the CI flag. getOptions builds the in-memory NXPOptions from
 * the common preference store the first time it is called. setOptions writes each supplied field
 * to that store and patches the cached object in place. It then notifies registered listeners, but
 * only if the result differs from a snapshot taken beforehand. Loading and updating the cache both
 * lock on the class object.
 */
package com.callalin.platform.settings;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 로그인 타입 목록, 구글 로그인 대체 여부, NGSM/NGSX 및 넥슨 CI 사용 여부 옵션을 저장하고 관리한다.<br/>
 */
@ExcludeFromDocs
public class NXPOptionManager {

    private static NXPOptionManager instance = null;

    /**
     * Null until getOptions first runs. After that the save helpers mutate it in place rather than
     * replace it, so they rely on getOptions having loaded it first.
     */
    private NXPOptions currentOptions;
    /**
     * Dispatch iterates a copy-on-write snapshot, so a listener may add or remove listeners inside
     * onUpdate. Registering the same listener twice keeps one entry.
     */
    private final Set<OptionChangeListener> optionChangeListenerSet = new CopyOnWriteArraySet<>();

    /**
     *  인스턴스를 반환한다.
     *
     * @return 현재 인스턴스
     */
    public static NXPOptionManager getInstance() {
        if(instance == null) {
            synchronized (NXPOptionManager.class) {
                if(instance == null) {
                    instance = new NXPOptionManager();
                }
            }
        }
        return instance;
    }

    private NXPOptionManager() {}

    /**
     * Runs on the thread that called setOptions while that thread still holds the class lock. It
     * hands listeners the live cached object, not a copy.
     */
    private void dispatchUpdateEvent(@NonNull NXPOptions options) {
        for (OptionChangeListener listener : optionChangeListenerSet) {
            listener.onUpdate(options);
        }
    }

    /**
     * A null or empty list keeps the stored login types. A single LoginTypeDefault entry clears
     * them by storing an empty set. Otherwise invalid entries are dropped and duplicates merge:
     * with a valid and b invalid, [a, a, b] stores {a}, while [b] alone changes nothing. Order is
     * not kept because the types pass through a HashSet.
     */
    private void saveDefaultLoginTypes(NXPOptions options) {
        List<Integer> memberships = options.getLoginTypeList();

        if (memberships == null || memberships.isEmpty()) {
            ToyLog.d("memberships size is 0");
            return;
        }

        Set<Integer> validMemberships = new HashSet<>();

        // LoginTypeDefault 하나만 들어온 경우는 validMemberships가 empty인 상태로 SDK 멤버십을 초기화 한다.
        boolean needsClear = memberships.size() == 1 && memberships.get(0) == NXToyLoginType.LoginTypeDefault.getValue();
        if (needsClear) {
            ToyLog.d("NPOption's membership should be reset");
        }

        // Starts true only in the clear case, so a lone default entry is still written even if the
        // loop finds nothing valid.
        boolean needsToUpdate = needsClear;

        int size = memberships.size();
        for (int index = 0; index < size; index++) {
            Integer membership = memberships.get(index);
            if (NXToyLoginType.isValidLoginType(membership)) {
                validMemberships.add(membership);
                needsToUpdate = true;
            }
        }

        if (!needsToUpdate) {
            return;
        }

        ToyLog.d("valid membershipList:" + validMemberships);
        // Persists the set as JSON first, then mirrors the same set into the cache so the store
        // and getOptions agree.
        NXToyCommonPreferenceController.getInstance().setOptionUseMemberships(NXJsonUtil.toJsonString(validMemberships));
        currentOptions.setLoginTypeList(new ArrayList<>(validMemberships));
    }

    /**
     * Null leaves this setting untouched. The store keeps the raw int from getValue, while the
     * cache keeps a boolean that is true only for Enabled, so any other value reads as disabled in
     * memory.
     */
    private void saveGoogleSignInInsteadOfGcidLogin(@NonNull NXPOptions options) {
        NXPOptions.OptionValue googleSignInInsteadOfGcidLogin = options.getGoogleSignInInsteadOfGcidLoginOption();

        if (googleSignInInsteadOfGcidLogin != null) {
            NXToyCommonPreferenceController.getInstance().setGoogleSignInInsteadOfGcidLogin(googleSignInInsteadOfGcidLogin.getValue());
            currentOptions.setGoogleSignInInsteadOfGcidLogin(googleSignInInsteadOfGcidLogin == NXPOptions.OptionValue.Enabled);
        }
    }

    /**
     * Same pattern as the sign-in option: null skips, the store gets the int, the cache gets true
     * only for Enabled.
     */
    private void saveUseNgsm(@NonNull NXPOptions options) {
        NXPOptions.OptionValue useNgsm = options.getNgsmOption();

        if (useNgsm != null) {
            NXToyCommonPreferenceController.getInstance().setUseNgsm(useNgsm.getValue());
            currentOptions.setNgsmEnabled(useNgsm == NXPOptions.OptionValue.Enabled);
        }
    }

    private void saveUseNgsx(@NonNull NXPOptions options) {
        NXPOptions.OptionValue useNgsx = options.getNgsxOption();

        if (useNgsx != null) {
            NXToyCommonPreferenceController.getInstance().setUseNgsx(useNgsx.getValue());
            currentOptions.setNgsxEnabled(useNgsx == NXPOptions.OptionValue.Enabled);
        }
    }

    private void saveUseNexonCI(@NonNull NXPOptions options) {
        NXPOptions.OptionValue useNexonCI = options.getNexonCIOption();

        if (useNexonCI != null) {
            NXToyCommonPreferenceController.getInstance().setUseNexonCI(useNexonCI.getValue());
            currentOptions.setUseNexonCI(useNexonCI == NXPOptions.OptionValue.Enabled);
        }
    }

    /**
     * 넥슨 SDK option이 변경될 때 호출 될 {@link OptionChangeListener}를 등록한다.
     *
     * @param optionChangeListener 등록하고자 하는 listener
     */
    public void addOptionChangeListener(@NonNull OptionChangeListener optionChangeListener) {
        optionChangeListenerSet.add(optionChangeListener);
    }

    /**
     * 현재 설정된 옵션을 반환한다.
     *
     * @return 현재 설정된 옵션
     */
    @NonNull
    public NXPOptions getOptions() {
        if (currentOptions != null) {
            return currentOptions;
        }

        synchronized (NXPOptionManager.class) {
            if (currentOptions != null) {
                return currentOptions;
            }
            // Parses the stored membership JSON into a LinkedList of Integer. Each flag int is
            // turned back into an OptionValue with fromInt, the reverse of the getValue used when
            // saving.
            List<Integer> loginTypeList = (List<Integer>) NXJsonUtil.fromObject(NXToyCommonPreferenceController.getInstance().getOptionUseMemberships(), new TypeToken<LinkedList<Integer>>() {}.getType());
            int googleSignInInsteadOfGcidLogin = NXToyCommonPreferenceController.getInstance().getGoogleSignInInsteadOfGcidLogin();
            int useNgsm = NXToyCommonPreferenceController.getInstance().getUseNgsm();
            int useNgsx = NXToyCommonPreferenceController.getInstance().getUseNgsx();
            int useNexonCI = NXToyCommonPreferenceController.getInstance().getUseNexonCI();

            currentOptions = new NXPOptions(loginTypeList, NXPOptions.OptionValue.fromInt(googleSignInInsteadOfGcidLogin), NXPOptions.OptionValue.fromInt(useNgsm), NXPOptions.OptionValue.fromInt(useNgsx), NXPOptions.OptionValue.fromInt(useNexonCI));
            return currentOptions;
        }
    }

    /**
     * 등록된 {@link OptionChangeListener}를 삭제한다.
     *
     * @param optionChangeListener 삭제할 listener
     */
    public void removeOptionChangeListener(@NonNull OptionChangeListener optionChangeListener) {
        optionChangeListenerSet.remove(optionChangeListener);
    }

    /**
     * Option 과 관련한 여러 기능 값을 설정한다.
     *
     * @param options {@link NXPOptions}
     */
    public void setOptions(NXPOptions options) {
        synchronized (NXPOptionManager.class) {
            if (options == null) {
                ToyLog.d("setOptions param is null");
                return;
            }

            ToyLog.d("setOptions params:" + options);

            // currentOptions 를 최신화 한다.
            NXPOptions oldOptions = getOptions().copy();

            // The snapshot above must be a copy because these helpers mutate currentOptions in
            // place; comparing against the same object would never show a change.
            saveDefaultLoginTypes(options);
            saveGoogleSignInInsteadOfGcidLogin(options);
            saveUseNgsm(options);
            saveUseNgsx(options);
            saveUseNexonCI(options);

            // Listeners fire only on a real change. Options equal to the current ones, or with an
            // empty login list and every flag null, notify no one.
            if (!oldOptions.equals(currentOptions)) {
                dispatchUpdateEvent(currentOptions);
            }
        }
    }

    public interface OptionChangeListener {
        /**
         * 넥슨 SDK 옵션이 변경된 경우 호출된다.
         *
         * @param updatedOptions 업데이트 된 옵션값
         */
        void onUpdate(@NonNull NXPOptions updatedOptions);
    }
}
