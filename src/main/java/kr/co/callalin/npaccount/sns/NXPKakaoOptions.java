/*
 * Holds two separate popup configurations, one for connecting and one for disconnecting, each made
 * of an enabled flag, a title and a message. A new instance starts with both popups enabled and
 * with empty text. Callers read a configuration through the getters and then either change it in
 * place or replace it with a setter.
 */
package kr.co.callalin.npaccount.sns;

import androidx.annotation.NonNull;

import com.callalin.core.util.NXStringUtil;

public class NXPKakaoOptions {

    /**
     * Settings for one popup. The setters turn null or blank text into an empty string, so text
     * set through them is never blank.
     */
    public static class PopupOptions {
        private boolean enabled;
        private String title = "";
        private String message = "";

        public PopupOptions() {
            // The no-argument form defaults to enabled with empty title and message.
            this(true, "", "");
        }

        public PopupOptions(boolean enabled, String title, String message){
            this.enabled = enabled;
            this.title = title;
            this.message = message;
        }

        @NonNull
        public String getMessage() {
            return message;
        }

        @NonNull
        public String getTitle() {
            return title;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setMessage(String message) {
            this.message = NXStringUtil.isNotBlank(message) ? message : "";
        }

        public void setTitle(String title) {
            this.title = NXStringUtil.isNotBlank(title) ? title : "";
        }
    }

    /**
     * Each field starts as its own default PopupOptions, so both getters return a default object
     * until a setter replaces it.
     */
    private PopupOptions connectPopup = new PopupOptions();
    private PopupOptions disconnectPopup = new PopupOptions();

    @NonNull
    public PopupOptions getConnectPopupOptions() {
        return connectPopup;
    }

    @NonNull
    public PopupOptions getDisconnectPopupOptions() {
        return disconnectPopup;
    }

    public void setConnectPopupOptions(PopupOptions connectPopup) {
        this.connectPopup = connectPopup;
    }

    public void setDisconnectPopupOptions(PopupOptions disconnectPopup) {
        this.disconnectPopup = disconnectPopup;
    }
}
