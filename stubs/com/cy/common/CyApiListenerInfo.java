// Stand-in for the "CY" channel SDK's login/pay callback (vendor library): the members FgysdkClient uses.
package com.cy.common;

public class CyApiListenerInfo {
    public void onSuccess(Object data) {
    }
}
