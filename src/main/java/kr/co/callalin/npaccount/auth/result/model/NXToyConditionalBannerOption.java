/*
 * Option attached to a conditional banner: an id, a raw int type and a Meta block. Meta holds the
 * position, the font, the margins, a date range with a time zone, and maintenance details. The
 * nested Type and Position enums turn raw ints into constants.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

public class NXToyConditionalBannerOption {

	public enum Type {
		TIMER( 0 ),
		MAINTENANCE( 1 ),
		;

		int value;

		Type ( int value ) {

			this.value = value;
		}

		public int getValue () {

			return this.value;
		}

		/**
		 * Returns null when nothing matches, for example for 2, so callers must check the result
		 * before using it.
		 */
		static public Type valueOf ( int type ) {

			for ( Type t : Type.values() ) {

				if ( t.getValue() == type ) {

					return t;
				}
			}

			return null;
		}
	}

	@ExcludeFromDocs
	public int optionId;
	/**
	 * A raw code; Type.valueOf gives TIMER for 0, MAINTENANCE for 1 and null for anything else.
	 */
	public int type;
	public Meta meta;

	public static class Meta {

		public enum Position {
			CENTER( 0 ),
			CENTER_TOP( 1 ),
			CENTER_BOTTOM( 2 ),
			LEFT_TOP( 3 ),
			LEFT_BOTTOM( 4 ),
			RIGHT_TOP( 5 ),
			RIGHT_BOTTOM( 6 ),
			;

			int value;

			Position ( int value ) {

				this.value = value;
			}

			public int getValue () {

				return this.value;
			}

			/**
			 * Returns null for a number outside 0 to 6, unlike the banner lookups that fall back
			 * to NONE.
			 */
			static public Position valueOf ( int type ) {

				for ( Position p : Position.values() ) {

					if ( p.getValue() == type ) {

						return p;
					}
				}

				return null;
			}
		}

		/**
		 * A raw code that Position.valueOf decodes; for example, 4 gives LEFT_BOTTOM.
		 */
		public int position;
		public String fontColor;
		public int fontSize;
		public int positionRight;
		public int positionBottom;
		public int positionLeft;
		public int positionTop;

		public String startDateTime;

		public String endDateTime;

		public int timeZone;

		/**
		 * Starts as an empty string rather than null, like maintenanceDateTime.
		 */
		public String maintenanceId = "";

		public String maintenanceDateTime = "";
	}
}
