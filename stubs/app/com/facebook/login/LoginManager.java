package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK (a sign-in service that cannot be reached here). The service's
 * sign-in screen is not here: a run sets the account that signs in (setAccount), and logging in
 * ends that screen at once, handing the fragment the activity result the screen would give
 * (RESULT_OK with a new token for that account, or RESULT_CANCELED when no account is set). The
 * host forwards it to the CallbackManager, which answers the registered callback.
 */
public class LoginManager {

    private static final String EXTRA_TOKEN = "access_token";
    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_EMAIL = "email";
    private static final String EXTRA_PERMISSIONS = "permissions";

    private static LoginManager instance;

    private String accountName;
    private String accountEmail;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** For a run: the account that signs in (a null name: none, so a login is cancelled). */
    public synchronized void setAccount(String name, String email) {
        accountName = name;
        accountEmail = email;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerHandler(FacebookSdk.LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_TOKEN)) {
                String name = data.getStringExtra(EXTRA_NAME);
                String email = data.getStringExtra(EXTRA_EMAIL);
                Set<String> granted = new HashSet<>(data.getStringArrayListExtra(EXTRA_PERMISSIONS));
                AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN),
                        UUID.nameUUIDFromBytes((name + "\n" + email).getBytes()).toString(), name, email, granted);
                callback.onSuccess(new LoginResult(token));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("sign-in failed"));
            }
        });
    }

    public void logInWithReadPermissions(final Fragment fragment, Collection<String> permissions) {
        final Intent data;
        final int resultCode;
        synchronized (this) {
            if (accountName == null) {
                data = null;
                resultCode = Activity.RESULT_CANCELED;
            } else {
                data = new Intent();
                data.putExtra(EXTRA_TOKEN, UUID.randomUUID().toString());
                data.putExtra(EXTRA_NAME, accountName);
                data.putExtra(EXTRA_EMAIL, accountEmail);
                data.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
                resultCode = Activity.RESULT_OK;
            }
        }
        new Handler(Looper.getMainLooper()).post(
                () -> fragment.onActivityResult(FacebookSdk.LOGIN_REQUEST_CODE, resultCode, data));
    }

    /** No session outlives the token handed to the callback, so there is nothing to end. */
    public void logOut() {
    }
}
