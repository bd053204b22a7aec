package kr.co.callalin.android.sns;

import java.util.List;

/**
 * Result of a provider's friends call: one page of friends and whether another page follows.
 */
public interface NPAuthFriendsListener {
    void onResult(int code, String message, boolean hasNext, List<NPAuthUser> friends);
}
