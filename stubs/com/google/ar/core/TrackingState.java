// Stand-in for ARCore's TrackingState (ARCore is a camera device service, not runnable here).
package com.google.ar.core;

public enum TrackingState { TRACKING, PAUSED, STOPPED }
