/*
 * Signs users in with Google Sign-In, requesting an ID token for the app's web client id, and
 * reports the email, account id and token JSON to a LoginThirdCallback. init must run first: it
 * initializes Firebase, reads the client id from the string resources and builds the sign-in
 * client. login starts the sign-in activity with RC_SIGN_IN, and the host must forward its
 * onActivityResult here so that handleSignInResult turns the result into success or failure.
 * checkGGlogin reads the last signed-in account, and logout signs out of both Firebase and the
 * Google client. One shared instance holds the context, client and callback.
 */
package com.fenlevo.neosdk.module.login.thirdLogin.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.module.login.thirdLogin.LoginThirdCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlusManager implements GoogleApiClient.OnConnectionFailedListener {

    private static GooglePlusManager sGooglePlusManager;

    private Activity mActivity;

    private GoogleSignInClient mGoogleSignInClient;
    private Context mContext;

    private FirebaseAuth              mAuth;
    private LoginThirdCallback mCallback;

    public static final synchronized GooglePlusManager getInstance() {
        if (sGooglePlusManager == null) {
            sGooglePlusManager = new GooglePlusManager();
        }
        return sGooglePlusManager;
    }

    public void init(Context activity) {
        mContext = activity;
        try {
            FirebaseApp.initializeApp(mContext);
            // getIdentifier returns 0 when the resource is missing; getString(0) then throws, the
            // Throwable handler only logs it, and the client stays null.
            int stringId = mContext.getResources().getIdentifier(
                    "default_web_client_id", "string", mContext.getPackageName());
            String clienId = mContext.getResources().getString(stringId);
            // Returning here also leaves mGoogleSignInClient null, which login needs.
            if (TextUtils.isEmpty(clienId)) {
                NeoLog.e("clienId is null");
                return;
            }
            // The ID token is placed in the reported token JSON and the email becomes the show
            // name.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(clienId)

                    .requestEmail()
                    .build();
            mGoogleSignInClient = GoogleSignIn.getClient(mContext, gso);
            mAuth = FirebaseAuth.getInstance();
            NeoLog.i("FirebaseAuth Google init end!");
        } catch (Throwable t) {
            NeoLog.w("Exception:" + t.getLocalizedMessage());
        }
    }

    /**
     * With no signed-in account the account is null, the call on it throws, and the method returns
     * false; it also relies on init having set mContext.
     */
    public boolean checkGGlogin() {
        boolean isGoogleLogin=false;
        try {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mContext);
            NeoLog.i("FirebaseAuth Google GoogleSignInResult:" + account.isExpired());
            isGoogleLogin = !account.isExpired();
        } catch (Exception e) {
            NeoLog.e("GoogleSignInAccount Exception:" + e.getLocalizedMessage());
        }
        return isGoogleLogin;
    }


    public void login(Activity activity, LoginThirdCallback callback) {
        mActivity = activity;
        mCallback = callback;
        // Depends on init having built the client; the result comes back through onActivityResult
        // with RC_SIGN_IN.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Request code that onActivityResult matches to recognize this sign-in result.
     */
    private static final int RC_SIGN_IN = 9002;

    /**
     * On success builds a GoogleUser from the account; on failure, or if building the token JSON
     * throws, calls onFilure instead.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        NeoLog.i("google back：" + result.isSuccess() + "|" + result.getStatus().getStatusMessage());
        if (result.isSuccess()) {
            GoogleSignInAccount googleSignInAccount = result.getSignInAccount();
            try {
                GoogleUser mOAuthUser = new GoogleUser();
                NeoLog.e("######## GoogleSignInAccount tEmail:" + googleSignInAccount.getEmail());
                NeoLog.e("######## GoogleSignInAccount getUid:" + googleSignInAccount.getId());
                mOAuthUser.setShowName(googleSignInAccount.getEmail());
                // Produces JSON of the form {"token":"<id token>"}.
                String token = new JSONObject().put("token", googleSignInAccount.getIdToken()).toString();
                mOAuthUser.setToken(token);
                mOAuthUser.setUserId(googleSignInAccount.getId());
                if (mCallback != null)
                    mCallback.onSuccess(mOAuthUser);
            } catch (JSONException e) {
                e.printStackTrace();
                NeoLog.w("Authorization failed,google data msg is null" + e.getLocalizedMessage());
                mCallback.onFilure("Authorization failed,google data msg is null");
            }
        } else {
            NeoLog.w("google Status:" + result.getStatus());
            mCallback.onFilure("Authorization failed, please reauthorize!");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored, so the host can forward every result here.
        if (requestCode == RC_SIGN_IN) {
            try {
                // Any exception while reading the intent or handling it is reported as a failure,
                // provided a callback is set.
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
            }catch (Exception e){
                    NeoLog.w("Authorization failed,google data msg is null");
                    if (mCallback != null){
                        mCallback.onFilure("Authorization failed,google data msg is null");
                    }
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only logs; the failure is not passed to the callback.
        NeoLog.w("onConnectionFailed");
    }

    public void logout() {
        NeoLog.d("logout mGoogleSignInClient");
        // Does nothing if init never built the client.
        if (mGoogleSignInClient != null) {
            NeoLog.d("logout mGoogleSignInClient signOut");
            FirebaseAuth.getInstance().signOut();
            mGoogleSignInClient.signOut();
        }
    }
}
