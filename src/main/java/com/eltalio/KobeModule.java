/*
 * Bridges a native AR product viewer to React Native JavaScript. JavaScript calls setup once to
 * install a delegate on the static EltalioARManager.delegate field, and that delegate turns viewer
 * callbacks into device events: onDisplayTap, onCartTap, onDismiss, onFavoriteTap and onShowError.
 * The show and add methods turn a product map from JavaScript into an EltalioProductInfo through
 * mapData, ask the manager for an Intent and launch it. The Intent is started from the application
 * context first, then from the current activity if that throws. Events raised before setup has run
 * do not go through this module's delegate.
 */
package com.eltalio;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import io.kobe.moblyar.api.EltalioARDelegate;
import io.kobe.moblyar.api.EltalioARManager;
import io.kobe.moblyar.model.EltalioProductInfo;
import io.kobe.moblyar.ui.activity.SceneActivity;

import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class KobeModule extends ReactContextBaseJavaModule {
    public KobeModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        // React Native registers the module under this string, so JavaScript reaches it by this
        // exact name.
        return "KobeModule";
    }

    @ReactMethod
    public void isCompatible(Promise promise) {
        // The promise resolves with the manager's boolean answer for the application context and
        // is never rejected here.
        promise.resolve(EltalioARManager.INSTANCE.isCompatible(getReactApplicationContext()));
    }

    @ReactMethod
    public void setup() {
        // The delegate is a static field, so each call to setup replaces the previous delegate
        // rather than adding another one.
        EltalioARManager.delegate = new EltalioARDelegate() {

            @Override
            public void displayProducts() {
                // JavaScript gets onDisplayTap before the activity switch is tried, so the event
                // is sent even if the launch below fails.
                getReactApplicationContext()
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("onDisplayTap", null);

                Intent intent =  new Intent(getReactApplicationContext(), MainActivity.class);
                // REORDER_TO_FRONT brings an existing MainActivity instance to the front of its
                // task instead of stacking a new copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                ReactApplicationContext context = getReactApplicationContext();
                if (context != null) {
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        try {
                            // The launch is retried from the current activity only if starting
                            // from the application context threw.
                            Activity currentActivity = getCurrentActivity();
                            if (currentActivity != null) {
                                currentActivity.startActivity(intent);
                            }
                        } catch (Exception e2) {
                            // onShowError is emitted only when the fallback start throws; if there
                            // is no current activity, nothing is started and no event is sent.
                            getReactApplicationContext()
                                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                    .emit("onShowError", null);
                        }
                    }
                }
            }

            @Override
            public void openShoppingCart(List<EltalioProductInfo> products) {
                // The payload has the shape {products: [{sku, qty}, ...]}, in list order. For
                // example, two products give a two-element array, and an empty list gives
                // products: [].
                WritableMap map = Arguments.createMap();
                WritableArray productsArray = new WritableNativeArray();
                for (EltalioProductInfo product : products) {
                    WritableMap productMap = new WritableNativeMap();
                    productMap.putString("sku", product.getSku());
                    productMap.putInt("qty", product.getQuantity());
                    productsArray.pushMap(productMap);
                }

                map.putArray("products", productsArray);

                getReactApplicationContext()
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("onCartTap", map);
            }

            @Override
            public void dismiss() {
                getReactApplicationContext()
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("onDismiss", null);
            }

            @Override
            public void favorite(EltalioProductInfo product, boolean isProductFavorite) {
                // Only the SKU is sent, so JavaScript cannot tell from this event whether the
                // product was favorited or unfavorited.
                WritableMap productMap = Arguments.createMap();
                productMap.putString("sku", product.getSku());

                getReactApplicationContext()
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("onFavoriteTap", productMap);
            }
        };
    }

    @ReactMethod
    public void show(ReadableMap data, Promise promise) {
        // mapData returns null when any required key is missing or cannot be read as the expected
        // type, and the promise is then rejected at once.
        EltalioProductInfo product = mapData(data);
        if (product == null) {
            promise.reject("onShowError", "onShowError");
            return;
        }

        // The manager builds the Intent that opens the scene for this single product.
        Intent intent = EltalioARManager.INSTANCE.loadScene(getReactApplicationContext(), product);
        ReactApplicationContext reactApplicationContext = getReactApplicationContext();
        if (reactApplicationContext != null) {
            // This uses the same two-step launch as displayProducts. The promise resolves from
            // whichever start succeeds, and it rejects with onShowError when the fallback throws or
            // has no current activity.
            try {
                reactApplicationContext.startActivity(intent);
                // The promise resolves with the string onProductShown and not with a boolean or
                // object.
                promise.resolve("onProductShown");
            } catch (Exception e) {
                try {
                    Activity currentActivity = getCurrentActivity();
                    if (currentActivity != null) {
                        currentActivity.startActivity(intent);
                        promise.resolve("onProductShown");
                    } else {
                        promise.reject("onShowError", "onShowError");
                    }
                } catch (Exception e2) {
                    promise.reject("onShowError", "onShowError");
                }
            }
        }
    }

    @ReactMethod
    public void add(ReadableMap data, Promise promise) {
        EltalioProductInfo product = mapData(data);
        if (product == null) {
            promise.reject("onShowError", "onShowError");
            return;
        }

        Intent intent = EltalioARManager.INSTANCE.addProduct(getReactApplicationContext(), product);
        // Unlike show, add reorders an already running target activity to the front, so the
        // product joins the open scene instead of opening a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ReactApplicationContext reactApplicationContext = getReactApplicationContext();
        if (reactApplicationContext != null) {
            try {
                reactApplicationContext.startActivity(intent);
                // On the direct path, onProductAdded is emitted as an event and also used to
                // resolve the promise, so JavaScript can listen through either one.
                getReactApplicationContext()
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("onProductAdded", null);

                promise.resolve("onProductAdded");
            } catch (Exception e) {
                try {
                    Activity currentActivity = getCurrentActivity();
                    if (currentActivity != null) {
                        currentActivity.startActivity(intent);
                        promise.resolve("onProductAdded");
                        getReactApplicationContext()
                                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("onProductAdded", null);

                        promise.resolve("onProductAdded");
                    } else {
                        promise.reject("onShowError", "onShowError");
                    }
                } catch (Exception e2) {
                    promise.reject("onShowError", "onShowError");
                }
            }
        }
    }

    @ReactMethod
    public void backPressed() {
        // Going back targets SceneActivity, reordering an existing instance to the front.
        Intent intent = new Intent(getReactApplicationContext(), SceneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ReactApplicationContext reactApplicationContext = getReactApplicationContext();
        if (reactApplicationContext != null) {
            try {
                reactApplicationContext.startActivity(intent);
            } catch (Exception e) {
                try {
                    // Failures here are swallowed and no event reaches JavaScript, so a failed
                    // back navigation is silent.
                    Activity currentActivity = getCurrentActivity();
                    if (currentActivity != null) {
                        currentActivity.startActivity(intent);
                    }
                } catch (Exception e2) {
                }
            }
        }
    }

    /**
     * Reads the JavaScript product map through a JSONObject. The keys name, imageURL, path, sku,
     * companyId, category, url, cmX, cmY, cmZ and price must all be present, or the JSONException
     * path returns null.
     */
    private EltalioProductInfo mapData(ReadableMap data) {
        try {
            // After conversion every JavaScript number is a double, so the getDouble reads below
            // work whether JavaScript sent 12 or 12.5.
            JSONObject obj = MapperUtils.toJSONObject(data);
            String name = obj.getString("name");
            String imageUrl = obj.getString("imageURL");
            // The path value is later parsed with Uri.parse and passed as the product's Uri.
            String uri = obj.getString("path");
            String sku = obj.getString("sku");
            String companyId = obj.getString("companyId");
            String category = obj.getString("category");
            String productURL = obj.getString("url");
            double cmX = obj.getDouble("cmX");
            double cmY = obj.getDouble("cmY");
            double cmZ = obj.getDouble("cmZ");
            Double price = obj.getDouble("price");

            // The JavaScript keys url and imageURL become productURL and imageUrl. The remaining
            // constructor arguments are fixed literals and do not come from the input map.
            return new EltalioProductInfo(name, 2, sku, category, productURL, cmX, cmY, cmZ, 1, price, 0, imageUrl, Uri.parse(uri));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, which lets callers treat null as bad input.
        return null;
    }
}
