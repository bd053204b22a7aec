package com.callalin.core_ktx.core.networking

import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField

/** The default rule: error bodies already use errorCode, errorText and errorDetail. */
internal class DeserializeRule : NXPCustomDeserializeField
