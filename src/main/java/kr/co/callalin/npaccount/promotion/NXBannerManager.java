/*
 * Singleton that shows full-screen and closing banners and routes their clicks. showBanner fetches
 * a banner group through the request postman and drops banners the user has hidden through
 * preferences, either until an expiry time or for the current day. It then opens an
 * NPFullBannerDialog on the UI thread with what is left. showEndingBanner shows the ending banner
 * cached in preferences, and clickClosingBanner handles its clicks. The listeners and group code
 * are kept in fields, so clickBanner and dismissBannerDialog act on whatever the most recent show
 * call stored.
 */
package kr.co.callalin.npaccount.promotion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUICommunity;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.community.NPCommunity;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.promotion.request.NXToyGetBannerListRequest;
import kr.co.callalin.npaccount.promotion.request.NXToyIncrBannerClickCountRequest;
import kr.co.callalin.npaccount.promotion.result.NXToyBannerListResult;
import kr.co.callalin.toy.android.ui.banner.NPFullBannerDialog;
import kr.co.callalin.toy.android.ui.banner.NXPClosingBannerDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXBannerManager {

	/**
	 * requestType values for clickBanner; they are forwarded as the button type of the click-count
	 * request.
	 */
	public static final int REQ_BANNER_CLICK_IMG = 0;
	public static final int REQ_BANNER_CLICK_BTN = 1;

	/**
	 * Closing-banner request types: 0 and 1 count a click and navigate, while 2 and 3 only notify
	 * the ending listener.
	 */
	public static final int REQ_ENDINGBANNER_CLICK_IMG = 0;
	public static final int REQ_ENDINGBANNER_CLICK_BTN = 1;
	public static final int REQ_ENDINGBANNER_CLICK_END = 2;
	public static final int REQ_ENDINGBANNER_DISMISS = 3;

	/**
	 * Group code sent with click counts for the closing banner, in place of the stored
	 * bannerGroupCode.
	 */
	public static final int BANNER_GROUPCODE_ENDING_BANNER = 0;

	/**
	 * Shared by all callers of the singleton and overwritten by each show call; a later showBanner
	 * replaces the listener that earlier clicks would reach.
	 */
	private NPBannerListener bannerListener;
	private NPEndingBannerListener endingBannerListener;
	private int bannerGroupCode;

	/**
	 * Holder idiom: INSTANCE is built when LazyHolder is first loaded, which is on the first
	 * getInstance call, and JVM class initialization builds it only once.
	 */
	private static class LazyHolder {

		private static final NXBannerManager INSTANCE = new NXBannerManager();

		public static NXBannerManager getInstance() {
			return INSTANCE;
		}
	}

	private NXBannerManager() {

	}

	public static NXBannerManager getInstance() {
		return LazyHolder.getInstance();
	}

	/**
	 * Every failure goes to bannerListener.onFailed. Success does not call the listener; it shows
	 * the dialog, and later clicks and dismissals report back through clickBanner and
	 * dismissBannerDialog.
	 */
	public void showBanner(final Activity activity, final int bannerGroupCode, final NPBannerListener bannerListener) {
		this.bannerListener = bannerListener;
		this.bannerGroupCode = bannerGroupCode;

		NXToyGetBannerListRequest request = new NXToyGetBannerListRequest(bannerGroupCode);
		NXToyRequestPostman.getInstance().postRequest(request, new NPListener() {
			@Override
			public void onResult(NXToyResult result) {
				// A server error is passed to the listener unchanged.
				if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
					bannerListener.onFailed(result);
					return;
				}

				final NXToyBannerListResult nxToyBannerListResult = (NXToyBannerListResult)result;
				// The filter below builds its own showList and only replaces the result's list at
				// the end.
				ArrayList<NXToyBanner> list = new ArrayList<>(nxToyBannerListResult.result.bannerList);

				// An empty group is reported as NOT_REGISTERED_BANNER with a localized message.
				// requestTag is set so the failure reads as a GetBannerList result.
				if (list.isEmpty()) {
					NXToyBannerListResult noneBannerResult =
						new NXToyBannerListResult(NXToyErrorCode.NOT_REGISTERED_BANNER.getCode(),
							NUILocaleManager.localizedContext(activity.getApplicationContext())
								.getString(R.string.npres_banner_not_registered));
					noneBannerResult.requestTag = NXToyRequestTag.GetBannerList.getValue();
					bannerListener.onFailed(noneBannerResult);
					return;
				}

				ArrayList<NXToyBanner> showList = new ArrayList<NXToyBanner>();

				String nowTimeFormat = NXDateUtil.getCurrentTimeFormat("yyyyMMdd");

				// A banner is kept only if its hide-until time has passed and its stored hide date
				// is not today's yyyyMMdd string. For example, expireTime 0 with a hide date from
				// yesterday keeps it, while a hide date equal to today drops it.
				for (NXToyBanner itemBanner : list) {
					NXToyCommonPreferenceController pref = NXToyCommonPreferenceController.getInstance();

					long expireTime = pref.getNotShowExpireTimeForBanner(itemBanner.sn);
					String notShowDate = pref.getNotShowDateForBanner(itemBanner.sn);
					if ((expireTime < System.currentTimeMillis())
						&& !notShowDate.equalsIgnoreCase(nowTimeFormat)) {
						showList.add(itemBanner);
					}
				}

				// When every banner is hidden, the error code is HAVENT_SHOW_BANNER but the
				// message is the same not-registered string.
				if (showList.isEmpty()) {
					NXToyBannerListResult noneBannerResult =
						new NXToyBannerListResult(NXToyErrorCode.HAVENT_SHOW_BANNER.getCode(),
							NUILocaleManager.localizedContext(activity.getApplicationContext())
								.getString(R.string.npres_banner_not_registered));
					noneBannerResult.requestTag = NXToyRequestTag.GetBannerList.getValue();
					bannerListener.onFailed(noneBannerResult);
					return;
				}

				final NXToyBannerListResult.ResultSet rSet = nxToyBannerListResult.result;
				// The result set now holds only the banners that passed the filter; the dialog
				// reads its list from here.
				rSet.bannerList = showList;

				// The dialog is created and shown through runOnUiThread, whichever thread delivers
				// the request callback.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						NPFullBannerDialog dialog = NPFullBannerDialog.newInstance(activity);
						dialog.setBannerInfoList(rSet.bannerList);
						dialog.setGroupCode(bannerGroupCode);
						dialog.showDialog(activity, NPFullBannerDialog.class.getSimpleName());
					}
				});
			}
		});
	}

	/**
	 * Makes no network call: the banner is read from preferences and passed to the dialog as a
	 * JSON string.
	 */
	public void showEndingBanner(Activity activity, NPEndingBannerListener bannerListener) {
		this.endingBannerListener = bannerListener;

		NXToyBanner banner = NXToyCommonPreferenceController.getInstance().getEndingBanner();
		NXPClosingBannerDialog dialog = NXPClosingBannerDialog.newInstance(activity, NXJsonUtil.toJsonString(banner));
		dialog.showDialog(activity, NXPClosingBannerDialog.class.getSimpleName());
	}

	/**
	 * The full-banner listener is told of the dismissal even when the dialog is null.
	 */
	public void dismissBannerDialog(Dialog dialog) {
		if (dialog != null) {
			dialog.dismiss();
		}
		if (bannerListener != null) {
			bannerListener.onDismissBanner();
		}
	}

	/**
	 * Raw fetch with no hide filtering and no UI; with a null listener the result is dropped.
	 */
	public void getBanners(int groupCode, final NPListener listener) {

		NXToyGetBannerListRequest request = new NXToyGetBannerListRequest(groupCode);
		NXToyRequestPostman.getInstance().postRequest(request, new NPListener() {
			@Override
			public void onResult(NXToyResult result) {
				if (listener != null) {
					listener.onResult(result);
				}
			}
		});
	}

	/**
	 * The click is counted first, using the group code stored by the last showBanner, whatever the
	 * land type. Navigation then depends on the banner's landType.
	 */
	public void clickBanner(Activity activity, NPFullBannerDialog dialog, NXToyBanner bannerInfo, int requestType) {

		incrBannerClickCount(bannerGroupCode, bannerInfo.sn, requestType);

		NXToyBanner.NXToyBannerLandType landType = NXToyBanner.NXToyBannerLandType.valueOf(bannerInfo.landType);
		switch (landType) {
			case WEB_VIEW:
				String url = bannerInfo.landURL;

				NXPWebInfo webInfo = new NXPWebInfo(url);
				webInfo.setTitleBar(false);
				webInfo.setEventWeb(true);
				NXBoardManager.getInstance().showWeb(activity, webInfo, null);
				break;
			case NOTICE:
				url = bannerInfo.landURL;

				NXPWebInfo noticeWebInfo = new NXPWebInfo(url);
				noticeWebInfo.setTitleBar(false);
				noticeWebInfo.setEventWeb(true);
				// Same as WEB_VIEW except for the extra true argument to showWeb.
				NXBoardManager.getInstance().showWeb(activity, noticeWebInfo, true, null);
				break;
			case SURVEY:
				url = bannerInfo.landURL;

				NXPWebInfo surveyWebInfo = new NXPWebInfo(url);
				NXBoardManager.getInstance().showSurvey(activity, surveyWebInfo, null);
				break;
			case OPEN_URL:
				// An empty landURL gives a null Uri. Any exception from parsing or starting the
				// activity is logged and swallowed, so the click does nothing visible.
				try {
					Uri uri = parseUriFromUrlString(bannerInfo.landURL);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// Needed so the view intent can start its own task outside this activity's
					// back stack.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
				} catch (Exception e) {
					ToyLog.d("FullBanner uri moving failed. exception:" + e);
				}
				break;
			case COMMUNITY:
				// Returns before any community lookup if the activity is no longer running.
				if (NXActivityUtil.isNotRunningActivity(activity)) {
					return;
				}

				// Without community info, both ids stay 0 and no threadId is put in extra.
				long articleNo = 0;
				long nexonSubCategoryNo = 0;

				Map<String, String> extra = new HashMap<>();

				if (bannerInfo.community != null) {
					articleNo = bannerInfo.community.threadId;
					nexonSubCategoryNo = bannerInfo.community.communityId;
					extra.put("threadId", String.valueOf(articleNo));
				}

				// The first callback closes the banner and reports both a click and a dismissal.
				// The second is ignored. The third maps errors: a country restriction stays
				// silent, an invalid parameter shows a coming-soon popup, and anything else shows
				// the unavailable popup.
				NPCommunity.Companion.showCommunity(activity, nexonSubCategoryNo, extra, info -> {
					dialog.closeBanner();
					if (bannerListener != null) {
						bannerListener.onBannerClick(activity, info);
						bannerListener.onDismissBanner();
					}
				}, result -> {
				}, result -> {
					if (NXActivityUtil.isNotRunningActivity(activity)) {
						return;
					}
					int errorCode = result.errorCode;

					if (errorCode == NXToyErrorCode.COMMUNITY_RESTRICT_COUNTRY.getCode()) {
						return;
					}

					if (errorCode == NXToyErrorCode.COMMUNITY_INVALID_PARAMETER.getCode()) {
						NUICommunity.Companion.showComingSoonPopup(activity, null);
						return;
					}

					NUICommunity.Companion.showUnavailablePopup(activity, null);
				});
				break;
			case META:
				// The banner closes and the listener gets landInfo, but onDismissBanner is not
				// called on this path.
				dialog.closeBanner();
				if (bannerListener != null) {
					bannerListener.onBannerClick(activity, bannerInfo.landInfo);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Clicks on the image or button are counted under group 0 and then routed. End and dismiss
	 * only notify the ending listener, and the dialog is left to the caller. Other values do
	 * nothing.
	 */
	public void clickClosingBanner(Activity activity, NXPClosingBannerDialog dialog, NXToyBanner bannerInfo, int requestType) {

		switch (requestType) {
			case REQ_ENDINGBANNER_CLICK_IMG:
			case REQ_ENDINGBANNER_CLICK_BTN:
				incrBannerClickCount(BANNER_GROUPCODE_ENDING_BANNER, bannerInfo.sn, requestType);
				handleClosingBannerClick(activity, dialog, bannerInfo, requestType);
				break;
			case REQ_ENDINGBANNER_CLICK_END:
				if (endingBannerListener != null) {
					endingBannerListener.onExit(activity);
				}
				break;
			case REQ_ENDINGBANNER_DISMISS:
				if (endingBannerListener != null) {
					endingBannerListener.onDismissBanner();
				}
				break;
		}
	}

	/**
	 * Sent with a null listener, so nothing waits for or checks the outcome.
	 */
	private void incrBannerClickCount(int bannerGroupCode, int bannerSn, int buttonType) {

		NXToyIncrBannerClickCountRequest nxToyIncrBannerClickCountRequest =
			new NXToyIncrBannerClickCountRequest(bannerGroupCode, bannerSn, buttonType);
		NXToyRequestPostman.getInstance().postRequest(nxToyIncrBannerClickCountRequest, null);
	}

	/**
	 * Null or empty input is logged and gives null. Otherwise surrounding whitespace is trimmed
	 * before Uri.parse.
	 */
	public Uri parseUriFromUrlString(String urlAddress) {

		if (NXStringUtil.isNullOrEmpty(urlAddress)) {
			ToyLog.d("In parseUriFromUrlString, url is empty string:[" + urlAddress + "]");
			return null;
		}

		return Uri.parse(urlAddress.trim());
	}

	/**
	 * Stores the hide-until time that showBanner compares with System.currentTimeMillis().
	 */
	public void setNotShowExpireTimeForBanner(int bannerSn, long expireTime) {
		NXToyCommonPreferenceController.getInstance().setNotShowExpireTimeForBanner(bannerSn, expireTime);
	}

	/**
	 * Stores the yyyyMMdd-style date that showBanner compares with today, ignoring case.
	 */
	public void setNotShowDateForBanner(int bannerSn, String date) {
		NXToyCommonPreferenceController.getInstance().setNotShowDateForBanner(bannerSn, date);
	}

	/**
	 * The image click reads the img* fields of the banner and the button click reads the plain
	 * ones; the rest of the handling is the same.
	 */
	private void handleClosingBannerClick(final Activity activity, final NXPClosingBannerDialog dialog, final NXToyBanner bannerInfo,
		final int clickType) {

		String url;
		String metaLinkInfo;
		int landType;
		NXToyBanner.NXToyBannerCommunity community;
		String logMsg;

		if (clickType == REQ_ENDINGBANNER_CLICK_IMG) {
			landType = bannerInfo.imgLandType;
			url = bannerInfo.imgLandURL;
			metaLinkInfo = bannerInfo.imgLandInfo;
			community = bannerInfo.imgCommunity;
			logMsg = "endingBanner image uri moving failed. exception:";
		} else {
			landType = bannerInfo.landType;
			url = bannerInfo.landURL;
			metaLinkInfo = bannerInfo.landInfo;
			community = bannerInfo.community;
			logMsg = "endingBanner button uri moving failed. exception:";
		}

		NXToyBanner.NXToyBannerLandType nxToyBannerLandType = NXToyBanner.NXToyBannerLandType.valueOf(landType);
		// Case order does not matter here: COMMUNITY, NONE and OPEN_URL are handled explicitly,
		// and every other land type dismisses the dialog and reports metaLinkInfo.
		switch (nxToyBannerLandType) {
			case COMMUNITY:
				handleEndingBannerToCommunity(activity, dialog, community);
				break;
			default:
				dialog.dismiss();
				if (endingBannerListener != null) {
					endingBannerListener.onBannerClick(activity, metaLinkInfo);
				}
				break;
			case NONE:
				break;
			case OPEN_URL:
				// A null url skips the launch. Any launch exception is logged with the image or
				// button message chosen above.
				if (NXStringUtil.isNotNull(url)) {
					try {
						Uri uri = parseUriFromUrlString(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						ToyLog.d(logMsg + e.toString());
					}
				}
				break;
		}
	}

	/**
	 * Works like the community branch of clickBanner, but it dismisses the closing dialog and
	 * reports to the ending listener.
	 */
	private void handleEndingBannerToCommunity(Activity activity, final NXPClosingBannerDialog dialog, NXToyBanner.NXToyBannerCommunity community) {

		if (NXActivityUtil.isNotRunningActivity(activity)) {
			return;
		}

		// Despite its name, subCategoryNo holds the threadId; it stays 0 and extra stays empty
		// when community is null.
		long subCategoryNo = 0;
		long nexonSubCategoryNo = 0;

		Map<String, String> extra = new HashMap<>();

		if (community != null) {
			subCategoryNo = community.threadId;
			nexonSubCategoryNo = community.communityId;
			extra.put("threadId", String.valueOf(subCategoryNo));
		}

		NPCommunity.Companion.showCommunity(activity, nexonSubCategoryNo, extra, info -> {
			dialog.dismiss();
			if (endingBannerListener != null) {
				endingBannerListener.onBannerClick(activity, info);
				endingBannerListener.onDismissBanner();
			}
		}, result -> {
		}, result -> {
			if (NXActivityUtil.isNotRunningActivity(activity)) {
				return;
			}
			int errorCode = result.errorCode;

			if (errorCode == NXToyErrorCode.COMMUNITY_RESTRICT_COUNTRY.getCode()) {
				return;
			}

			if (errorCode == NXToyErrorCode.COMMUNITY_INVALID_PARAMETER.getCode()) {
				NUICommunity.Companion.showComingSoonPopup(activity, null);
				return;
			}

			NUICommunity.Companion.showUnavailablePopup(activity, null);
		});
	}
}
