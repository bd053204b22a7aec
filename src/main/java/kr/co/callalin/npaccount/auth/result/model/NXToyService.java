package kr.co.callalin.npaccount.auth.result.model;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.internal.model.NXPLivestreamUsage;
import kr.co.callalin.npaccount.auth.result.internal.model.NXPLorralorUsage;
import kr.co.callalin.npaccount.auth.result.internal.model.NXPUserActivityDataPushNotification;

/**
 * The service's settings from enterToy. The use* flags are 1 when on.
 */
public class NXToyService {
	public String title;
	public String clientId;
	public int buildVer;
	public int loginUIType;
	public int termsApiVer;
	public int policyApiVer;
	public String nxkATL;
	public String nkMemberAccessCode;
	public List<String> useMemberships;

	public int useTPA;
	public int useGbNpsn;
	public int useGbKrpc;
	public int useGbArena;
	public int useGbJppc;
	public int useRegionLock;
	public int useMintrocket;
	public int useGamania;
	public int useToyBanDialog;
	public int useArenaCSByRegion;
	public int usePlayNow;
	public int useNexonOTP;
	public int useArena2FA;
	public int useExactAlarmActivation;
	public int useCollectUserActivity;

	public float networkCheckSampleRate;
	public String appAppAuthLoginIconUrl;
	public NXPLorralorUsage lorralorUsage;
	public NXPLivestreamUsage livestreamUsage;
	public NXPUserActivityDataPushNotification userActivityDataPushNotification;
}
