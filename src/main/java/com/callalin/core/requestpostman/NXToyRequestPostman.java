/*
 * Sends requests to the Toy servers through one shared Volley queue and turns each outcome into an
 * NXToyResult. A request goes out either asynchronously with a listener or synchronously by
 * blocking on a future. Both paths attach a header decorator, then decrypt the reply for Bolt
 * requests or read it as text for other types, and parse it into the request's result class. They
 * then check for auth errors, which either delete the stored token or fetch a new one and resend
 * the same request. Volley failures go through parseVolleyCommonError and then a converter that
 * reads each server family's error JSON; the request body is zeroed once the outcome is final, and
 * WAF IP blocks are broadcast to registered observers.
 */
package com.callalin.core.requestpostman;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXPToyTokenExpiryHandler;
import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.request.NXToyByteArrayRequest;
import com.callalin.core.requestpostman.request.NXToyCommunityRequest;
import com.callalin.core.requestpostman.request.NXToyCreateNPTokenRequest;
import com.callalin.core.requestpostman.request.NXToyIASRequest;
import com.callalin.core.requestpostman.request.NXToyIMSRequest;
import com.callalin.core.requestpostman.request.NXToyPushRequest;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.core.requestpostman.request.RequestHeaderDecorator;
import com.callalin.core.requestpostman.result.NXToyCreateTokenResult;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyLogFeature;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXNetworkUtil;
import com.callalin.core.util.NXPWAFErrorObserver;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.networking.NXPToyTokenEventPublisherImpl;
import com.callalin.platform.games.GameIdentifiers;
import com.callalin.platform.games.Games;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

// HTTP 프로토콜을 통해서 Toy 관련 서버에 정의된 양식의 요청 메시지를 전송하기 위한 도구를 제공한다. (싱글톤 구조)
// Toy HTTP 요청/응답 메시지 구조에 대한 공통된 정제작업을 처리 하기 위한 도구를 제공하기 위함이므로 일반 웹 컨텐츠 처리 용보다 다소 규격화 된 기능을 포함 한다.

public class NXToyRequestPostman {
    /**
     * Number of retries Volley makes after the first attempt, so under the default policy a
     * request is sent at most twice.
     */
    public final int MAX_RETRIES_COUNT = 1;
    /**
     * Socket timeout for the first attempt, and also the limit on how long postSyncRequest waits
     * on its future. With backoff multiplier 1f, DefaultRetryPolicy adds the current timeout once
     * more on each retry, so the single default retry gets 60000 ms.
     */
    public final int TIME_OUT_MILLISECONDS = 30000;
    /**
     * Copy-on-write list, so notifyWafError walks a snapshot while other threads register
     * observers, without a ConcurrentModificationException.
     */
    private final List<NXPWAFErrorObserver> observerList = new CopyOnWriteArrayList<>();

    /**
     * Single queue shared by both paths, built and started in the constructor. Volley delivers
     * listener calls on the main thread, so the async listeners and token callbacks below run
     * there.
     */
    private final RequestQueue requestQueue;
    /**
     * Receives onUpdateToken after a successful token refresh and onDeleteToken when the server
     * rejects the auth token; it is set to the shared publisher in the constructor.
     */
    private final NXPToyTokenUpdateEvent tokenUpdateEvent;

    //동기
    public NXToyResult postSyncRequest(NXToyRequest request) {
        // A new DefaultRetryPolicy is built on every call because the policy keeps its own retry
        // count and current timeout, which Volley changes as attempts fail.
        return postSyncRequest(request, new DefaultRetryPolicy(TIME_OUT_MILLISECONDS, MAX_RETRIES_COUNT, 1f));

    }

    //기본 Listener
    public void postRequest(NXToyRequest request, NXToyRequestListener listener) {
        // Uses the same defaults as the sync call. The listener is notified once, when the final
        // outcome is known, which can come after a token refresh and a resend.
        postRequest(request, new DefaultRetryPolicy(TIME_OUT_MILLISECONDS, MAX_RETRIES_COUNT, 1f), listener);

    }

    //timeOut 및 재시도 횟수 설정
    public void postRequest(NXToyRequest request, int timeOut, int retryCount, NXToyRequestListener listener) {
        // timeOut is the first attempt's socket timeout in milliseconds and retryCount the number
        // of extra attempts. For example, 10000 and 2 give attempts with 10000, 20000 and 40000 ms
        // timeouts, because each retry adds the current timeout times 1f.
        postRequest(request, new DefaultRetryPolicy(timeOut, retryCount, 1f), listener);

    }

    /**
     * The blocking wait in postSyncRequest stays at TIME_OUT_MILLISECONDS, so with a timeOut above
     * 30000 ms the call still returns NETWORK_TIMEOUT once 30000 ms have passed.
     */
    public NXToyResult postSyncRequest(NXToyRequest request, int timeOut, int retryCount) {
        return postSyncRequest(request, new DefaultRetryPolicy(timeOut, retryCount, 1f));
    }

    // Bolt 서버로 부터 인증 에러가 발생 했을 경우
    // 게임에서 관리하는 guid/npToken 삭제를 위해 콜백을 호출 한다.
    private void handleServerAuthNotValidError(@NonNull NXPAuthRequestCredential authRequestCredential) {
        // Without an npToken no callback is made, because there is no token to delete. The guid is
        // passed as read.
        String npToken = authRequestCredential.getNpToken();
        if (npToken != null) {
            tokenUpdateEvent.onDeleteToken(authRequestCredential.getGuid(), npToken);
        }
    }

    //RequestQueue에서 delivery 할때 Respons의 구조체를 봐야 하며 , ErrorRespons의 구체 클래스를 통해 Error객체를 추출한다.
    public void postRequest(NXToyRequest request, RetryPolicy retryPolicy, NXToyRequestListener listener) {
        // Installed before the log line and before Volley later calls getHeaders on its network
        // thread, so every header read happens with the decorator attached.
        request.setRequestHeaderDecorator(getRequestHeaderDecorator());
        ToyLog.dd("### HTTPRequest : \n" + request.getMethod() + " " + request.getHttpURL() + "\nheader:" + NXJsonUtil.toPrettyPrintingJsonString(request.getMessageHeader()));

        // Volley error path. It converts the error, logs it, zeroes the body and calls the
        // listener once, even when the listener is null.
        Response.ErrorListener errResponse = error -> {

            NXToyResult result;

            // IAS and IMS requests use the Insign converter, which keeps the server's own JSON
            // error as the result. Every other type goes through convertVolleyErrorToToyResult,
            // which also runs the WAF check.
            if (request instanceof NXToyIASRequest || request instanceof NXToyIMSRequest)
                result = convertVolleyInsignErrorToToyResult(error, request);
            else
                result = convertVolleyErrorToToyResult(error, request);

            Map<NXToyLogFeature, String> logParameters = new HashMap<>();
            logParameters.put(NXToyLogFeature.ErrorCode, Integer.toString(result.errorCode));
            logParameters.put(NXToyLogFeature.ErrorText, result.errorText);
            // networkResponse is null for transport failures such as timeouts or a missing
            // connection, so the HTTP status is logged only when a reply arrived.
            if (error.networkResponse != null) {
                logParameters.put(NXToyLogFeature.HttpResponseCode, Integer.toString(error.networkResponse.statusCode));
            }

            ToyLog.e("[" + request.getHttpURL() + "] Failed.", logParameters);

            //Byte 배열을 비워주는 작업
            clearMessageBody(request);

            if (listener != null) {
                listener.onComplete(result);
            }
        };

        // Success path. Volley calls it only for 2xx replies and routes other statuses to
        // errResponse.
        Response.Listener<byte[]> responseListener = response -> {
            NXToyResult result;
            // Bolt replies are encrypted with the request's own type and key. Any exception while
            // decrypting becomes a localized PARSE_ERR5 result and ends the request there.
            if (request instanceof NXToyBoltRequest) {
                NXToyBoltRequest boltRequest = (NXToyBoltRequest) request;

                String toyRequestName = request.getClass().getSimpleName();
                String decryptedResponse;

                try {
                    decryptedResponse = decryptResponse(response, boltRequest.getDecryptType(), boltRequest.getCryptoKey());
                    ToyLog.dd("### " + toyRequestName + " HTTPResponse : " + decryptedResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR5.getCode(), "fail to decrypt.", NXToyRequestPostman.class.getSimpleName() +
                            " decrypt fail, and catch exception. message is : " + e.getMessage(), boltRequest.getResultClass());
                    NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
                    ToyLog.e("### " + toyRequestName + " Decrypt fail, and catch exception. message is " + e.getMessage(), result.errorCode, result.errorText);

                    //Request가 가지고 있는 Body 비우는 작업 - 실패 성공 여부를 불문하고
                    clearMessageBody(request);

                    if (listener != null) {
                        listener.onComplete(result);
                    }
                    return;
                }

                // An empty decrypted string counts as SUCCESS in convertResponseToToyResult.
                result = convertResponseToToyResult(decryptedResponse, boltRequest.getResultClass());

                NXPAuthRequestCredential credential = boltRequest.getAuthRequestCredential();
                // AUTH_NOT_VALID deletes the stored token but still falls through, so the caller
                // receives the server's error. TOKEN_EXPIRED instead returns early and leaves
                // delivery to the refresh callback.
                if (result.errorCode == NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode()) {
                    handleServerAuthNotValidError(credential);
                } else if (result.errorCode == NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.getCode()) {
                    ToyLog.e("[" + request.getHttpURL() + "] Failed.", result.errorCode, result.errorText);
                    // Fetches a new npToken with an async create-token request. On success the
                    // Bolt request takes the new token, the publisher is told, and the same
                    // request is posted again with the default policy, so a custom timeout is not
                    // carried over. The body is not zeroed before the resend because it still has
                    // to be sent.
                    requestCreateNpToken(credential, npTokenResult -> {

                        if (npTokenResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                            // The cast assumes that a successful create-token request yields an
                            // NXToyCreateTokenResult.
                            String newNpToken = ((NXToyCreateTokenResult) npTokenResult).result.npToken;
                            boltRequest.updateNpToken(newNpToken);
                            tokenUpdateEvent.onUpdateToken(credential.getGuid(), newNpToken);
                            postRequest(boltRequest, listener);
                        } else {
                            // On refresh failure the create-token error code, text and detail are
                            // rewrapped in this request's result class before delivery.
                            NXToyResult tokenExpiredResult = NXNetworkUtil.makeErrorResult(npTokenResult.errorCode, npTokenResult.errorText, npTokenResult.errorDetail, request.getResultClass()
                            );
                            clearMessageBody(request);

                            if (listener != null) {
                                listener.onComplete(tokenExpiredResult);
                            }
                        }
                    });
                    return;
                }

            } else {
                // Non-Bolt replies are plain text, decoded with the platform default charset,
                // which is UTF-8 on Android.
                String stringResponse = new String(response);
                ToyLog.dd("### HTTPResponse : " + stringResponse);
                result = convertResponseToToyResult(stringResponse, request.getResultClass());
            }

            // Requests that implement NXPToyTokenExpiryHandler decide for themselves, through
            // validateAuth, which error codes mean an unauthorized or expired token. A Bolt
            // request also reaches this check unless its code was TOKEN_EXPIRED.
            if (request instanceof NXPToyTokenExpiryHandler) {
                NXPToyTokenExpiryHandler sampleAuthRequest = (NXPToyTokenExpiryHandler) request;

                switch (sampleAuthRequest.validateAuth(result.errorCode)) {
                    case UnauthorizedAuthToken:
                        handleServerAuthNotValidError(sampleAuthRequest.getAuthRequestCredential());
                        break;
                    case ExpiredAuthToken:
                        // refreshToken takes a success callback with the new token and a failure
                        // callback with code, text and detail. On success the request stores and
                        // publishes the token and is resent with the default policy. On failure
                        // the listener gets a plain NXToyResult built from the three values, with
                        // no result class and no localization.
                        sampleAuthRequest.refreshToken(
                                newToken -> {
                                    sampleAuthRequest.updateWith(newToken);
                                    tokenUpdateEvent.onUpdateToken(sampleAuthRequest.getAuthRequestCredential().getGuid(), newToken);
                                    postRequest(request, listener);
                                },
                                (errorCode, errorText, errorDetail) -> {
                                    clearMessageBody(request);

                                    if (listener != null) {
                                        NXToyResult noneRetryTokenResult = new NXToyResult(errorCode,
                                                errorText,
                                                errorDetail);
                                        listener.onComplete(noneRetryTokenResult);
                                    }
                                });
                        // Returns so the listener is not called twice; the refresh callbacks above
                        // own delivery in this case.
                        return;
                    default:
                        // do nothing
                }
            }

            // Only non-success results are logged at error level; the result is delivered either
            // way.
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                ToyLog.e("[" + request.getHttpURL() + "] Failed.", result.errorCode, result.errorText);
            }

            //Request가 가지고 있는 Body 비우는 작업 - 실패 성공 여부를 불문하고
            clearMessageBody(request);

            // A null listener still lets the request run, and its body is still zeroed.
            if (listener != null) {
                listener.onComplete(result);
            }
        };

        // Anonymous subclass that reads the body and headers from the Toy request when Volley asks
        // for them, rather than copying them when it is built.
        Request volleyRequest = new NXToyByteArrayRequest(request.getMethod().getValue(), request.getHttpURL(), responseListener, errResponse) {

            @Override
            public byte[] getBody() {
                return request.getMessageBody();
            }

            @Override
            public Map<String, String> getHeaders() {
                return request.getMessageHeader();
            }
        };
        // The policy object belongs to the caller, and Volley changes its retry count and timeout
        // as attempts fail.
        volleyRequest.setRetryPolicy(retryPolicy);
        // The queue already uses NoCache; this also marks the request itself as not cacheable.
        volleyRequest.setShouldCache(false);
        // add returns at once, and the listeners above run later on the delivery thread.
        requestQueue.add(volleyRequest);

    }

    /**
     * Maps the transport failures shared by both converters and returns null when the error is
     * none of them, which tells the caller to inspect the HTTP reply. Order matters: Volley wraps
     * an UnknownHostException in a NoConnectionError, so checking the cause first gives
     * NETWORK_UNAVAILABLE for a failed host lookup rather than NETWORK_CONNECTION_LOST.
     */
    @Nullable
    private static NXToyResult parseVolleyCommonError(VolleyError error,
                                                      NXToyRequest request) {
        NXToyResult result;

        //NoConnectionError is suitable for toy's connection error.
        if (error == null || request == null) {
            ToyLog.d("VolleyError is null or request is null.");
            result = NXNetworkUtil.makeErrorResult(
                    NXToyErrorCode.UNKNOWN_ERROR.getCode(),
                    "VolleyError or request is null.",
                    NXToyRequestPostman.class.getSimpleName() + "'s VolleyError or request is null.",
                    request.getResultClass()
            );
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
            return result;
        } else if (error.getCause() instanceof UnknownHostException) {
            UnknownHostException e = (UnknownHostException) error.getCause();
            ToyLog.d("Catch Network unavailable exception, Please check your network environment. " + e.getMessage());
            result = NXNetworkUtil.makeErrorResult(
                    NXToyErrorCode.NETWORK_UNAVAILABLE.getCode(),
                    "Network unavailable.",
                    NXToyRequestPostman.class.getSimpleName() + " catch unknown host exception, Please check your network environment. : " + e.getMessage(),
                    request.getResultClass()
            );
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
            return result;
        } else if (error.getCause() instanceof ConnectException || error instanceof NoConnectionError) {
            //connection error
            ToyLog.d("Catch Connect exception, Please check Toy Server environment. " + error.getMessage());
            // A refused connection, and any NoConnectionError whose cause is not an
            // UnknownHostException, both land here.
            result = NXNetworkUtil.makeErrorResult(
                    NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode(),
                    "Network connection exception.",
                    NXToyRequestPostman.class.getSimpleName() + " catch Connection exception, Please check Toy Server environment.: " + error,
                    request.getResultClass()
            );
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
            return result;
        } else if (error instanceof TimeoutError) {
            //time out
            ToyLog.d("Catch Network time out, Please check your network environment. " + error.getMessage());
            // Volley raises TimeoutError only after the retry policy has used up its retries.
            result = NXNetworkUtil.makeErrorResult(
                    NXToyErrorCode.NETWORK_TIMEOUT.getCode(),
                    "Network time out.",
                    NXToyRequestPostman.class.getSimpleName() + " catch Network time out exception, Please check your network environment. : " + error,
                    request.getResultClass()
            );
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
            return result;
        } else if (error instanceof ParseError) {
            //Volley's response Parsing error
            result = NXNetworkUtil.makeErrorResult(
                    NXToyErrorCode.PARSE_ERR1.getCode(),
                    "Fail to parsing ErrorResponse.",
                    NXToyRequestPostman.class.getSimpleName() + " fail to parsing ErrorResponse. Volley's response parsingError. : " + error,
                    request.getResultClass()
            );
            // Of the transport cases, only the parse failure is logged at error level here.
            ToyLog.e("Fail to parsing ErrorResponse, result:" + result);
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
            return result;
        }
        // null is left for ServerError, AuthFailureError and any other VolleyError, which need
        // status-based handling by the caller.
        return null;
    }

    /**
     * Order: common transport errors first, then the Bolt WAF check on 403, then ServerError and
     * AuthFailureError by HTTP status. Anything left becomes UNKNOWN_ERROR. In Volley, 4xx ClientError is a
     * ServerError subclass, so it reaches the 4xx branch.
     */
    private NXToyResult convertVolleyErrorToToyResult(VolleyError volleyError, NXToyRequest request) {
        NXToyResult result;

        // A common transport result is returned before any HTTP status is looked at.
        result = parseVolleyCommonError(volleyError, request);
        if (result != null) {
            return result;
        }

        //WAF Error check
        if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 403) {
            // A 403 arrives from Volley as an AuthFailureError. For Bolt requests the body is read
            // as plain text and parsed into the result class. Only TOYSERVER_WAF_IP_BLOCK notifies
            // observers and returns here; any other code drops this parsed result and continues
            // below, where a 403 takes the 4xx branch.
            if (request instanceof NXToyBoltRequest) {
                result = convertResponseToToyResult(new String(volleyError.networkResponse.data), request.getResultClass());
                NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);

                if (result.errorCode == NXToyErrorCode.TOYSERVER_WAF_IP_BLOCK.getCode()) {
                    notifyWafError(result.errorCode);
                    return result;
                }
            }
        }

        // server error response
        if (volleyError instanceof ServerError || volleyError instanceof AuthFailureError) {
            // A ServerError without a reply has no status or body to read, so it maps to
            // INVALID_ARGS.
            if (volleyError.networkResponse == null) {
                ToyLog.d("Catch Server error, but not returns more detail info. " + volleyError.getMessage());
                result = NXNetworkUtil.makeErrorResult(
                        NXToyErrorCode.INVALID_ARGS.getCode(),
                        "Server error, but not returns more detail info.",
                        NXToyRequestPostman.class.getSimpleName() + "catch Server error, but not returns more detail info. : " + volleyError.getMessage(),
                        request.getResultClass()
                );
                NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
                return result;
            }
            // The error body must be a JSON object. An empty body parses to JsonNull, and it ends
            // in PARSE_ERR1 through the first branch below, as do arrays and primitives; malformed
            // text reaches PARSE_ERR1 through the catch.
            String networkResponseString = new String(volleyError.networkResponse.data);
            JsonObject jsonObject;
            try {
                JsonElement jsonElement = JsonParser.parseString(networkResponseString);
                if (jsonElement.isJsonNull() || !jsonElement.isJsonObject()) {
                    //not Json
                    ToyLog.d("Catch Server error, but Error string is null or not Json String. " + networkResponseString);
                    result = NXNetworkUtil.makeErrorResult(
                            NXToyErrorCode.PARSE_ERR1.getCode(),
                            "Error string is null or not Json String.",
                            NXToyRequestPostman.class.getSimpleName() + "catch Server error, but string is null or not Json String. : " + networkResponseString,
                            request.getResultClass()
                    );
                    NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
                    return result;
                }
                jsonObject = jsonElement.getAsJsonObject();
                ToyLog.d("Server error, Json Error String : " + jsonObject);
            } catch (JsonParseException e) {
                //not Json
                ToyLog.d("Catch Server error, but string is not Json String. " + networkResponseString);
                result = NXNetworkUtil.makeErrorResult(
                        NXToyErrorCode.PARSE_ERR1.getCode(),
                        "Error string is not Json String.",
                        NXToyRequestPostman.class.getSimpleName() + "catch Server error, but Error string is not Json String. : " + networkResponseString,
                        request.getResultClass()
                );
                NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
                return result;
            }
            // Each status range yields one result. For example, a 404 from a Store request takes
            // the 4xx branch and reads error_code, error and error_description.
            int httpResponseCode = volleyError.networkResponse.statusCode;

            //4xx Client error
            if (httpResponseCode >= 400 && httpResponseCode < 500) {
                // Field names differ by server family: Push uses errorCode, error and
                // errorDescription; Bolt uses errorCode, errorText and errorDetail. A missing key
                // makes JsonObject.get return null, and the NullPointerException from calling a
                // getter on it becomes PARSE_ERR1 with the whole JSON in the text.
                if (request instanceof NXToyPushRequest) {
                    try {
                        result = NXNetworkUtil.makeErrorResult(
                                jsonObject.get("errorCode").getAsInt(),
                                jsonObject.get("error").getAsString(),
                                jsonObject.get("errorDescription").getAsString(),
                                request.getResultClass()
                        );
                    } catch (NullPointerException e) {
                        result = NXNetworkUtil.makeErrorResult(
                                NXToyErrorCode.PARSE_ERR1.getCode(),
                                "Fail to parsing ErrorResponse, jsonObject:" + jsonObject,
                                NXToyRequestPostman.class.getSimpleName() + " fail to json parsing, message is " + e.getMessage(),
                                request.getResultClass()
                        );
                    }
                } else if (request instanceof NXToyBoltRequest) {
                    try {
                        result = NXNetworkUtil.makeErrorResult(
                                jsonObject.get("errorCode").getAsInt(),
                                jsonObject.get("errorText").getAsString(),
                                jsonObject.get("errorDetail").getAsString(),
                                request.getResultClass()
                        );
                    } catch (NullPointerException e) {
                        result = NXNetworkUtil.makeErrorResult(
                                NXToyErrorCode.PARSE_ERR1.getCode(),
                                "Fail to parsing ErrorResponse, jsonObject:" + jsonObject,
                                NXToyRequestPostman.class.getSimpleName() + " fail to json parsing, message is " + e.getMessage(),
                                request.getResultClass()
                        );
                    }
                } else if (request instanceof NXToyStoreRequest) {
                    try {
                        result = NXNetworkUtil.makeErrorResult(
                                jsonObject.get("error_code").getAsInt(),
                                jsonObject.get("error").getAsString(),
                                jsonObject.get("error_description").getAsString(),
                                request.getResultClass()
                        );
                    } catch (NullPointerException e) {
                        result = NXNetworkUtil.makeErrorResult(
                                NXToyErrorCode.PARSE_ERR1.getCode(),
                                "Fail to parsing ErrorResponse, jsonObject:" + jsonObject,
                                NXToyRequestPostman.class.getSimpleName() + " fail to json parsing, message is " + e.getMessage(),
                                request.getResultClass()
                        );
                    }
                } else if (request instanceof NXToyCommunityRequest) {
                    // Community checks each field instead of catching exceptions. A missing
                    // errorCode becomes COMMUNITY_UNKNOWN_ERROR and missing texts become empty
                    // strings, so a body of {} still yields a result.
                    final JsonElement errorCode = jsonObject.get("errorCode");
                    final JsonElement error = jsonObject.get("error");
                    final JsonElement errorDescription = jsonObject.get("errorDescription");
                    result = NXNetworkUtil.makeErrorResult(
                            errorCode != null ? errorCode.getAsInt() : NXToyErrorCode.COMMUNITY_UNKNOWN_ERROR.getCode(),
                            error != null ? error.getAsString() : "",
                            errorDescription != null ? errorDescription.getAsString() : "",
                            request.getResultClass()
                    );
                } else {
                    // Request types not listed above still get a result, but the server's JSON is
                    // not read.
                    result = NXNetworkUtil.makeErrorResult(
                            NXToyErrorCode.UNKNOWN_ERROR.getCode(),
                            "Unknown request type.",
                            NXToyRequestPostman.class.getSimpleName() + " can not make error result, due to Unknown request type.",
                            request.getResultClass()
                    );
                }

                //5xx Server error
            } else if (httpResponseCode >= 500 && httpResponseCode < 600) {
                // Only 500 and 503 let Community requests pass the server's own fields through.
                // Every other 5xx, for example a 502 from a Community request, becomes
                // TOYSERVER_INTERNAL_SERVER_ERROR, as do 500 and 503 for other request types.
                if (httpResponseCode == 500 || httpResponseCode == 503) {
                    if (request instanceof NXToyCommunityRequest) {
                        final JsonElement errorCode = jsonObject.get("errorCode");
                        final JsonElement error = jsonObject.get("error");
                        final JsonElement errorDescription = jsonObject.get("errorDescription");
                        result = NXNetworkUtil.makeErrorResult(
                                errorCode != null ? errorCode.getAsInt() : NXToyErrorCode.COMMUNITY_UNKNOWN_ERROR.getCode(),
                                error != null ? error.getAsString() : "",
                                errorDescription != null ? errorDescription.getAsString() : "",
                                request.getResultClass()
                        );
                    } else {
                        result = NXNetworkUtil.makeErrorResult(
                                NXToyErrorCode.TOYSERVER_INTERNAL_SERVER_ERROR.getCode(),
                                "Internal server error.",
                                "Request success but toy internal server error. Please Check Toy Server environment.",
                                request.getResultClass()
                        );
                    }
                } else {
                    result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.TOYSERVER_INTERNAL_SERVER_ERROR.getCode(), "Internal server error.", "Request success but toy internal server error. Please Check Toy Server environment.", request.getResultClass());
                }
                //2xx Success
            } else if (httpResponseCode >= 200 && httpResponseCode < 300) {
                result = NXNetworkUtil.makeErrorResult(
                        NXToyErrorCode.SUCCESS.getCode(),
                        "Need to redirection.",
                        "Request success but need to redirection. Please Check Toy's request postman.",
                        request.getResultClass()
                );
                //3xx Redirection
            } else if (httpResponseCode >= 300 && httpResponseCode < 400) {
                // A 3xx status maps to NEED_ADDITIONAL_ACTION whatever the request type.
                result = NXNetworkUtil.makeErrorResult(
                        NXToyErrorCode.NEED_ADDITIONAL_ACTION.getCode(),
                        "Need to additional action.",
                        "Request success but need to additional action. Please Check Toy's request postman.",
                        request.getResultClass()
                );
            } else {
                //1xx Information
                result = NXNetworkUtil.makeErrorResult(
                        NXToyErrorCode.INVALID_ARGS.getCode(),
                        request.getResultClass() + "Unknown error",
                        "Please Check toy's request postman.",
                        request.getResultClass()
                );
            }

            // All status-based results are localized here in one place; the parse failures
            // returned earlier localize themselves.
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
            ToyLog.d("Convert Error response to error Result, HttpStatusCode : " + httpResponseCode + ", Error result is : \n " + result);
            return result;
        }

        ToyLog.d("Fail to convert error result. UnknownError. requestUrlString:" + request.getHttpURL() + ", volleyError:" + volleyError);

        // Any other VolleyError, such as a plain NetworkError that is not a NoConnectionError,
        // ends as UNKNOWN_ERROR, and this result is not localized.
        result = NXNetworkUtil.makeErrorResult(
                NXToyErrorCode.UNKNOWN_ERROR.getCode(),
                "Fail to convert errorResponse, volleyError:" + volleyError,
                request.getResultClass() + " fail to convert error result. UnknownError.",
                request.getResultClass()
        );

        return result;
    }

    /**
     * Holder class. The JVM initializes it, and so builds the shared instance with its started
     * queue, only on the first getInstance call, and does this once even with concurrent callers.
     */
    private static class Singleton {
        private final static NXToyRequestPostman instance = new NXToyRequestPostman();

        static NXToyRequestPostman get() {
            return instance;
        }
    }

    /**
     * Returns the shared instance. The constructor is public as well, and an instance built
     * separately has its own queue and its own WAF observer list.
     */
    public static NXToyRequestPostman getInstance() {
        return Singleton.get();
    }

    /**
     * Overwrites with zeros the array returned by getMessageBody once the outcome is settled. It
     * is not called before a token-refresh resend, because the resend needs the body intact. A
     * null request or a null body is skipped.
     */
    private void clearMessageBody(NXToyRequest request) {
        if (request != null) {
            byte[] body = request.getMessageBody();
            if (body != null)
                Arrays.fill(body, (byte) 0);
        }
    }

    /**
     * Decrypts with a new NXCrypto on each call and decodes the bytes with the platform default
     * charset. Exceptions are not caught here; both callers turn them into PARSE_ERR5.
     */
    private String decryptResponse(@NonNull byte[] encryptedResponse, @NonNull NXToyCryptoType type, long decryptNPSNKey) {
        ToyLog.d("Decrypt response using decrypt npsn key.");
        NXCrypto crypto = new NXCrypto();
        return new String(crypto.decrypt(encryptedResponse, type, decryptNPSNKey));
    }

    /**
     * Builds the decorator applied to each request's headers. It copies the incoming map, or
     * starts empty on null, so the caller's map is left unchanged. It then sets six identity
     * headers and replaces any entries with the same names. The session credential and game
     * identifiers are read on each call, not when the decorator is created.
     */
    private RequestHeaderDecorator getRequestHeaderDecorator() {
        return headers -> {

            Map<String, String> newHeaders;
            if (headers != null) {
                newHeaders = new HashMap<>(headers);
            } else {
                newHeaders = new HashMap<>();
            }

            GameIdentifiers gameIdentifiers = Games.getInstance();
            NXPAuthRequestCredential credential = NXToySessionManager.getInstance().getAuthRequestCredential();
            // gid is put as returned, while the other five values go through
            // NXStringUtil.getOrEmpty.
            newHeaders.put("gid", NXPApplicationConfigManager.getInstance().getServiceId());
            newHeaders.put("guid", NXStringUtil.getOrEmpty(credential.getGuid()));
            newHeaders.put("gsid", NXStringUtil.getOrEmpty(gameIdentifiers.getNXCMDServerID()));
            newHeaders.put("gcid", NXStringUtil.getOrEmpty(gameIdentifiers.getCharacterID()));
            newHeaders.put("world_id", NXStringUtil.getOrEmpty(gameIdentifiers.getWorldID()));
            newHeaders.put("channel_id", NXStringUtil.getOrEmpty(gameIdentifiers.getChannelID()));

            return newHeaders;
        };
    }

    /**
     * Order of checks: a null result class gives PARSE_ERR3, and a null or empty body gives
     * SUCCESS without parsing, for example a plain reply with no content. Otherwise the JSON is
     * mapped onto the class, and any exception there gives PARSE_ERR1 with the raw JSON as the
     * detail.
     */
    private NXToyResult convertResponseToToyResult(String jsonString, Class<? extends NXToyResult> classType) {
        NXToyResult result;

        if (classType == null) {
            result = NXNetworkUtil.makeErrorResult(
                    NXToyErrorCode.PARSE_ERR3.getCode(),
                    NXToyRequestPostman.class.getSimpleName() + " fail to convert result. ResultClass is null, parsing fail",
                    "Response parsing fail",
                    classType
            );
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
            return result;
        }
        // This SUCCESS result skips localization, unlike the error results in this method.
        if (jsonString == null || jsonString.isEmpty()) {
            result = NXNetworkUtil.makeErrorResult(
                    NXToyErrorCode.SUCCESS.getCode(),
                    "Success",
                    "Success",
                    classType
            );
            return result;
        }

        try {
            result = NXJsonUtil.fromObject(jsonString, classType);
        } catch (Exception e) {
            result = NXNetworkUtil.makeErrorResult(
                    NXToyErrorCode.PARSE_ERR1.getCode(),
                    NXToyRequestPostman.class.getSimpleName() + " fail to convert result. Can not convert response to result class",
                    jsonString,
                    classType
            );
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
        }
        return result;
    }

    /**
     * Async token refresh used by the Bolt path. It posts a create-token request with the default
     * policy, logs a failed result, and passes every result to the callback, successful or not.
     */
    private void requestCreateNpToken(@NonNull NXPAuthRequestCredential authRequestCredential,
                                      @NonNull NXTokenRefreshCallback callback) {
        ToyLog.d("Refresh token due to token expired.");
        postRequest(new NXToyCreateNPTokenRequest(authRequestCredential), npTokenResult -> {
            if (npTokenResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                ToyLog.e("Refresh token failed. errorCode: "
                                + npTokenResult.errorCode
                                + ", errorText: " + npTokenResult.errorText
                                + ", errorDetail: " + npTokenResult.errorDetail,
                        npTokenResult.errorCode,
                        npTokenResult.errorText
                );
            }
            callback.invoke(npTokenResult);
        });
    }

    /**
     * Blocking counterpart used by postSyncRequest. It runs a nested sync request that waits up to
     * its own 30000 ms, on top of the wait for the original request.
     */
    @NonNull
    private NXToyResult requestCreateNpToken(@NonNull NXPAuthRequestCredential credential) {
        NXToyCreateNPTokenRequest nextRequest = new NXToyCreateNPTokenRequest(credential);
        NXToyResult npTokenResult = postSyncRequest(nextRequest);

        if (npTokenResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            ToyLog.e("Refresh token failed. errorCode: "
                            + npTokenResult.errorCode
                            + ", errorText: " + npTokenResult.errorText
                            + ", errorDetail: " + npTokenResult.errorDetail,
                    npTokenResult.errorCode,
                    npTokenResult.errorText
            );
        }

        return npTokenResult;
    }

    //RequestQueue에서 delivery 할때 Respons의 구조체를 봐야 하며 , ErrorRespons의 구체 클래스를 통해 Error객체를 추출한다.
    private NXToyResult postSyncRequest(NXToyRequest request, RetryPolicy retryPolicy) {
        request.setRequestHeaderDecorator(getRequestHeaderDecorator());
        // Unlike the async path, this log also prints the body, before it is zeroed.
        ToyLog.dd("### HTTPRequest : \n" + request.getMethod() + " " + request.getHttpURL() + "\nheader:" + NXJsonUtil.toPrettyPrintingJsonString(request.getMessageHeader()) + "\nbody:" + (request.getMessageBody() != null ? NXJsonUtil.toPrettyPrintingJsonString(new String(request.getMessageBody())) : ""));
        RequestFuture<byte[]> requestFuture = RequestFuture.newFuture();
        Request volleyRequest = new NXToyByteArrayRequest(request.getMethod().getValue(), request.getHttpURL(), requestFuture, requestFuture) {

            @Override
            public byte[] getBody() {
                return request.getMessageBody();
            }

            @Override
            public Map<String, String> getHeaders() {
                return request.getMessageHeader();
            }
        };

        volleyRequest.setRetryPolicy(retryPolicy);

        requestQueue.add(volleyRequest);
        byte[] resultData;
        NXToyResult result;
        try {
            // Blocks this thread. Volley delivers to the future on the main thread, so calling
            // this on the main thread ends in TimeoutException after TIME_OUT_MILLISECONDS.
            resultData = requestFuture.get(TIME_OUT_MILLISECONDS, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            // Volley errors always go through convertVolleyErrorToToyResult here; on this path IAS
            // and IMS requests are not sent to the Insign converter.
            if (e.getCause() instanceof VolleyError) {
                VolleyError volleyError = (VolleyError) e.getCause();
                result = convertVolleyErrorToToyResult(volleyError, request);

                Map<NXToyLogFeature, String> logParameters = new HashMap<>();
                logParameters.put(NXToyLogFeature.ErrorCode, Integer.toString(result.errorCode));
                logParameters.put(NXToyLogFeature.ErrorText, result.errorText);
                if (volleyError.networkResponse != null) {
                    logParameters.put(NXToyLogFeature.HttpResponseCode, Integer.toString(volleyError.networkResponse.statusCode));
                }

                ToyLog.e("[" + request.getHttpURL() + "] Failed.", logParameters);

                //Request가 가지고 있는 Body 비우는 작업 - 실패 성공 여부를 불문하고
                clearMessageBody(request);

                return result;
            }
            // Any other cause of the ExecutionException is reported as NETWORK_CONNECTION_LOST.
            ToyLog.d("Catch exception. message is " + e.getMessage());
            result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode(), "Fail to post request.", NXToyRequestPostman.class.getSimpleName() + " fail to post " + request.getClass().getSimpleName() + " message is " + e.getMessage(), request.getResultClass());
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);

            ToyLog.e("[" + request.getHttpURL() + "] Failed.", result.errorCode, result.errorText);

            //Request가 가지고 있는 Body 비우는 작업 - 실패 성공 여부를 불문하고
            clearMessageBody(request);

            return result;
        } catch (InterruptedException e) {
            // An interrupted wait is reported with the same NETWORK_CONNECTION_LOST code as a
            // failed post.
            ToyLog.d("Catch interrupt signal exception, but not receive response, message : " + e.getMessage());
            result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode(), "Catch interrupt signal exception, but not receive response.", request.getClass().getSimpleName() + " catch interrupt signal exception, but not receive response. " + "fail to post " + request.getClass().getSimpleName() + " message is " + e.getMessage(), request.getResultClass());
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);

            ToyLog.e("[" + request.getHttpURL() + "] Failed.", result.errorCode, result.errorText);

            //Request가 가지고 있는 Body 비우는 작업 - 실패 성공 여부를 불문하고
            clearMessageBody(request);

            return result;
        } catch (TimeoutException e) {
            // The wait on the future ran out. The Volley request is not cancelled here, and its
            // body is not zeroed on this branch.
            ToyLog.d("Catch Network time out, Please check your network environment. ");
            result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_TIMEOUT.getCode(), "Network time out.", NXToyRequestPostman.class.getSimpleName() + " catch Network time out exception, Please check your network environment. : " + e, request.getResultClass());
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);

            ToyLog.e("[" + request.getHttpURL() + "] Failed.", result.errorCode, result.errorText);
            return result;
        }

        // Bolt replies are decrypted as in the async path; any exception becomes PARSE_ERR5 and
        // zeroes the body.
        if (request instanceof NXToyBoltRequest) {
            NXToyBoltRequest boltRequest = (NXToyBoltRequest) request;

            String toyRequestName = request.getClass().getSimpleName();
            String decryptedResponse;
            try {
                decryptedResponse = decryptResponse(resultData, boltRequest.getDecryptType(), boltRequest.getCryptoKey());
                if (NXStringUtil.isNotNull(decryptedResponse)) {
                    ToyLog.dd("### HTTPResponse : " + decryptedResponse);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToyLog.d("### HTTPResponse. " + "Decrypt fail, and catch exception. message is " + e.getMessage());
                result = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR5.getCode(),
                        "fail to decrypt.",
                        NXToyRequestPostman.class.getSimpleName() + " decrypt fail, and catch exception. message is : " + e.getMessage(), request.getResultClass());
                NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), result);
                ToyLog.e("### " + toyRequestName + " Decrypt fail, and catch exception. message is " + e.getMessage(), result.errorCode, result.errorText);

                //Request가 가지고 있는 Body 비우는 작업 - 실패 성공 여부를 불문하고
                clearMessageBody(request);

                return result;
            }

            result = convertResponseToToyResult(decryptedResponse, request.getResultClass());
            NXPAuthRequestCredential credential = boltRequest.getAuthRequestCredential();
            // IAS에서 전달 받은 AuthToken이 validation을 통과하지 못한 경우 : credential 삭제
            if (result.errorCode == NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode()) {
                handleServerAuthNotValidError(credential);
            }
            // IAS에서 전달 받은 AuthToken이 만료된 경우 : npToken 갱신 후 retry
            else if (result.errorCode == NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.getCode()) {
                //Bolt TokenExpired대한 에러 출력
                ToyLog.e("[" + request.getHttpURL() + "] Failed.", result.errorCode, result.errorText);

                // Blocking refresh. On success the resend is a new postSyncRequest with the
                // default policy and its result is returned as it is, so the body is zeroed by
                // that nested call rather than here.
                NXToyResult npTokenResult = requestCreateNpToken(credential);
                if (npTokenResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    String newNpToken = ((NXToyCreateTokenResult) npTokenResult).result.npToken;
                    boltRequest.updateNpToken(newNpToken);
                    tokenUpdateEvent.onUpdateToken(credential.getGuid(), newNpToken);
                    return postSyncRequest(boltRequest);
                } else {
                    result = NXNetworkUtil.makeErrorResult(npTokenResult.errorCode, npTokenResult.errorText, npTokenResult.errorDetail, request.getResultClass()
                    );

                    //Request가 가지고 있는 Body 비우는 작업 - 실패 성공 여부를 불문하고
                    clearMessageBody(boltRequest);

                    return result;
                }
            }
        } else if (request instanceof NXToyPushRequest) {
            // Push, Store, Community and any other request type are all decoded the same way, as
            // default-charset text parsed into the result class.
            result = convertResponseToToyResult(new String(resultData), request.getResultClass());
        } else if (request instanceof NXToyStoreRequest) {
            result = convertResponseToToyResult(new String(resultData), request.getResultClass());
        } else if (request instanceof NXToyCommunityRequest) {
            result = convertResponseToToyResult(new String(resultData), request.getResultClass());
        } else {
            result = convertResponseToToyResult(new String(resultData), request.getResultClass());
        }

        //토큰 만료 등에 대한 로직을 구현하기 위한 부분
        if (request instanceof NXPToyTokenExpiryHandler) {
            NXPToyTokenExpiryHandler sampleAuthRequest = (NXPToyTokenExpiryHandler) request;

            switch (sampleAuthRequest.validateAuth(result.errorCode)) {
                case UnauthorizedAuthToken:
                    handleServerAuthNotValidError(sampleAuthRequest.getAuthRequestCredential());
                    break;
                case ExpiredAuthToken:
                    // Unlike the async path, which calls the request's own refreshToken, this path
                    // always fetches a new npToken through a create-token request built from the
                    // request's credential.
                    NXToyResult npTokenResult = requestCreateNpToken(sampleAuthRequest.getAuthRequestCredential());
                    if (npTokenResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        String newNpToken = ((NXToyCreateTokenResult) npTokenResult).result.npToken;
                        sampleAuthRequest.updateWith(newNpToken);
                        tokenUpdateEvent.onUpdateToken(sampleAuthRequest.getAuthRequestCredential().getGuid(), newNpToken);
                        return postSyncRequest(request); // 새로운 토큰으로 다시 요청
                    } else {
                        result = NXNetworkUtil.makeErrorResult(npTokenResult.errorCode, npTokenResult.errorText, npTokenResult.errorDetail, request.getResultClass()
                        );

                        clearMessageBody(request);

                        return result;
                    }
                default:
                    // do nothing
            }
        }

        // Only non-success results are logged at error level; the result is returned either way.
        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            ToyLog.e("[" + request.getHttpURL() + "] Failed.", result.errorCode, result.errorText);
        }

        //Request가 가지고 있는 Body 비우는 작업 - 실패 성공 여부를 불문하고
        clearMessageBody(request);

        // Logs resultData, the raw reply bytes as text, so for Bolt requests this is the encrypted
        // payload, not the decrypted one.
        ToyLog.dd("### HTTPSyncResponse :" + request.getHttpURL() + "\noriginalResponse : " + NXJsonUtil.toPrettyPrintingJsonString(new String(resultData)));
        return result;
    }

    /**
     * Converter for IAS and IMS requests. Common transport errors come first, then ServerError or
     * AuthFailureError go to handleVolleyInsignServerError, and anything else becomes an
     * unlocalized UNKNOWN_ERROR. No WAF check runs on this path.
     */
    private NXToyResult convertVolleyInsignErrorToToyResult(VolleyError volleyError, NXToyRequest request) {
        NXToyResult result;

        result = parseVolleyCommonError(volleyError, request);
        if (result != null) {
            return result;
        }

        if (volleyError instanceof ServerError || volleyError instanceof AuthFailureError) {
            return handleVolleyInsignServerError(volleyError, request);
        } else {
            ToyLog.d("Fail to convert error result. UnknownError. requestUrlString:" + request.getHttpURL() + ", volleyError:" + volleyError);

            result = NXNetworkUtil.makeErrorResult(
                    NXToyErrorCode.UNKNOWN_ERROR.getCode(),
                    "Fail to convert errorResponse, volleyError:" + volleyError,
                    request.getResultClass() + " fail to convert error result. UnknownError.",
                    request.getResultClass()
            );

            return result;
        }
    }

    /**
     * Reads the error body as plain text and requires a JSON object. It maps 3xx to
     * NEED_ADDITIONAL_ACTION and deserializes the body of any other status straight into the
     * result class, so the server's own error fields become the result. The texts for the two
     * early failures come from NXNetworkUtil.getErrorText for the current locale.
     */
    private NXToyResult handleVolleyInsignServerError(@NonNull VolleyError volleyError, @NonNull NXToyRequest request) {
        NXToyResult result;

        String networkResponseString;
        if (volleyError.networkResponse != null) {
            networkResponseString = new String(volleyError.networkResponse.data);
        } else {
            ToyLog.d("Catch Server error, but not returns more detail info. " + volleyError.getMessage());
            result = NXNetworkUtil.makeErrorResult(
                    NXToyErrorCode.INVALID_ARGS.getCode(),
                    NXNetworkUtil.getErrorText(NXToyCommonPreferenceController.getInstance().getLocale(), NXToyErrorCode.INVALID_ARGS.getCode()),
                    NXToyRequestPostman.class.getSimpleName() + "catch Server error, but not returns more detail info. : " + volleyError.getMessage(),
                    request.getResultClass()
            );
            return result;
        }

        JsonElement jsonElement;
        try {
            jsonElement = JsonParser.parseString(networkResponseString);
            if (jsonElement == null || jsonElement.isJsonNull() || !jsonElement.isJsonObject()) {
                // Throwing here sends null, array and primitive bodies to the same PARSE_ERR1
                // branch as malformed text; an empty body parses to JsonNull and ends there too.
                throw new JsonParseException("Error string is not Json String.");
            }
        } catch (JsonParseException e) {
            ToyLog.e("Catch Server error, but string is not Json String. " + networkResponseString);
            result = NXNetworkUtil.makeErrorResult(
                    NXToyErrorCode.PARSE_ERR1.getCode(),
                    NXNetworkUtil.getErrorText(NXToyCommonPreferenceController.getInstance().getLocale(), NXToyErrorCode.PARSE_ERR1.getCode()),
                    NXToyRequestPostman.class.getSimpleName() + "catch Server error, but Error string is not Json String. : " + networkResponseString,
                    request.getResultClass()
            );
            return result;
        }

        JsonObject jsonObject = jsonElement.getAsJsonObject();
        ToyLog.d("Server error, Json Error String : " + jsonObject);

        int httpResponseCode = volleyError.networkResponse.statusCode;
        //3xx Redirection
        if (httpResponseCode >= 300 && httpResponseCode < 400) {
            result = NXNetworkUtil.makeErrorResult(
                    NXToyErrorCode.NEED_ADDITIONAL_ACTION.getCode(),
                    "Need to additional action.",
                    "Request success but need to additional action. Please Check Toy's request postman.",
                    request.getResultClass()
            );
        } else {
            result = NXJsonUtil.fromObject(networkResponseString, request.getResultClass());
        }
        return result;
    }


    /**
     * WAF Error 발생을 등록된 Observer들에게 알린다.
     */
    private void notifyWafError(int errorCode) {
        // Runs on Volley's delivery thread. The copy-on-write list is walked as a snapshot, so an
        // observer added meanwhile is first called on the next notification.
        for (NXPWAFErrorObserver observer : observerList) {
            observer.onWafError(errorCode);
        }
    }

    /**
     * Duplicates are judged with equals and ignored; registered observers stay for the lifetime of
     * this instance.
     */
    public void addWafErrorObserver(@NonNull NXPWAFErrorObserver newObserver) {
        if (!observerList.contains(newObserver)) {
            observerList.add(newObserver);
        }
    }

    /**
     * Single-method callback so the async token refresh can take a lambda; it receives the
     * create-token result whether or not that request succeeded.
     */
    private interface NXTokenRefreshCallback {
        void invoke(@NonNull NXToyResult nxToyResult);
    }

    /**
     * Builds the queue with no cache and a HurlStack-based network, then starts its dispatcher
     * threads right away, so requests added any time after construction are processed.
     */
    public NXToyRequestPostman() {
        this.requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        this.tokenUpdateEvent = NXPToyTokenEventPublisherImpl.INSTANCE;
        this.requestQueue.start();
    }
}
