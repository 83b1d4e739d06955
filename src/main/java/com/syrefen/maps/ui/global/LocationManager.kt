/*
 * Gets the device location and publishes it on locationFlow. requestPermissions shows the
 * permission prompt, and a grant leads to onPermissionsGranted. That method checks location
 * settings, then emits the last known location or waits for one fresh update. If the user can fix
 * the settings, the system resolution is launched, and any result other than cancel repeats the
 * check. Both launchers and the coroutine work are tied to the given lifecycle owner.
 */
package com.syrefen.maps.ui.global

import android.Manifest
import android.app.Activity
import android.content.IntentSender
import android.location.Location
import androidx.activity.ComponentActivity
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStates
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.tasks.await
import app.log.Logger2.verbose

class LocationManager(
    activity: ComponentActivity,
    private val lifecycleOwner: LifecycleOwner
) {
    private val settings = LocationServices.getSettingsClient(activity)
    private val locationProvider = LocationServices.getFusedLocationProviderClient(activity)

    /**
     * Replays one value, so a collector that subscribes after an emit still gets the latest
     * location.
     */
    val locationFlow = MutableSharedFlow<Location>(1)

    private val permissions = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    /**
     * Registering with a lifecycle owner requires that owner not yet be started, so this must
     * happen during construction of the owning view.
     */
    private val permissionsLauncher = activity.activityResultRegistry.register(
        "locations.permissions", lifecycleOwner, ActivityResultContracts.RequestMultiplePermissions()
    ) {
        // Either fine or coarse grant is enough; a user who allows only approximate location
        // still gets an update.
        val granted = it[Manifest.permission.ACCESS_FINE_LOCATION] == true ||
                it[Manifest.permission.ACCESS_COARSE_LOCATION] == true

        if (granted) {
            onPermissionsGranted()
        }
    }

    private val settingsLauncher = activity.activityResultRegistry.register(
        "locations.settings", lifecycleOwner, ActivityResultContracts.StartIntentSenderForResult()
    ) {
        // Any result other than cancel, OK included, runs the whole settings check again instead
        // of trusting the result.
        if (it.resultCode != Activity.RESULT_CANCELED) {
            onPermissionsGranted()
        }
    }

    /**
     * Intervals are in milliseconds: an update about every 10 s, never faster than every 5 s.
     */
    private val locationRequest = LocationRequest.create()
        .apply {
            setInterval(10000L)
            setFastestInterval(5000L)
            setPriority(100)
        }

    private fun onPermissionsGranted() {
        lifecycleOwner.lifecycleScope.launch {
            try {
                val settingsResponse = getLocationSettings()

                if (settingsResponse.isLocationPresent && settingsResponse.isLocationUsable) {
                    // Falls back to a fresh update when no last known location is available.
                    val location = getLastLocation() ?: refreshLocation()

                    if (location != null) {
                        locationFlow.emit(location)
                    }
                }
            } catch (e: CancellationException) {
                // This is rethrown before the broad Throwable catch below, so cancelling the
                // lifecycle scope still stops the coroutine.
                throw e
            } catch (e: ResolvableApiException) {
                // checkLocationSettings fails this way when the settings are unsatisfied but the
                // user can fix them. The resolution opens a system dialog whose result comes back
                // through settingsLauncher.
                val resolution = e.resolution

                if (resolution != null) {
                    try {
                        val intent = IntentSenderRequest.Builder(resolution.intentSender).build()

                        settingsLauncher.launch(intent)
                    } catch (error: IntentSender.SendIntentException) {
                        verbose("LocationManager", "Unable to resolve errors with location settings: ${e.message}")
                    }
                } else {
                    verbose("LocationManager", "Unable to get location: ${e.message}")
                }
            } catch (e: Throwable) {
                verbose("LocationManager", "Unable to get location: ${e.message}")
            }
        }
    }

    private suspend fun getLastLocation(): Location? = locationProvider.lastLocation.await()

    private suspend fun getLocationSettings(): LocationSettingsStates {
        val settingsRequest = LocationSettingsRequest.Builder()
            .run {
                addLocationRequest(locationRequest)
                build()
            }

        // The states are asserted non-null. A null throws, and the broad catch in
        // onPermissionsGranted logs it.
        return settings.checkLocationSettings(settingsRequest).await().locationSettingsStates!!
    }

    // Requests location updates and stops listening as soon as the first result arrives.
    private suspend fun refreshLocation(): Location? = suspendCancellableCoroutine { continuation ->
        val callback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                super.onLocationResult(result)

                // Unsubscribing at the first result turns the periodic request into a one-shot
                // one.
                locationProvider.removeLocationUpdates(this)

                // Resumes only while the coroutine is still waiting, so a cancelled request is
                // never resumed.
                if (continuation.isActive) {
                    continuation.resume(result.lastLocation)
                }
            }
        }

        // Removes the callback if the caller is cancelled before any result arrives.
        continuation.invokeOnCancellation { locationProvider.removeLocationUpdates(callback) }

        // A null looper delivers callbacks on the calling thread's looper, which here is the main
        // thread used by lifecycleScope.
        locationProvider.requestLocationUpdates(locationRequest, callback, null)
    }

    /**
     * Starts the whole chain. Nothing is emitted until this is called and a permission is granted.
     */
    fun requestPermissions() = permissionsLauncher.launch(permissions)
}
