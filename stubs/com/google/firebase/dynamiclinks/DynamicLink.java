// Stand-in for Firebase Dynamic Links: the link builder. No short link can be made without the
// service, so buildShortDynamicLink fails.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DynamicLink {
    public static class Builder {
        public Builder setLink(Uri link) { return this; }

        public Builder setDomainUriPrefix(String prefix) { return this; }

        public Builder setAndroidParameters(AndroidParameters parameters) { return this; }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            return Tasks.forException(new IllegalStateException("Dynamic Links service is not available"));
        }
    }

    public static class AndroidParameters {
        public static class Builder {
            public Builder(String packageName) { }

            public AndroidParameters build() { return new AndroidParameters(); }
        }
    }
}
