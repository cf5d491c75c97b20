// Stand-in for Sceneform's Light (Sceneform, a renderer, is not served): a light's settings, nothing lit.
package com.google.ar.sceneform.rendering;

public class Light {
  public enum Type { DIRECTIONAL }

  private final Type type;
  private final Color color;
  private final boolean shadowCasting;
  private final float intensity;

  private Light(Builder b) {
    type = b.type;
    color = b.color;
    shadowCasting = b.shadowCasting;
    intensity = b.intensity;
  }

  public static Builder builder(Type type) { return new Builder(type); }

  public static final class Builder {
    private final Type type;
    private Color color = new Color(android.graphics.Color.WHITE);
    private boolean shadowCasting;
    private float intensity;

    private Builder(Type type) { this.type = type; }

    public Builder setColor(Color color) { this.color = color; return this; }
    public Builder setShadowCastingEnabled(boolean enabled) { shadowCasting = enabled; return this; }
    public Builder setIntensity(float intensity) { this.intensity = intensity; return this; }
    public Light build() { return new Light(this); }
  }
}
