/*
 * Thin builders for resolver states: progressState wraps a progress value in Loading and
 * readyState wraps a Uri in Ready, each through a private helper.
 */
package com.syrefen.web

import android.net.Uri

fun progressState(progress: Float): WebResourceResolver.ResolverState =
    createProgressResource(progress)

fun readyState(uri: Uri): WebResourceResolver.ResolverState =
    createUriResource(uri)

private fun createProgressResource(progress: Float): WebResourceResolver.ResolverState =
    WebResourceResolver.ResolverState.Loading(progress)

private fun createUriResource(uri: Uri): WebResourceResolver.ResolverState =
    WebResourceResolver.ResolverState.Ready(uri)
