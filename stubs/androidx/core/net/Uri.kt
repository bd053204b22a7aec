// Stand-in for androidx.core:core-ktx (String.toUri): parses a string into a Uri.
package androidx.core.net

import android.net.Uri

fun String.toUri(): Uri = Uri.parse(this)
