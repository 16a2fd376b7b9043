/*
 * Stand-in for the HUAWEI IAP environment check's answer: the account can pay here.
 */
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}
