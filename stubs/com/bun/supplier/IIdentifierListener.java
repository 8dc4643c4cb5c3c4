// Stand-in for com.bun.supplier.IIdentifierListener of the MSA OAID SDK (miit_mdid, a vendor AAR
// that no registry serves). Only the member the project calls.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
