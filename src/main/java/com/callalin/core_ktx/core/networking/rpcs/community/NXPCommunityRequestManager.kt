/*
 * Turns an OkHttp response from the community API into a Result. The body is read once and logged,
 * and a 2xx status is parsed into the requested response type. Other statuses become an NXPError
 * parsed from a JSON body, or an error chosen from the HTTP status when the body is empty, "{}" or
 * not JSON. Any exception along the way, including a null parse result, ends in a parse error for
 * the response type.
 */
package com.callalin.core_ktx.core.networking.rpcs.community

import okhttp3.Response
import com.google.gson.reflect.TypeToken
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.createParseError
import com.callalin.core_ktx.core.networking.getErrorCodeByHttpStatus
import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldIfNeeded
import com.callalin.core_ktx.core.utils.NXPJsonUtil

class NXPCommunityRequestManager : NXPNetworkManager() {

	// 커뮤니티 에러 응답의 필드 이름 규칙
	override val deserializeRule: NXPCustomDeserializeField = object : NXPCustomDeserializeField {

		// These are the alternate names for the error text and detail fields of a community error
		// body, used by the conversion step in handleResponse.
		override val alternateErrorTextName = "error"

		override val alternateErrorDetailName = "errorDescription"
	}

	override fun <T : NXPResponse> handleResponse(
		response: Response,
		responseType: Class<T>,
		request: NXPRequest
	): Result<T> {
		try {
			val statusCode = response.code
			// The body can be read only once, so it is kept as a string; use closes it, and a
			// missing body gives null.
			val responseString = response.body?.use { it.string() }

			ToyLog.dd("### ${responseType.simpleName} : $responseString")

			return if (statusCode in 200..299) {
				// 성공 응답
				val result = NXPJsonUtil.fromObject(responseString, responseType)
				Result.success(result!!)
			} else {
				// 실패 응답
				val isEmptyString = responseString.isNullOrEmpty() || responseString == "{}"
				if (!isEmptyString && NXPJsonUtil.isJsonString(responseString)) {
					// 커뮤니티용 에러 형식으로 파싱
					val modifiedResponseString = convertCustomDeserializeFieldIfNeeded(responseString, deserializeRule)
					val errorResponse = try {
						NXPJsonUtil.serializeNullsGson.fromJson<NXPError>(modifiedResponseString, object : TypeToken<NXPError>() {}.type)
					} catch (e: Exception) {
						ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromObject exception $e\n originalJsonString:$modifiedResponseString")
						null
					}
					// A null errorResponse makes this throw, and the outer catch turns that into a
					// parse error.
					Result.failure(errorResponse!!)
				} else {
					// 서버 에러
					Result.failure(getErrorCodeByHttpStatus(statusCode, responseType))
				}
			}
		} catch (exception: Exception) {
			ToyLog.e(DefaultCategory.COMMON, "Community request is failure($exception)")
			return Result.failure(createParseError(responseType))
		}
	}
}
