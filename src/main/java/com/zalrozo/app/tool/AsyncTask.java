package com.zalrozo.app.tool;

/**
 * 与 android.os.AsyncTask 相同
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
