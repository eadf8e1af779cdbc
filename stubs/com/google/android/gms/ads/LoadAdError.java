package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK: the error a failed ad load reports.
 */
public class LoadAdError extends AdError {
    /** Code of "no ad to show". */
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** The error every load gets here: no ad service, so there is never an ad to show. */
    static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No ad service available.", "com.google.android.gms.ads");
    }
}
