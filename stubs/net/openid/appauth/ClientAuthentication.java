// Stand-in for AppAuth (net.openid.appauth): how the client proves itself at the token endpoint.
package net.openid.appauth;

import java.util.Map;

public interface ClientAuthentication {
    Map<String, String> getRequestHeaders(String clientId);

    Map<String, String> getRequestParameters(String clientId);
}
