package app.model

enum class OsType { UNDEFINED, WINDOWS, MAC }
