/*
 * Sends uid, token, latitude and longitude extras to the order/order endpoint with flag 0 and
 * returns the Bundle parsed by OrderOrderFactory.
 */
package com.obbero.worker;

import android.content.Intent;
import android.os.Bundle;

import com.obbero.cm.restfull.exception.RestClientException;
import com.obbero.cm.restfull.network.NetworkConnection;
import com.obbero.factory.OrderOrderFactory;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;

public class OrderOrderWorker {

	
	public static Bundle start(Intent intent)
			throws IllegalStateException, IOException, URISyntaxException,
			RestClientException, ParserConfigurationException, JSONException {
		// Keys are inserted as uid, token, latitude, longitude, and the LinkedHashMap iterates in
		// that order.
		final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", intent.getStringExtra("uid"));
		params.put("token", intent.getStringExtra("token"));
		// As in OrderCompeteListWorker, coordinates must be stored as String extras or they arrive
		// as null.
		params.put("latitude", intent.getStringExtra("latitude"));
		params.put("longitude", intent.getStringExtra("longitude"));
		final NetworkConnection.NetworkConnectionResult http = NetworkConnection.retrieveResponseFromService("https://api.example/index.php?r=default/order/order", 0, params);
		return OrderOrderFactory.parseResult(http.wsResponse);
	}
}
