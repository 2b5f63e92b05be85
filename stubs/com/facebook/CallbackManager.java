/*
 * Stand-in for the Facebook SDK (com.facebook): routes activity results to Facebook. The local
 * login opens no activity, so there is never a result to take.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
