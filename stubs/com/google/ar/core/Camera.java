// Stand-in for ARCore's Camera: the device camera at the world origin, tilted down at the floor, with a fixed field of view.
package com.google.ar.core;

import android.opengl.Matrix;

public class Camera {
  static final float PITCH_DEGREES = 45f, FOV_Y_DEGREES = 60f;
  private final TrackingState state;
  private final float aspect;

  Camera(TrackingState state, float aspect) {
    this.state = state;
    this.aspect = aspect;
  }

  public TrackingState getTrackingState() { return state; }

  public void getViewMatrix(float[] dest, int offset) {
    Matrix.setRotateM(dest, offset, PITCH_DEGREES, 1f, 0f, 0f);
  }

  public void getProjectionMatrix(float[] dest, int offset, float near, float far) {
    Matrix.perspectiveM(dest, offset, FOV_Y_DEGREES, aspect, near, far);
  }
}
