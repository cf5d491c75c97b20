/*
 * Rajawali renderer driven by a GvrView. It draws the panorama image on the inside of a sphere,
 * places an icon sprite for each product, and reports taps on those sprites. GvrView callbacks are
 * forwarded to Rajawali's surface lifecycle, and onDrawEye sets the camera's perspective and
 * orientation from the eye before rendering. Each sprite is registered with an ObjectColorPicker
 * under its sku. getObjectAt starts a pick, and onObjectPicked hands the sku to PanoramaManager
 * and then closes the activity.
 */
package com.eltalio.Panorama;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.google.vr.sdk.base.Eye;
import com.google.vr.sdk.base.FieldOfView;
import com.google.vr.sdk.base.GvrView;
import com.google.vr.sdk.base.HeadTransform;
import com.google.vr.sdk.base.Viewport;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;

import org.rajawali3d.Object3D;
import org.rajawali3d.cameras.Camera;
import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.methods.DiffuseMethod;
import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.materials.textures.Texture;
import org.rajawali3d.math.Matrix4;
import org.rajawali3d.math.Quaternion;
import org.rajawali3d.math.vector.Vector3;
import org.rajawali3d.primitives.PointSprite;
import org.rajawali3d.primitives.Sphere;
import org.rajawali3d.renderer.Renderer;
import org.rajawali3d.util.ObjectColorPicker;
import org.rajawali3d.util.OnObjectPickedListener;

public class PanoramaRenderer extends Renderer implements GvrView.StereoRenderer, OnObjectPickedListener {
  private Matrix4 eyeMatrix = new Matrix4();
  private Quaternion eyeOrientation = new Quaternion();
  private PanoramaModel panorama;
  private Activity activity;
  private Bitmap addIcon;
  private ObjectColorPicker picker;

  public PanoramaRenderer(Activity activity, PanoramaModel panorama, Bitmap addIcon) {
    super(activity);
    this.panorama = panorama;
    this.activity = activity;
    this.addIcon = addIcon;

    this.picker = new ObjectColorPicker(this);
    this.picker.setOnObjectPickedListener(this);
  }

  public void getObjectAt(float x, float y) {
    this.picker.getObjectAt(x, y);
  }

  @Override
  protected void initScene() {
    // Radius 100 with 128 by 64 segments; the camera sits at the origin, inside the sphere.
    Sphere sphere = new Sphere(100, 128, 64);
    // The negative X scale mirrors the sphere, so the image does not appear reversed when viewed
    // from the centre.
    sphere.setScaleX(-1);
    sphere.setDepthMaskEnabled(true);
    sphere.setPosition(0, 0, 0);

    Material material = new Material();
    material.enableLighting(true);
    material.setDiffuseMethod(new DiffuseMethod.Lambert());
    // A colour influence of 0 removes the material colour, so only the texture shows.
    material.setColorInfluence(0);

    // The path is decoded directly from the filesystem, and decodeFile returns null if the file
    // cannot be read.
    Bitmap bitmap = BitmapFactory.decodeFile(new File(panorama.path).getAbsolutePath());

    Texture texture = new Texture("Panorama", bitmap);
    try {
      material.addTexture(texture);
    } catch (ATexture.TextureException error) {
      throw new RuntimeException(error);
    }
    sphere.setMaterial(material);

    getCurrentScene().addChild(sphere);

    // onDrawEye later resets the perspective from each eye's field of view.
    getCurrentCamera().setFieldOfView(75);

    Texture iconTexture = new Texture("Icon", addIcon);
    Material iconMaterial = new Material();
    iconMaterial.enableLighting(true);
    iconMaterial.setDiffuseMethod(new DiffuseMethod.Lambert());
    iconMaterial.setColorInfluence(0);

    for (PanoramaProduct product : panorama.products) {
      PointSprite sprite = new PointSprite(5f, 5f);
      sprite.setBlendingEnabled(true);
      sprite.setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
      try {
        iconMaterial.addTexture(iconTexture);
      } catch (ATexture.TextureException error ) {
        throw new RuntimeException(error);
      }

      sprite.setPosition(Vector3.ZERO);
      // Each sprite starts at the origin, is turned by its yaw and pitch, and is then moved 80
      // units forward, inside the radius-100 sphere, so it is drawn in front of the image.
      // Example: yaw 90 and pitch 0 give rotation (0, 0, 0), so the sprite moves 80 units along
      // the default forward axis.
      sprite.setRotation(0, 90 - product.yaw, -product.pitch);
      sprite.moveForward(80);
      sprite.setUpAxis(0,0,0);
      sprite.setMaterial(iconMaterial);
      sprite.setUpAxis(getCurrentCamera().getPosition());

      getCurrentScene().addChild(sprite);

      // The name stores the sku, which onObjectPicked reads back from the picked object.
      sprite.setName(product.sku);
      picker.registerObject(sprite);
    }
  }

  @Override
  public void onNewFrame(HeadTransform headTransform) {
  }

  @Override
  public void onDrawEye(Eye eye) {
    Camera camera = getCurrentCamera();
    FieldOfView fov = eye.getFov();
    camera.updatePerspective(fov.getLeft(), fov.getRight(), fov.getBottom(), fov.getTop());

    this.eyeMatrix.setAll(eye.getEyeView());
    // The eye view maps world coordinates to eye coordinates, so its inverse gives the camera's
    // orientation in the world.
    this.eyeOrientation.fromMatrix(this.eyeMatrix.inverse());
    camera.setOrientation(this.eyeOrientation);

    // The scene is rendered once per eye call, using the camera just updated.
    super.onRenderFrame(null);
  }

  @Override
  public void onFinishFrame(Viewport viewport) {
  }

  @Override
  public void onSurfaceChanged(int width, int height) {
    super.onRenderSurfaceSizeChanged(null, width, height);
  }

  @Override
  public void onSurfaceCreated(EGLConfig eglConfig) {
    // The -1 sizes are placeholders here; the real dimensions arrive through onSurfaceChanged.
    super.onRenderSurfaceCreated(eglConfig, null, -1, -1);
  }

  @Override
  public void onRendererShutdown() {
    super.onRenderSurfaceDestroyed(null);
  }

  @Override
  public void onTouchEvent(MotionEvent event) {}

  @Override
  public void onObjectPicked(Object3D object3D) {
    String sku = object3D.getName();
    PanoramaManager.getInstance().didTapProduct(sku, "");

    // The viewer closes after a pick, while PanoramaModule brings MainActivity to the front.
    this.activity.finish();
  }

  @Override
  public void onNoObjectPicked() {
  }

  @Override
  public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                               int xPixelOffset, int yPixelOffset) {
  }
}
