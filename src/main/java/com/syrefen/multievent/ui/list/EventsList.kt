/*
 * Builds the section item holder for the list, colored with the theme's header color.
 */
package com.syrefen.multievent.ui.list

import android.content.Context
import com.syrefen.Theme
import com.syrefen.recyclerview.SectionItemDecoration
import com.syrefen.headerColor

internal fun createAdapter(context: Context, theme: Theme) =
    SectionItemDecoration.SectionItemHolder(theme.headerColor(context))
