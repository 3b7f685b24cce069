package com.facebook;

import java.util.Set;

/**
 * Stand-in for the Facebook SDK (a sign-in service that cannot be reached here): the token of
 * one sign-in, with the account and the permissions it was granted.
 */
public class AccessToken {

    private final String token;
    private final String userId;
    private final String name;
    private final String email;
    private final Set<String> permissions;

    public AccessToken(String token, String userId, String name, String email, Set<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.permissions = permissions;
    }

    public String getToken() {
        return token;
    }

    String getUserId() {
        return userId;
    }

    Set<String> getPermissions() {
        return permissions;
    }

    String getName() {
        return name;
    }

    String getEmail() {
        return email;
    }
}
