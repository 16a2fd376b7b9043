/*
 * Stand-in for the HMS task success listener (see Task).
 */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
