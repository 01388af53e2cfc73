/*
 * Tests ConfigManager against a com.sun HttpServer on a free local port. The server answers from
 * the files map: a mapped path gets its body with 200, and any other path gets 404 and no body.
 * Each manager reads preferences under a test_ prefix. load() waits until the listener has fired
 * the expected number of times. One test covers typed reads with defaults; the other covers the
 * second path and the stored copy used offline.
 */
package g0.game.lib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;

import g0.game.lib.common.ConfigManager.ConfigKey;

/** Runs its own local HTTP server; needs no server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
	HashMap<String, String> files = new HashMap<>();
	HttpServer server;
	String base;
	int loads = 0;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, read back into base below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String body = files.get(ex.getRequestURI().getPath());
			byte[] b = body == null ? new byte[0] : body.getBytes("UTF-8");
			// A length of -1 sends no body for a 404; for a 200 it is the UTF-8 byte count.
			ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	ConfigManager newManager() {
		// Own preferences, so the app's own config load can't write into this test's store.
		Context ctx = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public SharedPreferences getSharedPreferences(String name, int mode) {
				return super.getSharedPreferences("test_" + name, mode);
			}
		};
		ConfigManager cm = new ConfigManager(ctx, base + "/a/", "test.txt", base + "/b/");
		// loads counts listener calls across every manager made in one test.
		cm.setOnConfigManagerListener(() -> loads++);
		return cm;
	}

	void load(ConfigManager cm, int expectedLoads) throws Exception {
		cm.LoadRemoteConfigData();
		// Polls up to 100 times, 20 ms apart (about 2 s), idling the main looper so posted work
		// can run; it returns without failing if the count isn't reached.
		for (int i = 0; i < 100 && loads < expectedLoads; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	@After
	public void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	@Test
	public void readsValuesAndListsWithDefaultsForMissingOrBadOnes() throws Exception {
		// Spaces around '=', a non-number for update_ver and a value other than Y or N for
		// iap_enabled test parsing and fallback to the caller's default.
		files.put("/a/test.txt", "ad_full_count = 7\nsmart_rate_flag=Y;30;1;4\nfga_enabled=Y\nupdate_ver=abc\niap_enabled=maybe\n");
		ConfigManager cm = newManager();
		// Before any load, the default passed in is returned.
		assertEquals(5, cm.get(ConfigKey.ad_full_count, 5));
		load(cm, 1);
		assertTrue(cm.LoadRemoteSuccessed);
		assertEquals(7, cm.get(ConfigKey.ad_full_count, 5));
		assertEquals(Arrays.asList("Y", "30", "1", "4"), cm.getList(ConfigKey.smart_rate_flag, "N"));
		assertTrue(cm.get(ConfigKey.fga_enabled, false));
		assertEquals(1.5f, cm.get(ConfigKey.update_ver, 1.5f), 0);
		assertTrue(cm.get(ConfigKey.iap_enabled, true));
		assertEquals("dflt", cm.get(ConfigKey.pure_ver, "dflt"));
		assertEquals(Arrays.asList("Y", "0", "10"), cm.getList(ConfigKey.show_myapps_flag, "Y;0;10"));
	}

	@Test
	public void usesSecondPathWhenFirstFailsAndServesLastGoodConfigOffline() throws Exception {
		// Only the second path has the file, so /a/ gets 404 and the manager must use /b/.
		files.put("/b/test.txt", "offline_cards=3\n");
		ConfigManager cm = newManager();
		load(cm, 1);
		assertEquals(3, cm.get(ConfigKey.offline_cards, 5));

		// With the server stopped, a new manager on the same prefixed preferences fails its load.
		// loads stays 1, so load() waits out its limit, yet offline_cards still reads 3 from the
		// kept copy.
		stop();
		ConfigManager offline = newManager();
		load(offline, 2);
		assertFalse(offline.LoadRemoteSuccessed);
		assertEquals(1, loads);
		assertEquals(3, offline.get(ConfigKey.offline_cards, 5));
	}
}
