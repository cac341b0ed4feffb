/*
 * Sends five extras (uid, company, fund, legal, license) to the order/perfectInfo endpoint with
 * flag 0 and returns the Bundle OrderPerfectInfoFactory builds for the reply.
 */
package com.obbero.worker;

import android.content.Intent;
import android.os.Bundle;

import com.obbero.cm.restfull.exception.RestClientException;
import com.obbero.cm.restfull.network.NetworkConnection;
import com.obbero.factory.OrderPerfectInfoFactory;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;

public class OrderPerfectInfoWorker {

	
	public static Bundle start(Intent intent)
			throws IllegalStateException, IOException, URISyntaxException,
			RestClientException, ParserConfigurationException, JSONException {
		// All five string parameters go into one map; an absent extra still adds its key with a
		// null value.
		final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", intent.getStringExtra("uid"));
		params.put("company", intent.getStringExtra("company"));
		// fund is read as a String extra, so the caller must store it as text, not a number.
		params.put("fund", intent.getStringExtra("fund"));
		params.put("legal", intent.getStringExtra("legal"));
		params.put("license", intent.getStringExtra("license"));
		final NetworkConnection.NetworkConnectionResult http = NetworkConnection.retrieveResponseFromService("https://api.example/index.php?r=default/order/perfectInfo", 0, params);
		return OrderPerfectInfoFactory.parseResult(http.wsResponse);
	}
}
