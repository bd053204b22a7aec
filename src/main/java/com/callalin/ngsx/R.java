package com.callalin.ngsx;

public final class R {
	public static final class string {
		private string() {}

		public static int app_name = 2131820795;
	}

	private R() {}
}
