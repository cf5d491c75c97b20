/*
 * React Native bridge module that opens PanoramaActivity from JavaScript and reports product taps
 * back to it. setup loads the close and add icons from URIs: file-scheme URIs are decoded from
 * disk, and any other value is treated as a drawable resource. show converts the JS params into a
 * PanoramaModel and launches the activity with the model and both icons as PNG bytes, so setup
 * must run first. The module registers itself with PanoramaManager when constructed, so taps
 * picked in the renderer reach didTapProduct, which emits a JS event and brings MainActivity
 * forward.
 */
package com.eltalio.Panorama;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.StrictMode;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.views.imagehelper.ResourceDrawableIdHelper;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;
import com.eltalio.ArrayUtil;
import com.eltalio.MainActivity;
import com.eltalio.MapperUtils;
import com.reactnativenavigation.NavigationApplication;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class PanoramaModule extends ReactContextBaseJavaModule implements PanoramaManager.Listener {
  private static final String FILE_SCHEME = "file";

  private Bitmap addIcon;
  private Bitmap closeIcon;

  public PanoramaModule(@Nonnull ReactApplicationContext reactContext) {
    super(reactContext);
    // Registration replaces any earlier listener, so only the most recently constructed module
    // receives taps.
    PanoramaManager.getInstance().addListener(this);
  }

  @Nonnull
  @Override
  public String getName() {
    return "PanoramaModule";
  }

  @ReactMethod
  public void setup(ReadableMap props) {
    // Any failure, such as a missing key, an unreadable file or a drawable that is not a
    // BitmapDrawable, is only printed. The icon fields keep whatever they held before the failing
    // assignment, so closeIcon can be updated while addIcon is not.
    try {
      JSONObject obj = MapperUtils.toJSONObject(props);

      this.closeIcon = getBitmap(obj.getJSONObject("close").getString("uri"));
      this.addIcon = getBitmap(obj.getJSONObject("addProduct").getString("uri"));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @ReactMethod
  public void show(ReadableMap params) {
    PanoramaModel panorama = mapData(params);
    // mapData returns null when a required field is missing or has the wrong type, and the icons
    // stay null until setup has loaded them. In either case no activity is opened.
    if (panorama == null || closeIcon == null || addIcon == null) return;

    Intent intent = new Intent(getReactApplicationContext(), PanoramaActivity.class);

    intent.putExtra("panorama", panorama);
    // Bitmaps travel as PNG bytes, and PanoramaActivity.getIcon decodes them back.
    intent.putExtra("closeIcon", toBytes(closeIcon));
    intent.putExtra("addIcon", toBytes(addIcon));

    Activity activity = getCurrentActivity();
    if (activity != null) activity.startActivity(intent);
  }

  @ReactMethod
  public void backPressed() {
    // No extras are attached. With REORDER_TO_FRONT an existing PanoramaActivity is brought
    // forward; a newly created one finishes in onCreate because it has no panorama extra.
    Intent intent = new Intent(getReactApplicationContext(), PanoramaActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

    Activity activity = getCurrentActivity();
    if (activity != null) activity.startActivity(intent);
  }

  @ReactMethod
  public void dismiss() {
  }

  /**
   * Returns null on any JSONException, for example a missing key, a non-numeric width or a product
   * without positions, so a single bad product discards the whole panorama. Example: products
   * [{sku:"a", name:"n", image:"i", positions:{pitch:10, yaw:20}}] becomes one PanoramaProduct
   * with pitch 10.0 and yaw 20.0.
   */
  private PanoramaModel mapData(ReadableMap params) {
    PanoramaModel panorama = null;
    try {
      JSONObject object = MapperUtils.toJSONObject(params);

      String path = object.getString("path");
      double width = object.getDouble("width");
      double height = object.getDouble("height");

      Object[] items = ArrayUtil.toArray(object.getJSONArray("products"));
      ArrayList<PanoramaProduct> products = new ArrayList<>();
      for (Object item : items) {
        // Each element is turned into JSON text with Gson so that it can be read again as a
        // JSONObject.
        String product = new Gson().toJson(item);
        JSONObject productObject = new JSONObject(product);

        JSONObject positions = productObject.getJSONObject("positions");

        PanoramaProduct data = new PanoramaProduct(
                productObject.getString("sku"),
                productObject.getString("name"),
                productObject.getString("image"),
                positions.getDouble("pitch"),
                positions.getDouble("yaw")
        );
        products.add(data);
      }

      panorama = new PanoramaModel(path, width, height, products);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return panorama;
  }

  @Override
  public void didTapProduct(String sku, String path) {
    WritableMap params = Arguments.createMap();
    params.putString("sku", sku);
    params.putString("path", path);
    getReactApplicationContext()
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit("didTapProduct", params);

    // After the event is emitted, MainActivity is brought forward; the renderer finishes the
    // panorama activity on its own.
    Intent intent = new Intent(getReactApplicationContext(), MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

    Activity activity = getCurrentActivity();
    if (activity != null) activity.startActivity(intent);
  }

  private Bitmap getBitmap(final String uri) throws IOException {
    // Only the "file" scheme is decoded from disk, and every other string goes to the resource
    // helper. A drawable that is not a BitmapDrawable makes the cast throw, and setup catches
    // that.
    Drawable drawable = isLocalFile(Uri.parse(uri)) ? loadFile(uri) : loadResource(uri);
    return ((BitmapDrawable) drawable).getBitmap();
  }

  private boolean isLocalFile(Uri url) {
    return FILE_SCHEME.equals(url.getScheme());
  }

  private Drawable loadFile(String uri) {
    Bitmap image = BitmapFactory.decodeFile(Uri.parse(uri).getPath());
    return new BitmapDrawable(NavigationApplication.instance.getResources(), image);
  }

  private static Drawable loadResource(String uri) {
    return ResourceDrawableIdHelper.getInstance().getResourceDrawable(NavigationApplication.instance, uri);
  }

  @SuppressWarnings("unused")
  private Drawable readJsDevImage(Context context, String imageUrl) throws IOException {
    adjustThreadPolicyDebug();
    Bitmap image = BitmapFactory.decodeStream(openStream(context, imageUrl));
    return new BitmapDrawable(context.getResources(), image);
  }

  private static InputStream openStream(Context context, String imageUrl) throws IOException {
    return imageUrl.contains("http") ? remoteUrl(imageUrl) : localFile(context, imageUrl);
  }

  private static InputStream remoteUrl(String imageUrl) throws IOException {
    return FirebasePerfUrlConnection.openStream(new URL(imageUrl));
  }

  private static InputStream localFile(Context context, String imageUrl) throws FileNotFoundException {
    return context.getContentResolver().openInputStream(Uri.parse(imageUrl));
  }

  private byte[] toBytes(Bitmap bitmap) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    // PNG is lossless, so the quality argument has no effect and the icons keep their
    // transparency.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    return stream.toByteArray();
  }

  private StrictMode.ThreadPolicy adjustThreadPolicyDebug() {
    return null;
  }
}
