// Stand-in for Sceneform's Renderable (Sceneform, a renderer, is not served): something a node shows, with a unique id.
package com.google.ar.sceneform.rendering;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class Renderable {
  public static final int RENDER_PRIORITY_FIRST = 0;
  private static final AtomicInteger NEXT_ID = new AtomicInteger();
  private final int id = NEXT_ID.incrementAndGet();

  public int getId() { return id; }
}
