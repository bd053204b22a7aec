package com.callalin.pub.bar;

/**
 * An API of a service; toString() gives the last segment of its URL.
 */
interface NXServiceAPI {
}
