/*
 * Empty marker event; MineFragment's handler clears toLogin so the next auth failure opens no
 * login screen.
 */
package com.zalrozo.app.zstyle.event;

public class FragmentMineEvent {
}
