/*
 * Replacement for the outside servers that the app calls: its backend (api.service-one.example),
 * the product hosts api.foodtrace.example and api.service.example, the QS code search site
 * (www.nfqs.com.cn) and the organic certification site (ogasearch.food.cnca.cn), with the pictures
 * their answers name. It runs on the JDK's own HTTP server at 127.0.0.1:80; the JVM setting
 * -Djdk.net.hosts.file=stubs/hosts points those host names at this machine. Answers are computed
 * from the request and from the data files in stubs/data; what the server is sent (entries,
 * draws, feedback, clicks, captchas) it keeps in memory.
 */
package com.torrelia.foodguard.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {
	private static final String SERVER = "foodguard.stubs.server";
	private static final String STATE = "foodguard.stubs.state";
	private static final Random random = new SecureRandom();

	/**
	 * Starts the server once per JVM. Server and state live in the system properties, so every
	 * class loader (each Robolectric sandbox has its own) sees the same ones.
	 */
	public static synchronized void start() throws IOException {
		if (System.getProperties().get(SERVER) != null) {
			return;
		}
		System.setProperty("java.awt.headless", "true");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		System.getProperties().put(SERVER, server);
		System.getProperties().put(STATE, new ConcurrentHashMap<String, Object>());
		Runtime.getRuntime().addShutdownHook(new Thread(StubServer::stop));
	}

	public static synchronized void stop() {
		Object server = System.getProperties().remove(SERVER);
		if (server != null) {
			((HttpServer) server).stop(0);
		}
	}

	/** A list or map the server keeps, by name: captchas, entries, draws, feedback, clicks, rice. */
	@SuppressWarnings("unchecked")
	public static <T> T kept(String name) {
		Map<String, Object> state = (Map<String, Object>) System.getProperties().get(STATE);
		return (T) state.computeIfAbsent(name, n -> n.equals("draws") || n.equals("feedback")
				? Collections.synchronizedList(new ArrayList<Object>())
				: Collections.synchronizedMap(new LinkedHashMap<Object, Object>()));
	}

	/** The code of the captcha that was drawn last. */
	public static String lastCaptcha() {
		Map<String, String> captchas = kept("captchas");
		synchronized (captchas) {
			String last = null;
			for (String code : captchas.values()) {
				last = code;
			}
			return last;
		}
	}

	private static void handle(HttpExchange ex) throws Exception {
		String host = ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		Map<String, List<String>> p = params(ex, body);
		if (path.startsWith("/img/")) {
			image(ex, path.substring(5));
		} else if (host.equals("www.nfqs.com.cn")) {
			qsSearch(ex, one(p, "txtqs"));
		} else if (path.equals("/oga/bc/captcha.action") || path.equals("/seccode.do")) {
			captcha(ex);
		} else if (path.equals("/oga/query/publicQuery.action")) {
			organicQuery(ex, one(p, "model.organicNumber"), one(p, "validateCode"));
		} else if (path.equals("/feedback.do")) {
			List<String> msg = p.getOrDefault("msg", Collections.emptyList());
			if (msg.size() < 2 || msg.get(0).isEmpty() || msg.get(1).isEmpty()) {
				json(ex, answer(300, "联系方式和内容不能为空"));
			} else {
				StubServer.<List<Object>>kept("feedback").add(new ArrayList<String>(msg));
				json(ex, answer(200, "ok"));
			}
		} else if (path.equals("/pinfo.do")) {
			found(ex, data("products").optJSONObject(one(p, "qrcode")), "无此商品");
		} else if (path.equals("/1pinfo.do")) {
			found(ex, data("barcodes").optJSONObject(one(p, "code")), "无此商品");
		} else if (path.equals("/pdetail.do")) {
			found(ex, data("details").optJSONObject(one(p, "qrcode")), "暂无商品详情");
		} else if (path.equals("/trace.do")) {
			found(ex, data("traces").optJSONObject(one(p, "qrcode")), "暂无追溯信息");
		} else if (path.equals("/stotal.do")) {
			json(ex, answer(200, "ok").put("total", count("clicks", one(p, "fid") + "/" + one(p, "type"), 1)));
		} else if (path.equals("/donaterice.do")) {
			// every scan that is counted donates ten grains of rice to the product's (or activity's) code
			count("rice", one(p, "code"), 10);
			json(ex, answer(200, "ok").put("riceNum", 10));
		} else if (path.equals("/tenrice.do")) {
			tenRicePage(ex);
		} else if (path.equals("/nearshops.do")) {
			json(ex, answer(200, "ok").put("shops", nearShops(one(p, "id"), one(p, "lat"), one(p, "lng"))));
		} else if (path.startsWith("/rules/")) {
			JSONObject act = activity(path.substring(7).replace(".html", ""));
			html(ex, "<html><body><h3>" + (act == null ? "活动不存在" : act.optString("title") + "</h3><p>"
					+ act.optString("rules")) + "</p></body></html>");
		} else if (path.equals("/winning.do")) {
			json(ex, answer(200, "ok").put("winnings", winnings()));
		} else if (path.equals("/activity.do")) {
			JSONObject act = activity(one(p, "serial"));
			json(ex, act == null ? answer(300, "活动不存在") : answer(200, "ok").put("activity", act));
		} else if (path.equals("/winner.do")) {
			JSONObject act = activity(one(p, "serial"));
			json(ex, act == null ? answer(300, "活动不存在") : answer(200, "ok").put("winners", act.get("winners")));
		} else if (path.equals("/lottery.do")) {
			lottery(ex, multipart(ex, body));
		} else if (path.equals("/lottery2.do")) {
			draw(ex, one(p, "serial"), one(p, "tel"));
		} else if (path.equals("/lottery2timeout.do")) {
			for (Object d : StubServer.<List<Object>>kept("draws").toArray()) {
				Map<String, Object> draw = cast(d);
				if (String.valueOf(draw.get("priceUid")).equals(one(p, "priceUid"))) {
					draw.put("late", true);
				}
			}
			json(ex, answer(200, "ok"));
		} else {
			send(ex, 404, "text/html", "<html><body>404</body></html>".getBytes(StandardCharsets.UTF_8));
		}
	}

	// ---------------------------------------------------------------- backend

	private static JSONObject answer(int code, String msg) throws Exception {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	/** A record of a data file as a code 200 answer; no record is the not-found answer. */
	private static void found(HttpExchange ex, JSONObject record, String notFound) throws Exception {
		if (record == null) {
			json(ex, answer(404, notFound));
		} else {
			JSONObject a = new JSONObject(record.toString());
			json(ex, a.put("code", 200).put("msg", "ok"));
		}
	}

	private static int count(String what, String key, int add) {
		Map<String, Integer> counts = kept(what);
		return counts.merge(key, add, Integer::sum);
	}

	/** The ten-rice page: the grains of rice that the scans have donated. */
	private static void tenRicePage(HttpExchange ex) throws Exception {
		Map<String, Integer> rice = kept("rice");
		int total = 0;
		synchronized (rice) {
			for (int grains : rice.values()) {
				total += grains;
			}
		}
		html(ex, "<html><head><meta charset=\"UTF-8\"><title>十粒米</title></head><body><h2>十粒米</h2>"
				+ "<p>每扫一次码，就为贫困地区的孩子捐出十粒米。</p><p>大家已经捐出 <b>" + total + "</b> 粒米。</p></body></html>");
	}

	/** The shops of shops.json that sell the product, the nearest first, within 50 km of the device. */
	private static JSONArray nearShops(String id, String lat, String lng) throws Exception {
		JSONArray all = data("shops").optJSONArray(id == null ? "" : id);
		List<JSONObject> near = new ArrayList<JSONObject>();
		double la = Double.parseDouble(lat), lo = Double.parseDouble(lng);
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject shop = all.getJSONObject(i);
			double dLat = Math.toRadians(shop.getDouble("lat") - la), dLng = Math.toRadians(shop.getDouble("lng") - lo);
			double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(la))
					* Math.cos(Math.toRadians(shop.getDouble("lat"))) * Math.pow(Math.sin(dLng / 2), 2);
			int meters = (int) (6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
			if (meters <= 50000) {
				near.add(new JSONObject(shop.toString()).put("distance", meters));
			}
		}
		near.sort((x, y) -> Integer.compare(x.optInt("distance"), y.optInt("distance")));
		return new JSONArray(near);
	}

	/** Running activities, the newest first. */
	private static JSONArray winnings() throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONObject acts = data("activities");
		for (java.util.Iterator<String> serials = acts.keys(); serials.hasNext();) {
			JSONObject act = acts.getJSONObject(serials.next());
			if (act.optInt("status") == 1) {
				list.add(new JSONObject().put("title", act.optString("title")).put("playDate", act.optString("playDate")));
			}
		}
		list.sort((a, b) -> b.optString("playDate").compareTo(a.optString("playDate")));
		return new JSONArray(list);
	}

	/** The activity with its winners: those of the data file, then the prizes drawn here. */
	private static JSONObject activity(String serial) throws Exception {
		JSONObject act = data("activities").optJSONObject(serial == null ? "" : serial.trim());
		if (act == null) {
			return null;
		}
		act.put("serial", serial.trim());
		JSONArray winners = act.has("winners") ? act.getJSONArray("winners") : new JSONArray();
		for (Object d : StubServer.<List<Object>>kept("draws").toArray()) {
			Map<String, Object> draw = cast(d);
			if (serial.trim().equals(draw.get("serial")) && draw.get("prize") != null) {
				String tel = (String) draw.get("tel");
				winners.put(new JSONObject().put("date", ((String) draw.get("priceDate")).substring(0, 10))
						.put("tel", tel.substring(0, 3) + "****" + tel.substring(7)));
			}
		}
		return act.put("winners", winners);
	}

	/** lottery.do: the form entry, one a day per mobile number and activity. */
	private static void lottery(HttpExchange ex, Map<String, String> parts) throws Exception {
		Map<String, String> captchas = kept("captchas");
		String code = captchas.remove(session(ex));
		JSONObject act = activity(parts.get("serial"));
		String tel = parts.getOrDefault("tel", "");
		String key = parts.get("serial") + "/" + tel + "/" + today();
		Map<String, String> entries = kept("entries");
		if (code == null || !code.equalsIgnoreCase(parts.getOrDefault("seccode", "").trim())) {
			json(ex, answer(502, "验证码错误"));
		} else if (act == null || act.optInt("status") != 1) {
			json(ex, answer(300, "活动不存在或不在进行中"));
		} else if (!tel.matches("1[3-9]\\d{9}")) {
			json(ex, answer(504, "手机号码有误"));
		} else if (act.optInt("receipt") == 1 && !parts.containsKey("file")) {
			json(ex, answer(505, "请上传购物小票"));
		} else if (entries.putIfAbsent(key, parts.getOrDefault("macId", "")) != null) {
			json(ex, answer(503, "当天已参与"));
		} else {
			json(ex, answer(200, "提交成功"));
		}
	}

	/**
	 * lottery2.do: draws one of the activity's blocks; a block listed in tksDiscId is a "thanks"
	 * block and wins nothing. Each number may draw playNum times a day.
	 */
	private static void draw(HttpExchange ex, String serial, String tel) throws Exception {
		JSONObject act = activity(serial);
		if (act == null) {
			json(ex, answer(300, "活动不存在").put("priceName", ""));
			return;
		}
		tel = tel == null ? "" : tel;
		int today = 0;
		List<Object> draws = kept("draws");
		for (Object d : draws.toArray()) {
			Map<String, Object> draw = cast(d);
			if (serial.trim().equals(draw.get("serial")) && tel.equals(draw.get("tel"))
					&& ((String) draw.get("priceDate")).startsWith(today())) {
				today++;
			}
		}
		if (!tel.matches("1[3-9]\\d{9}")) {
			json(ex, answer(300, "手机号码有误").put("priceName", ""));
		} else if (today >= act.optInt("playNum")) {
			json(ex, answer(300, "今天的抽奖次数已用完").put("priceName", ""));
		} else {
			int block = 1 + random.nextInt(act.getInt("discBlock"));
			boolean thanks = ("-" + act.getString("tksDiscId") + "-").contains("-" + block + "-");
			Map<String, Object> draw = new ConcurrentHashMap<String, Object>();
			draw.put("serial", serial.trim());
			draw.put("tel", tel);
			draw.put("block", block);
			draw.put("priceUid", (long) draws.size() + 1);
			draw.put("priceDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			if (!thanks) {
				draw.put("prize", act.getJSONArray("blocks").getString(block - 1));
			}
			draws.add(draw);
			if (thanks) {
				json(ex, answer(300, "谢谢参与").put("priceName", "").put("winnedDiscId", block));
			} else {
				json(ex, answer(200, "ok").put("priceUid", draw.get("priceUid")).put("winnedDiscId", block)
						.put("priceDate", draw.get("priceDate")).put("priceName", draw.get("prize")));
			}
		}
	}

	// ---------------------------------------------------------------- outside sites

	/** The QS search page (GBK, like the site): a row per field with a 15% wide label cell. */
	private static void qsSearch(HttpExchange ex, String code) throws Exception {
		StringBuilder html = new StringBuilder("<html><head><title>QS查询</title></head><body><table>");
		JSONArray rows = code == null ? null : data("qs").optJSONArray(code.trim().toUpperCase());
		if (rows == null) {
			html.append("<tr><td>没有找到相关记录</td></tr>");
		} else {
			for (int i = 0; i < rows.length(); i++) {
				JSONArray row = rows.getJSONArray(i);
				html.append("<tr><td width=\"15%\">").append(row.getString(0)).append("</td><td>")
						.append(row.getString(1)).append("</td></tr>");
			}
		}
		html.append("</table></body></html>");
		send(ex, 200, "text/html", html.toString().getBytes(Charset.forName("GBK")));
	}

	/** The organic code query: a wrong captcha, an unknown code or the record, as the site answers. */
	private static void organicQuery(HttpExchange ex, String number, String captcha) throws Exception {
		Map<String, String> captchas = kept("captchas");
		String code = captchas.get(session(ex));
		String html;
		JSONArray rows = number == null ? null : data("organic").optJSONArray(number.trim());
		if (code == null || captcha == null || !code.equalsIgnoreCase(captcha.trim())) {
			html = "<html><head><script type=\"text/javascript\">alert(\"[5001] 验证码错误,请重新填写 \");</script></head><body></body></html>";
		} else if (rows == null) {
			html = "<html><body><div id=\"organicNumberNull\">未查询到该有机码的认证信息</div>"
					+ "<table><tr><td>认证机构<span></span></td></tr></table></body></html>";
		} else {
			StringBuilder b = new StringBuilder("<html><body><table style=\"font-family:Times New Roman; font-size:12px\">");
			for (int i = 0; i < rows.length(); i++) {
				b.append("<tr>");
				JSONArray row = rows.getJSONArray(i);
				for (int j = 0; j < row.length(); j++) {
					b.append("<td>").append(row.getString(j)).append("</td>");
				}
				b.append("</tr>");
			}
			html = b.append("</table></body></html>").toString();
		}
		html(ex, html);
	}

	/** A captcha of four random digits, kept for the new session's cookie. */
	private static void captcha(HttpExchange ex) throws Exception {
		String code = String.format("%04d", random.nextInt(10000));
		String session = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		Map<String, String> captchas = kept("captchas");
		captchas.put(session, code);
		BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xF2F2E6));
		g.fillRect(0, 0, 80, 30);
		g.setColor(new Color(0x1A3C8C));
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
		g.drawString(code, 14, 22);
		g.dispose();
		ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
		send(ex, 200, "image/png", png(img));
	}

	/** A picture the data names: one solid colour per name, 280 or 300 pixels for the thumbnails. */
	private static void image(HttpExchange ex, String file) throws Exception {
		Matcher m = Pattern.compile("(.+?)(?:_(280|300))?\\.(jpg|png)").matcher(file);
		if (!m.matches()) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		int size = m.group(2) == null ? 480 : Integer.parseInt(m.group(2));
		BufferedImage img = new BufferedImage(size, size * 3 / 4, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((m.group(1).hashCode() & 0xff) / 255f, 0.45f, 0.85f));
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		send(ex, 200, "image/jpeg", out.toByteArray());
	}

	// ---------------------------------------------------------------- plumbing

	private static JSONObject data(String name) throws Exception {
		String dir = System.getProperty("stubs.data", "stubs/data");
		return new JSONObject(new String(Files.readAllBytes(Paths.get(dir, name + ".json")), StandardCharsets.UTF_8));
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> cast(Object o) {
		return (Map<String, Object>) o;
	}

	/** The session named by any JSESSIONID cookie the request carries. */
	private static String session(HttpExchange ex) {
		Map<String, String> captchas = kept("captchas");
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
			Matcher m = Pattern.compile("JSESSIONID=([^;\\s]+)").matcher(header);
			while (m.find()) {
				if (captchas.containsKey(m.group(1))) {
					return m.group(1);
				}
			}
		}
		return "";
	}

	/** Query and form parameters; a name may repeat, and a stray leading '?' is dropped. */
	private static Map<String, List<String>> params(HttpExchange ex, byte[] body) throws Exception {
		Map<String, List<String>> p = new LinkedHashMap<String, List<String>>();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String text = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			text = text + "&" + new String(body, StandardCharsets.ISO_8859_1);
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			String[] kv = pair.split("=", 2);
			String key = URLDecoder.decode(kv[0], "UTF-8").replaceFirst("^\\?+", "");
			p.computeIfAbsent(key, k -> new ArrayList<String>())
					.add(kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return p;
	}

	private static String one(Map<String, List<String>> p, String name) {
		List<String> values = p.get(name);
		return values == null ? null : values.get(0);
	}

	/** The parts of a multipart/form-data body: text parts by name, a file part as its size. */
	private static Map<String, String> multipart(HttpExchange ex, byte[] body) {
		Map<String, String> parts = new LinkedHashMap<String, String>();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
		if (!b.find()) {
			return parts;
		}
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + Pattern.quote(b.group(1)))) {
			int split = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (split < 0 || !name.find() || name.start() > split) {
				continue;
			}
			String value = part.substring(split + 4).replaceFirst("\r\n$", "");
			boolean file = part.substring(0, split).contains("filename=");
			parts.put(name.group(1), file ? String.valueOf(value.length())
					: new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
		return parts;
	}

	private static byte[] png(BufferedImage img) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void html(HttpExchange ex, String page) throws IOException {
		send(ex, 200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
	}

	private static void json(HttpExchange ex, JSONObject json) throws Exception {
		send(ex, 200, "application/json;charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			ex.getResponseBody().write(body);
		}
		ex.close();
	}
}
