// Stand-in for the MSA (China Mobile Security Alliance) OAID SDK: written from its callers in this
// project; a real game ships the vendor's SDK in its place. The real InitEntry loads the SDK's
// native library; the stand-in has none to load.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
