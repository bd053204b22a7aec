package kr.co.callalin.npaccount.auth.result.internal.model;

/**
 * Penalty info of a restricted user; its release token opens the release page.
 */
public class NsrrsPenaltyInfo {
	public String releaseToken;
}
