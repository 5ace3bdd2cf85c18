// Stand-in for the Cocos2d-x engine's activity, which no registry serves. There is no GL view
// and no GL thread here: the content is a FrameLayout standing where the GL view's frame would
// be, and runOnGLThread queues its Runnable on the UI thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    protected FrameLayout mFrameLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    public void runOnGLThread(Runnable runnable) {
        // Unlike Cocos2d-x, where runOnGLThread hands the Runnable to the GL surface view's
        // queueEvent.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
