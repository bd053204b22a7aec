package com.callalin.core.session.model;

/**
 * Whether the user agreed to a term (isAgree 1) or not (0).
 */
public class NXPSessionTermAgree {
    public int termID;
    public int isAgree;
}
