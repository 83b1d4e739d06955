/*
 * Declares what the indoor map screen reads: a center point, a flow of available maps, the
 * selected map and a way to save it, and bitmap loading from a URL with decode options.
 */
package com.syrefen.maps.ui.indoor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.syrefen.maps.data.IndoorItem
import com.syrefen.maps.ui.common.MarkerSource
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.flow.Flow

interface IndoorMapDataSource : MarkerSource {
    val center: LatLng
    fun observeMaps(): Flow<List<IndoorItem>>

    fun onSelectorClicked(): Boolean
    fun observeSelectedMap(): Flow<IndoorItem>
    fun saveSelectedMap(map: IndoorItem)
    suspend fun loadMapImage(url: String, options: BitmapFactory.Options): Bitmap
}
