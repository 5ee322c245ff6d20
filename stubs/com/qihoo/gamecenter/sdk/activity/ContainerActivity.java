package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

/**
 * Stand-in for the 360 game SDK's screen activity: the app only names it in its intents; the
 * Matrix stand-in answers them without opening a screen.
 */
public class ContainerActivity extends Activity {
}
