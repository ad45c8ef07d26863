package com.bytedance.ttgame.module.share.api.panel;

/** What happens on the share panel: shown, an item clicked, dismissed (true when cancelled). */
public interface OnTTPanelActionCallback {
    void onPanelShow();

    void onPanelClick(ITTPanelItem panelItem);

    void onPanelDismiss(boolean isCancel);

    /** No-op base class, so callers override only the events they need. */
    class EmptyPanelActionCallback implements OnTTPanelActionCallback {
        /**
         * Every method is empty, so a subclass that overrides nothing ignores all panel events.
         */
        @Override
        public void onPanelShow() {
        }

        @Override
        public void onPanelClick(ITTPanelItem panelItem) {
        }

        @Override
        public void onPanelDismiss(boolean isCancel) {
        }
    }
}
