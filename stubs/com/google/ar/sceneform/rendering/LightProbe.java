// Stand-in for Sceneform's LightProbe (Sceneform, a renderer, is not served): the scene's environment light strength.
package com.google.ar.sceneform.rendering;

public class LightProbe {
  private final float intensity = 1f;

  public float getIntensity() { return intensity; }
}
