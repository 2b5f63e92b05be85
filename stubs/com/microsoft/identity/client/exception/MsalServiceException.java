/* Stand-in for MSAL (com.microsoft.identity.client.exception): an error answered by the identity service. */
package com.microsoft.identity.client.exception;

public class MsalServiceException extends MsalException {
    public MsalServiceException(String message) {
        super(message);
    }
}
