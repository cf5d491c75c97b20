// Stand-in for React Native's ResourceDrawableIdHelper: finds an app drawable by its resource name.
package com.facebook.react.views.imagehelper;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResourceDrawableIdHelper {
    private static ResourceDrawableIdHelper instance;

    public static synchronized ResourceDrawableIdHelper getInstance() {
        if (instance == null) {
            instance = new ResourceDrawableIdHelper();
        }
        return instance;
    }

    /**
     * Looks the name up on every call, where React Native caches each name's id.
     */
    public int getResourceDrawableId(Context context, String name) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        String resourceName = name.toLowerCase().replace("-", "_");
        return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
    }

    public Drawable getResourceDrawable(Context context, String name) {
        int id = getResourceDrawableId(context, name);
        return id > 0 ? context.getDrawable(id) : null;
    }
}
