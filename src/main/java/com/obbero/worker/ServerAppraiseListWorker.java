/*
 * Requests the server/appraiseList endpoint with uid and page extras under flag 0 and returns the
 * Bundle ServerAppraiseListFactory builds from the response text.
 */
package com.obbero.worker;

import android.content.Intent;
import android.os.Bundle;

import com.obbero.cm.restfull.exception.RestClientException;
import com.obbero.cm.restfull.network.NetworkConnection;
import com.obbero.factory.ServerAppraiseListFactory;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;

public class ServerAppraiseListWorker {

	
	public static Bundle start(Intent intent)
			throws IllegalStateException, IOException, URISyntaxException,
			RestClientException, ParserConfigurationException, JSONException {
		final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", intent.getStringExtra("uid"));
		// page is sent as a string; moving to another page means calling start again with a new
		// page extra.
		params.put("page", intent.getStringExtra("page"));
		final NetworkConnection.NetworkConnectionResult http = NetworkConnection.retrieveResponseFromService("https://api.example/index.php?r=default/server/appraiseList", 0, params);
		// Errors propagate to the caller unchanged.
		return ServerAppraiseListFactory.parseResult(http.wsResponse);
	}
}
