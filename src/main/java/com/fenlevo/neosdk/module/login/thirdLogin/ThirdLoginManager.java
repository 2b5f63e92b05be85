/*
 * Routes third-party login for Facebook, Google, Discord and Microsoft through one process-wide
 * singleton. init stores the context, then fetches and initializes each provider manager in its
 * own try block, so a provider that fails to load leaves its field null while the others still
 * work. The login methods pass the activity and callback to the matching manager after a
 * NeoUtils.onCheck gate. onActivityResult forwards results to three of the providers, and logout
 * signs out of each in turn. checkLogin, checkDiscord and checkMircoSoft use the fields without
 * null checks, so init must run before them.
 */
package com.fenlevo.neosdk.module.login.thirdLogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.FirebaseApp;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.module.login.thirdLogin.discord.DiscordManager;
import com.fenlevo.neosdk.module.login.thirdLogin.facebook.FacebookManager;
import com.fenlevo.neosdk.module.login.thirdLogin.google.GooglePlusManager;
import com.fenlevo.neosdk.module.login.thirdLogin.mircosoft.MsManager;

import java.util.ArrayList;

public class ThirdLoginManager {
    private IThirdLogin current;
    /**
     * Context from init; logout passes it to FirebaseApp.initializeApp before the Google sign-out.
     */
    private Context act;
    private FacebookManager mFacebook;
    private GooglePlusManager mGoogle;
    private DiscordManager discordManager;
    private MsManager msManager;

    private static ThirdLoginManager instance;
    /**
     * Registered IThirdLogin entries, which init initializes before the built-in managers;
     * initThirdLogin empties the list.
     */
    private ArrayList<IThirdLogin> thirdLogins;

    private ThirdLoginManager() {
        thirdLogins = new ArrayList<>();
    }

    public void initThirdLogin() {
        thirdLogins.clear();
    }

    /**
     * Lazily creates the single instance; the method is synchronized so that concurrent first
     * calls get the same object.
     */
    public static synchronized ThirdLoginManager getInstance() {
        if (instance == null) {
            instance = new ThirdLoginManager();
        }
        return instance;
    }

    public void init(Context ctx) {
        this.act = ctx;
        for (int i = 0; i < thirdLogins.size(); i++) {
            thirdLogins.get(i).init(ctx);
        }
        NeoLog.i("ThirdLoginManager loginManager init:");
        try {
            mFacebook = FacebookManager.getInstance();
            mFacebook.init(ctx);
        } catch (Exception e) {
            e.printStackTrace();
            NeoLog.e("facebook loginManager is not exist,e:" + e.getMessage());
        }
        try {
            mGoogle = GooglePlusManager.getInstance();
            mGoogle.init(ctx);
        } catch (Exception e) {
            e.printStackTrace();
            NeoLog.e("google loginManager is not exist,e:" + e.getMessage());
        }
        try {
            discordManager = DiscordManager.getInstance();
            // The Discord and Microsoft managers need an Activity, so with a plain Context their
            // instances are fetched but not initialized.
            if (ctx instanceof Activity) {
                discordManager.init((Activity) ctx);
            }
        } catch (Exception e) {
            e.printStackTrace();
            NeoLog.e("discord loginManager is not exist,e:" + e.getMessage());
        }
        try {
            msManager = MsManager.getInstance();
            if (ctx instanceof Activity) {
                msManager.init((Activity) ctx);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // type 1: Facebook, 2: Google; other types are treated as logged in
    public boolean checkLogin(int type) {
        if (type == 1) {
            mFacebook.checkFBlogin();
            return mFacebook.isFbLogin();
        } else if (type == 2) {
            return mGoogle.checkGGlogin();
        }
        return true;
    }

    public void checkDiscord(String token, LoginThirdCallback callback) {
        discordManager.checkLogin(token, callback);
    }

    public void checkMircoSoft(LoginThirdCallback callback) {
        msManager.checkLogin(callback);
    }


    public void googleLogin(Activity act, final LoginThirdCallback callback) {
        // When onCheck returns true for this tag, the login stops here; a provider whose field
        // stayed null after init is skipped without any callback.
        if (NeoUtils.onCheck("googleLogin", act, false)) {
            return;
        }
        if (mGoogle != null) {
            mGoogle.login(act, callback);
        }
    }

    public void msLogin(Activity act, final LoginThirdCallback callback) {
        if (NeoUtils.onCheck("msLog", act, false)) {
            return;
        }
        if (msManager != null) {
            msManager.login(act, callback);
        }
    }

    public void discordLogin(Activity act, final LoginThirdCallback callback) {
        if (NeoUtils.onCheck("discordLogin", act, false)) {
            return;
        }
        if (discordManager != null) {
            discordManager.login(act, callback);
        }
    }

    public void facebookLogin(Activity act, LoginThirdCallback callback) {
        if (NeoUtils.onCheck("facebookLogin", act, false)) {
            return;
        }
        if (mFacebook != null) {
            mFacebook.login(act, callback);
        }
    }

    public void tiktokLogin(Activity act, LoginThirdCallback loginThirdCallback) {
        if (NeoUtils.onCheck("tiktokLogin", act, false)) {
            return;
        }
    }

    /**
     * Every provider receives every result and has to filter by request code itself; the Microsoft
     * manager is not given results here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mFacebook != null) {
            mFacebook.onActivityResult(requestCode, resultCode, data);
        }
        if (mGoogle != null) {
            mGoogle.onActivityResult(requestCode, resultCode, data);
        }
        if (discordManager != null) {
            discordManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void logout() {
        // Each provider signs out inside its own try block, so an exception from one does not stop
        // the later ones from logging out.
        try {
            if (mFacebook != null) {
                mFacebook.fbLogout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mGoogle != null) {
                // The Google sign-out runs only when FirebaseApp.initializeApp returns a non-null
                // app for the stored context.
                FirebaseApp firebaseApp = FirebaseApp.initializeApp(act);
                if (firebaseApp != null) {
                    mGoogle.logout();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (discordManager != null) {
                discordManager.logout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            msManager.logout();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
