// Stand-in for the Facebook SDK's GraphResponse (sign-in service, not available here): carries nothing the app reads.
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
