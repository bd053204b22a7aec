package com.callalin.core_ktx.core.networking.rpcs.coupon.response

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

/**
 * Базовый класс для всех ответов от Coupon API
 */
abstract class NXPCouponResponseBase : NXPResponse
