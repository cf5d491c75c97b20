// Stand-in for Sceneform's ModelRenderable (Sceneform, a renderer, is not served): loads a binary glTF (GLB) file,
// checking its header and JSON chunk; nothing is drawn.
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import com.google.ar.sceneform.assets.RenderableSource;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;
import org.json.JSONObject;

public class ModelRenderable extends Renderable {
  private static final int GLTF_MAGIC = 0x46546C67, JSON_CHUNK = 0x4E4F534A;
  /** Registry ids already loaded, per application. */
  private static final Map<Context, Set<Object>> REGISTRY = new WeakHashMap<>();

  private ModelRenderable() {}

  public static Builder builder() { return new Builder(); }

  public static final class Builder {
    private Context context;
    private RenderableSource source;
    private Object registryId;

    public Builder setSource(Context context, RenderableSource source) {
      this.context = context;
      this.source = source;
      return this;
    }

    /** A model already loaded under this id is reused instead of being read again. */
    public Builder setRegistryId(Object registryId) { this.registryId = registryId; return this; }

    /** Completes later on the main looper, as the real loader does; exceptionally when the GLB can't be read. */
    public CompletableFuture<ModelRenderable> build() {
      CompletableFuture<ModelRenderable> future = new CompletableFuture<>();
      Set<Object> loaded;
      synchronized (REGISTRY) {
        loaded = REGISTRY.computeIfAbsent(context.getApplicationContext(), c -> new HashSet<>());
      }
      new Handler(Looper.getMainLooper()).post(() -> {
        try {
          if (registryId == null || !loaded.contains(registryId)) {
            readGlb(context, source.getUri());
            if (registryId != null) loaded.add(registryId);
          }
          future.complete(new ModelRenderable());
        } catch (Exception e) {
          future.completeExceptionally(e);
        }
      });
      return future;
    }
  }

  private static void readGlb(Context context, Uri uri) throws Exception {
    if (uri == null) throw new IOException("No model source");
    byte[] data;
    try (InputStream in = uri.getScheme() == null || "file".equals(uri.getScheme())
        ? new FileInputStream(uri.getPath()) : context.getContentResolver().openInputStream(uri)) {
      data = in.readAllBytes();
    }
    ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    if (data.length < 20 || b.getInt(0) != GLTF_MAGIC || b.getInt(4) != 2 || b.getInt(8) != data.length
        || b.getInt(16) != JSON_CHUNK || b.getInt(12) <= 0 || 20L + b.getInt(12) > data.length) {
      throw new IOException("Not a binary glTF 2.0 model: " + uri);
    }
    new JSONObject(new String(data, 20, b.getInt(12), StandardCharsets.UTF_8)).getJSONObject("asset");
  }
}
