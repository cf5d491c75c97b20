/*
 * Robolectric tests driving the AR product viewer through KobeModule. isCompatible, show and add
 * are checked for which activity they open, whether they open anything, and what they resolve or
 * reject. Inside SceneActivity, the plane search, placement, two-finger twists, buttons, product
 * list and favourites are exercised with simulated touches and clicks. Every test starts with the
 * choreographer paused, camera permission and feature granted, GLES 3.0 reported, and the module
 * set up while a MainActivity runs. Promise results collect in answers and emitted React events
 * are read from the context. Helpers write a minimal GLB model per product, build the scene from
 * the intent show() started, and advance the main looper in 16 ms frames.
 */
package io.kobe.moblyar

import android.Manifest
import android.app.ActivityManager
import android.content.Intent
import android.content.pm.ConfigurationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.util.AndroidRuntimeException
import android.view.MotionEvent
import android.view.MotionEvent.PointerCoords
import android.view.MotionEvent.PointerProperties
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.eltalio.KobeModule
import com.eltalio.MainActivity
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.google.ar.sceneform.AnchorNode
import com.google.ar.sceneform.ArSceneView
import com.squareup.picasso.PicassoProvider
import com.reactnativenavigation.NavigationApplication
import io.kobe.moblyar.model.EltalioProductInfo
import io.kobe.moblyar.sceneform.ArFragment
import io.kobe.moblyar.sceneform.TransformableNode
import io.kobe.moblyar.ui.activity.OnBoardingActivity
import io.kobe.moblyar.ui.activity.SceneActivity
import io.kobe.moblyar.ui.dialog.ProductsListDialog
import io.kobe.moblyar.utils.PointCloudNode
import io.kobe.moblyar.utils.SceneState.*
import io.kobe.moblyar.utils.defaultPrefs
import io.kobe.moblyar.viewModel.SceneViewModel
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import kotlin.math.sin

/** The AR library's jobs, each started from KobeModule as the app registers it. */
@RunWith(RobolectricTestRunner::class)
class ArSceneTest {
    private val app = RuntimeEnvironment.getApplication()
    private val react = NavigationApplication.instance.reactContext
    /**
     * Taken from the React context so the tests use the same module instance the app registered.
     */
    private val kobe = react.getNativeModule(KobeModule::class.java)
    /**
     * Resolve values and reject codes land here in call order, so a test can assert the whole
     * sequence at once.
     */
    private val answers = mutableListOf<Any?>()
    private val promise = object : Promise {
        override fun resolve(value: Any?) { answers += value }
        // Only the code is kept; the message is dropped.
        override fun reject(code: String, message: String) { answers += code }
    }

    @Before
    fun setUp() {
        // With frames paused, the scene advances only when idle() steps the looper.
        ShadowChoreographer.setPaused(true)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x30000 reports OpenGL
        // ES 3.0; the old-device test lowers it to 2.0.
        glEs(0x30000)
        kobe.setup()
        Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    private fun glEs(version: Int) = shadowOf(app.getSystemService(ActivityManager::class.java))
        .setDeviceConfigurationInfo(ConfigurationInfo().apply { reqGlEsVersion = version })

    // Frame by frame: with the choreographer paused, one long idleFor stalls behind the views' traversals.
    private fun idle(ms: Long) = repeat((ms / 16).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
    /**
     * Only event names are kept, in emit order.
     */
    private fun events() = react.emittedEvents.map { it.first }
    /** The next activity started, past the scene's storage permission requests. */
    private fun started(): Intent? = generateSequence { shadowOf(app).nextStartedActivity }
        .firstOrNull { it.action != PackageManager.ACTION_REQUEST_PERMISSIONS }
    private fun startedName() = started()?.component?.className

    /**
     * The model is written to the cache as <sku>.glb and referenced by a file URI. Every field the
     * module reads is filled, with sizes and price as doubles.
     */
    private fun product(sku: String, model: ByteArray = glb()): WritableMap {
        val file = File(app.cacheDir, "$sku.glb").apply { writeBytes(model) }
        return Arguments.createMap().apply {
            putString("name", "Chair $sku"); putString("imageURL", "file:///none.png"); putString("path", "p")
            putString("sku", sku); putString("companyId", "2"); putString("category", "seats")
            putString("url", Uri.fromFile(file).toString())
            putDouble("cmX", 50.0); putDouble("cmY", 90.0); putDouble("cmZ", 50.0); putDouble("price", 99.5)
        }
    }

    /** A binary glTF 2.0: 12-byte header, then one JSON chunk. */
    private fun glb(): ByteArray {
        // The JSON is 27 bytes; the trailing space pads it to 28, since GLB chunk lengths must be
        // multiples of four.
        val json = """{"asset":{"version":"2.0"}} """.toByteArray()
        // The first three ints are the GLB header: the glTF magic, version 2 and the total length,
        // 20 + 28 = 48. Then comes the chunk header (length and the JSON chunk type) followed by
        // the JSON.
        return ByteBuffer.allocate(20 + json.size).order(ByteOrder.LITTLE_ENDIAN).putInt(0x46546C67).putInt(2)
            .putInt(20 + json.size).putInt(json.size).putInt(0x4E4F534A).put(json).array()
    }

    private fun scene(sku: String = "A1", model: ByteArray = glb()): ActivityController<SceneActivity> {
        // Setting the skip flag first makes show() open SceneActivity directly instead of
        // onboarding.
        app.defaultPrefs().edit().putBoolean(PREF_SKIP_ONBOARD, true).commit()
        kobe.show(product(sku, model), promise)
        // The returned controller is not yet created, so a caller can choose setup() or only
        // create(); !! fails if show() started nothing.
        return Robolectric.buildActivity(SceneActivity::class.java, started()!!)
    }

    /** Waits out the plane search and taps the plane (at the centre, or lower): the product is being placed. */
    private fun placed(activity: SceneActivity = scene().setup().get(), lower: Float = 0f) = activity.apply {
        // 5000 ms is 312 frames of 16 ms, enough for the plane search to end before the tap.
        idle(5000)
        // lower shifts the tap by a fraction of the view's height; e.g. on a 1000-pixel-high view,
        // 0.3 moves it from y 500 to 800, so a second product lands apart from the first.
        val at = centre().also { it[1] += lower * view().height }
        touch(MotionEvent.ACTION_DOWN, at)
        touch(MotionEvent.ACTION_UP, at)
        idle(400)
    }

    private fun SceneActivity.view(): ArSceneView =
        (supportFragmentManager.findFragmentById(R.id.uxFragment) as ArFragment).arSceneView!!
    private fun SceneActivity.centre() = floatArrayOf(view().width / 2f, view().height / 2f)
    /**
     * The activity-scoped provider returns the same SceneViewModel the activity uses, so this is
     * the live state.
     */
    private fun SceneActivity.state() = ViewModelProvider(this).get(SceneViewModel::class.java).state.value
    private fun SceneActivity.anchors() = view().scene.children.filterIsInstance<AnchorNode>()
    /**
     * The most recent anchor's single TransformableNode is the last product placed; single()
     * throws if it holds none or several.
     */
    private fun SceneActivity.node() = anchors().last().children.filterIsInstance<TransformableNode>().single()
    private fun SceneActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * After the click, 500 ms of frames let the click's posted work run before the test checks.
     */
    private fun SceneActivity.click(id: Int) = findViewById<View>(id).performClick().also { idle(500) }

    /** One touch event; each pointer is given as x, y. */
    private fun SceneActivity.touch(action: Int, vararg xy: FloatArray) {
        val t = SystemClock.uptimeMillis()
        // Pointers get ids 0, 1 and so on in argument order, all sharing one down time.
        val props = Array(xy.size) { i -> PointerProperties().apply { id = i } }
        val coords = Array(xy.size) { i -> PointerCoords().apply { x = xy[i][0]; y = xy[i][1] } }
        // The event goes to the ArSceneView itself, followed by 50 ms of frames so gesture
        // handling runs.
        view().dispatchTouchEvent(MotionEvent.obtain(t, t, action, xy.size, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
        idle(50)
    }

    @Test
    fun isCompatibleFollowsTheDevice() {
        // The first call sees the camera feature and resolves true; with both camera features
        // removed the second resolves false.
        kobe.isCompatible(promise)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, false)
        kobe.isCompatible(promise)
        assertEquals(listOf(true, false), answers)
    }

    @Test
    fun showOpensOnboardingFirstThenTheScene_andNothingForAProductMissingAField() {
        // A map with only a name is rejected with onShowError and starts nothing. Each later show
        // resolves onProductShown, opening onboarding until the skip flag is stored.
        kobe.show(Arguments.createMap().apply { putString("name", "No sku") }, promise)
        assertNull(started())
        kobe.show(product("A1"), promise)
        assertEquals(OnBoardingActivity::class.java.name, startedName())
        kobe.show(product("A1"), promise)
        assertEquals(OnBoardingActivity::class.java.name, startedName())
        app.defaultPrefs().edit().putBoolean(PREF_SKIP_ONBOARD, true).commit()
        kobe.show(product("A1"), promise)
        assertEquals(SceneActivity::class.java.name, startedName())
        assertEquals(listOf("onShowError", "onProductShown", "onProductShown", "onProductShown"), answers)
    }

    @Test
    fun showAndAddRejectWhatTheyCannotOpen() {
        // This add is rejected too, making three rejections with the two calls on noStart below.
        kobe.add(Arguments.createMap().apply { putString("name", "No sku") }, promise)
        // An application context that cannot start activities, and no current activity to fall back on.
        val noStart = KobeModule(object : ReactApplicationContext(app) {
            override fun startActivity(intent: Intent) = throw AndroidRuntimeException("FLAG_ACTIVITY_NEW_TASK")
        })
        noStart.show(product("A1"), promise)
        noStart.add(product("A1"), promise)
        assertEquals(listOf("onShowError", "onShowError", "onShowError"), answers)
        assertFalse(events().contains("onProductAdded"))
    }

    @Test
    fun onboardingContinuesWithPermission_asksWithout_andSkipStoresTheFlags() {
        kobe.show(product("A1"), promise)
        val intent = started()!!
        // With camera permission granted, the access button stores the skip flag, starts the scene
        // and finishes onboarding.
        val granted = Robolectric.buildActivity(OnBoardingActivity::class.java, intent).setup().get()
        granted.findViewById<View>(R.id.btnAccess).performClick()
        assertEquals(SceneActivity::class.java.name, startedName())
        assertTrue(granted.isFinishing && app.defaultPrefs().getBoolean(PREF_SKIP_ONBOARD, false))

        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val denied = Robolectric.buildActivity(OnBoardingActivity::class.java, intent).setup().get()
        // Skipping the tutorial stores both skip flags and asks for the camera.
        denied.findViewById<View>(R.id.btnSkipTutorial).performClick()
        assertTrue(app.defaultPrefs().getBoolean(PREF_SKIP_DEFAULT_ONBOARD, false))
        assertTrue(app.defaultPrefs().getBoolean(PREF_SKIP_EDITING_ONBOARD, false))
        val request = shadowOf(denied).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), request.requestedPermissions)
        // The denial is delivered by hand because Robolectric records the permission request but
        // does not answer it.
        denied.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED))
        idle(100)
        // A denied camera leaves onboarding open with a snackbar and starts nothing; only the
        // close button finishes it.
        assertEquals(app.getString(R.string.permission_needed_error),
            denied.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        assertNull(started())
        assertFalse(denied.isFinishing)
        denied.findViewById<View>(R.id.btnClose).performClick()
        assertTrue(denied.isFinishing)
    }

    @Test
    fun sceneGoesFromPlaneSearchToAConfirmedProduct() {
        val activity = scene().setup().get()
        // After 100 ms the scene is still searching: the hand animation and discovery text show,
        // and the point cloud node has children.
        idle(100)
        assertEquals(LOADING_PLANE, activity.state())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.handAnimation).visibility)
        assertEquals(app.getString(R.string.plane_discovery_text), activity.text(R.id.instructionText))
        assertTrue(activity.view().scene.children.filterIsInstance<PointCloudNode>().single().children.isNotEmpty())

        // After the tap the product is being placed: the point cloud is removed and the node,
        // named by sku, is selected with its model loaded.
        placed(activity)
        assertEquals(PLACING_OBJECT, activity.state())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.handAnimation).visibility)
        assertTrue(activity.view().scene.children.none { it is PointCloudNode })
        assertEquals("A1", activity.node().name)
        assertTrue(activity.node().isSelected && activity.node().renderable != null)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btnLeft).visibility)

        // The place button fixes the product: the node is deselected and the left button appears.
        activity.click(R.id.btnPlace)
        assertEquals(FIXED_OBJECT, activity.state())
        assertFalse(activity.node().isSelected)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btnLeft).visibility)
        assertEquals(app.getString(R.string.menu_share), activity.text(R.id.labelCentral))
    }

    @Test
    fun twistTurnsOnlyTheSelectedNode() {
        val activity = placed()
        val (x, y) = activity.centre()
        // The second pointer starts 100 pixels right of the first and moves around it to each
        // listed angle; screen y grows downward, so positive angles turn clockwise.
        fun twist(degrees: List<Double>) = activity.apply {
            touch(MotionEvent.ACTION_DOWN, floatArrayOf(x, y))
            touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                floatArrayOf(x, y), floatArrayOf(x + 100, y))
            for (d in degrees) {
                val r = Math.toRadians(d)
                touch(MotionEvent.ACTION_MOVE, floatArrayOf(x, y),
                    floatArrayOf(x + 100 * Math.cos(r).toFloat(), y + 100 * sin(r).toFloat()))
            }
            touch(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                floatArrayOf(x, y), floatArrayOf(x, y))
            touch(MotionEvent.ACTION_UP, floatArrayOf(x, y))
        }
        twist(listOf(10.0, 30.0))
        // Clockwise on screen by 30 degrees turns the node 30 degrees clockwise seen from above.
        assertEquals(sin(Math.toRadians(-15.0)).toFloat(), activity.node().localRotation.y, 1e-3f)
        // Once fixed the node is unselected, and a further 50-degree twist leaves its rotation
        // unchanged.
        activity.click(R.id.btnPlace)
        val turned = activity.node().localRotation.y
        twist(listOf(10.0, 60.0))
        assertEquals(turned, activity.node().localRotation.y, 1e-6f)
    }

    @Test
    fun addResolvesEmitsAndPlacesASecondProduct() {
        val controller = scene().setup()
        placed(controller.get()).click(R.id.btnPlace)
        // Adding during a fixed scene resolves onProductAdded, emits the same event and starts a
        // scene intent.
        kobe.add(product("B2"), promise)
        assertTrue(events().contains("onProductAdded") && answers.last() == "onProductAdded")
        // The intent goes to the running activity through newIntent, which resets the state to the
        // plane search.
        controller.newIntent(started()!!)
        assertEquals(LOADING_PLANE, controller.get().state())
        // Placing lower keeps the second anchor apart; the anchors then hold A1 and B2 in order.
        placed(controller.get(), lower = 0.3f)
        assertEquals(listOf("A1", "B2"), controller.get().anchors().map { it.children.single { c -> c is TransformableNode }.name })
    }

    @Test
    fun productsListSendsToCart_andRemovingTheLastClosesTheScene() {
        // Picasso takes its context from this provider, so it must exist before the list binds its
        // images.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val activity = placed().apply { click(R.id.btnPlace); click(R.id.btnLeft) }
        val dialog = activity.supportFragmentManager.findFragmentByTag("products-list") as ProductsListDialog
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.listProducts)
        // The paused choreographer never lays out the dialog's list, so it is measured and laid
        // out by hand to create its rows.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        val row = list.getChildAt(0)
        assertEquals("Chair A1", row.findViewById<TextView>(R.id.textMyList).text.toString())
        row.findViewById<View>(R.id.btnAddItemToCart).performClick()
        val cart = react.emittedEvents.last()
        assertEquals("onCartTap", cart.first)
        // The cart event carries a products array with one item: sku A1, quantity 1.
        val item = (cart.second as ReadableMap).getArray("products").let { assertEquals(1, it.size()); it.getMap(0) }
        assertEquals("A1" to 1, item.getString("sku") to item.getInt("qty"))
        // Removing the only product clears every anchor, emits onDismiss and finishes the scene.
        row.findViewById<View>(R.id.btnRemoveItemFromCart).performClick()
        assertTrue(activity.anchors().isEmpty())
        assertEquals("onDismiss", events().last())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theSameProductAddedAgainAtAnotherPriceIsOneRow() {
        val controller = scene().setup()
        placed(controller.get()).click(R.id.btnPlace)
        // Only the price differs from the first A1, 120.0 against 99.5; the list must still show a
        // single row.
        kobe.add(product("A1").apply { putDouble("price", 120.0) }, promise)
        controller.newIntent(started()!!)
        placed(controller.get(), lower = 0.3f).apply { click(R.id.btnPlace); click(R.id.btnLeft) }
        val dialog = controller.get().supportFragmentManager.findFragmentByTag("products-list") as ProductsListDialog
        assertEquals(1, dialog.requireView().findViewById<RecyclerView>(R.id.listProducts).adapter!!.itemCount)
    }

    @Test
    fun fixedSceneButtonsShareAddAndClose_andBackDismisses() {
        val activity = placed().apply { click(R.id.btnPlace) }
        activity.click(R.id.btnPlace)
        val share = started()!!
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val send = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/*", send.type)
        assertNotNull(send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        // In the fixed state the right button emits onDisplayTap and brings MainActivity forward.
        activity.click(R.id.btnRight)
        assertEquals("onDisplayTap", events().last())
        assertEquals(MainActivity::class.java.name, startedName())

        activity.click(R.id.btnClose)
        assertEquals("onDismiss", events().last())
        assertTrue(activity.isFinishing)

        val other = scene("B2").setup().get()
        // A second scene's back press also emits onDismiss, giving two in all.
        other.onBackPressed()
        assertEquals(listOf("onDismiss", "onDismiss"), events().filter { it == "onDismiss" })
        // backPressed() starts SceneActivity with REORDER_TO_FRONT, so an existing scene comes
        // forward.
        kobe.backPressed()
        val back = started()!!
        assertEquals(SceneActivity::class.java.name, back.component!!.className)
        assertTrue(back.flags and Intent.FLAG_ACTIVITY_REORDER_TO_FRONT != 0)
    }

    @Test
    fun favoriteTogglesTheBookmarkAndTellsJs() {
        val activity = scene().setup().get()
        // 500 ms of frames pass before the button's selected state is read.
        idle(500)
        val button = activity.findViewById<View>(R.id.btnFavorite)
        assertFalse(button.isSelected)
        activity.click(R.id.btnFavorite)
        assertTrue(button.isSelected)
        // The favourites set in preferences holds the sku after the first click.
        assertEquals(setOf("A1"), app.defaultPrefs().getStringSet(PREF_FAV_PRODUCTS, null))
        activity.click(R.id.btnFavorite)
        assertFalse(button.isSelected)
        // Each click, adding or removing, emits onFavoriteTap with the sku.
        val favorites = react.emittedEvents.filter { it.first == "onFavoriteTap" }
        assertEquals(listOf("A1", "A1"), favorites.map { (it.second as ReadableMap).getString("sku") })
    }

    @Test
    fun deleteWhilePlacingRemovesTheProductAndSearchesAgain() {
        val activity = placed()
        // While placing, the right button deletes: anchors remain but hold no node, and the scene
        // searches again.
        activity.click(R.id.btnRight)
        assertTrue(activity.anchors().all { it.children.isEmpty() })
        assertEquals(LOADING_PLANE, activity.state())
    }

    @Test
    fun unreadableModelOrOldOpenGlShowsAToastAndCloses() {
        // A file that is not a GLB fails to load, so the scene shows error_loading_model and
        // finishes.
        val broken = scene("BAD", "not a model".toByteArray()).setup().get()
        idle(500)
        assertEquals(app.getString(R.string.error_loading_model), ShadowToast.getTextOfLatestToast())
        assertTrue(broken.isFinishing)
        // Reporting OpenGL ES 2.0 makes the next scene show the incompatible-GL toast and finish.
        glEs(0x20000)
        // A finishing onCreate is not resumed on a device, so only create runs.
        val old = scene().create().get()
        assertEquals(app.getString(R.string.error_incompatible_open_gl), ShadowToast.getTextOfLatestToast())
        assertTrue(old.isFinishing)
    }

    @Test
    fun aLoadedModelIsNotReusedForAnotherProductsUnreadableOne() {
        // A valid A1 scene is opened and closed first, so a model has already loaded once before
        // the unreadable one is tried.
        scene().setup().get().click(R.id.btnClose)
        val broken = scene("BAD", "not a model".toByteArray()).setup().get()
        idle(500)
        assertEquals(app.getString(R.string.error_loading_model), ShadowToast.getTextOfLatestToast())
        assertTrue(broken.isFinishing)
    }

    @Test
    fun viewModelCyclesStatesAndTogglesBookmarks() {
        val model = SceneViewModel(app)
        // Seven nextState calls give LOADING_PLANE, PLANE_LOADED, PLACING_OBJECT, FIXED_OBJECT,
        // then alternate EDITING_OBJECT and FIXED_OBJECT.
        val seen = (1..7).map { model.nextState(); model.state.value }
        assertEquals(listOf(LOADING_PLANE, PLANE_LOADED, PLACING_OBJECT, FIXED_OBJECT, EDITING_OBJECT, FIXED_OBJECT,
            EDITING_OBJECT), seen)
        model.resetState()
        assertEquals(LOADING_PLANE, model.state.value)
        val chair = EltalioProductInfo("Chair", 2, "S1", "seats", "u", 1.0, 1.0, 1.0, price = null, image = null)
        // bookmarkProduct toggles and returns the new state: the first call gives true, the second
        // false, and isProductBookmarked matches each time.
        assertEquals(listOf(true, true, false, false), listOf(model.bookmarkProduct(chair),
            model.isProductBookmarked(chair), model.bookmarkProduct(chair), model.isProductBookmarked(chair)))
        // A null product is never bookmarked and returns false.
        assertFalse(model.bookmarkProduct(null))
    }
}
