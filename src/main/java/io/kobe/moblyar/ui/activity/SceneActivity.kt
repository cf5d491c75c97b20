/*
 * Runs an AR scene in which the user finds a floor plane, taps to place a product's 3D model, then
 * confirms, deletes, bookmarks, lists or photographs the placed products. Products arrive through
 * intent extras and go into the objects set with one marked selected. loadRenderable fetches that
 * product's GLB asynchronously, while ARCore plane callbacks and taps check both SceneViewModel's
 * state and waitingForRenderable before they advance it. An observer on that state LiveData
 * decides which instructions, animations and buttons fade in or out. A per-frame update listener
 * toggles a centre-screen indicator overlay, tracks whether the screen centre hits a plane, and
 * refreshes the point-cloud node.
 */
package io.kobe.moblyar.ui.activity

import android.Manifest
import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.airbnb.lottie.LottieAnimationView
import com.google.ar.core.HitResult
import com.google.ar.core.Plane
import com.google.ar.core.TrackingState
import com.google.ar.sceneform.AnchorNode
import com.google.ar.sceneform.FrameTime
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.math.Vector3Evaluator
import com.google.ar.sceneform.rendering.Color
import com.google.ar.sceneform.rendering.Light
import com.google.ar.sceneform.rendering.ModelRenderable
import com.google.ar.sceneform.rendering.Renderable
import com.google.ar.sceneform.assets.RenderableSource
import io.kobe.moblyar.ARG_PRODUCT
import io.kobe.moblyar.R
import io.kobe.moblyar.api.EltalioARManager
import io.kobe.moblyar.model.EltalioObject
import io.kobe.moblyar.model.EltalioProductInfo
import io.kobe.moblyar.model.diselectAll
import io.kobe.moblyar.model.getSelected
import io.kobe.moblyar.model.removeFromId
import io.kobe.moblyar.model.setSelected
import io.kobe.moblyar.model.setSelectedNode
import io.kobe.moblyar.model.setSelectedRenderable
import io.kobe.moblyar.sceneform.ArFragment
import io.kobe.moblyar.sceneform.BaseArFragment
import io.kobe.moblyar.sceneform.TransformableNode
import io.kobe.moblyar.ui.custom.IndicatorDrawable
import io.kobe.moblyar.ui.dialog.ProductsListDialog
import io.kobe.moblyar.utils.PointCloudNode
import io.kobe.moblyar.utils.SceneState
import io.kobe.moblyar.utils.adjustVerticalBias
import io.kobe.moblyar.utils.fadeIn
import io.kobe.moblyar.utils.fadeOut
import io.kobe.moblyar.utils.screenShot
import io.kobe.moblyar.viewModel.SceneViewModel

class SceneActivity : AppCompatActivity() {
    /**
     * Built with AndroidViewModelFactory so the view model gets the application, and it outlives
     * configuration changes of this activity.
     */
    private val sceneViewModel: SceneViewModel by viewModels {
        ViewModelProvider.AndroidViewModelFactory(application)
    }
    /**
     * Assigned in onCreate after setContentView; searchForPlane and the per-frame methods reach
     * the scene through it, so they must not run before that assignment.
     */
    private lateinit var arFragment: ArFragment
    /**
     * After getProductFromIntent, exactly one object in this set is selected.
     */
    private var objects: MutableSet<EltalioObject> = mutableSetOf()

    /**
     * Added to or removed from the content view's overlay when isTracking changes; its enabled
     * flag follows isHitting.
     */
    private lateinit var pointer: IndicatorDrawable
    /**
     * Recomputed every frame by updateTracking, and true only while the camera tracks, the state
     * is PLANE_LOADED and both the hand animation and the ready label are GONE.
     */
    private var isTracking: Boolean = false
    /**
     * True when a hit test from the screen centre lands inside a detected plane's polygon;
     * refreshed only while isTracking is true.
     */
    private var isHitting: Boolean = false

    /**
     * Re-created on every searchForPlane call, and removed from the scene by the delayed step of
     * the PLANE_LOADED state.
     */
    private lateinit var pointCloudNode: PointCloudNode
    /**
     * Set when a plane is found before the model is loaded, or when a new product replaces the
     * scene; loadRenderable clears it on success, and until then taps are ignored.
     */
    private var waitingForRenderable = false

    companion object {
        /**
         * Compared with the parsed glEsVersion string: a device reporting "3.2" passes, one
         * reporting "2.0" is finished.
         */
        private const val MIN_OPENGL_VERSION = 3.0

        /**
         * Only builds the Intent; the caller starts it. A null product is stored as a null extra,
         * which getProductFromIntent then ignores; the Parcelable cast picks the matching putExtra
         * overload.
         */
        fun start(context: Context, product: EltalioProductInfo?, isAddingProduct: Boolean = false): Intent {
            return Intent(context, SceneActivity::class.java).apply {
                putExtra(ARG_PRODUCT, product as Parcelable?)
                putExtra(ARG_ADDING_PRODUCT, isAddingProduct)
            }
        }
        /**
         * Read by getProductFromIntent to force a state reset even when no object exists yet.
         */
        private const val ARG_ADDING_PRODUCT = "adding_product"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On an unsupported device the activity is already finishing, so no layout, fragment or
        // listener is set up.
        if (!checkIsSupportedDeviceOrFinish()) {
            return
        }

        setContentView(R.layout.activity_scene)
        // Below Android N the support check above has already returned, so on this path the
        // condition always holds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The permission request is asynchronous; the product is read and its model load
            // starts without waiting for the answer.
            requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 500)
            // Runs before arFragment is assigned, which works because the model load it starts
            // touches only objects and the view model.
            getProductFromIntent(intent)
        }

        pointer = IndicatorDrawable(this)
        arFragment = supportFragmentManager.findFragmentById(R.id.uxFragment) as ArFragment

        // Needs arFragment assigned first, since setupPlaneRenderer adds the point cloud and the
        // update listener to its scene and then advances the state.
        searchForPlane()

        arFragment.setOnTapArPlaneListener(object : BaseArFragment.OnTapArPlaneListener {

            // Only acts in LOADING_PLANE. If the model is missing it sets the flag and leaves the
            // advance to loadRenderable. Once the flag is set, later calls keep returning even
            // after the model arrives, so the state is advanced only once. Example: plane at 2 s,
            // model at 5 s, so the advance happens in the load callback at 5 s.
            override fun onPlaneTracking() {
                if (sceneViewModel.state.value != SceneState.LOADING_PLANE) return
                if (objects.getSelected()?.renderable == null || waitingForRenderable) {
                    showMessage("Plane tracked, waiting for renderable")
                    waitingForRenderable = true
                    return
                }
                showMessage("Plane tracked and has a renderable")
                sceneViewModel.nextState()
            }

            override fun onTapPlane(
                hitResult: HitResult,
                plane: Plane,
                motionEvent: MotionEvent
            ) {
                // A tap counts only in PLANE_LOADED, with a loaded model and no load pending, so a
                // second tap after the state moves on places nothing.
                if (objects.getSelected()?.renderable == null || sceneViewModel.state.value != SceneState.PLANE_LOADED || waitingForRenderable) return
                // Requires the hit to fall inside the plane's detected polygon, not just anywhere
                // on its infinite extension.
                if (hitResult.trackable is Plane && (hitResult.trackable as Plane).isPoseInPolygon(hitResult.hitPose)) {
                    sceneViewModel.nextState()

                    // Create anchor
                    val anchor = hitResult.createAnchor()
                    val anchorNode = AnchorNode(anchor)

                    anchorNode.worldPosition.set(anchorNode.worldPosition.x, 0f, anchorNode.worldPosition.z)

                    // The anchor node hangs from the scene root and the product node from it,
                    // which is why removal code removes node.parent from the scene.
                    anchorNode.setParent(arFragment.arSceneView?.scene)
                    showMessage("Creating node: ${objects.getSelected()?.productInfo?.name}")
                    // Create Eltalio node
                    val eltalioNode = createEltalioNode()
                    eltalioNode?.setParent(anchorNode)
                    // Stored on the selected object so the place button, deleteProduct and
                    // generateLight can reach it later.
                    objects.setSelectedNode(eltalioNode)
                    // Must follow setSelectedNode, because the light is parented to the selected
                    // object's node.
                    generateLight()

                    // Selecting hands the node to the transformation system for drag, rotate and
                    // scale gestures before it grows in.
                    eltalioNode?.select()
                    eltalioNode?.let { actionAnimationScale(eltalioNode = it) }
                }
            }
        })

        val projectionMatrix = FloatArray(16)

        arFragment.arSceneView?.arFrame?.camera?.getProjectionMatrix(projectionMatrix, 0, 10f, 100f)


        val viewMatrix = FloatArray(26)

        arFragment.arSceneView?.arFrame?.camera?.getViewMatrix(viewMatrix, 0)

        // Runs on each state value; the null that deleteProduct posts is skipped here.
        sceneViewModel.state.observe(this) { state ->
            if (state == null) return@observe
            // The favourite button is refreshed on every state change, so switching the selected
            // product updates its highlight.
            findViewById<View>(R.id.btnFavorite).isSelected = sceneViewModel.isProductBookmarked(objects.getSelected()?.productInfo)
            when (state) {
                SceneState.LOADING_PLANE -> {
                    hideButtons()

                    // Guards against repeated LOADING_PLANE values restarting the hand animation
                    // and text fade.
                    if (!findViewById<LottieAnimationView>(R.id.handAnimation).isAnimating) {
                        findViewById<LottieAnimationView>(R.id.handAnimation).fadeIn()
                        findViewById<LottieAnimationView>(R.id.handAnimation).playAnimation()

                        findViewById<AppCompatTextView>(R.id.instructionText).setText(R.string.plane_discovery_text)
                        findViewById<AppCompatTextView>(R.id.instructionText).fadeIn()
                        findViewById<AppCompatTextView>(R.id.instructionText).adjustVerticalBias(
                            0.017f
                        )
                        findViewById<AppCompatTextView>(R.id.instructionText).setTextSize(20f)
                    }
                }
                SceneState.PLANE_LOADED -> {
                    hideButtons()
                    // Two chained delays: after 1 s the hand and instruction fade and "ready"
                    // shows; 1.5 s later (2.5 s in all) the point cloud is removed and the tap
                    // instruction appears. The indicator waits for both views to be GONE in
                    // updateTracking.
                    Handler().postDelayed({
                        findViewById<LottieAnimationView>(R.id.handAnimation).cancelAnimation()
                        findViewById<LottieAnimationView>(R.id.handAnimation).fadeOut()
                        findViewById<AppCompatTextView>(R.id.instructionText).fadeOut()
                        findViewById<AppCompatTextView>(R.id.ready).fadeIn()

                        Handler().postDelayed({
                            arFragment.arSceneView?.scene?.removeChild(pointCloudNode)
                            findViewById<AppCompatTextView>(R.id.ready).fadeOut()
                            findViewById<AppCompatTextView>(R.id.instructionText).setText(R.string.plane_loaded_text)
                            findViewById<AppCompatTextView>(R.id.instructionText).adjustVerticalBias(
                                0.5f
                            )
                            findViewById<AppCompatTextView>(R.id.instructionText).setTextSize(20f)
                            findViewById<AppCompatTextView>(R.id.instructionText).fadeIn()
                        }, 1500)
                    }, 1000)
                }
                SceneState.PLACING_OBJECT -> {
                    // Plane visuals stay hidden once an object is being placed or is fixed.
                    arFragment.arSceneView?.planeRenderer?.isVisible = false

                    findViewById<AppCompatTextView>(R.id.instructionText).fadeOut()
                    findViewById<AppCompatTextView>(R.id.instructionText).adjustVerticalBias(0.56f)
                    findViewById<AppCompatTextView>(R.id.instructionText).setText(R.string.placing_text)
                    findViewById<AppCompatTextView>(R.id.instructionText).setTextSize(16f)
                    findViewById<AppCompatTextView>(R.id.instructionText).fadeIn()

                    // showButtons then narrows the bar to only the confirm and delete buttons for
                    // this state.
                    showButtons(state)
                }
                SceneState.FIXED_OBJECT -> {
                    arFragment.arSceneView?.planeRenderer?.isVisible = false
                    showButtons(state)
                    findViewById<AppCompatTextView>(R.id.instructionText).fadeOut()

                    sceneViewModel.skipDefaultOnboard()
                }
                SceneState.EDITING_OBJECT -> {
                    arFragment.arSceneView?.planeRenderer?.isVisible = false
                    showButtons(state)
                    findViewById<AppCompatTextView>(R.id.instructionText).fadeOut()
                    sceneViewModel.skipEditingOnboard()
                }
                else -> Unit
            }
        }

        // Outside FIXED_OBJECT this confirms placement, advancing only when the node's dismiss
        // returns true; in FIXED_OBJECT the same button takes a screenshot.
        findViewById<AppCompatImageButton>(R.id.btnPlace).setOnClickListener {
            if (sceneViewModel.state.value != SceneState.FIXED_OBJECT) {
                if (objects.getSelected()?.node?.dismiss() == true) {
                    sceneViewModel.nextState()
                }
            } else {
                arFragment.arSceneView?.screenShot()
            }
        }

        findViewById<AppCompatImageButton>(R.id.btnLeft).setOnClickListener {
            when (sceneViewModel.state.value) {
                SceneState.FIXED_OBJECT -> openListProducts()
                else -> Unit
            }
        }

        // One button, two roles: adding a product when fixed, deleting the selected product while
        // placing.
        findViewById<AppCompatImageButton>(R.id.btnRight).setOnClickListener {
            when (sceneViewModel.state.value) {
                SceneState.FIXED_OBJECT -> EltalioARManager.delegate.displayProducts()
                SceneState.PLACING_OBJECT -> deleteProduct()
                else -> Unit
            }
        }

        // Does nothing with no selected product; otherwise the delegate gets the toggle result and
        // the button shows the bookmark state the view model reports afterwards.
        findViewById<View>(R.id.btnFavorite).setOnClickListener { button ->
            val product = objects.getSelected()?.productInfo ?: return@setOnClickListener
            EltalioARManager.delegate.favorite(product, sceneViewModel.bookmarkProduct(product))
            button.isSelected = sceneViewModel.isProductBookmarked(product)
        }

        // Clears the products before finishing, so a later onDestroy finds nothing left.
        findViewById<AppCompatImageView>(R.id.btnClose).setOnClickListener {
            EltalioARManager.delegate.dismiss()
            objects.clear()
            finish()
        }
    }

    /* Gives life to node */
    fun actionAnimationScale(eltalioNode: TransformableNode) {
        // The listener has empty callbacks, so the animation only runs to its end and nothing else
        // reacts to it.
        objectAnimatorScale(eltalioNode).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {}

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
            start()
        }
    }

    private fun objectAnimatorScale(eltalioNode: TransformableNode): ObjectAnimator {
        // Scaling the zero vector keeps it (0,0,0), so the node grows from nothing to full size
        // (1,1,1).
        val from = Vector3(0.0f, 0.0f, 0.0f).scaled(0.01f)
        val to = Vector3(1.0f, 1.0f, 1.0f).scaled(1.0f)
        return ObjectAnimator().apply {
            setObjectValues(from, to)
            // ObjectAnimator finds setLocalScale on the node by this property name and
            // interpolates with Vector3Evaluator; at 500 ms of the 1000 ms run the default ease
            // curve gives about (0.5,0.5,0.5).
            propertyName = "localScale"
            setEvaluator(Vector3Evaluator())
            duration = 1000
            target = eltalioNode
        }
    }

    /**
     * Called from onCreate and again by deleteProduct, so each call sets up a fresh point cloud
     * and advances the state once more.
     */
    fun searchForPlane() {
        pointCloudNode = PointCloudNode(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setupPlaneRenderer()
        }
    }

    override fun onResume() {
        super.onResume()

        // Forwards resume to the AR fragment so its scene and session follow the activity.
        arFragment.onResume()
    }

    override fun onPause() {
        super.onPause()
        arFragment.onPause()
    }

    override fun onDestroy() {
        objects.clear()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent falls back to the one that started the activity, which runs
        // getProductFromIntent on its product again.
        getProductFromIntent(intent ?: getIntent())
    }

    override fun onBackPressed() {
        // The delegate is told before the default back handling finishes the activity.
        EltalioARManager.delegate.dismiss()
        super.onBackPressed()
    }

    /**
     * Without a EltalioProductInfo extra nothing changes.
     */
    private fun getProductFromIntent(intent: Intent) = intent.apply {
        // A missing extra, or one of another Parcelable type, ends the call here.
        val product = getParcelableExtra<Parcelable>(ARG_PRODUCT) as? EltalioProductInfo ?: return@apply

        // A flagged addition or a scene that already holds products restarts the flow: the state
        // is reset and the new model must load before the plane step can advance. Example: a
        // second product arriving with one placed finds objects not empty.
        if (getBooleanExtra(ARG_ADDING_PRODUCT, false) || objects.isNotEmpty()) {
            waitingForRenderable = true
            sceneViewModel.resetState()
        }

        // Every object is deselected before the new one is added, so exactly one is marked
        // selected afterwards.
        objects.diselectAll()
        val eltalioObject = EltalioObject(productInfo = product, selected = true)
        objects.add(eltalioObject)
        objects.setSelected(product.sku)
        // Must come after selection, since the load reads the URL of the selected object.
        loadRenderable()
    }

    private fun openListProducts() {
        val listProducts = ProductsListDialog().apply {
            setProducts(products = objects.map { it.productInfo }.toSet())
            setDelegate(object : SceneItemsDelegate {
                override fun removeItem(product: EltalioProductInfo) {
                    var node: Node? = null
                    // Scans the children of every scene child for a node named by the product's
                    // sku, set in createEltalioNode; if several match, the last one wins.
                    arFragment.arSceneView?.scene?.children?.forEach { parent ->
                        parent?.children?.forEach { child ->
                            if (child.name == product.sku) {
                                node = child
                            }
                        }
                    }
                    // Removing the matched node's parent takes away its whole anchor node together
                    // with the model.
                    arFragment.arSceneView?.scene?.removeChild(node?.parent)

                    objects = objects.removeFromId(product.sku).toMutableSet()

                    // Removing the last product ends the session the same way the close button
                    // does.
                    if (objects.isEmpty()) {
                        EltalioARManager.delegate.dismiss()
                        finish()
                    }
                }
            })
        }

        listProducts.show(supportFragmentManager, "products-list")
    }

    /**
     * The node's anchor leaves the scene and the node is detached, and any anchor whose child
     * shares the selected renderable id is removed. Then the object is dropped and plane search
     * starts again.
     */
    private fun deleteProduct() {
        // Both calls go through the selected object, so they must run before it is removed from
        // the set below.
        objects.getSelected()?.node?.parent?.let { arFragment.arSceneView?.scene?.removeChild(it) }
        objects.getSelected()?.node?.setParent(null)

        arFragment.arSceneView?.scene?.children?.forEach { node ->
            node?.children?.forEach { child ->
                if (child.renderable?.id == objects.getSelected()?.renderable?.id) {
                    child.removeChild(child)

                    arFragment.arSceneView?.scene?.removeChild(node)
                }
            }
        }

        objects.remove(objects.getSelected())
        // A null state is skipped by the observer until searchForPlane advances the state again.
        sceneViewModel.state.value = null

        searchForPlane()
    }

    /**
     * The GLB is scaled by 0.01 and recentred on its root. The registry id lets Sceneform reuse a
     * model already loaded from the same URL.
     */
    private fun loadRenderable() {
        ModelRenderable.builder().setSource(
            this,
            RenderableSource.builder().setSource(
                this,
                Uri.parse(objects.getSelected()?.productInfo?.sfbFileUrl),
                RenderableSource.SourceType.GLB
            )
                .setScale(0.01f)
                .setRecenterMode(RenderableSource.RecenterMode.ROOT)
                .build()
        ).setRegistryId(
            objects.getSelected()?.productInfo?.sfbFileUrl
        ).build().thenAccept { renderable ->
            objects.setSelectedRenderable(renderable)

            // This is where the state advances when onPlaneTracking deferred it, but only if the
            // flow is still waiting for a plane.
            if (waitingForRenderable && sceneViewModel.state.value == SceneState.LOADING_PLANE) {
                sceneViewModel.nextState()
            }

            // Cleared after the check above, so the deferred advance is decided with the flag
            // still set.
            waitingForRenderable = false

            showMessage("Has loaded renderable: ${objects.getSelected()?.productInfo?.name}")
        }.exceptionally {
            Toast.makeText(this, getString(R.string.error_loading_model), Toast.LENGTH_SHORT).show()
            it.printStackTrace()
            finish()
            return@exceptionally null
        }
    }

    /**
     * Returns null without a transformation system. The sku stored as the node's name is what
     * removeItem and the tap listener use to find the product again.
     */
    private fun createEltalioNode(): TransformableNode? {
        val eltalioNode =
            TransformableNode(arFragment.transformationSystem ?: return null).apply {
                renderable = objects.getSelected()?.renderable
                name = objects.getSelected()?.productInfo?.sku
            }

        // Tapping a node that is not already selected makes its product the selected one and
        // returns to PLACING_OBJECT; postValue delivers the state later on the main thread. An
        // unnamed node selects by an empty sku.
        eltalioNode.setOnTapListener { hitTestResult, motionEvent ->
            if (!eltalioNode.isSelected && eltalioNode.select()) {
                objects.setSelected(sku = hitTestResult.node?.name ?: "")
                sceneViewModel.state.postValue(SceneState.PLACING_OBJECT)
            }
        }
        return eltalioNode
    }

    private fun setupPlaneRenderer() {
        // The point cloud is added first so feature points show while the user searches for a
        // plane.
        arFragment.arSceneView?.scene?.addChild(pointCloudNode)

        arFragment.arSceneView?.scene?.sunlight?.let {
            it.isEnabled = false
        }

        arFragment.arSceneView?.scene?.camera?.right?.scaled(1.1f)

        // The camera feed draws before the models, and the hidden plane renderer still receives
        // shadows cast by the placed products.
        arFragment.arSceneView?.cameraStreamRenderPriority = Renderable.RENDER_PRIORITY_FIRST
        arFragment.arSceneView?.planeRenderer?.setShadowReceiver(true)
        arFragment.arSceneView?.planeRenderer?.isVisible = false
        // The per-frame listener drives onUpdateFrame for the rest of the scene's life.
        arFragment.arSceneView?.scene?.addOnUpdateListener { frameTime -> onUpdateFrame(frameTime) }
        sceneViewModel.nextState()
    }

    private fun generateLight() {
        val sunLightGenerator = Light.builder(Light.Type.DIRECTIONAL).apply {
            setColor(Color(android.graphics.Color.WHITE))
            setShadowCastingEnabled(true)

            // Uses the scene light probe's intensity when there is one, else 600.
            val intensity = arFragment.arSceneView?.scene?.lightProbe?.intensity ?: 600f
            setIntensity(intensity)
        }.build()

        val lightNode = Node()
        lightNode.setLight(sunLightGenerator)
        // Parented to the selected product's node, pointing straight down from 100 units above it,
        // so the light moves with the product.
        lightNode.setParent(objects.getSelected()?.node)
        lightNode.setLookDirection(Vector3(0.0f, -1f, 0.0f))
        lightNode.localPosition.run { y += 100f }
        lightNode.isEnabled = true
    }

    // Called on each frame update
    private fun onUpdateFrame(frameTime: FrameTime) {
        // The fragment gets the frame first; then the indicator is toggled only on a tracking
        // change, the hit test runs only while tracking, and the point cloud is skipped while
        // tracking is paused.
        arFragment.onUpdate(frameTime)
        if (updateTracking()) {
            val contentView = findViewById<ViewGroup>(android.R.id.content)
            if (isTracking) {
                showMessage("Has detected a plane")
                contentView.getOverlay().add(pointer)
            } else {
                showMessage("Has NOT detected a plane")
                contentView.getOverlay().remove(pointer)
            }
            contentView.invalidate()
        }
        if (isTracking) {
            if (updateHitTest()) {
                showMessage("Target hitting a plane: $isHitting")
                pointer.setEnabled(isHit = isHitting)
                findViewById<ViewGroup>(android.R.id.content)?.invalidate()
            }
        }
        val frame = arFragment.arSceneView?.arFrame ?: return
        if (frame.camera.trackingState == TrackingState.PAUSED) return

        val pointCloud = frame.acquirePointCloud()
        pointCloudNode.update(pointCloud)
        // The point cloud must be released after every acquire, or ARCore runs out of point-cloud
        // resources.
        pointCloud.release()
    }

    private fun updateTracking(): Boolean {
        val frame = arFragment.arSceneView?.arFrame
        val wasTracking = isTracking
        // All four conditions must hold, so the indicator cannot appear before the PLANE_LOADED
        // fades finish.
        isTracking = frame?.camera?.trackingState == TrackingState.TRACKING
                && sceneViewModel.state.value == SceneState.PLANE_LOADED
                && findViewById<LottieAnimationView>(R.id.handAnimation).visibility == View.GONE
                && findViewById<AppCompatTextView>(R.id.ready).visibility == View.GONE
        // Returns true only on a change, so the overlay is added or removed once per transition
        // and not every frame.
        return isTracking != wasTracking
    }

    private fun updateHitTest(): Boolean {
        val frame = arFragment.arSceneView?.arFrame
        // Casts one ray from the screen centre, where the indicator is drawn; on a 1080 x 2000
        // content view that is (540, 1000).
        val pt = getScreenCenter()
        val hits: List<HitResult>
        val wasHitting = isHitting
        isHitting = false
        if (frame != null) {
            hits = frame.hitTest(pt.x.toFloat(), pt.y.toFloat())
            for (hit in hits) {
                val trackable = hit.trackable
                // Any plane hit inside its polygon is enough, so the loop stops at the first one.
                if (trackable is Plane && trackable.isPoseInPolygon(hit.hitPose)) {
                    isHitting = true
                    break
                }
            }
        }
        // Like updateTracking, reports only a change, so the indicator redraws only when hitting
        // flips.
        return wasHitting != isHitting
    }

    private fun getScreenCenter(): Point {
        val vw = findViewById<View>(android.R.id.content)
        // Integer division: a 1081-pixel-wide view gives x = 540.
        return Point(vw.width / 2, vw.height / 2)
    }

    private fun hideButtons() {
        findViewById<AppCompatImageButton>(R.id.btnLeft).fadeOut()
        findViewById<AppCompatImageButton>(R.id.btnPlace).fadeOut()
        findViewById<AppCompatImageButton>(R.id.btnRight).fadeOut()
        findViewById<ImageView>(R.id.btnLeftImage).fadeOut()
        findViewById<ImageView>(R.id.btnRightImage).fadeOut()

        // Labels go with the buttons, so no caption is left showing over a hidden button.
        hideLabels()
    }

    private fun hideLabels() {
        findViewById<LinearLayout>(R.id.labelCentralContainer).fadeOut()
        findViewById<LinearLayout>(R.id.labelLeftContainer).fadeOut()
        findViewById<LinearLayout>(R.id.labelRightContainer).fadeOut()
    }

    private fun showButtons(state: SceneState) {
        findViewById<AppCompatImageButton>(R.id.btnLeft).fadeIn()
        findViewById<AppCompatImageButton>(R.id.btnPlace).fadeIn()
        findViewById<AppCompatImageButton>(R.id.btnRight).fadeIn()
        findViewById<ImageView>(R.id.btnLeftImage).fadeIn()
        findViewById<ImageView>(R.id.btnRightImage).fadeIn()

        // PLACING_OBJECT hides all again and shows only the confirm (checkbox) button and the
        // trash button; EDITING_OBJECT keeps all buttons and leaves icons and labels as they were.
        if (state == SceneState.PLACING_OBJECT) {
            hideButtons()
            findViewById<AppCompatImageButton>(R.id.btnPlace).setImageResource(R.drawable.checkbox)
            findViewById<ImageView>(R.id.btnRightImage).setImageResource(R.drawable.ic_trash)
            findViewById<AppCompatImageButton>(R.id.btnPlace).fadeIn()
            findViewById<AppCompatImageButton>(R.id.btnRight).fadeIn()
            findViewById<ImageView>(R.id.btnRightImage).fadeIn()
        } else if (state == SceneState.FIXED_OBJECT) {
            findViewById<AppCompatImageButton>(R.id.btnPlace).setImageResource(R.drawable.ic_camera)
            findViewById<ImageView>(R.id.btnRightImage).setImageResource(R.drawable.ic_plus)
            findViewById<AppCompatTextView>(R.id.labelLeft).setText(R.string.menu_list_products)
            findViewById<AppCompatTextView>(R.id.labelRight).setText(R.string.menu_add_product)
            findViewById<AppCompatTextView>(R.id.labelCentral).setText(R.string.menu_share)
            findViewById<LinearLayout>(R.id.labelCentralContainer).fadeIn()
            findViewById<LinearLayout>(R.id.labelLeftContainer).fadeIn()
            findViewById<LinearLayout>(R.id.labelRightContainer).fadeIn()
        }
    }

    /**
     * Returns false and displays an error message if Sceneform can not run, true if Sceneform can run
     * on this device.
     * Sceneform requires Android N on the device as well as OpenGL 3.0 capabilities.
     *
     *
     * Finishes the activity if Sceneform can not run
     */
    private fun checkIsSupportedDeviceOrFinish(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Toast.makeText(this, R.string.min_version_error, Toast.LENGTH_SHORT).show()
            finish()
            return false
        }
        val openGlVersionString =
            (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).deviceConfigurationInfo
                .glEsVersion
        // glEsVersion is a string such as "3.2"; a value parseDouble cannot read throws instead of
        // returning false.
        if (java.lang.Double.parseDouble(openGlVersionString) < MIN_OPENGL_VERSION) {
            Toast.makeText(
                this,
                getString(R.string.error_incompatible_open_gl),
                Toast.LENGTH_LONG
            ).show()
            finish()
            return false
        }
        return true
    }

    // No message to show atm
    private fun showMessage(message: String) {}
}
