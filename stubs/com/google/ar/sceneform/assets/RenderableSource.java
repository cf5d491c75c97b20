// Stand-in for Sceneform's RenderableSource (Sceneform, a renderer, is not served): where a model comes from and how to fit it.
package com.google.ar.sceneform.assets;

import android.content.Context;
import android.net.Uri;

public class RenderableSource {
  public enum SourceType { GLB }
  public enum RecenterMode { ROOT }

  private final Uri uri;
  private final float scale;
  private final RecenterMode recenterMode;

  private RenderableSource(Builder b) {
    uri = b.uri;
    scale = b.scale;
    recenterMode = b.recenterMode;
  }

  public Uri getUri() { return uri; }

  public static Builder builder() { return new Builder(); }

  public static final class Builder {
    private Uri uri;
    private float scale = 1f;
    private RecenterMode recenterMode;

    public Builder setSource(Context context, Uri uri, SourceType type) { this.uri = uri; return this; }
    public Builder setScale(float scale) { this.scale = scale; return this; }
    public Builder setRecenterMode(RecenterMode mode) { recenterMode = mode; return this; }
    public RenderableSource build() { return new RenderableSource(this); }
  }
}
