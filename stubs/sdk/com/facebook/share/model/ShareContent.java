/* Stand-in for the Facebook SDK's ShareContent: what a share dialog hands to the app as extras. */
package com.facebook.share.model;

import android.os.Bundle;

public abstract class ShareContent {
    public abstract Bundle toBundle();
}
