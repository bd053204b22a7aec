package kr.co.callalin.npaccount.auth.result.internal.model;

/**
 * Japan (NJ) member info of a signed-in user.
 */
public class NJUserInfo {
    public long memberSN;
}
