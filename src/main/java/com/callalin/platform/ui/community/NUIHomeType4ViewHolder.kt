/*
 * Sealed base for home type 4 rows; each holder subclass gets the context and the shared view
 * model it binds.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal sealed class NUIHomeType4ViewHolder(
    protected val context: Context,
    protected val viewModel: NUICommunityHomeType4ViewModel,
    root: View
) : RecyclerView.ViewHolder(root)
