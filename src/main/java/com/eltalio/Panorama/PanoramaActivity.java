/*
 * Shows a panorama passed in the launching Intent inside a Google VR view with stereo turned off,
 * using icons that arrive as encoded image bytes in the same Intent. onCreate reads the model and
 * icons, builds the renderer, and wires up the close button and touch handling. The lifecycle
 * callbacks forward pause, resume and shutdown to the view. Each touch-down is handed to the
 * renderer, which runs object picking.
 */
package com.eltalio.Panorama;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.google.vr.sdk.base.GvrView;
import com.eltalio.R;

public class PanoramaActivity extends FragmentActivity implements View.OnTouchListener {

  private GvrView gvrView;
  private PanoramaRenderer renderer;

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // Started without a panorama (backPressed after the viewer was closed): nothing to show.
    if (!getIntent().hasExtra("panorama")) {
      finish();
      return;
    }

    setContentView(R.layout.panorama_view);
    gvrView = findViewById(R.id.gvrView);
    Button closeButton = findViewById(R.id.closeButton);

    PanoramaModel panorama = getIntent().getParcelableExtra("panorama");
    Bitmap closeIcon = getIcon("closeIcon");
    Bitmap addIcon = getIcon("addIcon");

    this.renderer = new PanoramaRenderer(this, panorama, addIcon);

    closeButton.setBackground(new BitmapDrawable(getResources(),closeIcon));
    closeButton.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
    gvrView.setRenderer(renderer);
    gvrView.setStereoModeEnabled(false);
    gvrView.setOnTouchListener(this);
  }

  @Override
  protected void onPause() {
    // gvrView stays null when onCreate returned early without a panorama, so each lifecycle method
    // checks it first.
    if(gvrView != null){
      gvrView.onPause();
    }
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    if(gvrView != null){
      gvrView.shutdown();
    }
    this.gvrView = null;
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    if(gvrView != null){
      gvrView.onResume();
    }
    super.onResume();
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    // Only ACTION_DOWN starts a pick, and nothing is returned here; a hit is reported through the
    // renderer's onObjectPicked callback.
    if (event.getAction() == MotionEvent.ACTION_DOWN) renderer.getObjectAt(event.getX(), event.getY());
    return super.onTouchEvent(event);
  }

  private Bitmap getIcon(String key) {
    // Both icon keys are put by PanoramaModule.show together with the panorama extra, which
    // onCreate checks before reaching this call.
    byte [] icon = getIntent().getByteArrayExtra(key);
    return BitmapFactory.decodeByteArray(icon, 0, icon.length);
  }
}
