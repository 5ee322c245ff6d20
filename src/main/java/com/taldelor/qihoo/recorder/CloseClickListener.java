package com.taldelor.qihoo.recorder;

import android.view.View;

import com.taldelor.qihoo.SdkController;

/**
 * The close button stops the SDK through SdkController instead of dismissing the popup itself.
 */
final class CloseClickListener
  implements View.OnClickListener
{
  public final void onClick(View paramView)
  {
    SdkController.getInstance().stop();
  }
}
