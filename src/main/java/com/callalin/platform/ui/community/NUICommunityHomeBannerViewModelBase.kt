package com.callalin.platform.ui.community

import androidx.viewpager2.widget.ViewPager2
import com.callalin.platform.ui.community.models.NUICommunityBanner
import com.callalin.platform.ui.community.models.NUICommunityInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.time.Duration.Companion.seconds

abstract class NUICommunityHomeBannerViewModelBase(
    communityInfo: NUICommunityInfo,
    bannersPerPage: Int,
) {
    private companion object {
        const val OS_TYPE_IOS = "iOS"
    }

    internal val bannersPerPage: Int = bannersPerPage // 한 번에 보여줄 배너 개수
    /**
     * The OS type match ignores case.
     */
    internal val mainBanner = communityInfo.communityHome?.place1?.banners?.filter { !it.osType.equals(OS_TYPE_IOS, true) } ?: emptyList()
    internal val subBanner = communityInfo.communityHome?.place2?.banners?.filter { !it.osType.equals(OS_TYPE_IOS, true) } ?: emptyList()
    internal val threads = communityInfo.communityHome?.place3?.threads?.filter { !it.isAosHide } ?: emptyList()

    internal var subBannerTitle = ""

    internal var selectedSubBannerTitle = ""

    internal var selectedSubBannerBoardId = ""

    internal var lastIndexOnPager = 0 // 페이지 전환 후 마지막 위치 동기화용 position

    internal val isAutoScrollEnabled = communityInfo.communityHome?.place1?.isRolling ?: false // 자동 페이저 설정 여부

    private var autoScrollJob: Job? = null // 자동 페이저 애니메이션용 잡핸들러

    private val autoScrollAnimInterval = 5.seconds

    internal val autoScrollIntervalMs = autoScrollAnimInterval.inWholeMilliseconds // 자동 스크롤 간격

    /**
     * An empty first value marks a color slot not yet tied to a boardId.
     */
    internal val randomLabelColor: MutableList<Pair<String, String>> = mutableListOf(
        Pair("", "FF728577"),
        Pair("", "FF736b95"),
        Pair("", "FF6088A5"),
        Pair("", "FF966653")
    )

    /**
     * 2(가로스크린)일 경우 540:201, 그 외의 경우에는 313:263 비율을 사용
     * @param orientation 1 = 세로스크린, 2 = 가로스크린
     */
    internal open fun calcMainBannerRatio(orientation: Int): String {
        return when (orientation) {
            2 -> "H,540:201"
            else -> "H,313:263"
        }
    }

    /**
     * 2(가로스크린)일 경우 540:30, 그 외의 경우에는 313:60 비율을 사용
     * @param orientation 1 = 세로스크린, 2 = 가로스크린
     */
    internal fun calcSubBannerRatio(orientation: Int): String {
        return when (orientation) {
            2 -> "H,540:30"
            else -> "H,313:60"
        }
    }

    /**
     * 값을 divisor 로 나눈 몫을 올림 처리한 값 계산
     * 런타임에서 예외 발생될 경우를 대비해서 양수가 아닐 경우 0을 반환
     */
    protected fun Int.ceilDiv(divisor: Int): Int {
        if (this <= 0 || divisor <= 0) return 0
        // Example: 7 banners at 3 per page gives (7 + 2) / 3 = 3 pages.
        return (this + divisor - 1) / divisor
    }

    /**
     * VP2 페이지네이션 설정이 되어있기 때문에 사용자가 양쪽 방향으로 페이지 넘김
     * 무한 페이징이 가능하게끔 보기에 적당한 센터 위치 계산
     */
    internal val centerPosition: Int
        get() {
            val count = pageCount
            // count is 0 only when bannersPerPage <= 0, since an empty banner list still yields
            // one page.
            if (count == 0) return 0

            val base = Integer.MAX_VALUE / 2
            // A stale index is clamped into 0..count-1. count - 1 is at least 0 because count 0
            // returned above.
            val offset = lastIndexOnPager.coerceIn(0, count - 1)

            // base - (base % count) is a multiple of count, so the position modulo count equals
            // offset. Example: count 4 gives 1073741823 - 3 = 1073741820, plus offset.
            return base - (base % count) + offset
        }

    /**
     * 전체 페이지 수를 계산
     */
    internal val pageCount: Int
        get() {
            return if (mainBanner.isEmpty()) {
                1
            } else {
                mainBanner.size.ceilDiv(bannersPerPage)
            }
        }

    /**
     * 인디케이터 표시 여부
     */
    internal val shouldShowIndicators: Boolean
        get() {
            return mainBanner.size > bannersPerPage
        }

    internal val targetPosition: Int
        get() {
            /**
             * 위치가 0일 경우에는 인덱스가 0으로 보일 수 있지만 중간 위치로 맞춘다.
             */
            return if (lastIndexOnPager > 0) lastIndexOnPager else centerPosition
        }

    /**
     * 메인 배너 이미지를 세로 / 가로로 구분해서 띄워줘야 할 경우 처리
     */
    internal fun selectBannerImageUrl(banner: NUICommunityBanner, orientation: Int): String? {
        return when (orientation) {
            1 -> banner.verticalImageUrl // 세로모드
            else -> banner.horizontalImageUrl
        }
    }

    /**
     * 자동 스크롤 시작 함수
     */
    internal fun startAutoScroll(mainBannerPager: ViewPager2) {
        // A running loop is kept, so repeated calls never start a second one.
        if (autoScrollJob != null) return

        // With one page or less there is nothing to roll. This matches shouldShowIndicators.
        if (mainBanner.size <= bannersPerPage) {
            return
        }

        autoScrollJob = CoroutineScope(Dispatchers.IO).launch {
            while (isActive) {
                delay(autoScrollAnimInterval)

                // The delay runs on IO, but ViewPager2 is read and changed on the main thread.
                withContext(Dispatchers.Main) {
                    val adapter = mainBannerPager.adapter ?: return@withContext
                    val totalItems = adapter.itemCount

                    // With one item or fewer this tick is skipped and the loop keeps waiting.
                    if (totalItems <= 1) return@withContext
                    // The modulo wraps from the last item back to 0.
                    val nextItem = (mainBannerPager.currentItem + 1) % totalItems

                    mainBannerPager.currentItem = nextItem
                }
            }
        }
    }

    /**
     * 자동 스크롤 멈추기
     */
    internal fun stopAutoScroll() {
        autoScrollJob?.cancel()
        // Clearing the handle lets startAutoScroll start a new loop later.
        autoScrollJob = null
    }
}
