// Stand-in for Sceneform's RenderableSource (Sceneform, a renderer, is not served): where a model comes from; scale and
// recentring only matter to drawing, which does not happen here.
package com.google.ar.sceneform.assets;

import android.content.Context;
import android.net.Uri;

public class RenderableSource {
  public enum SourceType { GLB }
  public enum RecenterMode { ROOT }

  private final Uri uri;

  private RenderableSource(Uri uri) { this.uri = uri; }

  public Uri getUri() { return uri; }

  public static Builder builder() { return new Builder(); }

  public static final class Builder {
    private Uri uri;

    public Builder setSource(Context context, Uri uri, SourceType type) { this.uri = uri; return this; }
    public Builder setScale(float scale) { return this; }
    public Builder setRecenterMode(RecenterMode mode) { return this; }
    public RenderableSource build() { return new RenderableSource(uri); }
  }
}
