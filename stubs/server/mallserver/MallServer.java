/*
 * Stand-in for the mall's content server (https://www.mall.example), which can't be had here.
 * It serves the files of a content folder at their paths, for any method, ignoring the query,
 * and records each registration POSTed to /android/register/ with its query fields. It listens
 * on 127.0.0.1:443 with the key pair the build makes (-Dmall.keystore); the test JVM's hosts
 * file points www.mall.example at this machine.
 */
package mallserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MallServer implements AutoCloseable {
	private final HttpsServer server;
	private final Path content;
	/** The query fields of each registration received, in order. */
	public final List<Map<String, String>> registrations = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public MallServer(Path content) throws Exception {
		this.content = content.toAbsolutePath().normalize();
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("mall.keystore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", this::handle);
		server.start();
	}

	/** The sample content shipped in stubs/content (-Dmall.content). */
	public static MallServer withSampleContent() throws Exception {
		return new MallServer(Paths.get(System.getProperty("mall.content")));
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		int status = 200;
		if (path.startsWith("/android/register")) {
			registrations.add(query(exchange.getRequestURI().getRawQuery()));
			body = "OK".getBytes(StandardCharsets.UTF_8);
		} else {
			Path file = content.resolve(path.substring(1)).normalize();
			if (file.startsWith(content) && Files.isRegularFile(file)) {
				body = Files.readAllBytes(file);
			} else {
				status = 404;
				body = "Not found".getBytes(StandardCharsets.UTF_8);
			}
		}
		exchange.getRequestBody().readAllBytes();
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		if (raw == null)
			return fields;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return fields;
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
