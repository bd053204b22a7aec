/*
 * Holds a scheme string together with a listener that can be swapped later.
 */
package com.callalin.platform.ui.web

import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener

class NUISchemeAction(val scheme: String, var schemeActionListener: NUIWebSchemeActionListener)
