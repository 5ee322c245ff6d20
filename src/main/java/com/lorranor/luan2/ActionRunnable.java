package com.lorranor.luan2;

import android.content.Intent;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

final class ActionRunnable implements Runnable {
	final QihooSdk owner;
	final String action;
	final String data;
	@Override
	public void run() {
		Intent intent = QihooSdk.buildTokenIntent(action, data);
		Matrix.execute(AppActivity.getActivity(), intent, owner.queryStatusCallback);
	}

	ActionRunnable(QihooSdk channelHelper, String s, String s1)
    {
        owner = channelHelper;
        action = s;
        data = s1;
    }
}
