/*
 * Supplies a list of OkHttp interceptors; implementers choose which ones.
 */
package com.syrefen.picasso

import okhttp3.Interceptor

interface InterceptorProvider {
	fun interceptors(): List<Interceptor>
}
