package kr.co.callalin.npaccount.promotion.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts a click on a banner of a group at Bolt; buttonType tells the image (0) from the button (1).
 */
public class NXToyIncrBannerClickCountRequest extends NXToyBoltRequest {
    public NXToyIncrBannerClickCountRequest(int groupCode, int bannerSn, int buttonType) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.addPathToHttpURL("/sdk/incrBannerClickCount.nx");
        super.setMethod(NXToyRequestMethod.POST);
        Map<String, Object> body = new HashMap<>();
        body.put("groupCode", groupCode);
        body.put("bannerSn", bannerSn);
        body.put("buttonType", buttonType);
        setMessageBody(body);
        super.setResultClass(NXToyResult.class);
    }
}
