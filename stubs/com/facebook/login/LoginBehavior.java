/* Stand-in for Facebook Login (com.facebook.login): how the login is shown; the local login shows nothing. */
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
