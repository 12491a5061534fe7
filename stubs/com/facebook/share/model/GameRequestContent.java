/* Stand-in for the Facebook Android SDK (not the real one): only the members this project calls.
 * GameRequestDialog shows no request, so the content keeps none of what is set on its builder. */
package com.facebook.share.model;

public class GameRequestContent {

    private GameRequestContent() {
    }

    public static class Builder {

        public Builder setMessage(String message) {
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent();
        }
    }
}
