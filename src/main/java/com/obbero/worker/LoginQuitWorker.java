/*
 * Calls the login/quit endpoint with only the id extra, using flag 0, and returns the Bundle
 * LoginQuitFactory parses from the response.
 */
package com.obbero.worker;

import android.content.Intent;
import android.os.Bundle;

import com.obbero.cm.restfull.exception.RestClientException;
import com.obbero.cm.restfull.network.NetworkConnection;
import com.obbero.factory.LoginQuitFactory;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;

public class LoginQuitWorker {

	
	public static Bundle start(Intent intent)
			throws IllegalStateException, IOException, URISyntaxException,
			RestClientException, ParserConfigurationException, JSONException {
		// With no id extra in the intent, the map still gets the id key with a null value.
		final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", intent.getStringExtra("id"));
		final NetworkConnection.NetworkConnectionResult http = NetworkConnection.retrieveResponseFromService("https://api.example/index.php?r=default/login/quit", 0, params);
		// The reply text goes straight to the factory, with no check of its content here.
		return LoginQuitFactory.parseResult(http.wsResponse);
	}
}
