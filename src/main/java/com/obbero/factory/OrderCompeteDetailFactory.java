/*
 * Parses the common fields plus eight order strings such as "brand", "factorage" and "pay_way",
 * when present.
 */
package com.obbero.factory;

import android.os.Bundle;

import org.json.JSONException;

public class OrderCompeteDetailFactory {

    public static Bundle parseResult(String wsResponse) throws JSONException {
        return JsonFactory.parse(wsResponse, "brand", "version", "vehicle_number", "reason", "service", "factorage", "pay_way", "address");
    }
}
