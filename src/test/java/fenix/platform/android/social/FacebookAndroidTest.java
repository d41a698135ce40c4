package fenix.platform.android.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.AsyncFacebookRunner;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import fenix.platform.android.GameTest;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class FacebookAndroidTest extends GameTest {

	/** The Graph server on loopback: each path answers its body, any other is 404. */
	private HttpServer graph;
	/**
	 * Path to response body, filled by each test before its request.
	 */
	private final Map<String, String> bodies = new HashMap<String, String>();
	/**
	 * The query string of each request in arrival order.
	 */
	private final List<String> queries = new ArrayList<String>();

	@Before
	public void startGraph() throws IOException {
		// Port 0 lets the system choose a free port, read back through getAddress; a backlog of 0
		// takes the system default.
		graph = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		graph.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				queries.add(exchange.getRequestURI().getQuery());
				String body = bodies.get(exchange.getRequestURI().getPath());
				byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
				// A length of -1 sends a 404 with no body, while a 200 declares exactly the body's
				// byte count.
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		});
		graph.start();
		System.setProperty(AsyncFacebookRunner.GRAPH_URL_PROPERTY, "http://127.0.0.1:" + graph.getAddress().getPort());
		// commit writes synchronously, so the clear is done before any wrapper is constructed.
		game.getSharedPreferences("facebook_token", Context.MODE_PRIVATE).edit().clear().commit();
	}

	@After
	public void stopGraph() {
		// stop(0) closes without waiting for open exchanges.
		graph.stop(0);
		System.clearProperty(AsyncFacebookRunner.GRAPH_URL_PROPERTY);
	}

	@Test
	public void loginStoresTheSessionWhichLaterLaunchesReuseUntilLogout() {
		FacebookAndroid facebook = new FacebookAndroid("APP", "");
		facebook.addPermission("user_likes");
		facebook.addPermission("publish_stream");
		// The login is expected with no error and not canceled, and it leaves a token and a future
		// expiry time in the preferences.
		facebook.login(1);
		assertEquals(Arrays.asList("nativeCallbackLogin(1, null, false)"), frame());
		assertTrue(facebook.isLoggedIn());
		SharedPreferences stored = game.getSharedPreferences("facebook_token", Context.MODE_PRIVATE);
		assertNotNull(stored.getString("accessToken", null));
		assertTrue(stored.getLong("accessExpires", 0) > System.currentTimeMillis());

		// A new wrapper finds the stored session, so its login is expected to succeed without a
		// second authorize. The log tag still holds one line, with the permissions in the order
		// they were added.
		FacebookAndroid relaunched = new FacebookAndroid("APP", "");
		relaunched.login(2);
		assertEquals(Arrays.asList("nativeCallbackLogin(2, null, false)"), frame());
		assertEquals(1, ShadowLog.getLogsForTag("Facebook").size());
		assertEquals("authorize APP [user_likes, publish_stream]", ShadowLog.getLogsForTag("Facebook").get(0).msg);

		relaunched.logout();
		assertFalse(relaunched.isLoggedIn());
		// Logout is expected to remove the stored token.
		assertFalse(stored.contains("accessToken"));
	}

	@Test
	public void checkUserLikeLooksForThePageInTheLikes() throws Exception {
		FacebookAndroid facebook = new FacebookAndroid("APP", "");
		facebook.login(1);
		// The likes mix a bare string with objects; the expected result shows that the string is
		// passed over and id 222 is found.
		bodies.put("/me/likes", "{\"data\":[\"skipped\",{\"id\":\"111\"},{\"id\":\"222\"}]}");
		facebook.checkUserLike("222", 3);
		assertEquals(Arrays.asList("nativeCallbackLogin(1, null, false)", "nativeCallbackCheckUserLike(3, null, 222, true)"),
				frameUntil("nativeCallbackCheckUserLike(3, null, 222, true)"));
		assertTrue(queries.get(0).startsWith("access_token="));

		facebook.checkUserLike("333", 4);
		// 333 is not among the likes, which gives false with no error.
		assertEquals(Arrays.asList("nativeCallbackCheckUserLike(4, null, 333, false)"), frameUntil("nativeCallbackCheckUserLike(4, null, 333, false)"));
	}

	@Test
	public void checkUserLikeFailsOnABadBodyOrNoServer() throws Exception {
		FacebookAndroid facebook = new FacebookAndroid("APP", "");
		bodies.put("/me/likes", "not json");
		facebook.checkUserLike("222", 5);
		// The error passed on is the JSON parser's message.
		String notJson = "nativeCallbackCheckUserLike(5, Value not of type java.lang.String cannot be converted to JSONObject, 222, false)";
		assertEquals(Arrays.asList(notJson), frameUntil(notJson));

		// Binding to port 0 and closing at once gives a local port that was just free and now has
		// no listener.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty(AsyncFacebookRunner.GRAPH_URL_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
		facebook.checkUserLike("222", 6);
		String refused = "nativeCallbackCheckUserLike(6, Connection refused, 222, false)";
		assertEquals(Arrays.asList(refused), frameUntil(refused));
	}

	@Test
	public void requestUsernameGivesTheNameOrAnError() throws Exception {
		FacebookAndroid facebook = new FacebookAndroid("APP", "");
		bodies.put("/me", "{\"name\":\"Rex\"}");
		facebook.requestUsername(7);
		String named = "nativeCallbackRequestUsername(7, null, Rex)";
		assertEquals(Arrays.asList(named), frameUntil(named));

		bodies.put("/me", "{\"id\":\"1\"}");
		facebook.requestUsername(8);
		String unnamed = "nativeCallbackRequestUsername(8, No value for name, null)";
		// A body with no name field is expected to give the parser's error and a null name.
		assertEquals(Arrays.asList(unnamed), frameUntil(unnamed));
	}

	@Test
	public void postToWallOpensTheFeedDialog() {
		new FacebookAndroid("APP", "").postToWall("Dino", "http://dino.example", "http://dino.example/t.png", "Roar", "A dino", 9);
		assertEquals(Arrays.asList("nativeCallbackPostToWall(9, null, false)"), frame());
		String dialog = ShadowLog.getLogsForTag("Facebook").get(0).msg;
		// Only the presence of each parameter is checked, not their order or encoding.
		for (String param : new String[] { "feed", "name=Dino", "link=http://dino.example", "picture=http://dino.example/t.png", "caption=Roar", "description=A dino" }) {
			assertTrue(dialog, dialog.contains(param));
		}
	}
}
