// Stand-in for the Kakao Games SDK (com.kakaogame): a Kakao profile.
package com.kakaogame;

public class KGKakaoProfile extends KGIdpProfile {
    private final String memberKey;
    private final String nickname;
    private volatile boolean allowedMessage;

    KGKakaoProfile(String memberKey, String nickname) {
        this.memberKey = memberKey;
        this.nickname = nickname;
    }

    public String getMemberKey() {
        return memberKey;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfileImageUrl() {
        return "";
    }

    public String getThumbnailImageUrl() {
        return "";
    }

    public boolean isAllowedMessage() {
        return allowedMessage;
    }

    void setAllowedMessage(boolean allowed) {
        allowedMessage = allowed;
    }

    public int getRemainingInviteCount() {
        return 0;
    }

    public int getRemainingGroupMessageCount() {
        return 0;
    }
}
