package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * The penalty the game rating rules put on the account: the token that lifts it.
 */
public class NXPToyNsrrsPenaltyInfo extends NXClassInfo {

	public String releaseToken;
}
