package com.fenlevo.neosdk.module.login.thirdLogin.mircosoft;

import android.app.Activity;
import android.content.Intent;

import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.SilentAuthenticationCallback;
import com.microsoft.identity.client.exception.MsalClientException;
import com.microsoft.identity.client.exception.MsalException;
import com.microsoft.identity.client.exception.MsalServiceException;
import com.microsoft.identity.client.exception.MsalUiRequiredException;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.module.login.thirdLogin.LoginThirdCallback;
import com.fenlevo.neosdk.module.login.thirdLogin.OAuthUser;

import org.json.JSONObject;

/**
 * Singleton around the MSAL single-account client. init must run first, because login and
 * checkLogin report failure while mSingleAccountApp is null.
 */
public class MsManager {
    private static volatile MsManager msManager;
    private ISingleAccountPublicClientApplication mSingleAccountApp;
    private Activity act;
    private IAccount mAccount = null;
    private LoginThirdCallback callback;
    private boolean msLoginSuccess = false;
    final String defaultGraphResourceUrl = "https://graph.microsoft.com/v1.0/me";

    public MsManager() {
    }

    /**
     * The method is synchronized, so lazy creation happens once even when threads race. The public
     * constructor still allows other instances.
     */
    public static final synchronized MsManager getInstance() {
        if (msManager == null) {
            msManager = new MsManager();
        }
        return msManager;
    }

    public void init(Activity activity) {
        this.act = activity;
        // Looks up the raw resource by name, and 0 means it is absent. In that case the client is
        // never created and every later login or check fails.
        int auth_config_single_account = ResUtil.getInstance(activity).getIdentifier("auth_config_single_account", "raw");
        if (auth_config_single_account > 0) {
            // Creation is asynchronous. Until onCreated runs, login and checkLogin report failure.
            PublicClientApplication.createSingleAccountPublicClientApplication(activity, auth_config_single_account,
                    new IPublicClientApplication.ISingleAccountApplicationCreatedListener() {
                        @Override
                        public void onCreated(ISingleAccountPublicClientApplication application) {
                            mSingleAccountApp = application;
                            // loadAccount is also asynchronous, so mAccount can still be null
                            // after msLoginSuccess becomes true.
                            loadAccount();
                            msLoginSuccess = true;
                        }

                        @Override
                        public void onError(MsalException exception) {

                        }
                    });

        } else {
            NeoLog.e("ms login miss raw file");
        }

    }

    /**
     * A silent success goes to callGraphAPI with the given callback, which falls back to the
     * stored callback when it is null. An error calls the given callback's onFilure.
     */
    private SilentAuthenticationCallback getAuthSilentCallback(LoginThirdCallback loginThirdCallback) {
        return new SilentAuthenticationCallback() {
            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                callGraphAPI(authenticationResult, loginThirdCallback);

            }

            @Override
            public void onError(MsalException exception) {
                /* Failed to acquireToken */
                if (exception instanceof MsalClientException) {
                    /* Exception inside MSAL */
                } else if (exception instanceof MsalServiceException) {
                    /* Exception when communicating with the STS */
                } else if (exception instanceof MsalUiRequiredException) {
                    /* Tokens expired or no session */
                }
                if (loginThirdCallback != null) {
                    loginThirdCallback.onFilure(exception.getLocalizedMessage());
                }
            }
        };
    }

    public void checkLogin(LoginThirdCallback callback) {
        // No silent request is made without both a created client and a cached account; the
        // callback then gets onFilure.
        if (mSingleAccountApp == null || mAccount == null) {
            callback.onFilure("");
            return;
        }
        mSingleAccountApp.acquireTokenSilentAsync(getScopes(), mAccount.getAuthority(), getAuthSilentCallback(callback));
    }

    private void loadAccount() {
        if (mSingleAccountApp == null) {
            return;
        }
        mSingleAccountApp.getCurrentAccountAsync(new ISingleAccountPublicClientApplication.CurrentAccountCallback() {
            @Override
            public void onAccountLoaded(IAccount activeAccount) {
                mAccount = activeAccount;
            }

            @Override
            public void onAccountChanged(IAccount priorAccount, IAccount currentAccount) {
            }

            @Override
            public void onError(MsalException exception) {
            }
        });
    }

    public void logout() {
        if (mSingleAccountApp == null) {
            return;
        }

        // Sign-out is asynchronous. Clearing mAccount makes the next login interactive.
        mSingleAccountApp.signOut(new ISingleAccountPublicClientApplication.SignOutCallback() {
            @Override
            public void onSignOut() {
                mAccount = null;
            }

            @Override
            public void onError(MsalException exception) {

            }
        });
    }

    private String[] getScopes() {
        String ms_oauth2_scopes = "user.read";
        // Scopes are space-separated, so "user.read" yields a one-element array.
        return ms_oauth2_scopes.split(" ");
    }

    /**
     * The request runs on a worker thread and success is posted back to the UI thread. A failure
     * calls onFilure("") only when loginThirdCallback is non-null.
     */
    private void callGraphAPI(IAuthenticationResult authenticationResult, LoginThirdCallback loginThirdCallback) {
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String graphJson = new HttpResult().msGet(defaultGraphResourceUrl, authenticationResult.getAccessToken());
                    JSONObject graphResponse = new JSONObject(graphJson);
                    OAuthUser oauthUser = new MSUser();
                    // optString returns "" for a missing key, so absent fields become empty
                    // strings, not exceptions.
                    oauthUser.setShowName(graphResponse.optString("userPrincipalName"));
                    oauthUser.setUserId(graphResponse.optString("id"));
                    ThreadUtil.runInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loginThirdCallback != null) {
                                loginThirdCallback.onSuccess(oauthUser);
                            } else {
                                callback.onSuccess(oauthUser);
                            }
                        }
                    });
                } catch (Exception exception) {
                    exception.printStackTrace();
                    if (loginThirdCallback != null) {
                        loginThirdCallback.onFilure("");
                    }
                }


            }
        });
    }

    private AuthenticationCallback getAuthInteractiveCallback() {
        return new AuthenticationCallback() {
            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                // Caching the account makes the next login take the silent path.
                mAccount = authenticationResult.getAccount();
                callGraphAPI(authenticationResult, callback);
            }

            @Override
            public void onError(MsalException exception) {
                /* Failed to acquireToken */
                if (exception instanceof MsalClientException) {
                /* Exception inside MSAL */
                } else if (exception instanceof MsalServiceException) {
                /* Exception when communicating with the STS */
                }
                callback.onFilure(exception.getLocalizedMessage());
            }

            @Override
            public void onCancel() {
                /* User canceled the authentication */
                callback.onFilure("");
            }
        };
    }

    /**
     * Stores the callback for the interactive path. With no cached account it signs in from the
     * given activity. Otherwise it requests a token silently.
     */
    public void login(Activity activity, LoginThirdCallback callback) {
        this.callback = callback;
        if (mAccount == null) {
            if (mSingleAccountApp == null) {
                callback.onFilure("");
                return;
            }
            mSingleAccountApp.signIn(activity, null, getScopes(), getAuthInteractiveCallback());
        } else {
            mSingleAccountApp.acquireTokenSilentAsync(getScopes(), mAccount.getAuthority(), getAuthSilentCallback(callback));
        }
        // The activity passed here is kept as the current one.
        this.act = activity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
