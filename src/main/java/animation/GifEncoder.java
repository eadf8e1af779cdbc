package animation;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Writes an animated GIF that loops forever: start, then addFrame for each frame, each followed
 * by setDelay with that frame's duration in milliseconds, then finish. The canvas takes the size
 * of the first frame; later frames of another size are scaled to it. Each frame gets its own
 * palette of at most 256 colours; pixels more than half transparent become transparent.
 */
public final class GifEncoder {

    private static final int TRANSPARENT_INDEX = 255;

    private OutputStream out;
    private int width;
    private int height;
    private boolean started;
    private boolean failed;

    // The frame added last; it is written when the next frame comes or at finish, so that the
    // delay set after addFrame still applies to it.
    private byte[] pendingPixels;
    private byte[] pendingPalette;
    private boolean pendingTransparent;
    private int pendingDelayMs;

    /**
     * Begins the file on out. Returns false if writing fails; the encoder then ignores further
     * calls and finish returns false.
     */
    public boolean start(OutputStream os) {
        if (os == null) {
            return false;
        }
        out = os;
        started = true;
        failed = false;
        width = 0;
        height = 0;
        pendingPixels = null;
        return true;
    }

    /**
     * Queues one frame. Returns false for a null bitmap or after a write failure.
     */
    public boolean addFrame(Bitmap bitmap) {
        if (!started || failed || bitmap == null) {
            return false;
        }
        try {
            if (width == 0) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                writeHeader();
            } else {
                writePending();
            }
            Bitmap frame = bitmap;
            if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
                frame = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            int[] argb = new int[width * height];
            frame.getPixels(argb, 0, width, 0, 0, width, height);
            if (frame != bitmap) {
                frame.recycle();
            }
            quantize(argb);
            pendingDelayMs = 0;
            return true;
        } catch (IOException e) {
            failed = true;
            return false;
        }
    }

    /**
     * How long the frame added last stays on screen, in milliseconds (GIF keeps hundredths).
     */
    public void setDelay(int ms) {
        pendingDelayMs = Math.max(0, ms);
    }

    /**
     * Writes the last frame and the trailer, then closes the stream. Returns true only when the
     * whole file, with at least one frame, was written.
     */
    public boolean finish() {
        if (!started) {
            return false;
        }
        started = false;
        boolean ok = !failed && width > 0;
        try {
            if (ok) {
                writePending();
                out.write(0x3b);
                out.flush();
            }
        } catch (IOException e) {
            ok = false;
        }
        try {
            out.close();
        } catch (IOException e) {
            ok = false;
        }
        out = null;
        pendingPixels = null;
        return ok;
    }

    private void writeHeader() throws IOException {
        writeString("GIF89a");
        // Logical screen: no global colour table, every frame brings its own.
        writeShort(width);
        writeShort(height);
        out.write(0);
        out.write(0);
        out.write(0);
        // Application extension: loop count 0 repeats forever.
        out.write(0x21);
        out.write(0xff);
        out.write(11);
        writeString("NETSCAPE2.0");
        out.write(3);
        out.write(1);
        writeShort(0);
        out.write(0);
    }

    private void writePending() throws IOException {
        if (pendingPixels == null) {
            return;
        }
        // Graphic control: a transparent frame clears its area before the next one is drawn.
        out.write(0x21);
        out.write(0xf9);
        out.write(4);
        out.write(pendingTransparent ? (2 << 2) | 1 : (1 << 2));
        writeShort(Math.round(pendingDelayMs / 10f));
        out.write(pendingTransparent ? TRANSPARENT_INDEX : 0);
        out.write(0);
        // Image descriptor with a local table of 256 colours.
        out.write(0x2c);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        out.write(0x80 | 7);
        out.write(pendingPalette, 0, pendingPalette.length);
        new LzwEncoder(width, pendingPixels, height, 8).encode(out);
        pendingPixels = null;
    }

    /**
     * Builds the frame's palette by median cut over colours reduced to 5 bits a channel (or takes
     * the exact colours when there are few enough), then maps every pixel to its nearest entry.
     */
    private void quantize(int[] argb) {
        boolean transparent = false;
        for (int c : argb) {
            if ((c >>> 24) < 0x80) {
                transparent = true;
                break;
            }
        }
        int maxColors = transparent ? TRANSPARENT_INDEX : 256;
        byte[] palette = new byte[256 * 3];
        byte[] indexed = new byte[argb.length];

        HashMap<Integer, Integer> exact = new HashMap<>();
        for (int c : argb) {
            if ((c >>> 24) >= 0x80 && !exact.containsKey(c & 0xffffff)) {
                if (exact.size() == maxColors) {
                    exact = null;
                    break;
                }
                exact.put(c & 0xffffff, exact.size());
            }
        }
        if (exact != null) {
            for (HashMap.Entry<Integer, Integer> e : exact.entrySet()) {
                int rgb = e.getKey();
                int i = e.getValue() * 3;
                palette[i] = (byte) (rgb >> 16);
                palette[i + 1] = (byte) (rgb >> 8);
                palette[i + 2] = (byte) rgb;
            }
            for (int p = 0; p < argb.length; p++) {
                int c = argb[p];
                indexed[p] = (byte) ((c >>> 24) < 0x80 ? TRANSPARENT_INDEX : exact.get(c & 0xffffff));
            }
        } else {
            int[] histogram = new int[32768];
            for (int c : argb) {
                if ((c >>> 24) >= 0x80) {
                    histogram[key(c)]++;
                }
            }
            ArrayList<int[]> boxes = medianCut(histogram, maxColors);
            int[] lookup = new int[32768];
            int[][] colors = new int[boxes.size()][];
            for (int b = 0; b < boxes.size(); b++) {
                colors[b] = average(histogram, boxes.get(b));
                palette[b * 3] = (byte) colors[b][0];
                palette[b * 3 + 1] = (byte) colors[b][1];
                palette[b * 3 + 2] = (byte) colors[b][2];
            }
            java.util.Arrays.fill(lookup, -1);
            for (int p = 0; p < argb.length; p++) {
                int c = argb[p];
                if ((c >>> 24) < 0x80) {
                    indexed[p] = (byte) TRANSPARENT_INDEX;
                    continue;
                }
                int k = key(c);
                if (lookup[k] < 0) {
                    lookup[k] = nearest(colors, (k >> 10) << 3 | 4, ((k >> 5) & 31) << 3 | 4, (k & 31) << 3 | 4);
                }
                indexed[p] = (byte) lookup[k];
            }
        }
        pendingPixels = indexed;
        pendingPalette = palette;
        pendingTransparent = transparent;
    }

    private static int key(int c) {
        return ((c >> 19) & 31) << 10 | ((c >> 11) & 31) << 5 | ((c >> 3) & 31);
    }

    /**
     * Splits the histogram's occupied cube into at most count boxes {r0, r1, g0, g1, b0, b1, pixels},
     * each time halving the box with the most pixels times its longest side, along that side at
     * the pixel median.
     */
    private static ArrayList<int[]> medianCut(int[] histogram, int count) {
        ArrayList<int[]> boxes = new ArrayList<>();
        boxes.add(shrink(histogram, new int[]{0, 31, 0, 31, 0, 31, 0}));
        while (boxes.size() < count) {
            int best = -1;
            long bestPixels = 0;
            long bestScore = 0;
            for (int i = 0; i < boxes.size(); i++) {
                int[] b = boxes.get(i);
                long pixels = b[6];
                int side = Math.max(b[1] - b[0], Math.max(b[3] - b[2], b[5] - b[4]));
                // Crowded and wide boxes go first, so rare far-off colours still get an entry.
                long score = pixels * side;
                if (side > 0 && score > bestScore) {
                    best = i;
                    bestPixels = pixels;
                    bestScore = score;
                }
            }
            if (best < 0) {
                break;
            }
            int[] box = boxes.remove(best);
            int axis = 0;
            int longest = box[1] - box[0];
            if (box[3] - box[2] > longest) {
                axis = 1;
                longest = box[3] - box[2];
            }
            if (box[5] - box[4] > longest) {
                axis = 2;
            }
            long half = bestPixels / 2;
            long seen = 0;
            int cut = box[axis * 2];
            for (int v = box[axis * 2]; v < box[axis * 2 + 1]; v++) {
                int[] slice = box.clone();
                slice[axis * 2] = v;
                slice[axis * 2 + 1] = v;
                seen += population(histogram, slice);
                cut = v;
                if (seen >= half) {
                    break;
                }
            }
            int[] low = box.clone();
            int[] high = box.clone();
            low[axis * 2 + 1] = cut;
            high[axis * 2] = cut + 1;
            boxes.add(shrink(histogram, low));
            boxes.add(shrink(histogram, high));
        }
        return boxes;
    }

    private static long population(int[] histogram, int[] b) {
        long n = 0;
        for (int r = b[0]; r <= b[1]; r++) {
            for (int g = b[2]; g <= b[3]; g++) {
                for (int bl = b[4]; bl <= b[5]; bl++) {
                    n += histogram[r << 10 | g << 5 | bl];
                }
            }
        }
        return n;
    }

    /**
     * The smallest box inside b that holds all of b's pixels, with their number in entry 6; b
     * itself when it holds none.
     */
    private static int[] shrink(int[] histogram, int[] b) {
        int[] s = {31, 0, 31, 0, 31, 0, 0};
        boolean any = false;
        for (int r = b[0]; r <= b[1]; r++) {
            for (int g = b[2]; g <= b[3]; g++) {
                for (int bl = b[4]; bl <= b[5]; bl++) {
                    int h = histogram[r << 10 | g << 5 | bl];
                    if (h != 0) {
                        any = true;
                        s[6] += h;
                        s[0] = Math.min(s[0], r);
                        s[1] = Math.max(s[1], r);
                        s[2] = Math.min(s[2], g);
                        s[3] = Math.max(s[3], g);
                        s[4] = Math.min(s[4], bl);
                        s[5] = Math.max(s[5], bl);
                    }
                }
            }
        }
        if (!any) {
            b[6] = 0;
            return b;
        }
        return s;
    }

    private static int[] average(int[] histogram, int[] b) {
        long n = 0;
        long rs = 0;
        long gs = 0;
        long bs = 0;
        for (int r = b[0]; r <= b[1]; r++) {
            for (int g = b[2]; g <= b[3]; g++) {
                for (int bl = b[4]; bl <= b[5]; bl++) {
                    int h = histogram[r << 10 | g << 5 | bl];
                    n += h;
                    rs += (long) h * (r << 3 | 4);
                    gs += (long) h * (g << 3 | 4);
                    bs += (long) h * (bl << 3 | 4);
                }
            }
        }
        if (n == 0) {
            return new int[]{(b[0] + b[1]) << 2, (b[2] + b[3]) << 2, (b[4] + b[5]) << 2};
        }
        return new int[]{(int) (rs / n), (int) (gs / n), (int) (bs / n)};
    }

    private static int nearest(int[][] colors, int r, int g, int b) {
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < colors.length; i++) {
            int dr = colors[i][0] - r;
            int dg = colors[i][1] - g;
            int db = colors[i][2] - b;
            int d = dr * dr + dg * dg + db * db;
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }

    private void writeShort(int v) throws IOException {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }

    private void writeString(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            out.write((byte) s.charAt(i));
        }
    }
}
