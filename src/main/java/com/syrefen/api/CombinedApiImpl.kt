/*
 * Holds a MobileApi and a ContentApi privately; the class adds no members.
 */
package com.syrefen.api

import app.api.content.ContentApi
import app.service.MobileApi

internal class CombinedApiImpl(private val mobileApi: MobileApi, private val contentApi: ContentApi) :
        CombinedApi {

}
