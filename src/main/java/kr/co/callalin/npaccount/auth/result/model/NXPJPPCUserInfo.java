package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Japan member info a recovered sign-in hands back.
 */
public class NXPJPPCUserInfo extends NXClassInfo {
    public long memberSN;
}
