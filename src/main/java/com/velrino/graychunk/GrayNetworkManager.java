/*
 * Labels the device's active connection as "WiFi", "5G", "LTE", "3G", "Cellular" or "Unknown", and
 * pushes that label to native code whenever connectivity changes. getNetworkType reads the active
 * network's transports; for cellular it refines the label through TelephonyManager when
 * READ_PHONE_STATE is granted. startListening registers one static NetworkCallback for
 * internet-capable networks, and each of its events re-runs getNetworkType and calls
 * nativeOnNetworkChanged. stopListening unregisters that callback and clears the field so
 * listening can start again.
 */
package com.velrino.graychunk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * 네트워크 상태 및 변화 관리 클래스
 */
public class GrayNetworkManager {
    // 네트워크 변화를 실시간으로 감지하기 위한 콜백 객체 (가변 변수)
    private static ConnectivityManager.NetworkCallback networkCallback;

    /**
     * 현재 연결 상태를 문자열로 반환함
     */
    public static String getNetworkType(Activity activity) {
        // Each missing step (the manager, the active network, its capabilities) returns "Unknown"
        // instead of failing.
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) return "Unknown";

        Network network = connectivityManager.getActiveNetwork();
        if (network == null) return "Unknown";

        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        if (capabilities == null) return "Unknown";

        // WiFi is tested first, so a network carrying both WiFi and cellular transports is
        // reported as "WiFi".
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "WiFi";
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            // This default is kept when the permission is missing, the manager is absent, the call
            // throws, or the data type matches no case below.
            String ret = "Cellular";
            // 셀룰러 연결인 경우 데이터 네트워크 유형을 기반으로 더 구체적인 네트워크 유형을 판별
            // READ_PHONE_STATE 권한이 없으면 getDataNetworkType() 호출 시 SecurityException 발생
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    try {
                        // Example: NETWORK_TYPE_HSPA gives "3G"; a type with no case here, such as
                        // NETWORK_TYPE_EDGE, falls through and leaves "Cellular".
                        switch (telephonyManager.getDataNetworkType()) {
                            case TelephonyManager.NETWORK_TYPE_NR:
                                ret = "5G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                ret = "LTE";
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                ret = "3G";
                                break;
                        }
                    }catch (SecurityException e) {
                        // 권한 미허용 시 기본값 "Cellular" 반환
                    }
                }
            }
            return ret;
        }

        // Transports other than WiFi and cellular, such as Ethernet, also end here.
        return "Unknown";
    }

    /**
     * Implemented in native code; it receives the label that getNetworkType produced.
     */
    public static native void nativeOnNetworkChanged(String msg);

    /**
     * 네트워크 변화를 실시간으로 감지하기 시작함
     */
    public static void startListening(Activity activity) {
        // Only one callback is ever registered; a second call, even from another Activity, does
        // nothing until stopListening clears the field.
        if (networkCallback != null) return;

        // 연결 콜백 매니저 가져오기...
        ConnectivityManager connectivityManager =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        // 매니저가 없으면 종료
        if (connectivityManager == null) return;

        // 콜백 정의
        networkCallback = new ConnectivityManager.NetworkCallback() {
            // All three handlers ignore the network argument and re-query the active network, so
            // the label describes the default network at that moment. The captured Activity stays
            // referenced until stopListening.
            @Override
            public void onAvailable(@NonNull Network network) {
                // 네트워크 상태 업데이트
                String ty = getNetworkType(activity);
                nativeOnNetworkChanged(ty);
            }

            // After a loss there may be no active network, which gives "Unknown".
            @Override
            public void onLost(@NonNull Network network) {
                // 네트워크 상태 업데이트
                String ty = getNetworkType(activity);
                nativeOnNetworkChanged(ty);
            }

            // Fires on any capability change with no check against the previous label, so the
            // native side may receive the same label repeatedly.
            @Override
            public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
                // 네트워크 상태 업데이트
                String ty = getNetworkType(activity);
                nativeOnNetworkChanged(ty);
            }
        };

        // 콜백 등록
        connectivityManager.registerNetworkCallback(
                new NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .build(),
                networkCallback
        );
    }

    /**
     * 네트워크 실시간 감지 종료함
     */
    public static void stopListening(Activity activity) {
        // 콜백이 있는 경우
        if (networkCallback != null) {
            // 연결 콜백 매니저 가져오기...
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }

            // Cleared even when the manager is unavailable, so a later startListening can register
            // afresh.
            networkCallback = null;
        }
    }
}
