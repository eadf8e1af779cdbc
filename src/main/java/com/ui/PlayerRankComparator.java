/*
 * Orders player JSON objects by total score "t", highest first. On a tie, the entry whose "h"
 * equals selfId goes first when selfFirst is true and last otherwise. Any other tie compares
 * equal, so a stable sort keeps the input order.
 */
package com.ui;

import android.text.TextUtils;

import java.util.Comparator;

import org.json.JSONObject;

final class PlayerRankComparator implements Comparator {

    final String selfId;
    final boolean selfFirst;

    @Override
    public int compare(Object o1, Object o2) {
        //sort by score, descending
        final JSONObject g1 = (JSONObject) o1, g2 = (JSONObject) o2;
        // Totals 30 and 45 give 15 here, a positive result that puts the 45 player ahead.
        int ret = g2.optInt("t") - g1.optInt("t");
        if (ret == 0) {
            if (TextUtils.equals(g2.optString("h"), selfId)) {
                // A: opponent; B: self
                return selfFirst ? 1 : -1;
            } else if (TextUtils.equals(g1.optString("h"), selfId)) {
                // A: self; B: opponent
                return selfFirst ? -1 : 1;
            }
            return 0;
        }
        return ret;
    }

    PlayerRankComparator(String id, boolean s) {
        selfId = id;
        selfFirst = s;
    }
}
