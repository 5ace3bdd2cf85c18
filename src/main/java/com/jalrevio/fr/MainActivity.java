/*
 * Launcher that shows a loading overlay, asks for storage and internet permissions, then downloads
 * config.json from a fixed host on an OkHttp background thread. The parsed audit flag and webUrl
 * are kept in static fields, so a later launch in the same process skips the download and goes
 * straight to startGame. The config request runs once the permission result arrives, whether or
 * not the permissions were granted. On success startGame opens either the WebView game or the
 * native AppActivity and finishes this activity. On a network or JSON failure a retry dialog
 * appears.
 */
package com.jalrevio.fr;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

  static String TAG = "MainActivity";
  /**
   * Base address; onGetConfig appends config.json to it.
   */
  private static String URL = "http://cdn.game-host.example/t4game-hy1/";

  private static final int REQUEST_PERMISSION_CODE = 9999;

  private static String[] PERMISSIONS_LIST = {
      Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
      Manifest.permission.INTERNET};

  /**
   * Set from the config's audit field. True sends startGame to the WebView game; false sends it to
   * AppActivity.
   */
  private static boolean _isAudit = false;

  /**
   * Static, so it outlives this activity. Once a config has been parsed, onGetConfig never fetches
   * it again for the life of the process.
   */
  private static boolean _isInit = false;
  static boolean _isPermission = false;

  private static String _webUrl = "";

  WaitLoading _loading = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    _rootView = findViewById(R.id.root_layout);
    // The overlay attaches itself to _rootView, so it must be created after root_layout has been
    // looked up.
    _loading = new WaitLoading(this, "");
    _loading.show();
    verifyStoragePermissions();
  }

  protected void onGetConfig() {
   if(_isInit){
     startGame();
     return;
   }
    String url = URL + "config.json";
    OkHttpClient client = new OkHttpClient();
    Request request = new Request.Builder()
        .url(url)
        .get()
        .build();
    Call call = client.newCall(request);
    // enqueue runs the request on an OkHttp worker thread. Both callbacks below therefore run off
    // the UI thread, and anything that touches views goes through runOnUiThread.
    call.enqueue(new Callback() {

      @Override
      public void onFailure(Call call, IOException e) {
        Log.d(TAG, "config onFailure:" + e.toString());
        showFailedTip();

      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {


        // The status code is not inspected. Any body, including an error page, goes to the JSON
        // parser, and a parse failure leads to the retry dialog.
        String result = response.body().string();

        Log.d(TAG, "onResponse: " + result);
        try {
          JSONObject data = new JSONObject(result);
          // getBoolean and getString throw JSONException when the key is missing or has the wrong
          // type, which sends control to showFailedTip instead of startGame.
          Boolean audit = data.getBoolean("audit");
          String webUrl = data.getString("webUrl");
          _isAudit = audit;
          _webUrl = webUrl;
          // The statics are written on the network thread before startGame is posted to the UI
          // thread.
          _isInit = true;
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              startGame();
            }
          });
        } catch (JSONException e) {
          e.printStackTrace();
          showFailedTip();
        }
      }
    });
  }

  public void verifyStoragePermissions() {
    try {
      //检测是否有读写存储和网络权限
      int write_storage_status = ActivityCompat.checkSelfPermission(this,
          Manifest.permission.WRITE_EXTERNAL_STORAGE);
      int read_storage_status = ActivityCompat.checkSelfPermission(this,
          Manifest.permission.READ_EXTERNAL_STORAGE);
      int internet_status = ActivityCompat.checkSelfPermission(this,
          Manifest.permission.INTERNET);
      // If any one of the three permissions is missing, all three are requested. The user's answer
      // comes back through onRequestPermissionsResult.
      if (write_storage_status != PackageManager.PERMISSION_GRANTED ||
          read_storage_status != PackageManager.PERMISSION_GRANTED ||
          internet_status != PackageManager.PERMISSION_GRANTED) {
        // 缺少权限，去申请权限，会弹出对话框
        ActivityCompat.requestPermissions(this, PERMISSIONS_LIST, REQUEST_PERMISSION_CODE);
      } else {
        onGetConfig();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // grantResults is not examined, so the config fetch proceeds even if every permission was
    // denied.
    switch (requestCode) {
      case REQUEST_PERMISSION_CODE:
        onGetConfig();
        break;
    }
  }

  protected void startGame() {
    // The overlay is hidden before navigating. finish() then removes this launcher from the back
    // stack.
    _loading.hide();
    if (_isAudit) {
      startWebGame();
    } else {
      Intent intent = new Intent(this, AppActivity.class);
      startActivity(intent);
      finish();
    }
  }

  protected void startWebGame() {
    Intent intent = new Intent(this, MyGameActivity.class);
    // The web activity uses this extra both as the page to load and as the prefix it replaces when
    // mapping requests to assets.
    intent.putExtra("url", _webUrl);
    startActivity(intent);
    finish();
  }


  private void showFailedTip() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("Tip");
        builder.setMessage("check Config info failed, Whether to retry?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            runOnUiThread(
                new Runnable() {
                  @Override
                  public void run() {
                    // After a failure the overlay is still shown, because startGame was never
                    // reached, so this show() returns early.
                    onGetConfig();
                    _loading.show();
                  }
                }
            );
          }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {

            // Cancel ends the activity and then the whole process.
            finish();
            System.exit(0);
          }
        });

        AlertDialog dialog = builder.create();
        // Non-cancelable, so Back or a tap outside cannot dismiss it; the user must choose retry
        // or quit.
        dialog.setCancelable(false);
        dialog.show();
      }
    });

  }
}
