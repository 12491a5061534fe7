/* Stand-in for the Facebook Android SDK (not the real one): only the members this project calls.
 * ShareDialog shows no content, so the photo keeps none of what is set on its builder. */
package com.facebook.share.model;

import android.net.Uri;

public class SharePhoto {

    private SharePhoto() {
    }

    public static class Builder {

        public Builder setImageUrl(Uri imageUrl) {
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto();
        }
    }
}
