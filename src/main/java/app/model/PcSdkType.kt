package app.model

enum class PcSdkType { UNDEFINED, PLUG, LAUNCHER }
