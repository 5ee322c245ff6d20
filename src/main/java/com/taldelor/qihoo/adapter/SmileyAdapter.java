/*
 * Supplies a fixed set of 27 smiley images loaded through ResourceLoader. getView builds 25dp
 * square image views and caches each loaded bitmap by position in a MemoryCache owned by this
 * adapter, while getItem loads a fresh drawable on each call.
 */
package com.taldelor.qihoo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.taldelor.api360.imageloader.DisplayUtil;
import com.taldelor.api360.imageloader.MemoryCache;
import com.taldelor.qihoo.ResourceLoader;

public final class SmileyAdapter extends BaseAdapter {
  private Context context;
  private ResourceLoader loader;
  private MemoryCache bitmapCache;

  public SmileyAdapter(Context context, ResourceLoader loader) {
    this.context = context;
    this.loader = loader;
    this.bitmapCache = new MemoryCache();
  }

  @Override
  public int getCount() {
    // The count is fixed, so files taldelor_smiley_1 to taldelor_smiley_27 must exist.
    return 27;
  }

  @Override
  public Object getItem(int position) {
    // File names are 1-based: position 0 loads taldelor_smiley_1.png.
    return this.loader.loadDrawable(context, "taldelor_smiley_" + (position + 1) + ".png");
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    ImageView imageView;
    if (view == null) {
      imageView = new ImageView(context);
      imageView.setScaleType(ImageView.ScaleType.FIT_XY);
      imageView.setAdjustViewBounds(true);

      // Uses AbsListView params, the type that list and grid parents expect of their children.
      AbsListView.LayoutParams params = new AbsListView.LayoutParams(DisplayUtil.dpToPx(25), DisplayUtil.dpToPx(25));
      imageView.setLayoutParams(params);
    } else {
      imageView = (ImageView) view;
    }

    // The cache key is the position as a string, so a second request for the same position skips
    // the load.
    Bitmap bitmap = this.bitmapCache.getBitmap(String.valueOf(position));
    if (bitmap == null) {
      bitmap = this.loader.loadBitmap(this.context, "taldelor_smiley_" + (position + 1) + ".png");
      this.bitmapCache.putBitmap(String.valueOf(position), bitmap);
    }
    imageView.setImageBitmap(bitmap);

    return imageView;
  }
}
