/*
 * Player plugin whose constructor hands g_2.d an initializer that builds the mix-touch handler
 * around this plugin. Several callbacks read the player's current frame info and go on only when
 * it is null or its j() check passes. The c() callback prepares rendering through a new
 * MixRenderHelper. Both onDestroy and a() run releaseResources, which wakes every thread waiting
 * on the shared lock.
 */
package animation.plugin;

import aa.f_2;

import android.view.MotionEvent;

import java.util.ArrayList;

import m9.g_2;

import p8.a_2;
import p8.d_2;

import u8.b_2;

import w9.l_2;
import w9.m_2;
import w9.q_2;
import w9.v_2;

/** Player plugin that lazily creates the mix-touch handler and prepares mix rendering. */
public final class MixAnimPlugin implements b_2 {

  /**
   * Holds the one property reference for mixTouch, built once in the static block below.
   */
  static final f_2[] delegatedProperties;

  private final Object lock;
  private final d_2 player;

  static {
    f_2[] properties = new f_2[1];
    q_2 mixTouchProperty = new q_2(v_2.b(MixAnimPlugin.class), "mixTouch", "getMixTouch()Lcom/tencent/qgame/animplayer/mix/MixTouch;");
    v_2.e(mixTouchProperty);
    properties[0] = mixTouchProperty;
    delegatedProperties = properties;
  }

  /** Creates the plugin; the mix-touch handler is set up lazily. */
  public MixAnimPlugin(d_2 player) {
    this.player = player;
    l_2.g(player, "player");
    // Its i() returns a new mix-touch handler bound to this plugin; g_2.d receives the initializer
    // rather than the handler itself.
    final class MixTouchInitializer extends m_2 implements v9.a_2 {
      MixTouchInitializer() {
        super(0);
      }

      @Override public final Object i() {
        return new o5.a_2(MixAnimPlugin.this);
      }
    }
    g_2.d(new MixTouchInitializer());
    // Monitor that releaseResources notifies; it is created once per plugin and never replaced.
    lock = new Object();
  }

  private final void releaseResources() {
    // notifyAll must run while the lock's monitor is held, or Java throws
    // IllegalMonitorStateException.
    synchronized (lock) {
      lock.notifyAll();
      m9.m_2 unit = m9.m_2.a;
    }
    final a_2 frameInfo =
            player.d().b();
    if (frameInfo != null && !frameInfo.j()) {
      return;
    }
    new ArrayList<>();
  }

  @Override public void d(a_2 frame) {
  }

  @Override
  public void f(MotionEvent ev) {
    l_2.g(ev, "ev");
    player.d();
  }

  @Override
  public void e() {
  }

  @Override public void onDestroy() {
    releaseResources();
  }

  @Override
  public void b(int mode) {
    final a_2 frameInfo = player.d().b();
    if (frameInfo != null) {
      frameInfo.j();
    }
  }

  @Override
  public void c() {
    a_2 frameInfo = player.d().b();
    // A null frame falls through to rendering; a present frame whose j() returns false stops here.
    if (frameInfo != null && !frameInfo.j()) return;
    (new MixRenderHelper(this)).prepareRender();
  }

  @Override public void a() {
    releaseResources();
  }
}
