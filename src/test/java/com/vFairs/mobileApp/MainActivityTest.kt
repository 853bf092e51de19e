package com.vFairs.mobileApp

import android.view.TextureView
import io.flutter.plugin.common.MethodCall
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit makes a new instance for each test, so every test starts its own activity.
     */
    private val app = DartSide()

    @Test fun shareAnsweredWhenSheetCloses() {
        val replies = ArrayList<Any?>()
        app.call("share", mapOf("text" to "hi"), MainActivity.SHARE_CHANNEL) { replies += it }
        // The share call gets no reply while the sheet is open.
        assertEquals(listOf<Any?>(), replies)
        app.closeShareSheet()
        // The reply is the chosen component's flattened name.
        assertEquals(listOf(listOf("org.example.mail/org.example.mail.Compose")), replies)
    }

    @Test fun connectivityCheck() =
        assertEquals(listOf(listOf("mobile")), app.call("check", channel = MainActivity.CONNECTIVITY_CHANNEL))

    @Test fun previewViews() {
        val views = app.activity.flutterEngine!!.platformViewsController
        val dart = app.activity.flutterEngine!!.dartExecutor.dart
        dart.send("flutter/platform_views", MethodCall("create", mapOf("id" to 1, "viewType" to MainActivity.PREVIEW_VIEW_TYPE)), null)
        dart.send("flutter/platform_views", MethodCall("create", mapOf("id" to 2, "viewType" to MainActivity.EMBEDDED_VIEW_TYPE, "params" to HashMap<String, Any>())), null)
        // The preview view must be a TextureView. The embedded view only needs to exist.
        assertTrue(views.views[1]!!.getView() is TextureView && views.views[2]!!.getView() != null)
    }
}
