package com.callalin.core.requestpostman.result;

/**
 * Answer of {@code /sdk/createNPToken.nx}: the new npToken.
 */
public class NXToyCreateTokenResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public static class ResultSet extends NXClassInfo {
        public String npToken;
    }
}
