/*
 * Kotlin extensions for the default SharedPreferences, Gson serialization, view fades, constraint
 * bias and sharing a frame of the AR view. The preference setters write with apply(), and the two
 * fades cancel each other so the last call decides the view's final state.
 */
package io.kobe.moblyar.utils

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.MediaStore
import android.view.PixelCopy
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.ar.sceneform.ArSceneView
import com.google.gson.Gson

/**
 * Both fades use this length, so a fadeIn started midway through a fadeOut still runs the full 300
 * ms, from the current alpha up to 1.
 */
private const val FADE_MS = 300L

fun Context.defaultPrefs(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

operator fun SharedPreferences.set(key: String, value: Boolean) = edit().putBoolean(key, value).apply()

operator fun SharedPreferences.set(key: String, value: Set<String>) = edit().putStringSet(key, value).apply()

operator fun SharedPreferences.get(key: String, default: Boolean): Boolean? = getBoolean(key, default)

operator fun SharedPreferences.get(key: String, default: Set<String>): Set<String>? = getStringSet(key, default)

fun Any.toJson(): String = Gson().toJson(this)

/** Cancelling first drops a pending fadeOut's end action, which would hide the view again. */
fun View.fadeIn() {
    animate().cancel()
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(FADE_MS)
}

fun View.fadeOut() {
    animate().cancel()
    // GONE is set only when the fade ends; a cancel before then, as fadeIn does, drops this action
    // and the view stays VISIBLE.
    animate().alpha(0f).setDuration(FADE_MS).withEndAction { visibility = View.GONE }
}

fun View.adjustVerticalBias(bias: Float) {
    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply { verticalBias = bias }
}

/** Copies the AR view into a bitmap, stores it in the gallery and opens the share sheet for it. */
fun ArSceneView.screenShot() {
    // An unmeasured view has zero size, and createBitmap throws for a zero dimension, so nothing
    // is copied.
    if (width == 0 || height == 0) return
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    PixelCopy.request(this, bitmap, { result ->
        if (result != PixelCopy.SUCCESS) return@request
        // insertImage returns the new image's URI as a string, or null if the insert fails, which
        // ends here without sharing.
        val path = MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, "eltalio", null)
            ?: return@request
        val share = Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(path))
        context.startActivity(Intent.createChooser(share, null))
    }, Handler(Looper.getMainLooper()))
}
