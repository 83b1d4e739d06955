/*
 * Describes where a brand keeps its properties, settings and strings assets, and which databases
 * it provides.
 */
package com.syrefen.events

import java.io.File

internal class BrandConfig(
    val propertiesAssetPath: String,
    val propertiesEventIdKey: String,
    val settingsAssetPathFormat: String,
    val stringsAssetPathFormat: String,
    val databases: Array<DatabaseSource>
) {
    /**
     * Each source names a target file; the asset variant also names the asset it comes from.
     */
    sealed class DatabaseSource(val file: File) {
        class FileDatabaseSource(path: File) : DatabaseSource(path)
        class AssetDatabaseSource(path: File, val asset: String) : DatabaseSource(path)
    }
}
