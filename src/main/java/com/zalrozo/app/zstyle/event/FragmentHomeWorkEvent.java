/*
 * Empty marker event with no fields, so only its class carries meaning.
 */
package com.zalrozo.app.zstyle.event;

public class FragmentHomeWorkEvent {
}
