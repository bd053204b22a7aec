package kr.co.callalin.npaccount.auth.result.model;

/**
 * The service's sign-up options from enterToy (1 = on).
 */
public class NXPToyInSign {
	public int useArenaSimpleSignup;
	public int useKrpcSimpleSignup;
}
