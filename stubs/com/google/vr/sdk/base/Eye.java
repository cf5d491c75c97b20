// Stand-in for Google VR's Eye (not served): one monoscopic eye looking ahead.
package com.google.vr.sdk.base;

import android.opengl.Matrix;

public class Eye {
  private final float[] eyeView = new float[16];
  private final FieldOfView fov;

  Eye(int width, int height) {
    Matrix.setIdentityM(eyeView, 0);
    float half = 37.5f, aspect = height == 0 ? 1 : (float) width / height;
    fov = new FieldOfView(half * aspect, half * aspect, half, half);
  }

  public float[] getEyeView() { return eyeView; }
  public FieldOfView getFov() { return fov; }
}
