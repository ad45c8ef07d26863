/*
 * Declares an on/off switch whose listener is told when the enabled state changes.
 */
package app.main;

/**
 * 状态开关
 *
 */
public interface ChannelSwitch {

    void setListener(SwitchListener listener);

    boolean isEnable();

    void reset();

    public interface SwitchListener {
        void onEnableChanged(boolean enable);
    }
}
