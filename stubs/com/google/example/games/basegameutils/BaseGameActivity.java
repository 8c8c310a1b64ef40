/*
 * Stand-in for Google's game-services helper (a sign-in service, not rebuilt): an engine activity
 * with a GoogleApiClient; a user-initiated sign-in connects it and reports success.
 */
package com.google.example.games.basegameutils;

import com.google.android.gms.common.api.GoogleApiClient;

import org.cocos2dx.lib.Cocos2dxActivity;

public abstract class BaseGameActivity extends Cocos2dxActivity {
    private final GoogleApiClient mApiClient = new GoogleApiClient();

    protected GoogleApiClient getApiClient() {
        return mApiClient;
    }

    protected boolean isSignedIn() {
        return mApiClient.isConnected();
    }

    /**
     * Always succeeds at once; the real helper signs in asynchronously.
     */
    protected void beginUserInitiatedSignIn() {
        mApiClient.connect();
        onSignInSucceeded();
    }

    protected void signOut() {
        mApiClient.disconnect();
    }

    public abstract void onSignInFailed();

    public abstract void onSignInSucceeded();
}
