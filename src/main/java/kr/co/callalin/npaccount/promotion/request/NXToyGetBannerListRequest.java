package kr.co.callalin.npaccount.promotion.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.promotion.result.NXToyBannerListResult;

/**
 * Asks Bolt for the banners of a group, for the signed-in user (answer: NXToyBannerListResult).
 */
public class NXToyGetBannerListRequest extends NXToyBoltRequest {
    public NXToyGetBannerListRequest(int groupCode) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.addPathToHttpURL("/sdk/getBannerList.nx");
        super.setMethod(NXToyRequestMethod.POST);
        Map<String, Object> body = new HashMap<>();
        body.put("groupCode", groupCode);
        setMessageBody(body);
        super.setResultClass(NXToyBannerListResult.class);
    }
}
