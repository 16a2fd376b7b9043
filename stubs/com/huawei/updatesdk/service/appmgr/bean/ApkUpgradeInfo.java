/*
 * Stand-in for the AppGallery update info of the app: its newer version in the store.
 */
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    public String version_;
}
