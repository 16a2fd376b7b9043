package cn.evtelix.gamesdk.impl;

import java.lang.reflect.Method;

import cn.evtelix.gamesdk.base.utils.Logger;

/**
 * Calls a channel SDK's method by name, for the calls that IFuse does not declare. A static method
 * is called on its class (invoke ignores the target then); a failure is logged and gives null.
 */
public class PlatformApiHelper {

    public static Object callPlatformApi(Object target, String name, Class<?>[] types, Object[] args) {
        try {
            Method method = target.getClass().getMethod(name, types);
            return method.invoke(target, args);
        } catch (Exception e) {
            Logger.e("callPlatformApi " + name + " failed : " + e);
            return null;
        }
    }
}
