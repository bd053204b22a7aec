/*
 * Shows a customer-support web page inside a dialog, built from a serialized web-info object and
 * optional JSON parameters stored in the dialog's arguments. newInstance stores those arguments
 * and sets a flag when the page URL contains "/ingame". For flagged pages, initContent reads the
 * session, locale and country and registers a JavaScript bridge; initUrl then composes the final
 * URL that getURL returns. On each page start of a flagged page, the web client injects an npaInfo
 * object that exposes metadata, language, email and a callback into the bridge. File attachments
 * go through a background task that posts multipart data to the page's host, then appends a list
 * item to the page with evaluateJavascript.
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
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.android.NXPDevice;
import com.callalin.platform.games.GameIdentifiers;
import com.callalin.platform.games.Games;
import com.callalin.platform.ui.board.customercenter.NUINexonGuestCustomerCenter;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.util.NXFileUtil;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.board.NXBoardManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Behaviour forks on the customer-center flag in the arguments. session, locale and country are
 * filled only when it is set, so getMetaInfo, getLanguage and getEmailAddress run only from
 * flagged code paths.
 */
public class NPNCSDialog extends NPWebDialogTitleBar {

	public static final String TAG = "NPNCSDialog";
	/**
	 * The bridge is registered under this name in initContent, called by this name from the
	 * injected script, and removed by this name in onDestroy, so all three must match.
	 */
	private final static String CS_INTERFACE_NAME = "CustomerCenter";
	private final static String KEY_EXTRA_DATA = "jsonParams";
	private final static String KEY_NEXON_CUSTOMER_CENTER = "cc_ncs";
	private final static String NEXON_CUSTOMER_CENTER_PATH = "/ingame";

	private NXToySession session;
	/**
	 * Stays empty until initUrl runs; getURL returns this value.
	 */
	private String ncsUrl = "";
	private String locale;
	private String country;

	/**
	 * Builds JSON object text such as {"language":"ko","country":"KR"}. Under org.json, putting a
	 * null value removes the key, so a null locale leaves "language" out.
	 */
	private String getLanguage() {
		final JSONObject obj = new JSONObject();

		try {
			obj.put("language", locale);
			obj.put("country", country);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	@NonNull
	private String getMetaInfo() {
		Map<String, Object> metaInfos = new LinkedHashMap<>();

		metaInfos.put("language", locale);
		metaInfos.put("country", country);
		metaInfos.put("os", "Android " + Build.VERSION.RELEASE);
		metaInfos.put("device", Build.MODEL);
		metaInfos.put("sdk", "1.6.34");
		GameIdentifiers gameIdentifiers = Games.getInstance();
		metaInfos.put("gid", NXPApplicationConfigManager.getInstance().getServiceId());
		metaInfos.put("gsid", NXStringUtil.getOrEmpty(gameIdentifiers.getNXCMDServerID()));
		metaInfos.put("platformType", session.getType());
		metaInfos.put("platformUserID", NXStringUtil.getOrEmpty(session.getMemId()));

		// A missing extra gives "", which skips parsing and leads to the empty JSONObject fallback
		// below.
		String jsonParams = getArguments().getString(KEY_EXTRA_DATA, "");
		Object gameMetaInfos = null;
		if (NXStringUtil.isNotNull(jsonParams)) {
			try {
				gameMetaInfos = NXJsonUtil.fromObject(jsonParams, Map.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Parse failures and absent parameters both end here, so "gameMetaInfo" is always present
		// in the output map.
		if (gameMetaInfos == null) {
			gameMetaInfos = new JSONObject();
		}
		metaInfos.put("gameMetaInfo", gameMetaInfos);

		String metaInfoStr = "";
		try {
			metaInfoStr = NXJsonUtil.toJsonString(metaInfos);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return metaInfoStr;
	}

	/**
	 * The customer-center flag is computed once here from the URL. A URL containing "/ingame" sets
	 * it to true, and later code reads only the stored boolean. webInfo.getUrl() must be non-null.
	 */
	public static NPNCSDialog newInstance(android.app.Activity activity,
										  NXPWebInfo webInfo, String jsonParams) {
		NPNCSDialog dialog = new NPNCSDialog();

		Bundle arg = new Bundle();
		arg.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
		arg.putString("web_info", NXJsonUtil.toJsonString(webInfo));
		arg.putString(KEY_EXTRA_DATA, jsonParams);
		arg.putBoolean(KEY_NEXON_CUSTOMER_CENTER, webInfo.getUrl().contains(NEXON_CUSTOMER_CENTER_PATH));

		dialog.setArguments(arg);

		return dialog;
	}

    private boolean isCompletionUrl(String url) {
		// Returns false when either URL is null. Otherwise it does a prefix match on the
		// lowercased page and completion URLs.
		if (NXStringUtil.isNull(url) || NXStringUtil.isNull(webInfo.getCompletionUrl())) {
			return false;
		}

		url = url.toLowerCase();
		if (url.startsWith(webInfo.getCompletionUrl().toLowerCase())) {
			return true;
		}

		return false;
    }

	/**
	 * Bundle.getBoolean returns false when the key is absent, so dialogs not built through
	 * newInstance behave as unflagged.
	 */
	private boolean isNexonCustomerCenter() {
		return getArguments().getBoolean(KEY_NEXON_CUSTOMER_CENTER);
	}

	/**
	 * Produces {"emailAddr":"..."}, with a null or blank email turned into an empty string so the
	 * key is always present.
	 */
	private String getEmailAddress() {
		JSONObject params = new JSONObject();
		try {
			String email = session.getEmailId();
			params.put("emailAddr", NXStringUtil.isNotBlank(email) ? email : "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params.toString();
	}

	//getInfoData
	//getAcceptLanguage
	//getEmailAddr
	protected class NPWebViewClient extends NPWebDialogBase.NPWebViewClient {

		/**
		 * Three cases. A completion URL hides the back button. The "/cc" root clears history so
		 * back navigation cannot leave it. Any other URL only shows the button when history
		 * allows; this branch never hides it.
		 */
		@Override
		public void checkCanGoBack(final WebView webView, String url) {

			if(isCompletionUrl(url)) {

				backButton.setVisibility(View.INVISIBLE);
				return;

			} else if (url.equals(getPageServerUrl() + "/cc")) {

				// Clearing history makes the "/cc" page the bottom of the back stack, so canGoBack
				// is false from here.
				webView.clearHistory();
				if(backButton != null) {
					backButton.setVisibility(View.INVISIBLE);
				}

			} else {

				if (webView.canGoBack()&&backButton!=null) {
					backButton.setVisibility(View.VISIBLE);
				}
			}

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			// Injection repeats on every page start because each page load gets a fresh JavaScript
			// context. The three values are embedded as JSON literals, and sendExpiredTokenAction
			// calls back into the registered bridge.
			if (isNexonCustomerCenter()) {
				String metaInfoScripts = "javascript:" +
					"npaInfo = { " +
					"getInfoData: function() { return " +
					getMetaInfo() +
					"; },getAcceptLanguage: function() { return " +
					getLanguage() +
					"; },getEmailAddr: function() {return " +
					getEmailAddress() +
					"; },sendExpiredTokenAction: function() { " +
					CS_INTERFACE_NAME +
					".invokeNativeFunction(); } }";
				// Goes through this class's evaluateJavascript override, which runs the script on
				// the UI thread.
				evaluateJavascript(metaInfoScripts);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// This and the next two overrides only delegate to the base client; customer-center
			// handling lives in checkCanGoBack and onPageStarted.
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			return super.shouldOverrideUrlLoading(view, url);
		}
	}


	@Override
	public void evaluateJavascript(@NonNull final String scripts) {
		// With no WebView the script is dropped silently. Otherwise it is posted to the UI thread
		// because WebView calls must run there, and the result is only logged.
		if (currentWebView == null) {
			return;
		} else {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					currentWebView.evaluateJavascript(scripts, new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String resultCallback) {
							ToyLog.d("evaluateJavascript resultCallback:"+resultCallback);
						}
					});
				}
			});

		}
	}

	@Override
	public String getDialogName() {
		// This name identifies the dialog to the base class.
		return "ncs";
	}

	@Override
	public WebViewClient getWebViewClient() {
		// A new client is returned on each call, carrying the back-button and script-injection
		// overrides above.
		return new NPWebViewClient();
	}

	@Override
	public void initContent(Dialog dialog) {

		// Order matters here. session must be set before initUrl, because its flagged branch reads
		// it. The bridge is registered before super.initContent runs.
		if (isNexonCustomerCenter()) {
			session = NXToySessionManager.getInstance().getSession();
			locale = NXPDevice.getLocale().getLocaleCode();
			country = NXPDevice.getCountry().getCountryCode();
			currentWebView.addJavascriptInterface(new NXPCustomerCenterInterface(), CS_INTERFACE_NAME);
		}
		super.initContent(dialog);
		initUrl();
	}

	/*
		파일 업로드를 위한 객체입니다.
	 */
	private static class UploadFileTask extends AsyncTask<Void, Void, String> {
		/**
		 * The weak reference keeps the running task from holding the Activity alive;
		 * doInBackground gives up if it has been collected.
		 */
		private WeakReference<Context> weakContext;
		private String filePath;
		private String popupId;
		/**
		 * Stays null when the page URL is malformed. uploadFile then falls back to a fixed
		 * protocol and host, and sends no cookies.
		 */
		private URL ncsPageURL;
		private UploadFileTaskListener listener;

		UploadFileTask(final Context context, final String ncsPageUrl, final String filePath, final String id, final UploadFileTaskListener listener) {
			weakContext = new WeakReference<>(context);
			try {
				ncsPageURL = new URL(ncsPageUrl);
			} catch (Exception e) {
				ToyLog.d("ncsPageUrl exception : "+e.toString());
				e.printStackTrace();
			}

			this.filePath = filePath;
			this.popupId = id;
			this.listener = listener;
		}

		/**
		 * Resolves the content URI to a file, uploads it, and parses a response shaped like
		 * {"File":{"ID":..,"Size":..,"Name":..}}. It returns null on early failures and "" when
		 * the response lacks usable file data. For example, ID 12, Size 345, Name "a.png" and
		 * popupId "p1" give javascript:$("#p1").append("<li>…a.png</li>").
		 */
		@Override
		protected String doInBackground(final Void... params) {
			if (NXStringUtil.isNull(filePath) || NXStringUtil.isNull(popupId)) {
				return null;
			}

			Context context = weakContext.get();

			if (context == null) {
				return null;
			}

			File file = null;
			try {
				Uri uri = Uri.parse(filePath);
				file = NXFileUtil.uriToFile(context, uri);
			} catch (Exception e) {
				ToyLog.d("failed uriToFile(" + filePath + ") : "+e.getMessage());
				e.printStackTrace();
			}
			final String fileData = uploadFile(file);
			if (NXStringUtil.isNull(fileData)) {
				return null;
			}
			String result = "";

			// These zero and empty defaults stand for fields that were missing or failed to parse;
			// the check below then leaves result as "".
			int fileId = 0;
			int fileSize = 0;
			String fileName = "";

			try {
				JSONObject jObject = new JSONObject(fileData);
				JSONObject jFile = (JSONObject) jObject.get("File");
				if (jFile != null) {
					fileId = (int) jFile.get("ID");
					fileSize = (int) jFile.get("Size");
					fileName = (String) jFile.get("Name");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// All three values must be present. A zero ID or size, or an empty name, yields no
			// list item.
			if (fileId != 0 && fileSize != 0 && NXStringUtil.isNotNull(fileName)) {
				final String itemHtml = "<li><button type='button' onclick='deleteFile(this)' class='btn_delete' data-file-totalsize='" + fileSize + "' value='" + fileId + "'>파일 삭제</button>" + escapeHtml(fileName) + "</li>";
				// JSONObject.quote turns both the selector and the HTML into valid JavaScript
				// string literals, while escapeHtml has already protected the file name inside the
				// markup.
				result = "javascript:$(" + JSONObject.quote("#" + popupId) + ").append(" + JSONObject.quote(itemHtml) + ")";
			}
			return result;
		}

		/**
		 * Escapes the five HTML-sensitive characters. For example, a<b&c becomes a&lt;b&amp;c.
		 */
		private static String escapeHtml(@NonNull String text) {
			StringBuilder sb = new StringBuilder(text.length());
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				switch (c) {
					case '&': sb.append("&amp;"); break;
					case '<': sb.append("&lt;"); break;
					case '>': sb.append("&gt;"); break;
					case '"': sb.append("&quot;"); break;
					case '\'': sb.append("&#39;"); break;
					default: sb.append(c);
				}
			}
			return sb.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			if (listener != null) {
				listener.processResult(result);
			}
		}

		/**
		 * Lines are joined without separators, which is harmless for the single JSON body expected
		 * here. Closing the reader also closes the connection's stream.
		 */
		private String readInputStream(@NonNull InputStream is) {
			StringBuilder sb = new StringBuilder();
			BufferedReader br = null;
			try {
				br = new BufferedReader(new InputStreamReader(is));
				String line = null;
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
			} catch (Exception e) {
				ToyLog.d("Exception while converting input stream to string : "+e.getMessage());
				e.printStackTrace();
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return sb.toString();
		}

		private String uploadFile( File file ){
			if (file == null || !file.exists()) {
				return null;
			}

			// The whole file is read into memory before the request is opened.
			byte[] fileData = NXFileUtil.fileToByteArray(file);
			if (fileData == null) {
				return null;
			}
			URL uploadUrl = null;
			try {
				String protocol = null;
				String host = null;
				if (ncsPageURL != null) {
					protocol = ncsPageURL.getProtocol();
					host = ncsPageURL.getHost();
				}
				if (NXStringUtil.isNull(protocol)) {
					protocol = "https";
				}
				if (NXStringUtil.isNull(host)) {
					host = "support.example";
				}
				uploadUrl = new URL( protocol + "://" + host + "/Common/FileUploadPost");
			} catch (Exception e) {
				ToyLog.d("Exception while uploading file : "+e.getMessage());
				e.printStackTrace();
			}
			if (uploadUrl == null) {
				return null;
			}
			String response = null;
			String lineEnd = "\r\n";
			String twoHyphens = "--";
			String boundary =  "*******boundary*******";
			HttpURLConnection conn = null;
			DataOutputStream dos = null;
			try {
				conn = (HttpURLConnection) uploadUrl.openConnection();
				conn.setRequestMethod( "POST" );
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
				conn.setRequestProperty("Accept", "*/*");
				if (ncsPageURL != null) {
					// Cookies that the WebView holds for the page are forwarded, so the upload
					// request carries the same web session as the page.
					String cookie = CookieManager.getInstance().getCookie(ncsPageURL.toString());
					if (NXStringUtil.isNotNull(cookie)) {
						conn.setRequestProperty("Cookie", cookie);
					}
				}
				conn.setDoInput( true );
				conn.setDoOutput( true );
				conn.setUseCaches( false );

				// writeBytes keeps only the low byte of each char, so header text must be ASCII.
				// URL-encoding the name ensures this, turning "my file.png" into "my+file.png".
				String fileName = URLEncoder.encode(file.getName(), "UTF-8");

				dos = new DataOutputStream( conn.getOutputStream() );

				//first param
				dos.writeBytes(twoHyphens + boundary);
				dos.writeBytes(lineEnd);
				dos.writeBytes("Content-Disposition: form-data; name=\"saveFile\"; filename=\"" + fileName + "\"");
				dos.writeBytes(lineEnd);
				dos.writeBytes("Content-Type: " + URLConnection.guessContentTypeFromName(file.getName()));
				dos.writeBytes(lineEnd);
				dos.writeBytes("Content-Transfer-Encoding: binary");
				dos.writeBytes(lineEnd);
				dos.writeBytes(lineEnd);
				dos.flush();

				dos.write(fileData, 0, fileData.length);
				dos.writeBytes(lineEnd);
				dos.writeBytes(twoHyphens + boundary + twoHyphens);
				dos.writeBytes(lineEnd);
				dos.flush();

				int responseCode = conn.getResponseCode();
				if (responseCode == 200) { //성공
					response = readInputStream(conn.getInputStream());
				}

			} catch( Exception e ){
				ToyLog.d("Exception while uploading file : "+e.getMessage());
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				if (dos != null) {
					try {
						dos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return response;
		}
	}

	private interface UploadFileTaskListener {
		void processResult(String response);
	}

	//파일 첨부 후 화면에 업데이트 하기위해 사용되는 메소드
	@Override
	protected void uploadFile(final String filePath, final String popupId) {
		if (currentWebView == null) {
			return;
		}
		// The current page URL supplies the host and cookies for the upload. The callback drops
		// empty results, and also drops results that arrive after the dialog is dismissed or the
		// activity stops, because the page may no longer exist.
		new UploadFileTask(getActivity(), currentWebView.getUrl(), filePath, popupId, new UploadFileTaskListener() {
			@Override
			public void processResult(String response) {
				if (NXStringUtil.isNull(response) || didDismiss || isNotRunningActivity()) {
					return;
				}
				evaluateJavascript(response);
			}
		}).execute();
	}

	@Override
	public NXToyRequestTag getRequestTag() {
		// CloseWeb is the request tag this dialog reports to the base class.
		return NXToyRequestTag.CloseWeb;
	}

	@Override
	public String getURL() {
		return ncsUrl;
	}

	/**
	 * Three outcomes. A flagged guest session replaces the base URL with the guest URL, or keeps
	 * the base URL if that is empty. A flagged logged-in session appends client_id, npsn and
	 * np_token unencoded. An unflagged dialog with parameters appends device fields, then encoded
	 * questionInfos, so ["a b","c"] adds &P3=a+b&P4=c.
	 */
	public void initUrl() {

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(webInfo.getUrl());

		if (isNexonCustomerCenter()) {
			if (NXToyLoginType.convertIntLoginTypeToEnumLoginType(session.getType())
					== NXToyLoginType.LoginTypeNotLogined) {
				String url = new NUINexonGuestCustomerCenter(session).getUrl();
				if(NXStringUtil.isNotNull(url)) {
					urlBuilder.delete(0, urlBuilder.length());
					urlBuilder.append(url);
				} else {
					ToyLog.e("Failed to create guest customer center url.");
				}
			} else {
				urlBuilder.append(String.format("?client_id=%s&npsn=%s&np_token=%s",
						NXToyCommonPreferenceController.getInstance().getServiceClientId(),
						session.getUserId(),
						session.getNptoken()));
			}
		} else {
			final String jsonParams = getArguments().getString(KEY_EXTRA_DATA);

			if (NXStringUtil.isNotNull(jsonParams)) {
				final Gson gson = new Gson();
				// Gson maps JSON into plain maps and lists, and "questionInfos" is expected to be
				// a list of strings.
				Map<String, Object> jsonObj = gson.fromJson(jsonParams, Map.class);

				List<String> questionInfo = (List<String>) jsonObj.get("questionInfos");

				// device info
				urlBuilder.append("&P1=").append(Build.MODEL);
				urlBuilder.append("&P2=").append("Android+").append("OS").append(Build.VERSION.RELEASE);
				if (questionInfo != null) {
					for (int i = 0; i < questionInfo.size(); i++) {
						urlBuilder.append("&").append("P").append(i + 3).append("=");
						try {
							urlBuilder.append(URLEncoder.encode(questionInfo.get(i), "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}

		}

		// Stored for getURL; nothing else in this class rebuilds it.
		ncsUrl = urlBuilder.toString();
	}

	private class NXPCustomerCenterInterface {

		@android.webkit.JavascriptInterface
		public void invokeNativeFunction() {
			final Activity activity = getActivity();
			if (activity == null
					|| activity.isFinishing()
					|| activity.isDestroyed()) {
				ToyLog.e("invokeNativeFunction skipped. activity is not available.");
				return;
			}
			final NXToySession session = NXToySessionManager.getInstance().getSession();
			activity.runOnUiThread(() -> {
				NXBoardManager.openGuestCustomerCenter(activity, new NUINexonGuestCustomerCenter(session));
			});
		}
	}

	@Override
	public void onDestroy() {

		// The bridge is removed only in flagged mode, matching where initContent added it.
		// clearCache(true) also clears disk-cached files, and destroy runs before super.onDestroy.
		if (currentWebView != null) {
			if(isNexonCustomerCenter()){
				currentWebView.removeJavascriptInterface(CS_INTERFACE_NAME);
			}
			currentWebView.clearCache(true);
			currentWebView.destroy();
		}
		super.onDestroy();
	}

}
