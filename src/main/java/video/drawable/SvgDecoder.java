/*
 * Decodes SVGA movie bytes into a RegisteredService on a shared worker pool and hands the result
 * to the main thread. The asset and URL entry points both end in decode, which picks unzip or
 * inflate by the zip signature. parseMovie then walks the protobuf fields by hand, with
 * parseSprite, parseFrame and readFloats for the nested messages. Sound entries are written as
 * files under a per-name cache directory and loaded into a SoundPool before the item is built. An
 * exception while reading or decoding is printed and becomes onError, posted through the main
 * handler.
 */
package video.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.util.SizeF;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.WireFormat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import audio.SoundHandle;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

import video.model.Layer;
import video.model.LayerKeyframe;

/**
 * Decodes SVGA animations (the binary movie format: a deflated MovieEntity message, or a zip
 * holding it as movie.binary) from assets or a URL, off the UI thread. The result, or the
 * failure, is delivered to the callback on the main thread.
 */
public final class SvgDecoder {

    /** Receives the decoded animation, or onError when it could not be read. */
    public interface SvgDecodeCallback {
        void onComplete(RegisteredService item);

        void onError();
    }

    /** Told the sound files an animation plays, once they are written out. */
    public interface PlayCallback {
        void onPlay(List<File> files);
    }

    /** Downloads an animation file; resume starts a download and returns its cancel action. */
    public static final class Options {
        /**
         * The fetch task and the returned cancel action get the same BooleanRef, so they share one
         * flag. The download itself runs on the shared EXECUTOR, not on the caller's thread.
         */
        public final Function0 resume(URL url, Function1 complete, Function1 failure) {
            final Ref.BooleanRef state = new Ref.BooleanRef();
            EXECUTOR.execute(new UrlFetchTask(this, url, state, complete, failure));
            return new CancelFlagAction(state);
        }
    }

    /**
     * A cached pool shared by every decoder. It makes new threads as tasks arrive and reuses idle
     * ones, so decodes that run at the same time do not wait for each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Options downloader = new Options();

    public SvgDecoder(Context context) {
        // Only the application context is kept, so a decoder held past an Activity's life does not
        // hold that Activity. It is used for assets and for the cache directory.
        this.context = context.getApplicationContext();
    }

    public final void decodeFromAssets(String name, SvgDecodeCallback callback, PlayCallback playCallback) {
        // Reading and decoding run on the pool; only the result or onError is posted back through
        // mainHandler.
        EXECUTOR.execute(() -> {
            try (InputStream in = context.getAssets().open(name)) {
                decode(readAll(in), name, callback, playCallback);
            } catch (Exception e) {
                e.printStackTrace();
                // Every failure, from a missing asset to a bad movie, ends here as one onError
                // with no detail passed on.
                mainHandler.post(callback::onError);
            }
        });
    }

    /** Returns the action that cancels the download. */
    public final Function0 decodeFromUrl(URL url, SvgDecodeCallback callback, PlayCallback playCallback) {
        // The URL text takes the place of the asset name: it picks the sound cache directory and
        // is passed to ParserCompleteTask.
        final String name = url.toString();
        // complete receives the downloaded stream as an untyped argument, hence the cast. Both
        // lambdas return Unit.INSTANCE because Kotlin's Function1 must return a value.
        return downloader.resume(url, stream -> {
            try {
                decode(readAll((InputStream) stream), name, callback, playCallback);
            } catch (Exception e) {
                e.printStackTrace();
                mainHandler.post(callback::onError);
            }
            return Unit.INSTANCE;
        }, error -> {
            // The download's error object is ignored; the callback learns only that the download
            // failed.
            mainHandler.post(callback::onError);
            return Unit.INSTANCE;
        });
    }

    private void decode(byte[] data, String name, SvgDecodeCallback callback, PlayCallback playCallback)
            throws IOException {
        // A zipped file carries the movie as an entry, and anything else is taken as one zlib
        // stream. If the data is neither, inflate throws and the caller reports onError.
        final byte[] movie = isZip(data) ? unzipMovie(data) : inflate(data);
        final RegisteredService item = parseMovie(movie, cacheDir(name), playCallback);
        // Posted only after parsing has fully succeeded, so the main thread is given no half-built
        // item.
        mainHandler.post(new ParserCompleteTask(callback, item, name));
    }

    private static boolean isZip(byte[] data) {
        // Checks the zip local-file header, 'P' 'K' 3 4. Data of four bytes or fewer is never
        // treated as a zip.
        return data.length > 4 && data[0] == 'P' && data[1] == 'K' && data[2] == 3 && data[3] == 4;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        // Reads in 8 KB chunks until read reports the end of the stream. The stream is not closed
        // here; callers own it.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] inflate(byte[] data) throws IOException {
        final Inflater inflater = new Inflater();
        inflater.setInput(data);
        // Twice the input length is only a starting capacity; the output stream grows as needed.
        final ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
        final byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                final int n = inflater.inflate(buffer);
                // A zero result while the inflater wants more input means the data ended before
                // the deflate stream did. Without this throw, the loop would spin forever on
                // truncated input.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new IOException("truncated SVGA data");
                }
                out.write(buffer, 0, n);
            }
        } catch (java.util.zip.DataFormatException e) {
            // Wrapped so that callers deal with IOException alone.
            throw new IOException(e);
        } finally {
            // end frees the inflater's native memory on every path, including the throws above.
            inflater.end();
        }
        return out.toByteArray();
    }

    private static byte[] unzipMovie(byte[] data) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // Only an entry named exactly movie.binary counts; other entries are skipped
                // unread.
                if (entry.getName().equals("movie.binary")) {
                    // Reading from a ZipInputStream stops at the end of the current entry, so this
                    // returns just that entry's bytes.
                    return readAll(zip);
                }
            }
        }
        // Reached when the archive ends without that entry.
        throw new IOException("no movie.binary in SVGA archive");
    }

    private File cacheDir(String name) {
        // One directory per source name, named by its hash code in hex. For the name "a" (hash
        // 97), that is svga/61 under the cache directory.
        return new File(context.getCacheDir(), "svga/" + Integer.toHexString(name.hashCode()));
    }

    /** Reads a MovieEntity: 2 params, 3 images (key to bytes), 4 sprites, 5 audios. */
    private RegisteredService parseMovie(byte[] movie, File soundDir, PlayCallback playCallback) throws IOException {
        // readTag returns 0 at the end of the input. Fields not listed are skipped with skipField,
        // so extra fields do not break parsing.
        final CodedInputStream in = CodedInputStream.newInstance(movie);
        float width = 0;
        float height = 0;
        // These defaults apply when the params message or one of its fields is missing: 20 frames
        // per second, zero size and zero frames.
        int fps = 20;
        int frames = 0;
        final HashMap<String, byte[]> files = new HashMap<>();
        final List<Layer> layers = new ArrayList<>();
        final List<String[]> audios = new ArrayList<>();
        for (int tag; (tag = in.readTag()) != 0; ) {
            switch (WireFormat.getTagFieldNumber(tag)) {
                case 2: {
                    final CodedInputStream params = in.readBytes().newCodedInput();
                    for (int t; (t = params.readTag()) != 0; ) {
                        switch (WireFormat.getTagFieldNumber(t)) {
                            case 1: width = params.readFloat(); break;
                            case 2: height = params.readFloat(); break;
                            case 3: fps = params.readInt32(); break;
                            case 4: frames = params.readInt32(); break;
                            default: params.skipField(t);
                        }
                    }
                } break;
                case 3: {
                    final CodedInputStream entry = in.readBytes().newCodedInput();
                    // An entry without a key or a value is stored under "" or with empty bytes. A
                    // repeated key replaces the earlier entry.
                    String key = "";
                    byte[] value = new byte[0];
                    for (int t; (t = entry.readTag()) != 0; ) {
                        switch (WireFormat.getTagFieldNumber(t)) {
                            case 1: key = entry.readString(); break;
                            case 2: value = entry.readBytes().toByteArray(); break;
                            default: entry.skipField(t);
                        }
                    }
                    files.put(key, value);
                } break;
                case 4:
                    // Sprites keep their order from the file.
                    layers.add(parseSprite(in.readBytes().newCodedInput()));
                    break;
                case 5: {
                    final CodedInputStream audio = in.readBytes().newCodedInput();
                    // Key first, then the two ints kept as text, with "0" when absent. They are
                    // parsed back to int when the sound is built.
                    final String[] fields = {"", "0", "0"};
                    for (int t; (t = audio.readTag()) != 0; ) {
                        switch (WireFormat.getTagFieldNumber(t)) {
                            case 1: fields[0] = audio.readString(); break;
                            case 2: fields[1] = String.valueOf(audio.readInt32()); break;
                            case 3: fields[2] = String.valueOf(audio.readInt32()); break;
                            default: audio.skipField(t);
                        }
                    }
                    audios.add(fields);
                } break;
                default:
                    in.skipField(tag);
            }
        }
        final HashMap<String, Bitmap> images = new HashMap<>();
        for (java.util.Map.Entry<String, byte[]> file : files.entrySet()) {
            // The same map holds image and sound bytes. Entries BitmapFactory cannot decode return
            // null and are left out of images.
            final Bitmap bitmap = BitmapFactory.decodeByteArray(file.getValue(), 0, file.getValue().length);
            if (bitmap != null) {
                images.put(file.getKey(), bitmap);
            }
        }
        final List<SoundHandle> sounds = new ArrayList<>();
        SoundPool soundPool = null;
        if (!audios.isEmpty()) {
            // One stream per sound, up to 12: three sounds give three streams, twenty give twelve.
            soundPool = new SoundPool.Builder().setMaxStreams(Math.min(12, audios.size()))
                    .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
                    .build();
            final List<File> written = new ArrayList<>();
            soundDir.mkdirs();
            for (String[] audio : audios) {
                final byte[] bytes = files.get(audio[0]);
                // Skips sounds whose key has no bytes, and keys that are not a bare file name.
                // "a/b" has the name "b", so it is skipped; every written file sits directly in
                // soundDir.
                if (bytes == null || !new File(audio[0]).getName().equals(audio[0])) {
                    continue;
                }
                // Each sound is written as key + ".mp3" so that SoundPool can load it by path.
                final File file = new File(soundDir, audio[0] + ".mp3");
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(bytes);
                } catch (IOException e) {
                    // The pool is released before rethrowing because no RegisteredService will own
                    // it. The exception reaches the caller's catch and becomes onError.
                    soundPool.release();
                    throw e;
                }
                written.add(file);
                // parseInt cannot fail here, since both strings came from String.valueOf of an
                // int.
                final SoundHandle sound = new SoundHandle(audio[0], Integer.parseInt(audio[1]), Integer.parseInt(audio[2]));
                // load returns the id the sound is played by. SoundPool loads the file in the
                // background, so the sound may not be ready when the item is delivered.
                sound.setSoundId(soundPool.load(file.getAbsolutePath(), 1));
                sounds.add(sound);
            }
            // Runs on the worker thread, before the item is posted, and gets only the files
            // actually written.
            if (playCallback != null) {
                playCallback.onPlay(written);
            }
        }
        // The item takes over the bitmaps and the pool; its release frees both.
        return new RegisteredService(new SizeF(width, height), fps, frames, layers, images, sounds, soundPool);
    }

    /** Reads a SpriteEntity: 1 image key, 2 frames, 3 mask key. */
    private static Layer parseSprite(CodedInputStream in) throws IOException {
        String imageKey = null;
        String matteKey = null;
        final List<LayerKeyframe> frames = new ArrayList<>();
        for (int tag; (tag = in.readTag()) != 0; ) {
            switch (WireFormat.getTagFieldNumber(tag)) {
                case 1: imageKey = in.readString(); break;
                // One keyframe per FrameEntity, in file order.
                case 2: frames.add(parseFrame(in.readBytes().newCodedInput())); break;
                case 3: matteKey = in.readString(); break;
                default: in.skipField(tag);
            }
        }
        // Layer's first argument is the mask key and its second is the image key, so they are
        // passed in that order.
        return new Layer(matteKey, imageKey, frames);
    }

    /** Reads a FrameEntity: 1 alpha, 2 layout (x, y, width, height), 3 transform (a, b, c, d, tx, ty). */
    private static LayerKeyframe parseFrame(CodedInputStream in) throws IOException {
        // A frame without field 1 gets alpha 0.
        float alpha = 0;
        final RectF layout = new RectF();
        final Matrix transform = new Matrix();
        for (int tag; (tag = in.readTag()) != 0; ) {
            switch (WireFormat.getTagFieldNumber(tag)) {
                case 1: alpha = in.readFloat(); break;
                case 2: {
                    final float[] box = readFloats(in.readBytes().newCodedInput(), new float[]{0f, 0f, 0f, 0f});
                    // The box is stored as origin and size, but RectF wants edges: {10, 20, 30,
                    // 40} becomes left 10, top 20, right 40, bottom 60.
                    layout.set(box[0], box[1], box[0] + box[2], box[1] + box[3]);
                } break;
                case 3: {
                    // The defaults form the identity, so any transform field that is absent keeps
                    // its identity value.
                    final float[] t = readFloats(in.readBytes().newCodedInput(), new float[]{1f, 0f, 0f, 1f, 0f, 0f});
                    // Matrix.setValues takes rows, so a, c, tx fill the first row and b, d, ty the
                    // second. {2, 0, 0, 2, 5, 7} scales by 2 and moves by (5, 7).
                    transform.setValues(new float[]{t[0], t[2], t[4], t[1], t[3], t[5], 0f, 0f, 1f});
                } break;
                default: in.skipField(tag);
            }
        }
        return new LayerKeyframe(alpha, layout, transform);
    }

    /** Fields 1..n of a message of n floats; absent ones keep their value in defaults. */
    private static float[] readFloats(CodedInputStream in, float[] defaults) throws IOException {
        // Works on a copy, leaving the passed defaults untouched.
        final float[] values = defaults.clone();
        for (int tag; (tag = in.readTag()) != 0; ) {
            final int field = WireFormat.getTagFieldNumber(tag);
            // Field k fills slot k - 1; field numbers beyond the array are skipped.
            if (field >= 1 && field <= values.length) {
                values[field - 1] = in.readFloat();
            } else {
                in.skipField(tag);
            }
        }
        return values;
    }
}
