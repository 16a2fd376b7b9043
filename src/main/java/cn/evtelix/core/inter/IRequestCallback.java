/*
 * Receives the outcome of one server request as a ResultInfo.
 */
package cn.evtelix.core.inter;

import cn.evtelix.core.entity.ResultInfo;

public interface IRequestCallback {
    void onResponse(ResultInfo result);
}
