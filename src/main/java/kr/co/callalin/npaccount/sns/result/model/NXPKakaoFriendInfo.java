package kr.co.callalin.npaccount.sns.result.model;

import java.util.List;

import kr.co.callalin.npaccount.games.result.model.NXPGameMetaInfo;

public class NXPKakaoFriendInfo extends NXPKakaoUserInfo {

	public List<NXPGameMetaInfo> metaList;
}
