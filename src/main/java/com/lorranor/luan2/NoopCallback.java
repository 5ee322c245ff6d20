/*
 * SDK dispatcher callback that ignores its result, for calls whose outcome needs no handling.
 */
package com.lorranor.luan2;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

final class NoopCallback implements IDispatcherCallback {
	final QihooSdk owner;
	@Override
	public void onFinished(String data) {
		
	}

	NoopCallback(QihooSdk sdk)
    {
        owner = sdk;
    }
}
