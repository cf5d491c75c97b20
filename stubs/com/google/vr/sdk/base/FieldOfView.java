// Stand-in for Google VR's FieldOfView (not served): the eye's frustum half-angles in degrees.
package com.google.vr.sdk.base;

public class FieldOfView {
  private final float left, right, bottom, top;

  FieldOfView(float left, float right, float bottom, float top) {
    this.left = left; this.right = right; this.bottom = bottom; this.top = top;
  }

  public float getLeft() { return left; }
  public float getRight() { return right; }
  public float getBottom() { return bottom; }
  public float getTop() { return top; }
}
