package com.callalin.core.session.model;

import java.util.List;

/**
 * A term of the service as the terms list returns it.
 */
public class NXPSessionTerm {
    public int termID;
    public String title;
    public String contents;
    public List<String> type;
    public int optional;
    public int isUpdate;
}
