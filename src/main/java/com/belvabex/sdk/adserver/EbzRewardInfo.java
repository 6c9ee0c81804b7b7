/*
 * Holds the account a rewarded ad credits and a debuggable-client flag, and turns them into the
 * JSON object the request carries.
 */
package com.belvabex.sdk.adserver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Who a rewarded ad credits, sent to the ad server as rewardInfo.
 */
public class EbzRewardInfo {
    private final String rewardAccountId;
    private final boolean isDebugableClient;

    public EbzRewardInfo(String rewardAccountId, boolean isDebugableClient) {
        this.rewardAccountId = rewardAccountId;
        this.isDebugableClient = isDebugableClient;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // A null account id leaves this key out, because org.json's put removes a name whose
            // value is null.
            json.put("rewardAccountId", rewardAccountId);
            json.put("isDebugableClient", isDebugableClient);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
