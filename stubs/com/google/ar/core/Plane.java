// Stand-in for ARCore's Plane: a horizontal floor square (centre pose, half extent) found by the session.
package com.google.ar.core;

public class Plane implements Trackable {
  final Pose center;
  final float halfExtent;
  TrackingState state = TrackingState.PAUSED;

  Plane(Pose center, float halfExtent) {
    this.center = center;
    this.halfExtent = halfExtent;
  }

  @Override public TrackingState getTrackingState() { return state; }

  public boolean isPoseInPolygon(Pose pose) {
    return Math.abs(pose.tx() - center.tx()) <= halfExtent && Math.abs(pose.tz() - center.tz()) <= halfExtent
        && Math.abs(pose.ty() - center.ty()) < 1e-3f;
  }
}
