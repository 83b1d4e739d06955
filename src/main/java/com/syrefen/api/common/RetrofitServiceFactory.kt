/*
 * Creates a Retrofit implementation of the given interface that parses bodies with Gson and sends
 * requests through the supplied client against baseUrl.
 */
package com.syrefen.api.common

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import kotlin.reflect.KClass

fun <T : Any> createService(type: KClass<T>, baseUrl: String, okhttp: OkHttpClient): T =
    Retrofit.Builder()
        .addConverterFactory(GsonConverterFactory.create())
        .client(okhttp)
        .baseUrl(baseUrl)
        .build()
        .create(type.java)
