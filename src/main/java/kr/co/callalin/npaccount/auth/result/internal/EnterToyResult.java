package kr.co.callalin.npaccount.auth.result.internal;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.internal.model.NsrrsPenaltyInfo;
import kr.co.callalin.npaccount.auth.result.model.NXPToyInSign;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.auth.result.model.NXToyService;

/**
 * The answer of enterToy: the service's settings, the sign-up options, the ending banner and the
 * country the server sees.
 */
public class EnterToyResult extends NXToyResult {

	public EnterToyResult() {
		this(0, "", "");
	}

	public EnterToyResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail, NXToyRequestTag.EnterToy.getValue());
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public NXToyService service;
		public NXPToyInSign insign;
		public NXToyBanner endBanner;
		public String country;
		public int userArenaRegion;
		public List<NXToyTerm> termsAgree;
		public boolean enablePlexLogging;
		public boolean enableForcePingLogging;
		public NsrrsPenaltyInfo nsrrsPenaltyInfo;
	}
}
