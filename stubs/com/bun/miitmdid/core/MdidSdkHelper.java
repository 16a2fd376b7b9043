// Stand-in for the MSA (China Mobile Security Alliance) OAID SDK: written from its callers in this
// project; a real game ships the vendor's SDK in its place. It hands the listener a supplier whose
// OAID is a random id made once per app install and kept in the app's SharedPreferences, as a
// device's advertising id stays the same until reset.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        SharedPreferences sp = context.getSharedPreferences("msa_standin", Context.MODE_PRIVATE);
        String oaid = sp.getString("oaid", "");
        if (oaid.isEmpty()) {
            oaid = UUID.randomUUID().toString();
            sp.edit().putString("oaid", oaid).apply();
        }
        final String id = oaid;
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return id;
            }
        });
        return 0;
    }
}
