package com.taldelor.qihoo.recorder;

import android.view.View;

import com.taldelor.qihoo.SdkController;

/**
 * The close button dismisses the panel through SdkController, which leaves the small mode.
 */
final class CloseClickListener
  implements View.OnClickListener
{
  public final void onClick(View view)
  {
    SdkController.getInstance().dismiss();
  }
}
