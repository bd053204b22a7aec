package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the user's SNS friends, each with the account (npsn) it is linked to, if any.
 */
public class NXToyFriendsResult extends NXToyResult {

	public NXToyFriendsResult() {
		this(0, "", "");
	}

	public NXToyFriendsResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public List<FriendInfo> friends = new ArrayList<>();
		public boolean hasNext;
	}

	public static class FriendInfo extends NXClassInfo {
		public String memID;
		public String name;
		public String pictureURL;
		public Long npsn;
	}
}
