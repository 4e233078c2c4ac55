package com.common.callback;

/**
 * Progress and result of a module update.
 */
public interface IUpdateCallBack {
    /**
     * @param progress percent done, 0 to 100
     */
    void onProgress(int progress);

    /**
     * @param result 0 when the update succeeded
     */
    void onResult(int result);
}
