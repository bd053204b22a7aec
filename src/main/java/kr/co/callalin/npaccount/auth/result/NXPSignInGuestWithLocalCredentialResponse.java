package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Answer of NXPSignInGuestWithLocalCredentialRequest: the ticket of the PlayNow guest sign-in.
 */
public class NXPSignInGuestWithLocalCredentialResponse extends NXToyResult {
	public String ticket;
}
