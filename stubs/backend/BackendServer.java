// Stand-in for the app's backend: serves MyConfiguration's endpoints (HOST, HOST_OTP) and the channel images on this machine at 127.0.0.1:8089.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {

	private static final String DATA_FILE = "stubs/backend/data.json";
	private static final String IMG_DIR = "stubs/backend/img";
	private static final int PORT = 8089;
	// A test sandbox may load this class again in another class loader; the property keeps that copy
	// from binding the port a second time.
	private static final String STARTED_PROPERTY = "backend.BackendServer.started";

	private static HttpServer server;
	private static JSONObject data;
	private static JSONArray accounts;
	private static final Map<String, String> otpCodes = new HashMap<>();
	private static final Set<String> verifiedPhones = new HashSet<>();
	private static final Set<String> signedInDevices = new HashSet<>();
	private static final Random random = new SecureRandom();

	public static synchronized void start() {
		if (server != null || System.getProperty(STARTED_PROPERTY) != null)
			return;
		try {
			data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
			accounts = data.getJSONArray("accounts");
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			s.createContext("/", BackendServer::handle);
			s.setExecutor(Executors.newSingleThreadExecutor(r -> {
				Thread t = new Thread(r, "backend-server");
				t.setDaemon(true);
				return t;
			}));
			// The dispatcher thread takes its daemon flag from the thread that starts the server.
			Thread starter = new Thread(s::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
			server = s;
			System.setProperty(STARTED_PROPERTY, "true");
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (JSONException e) {
			throw new IllegalStateException("Bad " + DATA_FILE, e);
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/img/")) {
				Path file = Paths.get(IMG_DIR, path.substring(5));
				if (path.substring(5).matches("[A-Za-z0-9_]+\\.png") && Files.isRegularFile(file))
					send(ex, 200, "image/png", Files.readAllBytes(file));
				else
					send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String reply;
			synchronized (BackendServer.class) {
				if (path.startsWith("/otp/"))
					reply = otp(path.substring(5), p);
				else if (path.startsWith("/livetv/"))
					reply = livetv(path.substring(8), p);
				else
					reply = null;
			}
			if (reply == null)
				send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
			else
				send(ex, 200, "text/plain; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
	}

	/** Form fields of an application/x-www-form-urlencoded body; a missing field reads as "". */
	private static Map<String, String> form(String body) {
		Map<String, String> p = new HashMap<String, String>() {
			@Override
			public String get(Object key) {
				return getOrDefault(key, "");
			}
		};
		for (String pair : body.split("&")) {
			if (pair.isEmpty())
				continue;
			String[] kv = pair.split("=", 2);
			p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return p;
	}

	private static String otp(String name, Map<String, String> p) {
		String phone = p.get("M");
		switch (name) {
		case "otpRequest":
			if (!phone.matches("[0-9]{10}"))
				return otpReply(false, "Invalid phone number");
			String code = String.format("%04d", random.nextInt(10000));
			otpCodes.put(phone, code);
			System.out.println("SMS to " + phone + ": your OTP code is " + code);
			return otpReply(true, "OTP code sent to " + phone);
		case "otpValidate":
			if (!p.get("C").equals(otpCodes.get(phone)))
				return otpReply(false, "Wrong OTP code");
			otpCodes.remove(phone);
			verifiedPhones.add(phone);
			signedInDevices.add(p.get("U"));
			return otpReply(true, "Phone number verified");
		case "checkAuth":
			if (signedInDevices.contains(p.get("device_id")))
				return otpReply(true, "Signed in");
			return otpReply(false, "Not signed in");
		default:
			return null;
		}
	}

	private static String otpReply(boolean ok, String detail) {
		return "<status>" + (ok ? "OK" : "ERROR") + "</status><detail>" + detail + "</detail>";
	}

	private static String livetv(String name, Map<String, String> p) throws JSONException {
		switch (name) {
		case "autoLogin": {
			JSONObject reply = new JSONObject();
			reply.put("lastChUpdate", data.getString("lastChUpdate"));
			reply.put("lastEpgUpdate", data.getString("lastEpgUpdate"));
			if (!p.get("ch_update").equals(data.getString("lastChUpdate")))
				reply.put("ch_update", data.getJSONObject("ch_update"));
			if (!p.get("epg_update").equals(data.getString("lastEpgUpdate")))
				reply.put("epg_update", data.getJSONObject("epg_update"));
			return reply.toString();
		}
		case "getChannel":
			return data.getJSONObject("ch_update").toString();
		case "getEpg":
			return data.getJSONObject("epg_update").toString();
		case "getLastUpdate":
			return data.getString("lastChUpdate");
		case "signIn":
			return signIn(p);
		case "changePassword": {
			String phone = p.get("phoneNo");
			if (!verifiedPhones.contains(phone))
				return status("0", "Phone number is not verified", "");
			JSONObject account = findAccount("phone", phone);
			if (account == null)
				return status("0", "No account for this phone number", "");
			account.put("password", p.get("password"));
			signedInDevices.add(p.get("device_id"));
			return status("1", account.getString("permission"), phone);
		}
		case "registerFacebook":
			return registerFacebook(p);
		case "foxPassword": {
			JSONObject account = findAccount("phone", p.get("phone_no"));
			JSONObject reply = new JSONObject();
			if (account == null) {
				reply.put("status", "0");
				reply.put("title", "No account for this phone number");
			} else {
				account.put("fox_password", p.get("password"));
				reply.put("status", "1");
				reply.put("title", "Fox password saved");
			}
			return reply.toString();
		}
		case "getVideoChannel":
			return videoChannel(p.get("ch_id"), p.get("quality"));
		case "logout": {
			JSONObject reply = new JSONObject();
			if (signedInDevices.remove(p.get("device_id"))) {
				reply.put("status", "1");
				reply.put("detail", "Logged out");
			} else {
				reply.put("status", "0");
				reply.put("detail", "This device is not signed in");
			}
			return reply.toString();
		}
		default:
			return null;
		}
	}

	private static String signIn(Map<String, String> p) throws JSONException {
		if (!p.get("Fb_id").isEmpty()) {
			JSONObject account = findAccount("fb_id", p.get("Fb_id"));
			if (account == null)
				return status("0", "Facebook account is not registered", "");
			signedInDevices.add(p.get("device_id"));
			return status("2", account.getString("permission"), account.getString("phone"));
		}
		JSONObject account = findAccount("email", p.get("email"));
		if (account == null || !account.getString("password").equals(p.get("password")))
			return status("0", "E-mail or password is incorrect", "");
		if (account.getString("phone").isEmpty())
			return status("4", "Please register your phone number", "");
		signedInDevices.add(p.get("device_id"));
		return status("1", account.getString("permission"), account.getString("phone"));
	}

	private static String registerFacebook(Map<String, String> p) throws JSONException {
		String phone = p.get("phone_no");
		if (!verifiedPhones.contains(phone))
			return status("0", "Phone number is not verified", "");
		JSONObject account = findAccount("phone", phone);
		if (account == null) {
			account = new JSONObject();
			account.put("email", p.get("email"));
			account.put("phone", phone);
			account.put("password", p.get("password"));
			account.put("fb_id", p.get("fb_id"));
			account.put("username", p.get("fb_name").isEmpty() ? phone : p.get("fb_name"));
			account.put("permission", "C");
			accounts.put(account);
		}
		if (!p.get("fb_id").isEmpty())
			account.put("fb_id", p.get("fb_id"));
		if (!p.get("email").isEmpty())
			account.put("email", p.get("email"));
		signedInDevices.add(p.get("device_id"));
		return status("1", account.getString("permission"), phone);
	}

	private static String videoChannel(String chId, String quality) throws JSONException {
		JSONObject streams = data.getJSONObject("streams").optJSONObject(chId);
		JSONObject reply = new JSONObject();
		if (streams == null || !streams.has(quality)) {
			reply.put("status", "ERROR");
			reply.put("title", "Channel not found");
			reply.put("detail", "");
			reply.put("remark", "");
			return reply.toString();
		}
		String title = "";
		JSONArray channels = data.getJSONObject("ch_update").getJSONArray("Content");
		for (int i = 0; i < channels.length(); i++)
			if (channels.getJSONObject(i).getString("Ch_id").equals(chId))
				title = channels.getJSONObject(i).getString("Ch_title_eng");
		reply.put("status", "OK");
		reply.put("title", title);
		reply.put("detail", streams.getString(quality));
		reply.put("remark", quality);
		return reply.toString();
	}

	/** The account whose field equals value (e-mail compared ignoring case); none for an empty value. */
	private static JSONObject findAccount(String field, String value) throws JSONException {
		if (value.isEmpty())
			return null;
		for (int i = 0; i < accounts.length(); i++) {
			JSONObject account = accounts.getJSONObject(i);
			String v = account.getString(field);
			if (field.equals("email") ? v.equalsIgnoreCase(value) : v.equals(value))
				return account;
		}
		return null;
	}

	private static String status(String status, String detail, String mobile) throws JSONException {
		JSONObject reply = new JSONObject();
		reply.put("status", status);
		reply.put("detail", detail);
		reply.put("mobile", mobile);
		return reply.toString();
	}
}
