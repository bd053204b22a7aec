package com.callalin.platform.ui.obd.worker

import android.system.ErrnoException
import android.system.OsConstants

/**
 * Walks the whole cause chain. Returns true if any ErrnoException in it carries ENOSPC.
 */
fun Throwable.isNoSpaceException(): Boolean {
    if (this is ErrnoException && this.errno == OsConstants.ENOSPC) {
        return true
    }
    return cause?.isNoSpaceException() ?: false
}
