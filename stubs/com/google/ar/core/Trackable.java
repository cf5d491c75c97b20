// Stand-in for ARCore's Trackable (ARCore is a camera device service, not runnable here).
package com.google.ar.core;

public interface Trackable {
  TrackingState getTrackingState();
}
