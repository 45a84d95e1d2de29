/* Stand-in for Firebase Dynamic Links (see FirebaseDynamicLinks): a short link as the service returns it. */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {

    Uri getShortLink();

    Uri getPreviewLink();
}
