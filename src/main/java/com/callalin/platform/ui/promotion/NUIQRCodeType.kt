package com.callalin.platform.ui.promotion

interface NUIQRCodeType {
    interface URLWithNPACode : NUIQRCodeType

    interface NPACode : NUIQRCodeType
}
