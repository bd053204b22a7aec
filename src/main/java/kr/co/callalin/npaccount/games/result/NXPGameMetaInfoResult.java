package kr.co.callalin.npaccount.games.result;

import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.games.result.model.NXPGameMetaInfo;

public class NXPGameMetaInfoResult extends NXToyResult {

	public NXPGameMetaInfoResult() {
		super();
	}

	public NXPGameMetaInfoResult(int errorCode, String errorText, String errorDetail, int requestTag) {
		super(errorCode, errorText, errorDetail, requestTag);
	}

	public NXPGameMetaInfo result = new NXPGameMetaInfo();
}
