/*
 * Adapts a Play services task completion to bs.onLocationTaskComplete, forwarding the location,
 * distance and list captured at construction together with the finished task.
 */
package com.valvovex.outyplay.controller.home

import android.location.Location
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

internal class LocationTaskCompleteListener(
    private val bs: NewGameBs,
    private val location: Location,
    private val distance: Double,
    private val list: List<UserInfoForAlgo>
) : OnCompleteListener<Any> {
    override fun onComplete(task: Task<Any>) {
        bs.onLocationTaskComplete(location, distance, list, task)
    }
}
