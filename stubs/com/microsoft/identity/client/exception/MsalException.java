/* Stand-in for MSAL (com.microsoft.identity.client.exception): an MSAL error. */
package com.microsoft.identity.client.exception;

public class MsalException extends Exception {
    public MsalException(String message) {
        super(message);
    }
}
