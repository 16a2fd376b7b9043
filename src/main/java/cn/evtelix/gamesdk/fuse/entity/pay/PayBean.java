/*
 * Parses a payment response into PayBean through toBean: an extra channel response string, a
 * channel notify URL, the order id and a pay_inside flag. toString prints all four.
 */
package cn.evtelix.gamesdk.fuse.entity.pay;

import android.text.TextUtils;

import cn.evtelix.support.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付 Bean
 */
public class PayBean {

    /**
     * Returns null for empty input or for text that is not a JSON object. Otherwise it returns a
     * new PayBean whose fields keep their initial values when JsonUtils.hasJsonKey reports a key
     * absent.
     */
    public static PayBean toBean(String data) {
        if (TextUtils.isEmpty(data)) return null;

        PayBean mInfo = null;
        JSONObject mJson;
        try {
            mJson = new JSONObject(data);
            mInfo = new PayBean();

            if (JsonUtils.hasJsonKey(mJson, "ext_channel_resp")) mInfo.extChannelResp = mJson.getString("ext_channel_resp");
            if (JsonUtils.hasJsonKey(mJson, "channel_notify_url")) mInfo.channelNotifyUrl = mJson.getString("channel_notify_url");
            if (JsonUtils.hasJsonKey(mJson, "order_id")) mInfo.orderId = mJson.getString("order_id");
            if (JsonUtils.hasJsonKey(mJson, "pay_inside")) mInfo.payInside = mJson.getString("pay_inside");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mInfo;
    }

    /**
     * Unlike the other three fields, this one defaults to null, so callers get null rather than an
     * empty string when ext_channel_resp is missing.
     */
    public String extChannelResp = null; // 渠道返回拓展字段
    public String channelNotifyUrl = "";  // 渠道通知回调地址
    public String orderId = "";  // 订单ID
    public String payInside = "0";  // 是否进行SDK内部操作

    @Override
    public String toString() {
        return "PayBean{" +
                "extChannelResp=" + extChannelResp +
                ", channelNotifyUrl='" + channelNotifyUrl + '\'' +
                ", orderId='" + orderId + '\'' +
                ", payInside='" + payInside + '\'' +
                '}';
    }
}
