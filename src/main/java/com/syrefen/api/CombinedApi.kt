/*
 * Declares an empty interface, which CombinedApiImpl implements.
 */
package com.syrefen.api

interface CombinedApi
