package com.ea.nimble;

import android.app.Activity;
import android.content.Intent;

/**
 * Hands the game activity's events to the components that registered for them.
 */
public interface IApplicationLifecycle
{
    public interface ActivityEventCallbacks
    {
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

        public void onNewIntent(Activity activity, Intent intent);

        public void onWindowFocusChanged(boolean hasFocus);

        public boolean onBackPressed();
    }

    public void registerActivityEventCallbacks(ActivityEventCallbacks callbacks);
}
