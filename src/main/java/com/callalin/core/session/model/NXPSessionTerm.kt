package com.callalin.core.session.model

/**
 * A term of the service as the terms list returns it: the same term as NXToyTerm (the plate reads
 * its exposure type and lists it as one).
 */
typealias NXPSessionTerm = NXToyTerm
