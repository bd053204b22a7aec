/*
 * Models a community home screen as an id, a layout type string and three places, each holding
 * lists of banners and threads. The layout string maps to NXToyCommunityHomeType through
 * valueOrNullOf, which returns null for unknown names instead of throwing.
 */
package kr.co.callalin.npaccount.board.result.model;

import androidx.annotation.Nullable;

import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.networking.rpcs.community.model.NXPCommunityBanner;
import com.callalin.core_ktx.core.networking.rpcs.community.model.NXPCommunityThread;

import java.util.List;

/**
 * @deprecated 이 {@link NXToyCommunityHome} 는 deprecated되었습니다.
 */
@Deprecated
@SuppressWarnings("unused")
public class NXToyCommunityHome {

    public long communityId;
    public String communityHomeType;
    public NXToyCommunityHomePlace place1;
    public NXToyCommunityHomePlace place2;
    public NXToyCommunityHomePlace place3;

    public static class NXToyCommunityHomePlace {
        public List<NXPCommunityBanner> banners;
        public List<NXPCommunityThread> threads;
    }

    public enum NXToyCommunityHomeType {
        TYPE1, TYPE2, TYPE3, TYPE4;

        @Nullable
        public static NXToyCommunityHomeType valueOrNullOf(String value) {
            // Input that NXStringUtil.isNull flags returns null here, so the equals below never
            // runs on it.
            if (NXStringUtil.isNull(value))
                return null;

            for (NXToyCommunityHomeType one : NXToyCommunityHomeType.values()) {
                // The match is exact and case-sensitive: "TYPE2" gives TYPE2, while "type2" falls
                // through to null.
                if (value.equals(one.name()))
                    return one;
            }

            return null;
        }
    }
}
