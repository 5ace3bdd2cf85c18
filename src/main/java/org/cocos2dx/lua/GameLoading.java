/*
 * Logo animation overlay for AppActivity. It works like WaitLoading but cycles six drawable frames
 * instead of rotating a spinner. show() adds the view to the activity's root layout on the UI
 * thread and schedules a Timer tick every 70 ms that sets the next frame. hide() removes the view
 * and cancels the timer. The _isShow flag makes repeated calls no-ops, and the overlay hides
 * itself once it has been shown for longer than _maxShowTime. The desc passed in is stored but
 * never displayed.
 */
package org.cocos2dx.lua;

import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalrevio.fr.R;

import java.util.Timer;
import java.util.TimerTask;

public class GameLoading extends ConstraintLayout {
  protected AppActivity _activity = null;
  private ImageView _logo;
  private String _desc;
  private boolean _isShow;
  private long _startTime = 0;
  private Timer _timer;
  private final int _maxShowTime = 999000;
  /**
   * Starts at 1, so the first tick shows the second frame.
   */
  private long _logoIdx = 1;

  private int[] _logoRes = {R.drawable.yidong_1,R.drawable.yidong_2,R.drawable.yidong_3,R.drawable.yidong_4,R.drawable.yidong_5,R.drawable.yidong_6};
  public GameLoading(AppActivity activity,String desc) {
    super(activity.getBaseContext());
    this.inflate(activity.getBaseContext(), R.layout.game_loading_layout, this);
    this._activity = activity;
    this._desc = desc;
    this.initUI();
  }

  protected void initUI() {
    this._logo = findViewById(R.id.logo);
  }

  public void show() {

    if (_isShow) {
      return;
    }
    this._activity.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            _activity.getRootView().addView(GameLoading.this);
          }
        }
    );

    this._isShow = true;
    if (_timer == null) {
      _timer = new Timer();

    }
    TimerTask task = new TimerTask() {
      @Override
      public void run() {
        GameLoading.this._activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {


            if (System.currentTimeMillis() - GameLoading.this._startTime> _maxShowTime) {
              GameLoading.this.hide();
              return;
            }


            // Wraps with modulo over the six frames; for example, a counter of 7 gives 7 % 6 = 1,
            // so the frames loop endlessly.
            int index = (int) GameLoading.this._logoIdx % _logoRes.length;
            GameLoading.this._logo.setImageResource(GameLoading.this._logoRes[index]);
            GameLoading.this._logoIdx += 1;
          }
        });
      }
    };
    // At 70 ms per frame, one pass through all six frames takes 420 ms.
    _timer.schedule(task, 0, 70);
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
            _activity.getRootView().removeView(GameLoading.this);
          }
        }

    );
    this._isShow = false;
    // A cancelled Timer cannot schedule again, so it is dropped and the next show() creates a
    // fresh one.
    if (_timer!=null){
      _timer.cancel();
      _timer = null;
    }
  }


}
