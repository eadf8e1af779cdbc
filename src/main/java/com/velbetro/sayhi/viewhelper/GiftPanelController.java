/*
 * Wires a chat input area: it finds the gift animation container and the text field in the given
 * layout, attaches a WordHintPopup backed by a DownloadFileResolver, and installs an
 * InputTextWatcher that tints the send button. The static accessors let package helpers such as
 * InputTextWatcher and PluginDrawableLoader read and update this controller's private state,
 * chiefly the hasText flag the watcher keeps. showGiftAnimation can be called any time after
 * construction.
 */
package com.velbetro.sayhi.viewhelper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import animation.AnimationLoader;

import app.voice.chatroom.R;

import com.velbetro.sayhi.profile.ReceivedGiftsActivity;

public final class GiftPanelController {
    private final Activity activity;
    private final FrameLayout container;
    /**
     * Tracks whether the field currently holds text, so the send button tint changes only on the
     * transition from empty to non-empty and back.
     */
    private boolean hasText = false;
    private final WordHintPopup inputPanel;
    private ImageButton sendButton;
    /**
     * Created on the first gift animation and reused afterwards, so loadConfig runs once per
     * controller.
     */
    private AnimationLoader giftAnimHelper;

    public GiftPanelController(FragmentActivity fragmentActivity, View ui) {
        activity = fragmentActivity;
        ViewGroup group = (ViewGroup) ui;
        container = ui.findViewById(R.id.gift_anim_container);
        final EditText query = ui.findViewById(R.id.et);
        query.requestFocus();
        // The resolver gets this controller so plugin loading can later reach the activity through
        // it.
        inputPanel = new WordHintPopup(fragmentActivity, ui, query, new DownloadFileResolver(this, fragmentActivity));
        inputPanel.setDrawables(ContextCompat.getDrawable(fragmentActivity, R.drawable.popbkg),
                ContextCompat.getDrawable(fragmentActivity, R.drawable.bkg_lv_selected));
        query.addTextChangedListener(new InputTextWatcher(this));
        sendButton = ui.findViewById(R.id.bt_video_or_send);
    }

    public final void showGiftAnimation(final String gifId) {
        if (giftAnimHelper == null) {
            giftAnimHelper =
                    new AnimationLoader(activity, activity.getPackageName());
            giftAnimHelper.loadConfig();
        }
        ReceivedGiftsActivity.showAnimation(
                activity, container, giftAnimHelper, gifId,
                0x60000000
        );
    }

    static Activity getActivity(GiftPanelController controller) {
        return controller.activity;
    }

    static WordHintPopup getInputPanel(GiftPanelController controller) {
        return controller.inputPanel;
    }

    static boolean hasText(GiftPanelController controller) {
        return controller.hasText;
    }

    static void setHasText(GiftPanelController controller, boolean text) {
        controller.hasText = text;
    }

    static ImageButton getSendButton(GiftPanelController controller) {
        return controller.sendButton;
    }
}
