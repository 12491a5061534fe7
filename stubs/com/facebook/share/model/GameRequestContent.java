/* Stand-in for the Facebook Android SDK (not the real one): only the members this project calls. */
package com.facebook.share.model;

public class GameRequestContent {
    final String message;

    private GameRequestContent(String message) {
        this.message = message;
    }

    public static class Builder {
        private String message;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(message);
        }
    }
}
