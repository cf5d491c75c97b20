// Stand-in for Sceneform's Color (Sceneform, a renderer, is not served): an RGBA colour in 0..1.
package com.google.ar.sceneform.rendering;

public class Color {
  public final float r, g, b, a;

  public Color(int argb) {
    r = android.graphics.Color.red(argb) / 255f;
    g = android.graphics.Color.green(argb) / 255f;
    b = android.graphics.Color.blue(argb) / 255f;
    a = android.graphics.Color.alpha(argb) / 255f;
  }
}
