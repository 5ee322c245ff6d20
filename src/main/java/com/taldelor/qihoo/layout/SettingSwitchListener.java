/*
 * Passes each change of the danmu switch to the chat manager's barrage setting, with no check or
 * state of its own.
 */
package com.taldelor.qihoo.layout;

import android.widget.CompoundButton;

/**
 * The danmu switch.
 */
final class SettingSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private Setting setting;

    SettingSwitchListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        setting.chatManager.setBarrageEnabled(checked);
    }
}
