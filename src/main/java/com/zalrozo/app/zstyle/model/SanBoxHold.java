/*
 * Plain holder pairing an untyped data payload with a same-type reference.
 */
package com.zalrozo.app.zstyle.model;

public class SanBoxHold{
    public SanBoxHold myself;
    public Object data;
}
