/*
 * Full-screen dialog fragment that shows a tabbed community screen (home, board, profile, alarm)
 * and sends banner, thread, deep-link and web-scheme events to the right tab, to in-app web
 * dialogs or to the external browser. newInstance packs the community info, an optional thread or
 * board id and maintenance data into arguments, and onCreate restores them. createView builds the
 * tab view and fills it through getContentView, which creates each tab's content once and caches
 * it in contentViews, so the content survives re-creation on rotation. Board, profile and alarm
 * tabs are web views loaded with URLs from getUrl, and each request carries scheme handlers that
 * call back into this class. On teardown it dismisses the child dialogs it tracks, logs the close
 * and invokes the close listener once.
 */
package com.callalin.platform.ui.community;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXPackageUtil;
import com.callalin.core_ktx.core.android.NXPDevice;
import com.callalin.core_ktx.core.networking.NXPError;
import com.callalin.core_ktx.core.networking.NXPNetworkCallback;
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityThreadsResponse;
import com.callalin.core_ktx.core.networking.rpcs.operate.response.NXPExistBatchNoticeResponse;
import com.callalin.core_ktx.core.utils.NXPJsonUtil;
import com.callalin.core_ktx.core.utils.NXPStringUtil;
import com.callalin.platform.stat.NXPNXLog;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.insign.NUIInSign;
import com.callalin.platform.ui.base.NUIDialogBase;
import com.callalin.platform.ui.board.NUIOperate;
import com.callalin.platform.ui.board.NUIWeb;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.community.interfaces.NUICommunityContentView;
import com.callalin.platform.ui.community.interfaces.NUICommunityHomeViewBase;
import com.callalin.platform.ui.community.interfaces.NUICommunityLinkHandler;
import com.callalin.platform.ui.community.interfaces.NUICommunitySubBannerCallback;
import com.callalin.platform.ui.community.models.NUICommunityBanner;
import com.callalin.platform.ui.community.models.NUICommunityHome;
import com.callalin.platform.ui.community.models.NUICommunityInfo;
import com.callalin.platform.ui.community.models.NUICommunityThread;
import com.callalin.platform.ui.community.models.NUICommunityThreadsInfo;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.web.NUICustomTabs;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.platform.ui.web.NUIWebInfo;
import com.callalin.platform.ui.web.NUIWebURLRequest;
import com.callalin.platform.ui.web.NUIWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.Unit;

/**
 * Acts as its own tab adapter and link handler: NUICommunityView asks it for the tab list, tab
 * views and content views, and the home and web views call handlePage, changeTab, showFailPage and
 * openBrowser back on it.
 */
public class NUICommunityDialog extends NUIDialogBase
		implements NUICommunityView.NUICommunityViewAdapter, NUICommunityLinkHandler {

	public static final String TAG = "NUICommunityDialog";

	/**
	 * Passed to closeListener together with the ShowCommunity request tag when the dialog tears
	 * down.
	 */
	public  static final String SCREEN_NAME = "community";
	/**
	 * Argument keys shared by newInstance (which writes them) and onCreate/onViewCreated (which
	 * read them back).
	 */
	private static final String KEY_COMMUNITY_INFO = "communityInfo";
	private static final String KEY_THREAD_ID = "threadId";
	private static final String KEY_BOARD_ID = "boardId";
	private static final String KEY_MAINTENANCE_INFO = "maintenanceInfo";
	private static final String KEY_NXLOG_TOY_COMMUNITY_LOG_TYPE = "TOY_CommunityLog";
	/**
	 * Scheme prefixes registered on every web request by setCommunitySchemeActions; the tabs
	 * prefix gets a per-tab suffix such as "/home" or "/board".
	 */
	private static final String COMMUNITY_SCHEME_LINK = "toy://community/link";
	private static final String COMMUNITY_SCHEME_TABS = "toy://community/tabs";
	private static final String COMMUNITY_SCHEME_INAPPWEB = "toy://community/inappweb";
	private static final String COMMUNITY_SCHEME_MAINTENANCE = "toy://community/maintenance";
	/**
	 * Each path ends with "?" so getUrl can append the first query parameter directly after it
	 * without adding a separator.
	 */
	private static final String PATH_BOARD_MAIN = "/sdk/board_main?";
	private static final String PATH_BOARD_LIST = "/sdk/board_list?";
	private static final String PATH_BOARD_VIEW = "/sdk/board_view?";
	private static final String PATH_BOARD_WRITE = "/sdk/board_write?";
	private static final String PATH_PROFILE = "/sdk/profile?";
	private static final String PATH_ALARM = "/sdk/alarm?";
	private static final String PATH_UNKNOWN = "/sdk/fail?";

	/**
	 * Per-tab content cache filled lazily by getContentView; it outlives communityView, so
	 * rotation re-attaches the same home view and web views with their loaded pages.
	 */
	private final Map<NUICommunityTab, View> contentViews = new EnumMap<NUICommunityTab, View>(NUICommunityTab.class);
	/**
	 * Child web dialogs opened from this screen; copy-on-write, so the teardown loop walks a
	 * snapshot while it dismisses each one.
	 */
	private final List<DialogFragment> dialogList = new CopyOnWriteArrayList<DialogFragment>();
	private final List<NUIAlertDialog> alertDialogList = new CopyOnWriteArrayList<NUIAlertDialog>();

	/**
	 * Null when the argument was missing or failed to parse; createView then takes its
	 * maintenance-layout branch and onViewCreated skips the alarm, batch-notice and deep-link
	 * requests.
	 */
	private NUICommunityInfo communityInfo;
	private NUICommunityView communityView;
	/**
	 * Non-null means maintenance mode: createView shows the maintenance layout and returns before
	 * any tabs are wired. Set from the arguments or later by the maintenance scheme.
	 */
	private HashMap<String, String> maintenanceInfo;
	/**
	 * Tracks the last keyboard state seen by checkKeyboardLayout so the web view is resized only
	 * when the state flips, not on every layout pass.
	 */
	private boolean isKeyboardShowing;
	/**
	 * Decor view that currently holds globalLayoutListener; kept so removeKeyboardLayoutListener
	 * can detach from the same observer.
	 */
	private View decorView;
	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
	/**
	 * Stays UNDEFINED until the first createView; onConfigurationChanged compares against it to
	 * decide whether to rebuild the view.
	 */
	private int screenOrientation = Configuration.ORIENTATION_UNDEFINED;
	/**
	 * Latest unread alarm count; getTabView reads it when the alarm tab is built and
	 * setNewRecordNum pushes it to an existing tab.
	 */
	private int newRecordNum = 0;
	/**
	 * Result of the batch-notice request; controls whether the batch-notice button shows on the
	 * home tab.
	 */
	private boolean isExistBatchNotice;
	/**
	 * Set when a META banner dismisses the dialog, so teardown skips the close log.
	 */
	private boolean isMetaBannerClicked;
	private Function1 bannerClickListener;
	private Function2 closeListener;

	public NUICommunityDialog() {
	}

	/**
	 * Builds the fragment and stores everything it needs in arguments, so it can be recreated by
	 * the framework without extra state.
	 */
	public static NUICommunityDialog newInstance(final NUICommunityInfo info, final Map<String, String> metaData, @Nullable HashMap<String, String> maintenanceInfo){
		NUICommunityDialog fragment = new NUICommunityDialog();
		Bundle args = new Bundle();

		args.putInt("android:theme", R.style.ToyDialogThemeFullScreen);

		// If serialization throws, the info key is simply absent and onCreate leaves communityInfo
		// null.
		try {
			args.putString(KEY_COMMUNITY_INFO, NXPJsonUtil.INSTANCE.toJsonString(info));
		} catch (Exception e) {
			ToyLog.d("Exception while toJsonString(communityInfo) : " + e.getMessage());
			e.printStackTrace();
		}

		try {
			if (metaData != null)
			{
				// A thread id takes precedence: when both keys exist only the thread id is stored.
				// A non-numeric value throws before storing anything, so a bad thread id also
				// skips the board id.
				if (metaData.containsKey(KEY_THREAD_ID))
				{
					args.putLong(KEY_THREAD_ID, Long.parseLong(String.valueOf(metaData.get(KEY_THREAD_ID))));
				}
				else if (metaData.containsKey(KEY_BOARD_ID))
				{
					args.putLong(KEY_BOARD_ID, Long.parseLong(String.valueOf(metaData.get(KEY_BOARD_ID))));
				}
			}
		}
		catch (NumberFormatException e)
		{
			ToyLog.d("NumberFormatException during to parseLong the metaData.");
		}

		// May store null; onCreate then reads back null and the dialog runs in normal,
		// non-maintenance mode.
		args.putSerializable(KEY_MAINTENANCE_INFO, maintenanceInfo);

		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Runs showImmersive after super.show, because only after the show transaction executes does
	 * getDialog return a window to set flags on.
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
		showImmersive(manager);
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		int ret = super.show(transaction, tag);
		showImmersive(getFragmentManager());

		return ret;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle args = getArguments();
		if (args != null) {
			final String communityInfoString = args.getString(KEY_COMMUNITY_INFO);
			if(NXPStringUtil.INSTANCE.isNotNull(communityInfoString)){
				try {
					communityInfo = NXPJsonUtil.INSTANCE.fromObject(communityInfoString, NUICommunityInfo.class);
				} catch (final Exception e) {
					ToyLog.d("Exception while fromObject(communityInfoString) : " + e.getMessage());
					e.printStackTrace();
				}
			}

			// Unchecked cast of the serialized map; null when newInstance got no maintenance info.
			maintenanceInfo = (HashMap<String, String>) args.getSerializable(KEY_MAINTENANCE_INFO);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = super.onCreateDialog(savedInstanceState);
		if (dialog == null) return null;

		final Window window = dialog.getWindow();
		if (window == null) return dialog;

		// The window stays non-focusable until showImmersive has applied the immersive flags and
		// clears this flag again; until then the dialog takes no input focus.
		window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

		// 소프트 키보드가 표시될 때 창을 이동(pan)하도록 설정합니다.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// 키보드 레이아웃 리스너 설정 의 decorView 업데이트 대응하기 위해서 글로벌 레이아웃 리스너를 추가합니다.
		View decorView = window.getDecorView();
		setupKeyboardLayoutListener(decorView);

		// 하단 네비게이션 바의 사라짐을 유지하도록 리스너를 붙입니다.
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int flags) {
				// Whenever the system bars come back (the FULLSCREEN bit is cleared), they are
				// hidden again to keep immersive mode.
				if ((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
					hideSystemUi();
				}
			}
		});

		return dialog;
	}

	@Override
	public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
		// Orientation is taken from system resources only on the first call; later changes come
		// through onConfigurationChanged.
		if (screenOrientation == Configuration.ORIENTATION_UNDEFINED) {
			Configuration configs = Resources.getSystem().getConfiguration();
			screenOrientation = configs.orientation;
		}

		// Paused here and resumed at the end so the cached home view is quiet while it is moved
		// between the old and new views.
		pauseHomeView();

		final NUICommunityView old = communityView;
		NUICommunityTab tab = null;
		boolean isBatchNoticeActivate = false;
		boolean isInsignActivate = false;
		if (old != null) {
			tab = old.getSelectedTab();
			// The batch-notice panel is restored as open only if it was open and the home tab was
			// selected.
			isBatchNoticeActivate = old.isBatchNoticeActivate() && tab == NUICommunityTab.HOME;

			if(!contentViews.isEmpty() && contentViews.get(NUICommunityTab.HOME) != null) {
				final NUICommunityHomeViewBase communityView = (NUICommunityHomeViewBase) contentViews.get(NUICommunityTab.HOME);
				final NUICommunityWebView.NUICommunityInsignWebView view = communityView.getInsignWebView();
				isInsignActivate = view != null && view.isShown();
			}
			// Detaching the adapter and content views frees the cached views from the old parent,
			// since an Android view can have only one parent and they are about to be added to the
			// new one.
			old.setAdapter(null);
			old.removeAllContentViews();
		}

		final NUICommunityView result = (NUICommunityView)inflater.inflate(
				R.layout.nui_community_view_light,
				container,
				false);

		// Normal mode loads the batch notice for this community; otherwise the maintenance layout
		// is shown, including when communityInfo is null.
		if (communityInfo != null && maintenanceInfo == null) {
			result.setBatchNotice(isExistBatchNotice, isBatchNoticeActivate, isInsignActivate, tab);
			result.loadBatchNoticeUrl(String.valueOf(communityInfo.getCommunityId()));
			result.setBatchNoticeViewClient(getActivity(), String.valueOf(communityInfo.getCommunityId()));
		} else {
			result.setMaintenanceView(maintenanceInfo, screenOrientation);
		}

		result.setOnClickCloseListener(this::dismiss);


		communityView = result;

		// In maintenance mode the view has no adapter, tabs or listener; only the close button
		// works.
		if (maintenanceInfo != null) {
			return result;
		}

		// First creation (no old view) starts on the home tab.
		if (tab == null) {
			tab = NUICommunityTab.HOME;
		}

		// Adapter must be set before selecting a tab, because selecting one asks the adapter for
		// that tab's content.
		result.setAdapter(this);
		result.setSelectedTab(tab);
		result.setOnTabSelectedListener(new NUITabBar.OnTabSelectedListener<NUICommunityTab>() {
			@Override
			public void onTabSelected(NUITabBar.Tab tab, NUICommunityTab tabCode, boolean fromUser) {
				// Runs on every selection, including programmatic ones, to update the batch-notice
				// button; the rest runs only for user taps.
				boolean isBatchNoticeActivate;
				boolean isInsignActivate = false;
				if (!contentViews.isEmpty() && contentViews.get(NUICommunityTab.HOME) != null) {
					final NUICommunityHomeViewBase communityView = (NUICommunityHomeViewBase) contentViews.get(NUICommunityTab.HOME);
					final NUICommunityWebView.NUICommunityInsignWebView view = communityView.getInsignWebView();
					isInsignActivate = view != null && view.isShown();
				}

				// Button shows only on home, only if a batch notice exists, and only while the
				// in-sign web view is not covering the home view.
				isBatchNoticeActivate = tabCode == NUICommunityTab.HOME && isExistBatchNotice && !isInsignActivate;
				result.setBatchNoticeButtonVisible(isBatchNoticeActivate ? View.VISIBLE : View.GONE);

				if (!fromUser) {
					return;
				}

				// Opening the alarm tab clears the badge locally; returning home re-fetches the
				// unread count, and any error sets it to 0.
				if (tabCode == NUICommunityTab.ALARM) {
					setNewRecordNum(0);
				}
				else if(tabCode == NUICommunityTab.HOME)
				{
					NUICommunity.Companion.getCommunityAlarmInfo(getApplicationContext(), communityInfo.getCommunityId(), new Function2(){
						@Override
						public Object invoke(Object var, Object var2) {
							Integer count = (Integer)var;
							NXPError e = (NXPError)var2;
							setNewRecordNum(e != null ? 0 : count.intValue());
							return Unit.INSTANCE;
						}
					});
				}

				// Only web-view tabs reload; home, or a tab whose content was never created, stops
				// here.
				final View view = contentViews.get(tabCode);
				if (!(view instanceof NUIWebView)) {
					return;
				}

				// Profile and alarm pages are reloaded on each user tap so they show fresh data;
				// the board tab keeps its current page.
				if (tabCode == NUICommunityTab.PROFILE) {
					((NUIWebView) view).load(getCommunityUrlRequest(PATH_PROFILE, null));
				}
				else if(tabCode == NUICommunityTab.ALARM)
				{
					((NUIWebView) view).load(getCommunityUrlRequest(PATH_ALARM, null));
				}
			}

			@Override
			@Deprecated
			public void onTabUnselected(NUITabBar.Tab tab, NUICommunityTab tabCode, boolean fromUser) {

			}

			@Override
			@Deprecated
			public void onTabReselected(NUITabBar.Tab tab, NUICommunityTab tabCode, boolean fromUser) {
				// NOP
			}
		});

		resumeHomeView();

		return result;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Resources resources = getResources();
		Configuration configuration = resources.getConfiguration();

		int currentScreenOrientation = configuration.orientation;
		if (screenOrientation != currentScreenOrientation) {
			// update screen orientation
			screenOrientation = currentScreenOrientation;

			Dialog dialog = getDialog();
			if (dialog != null) {
				// re-draw
				dialog.setContentView(createView(getSupportLayoutInflater(), null));
			}
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

		// The OPEN log is sent each time the view is created, carrying the user id added by
		// sendCommunityNXLog.
		Map<String, String> logMap = new HashMap<>();
		logMap.put("communitylogtype", NUICommunityNXLogType.OPEN.getValue());
		sendCommunityNXLog(logMap);

		// embedded 모드일 경우 키보드에 대한 동작을 설정하기 위해 레이아웃 리스너를 추가합니다.
		if (isEmbeddedMode()) {
			// In embedded mode the listener moves from the dialog's decor view to the activity's,
			// since setupKeyboardLayoutListener keeps only one at a time.
			Activity activity =  getActivity();
			if (activity != null) {
				setupKeyboardLayoutListener(activity.getWindow().getDecorView());
			}
		}

		if (communityInfo != null) {

			// Unread alarm count for the badge; an error yields 0.
			NUICommunity.Companion.getCommunityAlarmInfo(getApplicationContext(), communityInfo.getCommunityId(), new Function2(){
				@Override
				public Object invoke(Object var, Object var2) {
					Integer count = (Integer)var;
					NXPError e = (NXPError)var2;
					setNewRecordNum(e != null ? 0 : count.intValue());
					return Unit.INSTANCE;
				}
			});

			//Request Batch Notice with communityId
			requestExistBatchNotice();

			// Deep link from newInstance: a positive thread id opens that thread in the board tab,
			// otherwise a positive board id opens that board's list; ids of 0 or absent do
			// nothing.
			final Bundle args = getArguments();
			if (args != null) {
				HashMap<String, Object> args2 = new HashMap<String, Object>();
				final long threadId = args.getLong(KEY_THREAD_ID, 0);
				final long boardId = args.getLong(KEY_BOARD_ID, 0);
				if (threadId > 0) {
					args2.put("thread", threadId);
				}
				if (boardId > 0) {
					args2.put("board", boardId);
				}

				if (!args2.isEmpty()) {
					if (threadId > 0) {
						handlePage(PATH_BOARD_VIEW, args2);
					} else {
						handlePage(PATH_BOARD_LIST, args2);
					}
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		removeKeyboardLayoutListener();

		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();

		hideSystemUi();

		// embedded 모드가 아니라면, 윈도우 포커스를 활성화 시켜야 키보드에 대한 이벤트를 받을 수 있습니다.
		if (!isEmbeddedMode() && getActivity() != null) {
			getActivity().getWindow().setLocalFocus(true, true);
		}
	}

	@Override
	protected void dispatchResultOnTeardown() {
		for(NUIAlertDialog dlg : alertDialogList)
		{
			dlg.dismiss();
		}

		for(DialogFragment dlg : dialogList)
		{
			dlg.dismiss();
		}

		alertDialogList.clear();
		dialogList.clear();

		// After a META banner click the close log is skipped. The tab index comes from
		// NUICommunityTab.indexOf, which yields -1 when no view exists and getCurrentTab returns
		// null.
		if(isMetaBannerClicked == false)
		{
			NUICommunityTab tab = getCurrentTab();

			Map<String, String> logMap = new HashMap<>();
			logMap.put("communitylogtype", NUICommunityNXLogType.CLOSE.getValue());
			logMap.put("tab", String.valueOf(NUICommunityTab.indexOf(tab)));

			sendCommunityNXLog(logMap);
		}

		// Invoked once and then nulled, so a repeated teardown does not notify the listener a
		// second time.
		if(closeListener != null)
		{
			closeListener.invoke(SCREEN_NAME, NXToyRequestTag.ShowCommunity.value);
			closeListener = null;
		}
	}

	public void showProgressDialog()
	{
		//do nothing
	}


	public void dismissProgressDialog()
	{
		//do nothing
	}

	/**
	 * For paths from the tab scheme: strips one leading slash and puts "/sdk/" after the server
	 * URL, e.g. "/board_list?x=1" becomes server + "/sdk/board_list?x=1". No session query is
	 * added here.
	 */
	private NUIWebURLRequest getCommunityUrlRequest(@NonNull String path) {
		if(path.startsWith("/")){
			path = path.replaceFirst("/", "");
		}

		NUIWebURLRequest request = new NUIWebURLRequest(getCommunityUrl() + "/sdk/" + path);
		setCommunitySchemeActions(request);

		return request;
	}

	/**
	 * Builds the full URL with session and device parameters via getUrl, then attaches the
	 * community scheme handlers.
	 */
	private NUIWebURLRequest getCommunityUrlRequest(@NonNull String path, @Nullable HashMap<String, Object> args) {
		final String url = getUrl(path, args);
		ToyLog.d("communitySdk url = " + url);

		NUIWebURLRequest request = new NUIWebURLRequest(url);
		setCommunitySchemeActions(request);

		return request;
	}

	private String getCommunityUrl() {
		return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Community);
	}

	/**
	 * Builds server + path + "key=value" pairs joined by "&". Base keys are serviceID, npsn,
	 * token, type, country, clientID, isGuest and supportExternalLink; caller args can add keys
	 * but never replace a base key. Order follows HashMap iteration, so parameter order is not
	 * fixed.
	 */
	private String getUrl(@NonNull String path, @Nullable HashMap<String, Object> args) {

		final NXToySession session = NXToySessionManager.getInstance().getSession();
		// This flag holds whether the session type is a main provider type; the isGuest query sent
		// below is its inverse.
		final boolean isGuest = NXToyLoginType.isMainProviderType(NXToySessionManager.getInstance().getSession().getType());

		final HashMap<String, Object> requestQueries = new HashMap<String, Object>();

		requestQueries.put("serviceID", NXPApplicationConfigManager.getInstance().getServiceId());
		// A missing user id or token is sent as an empty value rather than the text "null".
		requestQueries.put("npsn", NXPStringUtil.INSTANCE.isNullOrEmpty(session.getUserId()) ? "" : session.getUserId());

		requestQueries.put("token", NXPStringUtil.INSTANCE.isNullOrEmpty(session.getNptoken()) ? "" : session.getNptoken());
		requestQueries.put("type", "sdk");

		String country = NXPDevice.getCountry().getCountryCode();
		// The device country goes through communityInfo.resolveCountryCode when info is present.
		requestQueries.put("country", communityInfo != null? communityInfo.resolveCountryCode(country) : country);

		requestQueries.put("clientID", NXToyCommonPreferenceController.getInstance().getServiceClientId());
		requestQueries.put("isGuest", !isGuest ? "true" : "false");
		requestQueries.put("supportExternalLink", 1);

		// lang is copied as text first; because it is then a base key, the loop below skips it.
		// Example: args {thread=5} adds "thread=5" to the query.
		if (args != null) {
			if(args.containsKey("lang"))
			{
				requestQueries.put("lang", String.valueOf(args.get("lang")));
			}

			Set<String> keys = args.keySet();
			for (String key : keys) {
				if (requestQueries.containsKey(key))
					continue;
				requestQueries.put(key, args.get(key));
			}
		}

		// isFirst keeps the separator off the first pair, which goes directly after the "?" ending
		// the path.
		boolean isFirst = true;

		final StringBuilder url = new StringBuilder(getCommunityUrl() + path);
		Set<String> keys = requestQueries.keySet();

		for (String key : keys) {

			url.append((isFirst) ? "" : "&").append(key).append("=").append(requestQueries.get(key));
			isFirst = false;
		}

		return url.toString();
	}

	/**
	 * Returns null when there is no community info or no home data, so getContentView stores
	 * nothing and tries again on the next call.
	 */
	private View createHomeView() {
		if (communityInfo == null)
			return null;

		if (communityInfo.getCommunityHome() == null) {
			return null;
		}

		final int layoutId;

		layoutId = R.layout.nui_community_home_view_light;

		// Home type picks the layout: TYPE4, TYPE6 and TYPE7 have their own layouts, every other
		// type uses the default home layout.
		boolean isType4 = communityInfo.getCommunityHome().getCommunityHomeType().equals(NUICommunityHome.Type.TYPE4);
		boolean isType6 = communityInfo.getCommunityHome().getCommunityHomeType().equals(NUICommunityHome.Type.TYPE6);
		boolean isType7 = communityInfo.getCommunityHome().getCommunityHomeType().equals(NUICommunityHome.Type.TYPE7);

		final int homeLayoutId;
		if(communityInfo != null && isType4)
		{
			homeLayoutId = R.layout.nui_community_home_type4_view_light;
		}
		else if(communityInfo != null && isType6)
		{
			homeLayoutId = R.layout.nui_community_home_type6_view_light;
		}
		else if(communityInfo != null && isType7)
		{
			homeLayoutId = R.layout.nui_community_home_type7_view_light;
		}
		else
		{
			homeLayoutId = layoutId;
		}

		// Inflated without a parent; NUICommunityView attaches it when the tab is shown.
		final View result = getSupportLayoutInflater().inflate(homeLayoutId, null);

		// Only the TYPE4 home view gets this dialog as its link handler.
		if(isType4)
		{
			NUICommunityHomeType4View communityType4HomeView = (NUICommunityHomeType4View)result;
			communityType4HomeView.setLinkHandler(NUICommunityDialog.this);
		}

		// Every home layout root is cast to NUICommunityHomeViewBase, which receives the banner
		// and thread listeners and the community info.
		NUICommunityHomeViewBase communityHomeViewBase = (NUICommunityHomeViewBase)result;

		communityHomeViewBase.setBannerListener(onClickBanner);
		communityHomeViewBase.setThreadListener(onClickThread);

		communityHomeViewBase.setCommunityInfo(communityInfo);

		return result;
	}

	/**
	 * 홈 화면 게시글 클릭 이벤트 리스너
	 */
	private final Function1 onClickThread = new Function1() {
		// Home-screen thread tap: a thread with an external link opens in a web dialog, any other
		// opens in the board tab through handlePage.
		@Override
		public Object invoke(Object var) {
			NUICommunityThread thread = (NUICommunityThread)var;

			if(thread == null)
				return Unit.INSTANCE;

			String externalLink = thread.getExternalLink();
			if(NXPStringUtil.INSTANCE.isNotEmpty(externalLink))
			{
				//외부 링크
				if(!isAdded())
					return Unit.INSTANCE;

				// The web dialog is tracked so teardown dismisses it with the community screen;
				// the external branch does nothing while the fragment is not added.
				NUIWebDialog webDialog = NUIWeb.showWeb(getActivity(), new NUIWebInfo(externalLink), false, null);
				dialogList.add(webDialog);
			}
			else
			{
				//톡 링크
				final HashMap<String, Object> hashMap = new HashMap<String, Object>();
				// Passed as the "thread" query parameter on the board view page.
				hashMap.put("thread", thread.getThreadId());

				handlePage(PATH_BOARD_VIEW, hashMap);
			}
			return Unit.INSTANCE;
		}
	};


	/**
	 * 홈 화면 배너 클릭 이벤트 리스너
	 */
	private final Function1 onClickBanner = new Function1() {
		// Logs every banner tap with title, link value and link type before acting on the link
		// type.
		@Override
		public Object invoke(Object var) {
			ToyLog.d("onClickBanner");
			NUICommunityBanner item = (NUICommunityBanner) var;

			if(item == null)
				return Unit.INSTANCE;

			NUICommunityBanner.LinkType linkType = item.getLinkType();

			Map<String, String> logMap = new HashMap<>();
			logMap.put("title", item.getTitle());
			logMap.put("linkvalue", item.getLinkValue());
			logMap.put("linktype", String.valueOf(linkType.getValue()));
			logMap.put("communitylogtype", NUICommunityNXLogType.BANNERCLICK.getValue());

			sendCommunityNXLog(logMap);

			// Link types: WEB_LINK to showWebLink, THREAD and BOARD to the board tab, CUSTOM_VIEW
			// to a custom tab, TAB to sub-board threads, META back to the caller, INSIGN_AUTH to
			// an in-sign web view over the home view.
			switch (linkType) {
				case WEB_LINK:
					showWebLink(item.getLinkValue());
					break;
				case THREAD: {

					final HashMap<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("thread", item.getLinkValue());

					handlePage(PATH_BOARD_VIEW, hashMap);
					break;
				}
				case BOARD: {
					final HashMap<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("board", item.getLinkValue());

					handlePage(PATH_BOARD_LIST, hashMap);
					break;
				}
				case CUSTOM_VIEW:

					showCustomTabs(getActivity(), item.getLinkValue(), null);

					break;

				case TAB: {
					// A TYPE4 home view gets its progress reset to 0 before the sub-board threads
					// are fetched.
					NUICommunityHomeViewBase communityHomeViewBase = (NUICommunityHomeViewBase) contentViews.get(NUICommunityTab.HOME);
					if (communityHomeViewBase instanceof NUICommunityHomeType4View) {
						NUICommunityHomeType4View communityHomeType4View = (NUICommunityHomeType4View) communityHomeViewBase;
						communityHomeType4View.setProgress(0);
					}

					// An empty board id ends the click with nothing fetched.
					String boardId = item.getLinkValue();
					if (NXPStringUtil.INSTANCE.isNullOrEmpty(boardId))
						return Unit.INSTANCE;

					Function1 callback = new Function1() {
						@Override
						public Object invoke(Object var) {
							NXPGetCommunityThreadsResponse getCommunityThreadsResponse = (NXPGetCommunityThreadsResponse) var;

							// The response is turned into NUICommunityThreadsInfo by a JSON round
							// trip, then handed to the home view only if it implements
							// NUICommunitySubBannerCallback.
							NUICommunityThreadsInfo threadsInfo = NXPJsonUtil.INSTANCE.fromObject(getCommunityThreadsResponse.toJsonString(), NUICommunityThreadsInfo.class);

							if (communityHomeViewBase instanceof NUICommunitySubBannerCallback) {
								NUICommunitySubBannerCallback subBannerCallback = (NUICommunitySubBannerCallback) communityHomeViewBase;
								// The same board id is parsed here as an int, while the fetch
								// below parses it as a long.
								subBannerCallback.setSubBoardThreads(Integer.parseInt(boardId), threadsInfo);
							}
							return Unit.INSTANCE;
						}
					};

					NUICommunity.Companion.fetchThreads(Long.parseLong(boardId), callback);
					break;
				}
				case META:
					// Set before dispatchMetaResult, whose dismiss leads to teardown; the flag
					// makes teardown skip the close log.
					isMetaBannerClicked = true;
					dispatchMetaResult(item.getLinkValue());
					break;
				case INSIGN_AUTH:

					// Only main-provider session types may use in-sign; others get an alert that
					// is tracked in alertDialogList so teardown dismisses it.
					boolean isMainProviderType = NXToyLoginType.isMainProviderType(NXToySessionManager.getInstance().getSession().getType());
					if (!isMainProviderType) {
						Context context = NUILocaleManager.localizedContext(applicationContext);
						NUIAlertDialog alertDialog = new NUIAlertDialog(getActivity());
						alertDialog.setMessage(context.getString(R.string.npres_community_guest_not_supported));
						alertDialog.setPositiveButton(context.getString(R.string.confirm), null);
						alertDialog.create();
						alertDialog.show();

						alertDialogList.add(alertDialog);

						return Unit.INSTANCE;
					}

					// Hides the batch-notice button, since the in-sign view covers the home view;
					// closeInsignWebView shows it again.
					NUICommunityHomeViewBase communityHomeViewBase = (NUICommunityHomeViewBase) contentViews.get(NUICommunityTab.HOME);
					communityView.setBatchNoticeButtonVisible(View.GONE);
					if (communityHomeViewBase != null) {
						NUICommunityWebView.NUICommunityInsignWebView view = new NUICommunityWebView.NUICommunityInsignWebView(getActivity(), communityInfo, NUICommunityDialog.this);

						// Back closes the in-sign view when the current page is the banner's link
						// value or there is no history; otherwise it steps back one page.
						view.backButtonClickListener = () -> {
							if (item.getLinkValue().equals(view.currentPageUrl())) {
								closeInsignWebView(communityHomeViewBase);
							} else if (view.canGoBack()) {
								view.goBack();
							} else {
								closeInsignWebView(communityHomeViewBase);
							}
							return Unit.INSTANCE;
						};

						// The SSO URL is built from the valid session's token, the banner link
						// value and the preferred locale, and gets the same scheme handlers as
						// other community requests.
						NXToySession session = NXToySessionManager.getInstance().getValidSession();
						String nptoken = session.getNptoken();
						String preferredLocale = NXToyCommonPreferenceController.getInstance().getLocale();
						String linkValue = item.getLinkValue();
						final String ssoUrl = NUIInSign.createInSignSSOUrlString(nptoken, linkValue, preferredLocale);

						final NUIWebURLRequest urlRequest = new NUIWebURLRequest(ssoUrl);
						setCommunitySchemeActions(urlRequest);

						view.loadInSignSSOUrlOnInApp(urlRequest);

						// The view is both recorded on the home view and added as a child, which
						// is how createView and the tab listener detect it through
						// getInsignWebView and isShown.
						communityHomeViewBase.setInsignWebView(view);
						communityHomeViewBase.addView(view);
					}
					break;
			}
			return Unit.INSTANCE;
		}
	};

	@Override
	public void handlePage(@NonNull String path, @NonNull HashMap<String, Object> args) {
		if (PATH_BOARD_LIST.contains(path)) {
			((NUIWebView)contentViews.get(NUICommunityTab.BOARD)).load(getCommunityUrlRequest(PATH_BOARD_LIST, args));
			communityView.setSelectedTab(NUICommunityTab.BOARD);
		} else if (PATH_BOARD_VIEW.contains(path)) {
			((NUIWebView)contentViews.get(NUICommunityTab.BOARD)).load(getCommunityUrlRequest(PATH_BOARD_VIEW, args));
			communityView.setSelectedTab(NUICommunityTab.BOARD);
		} else if (PATH_BOARD_WRITE.contains(path)) {
			((NUIWebView)contentViews.get(NUICommunityTab.BOARD)).load(getCommunityUrlRequest(PATH_BOARD_WRITE, args));
			communityView.setSelectedTab(NUICommunityTab.BOARD);
		} else if (PATH_PROFILE.contains(path)) {
			((NUIWebView)contentViews.get(NUICommunityTab.PROFILE)).load(getCommunityUrlRequest(PATH_PROFILE, args));
			communityView.setSelectedTab(NUICommunityTab.PROFILE);
		} else if (PATH_ALARM.contains(path)) {
			((NUIWebView)contentViews.get(NUICommunityTab.ALARM)).load(getCommunityUrlRequest(PATH_ALARM, args));
			communityView.setSelectedTab(NUICommunityTab.ALARM);
		}
		else {
			showFailPage(args);
		}
	}

	@Override
	public void showCustomTabs(@NonNull Activity activity, @NonNull String url, Function1 listener) {

		NUICustomTabs.INSTANCE.showCustomTab(activity, url, listener);
	}

	@Override
	public void showFailPage(@NonNull HashMap<String, Object> args) {
		final View view = contentViews.get(NUICommunityTab.BOARD);
		if (!(view instanceof NUIWebView)) {
			return;
		}

		// Without lang, the device locale's language part is added, e.g. "ko_KR" gives "ko". This
		// writes into the caller's map.
		if (!args.containsKey("lang")) {
			args.put("lang", NXPDevice.getLocale().getLocaleCode().split("_")[0]);
		}

		((NUIWebView) view).load(getCommunityUrlRequest(PATH_UNKNOWN, args));
		communityView.setSelectedTab(NUICommunityTab.BOARD);
	}

	@Override
	public View getContentView(NUICommunityTab tabCode) {
		if (tabCode == null) {
			return null;
		}

		View result = contentViews.get(tabCode);
		boolean modifyCache = false;

		if (result == null) {
			modifyCache = true;

			switch (tabCode) {
				case HOME:
					result = createHomeView();
					break;
				case BOARD:
				case PROFILE:
				case ALARM:
					result = createCommunityWebView(tabCode);
					break;
			}
		}

		if (result != null) {
        	// Orientation is pushed to content views on every call, including cached ones, so they
        	// pick up rotation when the view is re-created.
        	if (result instanceof NUICommunityContentView) {
        		NUICommunityContentView communityContentView = (NUICommunityContentView)result;
        		communityContentView.setScreenOrientation(screenOrientation);
        	}

			if (modifyCache) {
				contentViews.put(tabCode, result);
			}
		}

		return result;
	}

	@Override
	public int getTabIndex(NUICommunityTab tabCode) {
		return NUICommunityTab.indexOf(tabCode);
	}

	@Override
	public List<NUICommunityTab> getTabList() {
		return new ArrayList<NUICommunityTab>(Arrays.asList(NUICommunityTab.values()));
	}

	@Override
	public View getTabView(final NUICommunityTab tabCode) {
		if (tabCode == null) {
			return null;
		}

		final NUICommunityTabItemView result = (NUICommunityTabItemView)getSupportLayoutInflater().inflate(R.layout.nui_community_tab_item_light, null);
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		// Landscape tabs are stacked with a fixed height from resources; portrait tabs share the
		// width evenly through weight 1.
		if (isLandscape()) {
			layoutParams.height = getResources().getDimensionPixelSize(R.dimen.community_tab_size);
		} else {
			layoutParams.width = 0;
			layoutParams.weight = 1f;
		}
		result.setLayoutParams(layoutParams);

		switch (tabCode) {
			case HOME:
				result.setIconResource(R.drawable.ic_community_home_light);
				break;
			case BOARD:
				result.setIconResource(R.drawable.ic_community_board_light);
				break;
			case PROFILE:
				result.setIconResource(R.drawable.ic_community_profile_light);
				break;
			case ALARM:
				result.setIconResource(R.drawable.ic_community_alarm_light);
				result.setCount(newRecordNum);
				break;
		}

		return result;
	}

	@Override
	public void changeTab(@NonNull NUICommunityTab tab) {
		communityView.setSelectedTab(tab);
	}

	@Override
	public void openBrowser(Uri uri)
	{
		try {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
			browserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(browserIntent);

		} catch (Exception e) {
			ToyLog.d("Exception occurred while openBrowser :"+e);
			e.printStackTrace();
		}
	}

	/**
	 * 키보드가 노출될 경우 웹 컨텐츠 영역의 크기를 조정 하기 위해 레이아웃 리스너를 추가합니다.
	 */
	private void setupKeyboardLayoutListener(View decorView) {
		// Only one decor view is tracked at a time: any earlier listener is removed before the new
		// one is attached.
		if (decorView == null) return;

		removeKeyboardLayoutListener();

		this.decorView = decorView;
		globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				checkKeyboardLayout();
			}
		};

		decorView.getViewTreeObserver().addOnGlobalLayoutListener(
				globalLayoutListener
		);
	}

	/**
	 * 레이아웃 리스너를 제거합니다.
	 */
	private void removeKeyboardLayoutListener() {
		if (decorView != null && globalLayoutListener != null) {
			decorView.getViewTreeObserver().removeOnGlobalLayoutListener(
					globalLayoutListener
			);
		}

		this.globalLayoutListener = null;
		this.decorView = null;
	}

	/**
	 * 키보드가 화면에 노출될 경우 웹 컨텐츠 영역의 크기를 조정 합니다.
	 */
	private void checkKeyboardLayout() {
		// Height hidden below the visible frame counts as keyboard only when it exceeds the
		// navigation bar height. Example: decor bottom 2400, visible bottom 1500, bar 126 gives
		// 900 > 126, so the web view is sized to end at 1500; when the bottom returns to 2274, 126
		// <= 126 restores full size.
		if (getActivity() == null) {
			return;
		}
		if (decorView == null) {
			return;
		}

		Rect r = new Rect();
		decorView.getWindowVisibleDisplayFrame(r);
		int keypadHeight = decorView.getBottom() - r.bottom;
		int navigationBarheight = getNavigationBarHeight();
		if (!isKeyboardShowing && keypadHeight > navigationBarheight) {
			resizeWebView(r.bottom);
			isKeyboardShowing = true;
		} else if (isKeyboardShowing && keypadHeight <= navigationBarheight) {
			// keyboard is off
			resizeWebView(0);
			isKeyboardShowing = false;
		}
	}

	/**
	 * 현재 웹뷰의 크기를 변경 합니다.
	 */
	private void resizeWebView(int targetHeight) {
		// A target of 0 or less restores every cached web view to full size; a positive target
		// resizes only the current tab's web view.
		if (targetHeight <= 0) {
			View view;
			for (Map.Entry<NUICommunityTab, View> entry : contentViews.entrySet()) {
				view = entry.getValue();
				if (view instanceof NUIWebView) {
					// Restore the WebView to full size
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT
					);
					view.setLayoutParams(layoutParams);
				}
			}
			return;
		}

		// Set the height of the current WebView as the resized height
		NUICommunityTab tab = getCurrentTab();
		View currentView = contentViews.get(tab);
		if (currentView instanceof NUIWebView) {
			int[] location = new int[2];
			currentView.getLocationInWindow(location);
			// Height is the visible bottom minus the view's top in the window, e.g. 1500 - 200 =
			// 1300 pixels.
			int currentWebviewHeight = targetHeight - location[1];

			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					currentWebviewHeight
			);
			currentView.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 설정된 현재 Navigation Height를 리턴 합니다.
	 * @return navigation height
	 */
	private int getNavigationBarHeight() {
		// Looked up from the platform's dimension resources; returns 0 when the resource is
		// absent, so any hidden height then counts as keyboard.
		Resources resources = Resources.getSystem();
		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return resources.getDimensionPixelSize(resourceId);
		}
		return 0;
	}

	/**
	 * Hide the android system UI
	 * immersive mode 설정을 위해서 시스템 UI를 숨김
	 */
	private void hideSystemUi() {
		// Applies the same immersive flags as showImmersive but leaves the window's focus flags
		// alone; does nothing before a dialog window exists.
		Dialog dialog = getDialog();
		if (dialog == null) return;

		Window window = dialog.getWindow();
		if (window == null) return;

		final int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_FULLSCREEN;

		View decorView = window.getDecorView();
		decorView.setSystemUiVisibility(flags);
	}

	/**
	 * Returns null while the activity is not running; getContentView then caches nothing.
	 */
	private View createCommunityWebView(@NonNull final NUICommunityTab tabCode) {
		if (isNotRunningActivity()) return null;

		// Only board, profile and alarm reach here; board starts on the board main page.
		String path = null;
		switch (tabCode) {
			case BOARD:
				path = PATH_BOARD_MAIN;
				break;
			case PROFILE:
				path = PATH_PROFILE;
				break;
			case ALARM:
				path = PATH_ALARM;
				break;
		}

		final Activity activity = getActivity();
		final NUICommunityWebView communityWebView = new NUICommunityWebView(activity, communityInfo, this);
		communityWebView.setLayoutParams(
				new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT
				)
		);
		// Loading starts as soon as the view is created, before it is attached to the tab view.
		communityWebView.load(getCommunityUrlRequest(path, null));

		return communityWebView;
	}

	/**
	 * Registers handlers on the request for the community schemes; each handler receives the URL
	 * and its query, and only the query is passed on.
	 */
	private void setCommunitySchemeActions(@NonNull NUIWebURLRequest request) {

		request.putSchemeAction(
				COMMUNITY_SCHEME_LINK,
				(url, query) -> processLinkScheme(query)
		);
		request.putSchemeAction(
				COMMUNITY_SCHEME_TABS + "/home",
				(url, query) -> processTabScheme(NUICommunityTab.HOME, query)
		);
		request.putSchemeAction(
				COMMUNITY_SCHEME_TABS + "/board",
				(url, query) -> processTabScheme(NUICommunityTab.BOARD, query)
		);
		request.putSchemeAction(
				COMMUNITY_SCHEME_TABS + "/profile",
				(url, query) -> processTabScheme(NUICommunityTab.PROFILE, query)
		);
		request.putSchemeAction(
				COMMUNITY_SCHEME_TABS + "/alarm",
				(url, query) -> processTabScheme(NUICommunityTab.ALARM, query)
		);
		request.putSchemeAction(
				COMMUNITY_SCHEME_INAPPWEB,
				(url, query) -> processInAppLinkScheme(query)
		);
		request.putSchemeAction(
				COMMUNITY_SCHEME_MAINTENANCE,
				(url, query) -> {

					// The maintenance query is split on "&" and "=" and each value URL-decoded.
					// Any failure while parsing leaves the map without date and content, yet
					// processMaintenanceScheme is still called with it.
					HashMap<String, String> hashMap = new HashMap<String, String>();
					try {

						HashMap<String, String> map = new HashMap<String, String>();
						String[] entries = query.split("&");
						for (String entry : entries) {
							String[] keyValue = entry.split("=");
							try {
								map.put(keyValue[0], URLDecoder.decode(keyValue[1], "UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}

						String startDate = map.get("startDate");
						String endDate = map.get("endDate");
						String content = map.get("content");

						// Date and content are formatted by NUICommunity helpers before reaching
						// the maintenance view.
						String date = NUICommunity.Companion.generateMaintenanceDateString(startDate, endDate);
						String unescapedContent = NUICommunity.Companion.unescapeMaintenanceContentString(content);

						hashMap.put("date", date);
						hashMap.put("content", unescapedContent);

					} catch (Exception e) {
						e.printStackTrace();
					}

					processMaintenanceScheme(hashMap);
				}
		);
	}

	/**
	 * Opens the decoded target in an external app; ignored while the activity is not running or
	 * the query is null.
	 */
	private void processLinkScheme(String rawUrl) {
		if (isNotRunningActivity()) return;

		if (!NXPStringUtil.INSTANCE.isNull(rawUrl)) {
			// Drops the first four characters of the query, e.g. a query "url=a%2Fb" becomes
			// "a%2Fb" and decodes to "a/b".
			String url = rawUrl.substring(4);
			try {
				url = URLDecoder.decode(url, "UTF-8");
			} catch (Exception e) {
				ToyLog.d("failed url decoding(" + url + ") : " + e.getMessage());
				e.printStackTrace();
				// A decode failure sets url to null, so nothing is opened.
				url = null;
			}
			if (!NXPStringUtil.INSTANCE.isNull(url)) {
				try {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					browserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					getActivity().startActivity(browserIntent);
				} catch (Exception e) {
					ToyLog.d("failed to open in external browser:" + e.getMessage());
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Switches to the given tab and, if its content is a web view, loads the decoded path from the
	 * query through the short getCommunityUrlRequest.
	 */
	private void processTabScheme(@NonNull NUICommunityTab tabCode, String rawUrl) {
		if (isNotRunningActivity() || communityView == null || rawUrl == null) return;

		// The tab is selected before the content check, so a non-web tab such as home is still
		// switched to.
		if (Uri.parse(rawUrl).getPath() == null) return;
		communityView.setSelectedTab(tabCode);

		final View view = contentViews.get(tabCode);
		if (!(view instanceof NUIWebView)) {
			return;
		}

		String path = null;
		String encodedPath = null;
		try {
			// Same four-character prefix drop as the link scheme; on a decode failure path stays
			// null and nothing loads.
			encodedPath = rawUrl.substring(4);
			path = URLDecoder.decode(encodedPath, "UTF-8");
		} catch (Exception e) {
			ToyLog.d("failed url decoding(" + encodedPath + ") : " + e.getMessage());
			e.printStackTrace();
		}

		if (NXPStringUtil.INSTANCE.isNotNull(path)) {
			((NUIWebView) view).load(getCommunityUrlRequest(path));
		}
	}

	/**
	 * Opens the decoded target in an in-app web dialog that teardown dismisses. Unlike the link
	 * scheme, a decode failure keeps the still-encoded text and opens it.
	 */
	private void processInAppLinkScheme(String rawUrl) {
		if (isNotRunningActivity()) return;

		String url = rawUrl.substring(4);
		try {
			url = URLDecoder.decode(url, "UTF-8");
		} catch (Exception e) {
			ToyLog.d("failed url decoding(" + url + ") : " + e.getMessage());
			e.printStackTrace();
		}

		if (!NXPStringUtil.INSTANCE.isNull(url)) {

			NUIWebDialog dialog = NUIWeb.showWeb(getActivity(), new NUIWebInfo(url), false);
			dialogList.add(dialog);
		}
	}

	/**
	 * Storing the map keeps maintenance mode across a later createView, e.g. after rotation, which
	 * then returns the maintenance layout.
	 */
	private void processMaintenanceScheme(HashMap<String, String> maintenanceInfo) {
		if (isNotRunningActivity()) return;

		if(communityView != null) {
			this.maintenanceInfo = maintenanceInfo;
			communityView.setMaintenanceView(maintenanceInfo, screenOrientation);
		}
	}

	/**
	 * Only the NUICommunityHomeView type is paused and resumed; other home view types are left as
	 * they are.
	 */
	private void pauseHomeView() {
		View view = contentViews.get(NUICommunityTab.HOME);
		if (view instanceof NUICommunityHomeView) {
			NUICommunityHomeView homeView = (NUICommunityHomeView)view;
			homeView.pause();
		}
	}

	private void resumeHomeView() {
		View view = contentViews.get(NUICommunityTab.HOME);
		if (view instanceof NUICommunityHomeView) {
			NUICommunityHomeView homeView = (NUICommunityHomeView)view;
			homeView.resume();
		}
	}

	/**
	 * Stores the count for tab items built later and updates the alarm tab's badge if it already
	 * exists.
	 */
	private void setNewRecordNum(int count) {
		this.newRecordNum = count;

		if (communityView != null) {
			final NUITabBar.Tab tab = communityView.getTab(NUICommunityTab.ALARM);
			if (tab != null) {
				final NUICommunityTabItemView tabItemView = (NUICommunityTabItemView)tab.getView();
				if (tabItemView != null) {
					tabItemView.setCount(newRecordNum);
				}
			}
		}
	}

	/**
	 * Returns 0 for null or non-numeric text instead of throwing.
	 */
	private long parseLong(String value) {
		long result = 0;
		if (!NXPStringUtil.INSTANCE.isNull(value)) {
			try {
				result = Long.parseLong(value);
			} catch (NumberFormatException e) {
				// ignore
			}
		}

		return result;
	}

	/**
	 * Null when no community view has been created yet.
	 */
	private NUICommunityTab getCurrentTab() {
		if (communityView == null) {
			return null;
		}

		return communityView.getSelectedTab();
	}

	/**
	 * Hands the meta id to the caller's listener, if any, then closes the dialog.
	 */
	private void dispatchMetaResult(String metaId)
	{
		if ( bannerClickListener != null )
		{
			bannerClickListener.invoke(metaId);
		}

		dismiss();

	}

	/**
	 *  배치공지 API 요청
	 */
	public void requestExistBatchNotice() {
		// Needs communityInfo to be non-null; onViewCreated calls it only in that case.
		long communityId = communityInfo.getCommunityId();

		NUIOperate.Companion.fetchBatchNotice(communityId, new NXPNetworkCallback<NXPExistBatchNoticeResponse>() {
			@Override
			public void onSuccess(@NonNull NXPExistBatchNoticeResponse response) {
				// The result updates the view's batch notice with the current tab, closed and
				// without in-sign, then loads its page for this community.
				isExistBatchNotice = response.getResult().isExist();
				communityView.setBatchNotice(isExistBatchNotice, false, false, getCurrentTab());
				communityView.loadBatchNoticeUrl(String.valueOf(communityId));
				communityView.setBatchNoticeViewClient(getActivity(), String.valueOf(communityId));
			}

			@Override
			public void onFailure(@NonNull NXPError nxpError) {
				// A failure is handled as a success with a freshly constructed response, so the
				// view is updated the same way using whatever that response reports.
				onSuccess(new NXPExistBatchNoticeResponse());
			}
		});
	}

	/**
	 * Removes the in-sign view and clears the reference so later isShown checks see no in-sign
	 * view; with a batch notice the panel stays closed and its button shows again.
	 */
	private void closeInsignWebView(NUICommunityHomeViewBase communityHomeViewBase) {
		communityHomeViewBase.removeView(communityHomeViewBase.getInsignWebView());
		communityHomeViewBase.setInsignWebView(null);
		if (isExistBatchNotice) {
			communityView.setBatchNoticeVisible(View.GONE);
			communityView.setBatchNoticeButtonVisible(View.VISIBLE);
		}
	}

	/**
	 * Executes the pending show transaction so the dialog exists, applies the immersive flags,
	 * then makes the window focusable again after onCreateDialog made it non-focusable.
	 */
	private void showImmersive(FragmentManager manager) {
		manager.executePendingTransactions();

		Dialog dialog = getDialog();
		if (dialog == null) return;

		Window window = dialog.getWindow();
		if (window == null) return;
		View decorView = window.getDecorView();
		final int flags =
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_FULLSCREEN;

		decorView.setSystemUiVisibility(flags);
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}

	/**
	 * Community in-app web links open in a web dialog without a title bar; anything else goes to
	 * an external app via ACTION_VIEW.
	 */
	private void showWebLink(String url) {

		if(NXPStringUtil.INSTANCE.isNull(url)) {
			return;
		}

		if (url.startsWith(NUICommunityDialog.COMMUNITY_SCHEME_INAPPWEB)) {

			// Strips the "?url=" wrapper if present and decodes the rest, e.g.
			// "...inappweb?url=a%2Fb" gives "a/b"; a decode failure keeps the encoded text.
			if (url.startsWith(COMMUNITY_SCHEME_INAPPWEB + "?url=")) {
				url = url.substring((COMMUNITY_SCHEME_INAPPWEB + "?url=").length());
			}

			try {
				url = URLDecoder.decode(url, "UTF-8");
			} catch (Exception e) {
				ToyLog.d("Exception while URLDecoder.decode : " + e.getMessage());
			}
			NUIWebInfo webInfo = new NUIWebInfo(url);
			webInfo.setHasTitleBar(false);
			webInfo.setMediaPlaybackRequiresUserGesture(false);

			HashMap<String, String> headerMap = new HashMap<>();
			headerMap.put("Referer", "https://" + NXPackageUtil.getApplicationId(getApplicationContext()));
			webInfo.setHeaders(headerMap);

			NUIWebDialog dialog = NUIWeb.showWeb(getActivity(), webInfo, false);
			dialogList.add(dialog);
			return;
		}

		try {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			browserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(browserIntent);
		} catch (Exception e) {
			ToyLog.d("Exception while showWebLink :" + e.getMessage());
		}
	}

	/**
	 * Receives the meta id from a META banner tap, just before the dialog dismisses.
	 */
	public void setBannerClickListener(Function1 listener)
	{
		bannerClickListener = listener;
	}
	/**
	 * Called with SCREEN_NAME and the ShowCommunity tag on teardown, then dropped.
	 */
	public void setCloseListener(Function2 listener)
	{
		closeListener = listener;
	}

	/**
	 * Lets other views register dialogs so teardown dismisses them too; null is ignored.
	 */
	@Override
	public void addManagedDialogFragment(DialogFragment dialog) {
		if( dialog != null )
			dialogList.add(dialog);
	}

	/**
	 * Tab order here is the tab bar order and the index used in logs.
	 */
	public enum NUICommunityTab {
		HOME, BOARD, PROFILE, ALARM;

		/**
		 * Position of the tab in declaration order, e.g. PROFILE gives 2; -1 if not found,
		 * including for null.
		 */
		public static int indexOf(@NonNull NUICommunityTab tabCode) {
			NUICommunityTab[] values = values();
			int result = -1;
			for (int i = 0; i < values.length; i++) {
				if (values[i] == tabCode) {
					result = i;
					break;
				}
			}

			return result;
		}

		@Nullable
		public static NUICommunityTab valueOf(int index) {
			NUICommunityTab[] values = values();
			if (index >= 0 && index < values.length) {
				return values[index];
			}

			return null;
		}

		/**
		 * Matches the enum name exactly and case-sensitively, e.g. "BOARD" gives 1, "board" gives
		 * -1; null text gives -1.
		 */
		public static int indexOf(String tabCodeText) {
			if (NXPStringUtil.INSTANCE.isNull(tabCodeText)) {
				return -1;
			}

			int result = -1;
			NUICommunityTab[] values = values();
			for (int i = 0; i < values.length; i++) {
				if (tabCodeText.equals(values[i].name())) {
					result = i;
					break;
				}
			}

			return result;
		}

		public static int size() {
			return NUICommunityTab.values().length;
		}
	}

	/**
	 * Log types sent as the communitylogtype value in text form: OPEN "0", BANNERCLICK "1", CLOSE
	 * "2".
	 */
	enum NUICommunityNXLogType
	{
		OPEN(0), BANNERCLICK(1), CLOSE(2);

		private final int value;
		NUICommunityNXLogType(int value)
		{
			this.value = value;
		}
		public String getValue()
		{
			return String.valueOf(value);
		}
	}

	/**
	 * Adds the current user id under npsn to the caller's map, then sends it as JSON under the
	 * community log type.
	 */
	private void sendCommunityNXLog(Map<String, String> param)
	{
		String userId = NXToySessionManager.getInstance().getSession().getUserId();

		param.put("npsn", userId);
		String parameter = NXPJsonUtil.INSTANCE.toJsonString(param);
		NXPNXLog.INSTANCE.sendNXLog(KEY_NXLOG_TOY_COMMUNITY_LOG_TYPE, parameter);
	}
}
