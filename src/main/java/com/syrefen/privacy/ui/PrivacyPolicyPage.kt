/*
 * One policy page: optional title, body and drawable resource id for an icon.
 */
package com.syrefen.privacy.ui

import androidx.annotation.DrawableRes

data class PrivacyPolicyPage(val title: CharSequence?, val text: CharSequence?, @DrawableRes val image: Int? = null)
