/*
 * Opens the stored url in whatever app handles it, by starting a view intent from the chat item's
 * context. Any failure, such as no app for the link, is printed and ignored.
 */
package com.taldelor.qihoo.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class UrlClickListener implements View.OnClickListener {
	private ChatItemView itemView;
	private final String url;

	public UrlClickListener(ChatItemView itemView, String url) {
		this.itemView = itemView;
		this.url = url;
	}

	@Override
	public final void onClick(View v) {
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			itemView.getContext().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
