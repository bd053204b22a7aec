package app.model

enum class SdkType { TOY_SDK, NATIVE_SDK }
