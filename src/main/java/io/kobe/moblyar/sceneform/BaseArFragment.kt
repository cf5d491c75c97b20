package io.kobe.moblyar.sceneform

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.ar.core.ArCoreApk
import com.google.ar.core.Config
import com.google.ar.core.HitResult
import com.google.ar.core.Plane
import com.google.ar.core.Session
import com.google.ar.core.Trackable
import com.google.ar.core.TrackingState
import com.google.ar.core.exceptions.CameraNotAvailableException
import com.google.ar.core.exceptions.UnavailableException
import com.google.ar.sceneform.ArSceneView
import com.google.ar.sceneform.FrameTime
import com.google.ar.sceneform.HitTestResult
import com.google.ar.sceneform.Scene
import com.google.ar.sceneform.rendering.ViewRenderable
import io.kobe.moblyar.R

/**
 * BaseArFragment is an ArFragment which exposes listeners for ArSceneView lifecyccle. ArFragments
 * are intended to maintain and configure the ArSceneView and can be extended
 *
 *
 * Sub-classes control which dangerous permissions, in addition to the camera, this fragment will
 * request.
 *
 *
 * BaseArFragment also forwards touches to a [TransformationSystem] and reports taps on tracked
 * planes to an [OnTapArPlaneListener].
 */
@Suppress("unused", "MemberVisibilityCanBePrivate")
abstract class BaseArFragment : Fragment(), Scene.OnPeekTouchListener, Scene.OnUpdateListener {

    /** Retrieves the [ArSceneView] used to create the view.  */
    var arSceneView: ArSceneView? = null
        private set
    var transformationSystem: TransformationSystem? = null
        private set
    // Gesture detector to intercept onTouch events passed to the ArSceneView.
    private var gestureDetector: GestureDetector? = null

    /**
     * Set after ARCore reports INSTALL_REQUESTED so the next resume does not prompt the user
     * again.
     */
    private var installRequested = false
    private var isStarted = false
    /**
     * Once set, later resumes skip session creation entirely.
     */
    private var sessionInitializationFailed = false
    private var onTapArPlaneListener: OnTapArPlaneListener? = null
    /**
     * Allows one permission request until the settings dialog's OK button re-arms it.
     */
    private var canRequestDangerousPermissions = true
    /** Interface definition for a callback to be invoked when a tap has been received on an AR Plane. */
    interface OnTapArPlaneListener {
        /**
         * Called when the user has tapped on a Plane in the world.
         *
         *
         * This method is only called when the finger tap has been consumed, calling
         * [MotionEvent.getAction] on motionEvent will return
         * [MotionEvent.ACTION_UP]
         *
         * @param hitResult the ArCore HitResult from the tap.
         * @param plane the Plane that was tapped.
         * @param motionEvent the motion event that triggered the Plane tap.
         */
        fun onTapPlane(hitResult: HitResult, plane: Plane, motionEvent: MotionEvent)

        /**
         * Called for every updated Plane that is being tracked in a frame.
         *
         *
         * This can be called many times per AR frame. Care should be
         * taken to keep this code fast as it can hurt performance.
         */
        fun onPlaneTracking()
    }

    fun setOnTapArPlaneListener(onTapArPlaneListener: OnTapArPlaneListener?) {
        this.onTapArPlaneListener = onTapArPlaneListener
    }

    /** Override to configure the session feature set or other session settings.  */
    protected abstract val sessionFeatures: Set<Session.Feature>

    /**
     * Override this to change the session configuration at startup. This is in addition to
     * configurations which are controlled by the ArSceneView
     */
    protected abstract fun getSessionConfiguration(session: Session): Config

    /**
     * The ArFragment will request these dangerous permissions, together with the camera permission,
     * if they are not explicitly granted.
     */
    abstract val additionalPermissions: Array<String>?

    /**
     * Controls whether ARCore will automatically be requested when the ArSceneView is
     * initialized. Sub-classes that do not require ARCore should override this to return false.
     *
     * @return false if the developer will manually install/request Core/Camera and initialize the
     * ArSceneView, true if these functions will be done automatically.
     */
    abstract val isArRequired: Boolean

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val frameLayout =
            inflater.inflate(R.layout.sceneform_ux_fragment_layout, container, false) as FrameLayout

        arSceneView = frameLayout.findViewById(R.id.sceneform_ar_scene_view)
        transformationSystem = this.makeTransformationSystem()
        gestureDetector = GestureDetector(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                // onDown must return true, or the detector drops the gesture and onSingleTapUp
                // never fires.
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    onSingleTap(e)
                    return true
                }

                override fun onDown(e: MotionEvent): Boolean {
                    return true
                }
            })

        // Peek touches reach this fragment before scene nodes see them. Updates arrive once per
        // frame.
        arSceneView?.scene?.addOnPeekTouchListener(this)
        arSceneView?.scene?.addOnUpdateListener(this)

        if (isArRequired) {
            requestDangerousPermissions()
        }
        // Paired with the removal in onDestroyView so the listener does not outlive the view.
        arSceneView?.viewTreeObserver?.addOnWindowFocusChangeListener(onFocusListener)
        return frameLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        arSceneView?.viewTreeObserver?.removeOnWindowFocusChangeListener(onFocusListener)
    }

    private fun requestDangerousPermissions() {
        if (!canRequestDangerousPermissions) {
            return
        }
        canRequestDangerousPermissions = false
        val permissionsNeeded: MutableList<String> = ArrayList<String>()
        for (permission in additionalPermissions.orEmpty()) {
            if (ActivityCompat.checkSelfPermission(requireActivity(), permission)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permissionsNeeded.add(permission)
            }
        }

        // The camera is always requested when missing. Additional permissions are only added when
        // they are not already granted.
        if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED
        ) {
            permissionsNeeded.add(Manifest.permission.CAMERA)
        }
        if (permissionsNeeded.isNotEmpty()) {
            requestPermissions(permissionsNeeded.toTypedArray(), RC_PERMISSIONS)
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, results: IntArray,
    ) {
        // Ignores the request code and the results and re-checks the camera grant directly. Other
        // denied permissions do not trigger the dialog.
        if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // Dismissal follows any button press. Cancel leaves the flag false and finishes the
        // activity. OK sets it to true first, so the activity survives and permissions can be
        // requested again after returning from Settings.
        AlertDialog.Builder(
            requireActivity(),
            android.R.style.Theme_Material_Dialog_Alert
        )
            .setTitle("Camera permission required")
            .setMessage(
                "Add camera permission via Settings?"
            )
            .setPositiveButton(
                android.R.string.ok
            ) { dialog, which ->
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", requireActivity().packageName, null)
                requireActivity().startActivity(intent)
                canRequestDangerousPermissions = true
            }
            .setNegativeButton(android.R.string.cancel, null)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setOnDismissListener { dialog: DialogInterface? -> if (!canRequestDangerousPermissions) requireActivity().finish() }
            .show()
    }

    override fun onResume() {
        super.onResume()
        // With AR not required, no session is created here, but the scene view is still resumed.
        if (isArRequired) {
            // Ensure that session is valid before triggering It will be invalid if ARCore is not installed
            // or if the camera permission has been denied.
            if (arSceneView!!.session == null) {
                initializeSession()
            }
        }
        // Also runs when initializeSession returned early or failed, for example while an install
        // is pending.
        start()
    }

    private fun initializeSession() {
        // Only try once.
        if (sessionInitializationFailed) {
            return
        }
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED
        ) {
            var exception: UnavailableException? = null
            try {
                // userRequestedInstall is true only on the first call. After an install prompt the
                // fragment resumes and calls again with false, which then reports the installed
                // status instead of prompting again.
                val installStatus =
                    ArCoreApk.getInstance()?.requestInstall(requireActivity(), !installRequested)
                if (installStatus == ArCoreApk.InstallStatus.INSTALL_REQUESTED) {
                    installRequested = true
                    return
                }
                val session = createSession()
                val config = getSessionConfiguration(session)
                // These two fields always override the subclass configuration.
                config.lightEstimationMode = Config.LightEstimationMode.ENVIRONMENTAL_HDR
                config.updateMode =
                    Config.UpdateMode.LATEST_CAMERA_IMAGE // Force latest camera image
                // The session must be configured before it is handed to the scene view.
                session.configure(config)

                arSceneView!!.setupSession(session)
                return
            } catch (e: UnavailableException) {
                exception = e
            } catch (e: Exception) {
                // Non-ARCore failures are wrapped so the handler always receives an
                // UnavailableException, with the original kept as its cause.
                exception = UnavailableException()
                exception.initCause(e)
            }
            // Set before the handler runs, so a failure is reported once and never retried on
            // later resumes.
            sessionInitializationFailed = true
            handleSessionException(exception!!)
        } else {
            requestDangerousPermissions()
        }
    }

    protected abstract fun handleSessionException(sessionException: UnavailableException)

    private fun createSession(): Session {
        var session = createSessionWithFeatures()
        if (session == null) {
            session = Session(requireActivity())
        }
        return session
    }

    internal fun createSessionWithFeatures(): Session {
        return Session(requireActivity(), sessionFeatures)
    }

    private fun makeTransformationSystem(): TransformationSystem {
        val selectionVisualizer = FootprintSelectionVisualizer()
        val transformationSystem: TransformationSystem =
            TransformationSystem(resources.displayMetrics, selectionVisualizer)
        // The footprint renderable loads asynchronously, so early selections may show no
        // footprint. Only the first loaded renderable is kept. On failure a toast is shown, and
        // returning null completes the future.
        ViewRenderable.builder()
            .setView(requireActivity(), R.layout.footprint_layout)
            .build()
            .thenAccept { renderable: ViewRenderable? ->
                if (selectionVisualizer.footprintRenderable == null) {
                    selectionVisualizer.footprintRenderable = renderable
                }
            }
            .exceptionally { throwable: Throwable? ->
                val toast =
                    Toast.makeText(context, "Unable to load footprint renderable", Toast.LENGTH_LONG)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
                null
            }
        return transformationSystem
    }

    /**
     * Restores immersive full screen mode and keeps the screen on whenever the ArSceneView's window
     * gains focus. It does nothing if the fragment is not attached to an Activity.
     */
    private val onFocusListener =
        ViewTreeObserver.OnWindowFocusChangeListener { hasFocus: Boolean ->
            onWindowFocusChanged(
                hasFocus
            )
        }

    private fun onWindowFocusChanged(hasFocus: Boolean) {
        val activity = activity
        // Focus can change after the fragment is detached, when activity is null.
        if (hasFocus && activity != null) {
            activity.window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onPause() {
        super.onPause()
        stop()
    }

    override fun onDestroy() {
        // The session is paused before the scene view is destroyed.
        stop()
        arSceneView!!.destroy()
        super.onDestroy()
    }

    override fun onPeekTouch(hitTestResult: HitTestResult, motionEvent: MotionEvent) {
        // The transformation system sees every touch. The tap detector only sees touches that hit
        // no node, so taps on nodes never reach plane-tap handling.
        if (transformationSystem != null) {
            transformationSystem!!.onTouch(hitTestResult, motionEvent)
        }

        // Propagate the touch event to the gesture detector if it was not handled by
        // the transformation system.
        if (hitTestResult.node == null) {
            if (gestureDetector != null) {
                gestureDetector!!.onTouchEvent(motionEvent)
            }
        }
    }

    override fun onUpdate(frameTime: FrameTime) {
        // There is no frame until a session is running, so the update is skipped.
        val frame = arSceneView?.arFrame ?: return

        // onPlaneTracking fires once per updated plane that is tracking, so it can fire several
        // times in a single frame.
        for (plane in frame.getUpdatedTrackables(Plane::class.java)) {
            if (plane.trackingState == TrackingState.TRACKING) {
                if (onTapArPlaneListener != null) {
                    onTapArPlaneListener!!.onPlaneTracking()
                }
            }
        }
    }

    private fun start() {
        // Idempotent. The flag is set before resume, so a failed resume still lets stop() pause
        // later.
        if (isStarted) {
            return
        }

        if (activity != null) {
            isStarted = true
            try {
                arSceneView?.resume()
            } catch (ex: CameraNotAvailableException) {
                // A camera failure blocks further session initialization on later resumes.
                sessionInitializationFailed = true
            }
        }
    }

    private fun stop() {
        if (!isStarted) {
            return
        }
        isStarted = false
        arSceneView?.pause()
    }

    private fun onSingleTap(motionEvent: MotionEvent) {
        val frame = arSceneView?.arFrame
        if (frame != null && onTapArPlaneListener != null) {
            // Hit tests are meaningless while the camera is not tracking.
            if (frame.camera.trackingState != TrackingState.TRACKING) {
                return
            }
            // ARCore orders hits by distance, so only the nearest plane hit inside its polygon is
            // reported.
            for (hit in frame.hitTest(motionEvent)) {
                val trackable: Trackable = hit.trackable
                if (trackable is Plane && trackable.isPoseInPolygon(hit.hitPose)) {
                    onTapArPlaneListener!!.onTapPlane(hit, trackable, motionEvent)
                    break
                }
            }
        }
    }

    companion object {
        // request code for permissions.
        private const val RC_PERMISSIONS = 1010
    }
}
