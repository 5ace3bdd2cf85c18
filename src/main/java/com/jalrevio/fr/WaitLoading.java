/*
 * Spinner overlay that an activity adds to its root FrameLayout while work is pending. show()
 * attaches the view on the UI thread and starts a Timer that rotates the progress bar 15 degrees
 * every 50 ms. hide() detaches the view and cancels the timer. The _isShow flag makes repeated
 * show or hide calls no-ops. A new Timer is created on each show, because a cancelled Timer cannot
 * be reused.
 */
package com.jalrevio.fr;

import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Timer;
import java.util.TimerTask;

public class WaitLoading extends ConstraintLayout {
  protected BaseActivity _activity = null;
  private ProgressBar _progressBar;
  private TextView _textView;
  private String _desc;
  private boolean _isShow;
  private long _startTime = 0;
  private Timer _timer;
  /**
   * Milliseconds, so the overlay hides itself after about 999 seconds.
   */
  private final int _maxShowTime = 999000;
  public WaitLoading(BaseActivity activity,String desc) {
    super(activity.getBaseContext());
    // Inflates loading_layout with this view as its parent, so initUI can find the children.
    this.inflate(activity.getBaseContext(), R.layout.loading_layout, this);
    this._activity = activity;
    this._desc = desc;
    this.initUI();
  }

  protected void initUI() {
    this._progressBar = findViewById(R.id.progressBar);
    this._textView = findViewById(R.id.textView);
    this._textView.setText(_desc);
  }

  public void show() {

    if (_isShow) {
      return;
    }
    this._activity.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            _activity.getRootView().addView(WaitLoading.this);
          }
        }
    );

    this._isShow = true;
    if (_timer == null) {
      _timer = new Timer();

    }
    // Each tick moves to the UI thread, because Timer runs its tasks on a background thread of its
    // own.
    TimerTask task = new TimerTask() {
      @Override
      public void run() {
        WaitLoading.this._activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {


            if (System.currentTimeMillis() - WaitLoading.this._startTime> _maxShowTime) {
              WaitLoading.this.hide();
              return;
            }


            float angle = WaitLoading.this._progressBar.getRotation() + 15f;
            WaitLoading.this._progressBar.setRotation(angle);
          }
        });
      }
    };
    _timer.schedule(task, 0, 50);
    this._startTime = System.currentTimeMillis();
  }

  public void hide() {
    if (!_isShow) {
      return;
    }

    this._activity.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            _activity.getRootView().removeView(WaitLoading.this);
          }
        }

    );
    // The flag changes immediately, while the view removal runs later on the UI thread.
    this._isShow = false;
    if (_timer!=null){
      _timer.cancel();
      _timer = null;
    }
  }


}
