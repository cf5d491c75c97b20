// Stand-in for ARCore's PointCloud: the feature points (x, y, z, confidence) seen in one frame.
package com.google.ar.core;

import java.nio.FloatBuffer;

public class PointCloud {
  private final float[] points;
  private final long timestamp;
  private boolean released;

  PointCloud(float[] points, long timestamp) {
    this.points = points;
    this.timestamp = timestamp;
  }

  public FloatBuffer getPoints() {
    if (released) throw new IllegalStateException("PointCloud released");
    return FloatBuffer.wrap(points).asReadOnlyBuffer();
  }

  public long getTimestamp() { return timestamp; }
  public void release() { released = true; }
}
