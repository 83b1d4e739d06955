/*
 * Implements the LinkedIn OAuth code exchange and builds the consent URL. authorize runs on the IO
 * dispatcher: it first trades the authorization code for an access token, then fetches the member
 * id and e-mail concurrently using that token, and packs all three into AuthInfo. Each request
 * suspends through Call.await, and JSON bodies are parsed with Gson.
 */
@file:JvmName("ApiKt")

package com.allenex.android.linkedin.api

import com.google.gson.Gson
import com.allenex.android.linkedin.LinkedInSdk
import com.allenex.android.linkedin.auth.AuthInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.HttpUrl.Companion.toHttpUrl
import java.io.IOException

private const val OAUTH_URL = "https://www.linkedin.com/oauth/v2"
private const val API_URL = "https://api.linkedin.com/v2"

suspend fun authorize(config: LinkedInSdk.Config, authCode: String) = withContext(Dispatchers.IO) {
    // Uses the SDK's shared client when one is set, otherwise a new OkHttpClient for this call.
    val client = LinkedInSdk.httpClient ?: OkHttpClient()
    // The token has to come first because both later requests send it as a bearer header; if this
    // step throws, no further request is made.
    val accessToken = getAccessToken(client, config, authCode)
    // Both children run inside the withContext scope, so they overlap; a failure in getUserId
    // surfaces from authorize, while getEmail handles its own failures.
    val userId = async { getUserId(client, accessToken) }
    val email = async { getEmail(client, accessToken) }
    // A null token or id becomes an empty string, but the e-mail may stay null.
    AuthInfo(accessToken.orEmpty(), userId.await().orEmpty(), email.await())
}

private suspend fun getAccessToken(
    client: OkHttpClient,
    config: LinkedInSdk.Config,
    authCode: String,
): String? {
    val request = Request.Builder()
        .url("$OAUTH_URL/accessToken")
        .post(
            FormBody.Builder()
                .add("grant_type", "authorization_code")
                .add("code", authCode)
                .add("redirect_uri", config.redirectUri)
                .add("client_id", config.appId)
                .add("client_secret", config.appKey)
                .build(),
        )
        .build()
    val response = client.newCall(request).await()
    // Non-2xx responses are closed before throwing so the connection is released, and the status
    // code goes into the message.
    if (!response.isSuccessful) {
        response.close()
        throw IOException("Access token request failed with HTTP ${response.code}")
    }
    val token = Gson().fromJson(response.body?.string(), AccessToken::class.java)
    return token.value
}

private suspend fun getUserId(
    client: OkHttpClient,
    accessToken: String?,
): String? {
    val request = Request.Builder()
        .url("$API_URL/me?fields=id")
        .addHeader("Authorization", "Bearer $accessToken")
        .get()
        .build()
    val response = client.newCall(request).await()
    val id = Gson().fromJson(response.body?.string(), UserId::class.java)
    return id.id
}

// Any failure while fetching or parsing the e-mail yields null.
private suspend fun getEmail(
    client: OkHttpClient,
    accessToken: String?,
): String? = runCatching {
    val request = Request.Builder()
        .url("$API_URL/clientAwareMemberHandles?q=members&projection=(elements*(primary,type,handle~))")
        .addHeader("Authorization", "Bearer $accessToken")
        .get()
        .build()
    val response = client.newCall(request).await()
    val handle = Gson().fromJson(response.body?.string(), Contact::class.java)
    // Takes the first element whose type is exactly "EMAIL"; a missing list, no match or a missing
    // handle all give null.
    handle.elements?.firstOrNull { it.type == "EMAIL" }?.handle?.email
}.getOrNull()

/**
 * addQueryParameter percent-encodes each value, so a scope such as "r_liteprofile r_emailaddress"
 * has its space encoded.
 */
fun LinkedInSdk.Config.toAuthUrl(scope: String): String =
    "$OAUTH_URL/authorization".toHttpUrl().newBuilder()
        .addQueryParameter("response_type", "code")
        .addQueryParameter("client_id", appId)
        .addQueryParameter("redirect_uri", redirectUri)
        .addQueryParameter("scope", scope)
        .build()
        .toString()
