/*
 * Submits password, phone and type extras to the login/doLogin endpoint with flag 1 and converts
 * the reply into a Bundle through LoginDoLoginFactory.
 */
package com.obbero.worker;

import android.content.Intent;
import android.os.Bundle;

import com.obbero.cm.restfull.exception.RestClientException;
import com.obbero.cm.restfull.network.NetworkConnection;
import com.obbero.factory.LoginDoLoginFactory;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;

public class LoginDoLoginWorker {

	
	public static Bundle start(Intent intent)
			throws IllegalStateException, IOException, URISyntaxException,
			RestClientException, ParserConfigurationException, JSONException {
		// LinkedHashMap keeps insertion order, so the map iterates as password, phone, type.
		final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("password", intent.getStringExtra("password"));
		params.put("phone", intent.getStringExtra("phone"));
		params.put("type", intent.getStringExtra("type"));
		final NetworkConnection.NetworkConnectionResult http = NetworkConnection.retrieveResponseFromService("https://api.example/index.php?r=default/login/doLogin", 1, params);
		// Failures in the request or in parsing propagate unchanged; nothing is caught here.
		return LoginDoLoginFactory.parseResult(http.wsResponse);
	}
}
