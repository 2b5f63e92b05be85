/* Stand-in for MSAL (com.microsoft.identity.client.exception): a token request that needs an interactive sign-in. */
package com.microsoft.identity.client.exception;

public class MsalUiRequiredException extends MsalException {
    public MsalUiRequiredException(String message) {
        super(message);
    }
}
