// Stand-in for ARCore's Anchor (ARCore is a camera device service, not runnable here): a fixed pose.
package com.google.ar.core;

public class Anchor {
  private final Pose pose;

  Anchor(Pose pose) { this.pose = pose; }

  public Pose getPose() { return pose; }
}
