/*
 * Stand-in for MSAL (com.microsoft.identity.client): a single-account client with no Microsoft
 * service behind it. It reads no configuration (the resource id is not opened). signIn signs in a
 * local account whose id is derived from the app package and the device's ANDROID_ID; the account
 * stays signed in for the process. Each token request makes a new access token. Every answer is
 * posted on the main looper. Test-only switch: while testError is set, sign-in and silent token
 * requests answer it as their error.
 */
package com.microsoft.identity.client;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.microsoft.identity.client.exception.MsalException;
import com.microsoft.identity.client.exception.MsalUiRequiredException;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PublicClientApplication {
    private static final String AUTHORITY = "https://login.microsoftonline.com/common";
    private static IAccount signedIn;
    public static MsalException testError;

    public static void createSingleAccountPublicClientApplication(Context context, int configFileResourceId,
            IPublicClientApplication.ISingleAccountApplicationCreatedListener listener) {
        post(() -> listener.onCreated(new SingleAccount()));
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static IAuthenticationResult tokenFor(IAccount account) {
        String accessToken = UUID.randomUUID().toString();
        return new IAuthenticationResult() {
            @Override
            public String getAccessToken() {
                return accessToken;
            }

            @Override
            public IAccount getAccount() {
                return account;
            }
        };
    }

    private static final class SingleAccount implements ISingleAccountPublicClientApplication {
        @Override
        public void getCurrentAccountAsync(CurrentAccountCallback callback) {
            IAccount account = signedIn;
            post(() -> callback.onAccountLoaded(account));
        }

        @Override
        public void signIn(Activity activity, String loginHint, String[] scopes, AuthenticationCallback callback) {
            MsalException error = testError;
            if (error != null) {
                post(() -> callback.onError(error));
                return;
            }
            String seed = "microsoft:" + activity.getPackageName() + ":"
                    + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            String id = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
            IAccount account = new IAccount() {
                @Override
                public String getAuthority() {
                    return AUTHORITY;
                }

                @Override
                public String toString() {
                    return "IAccount{id=" + id + "}";
                }
            };
            signedIn = account;
            IAuthenticationResult result = tokenFor(account);
            post(() -> callback.onSuccess(result));
        }

        @Override
        public void acquireTokenSilentAsync(String[] scopes, String authority, SilentAuthenticationCallback callback) {
            IAccount account = signedIn;
            MsalException error = testError;
            if (error != null || account == null) {
                post(() -> callback.onError(error != null ? error : new MsalUiRequiredException("No account is signed in.")));
            } else {
                IAuthenticationResult result = tokenFor(account);
                post(() -> callback.onSuccess(result));
            }
        }

        @Override
        public void signOut(SignOutCallback callback) {
            signedIn = null;
            post(callback::onSignOut);
        }
    }
}
