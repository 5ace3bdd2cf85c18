/*
 * Robolectric tests of MainActivity's start-up. It shows a spinner, asks for permissions, fetches
 * a JSON config once, and then starts AppActivity or MyGameActivity, or offers a retry dialog. A
 * MockWebServer stands as the HTTP proxy through the http.proxyHost and http.proxyPort properties.
 * The fixed config address is therefore answered with the queued response, and the recorded
 * request line keeps the absolute URL. Because the fetch and the jump happen off the test thread,
 * the tests wait with TestSupport.await.
 */
package com.jalrevio.fr;

import static com.jalrevio.fr.TestSupport.await;
import static com.jalrevio.fr.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launcher against a local CDN: the JVM's proxy settings point its fixed address here. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
  private MockWebServer server;

  @Before
  public void setUp() throws Exception {
    server = new MockWebServer();
    server.start();
    useProxy(server);
    // A fresh process: the config has not been read yet.
    Field isInit = MainActivity.class.getDeclaredField("_isInit");
    isInit.setAccessible(true);
    // Without this reset, a config read by an earlier test would make MainActivity skip the fetch,
    // as the second launch in nativeConfigOpensAppActivityAndALaterStartSkipsTheFetch shows.
    isInit.set(null, false);
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
    // Clearing both properties keeps later tests in the same JVM from sending HTTP to a server
    // that is shut down.
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
  }

  private static void useProxy(MockWebServer proxy) {
    System.setProperty("http.proxyHost", proxy.getHostName());
    System.setProperty("http.proxyPort", String.valueOf(proxy.getPort()));
  }

  private static MockResponse config(boolean audit, String webUrl) {
    // webUrl is spliced in unescaped, so it must hold no quote or backslash. For example,
    // config(true, "u") gives {"audit":true,"webUrl":"u"}.
    return new MockResponse().setBody("{\"audit\":" + audit + ",\"webUrl\":\"" + webUrl + "\"}");
  }

  private static MainActivity launchWithPermissions() {
    // With all three granted, the fetch is not held back by a permission request.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.INTERNET);
    return Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  private static Intent awaitStarted(final MainActivity activity) throws Exception {
    // getNextStartedActivity stays null until the fetch, which finishes on another thread, leads
    // to a start on the main looper. await keeps idling the looper and polling until then.
    return await(new Callable<Intent>() {
      @Override
      public Intent call() {
        return shadowOf(activity).getNextStartedActivity();
      }
    });
  }

  private static AlertDialog awaitDialog() throws Exception {
    return await(new Callable<AlertDialog>() {
      @Override
      public AlertDialog call() {
        // Null until the retry dialog is shown, which await treats as not yet.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
      }
    });
  }

  private static boolean showsSpinner(MainActivity activity) {
    FrameLayout root = activity.findViewById(R.id.root_layout);
    // True only when the root has exactly one child and that child is a WaitLoading. Any other
    // view in the root makes it false.
    return root.getChildCount() == 1 && root.getChildAt(0) instanceof WaitLoading;
  }

  @Test
  public void firstStartShowsSpinnerAsksPermissionsAndFetchesConfigWhateverTheAnswer() throws Exception {
    server.enqueue(config(false, ""));
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    assertTrue(showsSpinner(activity));
    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    // The result below is sent back with this same code.
    assertEquals(9999, request.requestCode);
    assertEquals(3, request.requestedPermissions.length);
    // Nothing is fetched while the permission request is still unanswered.
    assertEquals(0, server.getRequestCount());
    // The system's permission screen, started by the request.
    shadowOf(activity).getNextStartedActivity();

    int denied = PackageManager.PERMISSION_DENIED;
    // Denying all three still leads to the fetch and then to AppActivity, just as granting does.
    activity.onRequestPermissionsResult(9999, request.requestedPermissions, new int[] {denied, denied, denied});
    RecordedRequest fetched = server.takeRequest(5, TimeUnit.SECONDS);
    // The absolute URL in the request line shows the request went to the proxy.
    assertEquals("GET http://cdn.game-host.example/t4game-hy1/config.json HTTP/1.1", fetched.getRequestLine());
    assertEquals(AppActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
  }

  @Test
  public void nativeConfigOpensAppActivityAndALaterStartSkipsTheFetch() throws Exception {
    server.enqueue(config(false, "http://game.example/h5/"));
    MainActivity first = launchWithPermissions();
    assertEquals(AppActivity.class.getName(), awaitStarted(first).getComponent().getClassName());
    // MainActivity finishes itself once it has started the game.
    assertTrue(first.isFinishing());

    MainActivity later = launchWithPermissions();
    // The second launch starts AppActivity during setup itself, so no await is needed, and the
    // server's count stays at one.
    Intent started = shadowOf(later).getNextStartedActivity();
    assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
    assertTrue(later.isFinishing());
    assertEquals(1, server.getRequestCount());
  }

  @Test
  public void auditConfigOpensTheWebGameWithItsUrl() throws Exception {
    server.enqueue(config(true, "http://game.example/h5/"));
    MainActivity activity = launchWithPermissions();
    Intent started = awaitStarted(activity);
    assertEquals(MyGameActivity.class.getName(), started.getComponent().getClassName());
    // The config's webUrl travels to MyGameActivity as the url extra.
    assertEquals("http://game.example/h5/", started.getStringExtra("url"));
    assertTrue(activity.isFinishing());
  }

  @Test
  public void unreachableCdnAsksToRetryAndOkFetchesAgain() throws Exception {
    // With the server down before launch, the proxied fetch cannot connect, which leads to the
    // retry dialog.
    server.shutdown();
    MainActivity activity = launchWithPermissions();
    AlertDialog dialog = awaitDialog();
    ShadowAlertDialog shown = shadowOf(dialog);
    assertEquals("Tip", shown.getTitle().toString());
    assertEquals("check Config info failed, Whether to retry?", shown.getMessage().toString());

    MockWebServer back = new MockWebServer();
    back.enqueue(config(false, ""));
    back.start();
    try {
      useProxy(back);
      // The proxy properties are switched before the click, so the retried fetch reaches the new
      // server.
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      // Right after the click the root holds only the spinner again, before the new fetch has
      // answered.
      assertTrue(showsSpinner(activity));
      assertEquals(AppActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
      assertEquals(1, back.getRequestCount());
    } finally {
      back.shutdown();
    }
  }

  @Test
  public void configWithoutWebUrlKeepsTheSpinnerAndAsksToRetry() throws Exception {
    // An audit config without webUrl is handled like a failed fetch: the body is logged once under
    // MainActivity.TAG, the dialog appears, nothing is started and the activity stays.
    server.enqueue(new MockResponse().setBody("{\"audit\":true}"));
    final MainActivity activity = launchWithPermissions();
    AlertDialog dialog = awaitDialog();

    assertEquals("check Config info failed, Whether to retry?", shadowOf(dialog).getMessage().toString());
    assertEquals(Arrays.asList("onResponse: {\"audit\":true}"), logs(MainActivity.TAG));
    assertNull(shadowOf(activity).getNextStartedActivity());
    assertFalse(activity.isFinishing());
    assertTrue(showsSpinner(activity));
  }
}
