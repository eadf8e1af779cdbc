/*
 * Builds a debug string of the form SimpleClassName{name=value, ...} for a non-null object. Fields
 * appear in the order addField was called.
 */
package app.util;

import android.text.TextUtils;

import java.util.ArrayList;

public final class ToStringHelper {
    /**
     * 内容
     */
    private ArrayList messages;
    private Object instance;

    public ToStringHelper(Object instance) {
        // Rejects a null object up front, because toString reads its class name.
        if (instance == null) {
            throw new NullPointerException("null reference");
        }
        this.instance = instance;
        this.messages = new ArrayList<>();
    }

    /**
     * 添加域信息
     */
    public final void addField(Object value, String name) {
        // A null name or value is rendered as the text null; duplicate names are kept as separate
        // entries.
        String message = name + "=" + value;
        if (TextUtils.isEmpty(message)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        messages.add(message);
    }

    /**
     * 返回信息
     */
    @Override
    public final String toString() {

        StringBuilder builder = new StringBuilder(100).append(instance.getClass().getSimpleName());
        builder.append('{');
        int count = messages.size();

        for (int i = 0; i < count; i++) {
            String message = (String) messages.get(i);
            builder.append(message);
            // Separates entries with ", " but adds none after the last, so no fields give Name{}
            // and one field gives Name{a=1}.
            if (i < count - 1) {
                builder.append(", ");
            }
        }

        builder.append('}');
        return builder.toString();
    }
}
