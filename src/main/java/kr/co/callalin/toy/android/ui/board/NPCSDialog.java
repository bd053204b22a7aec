/*
 * Shows the customer center in a full-screen web dialog and links it to native data. newInstance
 * packs the theme, metadata, start path and serialized web info into the fragment arguments.
 * initContent reads the session, locale and country and registers a JavaScript interface before
 * the base dialog sets up its content. On every page start, the web view client injects an npaInfo
 * object: three of its functions return JSON built by getMetaInfo, getLanguage and
 * getEmailAddress, and a fourth calls back into native code to open the guest customer center. The
 * back button's visibility follows navigation depth, and uploaded files are read on a background
 * task and inserted into the page by script.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.android.NXPDevice;
import com.callalin.platform.games.GameIdentifiers;
import com.callalin.platform.games.Games;
import com.callalin.platform.ui.board.customercenter.NUIGuestCustomerCenter;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

import kr.co.callalin.mdev.android.util.NXFileUtil;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.board.NXBoardManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 고객센터 다이얼로그
 */
public class NPCSDialog extends NPWebDialogFullScreen {
	public final static String TAG = "NPCSDialog";

	private final static String CS_INTERFACE_NAME = "CustomerCenter";
	private static final String KEY_META_DATA = "metaData";
	private static final String KEY_START_PATH = "startPath";

	/**
	 * These are set in initContent. The JSON builders below read them, so initContent must run
	 * before any page start.
	 */
	private NXToySession session;
	private String locale;
	private String country;

	/**
	 * {@link NPCSDialog} 생성자.
	 * <br/>
	 * @param activity 부모 {@link Activity}
	 * @param webInfo 보드 웹 정보 {@link NXPWebInfo}
	 * @param metaData 게임 메타 정보
	 * @return {@link NPCSDialog}
	 */
	public static NPCSDialog newInstance(Activity activity, NXPWebInfo webInfo, String metaData) {
		// "/cc" is the same fallback that getStartPath uses when no path was stored.
		return newInstance(activity, webInfo, metaData, "/cc");
	}

	/**
	 * {@link NPCSDialog} 생성자.
	 * <br/>
	 * @param activity 부모 {@link Activity}
	 * @param webInfo 보드 웹 정보 {@link NXPWebInfo}
	 * @param metaData 게임 메타 정보
	 * @param startPath 시작경로
	 * @return {@link NPCSDialog}
	 */
	public static NPCSDialog newInstance(Activity activity, NXPWebInfo webInfo, String metaData, String startPath) {
		final NPCSDialog npMyBoard = new NPCSDialog();
		Bundle b = new Bundle();
		b.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
		b.putString(KEY_META_DATA, metaData);
		b.putString(KEY_START_PATH, startPath);
		// The web info is stored as a JSON string, because the arguments bundle holds only simple
		// values here.
		b.putString("web_info", NXJsonUtil.toJsonString(webInfo));
		npMyBoard.setArguments(b);

		return npMyBoard;
	}

	/**
	 * 이메일 주소
	 *
	 * @return emailAddr 정보 포함한 json string
	 */
	private String getEmailAddress() {
		JSONObject jsonObject = new JSONObject();
		try {
			final String email = session.getEmailId();
			// A missing or blank email is sent as an empty value. If the put fails, the object is
			// returned without the key.
			jsonObject.put("emailAddr", NXStringUtil.isNotBlank(email) ? email : "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

	/**
	 * 언어 국가 정보.
	 *
	 * @return 언어 country 정보 포함한 json string
	 */
	private String getLanguage() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("language", locale);
			jsonObject.put("country", country);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

	/**
	 * 각종 메타 정보
	 *
	 * @return 메타 정보 json string
	 */
	private String getMetaInfo() {
		// A LinkedHashMap keeps insertion order, so the keys appear in the JSON in the order they
		// are written here.
		Map<String, Object> metaInfo = new LinkedHashMap<>();
		metaInfo.put("language", locale);
		metaInfo.put("country", country);
		metaInfo.put("os", "Android " + Build.VERSION.RELEASE);
		metaInfo.put("device", Build.MODEL);
		metaInfo.put("sdk", "1.6.34");
		GameIdentifiers gameIdentifiers = Games.getInstance();
		metaInfo.put("gid", NXPApplicationConfigManager.getInstance().getServiceId());
		metaInfo.put("gsid", NXStringUtil.getOrEmpty(gameIdentifiers.getNXCMDServerID()));
		metaInfo.put("platformType", session.getType());
		metaInfo.put("platformUserID", NXStringUtil.getOrEmpty(session.getMemId()));
		// Game metadata from the arguments is parsed into a map. When it is absent or cannot be
		// parsed, an empty JSONObject is put instead, so the gameMetaInfo key is always set.
		Map gameMetaInfo = null;
		String metaData = getArguments().getString(KEY_META_DATA, "");
		if (NXStringUtil.isNotNull(metaData)) {
			try {
				gameMetaInfo = NXJsonUtil.fromObject(metaData, Map.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		metaInfo.put("gameMetaInfo", gameMetaInfo != null ? gameMetaInfo : new JSONObject());

		String result = "";
		try {
			result = NXJsonUtil.toJsonString(metaInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	private String getStartPath() {
		Bundle args = getArguments();
		// A missing bundle or key falls back to "/cc", which matches the short newInstance.
		String path = args != null ? args.getString(KEY_START_PATH) : null;
		return path != null ? path : "/cc";
	}

	@Override
	public void evaluateJavascript(@NonNull final String javascriptFunction) {
		// Called from page callbacks and from the upload result. The script is dropped once the
		// fragment is detached, and otherwise it is posted to the UI thread, where WebView must be
		// used.
		Activity activity = getActivity();
		if (!isAdded() || activity == null) {
			return;
		}
		activity.runOnUiThread(() -> {
			// Checked inside the runnable because the runnable runs later than the post.
			if (currentWebView != null) {
				currentWebView.evaluateJavascript(javascriptFunction, resultCallback -> {
					ToyLog.d("evaluateJavascript resultCallback:" + resultCallback);
				});
			}
		});
	}

	@Override
	public String getDialogName() {
		return "customerCenter";
	}

	@Override
	public NXToyRequestTag getRequestTag() {
		return NXToyRequestTag.CloseWeb;
	}

	@Override
	public WebViewClient getWebViewClient() {
		return new NPWebDialogBase.NPWebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the web view from loading URLs that contain this download
				// path. All other URLs go to the base client.
				String removeDownloadFile = "cs-page.gamecompany.example/cc/report/file/";
				if (url.contains(removeDownloadFile)) {
					return true;
				}

				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// Applies the same rule in the overload that takes a request.
				String removeDownloadFile = "cs-page.gamecompany.example/cc/report/file/";
				if (request.getUrl().toString().contains(removeDownloadFile)) {
					return true;
				}
				return super.shouldOverrideUrlLoading(view, request);
			}

			@Override
			public void checkCanGoBack(WebView view, String url) {
				ToyLog.d("checkCanGoBack(). url:" + url);
				try {
					Uri uri = Uri.parse(url);
					String path = uri.getPath();
					//최초 경로일때 히스토리 삭제.
					if (getStartPath().equals(path)) {
						view.clearHistory();
						if (backButton != null) {
							backButton.setVisibility(View.INVISIBLE);
						}
						return;
					}
				} catch (Exception e) {
					// A parse failure falls through to the depth check below.
					e.printStackTrace();
				}

				/**
				 * Toy CS 웹 페이지는 1 Depth 이상BackButton을 활성화한다.
				 */
				if (backButton != null) {
					// With more than one entry in webViewList, back is shown regardless of this
					// view's history. Otherwise it follows canGoBack.
					if (webViewList.size() > 1) {
						backButton.setVisibility(View.VISIBLE);
					} else {
						ToyLog.d("CS dialog.canGoBack() :" + view.canGoBack());
						if (view.canGoBack()) {
							backButton.setVisibility(View.VISIBLE);
						} else {
							backButton.setVisibility(View.INVISIBLE);
						}
					}
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				// Rebuilt on every page start, so each loaded page gets a fresh npaInfo with
				// current values. Each getter returns an object literal because its helper
				// produces JSON text; for example, getAcceptLanguage yields
				// {"language":…,"country":…}.
				StringBuilder sb = new StringBuilder();
				sb.append("javascript:");
				sb.append("npaInfo = { ");

				sb.append("getInfoData: function() { return " + NPCSDialog.this.getMetaInfo() + "; },");
				sb.append("getAcceptLanguage: function() { return " + NPCSDialog.this.getLanguage() + "; },");
				sb.append("getEmailAddr: function() {return " + NPCSDialog.this.getEmailAddress() + "; },");
				// Calls the interface that initContent registers under CS_INTERFACE_NAME.
				sb.append("sendExpiredTokenAction: function() { " + CS_INTERFACE_NAME + ".invokeNativeFunction(); }");

				sb.append(" }");

				evaluateJavascript(sb.toString());

				ToyLog.d("url : " + url);
			}
		};
	}

	@Override
	public void initContent(final Dialog dialog) {
		// Read before super.initContent so that the JSON builders have values by the time pages
		// start.
		session = NXToySessionManager.getInstance().getSession();
		locale = NXPDevice.getLocale().getLocaleCode();
		country = NXPDevice.getCountry().getCountryCode();

		// Registered before the base content setup, because an added interface becomes visible to
		// pages loaded after the call.
		currentWebView.addJavascriptInterface(new NXPCustomerCenterInterface(), CS_INTERFACE_NAME);
		super.initContent(dialog);
	}

	/**
	 * filePath 파일을 문자열로 읽어 지정된 요소에 숨김 input으로 넣고 addImage를 호출하는 스크립트를 실행.
	 *
	 * @param filePath      파일 경로
	 * @param selectorText 이미지 input을 넣을 요소의 id
	 */
	@Override
	protected void uploadFile(final String filePath, final String selectorText) {
		// The task reads the file off the UI thread. processResult receives its output on the UI
		// thread and drops null scripts, as well as results that arrive after dismissal or once
		// the activity is no longer running.
		UploadFileTask uploadFileTask = new UploadFileTask(getActivity(), filePath, selectorText, new UploadFileTaskListener() {
			@Override
			public void processResult(String javascriptFunction) {
				if (NXStringUtil.isNull(javascriptFunction)){
					return;
				}
				if(didDismiss || isNotRunningActivity()){
					return;
				}
				evaluateJavascript(javascriptFunction);
			}
		});
		uploadFileTask.execute();
	}


	/**
	 * 네이티브 함수 호출 인터페이스 정의.
	 */
	private class NXPCustomerCenterInterface {
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void invokeNativeFunction() {
			// JavascriptInterface methods are called off the UI thread. So the activity is checked
			// here, and the board is opened through runOnUiThread.
			final Activity activity = getActivity();
			if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
				ToyLog.e("invokeNativeFunction skipped. activity is not available.");
				return;
			} else {
				// Reads the current session at call time, not the one stored in initContent.
				final NXToySession activeSession = NXToySessionManager.getInstance().getSession();
				activity.runOnUiThread(() -> {
					NXBoardManager.openGuestCustomerCenter(activity, NUIGuestCustomerCenter.create(activeSession));
				});
			}
		}
	}

	/**
	 * 고객센터 파일 업로드용 {@link AsyncTask}.
	 */
	private static class UploadFileTask extends AsyncTask<Void, Void, String> {
		/**
		 * Holds the context weakly so a pending task does not keep the activity alive. If the
		 * reference has been cleared, the task ends with null.
		 */
		private WeakReference<Context> weakContext;
		private String filePath;
		private String popupId;
		private UploadFileTaskListener listener;

		UploadFileTask(Context context, String filePath, String popupId, UploadFileTaskListener listener) {
			this.weakContext = new WeakReference<>(context);
			this.filePath = filePath;
			this.popupId = popupId;
			this.listener = listener;
		}

		@Override
		protected String doInBackground(Void... params) {

			// A null path or selector id gives a null result, which processResult ignores. A
			// failed conversion or a null read also gives null.
			if (NXStringUtil.isNull(filePath) || NXStringUtil.isNull(popupId)) {
				return null;
			}
			Context context = weakContext.get();
			if (context == null) {
				return null;
			}

			File file = null;
			try {
				file = NXFileUtil.uriToFile(context, Uri.parse(filePath)); // URI 경로를 파일로 변환.
			} catch (Exception e) {
				ToyLog.d("failed uriToFile(" + filePath + ") : " + e.getMessage());
				e.printStackTrace();
				return null;
			}

			final String image = NXFileUtil.fileToString(file);
			if (NXStringUtil.isNull(image)) {
				return null;
			}

			StringBuilder sb = new StringBuilder();
			sb.append("javascript:");
			// Builds a $ call that replaces the HTML of the element whose id is popupId with two
			// hidden inputs, then calls the page's addImage with the name input. popupId is
			// escaped for the double-quoted selector, and the file name is escaped for its
			// single-quoted attribute.
			sb.append("$(").append("\"").append("#" + escapeScriptString(popupId)).append("\"").append(").html(");
			sb.append("\"")
					.append("<input id='image' name='image_base64' type='text' style='display:none !important;' value='" + image + "' />")
					.append(" <input id='image-name' name='image_name' type='text' style='display:none !important;' value='" + escapeAttributeValue(file.getName()) + "' />")
					.append("\"");
			sb.append(");");
			sb.append("addImage($('#image-name'));");
			return sb.toString();
		}

		/**
		 * 스크립트 문자열 안의 HTML 속성값으로 넣을 수 있도록 특수문자를 이스케이프.
		 */
		private static String escapeAttributeValue(String value) {
			// The ampersand is replaced first so the entities added later are not escaped again.
			// Backslashes and line breaks are then escaped for the enclosing script string. For
			// example, it's.png becomes it&#39;s.png.
			return value.replace("&", "&amp;").replace("'", "&#39;").replace("\"", "&quot;")
					.replace("<", "&lt;").replace(">", "&gt;").replace("\\", "\\\\")
					.replace("\n", "\\n").replace("\r", "\\r");
		}

		/**
		 * 스크립트의 큰따옴표 문자열 리터럴 안에 넣을 수 있도록 특수문자를 이스케이프.
		 */
		private static String escapeScriptString(String value) {
			StringBuilder escaped = new StringBuilder(value.length());
			for (int i = 0; i < value.length(); i++) {
				char c = value.charAt(i);
				if (c == '\\' || c == '"' || c == '\'' || c < 0x20 || c == 0x2028 || c == 0x2029) {
					escaped.append(String.format("\\u%04x", (int) c));
				} else {
					escaped.append(c);
				}
			}
			return escaped.toString();
		}

		@Override
		protected void onPostExecute(final String javascriptFunction) {
			// onPostExecute runs on the UI thread and passes the script through even when it is
			// null. The listener does the filtering.
			if (listener != null) {
				listener.processResult(javascriptFunction);
			}
		}
	}
	/**
	 * The upload task's callback to the dialog. It receives null when no script was built.
	 */
	private interface UploadFileTaskListener {
		void processResult(final String javascriptFunction);
	}
}
