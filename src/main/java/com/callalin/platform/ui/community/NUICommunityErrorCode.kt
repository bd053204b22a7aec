/*
 * Pairs each community error name with its numeric code; several codes are written in hex.
 */
package com.callalin.platform.ui.community

enum class NUICommunityErrorCode(val value: Int) {
    Unknown(1),
    InvalidParameter(4),
    DataIntegrityViolation(7),
    NoContents(8),
    UnAuthorized(14),
    Maintenance(99),
    RegionChangeFailed(0x847B),
    RestrictCountry(0x8480),
    NoticeNoNewOrLimit(0x8481);
}
