// Stand-in for com.bun.supplier.IdSupplier of the MSA OAID SDK (miit_mdid, a vendor AAR that no
// registry serves). Only the members the project calls.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
