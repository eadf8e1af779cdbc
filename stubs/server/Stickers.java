/*
 * Part of the stand-in for the app's servers (see Replacement): the sticker packs on the CDN
 * (cdn-h.example/<pack>/config.zip and the frames <pack>/anim/<file><n>), for the packs that the
 * data file lists. A pack's config.zip holds its config.json, built from the data file: one
 * animation per sticker, named "<pack>_<sticker>", whose frames are placeholder pictures, played
 * growing to its full size. The sticker hints' word file 0WORD/words_<language>_v0.zip holds
 * words_<language>_v0.json: each sticker key with its words from the pack's "words" table.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONObject;

final class Stickers {

    private static final String HOST = "cdn-h.example/";

    static void register() throws Exception {
        Replacement.route(HOST + "0WORD/", Stickers::words);
        JSONArray packs = State.data.getJSONArray("stickerPacks");
        for (int i = 0; i < packs.length(); i++) {
            JSONObject pack = packs.getJSONObject(i);
            String name = pack.getString("pack");
            Replacement.route(HOST + name + "/config.zip", call -> zip("config.json", config(pack)));
            Replacement.route(HOST + name + "/anim/", call -> {
                // a frame is "<pack>_<sticker>_f<n>", n from 1 to the pack's frame count
                String file = call.path.substring(call.path.lastIndexOf('/') + 1);
                JSONArray stickers = pack.getJSONArray("stickers");
                for (int s = 0; s < stickers.length(); s++) {
                    String prefix = name + "_" + stickers.getString(s) + "_f";
                    if (file.startsWith(prefix) && file.substring(prefix.length()).matches("\\d+")
                            && Integer.parseInt(file.substring(prefix.length())) <= pack.getInt("frames")) {
                        return Cdn.file(call);
                    }
                }
                return new MockResponse().setResponseCode(404);
            });
        }
    }

    /** The sticker hints' word file, words_<language>_v0.zip: each sticker key with the words of its pack's table. */
    private static MockResponse words(Replacement.Call call) throws Exception {
        String file = call.path.substring(call.path.lastIndexOf('/') + 1);
        if (!file.matches("words_[\\w-]+_v0\\.zip")) return new MockResponse().setResponseCode(404);
        JSONObject words = new JSONObject();
        JSONArray packs = State.data.getJSONArray("stickerPacks");
        for (int i = 0; i < packs.length(); i++) {
            JSONObject table = packs.getJSONObject(i).getJSONObject("words");
            for (java.util.Iterator<String> it = table.keys(); it.hasNext(); ) {
                String sticker = it.next();
                words.put(packs.getJSONObject(i).getString("pack") + "_" + sticker, table.getJSONArray(sticker));
            }
        }
        return zip(file.replace(".zip", ".json"), words);
    }

    /** The config.json of a pack, in the form that the app's AnimationLoader reads. */
    private static JSONObject config(JSONObject pack) throws Exception {
        JSONArray animations = new JSONArray();
        JSONArray stickers = pack.getJSONArray("stickers");
        int frames = pack.getInt("frames");
        for (int s = 0; s < stickers.length(); s++) {
            String name = pack.getString("pack") + "_" + stickers.getString(s);
            JSONArray durations = new JSONArray();
            for (int f = 0; f < frames; f++) durations.put("120");
            animations.put(new JSONObject().put("name", name).put("DrawableAnimation", new JSONObject()
                    .put("file", name + "_f").put("number", String.valueOf(frames)).put("repeat", "1")
                    .put("startOffset", "0").put("Duration", new JSONObject().put("dur", durations)))
                    .put("ViewAnimation", new JSONObject().put("Scale", new JSONObject().put("fromX", "0.5")
                            .put("fromY", "0.5").put("toX", "1").put("toY", "1").put("centerX", "0.5")
                            .put("centerY", "0.5").put("startOffset", "0").put("dur", "300"))));
        }
        return new JSONObject().put("AnimationSets", new JSONObject().put("Animation", animations));
    }

    private static MockResponse zip(String entry, JSONObject json) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(json.toString().getBytes("UTF-8"));
            zip.closeEntry();
        }
        return new MockResponse().setHeader("Content-Type", "application/zip").setBody(new Buffer().write(out.toByteArray()));
    }

    private Stickers() {
    }
}
