/* Stand-in for MSAL (com.microsoft.identity.client): the access token of a sign-in or silent request, and its account. */
package com.microsoft.identity.client;

public interface IAuthenticationResult {
    String getAccessToken();

    IAccount getAccount();
}
