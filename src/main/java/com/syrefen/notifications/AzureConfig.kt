/*
 * Groups a hub name, a connection string and an array of tags as read-only properties.
 */
package com.syrefen.notifications

class AzureConfig(val hubName: String, val connectionString: String, val tags: Array<String>)
