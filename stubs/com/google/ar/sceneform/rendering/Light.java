// Stand-in for Sceneform's Light (Sceneform, a renderer, is not served): a light's builder, nothing lit.
package com.google.ar.sceneform.rendering;

public class Light {
  public enum Type { DIRECTIONAL }

  private Light() {}

  public static Builder builder(Type type) { return new Builder(); }

  public static final class Builder {
    public Builder setColor(Color color) { return this; }
    public Builder setShadowCastingEnabled(boolean enabled) { return this; }
    public Builder setIntensity(float intensity) { return this; }
    public Light build() { return new Light(); }
  }
}
