/*
 * Compresses a byte-per-pixel image with variable-width LZW and writes it in the layout GIF uses
 * for image data. That layout is the code-size byte, then codes packed low bit first into
 * length-prefixed sub-blocks of up to 254 bytes, then a zero terminator. encode looks up
 * prefix-plus-pixel strings in an open-addressed hash table. writeCode packs each code and widens
 * the code width as the table grows, or resets it after a clear.
 */
package animation;

import java.io.IOException;
import java.io.OutputStream;

final class LzwEncoder {

    private int width;
    private int height;
    private byte[] pixels;

    private int remaining;
    private int pos;

    private int minCodeSize;
    int curBits;
    int initBits;
    int[] hashTable = new int[5003];
    int[] codeTable = new int[5003];
    int maxCode;
    int clearCode;
    int eofCode;
    int nextCode = 0;
    boolean clearFlag = false;
    int accumBits = 0;
    int accum = 0;
    int[] bitMasks = { 0x0000, 0x0001, 0x0003, 0x0007, 0x000F, 0x001F, 0x003F,
            0x007F, 0x00FF, 0x01FF, 0x03FF, 0x07FF, 0x0FFF, 0x1FFF, 0x3FFF,
            0x7FFF, 0xFFFF };

    byte[] packet = new byte[256];
    int bufCount;

    LzwEncoder(int width, final byte[] pixelsArg, int height,
               int colorDepth) {
        this.width = width;
        this.height = height;
        this.pixels = pixelsArg;
        // At least 2: a depth of 1 still gives clear code 4, end code 5 and 3-bit starting codes.
        this.minCodeSize = Math.max(2, colorDepth);
    }

    final void encode(final OutputStream os) throws IOException {

        os.write(minCodeSize); // write "initial code size" byte

        remaining = width * height; // reset navigation variables
        pos = 0;
        // Example for depth 8: initBits 9, clear code 256, end code 257, first free code 258, and
        // 9-bit codes up to maxCode 511.
        initBits = minCodeSize + 1;
        clearFlag = false;
        curBits = initBits;
        maxCode = (1 << curBits) - 1;
        clearCode = 1 << (initBits - 1);
        eofCode = clearCode + 1;
        nextCode = clearCode + 2;
        bufCount = 0;
        int i;
        int c;
        int ent;
        int disp;
        int hsize_reg;
        int hshift;
        if (remaining == 0) {
            ent = -1;
        } else {
            remaining--;
            ent = pixels[pos++] & 0xff;
        }
        hsize_reg = 5003;
        hshift = 0;
        // With 5003 slots the loop counts four doublings below 65536, so hshift becomes 4 and the
        // hash (c << 4) ^ ent stays under 4096, inside the table.
        for (int size = hsize_reg; size < 65536; size *= 2)
            ++hshift;
        hshift = 8 - hshift; // set hash code range bound
        for (i = 0; i < hsize_reg; ++i)
            hashTable[i] = -1;
        writeCode(os, clearCode); // start with a clear code

        outer_loop: while (true) {
            if (remaining == 0) {
                c = -1;
            } else {
                remaining--;
                c = pixels[pos++] & 0xff;
            }
            if (c == -1)
                break;
            // fcode places the pixel above the 12-bit prefix code, so each prefix-and-pixel pair
            // has its own key.
            final int fcode = (c << 12) + ent;
            i = (c << hshift) ^ ent;
            int ii;
            if (hashTable[i] == fcode) {
                ent = codeTable[i];
                continue;
            } else if (hashTable[i] >= 0) {
                // On a collision, probing steps back by hsize minus the first slot, wrapping
                // around, until it finds the key or an empty slot (-1), which then takes the new
                // entry.
                disp = hsize_reg - i;
                if (i == 0)
                    disp = 1;
                do {
                    if ((i -= disp) < 0)
                        i += hsize_reg;
                    ii = hashTable[i];
                    if (ii == fcode) {
                        ent = codeTable[i];
                        continue outer_loop;
                    }
                } while (ii >= 0);
            }
            writeCode(os, ent);
            ent = c;
            // New codes are given out up to 4095; at 4096 the table is emptied and a clear code is
            // sent instead, and clearFlag makes writeCode drop back to initBits after writing it.
            if (nextCode < 4096) {
                codeTable[i] = nextCode++; // code -> hashtable
                hashTable[i] = fcode;
            } else {
                for (ii = 0; ii < hsize_reg; ++ii) {
                    hashTable[ii] = -1;
                }
                nextCode = clearCode + 2;
                clearFlag = true;
                writeCode(os, clearCode);
            }
        }
        // Emits the pending prefix, then the end code, whose write flushes the leftover bits and
        // the last sub-block; the zero byte ends the block sequence.
        writeCode(os, ent);
        writeCode(os, eofCode);
        os.write(0x00);
    }

    final void writeCode(final OutputStream os, final int code)
            throws IOException {
        // Keeps only the accumBits bits not yet written before merging the new code above them.
        accum &= bitMasks[accumBits];
        if (accumBits > 0) {
            accum |= (code << accumBits);
        } else {
            accum = code;
        }
        accumBits += curBits;

        while (accumBits >= 8) {
            packet[bufCount++] = (byte) (accum & 0xff);
            if (bufCount >= 254 && bufCount > 0) {
                os.write(bufCount);
                os.write(packet, 0, bufCount);
                bufCount = 0;
            }
            accum >>= 8;
            accumBits -= 8;
        }
        // A width change applies to the next code, since the code just written used the old width;
        // at 12 bits maxCode becomes 4096, which nextCode never exceeds, so the width stops
        // growing.
        if (nextCode > maxCode || clearFlag) {
            if (clearFlag) {
                maxCode = (1 << (curBits = initBits)) - 1;
                clearFlag = false;
            } else {
                ++curBits;
                if (curBits == 12) {
                    maxCode = 1 << 12;
                } else {
                    maxCode = (1 << curBits) - 1;
                }
            }
        }

        if (code == eofCode) {

            while (accumBits > 0) {
                packet[bufCount++] = (byte) (accum & 0xff);
                if (bufCount >= 254 && bufCount > 0) {
                    os.write(bufCount);
                    os.write(packet, 0, bufCount);
                    bufCount = 0;
                }
                accum >>= 8;
                accumBits -= 8;
            }

            if (bufCount > 0) {
                os.write(bufCount);
                os.write(packet, 0, bufCount);
                bufCount = 0;
            }
        }
    }

}
