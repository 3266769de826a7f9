package com.torvatix.signaturecreatorlite

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.support.v4.content.FileProvider
import android.view.View
import android.view.ViewGroup
import com.torvatix.signaturecreatorlite.activities.HomeActivity
import com.torvatix.signaturecreatorlite.utils.Constant
import com.torvatix.signaturecreatorlite.utils.PreferenceHelper
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

val app: Application get() = RuntimeEnvironment.getApplication()

fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Idles the main looper while the app's AsyncTasks run, until the condition holds. */
fun waitFor(condition: () -> Boolean) {
    repeat(100) {
        if (condition()) return
        Thread.sleep(10)
        idle(100)
    }
    throw AssertionError("the app never got there")
}

/** HomeActivity as the splash opens it, on a device where the intro tour is done. */
fun homeController(): ActivityController<HomeActivity> {
    PreferenceHelper.setSPBoolean(app, PreferenceHelper.SP_INTRO_MANUAL_SIGNATURE, true)
    return Robolectric.buildActivity(HomeActivity::class.java).setup().also { idle(100) }
}

fun home(): HomeActivity = homeController().get()

fun tab(home: HomeActivity, id: Int) {
    home.findViewById<View>(id).performClick()
    idle(1000)
}

/**
 * The signature folder of this test's external storage. Robolectric gives each test a new one,
 * while FileProvider keeps the roots that it found first in a static cache, so that is emptied.
 */
fun signatureDir(): File {
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    return File(Environment.getExternalStorageDirectory(), Constant.SIGNATURE_DIRECTORY)
}

/** The intent inside the chooser that the activity started last. */
fun chosen(activity: Activity): Intent {
    val chooser = shadowOf(activity).nextStartedActivity
    assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
}

fun <T : View> find(view: View, type: Class<T>): T? {
    if (type.isInstance(view)) return type.cast(view)
    val group = view as? ViewGroup ?: return null
    return (0 until group.childCount).asSequence().mapNotNull { find(group.getChildAt(it), type) }.firstOrNull()
}
