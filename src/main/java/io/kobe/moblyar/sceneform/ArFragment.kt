/*
 * Concrete AR fragment that fills in the base fragment's hooks. When session creation fails, it
 * picks a user message by exception type, then logs it and shows it as a toast. It also enables
 * cloud anchors, asks for no extra session features or permissions, and marks AR as required.
 */
package io.kobe.moblyar.sceneform

import android.util.Log
import android.widget.Toast
import com.google.ar.core.Config
import com.google.ar.core.Session
import com.google.ar.core.exceptions.UnavailableApkTooOldException
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException
import com.google.ar.core.exceptions.UnavailableException
import com.google.ar.core.exceptions.UnavailableSdkTooOldException
import io.kobe.moblyar.R

/** This is the simplest subclass of [BaseArFragment].  */
class ArFragment : BaseArFragment() {
    override fun handleSessionException(sessionException: UnavailableException) {
        // Subtypes are matched first, so any other UnavailableException falls to the generic
        // message, including one the base class builds to wrap a non-AR exception.
        val message: String = when (sessionException) {
            is UnavailableArcoreNotInstalledException -> {
                getString(R.string.install_arcore)
            }
            is UnavailableApkTooOldException -> {
                getString(R.string.update_arcore)
            }
            is UnavailableSdkTooOldException -> {
                getString(R.string.update_app)
            }
            is UnavailableDeviceNotCompatibleException -> {
                getString(R.string.not_supported)
            }
            else -> {
                getString(R.string.generic_error)
            }
        }
        Log.e(TAG, "Error: $message", sessionException)
        Toast.makeText(requireActivity(), message, Toast.LENGTH_LONG).show()
    }

    override fun getSessionConfiguration(session: Session): Config {
        val config = Config(session)
        // The base class then sets light estimation and update mode on this config before calling
        // session.configure.
        config.cloudAnchorMode = Config.CloudAnchorMode.ENABLED
        return config
    }

    override val sessionFeatures: Set<Session.Feature>
        get() = emptySet()

    override val additionalPermissions: Array<String>?
        get() = emptyArray()

    /**
     * True makes the base class request the camera permission when the view is created and build
     * the session on resume.
     */
    override val isArRequired: Boolean
        get() = true

    companion object {
        private const val TAG = "StandardArFragment"
    }
}
