package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Callalin member info a sign-in hands back.
 */
public class NexonUserInfo extends NXClassInfo {
    public long NexonSN;
    public int MainAuthLevel;
    public String NickName;
}
