/*
 * Reacts to each edit of the gift panel's text field: it forwards the text to the hint popup as
 * its query, toggles the send button tint at the empty/non-empty boundary using the controller's
 * hasText flag, and asks SmileyManager to add smiley spans.
 */
package com.velbetro.sayhi.viewhelper;

import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;

import dialog.SmileyManager;

final class InputTextWatcher implements TextWatcher {
    final GiftPanelController controller;

    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public final void afterTextChanged(Editable editable) {
    }

    InputTextWatcher(GiftPanelController giftPanelController) {
        this.controller = giftPanelController;
    }

    /**
     * The last argument is the number of characters just inserted; when more than one arrive at
     * once, as with a paste, spans are re-added over the whole text, otherwise only while the text
     * is shorter than 10 characters, so typing into a long message skips the rescan.
     */
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        (GiftPanelController.getInputPanel(this.controller)).setQuery(charSequence);
        if (charSequence.length() > 0) {
            if (!GiftPanelController.hasText(this.controller)) {
                GiftPanelController.setHasText(this.controller, true);
                (GiftPanelController.getSendButton(this.controller).getDrawable()).setColorFilter(-8928525, PorterDuff.Mode.SRC_ATOP);
            }
            if (i3 > 1) {
                SmileyManager.getInstance((GiftPanelController.getActivity(this.controller))).addSmileySpans((Spannable) charSequence);
            } else if (charSequence.length() < 10) {
                SmileyManager.getInstance((GiftPanelController.getActivity(this.controller))).addSmileySpans((Spannable) charSequence);
            }
        } else if (GiftPanelController.hasText(this.controller)) {
            GiftPanelController.setHasText(this.controller, false);
            (GiftPanelController.getSendButton(this.controller).getDrawable()).clearColorFilter();
        }
    }
}
