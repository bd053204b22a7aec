package kr.co.callalin.npaccount.auth.result.internal.model;

/**
 * Arena member info of a signed-in user.
 */
public class ArenaUserInfo {
    public long globalUserNo;
}
