// Stand-in for the Facebook SDK (the sign-in service can't be reached from here): Graph request
// methods.
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
