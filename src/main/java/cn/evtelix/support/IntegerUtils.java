/*
 * Unboxes an Integer array into an int array.
 */
package cn.evtelix.support;

/**
 * Integer 工具
 */
public class IntegerUtils {

    /**
     * Integer[] 转 int[]，null 元素为 0
     */
    public static int[] integerArray2Int(Integer[] integers) {
        // A null array yields an empty one, and {1, null, 3} yields {1, 0, 3}.
        if (integers == null) return new int[0];
        int[] ints = new int[integers.length];
        for (int i = 0; i < integers.length; i++) {
            ints[i] = integers[i] == null ? 0 : integers[i];
        }
        return ints;
    }
}
