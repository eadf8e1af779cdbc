/*
 * Pair of no-argument callbacks for confirming or cancelling an action.
 */
package com.ui;

public interface ProfileActionListener {

    void onConfirm();

    void onCancel();

}
