/*
 * Handles a launch from a push notification: it reads its intent extras, opens the home page
 * through Navigate when App.foreActivities shows no other live activity, and finishes at once.
 */
package com.cynovan.teacher

import android.app.Activity
import android.os.Bundle

import net.sytavex.aroutenavigate.Navigate

/**
 * Opened from a push notification; opens the home page when no other activity is alive.
 */
class PushActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val htid = intent.getStringExtra("htid")
        val clsid = intent.getStringExtra("clsid")
        val schid = intent.getStringExtra("schid")
        val type = intent.getStringExtra("type")
        val msgType = intent.getStringExtra("msgType")
        val title = intent.getStringExtra("title")
        val body = intent.getStringExtra("body")

        // When the callbacks are registered, super.onCreate has already added this activity's
        // class to foreActivities, so a size of 1 means only this activity is alive. A size of 0
        // means App never registered the callbacks.
        if (App.foreActivities.size <= 1) {
            Navigate.gotoHomePageActivity()
        }

        finish()
    }
}
