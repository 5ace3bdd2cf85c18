/*
 * Base activity that holds a FrameLayout root; subclasses assign it after setContentView, and the
 * loading overlays attach themselves to it.
 */
package com.jalrevio.fr;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class BaseActivity extends Activity {
  public FrameLayout _rootView = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  public FrameLayout getRootView() {
    return _rootView;
  }
}
