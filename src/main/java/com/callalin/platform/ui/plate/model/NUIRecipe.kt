/*
 * Models the items shown on the base plate and builds them from a type string. NUIRecipe is a
 * sealed hierarchy. Each subclass fixes its own drawable icon, sometimes picking it from an enum
 * field, and carries a title, a code and any extra payload such as a URL, labels or a JSON string.
 * The companion's createWithMeta matches the incoming type against NUIRecipeConstants. It then
 * builds the subclass directly or passes the meta map to a factory. Types with no branch become
 * NotImplemented instead of failing.
 */
package com.callalin.platform.ui.plate.model

import androidx.annotation.DrawableRes
import com.callalin.platform.ui.R
import java.util.UUID

/**
 * 베이스플레이트에서 보여주는 레시피 항목을 정의한 class 입니다.
 *
 * @property id 항목마다 새로 생성되는 고유 ID
 * @property title 항목 제목
 * @property icon 항목 아이콘 리소스
 * @property code 항목 타입 코드
 */
sealed class NUIRecipe(
    open val title: String,
    @DrawableRes val icon: Int,
    open val code: String
) {
    /**
     * Each instance gets a fresh random UUID when it is constructed. Because the field lives in
     * the superclass and not in any data class constructor, it is left out of equals, hashCode and
     * toString. As a result, two items with the same title and code compare equal but keep
     * different ids, and copy() returns an object with a new id.
     */
    val id: UUID = UUID.randomUUID()

    /**
     * Each subclass redeclares title and code as overriding constructor properties so they become
     * data class components. The icon is passed up as a fixed value and takes no part in equality.
     */
    data class Notice(
        override val title: String,
        override val code: String
    ) : NUIRecipe(title = title, code = code, icon = R.drawable.ic_baseplate_notice)

    data class BatchNotice(
        override val title: String,
        override val code: String
    ) : NUIRecipe(title = title, code = code, icon = R.drawable.ic_baseplate_batch_notice)

    data class Faq(
        override val title: String,
        override val code: String
    ) : NUIRecipe(title = title, code = code, icon = R.drawable.ic_baseplate_faq)

    data class Terms(
        override val title: String,
        override val code: String
    ) : NUIRecipe(title = title, code = code, icon = R.drawable.ic_baseplate_terms)

    /**
     * Selects the icon for UrlExternal, Url and UrlBypass. Each of those classes maps the
     * constants in its own exhaustive when, so adding a constant means adding a branch to all
     * three before the code compiles.
     */
    enum class UrlIconType {
        LINK,
        SUGGESTION,
        BALANCE,
        ERROR_REPORT,
        PAYMENT,
        COMPANY,
        GUIDE
    }

    /**
     * type decides only the icon. For example, BALANCE resolves to ic_baseplate_balance, and url
     * is stored as given.
     */
    data class UrlExternal(
        override val title: String,
        val url: String,
        val type: UrlIconType,
        override val code: String
    ) : NUIRecipe(
        title = title,
        icon = when (type) {
            UrlIconType.LINK -> R.drawable.ic_baseplate_link
            UrlIconType.SUGGESTION -> R.drawable.ic_baseplate_suggestion
            UrlIconType.BALANCE -> R.drawable.ic_baseplate_balance
            UrlIconType.ERROR_REPORT -> R.drawable.ic_baseplate_error_report
            UrlIconType.PAYMENT -> R.drawable.ic_baseplate_payment
            UrlIconType.COMPANY -> R.drawable.ic_baseplate_company
            UrlIconType.GUIDE -> R.drawable.ic_baseplate_guide
        },
        code = code
    )

    /**
     * Has the same fields and icon mapping as UrlExternal, so only the subclass and its code tell
     * the two apart.
     */
    data class Url(
        override val title: String,
        val url: String,
        val type: UrlIconType,
        override val code: String
    ) : NUIRecipe(
        title = title,
        icon = when (type) {
            UrlIconType.LINK -> R.drawable.ic_baseplate_link
            UrlIconType.SUGGESTION -> R.drawable.ic_baseplate_suggestion
            UrlIconType.BALANCE -> R.drawable.ic_baseplate_balance
            UrlIconType.ERROR_REPORT -> R.drawable.ic_baseplate_error_report
            UrlIconType.PAYMENT -> R.drawable.ic_baseplate_payment
            UrlIconType.COMPANY -> R.drawable.ic_baseplate_company
            UrlIconType.GUIDE -> R.drawable.ic_baseplate_guide
        },
        code = code
    )

    /**
     * Has the same fields and icon mapping as UrlExternal and Url.
     */
    data class UrlBypass(
        override val title: String,
        val url: String,
        val type: UrlIconType,
        override val code: String
    ) : NUIRecipe(
        title = title,
        icon = when (type) {
            UrlIconType.LINK -> R.drawable.ic_baseplate_link
            UrlIconType.SUGGESTION -> R.drawable.ic_baseplate_suggestion
            UrlIconType.BALANCE -> R.drawable.ic_baseplate_balance
            UrlIconType.ERROR_REPORT -> R.drawable.ic_baseplate_error_report
            UrlIconType.PAYMENT -> R.drawable.ic_baseplate_payment
            UrlIconType.COMPANY -> R.drawable.ic_baseplate_company
            UrlIconType.GUIDE -> R.drawable.ic_baseplate_guide
        },
        code = code
    )

    /**
     * Shares the support icon with NexonCustomerCenter, so the two look alike and differ only by
     * subclass and code.
     */
    data class CustomerCenter(
        override val title: String,
        override val code: String
    ) : NUIRecipe(title = title, icon = R.drawable.ic_baseplate_support, code = code)

    data class NexonCustomerCenter(
        override val title: String,
        override val code: String
    ) : NUIRecipe(title = title, icon = R.drawable.ic_baseplate_support, code = code)

    /**
     * Shares the unregister icon with KRPCAccountDeletion.
     */
    data class GlobalAccountDeletion(
        override val title: String,
        override val code: String
    ) : NUIRecipe(
        title = title,
        icon = R.drawable.ic_baseplate_nexon_unregister,
        code = code
    )

    data class KRPCAccountDeletion(
        override val title: String,
        override val code: String
    ) : NUIRecipe(
        title = title,
        icon = R.drawable.ic_baseplate_nexon_unregister,
        code = code
    )

    data class KakaoAccount(
        override val title: String,
        override val code: String
    ) : NUIRecipe(title = title, icon = R.drawable.ic_baseplate_kakao, code = code)

    data class GameDataBackUp(
        override val title: String,
        override val code: String
    ) : NUIRecipe(title = title, icon = R.drawable.ic_baseplate_backup, code = code)

    data class GameDataRestore(
        override val title: String,
        override val code: String
    ) : NUIRecipe(title = title, icon = R.drawable.ic_baseplate_restore, code = code)

    data class Account(
        override val title: String,
        override val code: String
    ) : NUIRecipe(title = title, icon = R.drawable.ic_baseplate_account, code = code)

    /**
     * createWithMeta fills jsonString with the whole meta map converted by toJsonString.
     */
    data class Meta(
        override val title: String,
        val jsonString: String,
        override val code: String
    ) : NUIRecipe(title = title, icon = R.drawable.ic_baseplate_meta, code = code)

    data class Today(
        override val title: String,
        override val code: String
    ) : NUIRecipe(title = title, icon = R.drawable.ic_baseplate_today, code = code)

    /**
     * Reuses the meta icon, so on screen an unrecognised type looks like a Meta item.
     */
    data class NotImplemented(
        override val title: String,
        override val code: String
    ) : NUIRecipe(title, icon = R.drawable.ic_baseplate_meta, code = code)

    /**
     * Each constant maps to exactly one rating icon in GameInfo. Adding a constant breaks that
     * exhaustive when until a branch is added.
     */
    enum class GameRating {
        ALL,
        Y12,
        Y15,
        JUVENILES,
        TEST;
    }

    /**
     * The icon follows rating. For example, Y15 gives ic_baseplate_rating_15.
     */
    data class GameInfo(
        override val title: String,
        val jsonString: String,
        val rating: GameRating,
        override val code: String
    ) : NUIRecipe(
        title = title,
        icon = when (rating) {
            GameRating.ALL -> R.drawable.ic_baseplate_rating_all
            GameRating.Y12 -> R.drawable.ic_baseplate_rating_12
            GameRating.Y15 -> R.drawable.ic_baseplate_rating_15
            GameRating.JUVENILES -> R.drawable.ic_baseplate_rating_juveniles
            GameRating.TEST -> R.drawable.ic_baseplate_rating_test
        },
        code = code
    )

    data class UserConsentList(
        override val title: String,
        val jsonString: String,
        override val code: String
    ) : NUIRecipe(title = title, icon = R.drawable.ic_baseplate_user_consent, code = code)

    /**
     * Holds four separate labels, which createWithMeta leaves to PushSettingFactory to fill from
     * meta.
     */
    data class PushSetting(
        override val title: String,
        val pushLabel: String,
        val smsLabel: String,
        val nightPushLabel: String,
        val emailLabel: String,
        override val code: String
    ) : NUIRecipe(title = title, icon = R.drawable.ic_baseplate_push, code = code)

    /**
     * Its meta is typed String to String, which is narrower than the Map<String, Any> that
     * createWithMeta receives and passes on to CommunityFactory.
     */
    data class Community(
        override val title: String,
        val meta: Map<String, String>,
        val communityId: Long,
        override val code: String
    ) : NUIRecipe(title = title, icon = R.drawable.ic_baseplate_community, code = code)

    data class Probability(
        override val title: String,
        override val code: String
    ) : NUIRecipe(title = title, icon = R.drawable.ic_baseplate_probability, code = code)

    data class NexonOpenAPIPolicy(
        override val title: String,
        val openApiLabel: String,
        override val code: String
    ) : NUIRecipe(title = title, icon = R.drawable.ic_baseplate_api, code = code)

    companion object {
        // Silences the complexity rule that this single when, with one branch per recipe type,
        // would trigger.
        @Suppress("CyclomaticComplexMethod")
        internal fun createWithMeta(
            type: String,
            title: String,
            meta: Map<String, Any>
        ): NUIRecipe =
            when (type) {
                NUIRecipeConstants.BATCH_NOTICE.type -> BatchNotice(
                    title = title,
                    code = type
                )

                NUIRecipeConstants.NOTICE.type -> Notice(title = title, code = type)
                NUIRecipeConstants.FAQ.type -> Faq(title = title, code = type)
                NUIRecipeConstants.TERMS.type -> Terms(title = title, code = type)
                NUIRecipeConstants.ACCOUNT.type -> Account(title = title, code = type)
                NUIRecipeConstants.CUSTOMER_CENTER.type -> CustomerCenter(
                    title = title,
                    code = type
                )

                NUIRecipeConstants.NEXON_CUSTOMER_CENTER.type ->
                    NexonCustomerCenter(title = title, code = type)

                // Rating and JSON extraction from meta happen in GameInfoFactory, not in this
                // class.
                NUIRecipeConstants.GAME_INFO.type -> GameInfoFactory.create(
                    title,
                    meta,
                    type
                )

                // Three type strings share one factory call. type is passed both as the first
                // argument and as the last argument, the position the other factory calls use for
                // the code.
                NUIRecipeConstants.URL.type, NUIRecipeConstants.URL_EXTERNAL.type,
                NUIRecipeConstants.URL_BYPASS_AUTH.type ->
                    UrlRecipeFactory.create(type, title, meta, type)

                NUIRecipeConstants.DATA_BACKUP.type -> GameDataBackUp(title = title, code = type)
                NUIRecipeConstants.DATA_RESTORE.type -> GameDataRestore(title = title, code = type)
                // Serialises every meta entry rather than a chosen subset.
                NUIRecipeConstants.META.type -> Meta(
                    title = title,
                    jsonString = meta.toJsonString(),
                    code = type
                )

                // PushSettingFactory receives the raw meta along with the title and the type.
                NUIRecipeConstants.PUSH_SETTING.type ->
                    PushSettingFactory.create(title, meta, type)

                NUIRecipeConstants.TODAY.type -> Today(title = title, code = type)
                NUIRecipeConstants.PROBABILITY.type -> Probability(title = title, code = type)
                // meta is passed on still typed Map<String, Any>, although the Community class
                // holds a Map<String, String>.
                NUIRecipeConstants.COMMUNITY.type -> CommunityFactory.create(
                    title,
                    meta,
                    type
                )

                // Both account deletion types build items with the same unregister icon, so the
                // type string stored as code is what separates them.
                NUIRecipeConstants.KRPC_ACCOUNT_DELETION.type ->
                    KRPCAccountDeletion(title = title, code = type)
                NUIRecipeConstants.GLOBAL_ACCOUNT_DELETION.type ->
                    GlobalAccountDeletion(title = title, code = type)

                NUIRecipeConstants.KAKAO_ACCOUNT.type -> KakaoAccount(title = title, code = type)
                // The raw meta goes to UserConsentListFactory, whose output class keeps a
                // jsonString.
                NUIRecipeConstants.USER_CONSENT_LIST.type ->
                    UserConsentListFactory.create(title, meta, type)

                // This is the last matched type. Any type string not listed above falls through to
                // the NotImplemented fallback.
                NUIRecipeConstants.NEXON_OPEN_API_POLICY.type ->
                    NexonOpenApiFactory.create(title, meta, type)
                else -> NotImplemented(title = title, code = type)
            }
    }
}
