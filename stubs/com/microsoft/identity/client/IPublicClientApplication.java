/* Stand-in for MSAL (com.microsoft.identity.client): a public client application and its creation callback. */
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

public interface IPublicClientApplication {
    interface ISingleAccountApplicationCreatedListener {
        void onCreated(ISingleAccountPublicClientApplication application);

        void onError(MsalException exception);
    }
}
