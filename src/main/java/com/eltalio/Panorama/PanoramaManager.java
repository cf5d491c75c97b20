/*
 * Process-wide singleton that passes product taps from the renderer to a single listener.
 * addListener replaces the previous listener rather than adding one, so only the latest listener
 * receives taps, and taps made before any registration are dropped.
 */
package com.eltalio.Panorama;

public class PanoramaManager {

  private static PanoramaManager instance;
  private Listener listener;

  private PanoramaManager() { }

  public static PanoramaManager getInstance() {
    if (instance == null) instance = new PanoramaManager();
    return instance;
  }
  public void addListener(Listener listener) {
    this.listener = listener;
  }
  public void didTapProduct(String sku, String path) {
    if (listener != null ) this.listener.didTapProduct(sku, path);
  }
  public interface Listener {
    public void didTapProduct(String sku, String path);
  }
}
