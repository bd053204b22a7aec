package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.sns.result.model.NXPKakaoFriendInfo;

public class NXPKakaoFriendsResult extends NXToyResult {

	public NXPKakaoFriendsResult() {
		this(0, "", "");
	}

	public NXPKakaoFriendsResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXPKakaoFriendsResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public NXPKakaoFriendsResult(int errorCode, String errorText, String errorDetail, int requestTag) {
		super(errorCode, errorText, errorDetail, requestTag);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public List<NXPKakaoFriendInfo> friends;
		public int totalCount;
		public boolean hasNext;
	}
}
