package kr.co.callalin.npaccount.urlcallsettings;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Where a placement links to and how it opens it (NXPUrlCallSettingsType).
 */
public class NXPUrlCallSettings extends NXClassInfo {

	public String placementId;
	public String url;
	public int type;
}
