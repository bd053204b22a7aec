/*
 * A static table of build entries, each pairing an enabled flag and a version string with a
 * checksum; it holds one enabled entry.
 */
package com.callalin.overgeared;

/**
 * Build 버전별 엔트리 테이블입니다.
 */
public abstract class BuildTable {

	public static class BuildEntry {
		public final boolean enabled;

		/**
		 * Buildバージョン
		 */
		public final String version;

		public final long checksum;

		BuildEntry(boolean enabled, String buildversion, long checksum) {
			this.enabled = enabled;
			this.version = buildversion;
			this.checksum = checksum;
		}
	}

	/**
	 * Build versionごとのエントリです。
	 */
	public static final BuildEntry entries[] = {new BuildEntry(true, "194", 213307387)};
}
