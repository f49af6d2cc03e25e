/* Stand-in for the Facebook Android SDK (sign-in service): the graph request methods. */
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
