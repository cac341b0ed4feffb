/*
 * Parses an answer, keeping only the common state, message and list fields.
 */
package com.obbero.factory;

import android.os.Bundle;

import org.json.JSONException;

public class LoginSetCarFactory {

    public static Bundle parseResult(String wsResponse) throws JSONException {
        return JsonFactory.parse(wsResponse);
    }
}
