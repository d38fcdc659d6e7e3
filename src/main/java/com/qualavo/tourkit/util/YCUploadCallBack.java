/*
 * Reports an upload's outcome: a result object on success, the exception on failure.
 */
package com.qualavo.tourkit.util;

public interface YCUploadCallBack {
    public void uploadSuccess(Object download_model);
    public void uploadFailed(Exception e);
}
