package com.callalin.core.requestpostman.request;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.result.NXToyCreateTokenResult;

import java.util.HashMap;

/**
 * Asks Bolt for a new npToken for the credential's user (answer: NXToyCreateTokenResult).
 */
public class NXToyCreateNPTokenRequest extends NXToyBoltRequest {
    public NXToyCreateNPTokenRequest(@NonNull NXPAuthRequestCredential credential) {
        super(credential, NXToyCryptoType.PRIVATE, NXToyCryptoType.PRIVATE);
        super.addPathToHttpURL("/sdk/createNPToken.nx");
        super.setMethod(NXToyRequestMethod.POST);
        super.setMessageBody(new HashMap<>());
        super.setResultClass(NXToyCreateTokenResult.class);
    }
}
