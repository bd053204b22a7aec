package app.model

enum class ServerEnvironment {
    PROD, DEBUG;

    companion object {
        /** "prod" gives PROD; any other text gives DEBUG. */
        fun fromString(value: String): ServerEnvironment = if (value.equals("prod", ignoreCase = true)) PROD else DEBUG
    }
}
