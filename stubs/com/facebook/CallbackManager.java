/* Stand-in for the Facebook Android SDK (not the real one): only the members this project calls.
 * The stand-in starts no Facebook activity, so no activity result belongs to a CallbackManager and
 * onActivityResult ignores every result (login, share and game-request outcomes are reported by
 * LoginManager and the dialogs themselves). */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
