/*
 * Tests the panorama bridge module end to end. setUp loads the close and add icons through setup()
 * before each test, because show() opens nothing without them. show() turns a JS params map (image
 * path, size, product hotspots) into a PanoramaActivity intent that carries the icons as bytes.
 * Built from that intent, the viewer's renderer holds one sphere plus one pickable sprite per
 * product. A picked sprite reaches JS as a "didTapProduct" event and brings MainActivity back to
 * the front; backPressed() reorders the viewer forward. The helpers build WritableMaps and write
 * temporary PNG files.
 */
package com.eltalio.Panorama;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Pair;
import android.view.MotionEvent;

import com.eltalio.MainActivity;
import com.eltalio.R;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.reactnativenavigation.NavigationApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.rajawali3d.Object3D;
import org.rajawali3d.primitives.PointSprite;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PanoramaModuleTest {
  /**
   * Each test gets its own folder for the generated PNGs, removed when the test ends.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private ReactApplicationContext ctx;
  private PanoramaModule module;
  private MainActivity main;

  @Before
  public void setUp() throws Exception {
    ctx = NavigationApplication.instance.getReactContext();
    module = ctx.getNativeModule(PanoramaModule.class);
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The close icon is a file URI to an 8 by 8 PNG, while the add icon is given by a bare name;
    // the first test checks both decode from the intent.
    module.setup(map("close", map("uri", "file://" + png(8, 8)), "addProduct", map("uri", "panorama_add_product")));
  }

  @Test
  public void showOpensTheViewerWithOneHotspotPerProduct() throws Exception {
    Intent intent = show(true);
    assertEquals(PanoramaActivity.class.getName(), intent.getComponent().getClassName());
    // The close icon keeps its source size of 8 pixels, while the named add icon decodes 32 pixels
    // wide.
    assertEquals(8, icon(intent, "closeIcon").getWidth());
    assertEquals(32, icon(intent, "addIcon").getWidth());

    PanoramaActivity viewer = Robolectric.buildActivity(PanoramaActivity.class, intent).setup().get();
    List<String> skus = new ArrayList<>();
    int spheres = 0;
    // Pickable PointSprites are the hotspots, named by sku; every other child counts as a sphere,
    // and exactly one is expected.
    for (Object3D child : renderer(viewer).getCurrentScene().getChildrenCopy()) {
      if (child instanceof PointSprite && child.isPickingEnabled()) skus.add(child.getName());
      else spheres++;
    }
    assertEquals(List.of("A1", "B2"), skus);
    assertEquals(1, spheres);
  }

  @Test
  public void productMissingAFieldOrIconsNotLoadedOpensNothing() throws Exception {
    // The second product lacks a name, so nothing starts; then a fresh module whose setup() was
    // never called has no icons and opens nothing even for complete products.
    show(false);
    assertNull(shadowOf(main).getNextStartedActivity());
    module = new PanoramaModule(ctx);
    show(true);
    assertNull(shadowOf(main).getNextStartedActivity());
  }

  @Test
  public void closeButtonFinishesTheViewer() throws Exception {
    PanoramaActivity viewer = Robolectric.buildActivity(PanoramaActivity.class, show(true)).setup().get();
    viewer.findViewById(R.id.closeButton).performClick();
    assertTrue(viewer.isFinishing());
  }

  @Test
  public void touchPicksThroughTheRendererAndAPickReachesJs() throws Exception {
    PanoramaActivity viewer = Robolectric.buildActivity(PanoramaActivity.class, show(true)).setup().get();
    PanoramaRenderer renderer = renderer(viewer);
    // A touch over no hotspot: the colour picker reads back its clear colour and reports nothing.
    viewer.findViewById(R.id.gvrView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    assertTrue(ctx.getEmittedEvents().isEmpty());
    assertFalse(viewer.isFinishing());

    // Child 0 is the sphere and 1 is A1, so index 2 is the B2 hotspot.
    Object3D sprite = renderer.getCurrentScene().getChildrenCopy().get(2);
    // Calling onObjectPicked directly skips the colour read-back and tests only what a pick does.
    renderer.onObjectPicked(sprite);

    // A single pick emits exactly one event, carrying the sku and an empty path string, and
    // finishes the viewer.
    assertEquals(1, ctx.getEmittedEvents().size());
    Pair<String, Object> event = ctx.getEmittedEvents().get(0);
    assertEquals("didTapProduct", event.first);
    assertEquals("B2", ((ReadableMap) event.second).getString("sku"));
    assertEquals("", ((ReadableMap) event.second).getString("path"));
    assertTrue(viewer.isFinishing());
    // MainActivity is started again with REORDER_TO_FRONT so its existing instance comes forward
    // instead of a new one.
    Intent back = shadowOf(main).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
    assertNotEquals(0, back.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
  }

  @Test
  public void backPressedBringsTheViewerForward() {
    // backPressed() needs no open viewer; it always starts a reordering PanoramaActivity intent.
    module.backPressed();
    Intent intent = shadowOf(main).getNextStartedActivity();
    assertEquals(PanoramaActivity.class.getName(), intent.getComponent().getClassName());
    assertNotEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    // With no viewer left to reorder (a tap closed it), the new one has no panorama and closes.
    assertTrue(Robolectric.buildActivity(PanoramaActivity.class, intent).setup().get().isFinishing());
  }

  /**
   * Two products: A1 at pitch 0, yaw 90, and B2 at pitch 10, yaw -45, over a 64 by 32 panorama.
   * With complete false, B2 has no "name". Returns the started intent, or null when show() opened
   * nothing.
   */
  private Intent show(boolean complete) throws Exception {
    WritableArray products = Arguments.createArray();
    products.pushMap(product("A1", "Sofa", 0, 90));
    WritableMap second = product("B2", "Lamp", 10, -45);
    if (!complete) second = map("sku", "B2", "image", "file://lamp.png", "positions", map("pitch", 10.0, "yaw", -45.0));
    products.pushMap(second);
    // Numbers go in as doubles (64.0, not 64) because map() writes only Strings, Doubles and maps.
    WritableMap params = map("path", png(64, 32).getPath(), "width", 64.0, "height", 32.0);
    params.putArray("products", products);
    module.show(params);
    return shadowOf(main).getNextStartedActivity();
  }

  private static WritableMap product(String sku, String name, double pitch, double yaw) {
    return map("sku", sku, "name", name, "image", "file://" + sku + ".png", "positions", map("pitch", pitch, "yaw", yaw));
  }

  /**
   * Each value is written by its runtime type: String, then Double, else cast to ReadableMap. An
   * Integer would fail that cast with a ClassCastException.
   */
  private static WritableMap map(Object... kv) {
    WritableMap m = Arguments.createMap();
    for (int i = 0; i < kv.length; i += 2) {
      String k = (String) kv[i];
      if (kv[i + 1] instanceof String) m.putString(k, (String) kv[i + 1]);
      else if (kv[i + 1] instanceof Double) m.putDouble(k, (Double) kv[i + 1]);
      else m.putMap(k, (ReadableMap) kv[i + 1]);
    }
    return m;
  }

  /**
   * Decodes the named byte-array extra; a missing extra throws on bytes.length.
   */
  private static Bitmap icon(Intent intent, String key) {
    byte[] bytes = intent.getByteArrayExtra(key);
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
  }

  /** An equirectangular-shaped PNG: a hue sweep around the horizon. */
  private File png(int w, int h) throws Exception {
    // The hue is 360 * x / w, so for an 8-pixel-wide image columns 0 to 7 get hues 0, 45, 90 up to
    // 315, each column one colour top to bottom.
    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    for (int x = 0; x < w; x++)
      for (int y = 0; y < h; y++) bitmap.setPixel(x, y, Color.HSVToColor(new float[] {360f * x / w, 1, 1}));
    // newFile() picks a fresh unique name in the test's folder, so repeated calls never overwrite
    // each other.
    File file = tmp.newFile();
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file;
  }

  /** The viewer's renderer, once the GvrView stand-in has laid out and drawn a frame. */
  private static PanoramaRenderer renderer(PanoramaActivity viewer) throws Exception {
    // Idling 50 ms lets the viewer lay out and draw before the private renderer field is read by
    // reflection.
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    Field field = PanoramaActivity.class.getDeclaredField("renderer");
    field.setAccessible(true);
    return (PanoramaRenderer) field.get(viewer);
  }
}
