package com.lorranor.luan2;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

final class NoopCallback implements IDispatcherCallback {
	final ChannelHelper owner;
	@Override
	public void onFinished(String data) {
		
	}

	NoopCallback(ChannelHelper channelHelper)
    {
        owner = channelHelper;
    }
}
