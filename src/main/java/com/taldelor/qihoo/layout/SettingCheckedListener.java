/*
 * Passes the auto-play switch's new state to the chat manager on every change; nothing is checked
 * or kept here.
 */
package com.taldelor.qihoo.layout;

import android.widget.CompoundButton;

/**
 * The voice auto-play switch.
 */
final class SettingCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private Setting setting;

    SettingCheckedListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        setting.chatManager.setAutoPlayEnabled(checked);
    }
}
