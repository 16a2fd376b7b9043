/*
 * Holds one cached order as OrderDbUtils stores it and PollingUtils advances it: id, price text,
 * integer amount, cache and create times, polling minute and count, status and reported flag. The
 * constructor sets everything except productName and amount. The OrderDbUtils queries then set
 * amount from the same price column. PollingUtils changes the counters, status and isReported in
 * memory and saves them with OrderDbUtils.updateData.
 */
package cn.evtelix.gamesdk.fuse.media;

/**
 * 缓存的订单信息
 */
public class CacheOrderInfo {

    /**
     * Nothing is validated here. amount stays 0 until setAmount is called, and insertData and
     * updateData store getAmount(), not price.
     */
    public CacheOrderInfo(String orderId, String price, String orderCacheTime, int lastQueryTime, int queryCount, int status, String createTime, int isReported) {
        this.orderId = orderId;
        this.price = price;
        this.orderCacheTime = orderCacheTime;
        this.lastQueryTime = lastQueryTime;
        this.queryCount = queryCount;
        this.status = status;
        this.createTime = createTime;
        this.isReported = isReported;
    }

    private String orderId; // 订单id
    private String productName;
    private String price;
    /**
     * OrderDbUtils stores this value in the price column and reads that column back into price
     * and amount.
     */
    private int amount;
    private String orderCacheTime; // 订单缓存时间
    /**
     * Minutes already polled; PollingUtils takes this many minutes off its 15-minute window before
     * it restarts.
     */
    private int lastQueryTime;  // 上一次查询的时间
    private int queryCount; // 查询次数
    /**
     * 2 is the paid value matched by OrderDbUtils.queryData, queryNoReportedData and PollingUtils.
     */
    private int status; // 订单状态
    /**
     * 2 marks the order as reported; queryNoReportedData returns paid rows where this is not 2.
     */
    private int isReported; // 订单是否已经上报
    private String createTime; // 订单创建时间

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getIsReported() {
        return isReported;
    }

    public void setIsReported(int isReported) {
        this.isReported = isReported;
    }

    public int getLastQueryTime() {
        return lastQueryTime;
    }

    public void setLastQueryTime(int lastQueryTime) {
        this.lastQueryTime = lastQueryTime;
    }

    public String getOrderCacheTime() {
        return orderCacheTime;
    }

    public void setOrderCacheTime(String orderCacheTime) {
        this.orderCacheTime = orderCacheTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getQueryCount() {
        return queryCount;
    }

    public void setQueryCount(int queryCount) {
        this.queryCount = queryCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "CacheOrderInfo{" +
                "orderId='" + orderId + '\'' +
                ", productName='" + productName + '\'' +
                ", price='" + price + '\'' +
                ", amount=" + amount +
                ", orderCacheTime='" + orderCacheTime + '\'' +
                ", lastQueryTime=" + lastQueryTime +
                ", queryCount=" + queryCount +
                ", status=" + status +
                ", isReported=" + isReported +
                ", createTime='" + createTime + '\'' +
                '}';
    }

    /**
     * PollingUtils calls this once the server returns status 2, before it cancels the timer and
     * saves the row.
     */
    public interface CacheOrderCallback {
        void onOrderFinish(CacheOrderInfo orderInfo);
    }
}
