// Stand-in for the MSA (China Mobile Security Alliance) OAID SDK: written from its callers in this
// project; a real game ships the vendor's SDK in its place.
package com.bun.supplier;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
