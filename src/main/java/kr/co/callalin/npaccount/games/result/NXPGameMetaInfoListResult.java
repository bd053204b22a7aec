package kr.co.callalin.npaccount.games.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.games.result.model.NXPGameMetaInfo;

/**
 * The meta infos of several users, keyed by npsn.
 */
public class NXPGameMetaInfoListResult extends NXToyResult {

	public NXPGameMetaInfoListResult() {
		super();
	}

	public NXPGameMetaInfoListResult(int errorCode, String errorText, String errorDetail, int requestTag) {
		super(errorCode, errorText, errorDetail, requestTag);
	}

	public ResultSet result = new ResultSet();

	public static class ResultSet extends NXClassInfo {
		public Map<String, List<NXPGameMetaInfo>> contents;
	}
}
