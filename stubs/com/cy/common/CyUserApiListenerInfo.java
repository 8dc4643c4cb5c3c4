// Stand-in for the "CY" channel SDK's account callback (vendor library): the members FgysdkClient uses.
package com.cy.common;

public class CyUserApiListenerInfo {
    public void onLogout(Object data) {
    }
}
