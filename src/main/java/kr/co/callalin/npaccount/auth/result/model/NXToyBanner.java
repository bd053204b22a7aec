/*
 * Banner model holding text, image and landing fields, plus community references for both the
 * image and the banner. The landing types are stored as raw ints, and the nested
 * NXToyBannerLandType enum can turn such an int into a constant.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.List;

public class NXToyBanner extends NXClassInfo {
    /**
     * A non-static inner class, so each instance is tied to an enclosing NXToyBanner instance.
     */
    public class NXToyBannerCommunity extends NXClassInfo {
        @ExcludeFromDocs
        public String alias;
        public long communityId;
        public long threadId;
        public List<String> country;
    }

    /**
     * Landing types numbered 0 to 6 in declaration order.
     */
    public enum NXToyBannerLandType {
        OPEN_URL(0),
        META(1),
        NONE(2),
        WEB_VIEW(3),
        NOTICE(4),
        COMMUNITY(5),
        SURVEY(6),
        ;

        private final int value;

        public int getValue() {
            return this.value;
        }

        private NXToyBannerLandType(int value) {
            this.value = value;
        }

        @ExcludeFromDocs
        public static NXToyBannerLandType valueOf(int type) {
            for (NXToyBannerLandType landType : NXToyBannerLandType.values()) {
                if (landType.getValue() == type)
                    return landType;
            }
            return NONE;
        }
    }

    public String buttonText;
    public String bannerName;
    public String imgLandURL;
    public String imgLandInfo;
    public NXToyBannerCommunity imgCommunity;
    /**
     * A raw int code; pass it to NXToyBannerLandType.valueOf to get a constant.
     */
    public int     imgLandType;
    public int     sn;
    public String  imgURL;
    public String  landURL;
    public String  landInfo;
    public NXToyBannerCommunity community;
    /**
     * Also a raw int; it decodes the same way as imgLandType.
     */
    public int landType;
    public boolean useDoNotShow7Days;
}
