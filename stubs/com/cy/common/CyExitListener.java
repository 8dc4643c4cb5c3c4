// Stand-in for the "CY" channel SDK's exit callback (vendor library): the members FgysdkClient uses.
package com.cy.common;

public interface CyExitListener {
    void ExitSuccess(String msg);

    void fail(String errMsg);
}
