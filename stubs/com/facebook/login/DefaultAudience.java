/* Stand-in for Facebook Login (com.facebook.login): who may see what the app posts; the local login posts nothing. */
package com.facebook.login;

public enum DefaultAudience {
    FRIENDS
}
