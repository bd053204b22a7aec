package kr.co.callalin.npaccount.sns.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXPKakaoUserInfo extends NXClassInfo {

	public String guid;
	public long npsn;
	public String playerId;
	public String memberKey;
	public String nickname;
	public String profileImageUrl;
	public String thumbnailImageUrl;
	public boolean isAllowedMessage;
	public int remainingInviteCount;
	public int remainingGroupMessageCount;
	public String accessToken;
}
