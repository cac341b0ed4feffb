/*
 * Sends an edit request with four values taken from the caller's Intent to the configured
 * endpoint, then returns the Bundle that ServerInfoEditFactory builds from the response text.
 * Network, parsing and JSON errors are not caught here and reach the caller.
 */
package com.obbero.worker;

import android.content.Intent;
import android.os.Bundle;

import com.obbero.cm.restfull.exception.RestClientException;
import com.obbero.cm.restfull.network.NetworkConnection;
import com.obbero.config.UrlConfig;
import com.obbero.factory.ServerInfoEditFactory;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;

public class ServerInfoEditWorker {

	public static Bundle start(Intent intent) throws IllegalStateException, IOException, URISyntaxException, RestClientException, ParserConfigurationException, JSONException{
		String url = UrlConfig.CS_SERVER_INFOEDIT_URL;

		// A LinkedHashMap keeps the uid, token, fund, legal insertion order, and a missing extra
		// still adds its key with a null value.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("uid", intent.getStringExtra("uid"));
		map.put("token", intent.getStringExtra("token"));
		map.put("fund", intent.getStringExtra("fund"));
		map.put("legal", intent.getStringExtra("legal"));

		NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService(url, 0, map);
		return ServerInfoEditFactory.parseResult(wsResult.wsResponse);
	}
}
