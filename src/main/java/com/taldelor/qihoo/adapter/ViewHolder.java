/*
 * Holds the three child views of a session row so SessionAdapter can reuse them.
 */
package com.taldelor.qihoo.adapter;

import android.widget.TextView;

import com.taldelor.api360.imageloader.AsyncImageView;

final class ViewHolder {
  AsyncImageView avatar;
  TextView nameView;
  TextView unreadView;
}
