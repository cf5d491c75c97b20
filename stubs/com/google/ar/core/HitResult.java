// Stand-in for ARCore's HitResult: where a screen ray met a trackable.
package com.google.ar.core;

public class HitResult {
  private final Trackable trackable;
  private final Pose pose;

  HitResult(Trackable trackable, Pose pose) {
    this.trackable = trackable;
    this.pose = pose;
  }

  public Trackable getTrackable() { return trackable; }
  public Pose getHitPose() { return pose; }
  public Anchor createAnchor() { return new Anchor(pose); }
}
