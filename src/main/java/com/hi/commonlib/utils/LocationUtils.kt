/*
 * Wraps LocationManager for one registration at a time: register picks the best enabled provider,
 * delivers the last known fix at once if there is one, then subscribes an adapter that forwards
 * updates to the caller's listener. The manager and adapter are kept in object fields so
 * unregister can remove the updates and clear both.
 */
package com.hi.commonlib.utils

import android.annotation.SuppressLint
import android.content.Context
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle

/**
 * 定位：先回调最后已知位置，之后按 minTime/minDistance 回调位置变化
 */
object LocationUtils {
    private var locationManager: LocationManager? = null
    private var locationListener: LocationListener? = null

    interface OnLocationChangeListener {
        fun getLastKnownLocation(location: Location)
        fun onLocationChanged(location: Location)
        fun onStatusChanged(provider: String, status: Int, extras: Bundle)
    }

    @SuppressLint("MissingPermission")
    fun register(context: Context, minTime: Long, minDistance: Long, listener: OnLocationChangeListener): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Returns false without calling the listener when no enabled provider exists.
        val provider = manager.getBestProvider(Criteria(), true) ?: return false
        return try {
            manager.getLastKnownLocation(provider)?.let { listener.getLastKnownLocation(it) }
            val l = object : LocationListener {
                override fun onLocationChanged(location: Location) = listener.onLocationChanged(location)
                override fun onStatusChanged(provider: String, status: Int, extras: Bundle) = listener.onStatusChanged(provider, status, extras)
                override fun onProviderEnabled(provider: String) {}
                override fun onProviderDisabled(provider: String) {}
            }
            // minTime is in milliseconds and minDistance in metres; updates arrive on the calling
            // thread's Looper, so register must run on a thread that has one, such as the main
            // thread.
            manager.requestLocationUpdates(provider, minTime, minDistance.toFloat(), l)
            locationManager = manager
            locationListener = l
            true
        } catch (e: SecurityException) {
            false
        }
    }

    fun unregister() {
        locationListener?.let { locationManager?.removeUpdates(it) }
        locationListener = null
        locationManager = null
    }
}
