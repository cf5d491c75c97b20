// Stand-in for ARCore's Config (ARCore is a camera device service, not runnable here): the session's modes.
package com.google.ar.core;

public class Config {
  /**
   * ARCore's enum also has DISABLED, which is missing here.
   */
  public enum LightEstimationMode { AMBIENT_INTENSITY, ENVIRONMENTAL_HDR }
  public enum UpdateMode { BLOCKING, LATEST_CAMERA_IMAGE }
  public enum CloudAnchorMode { DISABLED, ENABLED }

  private LightEstimationMode lightEstimationMode = LightEstimationMode.AMBIENT_INTENSITY;
  private UpdateMode updateMode = UpdateMode.BLOCKING;
  private CloudAnchorMode cloudAnchorMode = CloudAnchorMode.DISABLED;

  public Config(Session session) {}

  public LightEstimationMode getLightEstimationMode() { return lightEstimationMode; }
  public void setLightEstimationMode(LightEstimationMode mode) { lightEstimationMode = mode; }
  public UpdateMode getUpdateMode() { return updateMode; }
  public void setUpdateMode(UpdateMode mode) { updateMode = mode; }
  public CloudAnchorMode getCloudAnchorMode() { return cloudAnchorMode; }
  public void setCloudAnchorMode(CloudAnchorMode mode) { cloudAnchorMode = mode; }
}
