/* Stand-in for MSAL (com.microsoft.identity.client.exception): an error inside the client. */
package com.microsoft.identity.client.exception;

public class MsalClientException extends MsalException {
    public MsalClientException(String message) {
        super(message);
    }
}
