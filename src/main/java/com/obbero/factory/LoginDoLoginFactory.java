/*
 * Parses the common fields plus fourteen account strings such as "uid", "token" and "balance"; any
 * that are absent stay out.
 */
package com.obbero.factory;

import android.os.Bundle;

import org.json.JSONException;

public class LoginDoLoginFactory {

    public static Bundle parseResult(String wsResponse) throws JSONException {
        return JsonFactory.parse(wsResponse, "uid", "token", "phone", "balance", "type", "lock", "company", "license", "legal", "fund", "grade", "address", "approve", "intro");
    }
}
