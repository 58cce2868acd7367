// Stand-in for Firebase's InstanceIdResult, whose service can't be reached here: the token of
// this app instance.
package com.google.firebase.iid;

public final class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
