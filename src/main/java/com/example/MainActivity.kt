package com.example

import android.os.Bundle
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.example.data.notifications.SystemAlertNotificationPublisher
import com.example.presentation.CoastalViewModel
import com.example.presentation.MainTab

/**
 * Launcher activity: a notification tap lands here with the tab to open in its `navigate_tab`
 * extra. Shows that tab's label; the tab screens themselves are not part of this app yet.
 */
class MainActivity : ComponentActivity() {
    lateinit var selectedTab: MainTab
        private set

    lateinit var viewModel: CoastalViewModel
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[CoastalViewModel::class.java]
        selectedTab = tabFor(intent?.getStringExtra(SystemAlertNotificationPublisher.EXTRA_NAVIGATE_TAB))
        setContentView(TextView(this).apply { text = selectedTab.label })
    }

    companion object {
        /**
         * An unknown or missing tab name opens ACTUAL.
         */
        fun tabFor(name: String?): MainTab = MainTab.entries.firstOrNull { it.name == name } ?: MainTab.ACTUAL
    }
}
