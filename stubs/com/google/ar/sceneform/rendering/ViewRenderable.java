// Stand-in for Sceneform's ViewRenderable (Sceneform, a renderer, is not served): an inflated Android view, not drawn.
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import java.util.concurrent.CompletableFuture;

public class ViewRenderable extends Renderable {
  private final View view;

  private ViewRenderable(View view) { this.view = view; }

  public static Builder builder() { return new Builder(); }

  public static final class Builder {
    private Context context;
    private int layout;

    public Builder setView(Context context, int layoutResId) {
      this.context = context;
      layout = layoutResId;
      return this;
    }

    /** Completes later on the main looper, as the real loader does. */
    public CompletableFuture<ViewRenderable> build() {
      CompletableFuture<ViewRenderable> future = new CompletableFuture<>();
      new Handler(Looper.getMainLooper()).post(() -> {
        try {
          future.complete(new ViewRenderable(LayoutInflater.from(context).inflate(layout, null)));
        } catch (RuntimeException e) {
          future.completeExceptionally(e);
        }
      });
      return future;
    }
  }
}
