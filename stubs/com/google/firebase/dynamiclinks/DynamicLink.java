// Stand-in for Firebase Dynamic Links: the link builder. No short link can be made without the
// service, so buildShortDynamicLink completes with the long link as the short link (no preview link).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DynamicLink {
    public static class Builder {
        private Uri link;

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        /**
         * The prefix is ignored here, so it never appears in the built link; the real builder uses
         * it to form the link.
         */
        public Builder setDomainUriPrefix(String prefix) { return this; }

        public Builder setAndroidParameters(AndroidParameters parameters) { return this; }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            final Uri shortLink = link;
            return Tasks.forResult(new ShortDynamicLink() {
                @Override
                public Uri getShortLink() { return shortLink; }

                @Override
                public Uri getPreviewLink() { return null; }
            });
        }
    }

    public static class AndroidParameters {
        public static class Builder {
            public Builder(String packageName) { }

            public AndroidParameters build() { return new AndroidParameters(); }
        }
    }
}
