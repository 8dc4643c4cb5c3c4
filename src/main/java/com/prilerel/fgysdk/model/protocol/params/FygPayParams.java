/*
 * Builds the payment request form: the ten order and role arguments are put under matching keys
 * after the session keys from BaseParams, and any null argument is later left out by toForm.
 */
package com.prilerel.fgysdk.model.protocol.params;

import com.prilerel.model.protocol.params.BaseParams;

public class FygPayParams extends BaseParams {
    public FygPayParams(String amount, String billno, String extrainfo, String subject, String serverid, String istest,
                        String rolename, String rolelevel, String roleid, String ext) {
        put("amount", amount);
        put("billno", billno);
        put("extrainfo", extrainfo);
        put("subject", subject);
        put("serverid", serverid);
        put("istest", istest);
        put("rolename", rolename);
        put("rolelevel", rolelevel);
        put("roleid", roleid);
        put("ext", ext);
    }
}
