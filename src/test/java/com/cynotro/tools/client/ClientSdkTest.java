package com.cynotro.tools.client;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.cynotro.tools.client.newlog.LogSaver;
import com.cynotro.tools.client.newlog.LogSender;
import com.cynotro.tools.client.newlog.Logger;
import com.cynotro.tools.client.newlog.NameValuePair;
import com.solronex.utils.StatUtils;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Semaphore;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClientSdkTest {
	private Application ctx;
	private HttpServer server;
	/**
	 * Synchronized: the server thread adds while the test thread reads.
	 */
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final List<byte[]> bodies = Collections.synchronizedList(new ArrayList<byte[]>());
	/**
	 * Released once per finished request, so tryAcquire waits for the whole exchange.
	 */
	private final Semaphore hits = new Semaphore(0);
	/**
	 * Volatile: set by the test and read on the server thread for each reply.
	 */
	private volatile int status = 200;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		// The singletons hold the context of an earlier test.
		for (String[] f : new String[][] { { "newlog.LogSaver", "instance" },
				{ "newlog.LogSender", "ourInstance" }, { "RecommendManager", "instance" } }) {
			Field field = Class.forName("com.cynotro.tools.client." + f[0]).getDeclaredField(f[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	@After
	public void tearDown() {
		if (server != null) server.stop(0);
		// httpsServer replaces the JVM-wide factory; the saved one is put back for later tests.
		HttpsURLConnection.setDefaultSSLSocketFactory(defaultTls);
	}

	/**
	 * Read when the test object is built, before any test changes the default.
	 */
	private final SSLSocketFactory defaultTls = HttpsURLConnection.getDefaultSSLSocketFactory();

	/** An HTTPS server for the vendor's update host, its self-signed certificate trusted. */
	private HttpServer httpsServer(int port) throws Exception {
		File ks = new File(ctx.getCacheDir(), "tls.p12");
		char[] pass = "test-only".toCharArray();
		// A fresh key pair per call; the host name in the SAN lets hostname verification pass.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-keystore", ks.getPath(), "-storetype", "PKCS12", "-storepass", new String(pass), "-keyalg", "RSA",
				"-dname", "CN=update.vendor.example", "-ext", "SAN=dns:update.vendor.example").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(ks)) {
			store.load(in, pass);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, pass);
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The same store serves as trust store, so the client trusts exactly this certificate.
		trust.init(store);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		return https;
	}

	/** A server on this machine (the hosts file maps the vendor hosts here) answering reply. */
	private void serve(HttpServer on, String reply) throws IOException {
		server = on;
		// Every path gets the same reply with the current status.
		server.createContext("/", ex -> {
			requests.add(ex.getRequestURI().toString());
			bodies.add(ex.getRequestBody().readAllBytes());
			byte[] b = reply.getBytes("UTF-8");
			ex.sendResponseHeaders(status, b.length);
			ex.getResponseBody().write(b);
			// Closed before the release, so a waiting test sees the whole response sent.
			ex.close();
			hits.release();
		});
		server.start();
	}

	@Test
	public void recommendationsComeFromTheSavedOnlineListElseAssetsAndSkipInstalledApps() throws Exception {
		String online = ("[{'resType':'download','pkg':'a.installed','resTitle':'A','resDesc':'dA','resIcon':'iA','url':'uA'},"
				+ "{'resType':'download','pkg':'b.free','resTitle':'B','resDesc':'dB','resIcon':'iB','url':'uB'},"
				+ "{'resType':'web','pkg':'c.web','resTitle':'C','resDesc':'','resIcon':'','url':''}]").replace('\'', '"');
		PackageInfo installed = new PackageInfo();
		installed.packageName = "a.installed";
		shadowOf(ctx.getPackageManager()).installPackage(installed);
		serve(httpsServer(9080), online);
		File saved = new File(ctx.getFilesDir(), ".ads.dat");
		RecommendManager rm = RecommendManager.getInstance();

		// Nothing saved yet: the built-in list of the assets, an empty JSON array.
		assertEquals(0, new JSONArray(new Scanner(ctx.getAssets().open("ads.txt")).useDelimiter("\\A").next()).length());
		assertTrue(rm.getUninstalledRecommends(ctx).isEmpty());
		assertTrue(hits.tryAcquire(10, SECONDS));
		assertEquals("/operate/Recommend?packageName=com.torberio.sdb&versionCode=1&chanId=sdb", requests.get(0));
		// The save runs in the background: up to 100 checks of 50 ms, 5 seconds, for the full
		// file.
		for (int i = 0; i < 100 && saved.length() != online.length(); i++) Thread.sleep(50);
		assertEquals(online, new String(Files.readAllBytes(saved.toPath())));

		List<Recommend> list = rm.getUninstalledRecommends(ctx);
		// Of the three saved entries only b.free is returned here, and two in all below.
		assertEquals(1, list.size());
		Recommend b = list.get(0);
		assertEquals("b.free B dB iB uB", b.getPackName() + " " + b.getName() + " " + b.getDesc() + " "
				+ b.getIconUrl() + " " + b.getDownloadUrl());
		assertEquals(2, rm.getRecommendsAll(ctx).size());
		assertTrue(hits.tryAcquire(2, 10, SECONDS)); // the refreshes of both calls
	}

	@Test
	public void eventsLandInTheLogWithTimeUserAndVersionUntilItIsFull() throws Exception {
		Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
		StatUtils.changeModeEvent(ctx, -2);
		// The caller's v is replaced by the version, as the second line shows.
		Logger.log(ctx, new NameValuePair("v", "reserved"), new NameValuePair("k", "x"));
		File log = new File(ctx.getFilesDir(), "event.txt");
		List<String> lines = Files.readAllLines(log.toPath());
		assertEquals(2, lines.size());
		JSONObject e = new JSONObject(lines.get(0));
		assertEquals("i", e.getString("mode"));
		assertEquals("dev-1", e.getJSONObject("u").getString("id"));
		assertEquals(1, e.getInt("v"));
		// t is a string of milliseconds, within a minute of now.
		assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(e.getString("t"))) < 60000);
		JSONObject second = new JSONObject(lines.get(1));
		assertEquals(1, second.getInt("v"));
		assertEquals("x", second.getString("k"));

		// A log of exactly 102400 bytes takes no further line.
		Files.write(log.toPath(), new byte[102400]); // 100 KB: the log takes no more
		StatUtils.changeModeEvent(ctx, -3);
		assertEquals(102400, log.length());
	}

	@Test
	public void senderPostsTheZippedLogOnceADayAndDeletesIt() throws Exception {
		serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), "ok");
		File log = new File(ctx.getFilesDir(), "event.txt");
		String lines = "{\"t\":\"1\",\"mode\":\"i\"}\n{\"t\":\"2\",\"sv\":\"o\"}\n";
		Files.write(log.toPath(), lines.getBytes());
		// Both posts still reach the server, as the two hits show.
		status = 500; // refused: the log stays and is sent again
		LogSender.getInstance(ctx).send(log);
		assertTrue(hits.tryAcquire(2, 10, SECONDS));
		assertTrue(log.exists());
		status = 200;
		requests.clear();
		bodies.clear();
		LogSender.getInstance(ctx).send(log);
		assertTrue(hits.tryAcquire(2, 10, SECONDS));
		// The first post is the log, its lines joined into one JSON array and zipped; the second
		// is the app and device info.
		assertEquals("/ocean/logreceiver?databaseName=comtorberiosdb", requests.get(0));
		assertEquals("[{\"t\":\"1\",\"mode\":\"i\"},{\"t\":\"2\",\"sv\":\"o\"}]", unzip(bodies.get(0)));
		assertFalse(log.exists());
		assertEquals("/ocean/logreceiver?databaseName=info", requests.get(1));
		JSONObject info = new JSONArray(unzip(bodies.get(1))).getJSONObject(0);
		assertEquals("com.torberio.sdb 1 sdb", info.getJSONObject("app").getString("pkg") + " "
				+ info.getJSONObject("app").getInt("version") + " " + info.getJSONObject("app").getString("channel"));
		assertTrue(info.getJSONObject("dev").has("model"));

		// Sent today already: a new log waits, and the info is not sent again.
		Files.write(log.toPath(), lines.getBytes());
		LogSender.getInstance(ctx).send(log);
		// No request within 1.5 seconds counts as not sent.
		assertFalse(hits.tryAcquire(1500, MILLISECONDS));
		assertTrue(log.exists());
	}

	private static String unzip(byte[] zipped) throws IOException {
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zipped));
		// Only the first zip entry is read.
		assertNotNull(in.getNextEntry());
		return new String(in.readAllBytes(), "UTF-8");
	}
}
