package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.List;

public class NXToyBannerPromotion extends NXClassInfo {

	public enum NXToyPromotionBannerButtonType {
		META_PURCHASED( 0 ),
		META( 1 ),
		URL( 2 ),
		CLOSE_BUTTON( 3 ),
		DO_NOT_SHOW_TODAY( 4 ),
		URL_SCHEME_PURCHASED( 5 ),
		URL_SCHEME( 6 ),
		COMMUNITY( 7 ),
		SURVEY( 8 ),
		URL_BROWSER( 9 ),
		DO_NOT_SHOW_ANYMORE( 10 ),
		BYPASS_AUTH_URL( 11 ),
		/**
		 * Value 12 has no constant, so from here on ordinal() and getValue() differ (ordinal 12,
		 * value 13).
		 */
		DO_NOT_SHOW_7DAYS( 13 ),
		;

		private final int value;

		public int getValue () {

			return this.value;
		}

		private NXToyPromotionBannerButtonType ( int value ) {

			this.value = value;
		}

		/**
		 * Returns null for unmatched values, including 12. Unlike the NXToyBanner land type
		 * lookup, callers must check the result for null.
		 */
		static public NXToyPromotionBannerButtonType valueOf ( int type ) {

			for ( NXToyPromotionBannerButtonType buttonType : NXToyPromotionBannerButtonType.values() ) {

				if ( buttonType.getValue() == type ) {

					return buttonType;
				}
			}

			return null;
		}
	}

	public int bannerId;

	public int segmentId;

	public int maximum;

	public int frequency;

	/** 인앱팝업 이름 */
	public String bannerName;

	/** 세그먼트 이름 */
	public String segmentName;

	/** 팝업 노출 시 기기 전체화면 지정 비율 대비 너비 */
	public int width;

	/** 팝업 노출 시 기기 전체화면 지정 비율 대비 높이 */
	public int height;

	/** 팝업 노출 시 기기 전체 화면 중 왼쪽 여백 */
	@ExcludeFromDocs
	public int left;

	/** 팝업 노출 시 기기 전체 화면 중 오른쪽 여백 */
	@ExcludeFromDocs
	public int right;

	/** 팝업 노출 시 기기 전체 화면 중 상단 여백 */
	@ExcludeFromDocs
	public int top;

	/** 팝업 노출 시 기기 전체 화면 중 하단 여백 */
	@ExcludeFromDocs
	public int bottom;

	/** 인앱 팝업 회전값 */
	public int rotation;

	/** 인앱 팝업 투명도 */
	public float opacity;

	public int touchEvent;

	/**
	 * These lists have no initializer and stay null until they are assigned.
	 */
	public List<NXToyConditionalBannerImage> imgList;
	public List<NXToyConditionalBannerButton> buttonList;
	public List<NXToyConditionalBannerOption> optionList;

}
