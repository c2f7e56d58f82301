/*
 * Shows the sign-up wizard by placing a new InfoFragment into the binding's container when the
 * activity is created.
 */
package com.valvovex.outyplay.controller.authentication

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.valvovex.outyplay.databinding.InfoActivityBinding

/**
 * Hosts the sign-up wizard (InfoFragment) for a user whose signup_status is 0.
 */
class InfoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = InfoActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // This runs only on first creation; after recreation the fragment manager restores the
        // fragment that is already there.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(binding.infoFragmentContainer.id, InfoFragment())
                .commit()
        }
    }
}
