/*
 * AppActivity.onCheckDone shows loadCompleteText on the loading screen just before
 * EnterGameRunnable is posted.
 */
package com.lorranor.luan2;

/**
 * Texts of the loading screen, and the view id of the game frame.
 */
final class Res {
    static final String checkText = "正在检查更新";
    static final String checkDoneText = "检查更新完成";
    static final String loadCompleteText = "加载完成，正在进入游戏";
    static final String updateText = "发现新版本，正在更新";
    static final int gameFrame = R.id.game_frame;
}
