/*
 * Stand-in for the HUAWEI IAP consume answer.
 */
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
