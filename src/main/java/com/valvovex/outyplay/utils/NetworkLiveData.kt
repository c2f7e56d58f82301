/*
 * Turns ConnectivityManager's default-network callbacks into a Boolean: onActive seeds the value
 * at once and registers the callback, and onInactive unregisters it.
 */
package com.valvovex.outyplay.utils

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import androidx.lifecycle.LiveData

/**
 * True while the device has a network with internet access, false otherwise. The value is
 * followed only while the LiveData has active observers.
 */
class NetworkLiveData(application: Application) : LiveData<Boolean>() {
    private val connectivityManager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val callback = object : ConnectivityManager.NetworkCallback() {
        // postValue is used because these callbacks arrive off the main thread.
        override fun onAvailable(network: Network) = postValue(true)
        // Losing a network need not mean the device is offline, since another may already be the
        // default, so the active network is queried again instead of posting false.
        override fun onLost(network: Network) = postValue(isConnected())
    }

    private fun isConnected(): Boolean {
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        return capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }

    override fun onActive() {
        value = isConnected()
        connectivityManager.registerDefaultNetworkCallback(callback)
    }

    override fun onInactive() {
        connectivityManager.unregisterNetworkCallback(callback)
    }
}
