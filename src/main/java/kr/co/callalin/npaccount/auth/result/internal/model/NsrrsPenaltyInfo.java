package kr.co.callalin.npaccount.auth.result.internal.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Penalty of a user blocked by identity verification; the release token lifts it.
 */
public class NsrrsPenaltyInfo extends NXClassInfo {
    public String releaseToken;
}
