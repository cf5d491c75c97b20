// Stand-in for ARCore's Session (a camera device service, not runnable here): tracks once resumed and finds
// one horizontal floor plane after a few frames.
package com.google.ar.core;

import android.content.Context;
import android.os.SystemClock;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import java.util.Collections;
import java.util.Set;

public class Session {
  public enum Feature {}

  static final float FLOOR_Y = -1.4f;
  private static final int FRAMES_TO_FIND_PLANE = 20;
  private final Plane floor = new Plane(new Pose(new float[] {0, FLOOR_Y, FLOOR_Y}, new float[] {0, 0, 0, 1}), 1.5f);
  private boolean running;
  private int trackedFrames, width, height;

  public Session(Context context) throws UnavailableDeviceNotCompatibleException {
    this(context, Collections.emptySet());
  }

  public Session(Context context, Set<Feature> features) throws UnavailableDeviceNotCompatibleException {
    if (!ArCoreApk.hasCamera(context)) throw new UnavailableDeviceNotCompatibleException();
  }

  /**
   * Ignores the config, so its modes change nothing here, where ARCore applies them to the
   * session.
   */
  public void configure(Config config) { }

  public void resume() { running = true; }

  public void pause() {
    running = false;
    if (floor.state == TrackingState.TRACKING) floor.state = TrackingState.PAUSED;
  }

  public void setDisplayGeometry(int rotation, int width, int height) {
    this.width = width;
    this.height = height;
  }

  /**
   * Works while paused and gives a PAUSED camera, where ARCore throws SessionPausedException.
   */
  public Frame update() {
    if (running && ++trackedFrames >= FRAMES_TO_FIND_PLANE) floor.state = TrackingState.TRACKING;
    TrackingState state = running ? TrackingState.TRACKING : TrackingState.PAUSED;
    return new Frame(new Camera(state, height == 0 ? 1f : width / (float) height),
        floor.state == TrackingState.TRACKING ? floor : null, width, height, SystemClock.elapsedRealtimeNanos());
  }
}
