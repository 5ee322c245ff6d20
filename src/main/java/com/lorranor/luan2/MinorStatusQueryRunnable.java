/*
 * Carries a token and user id so the query can run later: run builds the intent with
 * QihooSdk.buildTokenIntent and passes it, with the current AppActivity and the owner's
 * queryStatusCallback, to Matrix.execute.
 */
package com.lorranor.luan2;

import android.content.Intent;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

final class MinorStatusQueryRunnable implements Runnable {
	final QihooSdk owner;
	final String token;
	final String userId;
	@Override
	public void run() {
		Intent intent = QihooSdk.buildTokenIntent(token, userId);
		Matrix.execute(AppActivity.getActivity(), intent, owner.queryStatusCallback);
	}

	MinorStatusQueryRunnable(QihooSdk sdk, String token, String userId)
    {
        owner = sdk;
        this.token = token;
        this.userId = userId;
    }
}
