// Stand-in for the SDK's own page servers: the pages the web, board and community screens open
// (web pages, batch notice, event pages, forum), answering each path with a page that names it
// (part of the local server in LocalServer).
package localserver;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

final class WebEndpoints {
    private WebEndpoints() {}

    static void register() {
        LocalServer.route("/web/*", WebEndpoints::page);
        // The batch notice page (and its list) of a game: /batch-notice[/list]?gid=&locale=[&commId=]
        LocalServer.route("/batch-notice*", WebEndpoints::page);
    }

    /** A plain HTML page whose title is the requested path and query. */
    static MockResponse page(RecordedRequest request) {
        String target = request.getRequestUrl() == null ? request.getPath() : request.getRequestUrl().encodedPath()
                + (request.getRequestUrl().encodedQuery() == null ? "" : "?" + request.getRequestUrl().encodedQuery());
        String body = "<!DOCTYPE html><html><head><title>" + target + "</title></head><body><h1>" + target
                + "</h1></body></html>";
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "text/html; charset=utf-8").setBody(body);
    }
}
