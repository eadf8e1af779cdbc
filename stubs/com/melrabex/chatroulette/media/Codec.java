/*
 * Stand-in for the app's native voice codec (a JNI library that is not in this tree): the same
 * calls and frame sizes, 20 ms of 8 kHz 16-bit mono PCM (320 bytes) to 38 bytes and back, done in
 * Java by keeping 38 evenly spaced samples of each frame as mu-law bytes and interpolating between
 * them when decoding. Lossy, but voice clips stay recognisable and the sizes the callers compute
 * hold.
 */
package com.melrabex.chatroulette.media;

import android.content.Context;

public class Codec {
    private static final int PCM_FRAME = 320;
    private static final int SAMPLES = PCM_FRAME / 2;
    private static final int CODED_FRAME = 38;
    private static Codec instance;

    public static Codec getInstance(Context c) {
        if (instance == null) {
            instance = new Codec();
        }
        return instance;
    }

    private Codec() {
    }

    /** Encodes whole PCM frames of lin[offset, offset+len); returns the bytes written. */
    public int encode(byte[] lin, int offset, int len, byte[] encoded, int encodedOffset) {
        int out = encodedOffset;
        for (int frame = offset; frame + PCM_FRAME <= offset + len; frame += PCM_FRAME) {
            for (int k = 0; k < CODED_FRAME; k++) {
                int i = frame + 2 * (k * (SAMPLES - 1) / (CODED_FRAME - 1));
                short sample = (short) ((lin[i] & 0xff) | (lin[i + 1] << 8));
                encoded[out++] = toMuLaw(sample);
            }
        }
        return out - encodedOffset;
    }

    /** Decodes whole coded frames of encoded[offset, offset+len); returns the PCM bytes written. */
    public int decode(byte[] encoded, int offset, int len, byte[] lin, int linOffset) {
        int out = linOffset;
        for (int frame = offset; frame + CODED_FRAME <= offset + len; frame += CODED_FRAME) {
            for (int s = 0; s < SAMPLES; s++) {
                float pos = s * (CODED_FRAME - 1) / (float) (SAMPLES - 1);
                int k = Math.min((int) pos, CODED_FRAME - 2);
                float t = pos - k;
                int a = fromMuLaw(encoded[frame + k]);
                int b = fromMuLaw(encoded[frame + k + 1]);
                int v = Math.round(a + (b - a) * t);
                lin[out++] = (byte) v;
                lin[out++] = (byte) (v >> 8);
            }
        }
        return out - linOffset;
    }

    private static byte toMuLaw(short pcm) {
        int sign = pcm < 0 ? 0x80 : 0;
        int magnitude = Math.min(Math.abs((int) pcm), 32635) + 0x84;
        int exponent = 7;
        for (int mask = 0x4000; (magnitude & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        int mantissa = (magnitude >> (exponent + 3)) & 0x0f;
        return (byte) ~(sign | (exponent << 4) | mantissa);
    }

    private static int fromMuLaw(byte coded) {
        int u = ~coded & 0xff;
        int exponent = (u >> 4) & 0x07;
        int magnitude = (((u & 0x0f) << 3) + 0x84) << exponent;
        magnitude -= 0x84;
        return (u & 0x80) != 0 ? -magnitude : magnitude;
    }
}
