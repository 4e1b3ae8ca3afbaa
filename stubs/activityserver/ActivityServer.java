// Stand-in for the activity/exchange server (outside code): a small HTTP server on 127.0.0.1:9448
// with real state from data.properties beside this file: the channels that run an activity, the
// clicks recorded per IMSI, the prizes each IMSI won (handed out once each) and the award codes
// (each used once). stubs/hosts points the server names that the code uses at this machine.
package activityserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityServer {
	private static HttpServer server;
	private static final Set<String> channels = new HashSet<String>();
	private static final Map<String, Deque<String>> prizes = new HashMap<String, Deque<String>>();
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Set<String> usedCodes = new HashSet<String>();
	private static final Map<String, Integer> clicks = new HashMap<String, Integer>();

	/** Starts the server once per process. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		Properties data = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream("stubs/activityserver/data.properties"),
				StandardCharsets.UTF_8)) {
			data.load(in);
		}
		for (String name : data.stringPropertyNames()) {
			String value = data.getProperty(name);
			if (name.equals("channels")) {
				channels.addAll(Arrays.asList(value.split(",")));
			} else if (name.startsWith("code.")) {
				codes.put(name.substring(5), value);
			} else {
				prizes.put(name, new ArrayDeque<String>(Arrays.asList(value.split(","))));
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 9448), 0);
		server.createContext("/", ActivityServer::handle);
		server.start();
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
		String answer;
		synchronized (ActivityServer.class) {
			switch (path) {
			case "/allAct/index.php":
				answer = "<html><body><a href=\"exchange://1\">eggs</a> <a href=\"exchange://2\">award code</a>"
						+ " <a href=\"exchange://4\">wheel</a></body></html>";
				break;
			case "/Exchange/randNumCo.php":
				answer = channels.contains(form(body).get("ChannelID")) ? "1" : "0";
				break;
			case "/act/award.php":
				answer = click(params.get("act"), body);
				break;
			case "/fcdzAct/eggs/isExchange.php":
				answer = prize("eggs." + form(body).get("imsi"));
				break;
			case "/fcdzAct/award/isExchange.php":
				answer = prize("wheel." + form(body).get("imsi"));
				break;
			case "/fcdzAct/Exchange/isExchange.php":
				answer = award(form(body).get("awardCode"));
				break;
			default:
				answer = null;
			}
		}
		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			byte[] out = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, out.length);
			exchange.getResponseBody().write(out);
		}
		exchange.close();
	}

	/** Records a click on the activity by the IMSI in the JSON body; answers the count so far. */
	private static String click(String act, String body) {
		if (!"click".equals(act)) {
			return null;
		}
		try {
			String imsi = new JSONObject(body).optString("IMSI");
			Integer count = clicks.get(imsi);
			clicks.put(imsi, count == null ? 1 : count + 1);
			return new JSONObject().put("status", 1).put("clicks", clicks.get(imsi)).toString();
		} catch (JSONException e) {
			return "{\"status\":-1}";
		}
	}

	/** The next prize that this IMSI won in this game, handed out once; "0" when none is left. */
	private static String prize(String key) {
		Deque<String> won = prizes.get(key);
		return won == null || won.isEmpty() ? "0" : won.poll();
	}

	private static String award(String code) {
		try {
			if (code == null || !codes.containsKey(code)) {
				return new JSONObject().put("status", -1).toString();
			}
			if (!usedCodes.add(code)) {
				return new JSONObject().put("status", 0).toString();
			}
			return new JSONObject().put("status", 1).put("typeAndNumber", codes.get(code)).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> params = new HashMap<String, String>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}
}
