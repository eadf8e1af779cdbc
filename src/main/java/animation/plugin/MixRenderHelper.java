/*
 * Keeps the plugin and prepares GL state; prepareRender turns depth testing off, so later draws
 * are not depth-tested.
 */
package animation.plugin;

import android.opengl.GLES20;

import r0.e;

import w9.l_2;

public final class MixRenderHelper {


  private final MixAnimPlugin plugin;


  public MixRenderHelper(MixAnimPlugin mixAnimPlugin) {
    l_2.g(mixAnimPlugin, "mixAnimPlugin");
      this.plugin = mixAnimPlugin;

      new e(4);
      new e(4);
      new e(4);
   }

  public final void prepareRender() {
      new c_2();
      // GL_DEPTH_TEST
      GLES20.glDisable(2929);
   }

}
