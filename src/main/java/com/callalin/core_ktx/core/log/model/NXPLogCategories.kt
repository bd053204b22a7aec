package com.callalin.core_ktx.core.log.model

// The log categories of each area. The enum name is the sub category; the area is the major one.

enum class DefaultCategory : NXPLogCategory { NONE, COMMON;
    override val major get() = "Default"; override val sub get() = name }

enum class Authentication : NXPLogCategory { AUTHENTICATION, ACCOUNT, SHOW_ACCOUNT_MENU, TERMS;
    override val major get() = "Authentication"; override val sub get() = name }

enum class Store : NXPLogCategory { VENDOR, BILLING, RESTORE, SDK, STAMP, DELIVERY;
    override val major get() = "Store"; override val sub get() = name }

enum class Push : NXPLogCategory { PUSH, LOCAL_PUSH, ACTIVITY_DETECTION_PUSH, RICH_PUSH;
    override val major get() = "Push"; override val sub get() = name }

enum class OBD : NXPLogCategory { OBD;
    override val major get() = "OBD"; override val sub get() = name }

enum class Promotion : NXPLogCategory { EventBuilder, QR_CODE;
    override val major get() = "Promotion"; override val sub get() = name }

enum class Web : NXPLogCategory { WEB_VIEW, IN_APP_WEB_VIEW;
    override val major get() = "Web"; override val sub get() = name }

enum class Operate : NXPLogCategory { BASE_PLATE, USER_CONSENT_POPUP, CUSTOMER_CENTER;
    override val major get() = "Operate"; override val sub get() = name }

enum class Policy : NXPLogCategory { REQUEST_PERMISSION, OPEN_API, TERMS;
    override val major get() = "Policy"; override val sub get() = name }

enum class Security : NXPLogCategory { NGSX, GS_API_KEYS;
    override val major get() = "Security"; override val sub get() = name }

enum class Community : NXPLogCategory { COMMUNITY;
    override val major get() = "Community"; override val sub get() = name }

enum class Social : NXPLogCategory { GAME_CENTER;
    override val major get() = "Social"; override val sub get() = name }

enum class Support : NXPLogCategory { INPUT_MAPPING;
    override val major get() = "Support"; override val sub get() = name }

enum class Service : NXPLogCategory { GAME_INFO;
    override val major get() = "Service"; override val sub get() = name }

enum class Localization : NXPLogCategory { COUNTRY;
    override val major get() = "Localization"; override val sub get() = name }

enum class Analytics : NXPLogCategory { EVENT_KEYS;
    override val major get() = "Analytics"; override val sub get() = name }
