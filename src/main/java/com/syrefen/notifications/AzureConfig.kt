package com.syrefen.notifications

/**
 * Settings for an Azure Notification Hub connection and the tags to register.
 */
class AzureConfig(val azureHub: String, val azureConnectionString: String, val azureTags: Array<String>)
