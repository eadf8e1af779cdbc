/*
 * Turns a JSON animation config into Android view animations (translate, scale, rotate, alpha) and
 * frame-by-frame AnimationDrawables for a target package. An instance must call loadConfig first.
 * It reads config.json from the target's assets when the target is this app or reported installed;
 * otherwise it reads the copy cached in the folder named by the package's last segment,
 * downloading and unzipping config.zip when that copy is empty. The text is kept in configJson,
 * which the name, view-animation and drawable methods parse again on each call. Frame images come
 * from the same assets, or are fetched one per file from the CDN host into that cache folder.
 */
package animation;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BaseInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.domino.lobby.HelperUtils;
import com.velbetro.sayhi.ChatHelper;
import com.velbetro.sayhi.Config;

/**
 * Loads animations from a remote or local archive, or directly from assets.
 * Downloads and unpacks remote config.zip files if needed, and manages cached animation files.
 */
public final class AnimationLoader {

    /**
     * The index of each name is the type code passed to applyAnimation, so this order must match
     * switch cases 0 to 3; the names are also the keys looked up under "ViewAnimation".
     */
    private static final String[] animationTypes = { "Translate", "Scale", "Rotate", "Alpha" };

    /**
     * Applies an animation to an AnimationSet based on its type and parameters.
     */
    private static void applyAnimation(int type, JSONObject jsonAnimation, AnimationSet animationSet)
            throws NumberFormatException, JSONException {
        // Left unassigned for an unknown type, but the default case returns before it is used, so
        // nothing is added to the set.
        Animation animation;

        // type is an index into animationTypes, chosen by createViewAnimation from the key that
        // was present.
        switch (type) {
            case 0: // Translate
                // Values are read with getString and parsed, so both "0.5" and 0.5 in the JSON
                // work; a non-numeric string throws NumberFormatException to the caller.
                float fromX = Float.valueOf(jsonAnimation.getString("fromX"));
                float fromY = Float.valueOf(jsonAnimation.getString("fromY"));
                float toX = Float.valueOf(jsonAnimation.getString("toX"));
                float toY = Float.valueOf(jsonAnimation.getString("toY"));
                // Every coordinate is RELATIVE_TO_SELF, so fromX 0 to toX 1 moves the view by one
                // view width; the constructor takes X then Y pairs, unlike the read order above.
                animation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, fromX,
                    TranslateAnimation.RELATIVE_TO_SELF, toX,
                    TranslateAnimation.RELATIVE_TO_SELF, fromY,
                    TranslateAnimation.RELATIVE_TO_SELF, toY);
                break;

            case 1: // Scale
                float fromXScale = Float.valueOf(jsonAnimation.getString("fromX"));
                float fromYScale = Float.valueOf(jsonAnimation.getString("fromY"));
                float toXScale = Float.valueOf(jsonAnimation.getString("toX"));
                float toYScale = Float.valueOf(jsonAnimation.getString("toY"));
                float centerX = Float.valueOf(jsonAnimation.getString("centerX"));
                float centerY = Float.valueOf(jsonAnimation.getString("centerY"));
                // The pivot is a fraction of the view's own size, so centerX 0.5 and centerY 0.5
                // scale about the view's middle, while 0 and 0 scale from its top-left corner.
                animation = new ScaleAnimation(
                    fromXScale, toXScale, fromYScale, toYScale,
                    ScaleAnimation.RELATIVE_TO_SELF, centerX,
                    ScaleAnimation.RELATIVE_TO_SELF, centerY);
                break;

            case 2: // Rotate
                float fromDegree = Float.valueOf(jsonAnimation.getString("fromDegree"));
                float toDegree = Float.valueOf(jsonAnimation.getString("toDegree"));
                // For rotation the pivot keys are optional and default to 0, which rotates about
                // the view's top-left corner.
                float rotateCenterX = jsonAnimation.has("centerX")
                    ? Float.valueOf(jsonAnimation.getString("centerX")) : 0f;
                float rotateCenterY = jsonAnimation.has("centerY")
                    ? Float.valueOf(jsonAnimation.getString("centerY")) : 0f;
                animation = new RotateAnimation(
                    fromDegree, toDegree,
                    RotateAnimation.RELATIVE_TO_SELF, rotateCenterX,
                    RotateAnimation.RELATIVE_TO_SELF, rotateCenterY);
                break;

            case 3: // Alpha
                // Alpha reads the keys "startAlpha" and "toAlpha", not a "from" key like the other
                // types.
                float fromAlpha = Float.valueOf(jsonAnimation.getString("startAlpha"));
                float toAlpha = Float.valueOf(jsonAnimation.getString("toAlpha"));
                animation = new AlphaAnimation(fromAlpha, toAlpha);
                break;

            default:
                // An out-of-range type adds nothing and reads no common keys.
                return;
        }

        // Set common animation parameters
        int startOffset = Integer.valueOf(jsonAnimation.getString("startOffset"));
        // "startOffset" and "dur" are required for every type and are in milliseconds; if either
        // is missing, JSONException aborts the whole set in createViewAnimation.
        int duration = Integer.valueOf(jsonAnimation.getString("dur"));
        animation.setStartOffset(startOffset);
        animation.setDuration(duration);

        // Set interpolator if present
        String interpolatorName = jsonAnimation.has("Interpolator")
            ? jsonAnimation.getString("Interpolator") : null;

        String interpolatorArg = jsonAnimation.has("InterpolatorArg")
            ? jsonAnimation.getString("InterpolatorArg") : null;

        // The interpolator is applied only when "Interpolator" is present; an unrecognized name
        // resolves to null and the animation keeps its default.
        BaseInterpolator interpolator = interpolatorName != null
            ? resolveInterpolator(interpolatorName, interpolatorArg)
            : null;
        if (interpolator != null) {
            animation.setInterpolator(interpolator);
        }

        // Add to animation set
        animationSet.addAnimation(animation);
    }

    /**
     * Resolves an interpolator name to an actual Interpolator instance.
     *
     * @param name The name of the interpolator
     * @param arg Additional argument (for "cycle" interpolator only)
     * @return The corresponding Interpolator, or null if not recognized
     * @throws NumberFormatException If the arg cannot be parsed as a float (for "cycle" interpolator)
     */

    private static BaseInterpolator resolveInterpolator(String name, String arg) throws NumberFormatException {
        // Names are matched exactly and case-sensitively.
        if (name.equals("accelerate")) {
            return new AccelerateInterpolator();
        } else if (name.equals("decelerate")) {
            return new DecelerateInterpolator();
        } else if (name.equals("linear")) {
            return new LinearInterpolator();
        } else if (name.equals("acc_dec")) {
            return new AccelerateDecelerateInterpolator();
        } else if (name.equals("cycle")) {
            // Only "cycle" uses the argument: "2" gives two full sine cycles. When
            // "InterpolatorArg" is absent, arg is null and Float.valueOf throws
            // NullPointerException, which createViewAnimation catches.
            float cycles = Float.valueOf(arg);
            return new CycleInterpolator(cycles);
        }
        return null;
    }

    /**
     * Full package name. Its segment after the last dot names both the cache folder and the CDN
     * path.
     */
    private final String targetPackage;
    private final Context context;
    private final Resources resources;
    /**
     * Null until loadConfig runs, and "" when every source failed; the JSON-reading methods parse
     * it again on each call.
     */
    private String configJson;
    /**
     * Builds a loader, loads its config, and returns one AnimationInfo per entry of
     * AnimationSets.Animation, or null when the JSON does not parse.
     */
    public static ArrayList<AnimationInfo> loadAnimations(Context context, final String packageId) {
		final String dirName = getLastSegment(packageId);
        AnimationLoader loader = new AnimationLoader(context, packageId);
        final String configJson = loader.loadConfig();
        try{
            final JSONObject rootObj = new JSONObject(configJson);
            final JSONObject animObj = rootObj.getJSONObject("AnimationSets");
            final JSONArray jAnims = animObj.getJSONArray("Animation");
            final ArrayList<AnimationInfo> list = new ArrayList<>(jAnims.length());
            for ( int i=0;i< jAnims.length();i++){
                // Each entry must contain a DrawableAnimation object; one entry without it throws
                // and makes the whole result null.
                final AnimationInfo info = new AnimationInfo(packageId, jAnims.getJSONObject(i));
                list.add(info);
            }
            return list;
        }catch (JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Holds the frame-animation metadata of one config entry and derives where its frames live in
     * the cache and on the CDN.
     */
    public static final class AnimationInfo {
        private final String folder;
        public final String name;
        public final int frameCount;
        private final String fileName;
        public final int[] frameDurations;

        public AnimationInfo(String packageId, JSONObject jAnim) throws JSONException{
            folder = getLastSegment(packageId);
            name = jAnim.getString("name");
            // "number" is the frame count; frame files are named "file" followed by 1 through
            // number.
            frameCount = jAnim.getJSONObject("DrawableAnimation")
                    .getInt("number");
            fileName = jAnim.getJSONObject("DrawableAnimation")
                    .getString("file");
            JSONArray jDurations = jAnim.getJSONObject("DrawableAnimation")
                    .getJSONObject("Duration")
                    .getJSONArray("dur");
            // The length comes from the "dur" array, not from frameCount, so the two can differ.
            this.frameDurations = new int[jDurations.length()];
            for (int j = 0; j < jDurations.length(); j++) {
                this.frameDurations[j] = jDurations.getInt(j);
            }
        }

        /**
         * mkdir creates only the last directory level, so Config.cacheDir must already exist.
         */
        public static void ensureDirectory(String packageId) {
            final File folder = new File(Config.cacheDir,getLastSegment(packageId));
            if (!folder.exists()) {
                folder.mkdir();
            }
        }
        /**
         * The index is zero-based but file numbers start at 1: with file "coin" in folder "game",
         * index 0 maps to cacheDir/game/coin1.
         */
        public final File getFrameFile(int index) {
            return new File(HelperUtils.appendAndBuild(new StringBuilder(),
                    Config.cacheDir,this.folder + "/" + fileName + (index + 1)));
        }
        public final String getFrameUrl(int index){
            // The same numbering on the CDN host, under the package folder's "anim/" directory.
            return Config.cdnHostP + folder + "/anim/" + fileName + (index + 1);
        }

        public final String getFolder() {
            return folder;
        }
    }

    /**
     * Checks if all animation files from config are locally cached.
     */
    public static boolean isAnimationCached(Context context, final String pkgName ){
        // Without a cached config.json the answer is false without parsing anything.
        if ( !hasConfigFile( pkgName )) return false;
        final String folder = getLastSegment( pkgName );
        final String configJson = readCachedConfig( folder );
        if ( TextUtils.isEmpty(configJson)) return false;
        try {
            final JSONObject obj = new JSONObject(configJson);
            final JSONObject aniObj = obj.getJSONObject("AnimationSets");
            final JSONArray jAnims = aniObj.getJSONArray("Animation");
            for ( int i=0;i< jAnims.length();i++){
                AnimationInfo ai = new AnimationInfo(pkgName,jAnims.getJSONObject(i));
                // Besides the frames, each animation also needs an entry in the app's private
                // files directory named after the animation.
                final File aniFolder = context.getFileStreamPath(ai.name);
                if ( !aniFolder.exists()) return false;
                // Every frame 1 through frameCount must exist as a regular file; the first missing
                // one returns false.
                for( int j=0;j< ai.frameCount;j++){
                    final File f = ai.getFrameFile( j );
                    if ( !f.exists() || !f.isFile()) return false;
                }
            }

        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }

        // An empty Animation array also counts as cached.
        return true;
    }

    /**
     * Checks if config file exists locally for a given package.
     */
    public static boolean hasConfigFile(final String pkgName ) {
        final String folder = getLastSegment( pkgName );
        // Checks cacheDir/<last segment>/config.json, the file that downloadConfig writes.
        final File config = new File(HelperUtils.appendAndBuild(new StringBuilder(),
                Config.cacheDir,folder),
                "config.json");
        return config.exists() && config.isFile();
    }

    /**
     * Constructs a new loader for a specific target package.
     */
    public AnimationLoader(Context context, final String pkg) {
        this.context = context;
        this.targetPackage = pkg;
        this.resources = context.getResources();
    }

    /**
     * Extracts folder name from package (last segment after '.').
     */
    private static String getLastSegment( final String pkgName ){
        // "com.example.game" gives "game"; a name without a dot gives "".
        final int index = pkgName.lastIndexOf( "." );
        return index > -1 ? pkgName.substring( index + 1 ) : "";
    }

    /**
     * Returns all animation names from the config.
     */
    public final String[] getAnimationNames() throws JSONException {
        // Parses configJson, so loadConfig must have run; names come back in array order, and
        // duplicates are kept.
        JSONObject root = new JSONObject(this.configJson);
        JSONObject sets = root.getJSONObject("AnimationSets");
        JSONArray anims = sets.getJSONArray("Animation");
        final String[] names = new String[anims.length()];
        for (int i = 0; i < anims.length(); i++) {
            names[i] = anims.getJSONObject(i).getString("name");
        }
        return names;
    }

    /**
     * Creates a view animation from its name in the config.
     */
    public final AnimationSet createViewAnimation(String animationName) {
        // Null when the name is not found or the config does not parse.
        JSONObject animation = findAnimationObject(animationName);
        if (animation == null) return null;
        try {
            JSONObject viewAnim = animation.getJSONObject("ViewAnimation");
            // shareInterpolator is false, so each child keeps the interpolator set in
            // applyAnimation.
            AnimationSet animationSet = new AnimationSet(false);

            if (viewAnim != null) {
                // Types are applied in the fixed order Translate, Scale, Rotate, Alpha; each key
                // may hold one object or an array of objects.
                for (int i = 0; i < AnimationLoader.animationTypes.length; i++) {
                    if (viewAnim.has(AnimationLoader.animationTypes[i])) {
                        JSONArray anims = viewAnim.optJSONArray(AnimationLoader.animationTypes[i]);

                        // optJSONArray returns null when the value is a single object, so that
                        // object is applied directly.
                        if (anims == null) {
                            AnimationLoader.applyAnimation(i, viewAnim
                                    .getJSONObject(AnimationLoader.animationTypes[i]), animationSet);
                        } else {
                            for (int j = 0; j < anims.length(); j++) {
                                AnimationLoader.applyAnimation(i, anims.getJSONObject(j), animationSet);
                            }
                        }
                    }
                }
            }
            // Returns an empty set when ViewAnimation has none of the four keys.
            return animationSet;

        } catch (JSONException | NumberFormatException | NullPointerException e) {
            e.getMessage();
            e.printStackTrace();
        }
        return null;
    }


    /**
     * A linear search by exact name; with duplicate names the first match wins. Returns null when
     * nothing matches or the config fails to parse.
     */
    private JSONObject findAnimationObject(String animationName) {
        try{
            JSONObject root = new JSONObject(this.configJson);
            JSONObject sets = root.getJSONObject("AnimationSets");
            JSONArray anims = sets.getJSONArray("Animation");
            for (int i=0; i< anims.length(); i++){
                JSONObject viewObj = anims.getJSONObject(i);
                if (viewObj.getString("name").equals(animationName)){
                    return viewObj;
                }
            }
        }catch (JSONException e){
            e.getMessage();
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes the entry's DrawableAnimation object and returns null for a null input.
     */
    private AnimationDrawable buildDrawableAnimation(JSONObject animation) throws Exception {
        if ( animation == null) return null;
        final AnimationDrawable animationDrawable = new AnimationDrawable();
            try {
                final String fileName = animation.getString("file");
                // n is the number of frames and r the number of passes, so r*n frames are added;
                // bitmaps are decoded only in the first pass and reused after that.
                final int n = Integer.valueOf(animation.getString("number"));
                final int r = Integer.valueOf(animation.getString("repeat"));
                final int[] durations = new int[n];

                for (int i = 0; i < n; i++) {
                    // Duration.dur needs at least n entries; a shorter array throws JSONException,
                    // which escapes this method's IOException catch.
                    durations[i] = Integer.valueOf(animation.getJSONObject("Duration").getJSONArray("dur").getString(i));
                }

                // startOffset replaces the duration of the very first frame only. With n=3, r=2,
                // durations [100,120,140] and startOffset 500, the frames last
                // 500,120,140,100,120,140.
                final int startOffset = Integer.valueOf(animation.getString("startOffset"));
                final Drawable[] drawables = new Drawable[n];
                // check if installed
                if (this.targetPackage.equals(this.context.getPackageName()) || ChatHelper.isPackageInstalled(this.context, this.targetPackage)){
                    AssetManager assetMgr;
                    // Uses this app's own assets; for another package it opens a package context
                    // to read that package's assets.
                    if (this.targetPackage.equals(this.context.getPackageName())) assetMgr = this.context.getAssets();
                    else {
                        final Context tempContext = this.context.createPackageContext(
                                this.targetPackage,
                                Context.CONTEXT_IGNORE_SECURITY);
                        assetMgr = tempContext.getAssets();
                    }
                    for (int j = 0; j < r; j++) {
                        for (int k = 0; k < n; k++) {
                            if (j == 0) {
                                // Asset frames sit under "anim/" as the file name plus a 1-based
                                // number.
                                final String imgFile = "anim/" + fileName + (k + 1);
                                final InputStream imgStream = assetMgr.open(imgFile);
                                final Bitmap image;
                                try {
                                    image = BitmapFactory.decodeStream(imgStream);
                                } finally {
                                    // The stream is closed even when decoding throws.
                                    imgStream.close();
                                }
                                drawables[k] = new BitmapDrawable(this.resources, image);
                            }

                            if (j == 0 && k == 0) {
                                animationDrawable.addFrame(drawables[k], startOffset);
                            } else {
                                animationDrawable.addFrame(drawables[k], durations[k]);
                            }
                        }
                    }
                    return animationDrawable;
                }

                // The target's assets are not used here, so frames come from the cache folder, and
                // missing ones are downloaded first.
                final byte buf[]=new byte[4096];
                final String folder = AnimationLoader.getLastSegment( this.targetPackage );

                int len;
                URL url;
                File f;
                boolean isDownloadFail = false;

                final File frameDir = new File(Config.cacheDir + folder);
                for(int i =0; i< n; i++){
                    f = new File(Config.cacheDir + folder + "/" + fileName + (i+1));
                    // When the resolved frame path falls outside the package folder, for example a
                    // file name containing "../", the whole build returns null.
                    if (!isWithinDirectory(frameDir, f)) return null;
                    // An empty file is treated as missing and downloaded again.
                    if(!f.exists()|| f.length()==0){
                        try{
                            final String strUrl = Config.cdnHostP + folder + "/anim/" + fileName + (i+1);
                            url = new URL(strUrl);
                            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                            InputStream inputStream = null;
                            OutputStream outputStream = null;
                            try {
                                conn.setUseCaches(false);
                                // 15-second connect timeout; no read timeout is set.
                                conn.setConnectTimeout(15000);
                                inputStream = conn.getInputStream();
                                f.createNewFile();
                                outputStream=new FileOutputStream(f);
                                while ((len = inputStream.read(buf)) != -1) {
                                    outputStream.write(buf, 0, len);
                                }
                            } finally {
                                try{
                                    if (inputStream != null) inputStream.close();
                                }catch(Exception e1){ }
                                conn.disconnect();
                                if (outputStream != null) outputStream.close();
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                            try{
                                if(f.exists()) f.delete();
                            }catch(Exception e1){}
                            isDownloadFail=true;
                        }
                    }
                }

                // Any failed frame makes the result null, but only after all downloads were
                // attempted.
                if ( isDownloadFail) return null;
                InputStream inputStream;
                for (int j = 0; j < r; j++) {
                    for (int k = 0; k < n; k++) {
                        if (j == 0) {
                            inputStream = new FileInputStream( new File( Config.cacheDir + folder + "/" + fileName+(k+1) ));
                            try{
                                final Bitmap image = BitmapFactory.decodeStream(inputStream);
                                // A cached file that does not decode as an image gives null.
                                if ( image == null ) {
                                    return null;
                                }
                                drawables[k] = new BitmapDrawable(this.resources, image);
                            } finally {
                                try{
                                    if ( inputStream != null )inputStream.close();
                                } catch(Exception e){}
                                inputStream = null;
                            }
                        }

                        if (j == 0 && k == 0) {
                            animationDrawable.addFrame(drawables[k], startOffset);
                        } else {
                            animationDrawable.addFrame(drawables[k], durations[k]);
                        }
                    }
                }
                return animationDrawable;
            } catch (IOException e) {
                e.getMessage();
                e.printStackTrace();
            }
        return null;
    }

    private static boolean isWithinDirectory(File dir, File file) throws IOException {
        // The separator is appended so that a folder "/cache/game" does not also accept
        // "/cache/gameX/f"; canonical paths resolve ".." and symbolic links first.
        final String dirPath = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Creates a drawable animation for the given animation name.
     * Downloads remote assets if necessary.
     */
    public final AnimationDrawable getDrawableAnimation( String name) {
        // A missing name gives null here, and the resulting NullPointerException is caught below
        // and returned as null.
        JSONObject animation = findAnimationObject(name);
        try {
            return buildDrawableAnimation(animation.getJSONObject("DrawableAnimation") );
        } catch ( Exception  e){
            e.getMessage();
            e.printStackTrace();
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads config.json at the asset root of this app when isSelf is true, or of the target
     * package otherwise; a missing package or asset throws to loadConfig.
     */
    private String readConfigFromAssets(String targetPkg,final boolean isSelf) throws Exception {
        final AssetManager assetMgr;
        if ( isSelf ) assetMgr = this.context.getAssets();
        else {
            final Context tempContext = this.context.createPackageContext(
                    targetPkg,
                    Context.CONTEXT_IGNORE_SECURITY);
            assetMgr = tempContext.getAssets();
        }
        final InputStream inputStream = assetMgr.open("config.json");
        final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        final StringBuilder sb = new StringBuilder();
        String str;
        // readLine drops line breaks, so the lines are joined without separators.
        while((str = reader.readLine())!=null){
            sb.append(str);
        }
        reader.close();
        inputStream.close();
        return sb.toString();
    }

    /**
     * Downloads <folder>/config.zip into the cache, extracts it to config.json and returns
     * readCachedConfig's text; it returns "" on any failure.
     */
    private static String downloadConfig(String folder) {
        final String strUrl = Config.cdnHostP + folder + "/config.zip";
        HttpURLConnection urlConnection = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try{
            URL url = null;
            File cacheDir;
            byte buf[]=new byte[4096];
            int len;
            ZipFile zipfile = null;
            final ZipEntry entry;
            final File fileConfig;
            InputStream is = null;
            try{
                // mkdir creates only the package folder, so Config.cacheDir must already exist.
                cacheDir = new File(Config.cacheDir + folder + "/");
                if (!cacheDir.exists()|| !cacheDir.isDirectory()) {
                    cacheDir.mkdir();
                }
                url = new URL(strUrl);
                urlConnection = (HttpURLConnection)url.openConnection();
                urlConnection.setInstanceFollowRedirects(true);
                urlConnection.setUseCaches(false);
                urlConnection.setConnectTimeout(15000);
                inputStream = urlConnection.getInputStream();
                outputStream = new FileOutputStream(Config.cacheDir + folder + "/config.zip");
                while ((len = inputStream.read(buf)) != -1)
                    outputStream.write(buf, 0, len);
            }catch (UnknownHostException e){
                // An unknown host returns "" without a stack trace.
                return "";
            }catch (Exception e){
                e.printStackTrace();
                return "";
            }finally{
                try{
                    if ( inputStream != null ) inputStream.close();
                }catch(Exception e){}
                // Only the download stream is closed here; the zip output stream is closed at the
                // start of the next block.
                inputStream = null;
            }

            try{
                outputStream.close();
                buf = new byte[512];
                zipfile = new ZipFile(Config.cacheDir + folder + "/config.zip");
                final Enumeration entries = zipfile.entries();//ZipFile中得到的文件
                // Only the first entry is extracted, whatever its name, and written as
                // config.json; an empty archive writes nothing, so the result is whatever the
                // cache already held, or "".
                if ( entries.hasMoreElements()) {
                    entry = (ZipEntry) entries.nextElement();//entries中的zip对象
                    fileConfig = new File(Config.cacheDir + folder + "/config.json");
                    if (!fileConfig.getParentFile().exists()) {
                        fileConfig.getParentFile().mkdirs();
                    }
                    outputStream = new FileOutputStream(fileConfig);
                    is = zipfile.getInputStream(entry);
                    while((len=is.read(buf))>0)
                        outputStream.write(buf,0,len);
                    is.close();
                    outputStream.close();
                }
                zipfile.close();
                // The config is reread from disk so the returned text matches the cached file.
                return readCachedConfig( folder );
            }catch (UnknownHostException e){
                return "";
            }catch (Exception e){
                e.printStackTrace();
                try{
                    if ( is != null ) is.close();
                }catch(Exception e1){}
                try{
                    if ( zipfile != null ) zipfile.close();
                }catch(Exception e1){}
                return "";
            }
        }finally{
            inputStream = null;
            try{
                // This outer finally runs after every return above, closing any output stream
                // still open and disconnecting.
                if ( outputStream != null ) outputStream.close();
            }catch(Exception e){}
            if ( urlConnection != null ) urlConnection.disconnect();
            urlConnection = null;
        }
    }

    /**
     * Returns "" when the cached file is missing or cannot be read.
     */
    private static String readCachedConfig( final String folder){
        final String configPathName = Config.cacheDir + folder + "/config.json";
        final File config = new File(configPathName);
        String configJson = "";
        if(config.exists()) {
            try{
                final BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(config)));
                final StringBuilder sb = new StringBuilder();
                String str;
                while((str = reader.readLine())!=null){
                    sb.append(str);
                }
                reader.close();
                configJson = sb.toString();
            }catch(IOException e){}
        }
        return configJson;
    }
    
    /**
     * Picks the config source, stores the result in configJson for the other instance methods, and
     * returns it.
     */
    public final String loadConfig() {
        String configJson;
		final Context context = this.context;
		final String targetPackage = this.targetPackage;
		try {
			// Assets are used when the target is this app or reported installed; otherwise the
			// cache is used, with a download as the fallback.
			if ( context.getPackageName().equals(targetPackage) || ChatHelper.isPackageInstalled(context, targetPackage) ) {
				configJson = readConfigFromAssets(targetPackage, context.getPackageName().equals(targetPackage));
			}else {
				final String folder = AnimationLoader.getLastSegment(targetPackage);
				configJson = readCachedConfig( folder );
				// A cached copy is preferred; the download runs only when it is empty.
				if ( configJson == null || configJson.length() == 0 ) {
					configJson = downloadConfig( folder );
				}
			}	
		} catch (Exception e) {
            // Any failure on the asset path, such as an absent package or a missing config.json
            // asset, falls back to the cache and then the download.
            e.printStackTrace();
			final String folder = AnimationLoader.getLastSegment(targetPackage);
			configJson = readCachedConfig( folder );
			if ( configJson == null || configJson.length() == 0 ) {
				configJson = downloadConfig( folder );
			}	
		}
        // Stored even when it is "", so later parsing throws JSONException and the callers return
        // null.
        this.configJson = configJson;
		return configJson;
	}


}
