// Stand-in for the "CY" channel SDK's init callback (vendor library): the members FgysdkClient uses.
package com.cy.common;

public interface CyInitListener {
    void Success(String msg);

    void fail(String errMsg);
}
