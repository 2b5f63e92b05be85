/* Stand-in for MSAL (com.microsoft.identity.client): the outcome of an interactive sign-in. */
package com.microsoft.identity.client;

public interface AuthenticationCallback extends SilentAuthenticationCallback {
    void onCancel();
}
