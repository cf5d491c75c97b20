// Stand-in for Sceneform's PlaneRenderer (Sceneform, a renderer, is not served): its switches only, nothing drawn.
package com.google.ar.sceneform.rendering;

public class PlaneRenderer {
  private boolean visible = true, shadowReceiver;

  public boolean isVisible() { return visible; }
  public void setVisible(boolean visible) { this.visible = visible; }
  public void setShadowReceiver(boolean shadowReceiver) { this.shadowReceiver = shadowReceiver; }
}
