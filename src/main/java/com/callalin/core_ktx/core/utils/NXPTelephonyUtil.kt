@file:JvmName("NXPTelephonyUtil")

package com.callalin.core_ktx.core.utils

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.TelephonyManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory

/**
 * 현재 SIM 카드의 국가 코드(MCC) 추출
 * @param context 안드로이드 앱의 context
 * @return sim 카드 정보에 담긴 MCC 값에 null 체크 후 null 일 땐 null 값을 return 하고 아닐 경우 3자리 MCC를 String으로 치환하여 return
 */
fun getMcc(context: Context): String? {
    // 현재 sim 카드의 mobile country code 추출을 위한 TelephonyManager 가져오기
    val telephonyManager: TelephonyManager? =
        context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return null
    // simOperator에 MCC(3자리)와 서비스 사업자를 의미하는 mobile network code(2, 3자리)를 가져온다
    val simOperator: String = telephonyManager?.simOperator ?: ""
    // simOperator is MCC followed by MNC, so "123456" gives "123". Shorter than 3, including ""
    // with no SIM, gives null.
    return when {
        simOperator.length == 3 -> simOperator
        simOperator.length > 3 -> simOperator.substring(0, 3)
        else -> {
            null
        }
    }
}

/**
 * MCC가 제공 하는 국가 사업자 코드(MNC) 추출
 * @param context 안드로이드 앱의 context
 * @return sim 카드 정보에 담긴 MNC 값에 null 체크 후 null 일 땐 null 값을 return 하고 아닐 경우 2, 3자리 MNC를 String으로 치환하여 return
 */
fun getMnc(context: Context): String? {
    // 현재 sim 카드의 mobile network code 추출을 위한 TelephonyManager 가져오기
    val telephonyManager: TelephonyManager? =
        context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return null
    // simOperator에 MCC(3자리)와 서비스의 사업자를 의미하는 mobile network code(2, 3자리)를 가져온다
    val simOperator: String = telephonyManager?.simOperator ?: ""
    // MCC 3자리 + MNC 2, 3자리 < 총 5, 6자리 규격 충족을 위해 length가 5 이상인 경우만 뽑아온다
    return if (simOperator.length >= 5) {
        // Everything after the 3-character MCC, so "12345" gives "45" and "123456" gives "456".
        // Lengths 3 and 4 give null.
        simOperator.substring(3)
    } else null
}

/**
 * 이동통신사 이름을 반환하는 함수
 * @param context 안드로이드 앱의 context
 * @return SKT, KT, LGT 과 같은 이동통신사 이름
 */
fun getNetworkOperatorName(context: Context): String {
    // With no TelephonyManager, this returns "" rather than null, unlike getMcc and getMnc.
    val telephonyManager: TelephonyManager? =
        context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
    var result = telephonyManager?.networkOperatorName ?: ""
    ToyLog.dd("getNetworkOperatorName:[${result}]")

    return result
}

/**
 * 전화번호를 받아오는 함수
 * 유심카트 상태가 잘못되었거나 모종의 이유로 빈 문자열을 보내줄 수 있습니다.
 * 또한 solution 상에서 permission 을 먼저 체크해야 합니다.
 *
 * @param context 안드로이드 앱의 context
 * @return 유저의 휴대폰 번호 (가져오지 못하면 빈 문자열)
 */
@SuppressLint("MissingPermission", "HardwareIds")
fun getPhoneNumber(context: Context): String {
    val telephonyManager =
        context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return ""
    // runCatching turns a thrown SecurityException (permission not granted) into a log entry and
    // "".
    var result = runCatching {
        // 특수한 유심일 경우나 유심이 인식되지 않을땐 null 을 return 하기도 합니다.
        telephonyManager.line1Number ?: ""
    }.onFailure {
        ToyLog.e(
            DefaultCategory.COMMON,
            "SecurityException occurred while calling the getLine1Number method. exception:$it"
        )
    }.getOrNull() ?: ""

    ToyLog.dd("getPhoneNumber:[${result}]")

    return result
}
