package com.zalrozo.app.tool;

/**
 * 仅作 SQLiteHelper 的字段类型
 */
public class Reflection {
}
