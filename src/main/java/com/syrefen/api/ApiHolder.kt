/*
 * Holds a MobileApi privately behind the member-less ApiAccessor type.
 */
package com.syrefen.api

import app.service.MobileApi

internal class ApiHolder(private val api: MobileApi) : ApiAccessor
