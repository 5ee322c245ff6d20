package com.lorranor.luan2;

import android.content.Intent;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

final class ActionRunnable implements Runnable {
	final ChannelHelper owner;
	final String action;
	final String data;
	@Override
	public void run() {
		Intent intent = ChannelHelper.buildActionIntent(action, data);
		Matrix.execute(AppActivity.getActivity(), intent, owner.dispatcherCallback);
	}

	ActionRunnable(ChannelHelper channelHelper, String s, String s1)
    {
        owner = channelHelper;
        action = s;
        data = s1;
    }
}
