/*
 * Describes one term of an agreement, linked to other terms through parent and child IDs and
 * tagged with type strings that can be compared against the TYPE_ constants. isOptional is reached
 * only through its accessor methods, and the stored exposure type string is mapped onto an enum
 * each time it is read.
 */
package com.callalin.core.session.model

import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
data class NXToyTerm(
    @JvmField var termID: Int = 0,                   // 약관 ID
    @JvmField var title: String? = null,             // 약관 타이틀
    @JvmField var contents: String? = null,          // 약관 내용
    @JvmField var isAgree: Int = 0,                  // 약관 동의 여부
    @JvmField var type: List<String>? = null,        // 약관 타입
    private var isOptional: Int = -1,                // 선택사항 여부
    @JvmField var optional: Int = 0,
    @JvmField var pTermsID: Int = 0,                 // 부모 약관 ID
    @JvmField var cTermsID: List<Int>? = null,       // 자식 약관 리스트
    @JvmField var isUpdate: Int = 0,                 // 변경된 약관 여부
    @JvmField var titleReplacements: List<NXPTermsRichContent>? = null
) {
    companion object {
        @JvmField
        val TYPE_PUSH = "push"

        @JvmField
        val TYPE_NIGHT_PUSH = "nightpush"

        @JvmField
        val TYPE_TOAST = "toast"

        @JvmField
        val TYPE_OPTIONAL = "optional"

        @JvmField
        val TYPE_PARENTAL_IV = "parentaliv"
    }

    fun isOptional() = isOptional

    fun setOptional(isOptional: Int) {
        this.isOptional = isOptional
    }

    /**
     * Declared in the class body rather than the constructor, so equals, hashCode, copy and
     * toString of the data class ignore it.
     */
    private var exposureType: String? = null

    /**
     * Matches enum names without regard to case and falls back to NORMAL when the value is null or
     * matches nothing, e.g. "gdpr" gives GDPR and "other" gives NORMAL.
     */
    fun getExposureType(): ExposureType {
        val enumTypeString = exposureType ?: ""
        return ExposureType.values()
            .firstOrNull { it.name.equals(enumTypeString, ignoreCase = true) }
            ?: ExposureType.NORMAL
    }

    data class NXPTermsRichContent(
        var target: String,
        var replacement: String,
        var link: String
    )

    enum class ExposureType {
        NORMAL,
        GDPR
    }
}
