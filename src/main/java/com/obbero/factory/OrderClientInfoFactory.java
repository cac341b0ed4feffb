/*
 * Parses the common fields plus seven customer strings, from "name" to "pay_way", for
 * CustomerInformationActivity.
 */
package com.obbero.factory;

import android.os.Bundle;

import org.json.JSONException;

public class OrderClientInfoFactory {

    public static Bundle parseResult(String wsResponse) throws JSONException {
        return JsonFactory.parse(wsResponse, "name", "phone", "vehicle_number", "address", "service", "reason", "pay_way");
    }
}
