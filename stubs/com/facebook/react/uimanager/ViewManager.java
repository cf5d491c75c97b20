// Stand-in for React Native's ViewManager: no native views are drawn here.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View, C> {
}
