/* Stand-in for the Facebook Android SDK (not the real one): only the members this project calls.
 * ShareDialog shows no content, so the content keeps none of what is set on its builder. */
package com.facebook.share.model;

public class SharePhotoContent extends ShareContent {

    private SharePhotoContent() {
    }

    public static class Builder {

        public Builder addPhoto(SharePhoto photo) {
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent();
        }
    }
}
