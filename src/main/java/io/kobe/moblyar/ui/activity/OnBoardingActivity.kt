/*
 * Shows the onboarding screen for one product, then opens the AR scene for it once camera
 * permission is held. Both the access and skip buttons go through checkPermissionAndStart, which
 * either starts AR at once or asks for the permission and continues in onRequestPermissionsResult.
 * startAr marks onboarding as seen and finishes this activity, so it is left off the back stack.
 * Apart from that, the action bar is hidden 100 ms after creation through a Handler and Runnable
 * pair.
 */
package io.kobe.moblyar.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar

import io.kobe.moblyar.ARG_PRODUCT
import io.kobe.moblyar.PREF_SKIP_DEFAULT_ONBOARD
import io.kobe.moblyar.PREF_SKIP_EDITING_ONBOARD
import io.kobe.moblyar.PREF_SKIP_ONBOARD
import io.kobe.moblyar.R
import io.kobe.moblyar.model.EltalioProductInfo
import io.kobe.moblyar.utils.defaultPrefs
import io.kobe.moblyar.utils.set

class OnBoardingActivity : AppCompatActivity() {

    /**
     * Handler() binds to the looper of the thread that builds the activity, so hideRunnable runs
     * on that thread.
     */
    private val hideHandler = Handler()

    private val hideRunnable = Runnable { hide() }

    /**
     * Set in onCreate only when the intent carries an EltalioProductInfo; startAr reads it.
     */
    private lateinit var product: EltalioProductInfo

    companion object {
        /**
         * Builds the launch Intent without starting it; callers pass it to startActivity
         * themselves.
         */
        fun start(context: Context, product: EltalioProductInfo): Intent {
            val intent = Intent(context, OnBoardingActivity::class.java)
            // The cast selects the Parcelable putExtra overload; onCreate reads the same key back.
            intent.putExtra(ARG_PRODUCT, product as Parcelable)
            return intent
        }

        /**
         * Lets onRequestPermissionsResult tell this activity's camera request apart from any other
         * request, which goes to super.
         */
        private const val REQUEST_CAMERA = 200
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        (intent.getParcelableExtra<Parcelable>(ARG_PRODUCT) as? EltalioProductInfo)?.also {
            product = it
        } ?: return

        // Reached only when the extra is a EltalioProductInfo; otherwise no button gets a listener,
        // so startAr never reads the uninitialized product.
        findViewById<AppCompatButton>(R.id.btnAccess).setOnClickListener {
            checkPermissionAndStart()
        }

        findViewById<AppCompatTextView>(R.id.btnSkipTutorial)
            .setOnClickListener {
                // Skipping sets both tutorial-skip flags and then takes the same permission path
                // as the access button.
                defaultPrefs().set(PREF_SKIP_DEFAULT_ONBOARD, true)
                defaultPrefs().set(PREF_SKIP_EDITING_ONBOARD, true)
                checkPermissionAndStart()
            }

        findViewById<AppCompatImageView>(R.id.btnClose)
            .setOnClickListener {
                finish()
            }
    }

    /**
     * The hide is scheduled here, after onCreate has set up the layout and action bar.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Trigger the initial hide() shortly after the activity has been
        // created.
        delayedHide(100)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_CAMERA) {
            // Any denied entry counts as refusal, and so does the empty result of a cancelled request.
            if (grantResults.isEmpty() || grantResults.contains(PackageManager.PERMISSION_DENIED)) {
                Snackbar.make(
                    findViewById<AppCompatButton>(R.id.btnAccess),
                    R.string.permission_needed_error,
                    Snackbar.LENGTH_SHORT
                ).show()
            } else {
                // permission granted, open ar
                startAr()
            }

        } else {
            // Results for request codes this activity did not issue are passed to the default
            // handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun hide() {
        // Hide the action bar
        supportActionBar?.hide()
    }

    /**
     * Schedules a call to hide() in delay milliseconds, canceling any
     * previously scheduled calls.
     */
    private fun delayedHide(delayMillis: Int) {
        // Removing first means repeated calls leave only one pending hide, timed from the latest
        // call.
        hideHandler.removeCallbacks(hideRunnable)
        hideHandler.postDelayed(hideRunnable, delayMillis.toLong())
    }

    /**
     * Starts AR straight away if the camera is already granted; otherwise the request's answer
     * arrives in onRequestPermissionsResult under REQUEST_CAMERA.
     */
    private fun checkPermissionAndStart() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            startAr()
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CAMERA),
                REQUEST_CAMERA
            )
        }
    }

    private fun startAr() {
        // The flag is stored before the scene launches, so it is set even if this activity is
        // destroyed soon after.
        defaultPrefs().set(PREF_SKIP_ONBOARD, true)
        startActivity(SceneActivity.start(this, product))
        // Finishing removes onboarding from the back stack, so Back in the scene does not come
        // back here.
        finish()
    }
}
