// Stands in for the GPU under Robolectric (its GLES20 natives answer 0/null): the driver's version, extensions, limits,
// object names, complete framebuffers, shaders that compile and link.
// Nothing is drawn: read-backs give the clear colour.
package org.robolectric.standin;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLES20.class)
public class ShadowGLES20 {
  /**
   * One counter names textures, buffers, framebuffers, renderbuffers, shaders and programs alike,
   * whereas a driver keeps a separate name space for each object type.
   */
  private static int names;
  private static byte[] clear = new byte[4];

  @Implementation
  protected static String glGetString(int name) {
    switch (name) {
      case GLES20.GL_VERSION: return "OpenGL ES 2.0 stand-in";
      case GLES20.GL_EXTENSIONS: return "GL_OES_depth24 GL_OES_element_index_uint";
      default: return "stand-in";
    }
  }

  @Implementation
  protected static void glGetIntegerv(int pname, int[] params, int offset) {
    boolean dims = pname == GLES20.GL_MAX_VIEWPORT_DIMS;
    boolean size = dims || pname == GLES20.GL_MAX_TEXTURE_SIZE || pname == GLES20.GL_MAX_RENDERBUFFER_SIZE;
    // Every other pname gets 16, where a driver reports that pname's own value.
    params[offset] = size ? 4096 : 16;
    if (dims && params.length > offset + 1) params[offset + 1] = 4096;
  }

  @Implementation
  protected static void glGenTextures(int n, int[] ids, int offset) { gen(n, ids, offset); }

  @Implementation
  protected static void glGenBuffers(int n, int[] ids, int offset) { gen(n, ids, offset); }

  @Implementation
  protected static void glGenFramebuffers(int n, int[] ids, int offset) { gen(n, ids, offset); }

  @Implementation
  protected static void glGenRenderbuffers(int n, int[] ids, int offset) { gen(n, ids, offset); }

  @Implementation
  protected static int glCreateShader(int type) { return ++names; }

  @Implementation
  protected static int glCreateProgram() { return ++names; }

  /**
   * Any pname answers GL_TRUE here, even GL_INFO_LOG_LENGTH, for which a driver gives a length.
   */
  @Implementation
  protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) { params[offset] = GLES20.GL_TRUE; }

  @Implementation
  protected static void glGetProgramiv(int program, int pname, int[] params, int offset) { params[offset] = GLES20.GL_TRUE; }

  @Implementation
  protected static int glCheckFramebufferStatus(int target) { return GLES20.GL_FRAMEBUFFER_COMPLETE; }

  @Implementation
  protected static void glClearColor(float r, float g, float b, float a) {
    clear = new byte[] {(byte) (r * 255), (byte) (g * 255), (byte) (b * 255), (byte) (a * 255)};
  }

  @Implementation
  protected static void glReadPixels(int x, int y, int w, int h, int format, int type, Buffer pixels) {
    ByteBuffer out = (ByteBuffer) pixels;
    for (int i = 0; i < w * h * 4 && i < out.limit(); i++) out.put(i, clear[i % 4]);
  }

  private static void gen(int n, int[] ids, int offset) {
    for (int i = 0; i < n; i++) ids[offset + i] = ++names;
  }
}
