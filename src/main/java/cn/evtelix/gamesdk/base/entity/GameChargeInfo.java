/*
 * Plain bean carrying one charge request from the game: order, amount and product data, the server
 * and role placing it, and signing and callback fields, each with a getter and setter. Nothing is
 * validated or defaulted, so unset strings read as null and amount and rate as 0.
 */
package cn.evtelix.gamesdk.base.entity;

/**
 * 游戏充值参数
 */
public class GameChargeInfo {
    private String orderId;          // 订单ID
    /**
     * Whole fen as an int, so 6 yuan is 600; price is a separate string and the two are not
     * compared here.
     */
    private int amount;              // 金额（分）
    private String price;            // 价格
    /**
     * Only stored; no conversion with amount happens in this class.
     */
    private int rate;                // 兑换比例
    private String productId;        // 商品ID
    private String productName;      // 商品名称
    private String productDesc;      // 商品描述
    private String serverId;         // 服务器ID
    private String serverName;       // 服务器名
    private String roleId;           // 角色ID
    private String roleName;         // 角色名
    /**
     * Role and VIP levels are strings, unlike amount and rate.
     */
    private String roleLevel;        // 角色等级
    private String roleVipLevel;     // 角色VIP等级
    /**
     * Kept as given; this class neither computes nor checks the signature.
     */
    private String cpSign;           // 订单信息签名
    private String userId;           // 用户ID
    private String channelNotifyUrl; // 渠道通知回调地址
    /**
     * A string, not a boolean, so readers must compare its text.
     */
    private String payInside;        // 是否进行SDK内部操作
    /**
     * Carried through unchanged; this class never reads it.
     */
    private String sdkCallbackInfo;  // SDK透传信息

    public String getOrderId() {
        return orderId;
    }

    /**
     * No null or empty check; a null order id stays null.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * Any int is accepted, including 0 or a negative value.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getRate() {
        return rate;
    }

    /**
     * Any int is stored, 0 included.
     */
    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public String getCpSign() {
        return cpSign;
    }

    public void setCpSign(String cpSign) {
        this.cpSign = cpSign;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Set separately from the order; nothing in this class ties it to the logged-in user.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChannelNotifyUrl() {
        return channelNotifyUrl;
    }

    /**
     * The address is stored as text and not parsed here.
     */
    public void setChannelNotifyUrl(String channelNotifyUrl) {
        this.channelNotifyUrl = channelNotifyUrl;
    }

    public String getPayInside() {
        return payInside;
    }

    public void setPayInside(String payInside) {
        this.payInside = payInside;
    }

    public String getSdkCallbackInfo() {
        return sdkCallbackInfo;
    }

    public void setSdkCallbackInfo(String sdkCallbackInfo) {
        this.sdkCallbackInfo = sdkCallbackInfo;
    }
}
