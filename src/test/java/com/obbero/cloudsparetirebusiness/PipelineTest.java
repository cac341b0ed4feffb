/*
 * Sends PoCRequestManager requests over HTTPS and checks what the registered listener receives:
 * the result code, the Bundle and the thread it arrives on. call() is the shared path: it
 * registers a listener filtered by request id, starts the request and waits until that listener
 * holds a Bundle. answer() points https.proxyPort at a proxy whose server replies with a fixed
 * status and body, so the failure test can see how connection, parsing and HTTP-status errors are
 * reported. The fields keep what the latest matching listener call saw, and each call() overwrites
 * them.
 */
package com.obbero.cloudsparetirebusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.os.Bundle;
import android.os.Looper;

import com.obbero.cloudsparetirebusiness.view.model.UserInfoBean;
import com.obbero.cm.restfull.exception.RestClientException;
import com.obbero.cm.restfull.network.NetworkConnection;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.function.IntSupplier;

import standin.StandInServer;

/**
 * PoCRequestManager → PoCService → worker → NetworkConnection → factory, and back to the listeners.
 */
public class PipelineTest extends AppHost {

	/**
	 * Holds the listener of the latest call(); earlier listeners stay registered with the manager
	 * but react only to their own request id.
	 */
	private PoCRequestManager.OnRequestFinishedListener listener;
	private int resultCode;
	private Thread deliveredOn;

	/** Sends one request and returns what its listener got. */
	private Bundle call(IntSupplier request) {
		Bundle[] result = new Bundle[1];
		// Starts at -1 and gets the real id only after the request is sent; the one-element arrays
		// let the lambda read the id assigned after it was built and write the result back out.
		int[] id = { -1 };
		listener = (requestId, code, data) -> {
			if (requestId == id[0]) {
				resultCode = code;
				deliveredOn = Thread.currentThread();
				result[0] = data;
			}
		};
		PoCRequestManager.from(app).addOnRequestFinishedListener(listener);
		id[0] = request.getAsInt();
		// The wait condition is a non-null Bundle, so a result delivered with null data would not
		// end it.
		await(() -> result[0] != null);
		return result[0];
	}

	/** Points the proxy at a server of the test's that answers every request with that status and body. */
	private AutoCloseable answer(int status, String body) throws Exception {
		// Port 0 lets the OS pick a free port; the TLS context comes from StandInServer.tls(),
		// which trusts its own certificate, so clients using that context accept this server.
		HttpsServer other = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.setHttpsConfigurator(new HttpsConfigurator(StandInServer.tls()));
		other.createContext("/", exchange -> {
			byte[] bytes = body.getBytes("UTF-8");
			// The content length is the UTF-8 byte count, which differs from the character count
			// for non-ASCII bodies.
			exchange.sendResponseHeaders(status, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		other.start();
		// The new proxy forwards each CONNECT to this server whatever host the URL names, so
		// request URLs need no change; its port goes into https.proxyPort, the JVM property the
		// default proxy selection reads for HTTPS.
		ServerSocket proxy = StandInServer.proxy(0, other.getAddress());
		System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
		// Closing stops the proxy and then the server; https.proxyPort is left naming the closed
		// port.
		return () -> {
			proxy.close();
			other.stop(0);
		};
	}

	@Test
	public void aResultReachesTheListenerOnTheMainThreadWithItsRequestId() {
		Bundle cars = call(() -> PoCRequestManager.from(app).loginSetCar());
		// The listener must run on the main Looper's thread, whichever thread did the network
		// work.
		assertSame(Looper.getMainLooper().getThread(), deliveredOn);
		assertEquals(1, cars.getInt("state"));
		ArrayList list = cars.getParcelableArrayList("list");
		assertEquals(3, list.size());
		// Each list entry comes back as a HashMap keyed by the JSON field names.
		assertEquals("大众", ((HashMap) list.get(0)).get("brand"));
	}

	@Test
	public void failuresArriveAsErrorTypes() throws Exception {
		// Binding port 0 and closing the socket at once yields a port with nothing listening, so
		// the request's connection is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		Bundle connection = call(() -> PoCRequestManager.from(app).loginSetCar());
		assertEquals(-1, resultCode);
		// A refused connection is expected as error type 1; a 200 response whose body is not JSON,
		// below, as type 2.
		assertEquals(1, connection.getInt("com.foxykeep.datadroid.extras.error"));

		try (AutoCloseable malformed = answer(200, "<html>not json</html>")) {
			Bundle data = call(() -> PoCRequestManager.from(app).loginSetCar());
			assertEquals(-1, resultCode);
			assertEquals(2, data.getInt("com.foxykeep.datadroid.extras.error"));
		}

		try (AutoCloseable broken = answer(500, "error")) {
			try {
				// Calling NetworkConnection directly shows that a 500 answer surfaces as
				// RestClientException carrying the status; the request through the manager then
				// must report error type 1 with that status in errorStatus.
				NetworkConnection.retrieveResponseFromService("https://api.example/index.php?r=default/login/setCar", 0,
						new LinkedHashMap<String, String>());
				fail("no RestClientException");
			} catch (RestClientException e) {
				assertEquals(500, e.getErrorStatus());
			}
			Bundle status = call(() -> PoCRequestManager.from(app).loginSetCar());
			assertEquals(-1, resultCode);
			assertEquals(1, status.getInt("com.foxykeep.datadroid.extras.error"));
			assertEquals(500, status.getInt("errorStatus"));
		}
	}

	@Test
	public void aSecondRequestOfThePendingWorkerTypeGetsTheSameId() {
		PoCRequestManager manager = PoCRequestManager.from(app);
		int first = manager.serverMyInfo("1");
		// The second call comes before the first can finish, so it gets the pending request's id
		// even though its uid differs.
		assertEquals(first, manager.serverMyInfo("2"));
	}

	@Test
	public void loginVersionsTellsWhetherANewerOneExists() {
		Bundle older = call(() -> PoCRequestManager.from(app).loginVersions("1.0", "1"));
		assertEquals(1, older.getInt("state"));
		assertEquals("1.1", older.getString("versions"));
		// A version equal to the newest is answered with state 2 rather than 1.
		assertEquals(2, call(() -> PoCRequestManager.from(app).loginVersions("1.1", "1")).getInt("state"));
	}

	@Test
	public void loginAdviceNeedsTheTokenAndAText() {
		login();
		assertEquals(1, call(() -> PoCRequestManager.from(app).loginAdvice(UserInfoBean.uid, UserInfoBean.token, "很好用")).getInt("state"));
		Bundle empty = call(() -> PoCRequestManager.from(app).loginAdvice(UserInfoBean.uid, UserInfoBean.token, ""));
		assertEquals(0, empty.getInt("state"));
		assertEquals("请输入反馈内容", empty.getString("message"));
	}

	@Test
	public void loginPasswordEditChecksTheOldPassword() {
		login();
		assertEquals(0, call(() -> PoCRequestManager.from(app).loginPasswordEdit(UserInfoBean.uid, UserInfoBean.token, "wrong", "newpass1")).getInt("state"));
		assertEquals(1, call(() -> PoCRequestManager.from(app).loginPasswordEdit(UserInfoBean.uid, UserInfoBean.token, PASSWORD, "newpass1")).getInt("state"));
	}

	@Test
	public void serverInfoEditChangesWhatServerMyInfoShows() {
		login();
		Bundle before = call(() -> PoCRequestManager.from(app).serverMyInfo(UserInfoBean.uid));
		assertEquals("平安补胎店", before.getString("company"));
		assertEquals("50000", before.getString("fund"));

		// The edit sends only legal and fund; the second serverMyInfo must show both new values.
		Bundle edit = call(() -> PoCRequestManager.from(app).serverInfoEdit(UserInfoBean.uid, UserInfoBean.token, "李四", "80000"));
		assertEquals(1, edit.getInt("state"));
		Bundle after = call(() -> PoCRequestManager.from(app).serverMyInfo(UserInfoBean.uid));
		assertEquals("80000", after.getString("fund"));
		assertEquals("李四", after.getString("legal"));
	}
}
