/*
 * Tests GameMainActivity, the activity that hosts the Unity player, by calling the public methods
 * the game calls and checking what reaches Unity, Android or disk. Each test gets a new GameHost
 * whose activity is the game, and starts with UnityPlayer.messages empty. Every message sent to
 * Unity is recorded there as "Object.Method(argument)", so tests match exact strings or parse the
 * argument. Permission requests, started activities, toasts and dialogs are read from
 * Robolectric's shadows. Work that the activity posts or finishes later is awaited with host.idle
 * or host.until.
 */
package com.neo.neosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlevo.neosdk.NeoSDK;
import com.obmelor.sygame.GameMainActivity;
import com.obmelor.sygame.WebcamActivity;
import com.obmelor.sygame.util.SYUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** G1-G14: what the Unity host activity does when the game calls its public methods. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * The three permissions RequestCameraPermissions asks for, in this order; once all of them are
     * granted, startWebcamService opens the camera.
     */
    private static final String[] CAMERA = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private GameHost host;
    private GameMainActivity game;

    @Before
    public void launch() {
        host = new GameHost();
        game = host.activity;
        // The list is static and outlives each test, so it is cleared before any message a test
        // checks.
        UnityPlayer.messages.clear();
    }

    /**
     * Exact match against any recorded message, not a prefix match.
     */
    private static boolean sent(String message) {
        return UnityPlayer.messages.contains(message);
    }

    /** The JSON of the last OnCommonEventToCS message, as a map. */
    private static Map<String, String> lastEvent() throws Exception {
        String prefix = "SdkGameObject.OnCommonEventToCS(";
        String last = null;
        // Keeps the last matching message; with none, last stays null and the substring call fails
        // the test.
        for (String m : UnityPlayer.messages) if (m.startsWith(prefix)) last = m;
        // Strips the prefix and the closing parenthesis, so
        // SdkGameObject.OnCommonEventToCS({"event":"x"}) leaves {"event":"x"}.
        JSONObject json = new JSONObject(last.substring(prefix.length(), last.length() - 1));
        Map<String, String> map = new HashMap<>();
        for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String k = keys.next();
            map.put(k, json.getString(k));
        }
        return map;
    }

    private ViewGroup unity() {
        // The Unity player is the first child of the content view.
        return (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static EditText editText(View v) {
        // Depth-first search returning the first EditText, or null when there is none.
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        // Arguments alternate key and value: map("a", "1", "b", "2") gives {a=1, b=2}.
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** The next activity the game started, past the permission requests. */
    private Intent nextStarted() {
        Intent i;
        // Robolectric records a permission request as a started activity with this action, so
        // those are skipped; null means nothing else was started.
        do i = shadowOf(game).getNextStartedActivity(); while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction()));
        return i;
    }

    private void grant(String... permissions) {
        // Granting on the application makes later permission checks in the activity pass.
        shadowOf(game.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void hostsUnityAndSendsBackAndKeepsTheGameSize() throws Exception {
        assertTrue(unity() instanceof UnityPlayer);
        // The back key is consumed, and both the exit panel and the camera's back handler are
        // told.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(sent("SdkGameObject.OnShowExitConfirmPanel()") && sent("MainCamera.OnBackButtonClick()"));
        UnityPlayer.messages.clear();
        // Once the login view is shown, back only asks for the exit panel.
        game.showLoginView();
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Arrays.asList("SdkGameObject.OnShowExitConfirmPanel()"), UnityPlayer.messages);

        game.SetScreenSize(800, 600);
        assertEquals(800, game.GetOriginScreenWidth());
        ViewGroup.LayoutParams lp = unity().getLayoutParams();
        assertEquals(600, lp.height);
        // Width 1 marks whether the next configuration change restores the saved width.
        lp.width = 1;
        game.SetCanResetSize("True");
        game.onConfigurationChanged(new Configuration());
        assertEquals("only lowercase \"true\" allows the reset", 1, lp.width);
        game.SetCanResetSize("true");
        // With "true", a configuration change restores the width saved by SetScreenSize.
        game.onConfigurationChanged(new Configuration());
        assertEquals(800, lp.width);

        // the game sets the size from its own thread: the view takes it at the next layout
        Thread gameThread = new Thread(() -> game.SetScreenSize(200, 150));
        gameThread.start();
        gameThread.join();
        host.idle(100);
        assertEquals(Arrays.asList(200, 150), Arrays.asList(unity().getWidth(), unity().getHeight()));
    }

    @Test
    public void pauseAndResumeReachUnity() {
        // The lifecycle pause and resume each reach Unity as a message.
        host.controller.pause();
        assertTrue(sent("SdkGameObject.OnPause()"));
        host.controller.resume();
        assertTrue(sent("SdkGameObject.OnResume()"));
    }

    @Test
    public void javaCallsReachPublicMethodsByName() {
        // Invokes a public method by name with one string argument.
        game.javaCallVoidString("OnRelogin", "expired");
        assertTrue(sent("SdkGameObject.OnRelogin(expired)"));
        game.javaCallVoid("OnShowExitConfirmPanel");
        assertTrue(sent("SdkGameObject.OnShowExitConfirmPanel()"));
        // javaCallInt returns the method's result as text.
        assertEquals("false", game.javaCallInt("checkPermissionOnly", Manifest.permission.CAMERA));
        grant(Manifest.permission.CAMERA);
        assertEquals("true", game.javaCallInt("checkPermissionOnly", Manifest.permission.CAMERA));
        assertNull("a void method gives null", game.javaCallInt("OnRelogin", "again"));
        assertTrue(sent("SdkGameObject.OnRelogin(again)"));
        // An unknown method name sends nothing and yields null instead of throwing.
        int before = UnityPlayer.messages.size();
        game.javaCallVoid("noSuchMethod");
        assertNull(game.javaCallInt("noSuchMethod", "x"));
        assertEquals(before, UnityPlayer.messages.size());
    }

    @Test
    public void splashCoversUnityOnceUntilHidden() {
        game.ShowWellcomeDialog();
        // A second call adds no second splash image.
        game.ShowWellcomeDialog();
        assertEquals(1, unity().getChildCount());
        ImageView splash = (ImageView) unity().getChildAt(0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, splash.getLayoutParams().width);
        assertTrue(splash.getBackground() != null);
        game.HideWellcomeDialog();
        // Hiding is posted, so the looper must run before the splash is gone.
        host.idle(100);
        assertEquals(0, unity().getChildCount());
    }

    @Test
    public void inputDialogShowsOverTheGameAndHides() {
        View content = game.findViewById(android.R.id.content);
        // The margins and width come from the third, fourth and seventh arguments, and the hint
        // comes from the last.
        game.ShowInputDialog(7, 4, 10, 20, 30, Gravity.RIGHT, 300, "Your name");
        EditText input = editText(content);
        assertEquals("Your name", input.getHint().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER, input.getInputType());
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) input.getLayoutParams();
        assertEquals(Arrays.asList(10, 20, 300), Arrays.asList(lp.leftMargin, lp.topMargin, lp.width));

        game.ShowInputDialogWhite(7, 0, 10, 20, 30, Gravity.LEFT, 300, "Again");
        input = editText(content);
        // The white variant gives the input an opaque white background.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) input.getBackground()).getColor());
        game.HideInputDialog();
        // Hiding removes the EditText from the content view.
        assertNull(editText(content));
    }

    @Test
    public void lightIsSetAndReset() {
        game.SetLight(51);
        // 51 on the 0-255 scale becomes 0.2 of full brightness.
        assertEquals(0.2f, game.getWindow().getAttributes().screenBrightness, 0.001f);
        game.ResetLight();
        // -1 means the window follows the system brightness again.
        assertEquals(-1f, game.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void permissionResultsReachUnity() throws Exception {
        game.RequestCameraPermissions();
        PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        // Camera requests use code 811.
        assertEquals(811, request.requestCode);
        assertEquals(Arrays.asList(CAMERA), Arrays.asList(request.requestedPermissions));
        game.onRequestPermissionsResult(811, new String[]{"A", "B"}, new int[]{0, -1});
        // Results reach Unity as the code, the permissions and the results, joined with "@|" and
        // "|": 811@|A|B@|0|-1.
        assertTrue(sent("SdkGameObject.onRequestPermissionsResult(811@|A|B@|0|-1)"));
        // A denied result in the camera request also raises the deny-camera event.
        assertEquals(map("event", "dialog_deny_camera_permission"), lastEvent());

        game.RequestAudioPermissions();
        assertEquals(812, shadowOf(game).getLastRequestedPermission().requestCode);
        game.onRequestPermissionsResult(812, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});
        // Audio results arrive under code 812 as an event with pass true when granted.
        assertEquals(map("event", "OnRequestAudioPermissions", "pass", "true"), lastEvent());

        // The permissions are split on "|"; false means they are not all granted yet, and both are
        // requested under the given code.
        assertFalse(game.RequestPermissions(Manifest.permission.CAMERA + "|" + Manifest.permission.RECORD_AUDIO, 860));
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                Arrays.asList(shadowOf(game).getLastRequestedPermission().requestedPermissions));
        game.onRequestPermissionsResult(860, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        // A denied result for a custom code reports pass false and the code as text.
        assertEquals(map("event", "permission_result_850", "pass", "false", "code", "860"), lastEvent());
        UnityPlayer.messages.clear();
        game.onRequestPermissionsResult(900, new String[]{"A"}, new int[]{0});
        assertTrue("codes outside 801-899 are not sent", UnityPlayer.messages.isEmpty());

        // the camera asked for without permission opens once the permission is granted
        game.startWebcamService("1", "/tmp/x", "p.png");
        // Without the permissions, the camera call only raises a permission event and starts
        // nothing.
        assertEquals(map("event", "dialog_show_camera_permission"), lastEvent());
        assertNull(nextStarted());
        game.RequestCameraPermissions();
        grant(CAMERA);
        // With all three granted, the 811 result opens WebcamActivity with the file name
        // remembered from the earlier call.
        game.onRequestPermissionsResult(811, CAMERA, new int[]{0, 0, 0});
        Intent camera = nextStarted();
        assertEquals(WebcamActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("p.png", camera.getStringExtra("filename"));
        game.onRequestPermissionsResult(811, CAMERA, new int[]{0, 0, 0});
        assertNull("one grant opens the camera once", nextStarted());
    }

    @Test
    public void cameraPhotoIsSavedScaledToTheAskedSize() throws Exception {
        File dir = Files.createTempDirectory("photo").toFile();
        grant(CAMERA);
        // The first size sticks: after the second call the intent still carries 64 by 48.
        game.setPhtotoSize("64", "48");
        game.setPhtotoSize("8", "480");
        try {
            game.startWebcamService("2", dir.getPath(), "face.png");
        } finally {
            // Sets the size back to 512 by 512 whatever the start call does.
            game.setPhtotoSize("512", "512");
        }
        Intent intent = nextStarted();
        // All five values travel as string extras.
        assertEquals(Arrays.asList("2", dir.getPath(), "face.png", "64", "48"), Arrays.asList(intent.getStringExtra("type"),
                intent.getStringExtra("filepath"), intent.getStringExtra("filename"), intent.getStringExtra("photowidth"), intent.getStringExtra("photoheight")));

        // Starting the activity asks the camera app for a photo through ACTION_IMAGE_CAPTURE.
        Activity webcam = Robolectric.buildActivity(WebcamActivity.class, intent).setup().get();
        Intent capture = shadowOf(webcam).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        // Returns a 200 by 100 bitmap as the "data" extra, as a camera app's thumbnail result
        // does.
        shadowOf(webcam).receiveResult(capture, Activity.RESULT_OK, photo);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(dir, "face.png").getPath(), size);
        // The saved file is scaled to the asked 64 by 48, not kept at the photo's 200 by 100.
        assertEquals(Arrays.asList(64, 48), Arrays.asList(size.outWidth, size.outHeight));
        assertTrue(webcam.isFinishing());
    }

    @Test
    public void filesGoUpAndComeDownThroughCos() throws Exception {
        File bucketDir = Files.createTempDirectory("cos").toFile();
        File local = new File(game.getFilesDir(), "save.dat");
        Files.write(local.toPath(), "level 7".getBytes(StandardCharsets.UTF_8));
        // Before initUpload, an upload answers "0" and the sign key is "0".
        assertEquals("0", game.UploadFile(local.getPath(), "saves/a.dat", "bucket"));
        assertEquals("0", game.getSignKey());
        // Points bucket storage at a local directory; objects land under dir/bucket/key, as the
        // read below shows.
        System.setProperty("cos.bucket.dir", bucketDir.getPath());
        try {
            game.initUpload("app", "id", "key", "ap-x");
            game.initUpload("app", "id2", "key2", "ap-x");
            // The first initUpload's key stays, because the second call does not replace it.
            assertEquals("key", game.getSignKey());
            game.UploadFile(local.getPath(), "saves/a.dat", "bucket");
            // The upload finishes later and reports success through an OnUploadFild message.
            host.until(() -> sent("SdkGameObject.OnUploadFild(success)"));
            assertEquals("level 7", new String(Files.readAllBytes(new File(bucketDir, "bucket/saves/a.dat").toPath()), StandardCharsets.UTF_8));

            File back = new File(game.getFilesDir(), "back.dat");
            game.download("saves/a.dat", back.getPath(), "bucket");
            host.until(() -> sent("SdkGameObject.OnDownloadFild(success)"));
            assertEquals("level 7", new String(Files.readAllBytes(back.toPath()), StandardCharsets.UTF_8));

            game.download("saves/none.dat", back.getPath(), "bucket");
            // A missing object reports NoSuchKey with the key's file name.
            host.until(() -> sent("SdkGameObject.OnDownloadFild(NoSuchKey: none.dat)"));
            game.UploadFile(new File(game.getFilesDir(), "none").getPath(), "saves/b.dat", "bucket");
            // A missing local file reports a message starting with "file not found".
            host.until(() -> UnityPlayer.messages.stream().anyMatch(m -> m.startsWith("SdkGameObject.OnUploadFild(file not found")));
        } finally {
            // Cleared so the property does not reach other tests.
            System.clearProperty("cos.bucket.dir");
        }
    }

    @Test
    public void downloadedApkIsOpenedForInstallOncePermitted() throws Exception {
        File apk = new File(game.getFilesDir(), "update.apk");
        Files.write(apk.toPath(), new byte[]{1});
        game.RunDownloadApk(apk.getPath());
        // Without install permission, the method asks for it under code 820 and opens nothing.
        assertEquals(820, shadowOf(game).getLastRequestedPermission().requestCode);
        assertNull(nextStarted());
        grant(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        // Once the permission is granted, the same call opens the APK.
        game.RunDownloadApk(apk.getPath());
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is shared through a FileProvider content URI with read permission granted, not
        // as a file path.
        assertEquals("content://com.neo.neosdk.fileprovider/files/update.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void crashReportDataAndServerTypeAreKept() {
        game.BuglyPutUserData("server", "s7");
        // The value goes into the crash report's user data under the same key.
        assertEquals("s7", CrashReport.getUserData(game, "server"));
        game.setPrefs("BuglyServerType", "2");
        game.setPrefs("Other", "x");
        assertEquals("2", SYUtil.getStringPrefsValue(game, "BuglyServerType"));
        // setPrefs stores the BuglyServerType key, but the Other key is not stored.
        assertNull(SYUtil.getStringPrefsValue(game, "Other"));
    }

    @Test
    public void gettersAnswerTheGame() {
        assertEquals("LoadingPage", game.GetLoadingPage());
        assertEquals("fsjx", game.GetGameName());
        // The maker name is lowercased.
        assertEquals(Build.MANUFACTURER.toLowerCase(), game.GetManufacturer());
        assertEquals(game.getPackageName(), game.getPackageNameOBB());
        assertEquals("1", game.getVersionCode());
        assertEquals("1.0.0", game.getVersionName());
        // checkPermissionsOnly splits on "|" and only reports; it turns true once both are
        // granted.
        assertFalse(game.checkPermissionsOnly(Manifest.permission.CAMERA + "|" + Manifest.permission.RECORD_AUDIO));
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        assertTrue(game.checkPermissionsOnly(Manifest.permission.CAMERA + "|" + Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void reportingParametersReachUnity() {
        game.ReadReportingParameters();
        String prefix = "SdkGameObject.OnReportingRarameterInfo(";
        String m = UnityPlayer.messages.get(0);
        assertTrue(m, m.startsWith(prefix));
        Map<String, String> got = new HashMap<>();
        // The argument is key=value pairs separated by "||", so "a=1||b=2" gives a=1 and b=2.
        for (String pair : m.substring(prefix.length(), m.length() - 1).split("\\|\\|")) {
            got.put(pair.split("=")[0], pair.split("=")[1]);
        }
        assertEquals(map("active", "neoact", "login", "neolog", "levelup", "neolvl", "completion", "neocmp",
                "dc_activation_log", "neodca", "dc_delay", "neodcd", "dc_iaa_log", "neodci", "dc_sdk_log", "neodcs"), got);
    }

    @Test
    public void gameMessagesReachUnityAndBackAsksBeforeExit() throws Exception {
        game.OnloginOnFinish("tok", "u1", "5");
        String m = UnityPlayer.messages.get(0);
        JSONObject login = new JSONObject(m.substring("SdkGameObject.OnloginOnFinish(".length(), m.length() - 1));
        // Besides the token, uid and login type, the login JSON carries the SDK's getGameId and
        // getOpId values as gid and pid.
        assertEquals(Arrays.asList("tok", "u1", "5", NeoSDK.getInstance().getGameId(), NeoSDK.getInstance().getOpId()),
                Arrays.asList(login.getString("token"), login.getString("uid"), login.getString("loginType"), login.getString("gid"), login.getString("pid")));
        game.OnRealName(2);
        game.OnSqSDKInited("ok");
        // OnSqSDKInited goes to MainCamera, not to SdkGameObject.
        assertTrue(sent("SdkGameObject.OnRealName(2)") && sent("MainCamera.OnSqSDKInited(ok)"));
        game.ToastMakeText("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        game.copyTextToClipboard("code-42");
        assertEquals("code-42", ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(game.joinQQGroup("k9"));
        // The group key is URL-encoded in the started activity's data, so "k=k9" ends as "k%3Dk9".
        assertTrue(nextStarted().getDataString().endsWith("k%3D" + "k9"));

        game.OnBackButtonClick();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals("Exit the game?", ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        // The negative button closes the dialog and leaves the game running.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.idle(100);
        assertFalse(exit.isShowing() || game.isFinishing());
        game.OnBackButtonClick(); // yes finishes the game (nothing destroys it here: onDestroy would exit the JVM)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle(100);
        assertTrue(game.isFinishing());
    }
}
