/*
 * Shows the login dialog in a full-screen activity with hidden system bars. onCreate asks
 * NeoLoginDialog to log in on this activity. The immersive flags are applied again whenever system
 * UI visibility changes and, on API 19 and up, when the window regains focus. Lifecycle callbacks
 * close the shared progress dialog on back, on destroy and two seconds after each resume.
 * onDestroy also dismisses the login dialog. Activity results go to ThirdLoginManager and, when
 * the operator id is "2", to NeoPlatform as well.
 */
package com.fenlevo.neosdk.module.loginview;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.login.thirdLogin.ThirdLoginManager;
import com.fenlevo.neosdk.platform.NeoPlatform;

public class NeoLoginActivity extends Activity implements View.OnTouchListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        NeoLoginDialog.getInstance().login(this);
        final Window window = getWindow();
        setHideVirtualKey(window);
        // The system can bring the bars back, for example after a swipe, so the flags are set
        // again on every visibility change.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                setHideVirtualKey(window);
            }
        });
    }

    // Hides status and navigation bars; API 19+ uses the immersive sticky set.
    public void setHideVirtualKey(Window window) {
        // The LAYOUT flags lay content out as if the bars were hidden, so it does not shift when
        // they appear. On API 19 and up, LOW_PROFILE is dropped and IMMERSIVE_STICKY is added.
        int systemUiVisibility=View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemUiVisibility=View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    // Back is not passed on; it only closes the progress dialog.
    @Override
    public void onBackPressed() {
        NeoLog.i("call onBackPressed!");
        if (ProgressUtil.getInstance() != null) {
            ProgressUtil.getInstance().closeProgressDialog();
        }
    }


    /**
     * Closes the progress dialog and dismisses the login dialog if one exists. Exceptions are only
     * printed, so super.onDestroy always runs.
     */
    protected void onDestroy() {
        try {
            if (ProgressUtil.getInstance() != null) {
                ProgressUtil.getInstance().closeProgressDialog();
            }
            if (NeoLoginDialog.getInstance().getDialog() != null) {
                NeoLoginDialog.getInstance().dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Below API 19, nothing is applied again when focus returns.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int systemUiVisibility=View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        NeoLog.i("NeoLoginActivity onActivityResult!");
        try {
            ThirdLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
            // If getOpId returns null, the exception is caught by the Throwable handler and
            // super.onActivityResult still runs.
            if (NeoData.getInstance().getOpId().equals("2")) {
                NeoPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onPause() {
        NeoLog.i("NeoLoginActivity onPause");
        super.onPause();

    }

    protected void onResume() {
        NeoLog.i(" NeoLoginActivity onResume");
        super.onResume();


        // The no-argument Handler posts to this thread's looper. Two seconds after each resume it
        // closes the progress dialog, whether or not a request is still running.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ProgressUtil.getInstance().closeProgressDialog();
            }

        }, 2000);
    }


    @Override
    protected void onStart() {
        NeoLog.i(" NeoLoginActivity onStart");
        super.onStart();
    }

    protected void onRestart() {
        NeoLog.i(" NeoLoginActivity onRestart");
        super.onRestart();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false, so the touch is not consumed and other handlers still receive it.
        return false;
    }
}
