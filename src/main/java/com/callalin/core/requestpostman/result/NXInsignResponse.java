package com.callalin.core.requestpostman.result;

/**
 * Base of IAS/IMS answers. NXJsonUtil reads their {@code error.code/message} into errorCode and
 * errorText.
 */
public class NXInsignResponse extends NXToyResult {
}
