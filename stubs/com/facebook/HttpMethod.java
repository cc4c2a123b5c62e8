/* Stand-in for the Facebook SDK's HttpMethod of graph requests. */
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
