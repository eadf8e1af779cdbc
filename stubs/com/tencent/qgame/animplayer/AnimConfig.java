/*
 * Small replacement for Tencent VAP's AnimConfig: what is known of the file being played.
 */
package com.tencent.qgame.animplayer;

public final class AnimConfig {
    /** The source's length in bytes. */
    public final long length;

    public AnimConfig(long length) {
        this.length = length;
    }
}
