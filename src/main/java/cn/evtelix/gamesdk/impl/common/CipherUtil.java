package cn.evtelix.gamesdk.impl.common;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import cn.evtelix.gamesdk.base.utils.ConfigUtils;
import cn.evtelix.gamesdk.base.utils.Logger;

/**
 * 华为 IAP 购买数据验签（SHA256WithRSA）
 */
public class CipherUtil {

    private static final String SIGN_ALGORITHMS = "SHA256WithRSA";

    /**
     * The IAP public key (base64, X.509) from the game's config, key huawei_iap_public_key. The
     * config is loaded by then: FuseSdkImpl reads it before any channel call. "" when absent.
     */
    public static String getPublicKey() {
        try {
            return ConfigUtils.getInstance(null).readProperties("HuaweiGroup", "huawei_iap_public_key");
        } catch (Exception e) {
            Logger.e("IAP public key not read : " + e);
            return "";
        }
    }

    /**
     * Checks the base64 signature of content with the base64 public key; false on any error.
     */
    public static boolean doCheck(String content, String sign, String publicKey) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(sign) || TextUtils.isEmpty(publicKey)) {
            Logger.e("doCheck : empty data, sign or key");
            return false;
        }
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initVerify(pubKey);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            Logger.e("doCheck failed : " + e);
            return false;
        }
    }
}
