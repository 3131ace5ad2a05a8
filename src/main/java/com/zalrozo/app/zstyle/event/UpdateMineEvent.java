/*
 * Empty marker event; MineFragment refreshes profile, gold and draft badge on receiving it.
 */
package com.zalrozo.app.zstyle.event;

public class UpdateMineEvent {
}
