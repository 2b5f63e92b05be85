/*
 * Drives Facebook sign-in through the Facebook SDK and reports a user, identified by the
 * app-scoped token_for_business value, to a LoginThirdCallback. login logs out any current token,
 * registers facebookCallback on a new CallbackManager and starts the login; the host must forward
 * its onActivityResult here so that manager can deliver the result. A successful result is stored,
 * and the profile tracker then sends a graph request for token_for_business when the profile
 * changes, reporting success at most once per login through the isLoginCallbackSuccess and
 * isFbLogin flags. checkFBlogin sends the same request for an already stored token, only to set
 * isFbLogin. One shared instance from getInstance holds all of this state.
 */
package com.fenlevo.neosdk.module.login.thirdLogin.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.module.login.thirdLogin.LoginThirdCallback;
import com.fenlevo.neosdk.module.login.thirdLogin.OAuthUser;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class FacebookManager {
    /**
     * Recreated by every login and null before the first, so onActivityResult drops results that
     * arrive before any login.
     */
    private CallbackManager callbackManager;
    /**
     * Last successful login result; the profile tracker does nothing while it is null and takes
     * the reported token from it, not from the current token.
     */
    private LoginResult result;

    private static FacebookManager sFacebookManager;
    private Context mActivity;

    /**
     * Replaced by login or setLoginCallback; the tracker and facebookCallback skip reporting while
     * it is null.
     */
    private LoginThirdCallback mCallback;
    /**
     * Set just before a user is reported and cleared only by login, so later profile changes in
     * the same login are logged and dropped.
     */
    private boolean                   isLoginCallbackSuccess = false;

    /**
     * True after a reported login or after checkFBlogin confirms the stored token; either way the
     * graph callback then stops reporting.
     */
    private boolean isFbLogin = false;

    /**
     * Made by the first toApi call; it hears every later profile change, so one is enough.
     */
    private ProfileTracker profileTracker;

    /**
     * Lazily creates the single instance; synchronized so two threads cannot both create one.
     */
    public static final synchronized FacebookManager getInstance() {
        if (sFacebookManager == null) {
            sFacebookManager = new FacebookManager();
        }
        return sFacebookManager;
    }

    /**
     * Enables auto init, sets up the profile tracker, then checks any stored token in the
     * background; isFbLogin stays false until that request answers.
     */
    public void init(Context activity) {

        /** init sdk **/
        FacebookSdk.setAutoInitEnabled(true);
        toApi();
        NeoLog.i("FacebookSdk init end!");
        checkFBlogin();
    }

    /**
     * The user is reported from the profile tracker rather than from the login result, since the
     * profile supplies the id for the graph path and the first name. The tracker is made once; the
     * progress dialog is closed 5000 ms after every call, whether or not login has finished.
     */
    private void toApi() {
        NeoLog.i("FacebookSdk toApi in!");
        if (profileTracker == null) profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, final Profile currentProfile) {
                // All four conditions must hold; for example a profile change before the login
                // result arrives (result still null) is only logged.
                if (mCallback != null && result != null && currentProfile != null && !isLoginCallbackSuccess) {
                    try {
                        NeoLog.i("FacebookSdk onCurrentProfileChanged!" + currentProfile.getId());
                        // Produces JSON of the form {"token":"<value>"} from the login result's
                        // access token.
                        final String token = new JSONObject().put("token", result.getAccessToken().getToken()).toString();
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "token_for_business");
                        // Asks the graph path "/<profile id>/" for only the token_for_business
                        // field, whose value becomes the user id.
                        GraphRequest graphRequest =
                                new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + currentProfile
                                                .getId() + "/", parameters, HttpMethod.GET,
                                        new GraphRequest.Callback() {
                                            @Override
                                            public void onCompleted(GraphResponse response) {
                                                try {
                                                    // Checked again on the async answer because another
                                                    // request may have reported first; only the first to
                                                    // get here with both flags clear reports.
                                                    if (!isLoginCallbackSuccess && !isFbLogin) {
                                                        if (response.getError() != null) {
                                                            NeoLog.w("" + response.getError().toString());
                                                            mCallback.onFilure("type:" + response.getError().getErrorType() + "msg:" + response.getError().getErrorMessage());
                                                        } else {
                                                            JSONObject mData = response.getJSONObject();

                                                            NeoLog.e(mData.toString());
                                                            // getString throws when the field is missing, and a
                                                            // null body throws too; both reach the catch below
                                                            // and become a failure.
                                                            final String userId = mData.getString("token_for_business");

                                                            OAuthUser mOAuthUser = new FacebookUser();

                                                            mOAuthUser.setShowName(currentProfile.getFirstName());
                                                            mOAuthUser.setUserId(userId);
                                                            mOAuthUser.setType(1);
                                                            mOAuthUser.setToken(token);
                                                            // Both flags are set before onSuccess so any profile
                                                            // change or reply arriving later is dropped.
                                                            isLoginCallbackSuccess=true;
                                                            isFbLogin = true;
                                                            mCallback.onSuccess(mOAuthUser);
                                                        }
                                                    } else {
                                                        NeoLog.w("ProfileTracker  onCompleted  is already ok ! No need to go back again!");
                                                    }

                                                    NeoLog.w("GraphResponse response" + response.toString());
                                                } catch (Exception e) {
                                                    NeoLog.w(e.getLocalizedMessage());
                                                    mCallback.onFilure(e.getLocalizedMessage());
                                                }
                                            }
                                        });
                        graphRequest.executeAsync();
                    } catch (Exception e) {
                        NeoLog.e(e.getLocalizedMessage());
                        mCallback.onFilure(e.getLocalizedMessage());
                    }
                } else {
                    NeoLog.w("fb not ok: mCallback:" + mCallback + " , result:" + result
                            + " , currentProfile:" + currentProfile+" , isLoginCallbackSuccess:"+ isLoginCallbackSuccess);
                }

            }
        };
        // The no-argument Handler binds to the calling thread's Looper, so toApi must run on a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressUtil.getInstance().closeProgressDialog();
            }
        }, 5000);
    }

    public void checkFBlogin() {
        // Null when no one is signed in; getToken then throws, the catch at the end leaves
        // isFbLogin false and no request is sent.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        NeoLog.i("checkFBlogin accessToken:" + accessToken);
        try {
            final String token = new JSONObject().put("token", accessToken.getToken()).toString();
            Bundle                 parameters   = new Bundle();
            parameters.putString("fields", "token_for_business");
            GraphRequest graphRequest = new GraphRequest(accessToken,
                    "/" + accessToken.getUserId() + "/", parameters, HttpMethod.GET,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            NeoLog.e("checkFBlogin GraphResponse:  " + response.toString());
                            try {
                                JSONObject mData = response.getJSONObject();
                                NeoLog.e("checkFBlogin:  " + mData.toString());
                                // A missing field throws here, so the catch clears isFbLogin
                                // instead of setting it.
                                String userId = mData.getString("token_for_business");
                                // A login started since then (it logs this token out) sets the
                                // flag itself, so an answer for an older token leaves it.
                                if (userId != null && accessToken.equals(AccessToken.getCurrentAccessToken())) {
                                    isFbLogin = true;
                                }
                                NeoLog.i("checkFBlogin token_for_business：" + userId);
                            } catch (Exception e) {
                                isFbLogin = false;
                                NeoLog.e("checkFBlogin test e:" + e.getLocalizedMessage());
                            }
                        }
                    });
            graphRequest.executeAsync();
        } catch (Exception e) {
            isFbLogin = false;
            NeoLog.e("checkFBlogin Exception test" + e.getLocalizedMessage());
        }
    }


    public void login(Context activity, LoginThirdCallback callback) {
        this.mActivity = activity;
        // Both flags are cleared so this login can report again.
        isLoginCallbackSuccess = false;
        isFbLogin = false;
        mCallback = callback;
        // A new manager each time; onActivityResult must reach this one for facebookCallback to
        // fire.
        callbackManager = CallbackManager.Factory.create();
        try {
            LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);

            if (AccessToken.getCurrentAccessToken() != null) {
                // Dropping the stored token makes the SDK run a full login and deliver a new
                // result and profile change.
                LoginManager.getInstance().logOut();
            }
            LoginManager mLoginManager = LoginManager.getInstance();
            mLoginManager.setDefaultAudience(DefaultAudience.FRIENDS);
            mLoginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
            List<String> permissionNeeds = Arrays.asList("email", "public_profile");
            // The cast needs an Activity; any other Context throws ClassCastException, which the
            // catch only logs, so the callback gets no answer.
            mLoginManager.logInWithReadPermissions((Activity) activity, permissionNeeds);
        } catch (Exception e) {
            e.printStackTrace();
            NeoLog.d("check xml  facebook");
        }
    }

    public void fbLogout() {
        try {
            if (AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut();
            }
        } catch (Exception e) {
            NeoLog.e("FacebookSdk fbLogout Exception:" + e.getLocalizedMessage());
        }
    }

    /**
     * Must be called from the host activity's onActivityResult; otherwise facebookCallback never
     * runs, and an exception here is reported as a failure.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            NeoLog.e("FacebookSdk Exception:" + e.getLocalizedMessage());
            if (mCallback != null) {
                mCallback.onFilure("Authorization failed, please reauthorize!" + e.getLocalizedMessage());
            }
        }
    }

    /**
     * onSuccess only stores the result and calls toApi. The user is reported later from
     * onCurrentProfileChanged. Cancel and error go straight to onFilure.
     */
    FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            // Stored before toApi so the tracker finds it when the profile change arrives.
            result = loginResult;
            NeoLog.d("FacebookSdk FacebookManager onSuccess" + loginResult.getAccessToken());
            if (mCallback != null) {
                // The tracker already exists after init, so this call mainly schedules another
                // close of the progress dialog.
                toApi();
            }
        }

        @Override
        public void onCancel() {
            NeoLog.e("FacebookSdk FacebookManager onCancel");
            if (mCallback != null)
                mCallback.onFilure("Cancelled authorization");
        }

        @Override
        public void onError(FacebookException exception) {
            if (mCallback != null)
                mCallback.onFilure("Authorization failed:" + exception.getLocalizedMessage());
            NeoLog.e("FacebookSdk FacebookManager onError");
        }
    };

    /**
     * Replaces the callback without touching the flags.
     */
    public void setLoginCallback(LoginThirdCallback callback) {
        this.mCallback = callback;
    }

    public boolean isFbLogin() {
        return isFbLogin;
    }

    /**
     * Setting this to true blocks a graph reply that is still pending from reporting the user.
     */
    public void setFbLogin(boolean fbLogin) {
        isFbLogin = fbLogin;
    }
}
