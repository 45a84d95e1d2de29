/* Stand-in for Firebase Dynamic Links (see FirebaseDynamicLinks): a long link and its builders. */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DynamicLink {

    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static class Builder {
        private String domainUriPrefix = "";
        private Uri link;
        private AndroidParameters android;
        private IosParameters ios;

        public Builder setDomainUriPrefix(String prefix) {
            domainUriPrefix = prefix.startsWith("http") ? prefix : "https://" + prefix;
            return this;
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            android = parameters;
            return this;
        }

        public Builder setIosParameters(IosParameters parameters) {
            ios = parameters;
            return this;
        }

        /** The long link: the domain with the link and the platform parameters in its query. */
        public DynamicLink buildDynamicLink() {
            Uri.Builder out = Uri.parse(domainUriPrefix + "/").buildUpon();
            if (link != null) {
                out.appendQueryParameter("link", link.toString());
            }
            if (android != null) {
                // Unlike Firebase, whose Android parameters also put the app's package name in an
                // "apn" parameter, this stub adds only the minimum version and the fallback URL.
                out.appendQueryParameter("amv", "" + android.minimumVersion);
                if (android.fallbackUrl != null) {
                    out.appendQueryParameter("afl", android.fallbackUrl.toString());
                }
            }
            if (ios != null) {
                out.appendQueryParameter("ibi", ios.bundleId);
                if (ios.appStoreId != null) {
                    out.appendQueryParameter("isi", ios.appStoreId);
                }
                if (ios.minimumVersion != null) {
                    out.appendQueryParameter("imv", ios.minimumVersion);
                }
                if (ios.fallbackUrl != null) {
                    out.appendQueryParameter("ifl", ios.fallbackUrl.toString());
                }
            }
            return new DynamicLink(out.build());
        }

        /** Short links are made by the online service, which is not here: the task fails. */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            return Tasks.forException(new IllegalStateException("short links need the Dynamic Links service"));
        }
    }

    public static class AndroidParameters {
        final int minimumVersion;
        final Uri fallbackUrl;

        AndroidParameters(int minimumVersion, Uri fallbackUrl) {
            this.minimumVersion = minimumVersion;
            this.fallbackUrl = fallbackUrl;
        }

        public static class Builder {
            private int minimumVersion;
            private Uri fallbackUrl;

            public Builder setMinimumVersion(int version) {
                minimumVersion = version;
                return this;
            }

            public Builder setFallbackUrl(Uri url) {
                fallbackUrl = url;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(minimumVersion, fallbackUrl);
            }
        }
    }

    public static class IosParameters {
        final String bundleId;
        final String appStoreId;
        final String minimumVersion;
        final Uri fallbackUrl;

        IosParameters(String bundleId, String appStoreId, String minimumVersion, Uri fallbackUrl) {
            this.bundleId = bundleId;
            this.appStoreId = appStoreId;
            this.minimumVersion = minimumVersion;
            this.fallbackUrl = fallbackUrl;
        }

        public static class Builder {
            private final String bundleId;
            private String appStoreId;
            private String minimumVersion;
            private Uri fallbackUrl;

            public Builder(String bundleId) {
                this.bundleId = bundleId;
            }

            public Builder setAppStoreId(String id) {
                appStoreId = id;
                return this;
            }

            public Builder setMinimumVersion(String version) {
                minimumVersion = version;
                return this;
            }

            public Builder setFallbackUrl(Uri url) {
                fallbackUrl = url;
                return this;
            }

            public IosParameters build() {
                return new IosParameters(bundleId, appStoreId, minimumVersion, fallbackUrl);
            }
        }
    }
}
