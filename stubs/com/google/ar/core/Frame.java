// Stand-in for ARCore's Frame: one camera frame of the session, its tracking state, the plane found, hit tests and points.
package com.google.ar.core;

import android.view.MotionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

public class Frame {
  private final Camera camera;
  private final Plane plane;
  private final int width, height;
  private final long timestamp;

  Frame(Camera camera, Plane plane, int width, int height, long timestamp) {
    this.camera = camera;
    this.plane = plane;
    this.width = width;
    this.height = height;
    this.timestamp = timestamp;
  }

  public Camera getCamera() { return camera; }

  public <T extends Trackable> Collection<T> getUpdatedTrackables(Class<T> type) {
    List<T> list = new ArrayList<>();
    if (type.isInstance(plane)) list.add(type.cast(plane));
    return list;
  }

  public List<HitResult> hitTest(MotionEvent event) { return hitTest(event.getX(), event.getY()); }

  /** Casts the ray through the view point (pixels) from the camera and meets the floor plane's height. */
  public List<HitResult> hitTest(float x, float y) {
    List<HitResult> hits = new ArrayList<>();
    if (plane == null || width == 0 || height == 0) return hits;
    double f = height / 2.0 / Math.tan(Math.toRadians(Camera.FOV_Y_DEGREES / 2));
    double cx = (x - width / 2.0) / f, cy = -(y - height / 2.0) / f, a = Math.toRadians(-Camera.PITCH_DEGREES);
    double dy = cy * Math.cos(a) + Math.sin(a), dz = cy * Math.sin(a) - Math.cos(a);
    if (dy >= 0) return hits;
    double t = plane.center.ty() / dy;
    hits.add(new HitResult(plane, new Pose(
        new float[] {(float) (t * cx), plane.center.ty(), (float) (t * dz)}, new float[] {0, 0, 0, 1})));
    return hits;
  }

  /** A few feature points on the floor ahead of the camera while it tracks. */
  public PointCloud acquirePointCloud() {
    boolean tracking = camera.getTrackingState() == TrackingState.TRACKING;
    float[] points = new float[tracking ? 4 * 12 : 0];
    Random random = new Random(timestamp);
    for (int i = 0; i < points.length; i += 4) {
      points[i] = random.nextFloat() * 2 - 1;
      points[i + 1] = Session.FLOOR_Y;
      points[i + 2] = Session.FLOOR_Y - random.nextFloat() * 2 + 1;
      points[i + 3] = 0.5f + random.nextFloat() / 2;
    }
    return new PointCloud(points, timestamp);
  }
}
