/*
 * Part of the stand-in for the app's servers (see Replacement): the CDN and static hosts. A picture
 * is answered with a small plain placeholder PNG of one colour (taken from its path, so that two
 * pictures tell apart); a sound or a video with a short placeholder tone (WAV). Files that a job
 * needs in another form get their own handler, registered under their path.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

final class Cdn {

    static final String[] HOSTS = {"cdn.example", "gift-cdn.example", "cdn2.voiceroom.example", "media.example",
            "static.example", "static.cdn.example", "images.cdn.example", "cdn-a.example", "cdn-b.example",
            "cdn-c.example", "cdn-d.example", "cdn-e.example", "cdn-f.example", "cdn-g.example", "cdn-h.example",
            "cdn-i.example"};

    static void register() {
        for (String host : HOSTS) Replacement.route(host + "/", Cdn::file);
    }

    static MockResponse file(Replacement.Call call) throws Exception {
        String path = call.path.toLowerCase();
        // an archive that no handler holds is not there
        if (path.endsWith(".zip")) return new MockResponse().setResponseCode(404);
        if (path.endsWith(".mp3") || path.endsWith(".mp4") || path.endsWith(".wav") || path.endsWith(".ogg")) {
            return new MockResponse().setHeader("Content-Type", "audio/wav").setBody(new Buffer().write(tone()));
        }
        return new MockResponse().setHeader("Content-Type", "image/png")
                .setBody(new Buffer().write(png(0xFF000000 | (call.path.hashCode() & 0x7F7F7F) | 0x404040)));
    }

    /** A 48x48 PNG of one colour (ARGB). */
    static byte[] png(int argb) throws Exception {
        int size = 48;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream pixels = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < size; y++) {
                pixels.write(0);
                for (int x = 0; x < size; x++) {
                    pixels.write(argb >> 16);
                    pixels.write(argb >> 8);
                    pixels.write(argb);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(data, "IHDR", header.toByteArray());
        chunk(data, "IDAT", raw.toByteArray());
        chunk(data, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws Exception {
        out.writeInt(body.length);
        byte[] name = type.getBytes("US-ASCII");
        out.write(name);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        out.writeInt((int) crc.getValue());
    }

    /** A fifth of a second of a 440 Hz tone, 8 kHz 8-bit mono WAV. */
    static byte[] tone() throws Exception {
        int samples = 1600;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.writeBytes("RIFF");
        data.writeInt(Integer.reverseBytes(36 + samples));
        data.writeBytes("WAVEfmt ");
        data.writeInt(Integer.reverseBytes(16));
        data.writeShort(Short.reverseBytes((short) 1));
        data.writeShort(Short.reverseBytes((short) 1));
        data.writeInt(Integer.reverseBytes(8000));
        data.writeInt(Integer.reverseBytes(8000));
        data.writeShort(Short.reverseBytes((short) 1));
        data.writeShort(Short.reverseBytes((short) 8));
        data.writeBytes("data");
        data.writeInt(Integer.reverseBytes(samples));
        for (int i = 0; i < samples; i++) data.write((int) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
        return out.toByteArray();
    }

    private Cdn() {
    }
}
