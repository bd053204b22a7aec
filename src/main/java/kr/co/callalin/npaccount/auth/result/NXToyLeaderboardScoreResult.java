package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The current player's score on a leaderboard; an empty result set when the player has none.
 */
public class NXToyLeaderboardScoreResult extends NXToyResult {

	public NXToyLeaderboardScoreResult() {
		this(0, "", "");
	}

	public NXToyLeaderboardScoreResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXToyLeaderboardScoreResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

	public NXToyLeaderboardScoreResult(int errorCode, String errorText, String errorDetail, int requestTag) {
		super(errorCode, errorText, errorDetail, requestTag);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public long rank;
		public String displayRank;
		public long rawScore;
		public String displayScore;
		public long timestampMillis;
		public String scoreHolderDisplayName;
		public String scoreHolderHiResImageUrl;
		public String scoreHolderIconImageUrl;
		public String scoreTag;
	}
}
