// Stand-in for Google Mobile Ads' ResponseInfo (not served): the id of an ad server's answer.
package com.google.android.gms.ads;

public class ResponseInfo {
    private String responseId;

    /**
     * Always null, because nothing sets the id; the SDK's version gives the id of the server's
     * answer.
     */
    public String getResponseId() {
        return responseId;
    }
}
