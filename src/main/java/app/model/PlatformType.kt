package app.model

enum class PlatformType { ANDROID, IOS, PC }
