/*
 * Single-method callback; implementers put their reaction to completion in complete().
 */
package com.zalrozo.app.zstyle.interfaces;

public interface AnimationListener {

    void complete();

}
