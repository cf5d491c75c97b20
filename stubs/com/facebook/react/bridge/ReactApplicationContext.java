// Stand-in for React Native's ReactApplicationContext (its real runtime is native and cannot load on the JVM):
// keeps the modules the app's packages created, the current host activity, and records every event emitted to JS.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Pair;

import com.facebook.react.ReactPackage;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactApplicationContext extends ContextWrapper {
    private final Map<Class<?>, NativeModule> modules = new LinkedHashMap<>();
    private final List<Pair<String, Object>> emittedEvents = new ArrayList<>();
    private final RCTDeviceEventEmitter emitter = (name, data) -> emittedEvents.add(Pair.create(name, data));
    private Activity currentActivity;

    public ReactApplicationContext(Context base) {
        super(base);
    }

    public void addPackage(ReactPackage reactPackage) {
        for (NativeModule module : reactPackage.createNativeModules(this)) {
            modules.put(module.getClass(), module);
        }
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
        return moduleClass.cast(modules.get(moduleClass));
    }

    public Collection<NativeModule> getNativeModules() {
        return modules.values();
    }

    public <T> T getJSModule(Class<T> jsModule) {
        if (jsModule != RCTDeviceEventEmitter.class) {
            throw new IllegalArgumentException("No JS module " + jsModule.getName());
        }
        return jsModule.cast(emitter);
    }

    /** Every event emitted to JavaScript, in order: name and payload. */
    public List<Pair<String, Object>> getEmittedEvents() {
        return emittedEvents;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }

    public void onHostDestroy(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
