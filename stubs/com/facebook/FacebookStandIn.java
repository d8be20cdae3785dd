// Stand-in for the Facebook sign-in service and Graph API (not reachable from here): one local
// user (system properties facebook.user.id, facebook.user.name and facebook.user.email, with
// defaults), the tokens issued to it at login with the permissions asked for, and the Graph
// requests it answers: POST me/photos and me/videos (need publish_actions) and DELETE
// me/permissions[/<permission>] (take permissions back). Every request is recorded in REQUESTS.
package com.facebook;

import android.net.Uri;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class FacebookStandIn {

    /** The Graph requests executed, oldest first. */
    public static final List<GraphRequest> REQUESTS = Collections.synchronizedList(new ArrayList<GraphRequest>());

    /** The user's picture: a plain blue 48x48 PNG. */
    private static final String PICTURE_PNG = "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAIAAADYYG7QAAAAOklEQVR42u3OQQ0AAAgEoOtlEpsZ1xbOBxsBSPW8EiEhISEhISEhISEhISEhISEhISEhISEhISGhOwtdDIyXUjxanwAAAABJRU5ErkJggg==";

    /** By token: the user it was issued to and the permissions it grants. */
    private static final Map<String, Map<String, String>> sUsers = new HashMap<>();
    private static final Map<String, Set<String>> sGrants = new HashMap<>();

    private FacebookStandIn() {
    }

    /** A login of the local user: a new token with the permissions asked for and those already granted to it. */
    public static synchronized AccessToken logIn(Collection<String> permissions) {
        if (FacebookSdk.sContext == null) {
            throw new FacebookException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
        Map<String, String> user = new HashMap<>();
        user.put("id", System.getProperty("facebook.user.id", "100000000000001"));
        user.put("name", System.getProperty("facebook.user.name", "Facebook Tester"));
        user.put("email", System.getProperty("facebook.user.email", "facebook.tester@example.com"));
        user.put("picture", picture(user.get("id")));
        Set<String> granted = new HashSet<>(permissions);
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current != null && sUsers.containsKey(current.getToken())
                && sUsers.get(current.getToken()).get("id").equals(user.get("id"))) {
            granted.addAll(sGrants.get(current.getToken()));
        }
        String token = "EAA" + UUID.randomUUID().toString().replace("-", "");
        sUsers.put(token, user);
        sGrants.put(token, granted);
        return new AccessToken(token, new HashSet<>(granted));
    }

    /** What the service tells of a token's user (id, name, email, picture); null for a token it didn't issue. */
    public static synchronized Map<String, String> user(String token) {
        Map<String, String> user = sUsers.get(token);
        return user == null ? null : new HashMap<>(user);
    }

    static synchronized GraphResponse answer(GraphRequest request) {
        REQUESTS.add(request);
        AccessToken token = request.getAccessToken();
        Set<String> grants = token == null ? null : sGrants.get(token.getToken());
        if (grants == null) {
            return error("Invalid OAuth access token.");
        }
        String path = request.getGraphPath() == null ? "" : request.getGraphPath().replaceAll("^/+|/+$", "");
        if (request.getHttpMethod() == HttpMethod.POST && (path.equals("me/photos") || path.equals("me/videos"))) {
            return grants.contains("publish_actions") ? new GraphResponse(null)
                    : error("(#200) Requires extended permission: publish_actions");
        }
        if (request.getHttpMethod() == HttpMethod.DELETE && path.matches("me/permissions(/[^/]+)?")) {
            if (path.equals("me/permissions")) {
                grants.clear();
            } else {
                grants.remove(path.substring("me/permissions/".length()));
            }
            return new GraphResponse(null);
        }
        return error("Unsupported " + request.getHttpMethod() + " request: " + path);
    }

    private static GraphResponse error(String message) {
        return new GraphResponse(new FacebookRequestError(message));
    }

    private static String picture(String id) {
        File file = new File(FacebookSdk.sContext.getFilesDir(), "facebook/" + id + ".png");
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(Base64.decode(PICTURE_PNG, Base64.DEFAULT));
            } catch (IOException e) {
                throw new FacebookException("Can't keep the user's picture: " + e.getMessage());
            }
        }
        return Uri.fromFile(file).toString();
    }
}
