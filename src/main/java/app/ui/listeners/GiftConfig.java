/*
 * Holds the base address GiftItem puts in front of gift image and video URLs.
 */
package app.ui.listeners;

public final class GiftConfig {
    public static String baseUrl;
}
