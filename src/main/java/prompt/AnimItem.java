package prompt;

/**
 * One sticker pack of the catalog: its shown name, the plugin package that holds its frames
 * ("com.sayhi.plugin." followed by the pack key) and the banner shown as its preview.
 */
public final class AnimItem {
    private final String name;
    private final String packageName;
    public final String previewUrl;

    public AnimItem(String name, String packageName, String previewUrl) {
        this.name = name;
        this.packageName = packageName;
        this.previewUrl = previewUrl;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }
}
