/*
 * Shows a screen that asks the user to allow notifications, requesting POST_NOTIFICATIONS on
 * Android 13 and later. When the permission is granted or not needed, it closes itself and then
 * calls createToken. A refusal opens the app's system settings page instead. The back button, the
 * system back gesture and the success path all leave through handleBtnBack, which pops this
 * fragment and shows the activity's bottom navigation again.
 */
package com.valvovex.outyplay.utils

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.NotificationsFragmentBinding

class NotificationsReminder : Fragment() {

    lateinit var fragmentContext : Context
    private lateinit var notificationsActivity : FragmentActivity
    private lateinit var notifications : NotificationsFragmentBinding
    private lateinit var launcherNotifications : ActivityResultLauncher<String>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.notifications_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The click handlers and handleBtnBack rely on these cached fields, so none of them may
        // run before onViewCreated.
        notifications = NotificationsFragmentBinding.bind(view)
        notificationsActivity = requireActivity()
        fragmentContext = requireContext()
        // Notifications permission
        launcherNotifications = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                handleBtnBack()
                createToken()
            }
            else {
                // After a refusal the user is sent to this app's details page in system settings
                // to enable notifications by hand.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.fromParts("package", requireContext().packageName, null)
                }
                requireActivity().startActivity(intent)
            }
        }
        notifications.notificationsBtn.setOnClickListener { openSettings() }

        notifications.btnBack.setOnClickListener { handleBtnBack() }
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = handleBtnBack()
        }
        // This is bound to viewLifecycleOwner, so the back override is dropped when this view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }
    private fun openSettings() {
        notifications.notificationsBtn.bounceButton()
        // Below API 33 there is no runtime notification permission, so the code goes straight to
        // closing and createToken.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(fragmentContext, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                launcherNotifications.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
            else {
                handleBtnBack()
                createToken()
            }
        }
        else {
            handleBtnBack()
            createToken()
        }
    }
    private fun handleBtnBack() {
        notifications.btnBack.bounceButton()
        // popBackStack only enqueues the pop, so the fragment is still attached when its callers
        // run createToken next.
        parentFragmentManager.popBackStack()
        // Show the bottomNavigation
        val bottomNavigationView : BottomNavigationView = notificationsActivity.findViewById(R.id.bottom_navigation)
        // This assumes the host layout contains bottom_navigation.
        bottomNavigationView.visibility = View.VISIBLE
    }
}
