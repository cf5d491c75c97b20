// Stand-in for ARCore's ArCoreApk: ARCore counts as installed on any device that reports a camera.
package com.google.ar.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;

public class ArCoreApk {
  private static final ArCoreApk INSTANCE = new ArCoreApk();

  public enum Availability {
    SUPPORTED_INSTALLED, UNSUPPORTED_DEVICE_NOT_CAPABLE;

    public boolean isSupported() { return this == SUPPORTED_INSTALLED; }
  }

  public enum InstallStatus { INSTALLED, INSTALL_REQUESTED }

  public static ArCoreApk getInstance() { return INSTANCE; }

  /**
   * Judged by camera features alone, never ARCore's other availability states.
   */
  public Availability checkAvailability(Context context) {
    return hasCamera(context) ? Availability.SUPPORTED_INSTALLED : Availability.UNSUPPORTED_DEVICE_NOT_CAPABLE;
  }

  /**
   * Ignores its flag and never returns INSTALL_REQUESTED, unlike ARCore.
   */
  public InstallStatus requestInstall(Activity activity, boolean userRequestedInstall)
      throws UnavailableDeviceNotCompatibleException {
    if (!hasCamera(activity)) throw new UnavailableDeviceNotCompatibleException();
    return InstallStatus.INSTALLED;
  }

  static boolean hasCamera(Context context) {
    PackageManager pm = context.getPackageManager();
    return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
  }
}
