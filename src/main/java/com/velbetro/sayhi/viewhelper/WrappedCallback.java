/*
 * Wraps a SmileyGridAdapter so it can be passed where a SmileyPopupController.PopupContext is
 * expected; it adds no behaviour of its own.
 */
package com.velbetro.sayhi.viewhelper;

final class WrappedCallback implements SmileyPopupController.PopupContext {
    final SmileyPanel.SmileyGridAdapter callback;
    WrappedCallback(SmileyPanel.SmileyGridAdapter callback) {
        this.callback = callback;
    }
}
