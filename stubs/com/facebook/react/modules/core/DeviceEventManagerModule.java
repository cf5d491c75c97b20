// Stand-in for React Native's DeviceEventManagerModule: events to JS are recorded by ReactApplicationContext.
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
