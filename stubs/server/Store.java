// Stand-in for the app's own backend server (outside code, not served by any registry): in-memory data and the answers.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

class Store {

	static final String UPLOAD_BASE = "http://img.service.example/upload/";
	static final String PAGE_BASE = "http://app3.service.example/page/";
	static final String ALL_TYPES = "全部类型";
	static final String[] USER_FIELDS = { "name", "phone", "address", "xb", "xx", "xl", "zy", "jx", "xz", "abo", "csrq",
			"grqm", "qgzk", "xqah", "xhdy", "xhyy", "gzdd", "ccmd", "grsm", "nc", "tpmc" };

	private static final int DEFAULT_PAGE_COUNT = 20;
	private static final double EARTH_RADIUS_KM = 6371.0088;

	private final Gson gson = new Gson();
	private final List<Type> types;
	private final List<Goods> goods;
	private final Map<String, String> defaultUser;
	private final Map<String, User> usersByPc = new HashMap<String, User>();
	private final Map<String, Integer> macIds = new HashMap<String, Integer>();
	private final Set<String> likes = new HashSet<String>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final List<JsonObject> orders = new ArrayList<JsonObject>();
	private final List<JsonObject> chats = new ArrayList<JsonObject>();
	private final Map<String, List<String>> feedbacks = new HashMap<String, List<String>>();
	private long nextUserId = 1001;
	private int nextMacId = 1;
	private long nextOrderId = 20001;
	private long nextChatId = 50001;
	private int nextUpload = 1;

	Store(String json) {
		Data data = gson.fromJson(json, Data.class);
		if (data == null) {
			throw new IllegalArgumentException("empty data file");
		}
		types = data.types != null ? data.types : new ArrayList<Type>();
		goods = data.goods != null ? data.goods : new ArrayList<Goods>();
		defaultUser = new LinkedHashMap<String, String>();
		for (String f : USER_FIELDS) {
			String v = data.user != null ? data.user.get(f) : null;
			defaultUser.put(f, v == null ? "" : v);
		}
		for (Goods g : goods) {
			files.put(pictureName(g), png(color(g)));
		}
	}

	static boolean isUpload(String get) {
		return "up_pic".equals(get) || "up_pic_user".equals(get);
	}

	/** The JSON answer for the request named by get; body is the raw request body. */
	synchronized String answer(String get, Map<String, String> p, byte[] body) {
		if ("goods_list".equals(get) || "relative_goods_list".equals(get) || "his_goods_list".equals(get)) {
			return goodsList(get, p);
		} else if ("publish_type".equals(get)) {
			return ok("", gson.toJsonTree(types));
		} else if ("my_info3".equals(get)) {
			return ok("", userFor(p.get("pc")).toJson());
		} else if ("update_info3".equals(get)) {
			return updateInfo(p);
		} else if ("info".equals(get)) {
			return info(p);
		} else if ("goods_buy".equals(get)) {
			return buy(p);
		} else if ("zan_shop".equals(get)) {
			return like(p);
		} else if ("chat_submit".equals(get)) {
			return chat(p);
		} else if (isUpload(get)) {
			return upload(get, p, body);
		} else if ("feedback".equals(get)) {
			return feedback(p);
		}
		return fail("unknown request");
	}

	/** Stored bytes of an upload or a generated picture, null if none. */
	synchronized byte[] file(String name) {
		return files.get(name);
	}

	/** The small page that a goods' content URL names, null if no such goods. */
	synchronized String page(String name) {
		if (!name.startsWith("goods_") || !name.endsWith(".html")) {
			return null;
		}
		Goods g = find(parseLong(name.substring("goods_".length(), name.length() - ".html".length()), -1));
		if (g == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(html(g.title))
				.append("</title></head><body>");
		sb.append("<h3>").append(html(g.title)).append("</h3>");
		sb.append("<p>").append(html(g.desc)).append("</p>");
		sb.append("<p>¥").append(g.price).append(" · 库存 ").append(g.num).append("</p>");
		sb.append("<p>").append(html(g.name)).append(" · ").append(html(g.addr)).append("</p>");
		sb.append("</body></html>");
		return sb.toString();
	}

	private String goodsList(String get, Map<String, String> p) {
		List<Goods> list = new ArrayList<Goods>();
		if ("goods_list".equals(get)) {
			list.addAll(goods);
		} else {
			Goods base = find(parseLong(p.get("id"), -1));
			if (base != null) {
				for (Goods g : goods) {
					if (g.id == base.id) {
						continue;
					}
					boolean related = "relative_goods_list".equals(get) ? eq(g.type1, base.type1) : eq(g.user, base.user);
					if (related) {
						list.add(g);
					}
				}
			}
		}

		String item1 = trim(p.get("item1"));
		String keyword = trim(p.get("keyword")).toLowerCase(Locale.ROOT);
		Double km = parseKm(p.get("distance"));
		double lat = parseDouble(p.get("lat"), 0);
		double lon = parseDouble(p.get("lon"), 0);
		List<Goods> kept = new ArrayList<Goods>();
		for (Goods g : list) {
			if (item1.length() > 0 && !ALL_TYPES.equals(item1) && !item1.equals(g.type1)) {
				continue;
			}
			if (keyword.length() > 0 && (g.title == null || !g.title.toLowerCase(Locale.ROOT).contains(keyword))) {
				continue;
			}
			if (km != null && lat != 0 && lon != 0 && g.lat_g != 0 && g.lon_g != 0
					&& distanceKm(lat, lon, g.lat_g, g.lon_g) > km) {
				continue;
			}
			kept.add(g);
		}

		int order = (int) parseLong(p.get("type"), 0);
		if (order == 1) {
			Collections.sort(kept, new Comparator<Goods>() {
				@Override
				public int compare(Goods a, Goods b) {
					return trim(b.time).compareTo(trim(a.time));
				}
			});
		} else if (order == 2) {
			Collections.sort(kept, new Comparator<Goods>() {
				@Override
				public int compare(Goods a, Goods b) {
					return Integer.compare(b.star, a.star);
				}
			});
		} else if (order == 3) {
			Collections.sort(kept, new Comparator<Goods>() {
				@Override
				public int compare(Goods a, Goods b) {
					return Integer.compare(b.star + b.bbsnum, a.star + a.bbsnum);
				}
			});
		}

		long pageIndex = Math.max(1, parseLong(p.get("pageindex"), 1));
		long pageCount = parseLong(p.get("pagecount"), DEFAULT_PAGE_COUNT);
		if (pageCount <= 0) {
			pageCount = DEFAULT_PAGE_COUNT;
		}
		JsonArray data = new JsonArray();
		long from = (pageIndex - 1) * pageCount;
		for (long i = from; i < kept.size() && i < from + pageCount; i++) {
			data.add(goodsJson(kept.get((int) i)));
		}
		return ok("", data);
	}

	private JsonObject goodsJson(Goods g) {
		String picUrl = UPLOAD_BASE + pictureName(g);
		JsonObject o = new JsonObject();
		o.addProperty("id", g.id);
		o.addProperty("item", trim(g.item));
		o.addProperty("type", typeId(g.type1));
		o.addProperty("title", trim(g.title));
		o.addProperty("content", PAGE_BASE + "goods_" + g.id + ".html");
		o.addProperty("price", g.price);
		o.addProperty("price2", g.price2);
		o.addProperty("time", trim(g.time));
		o.addProperty("user", trim(g.user));
		o.addProperty("phone", trim(g.phone));
		o.addProperty("addr", trim(g.addr));
		o.addProperty("num", g.num);
		o.addProperty("lat_g", g.lat_g);
		o.addProperty("lon_g", g.lon_g);
		JsonArray pics = new JsonArray();
		pics.add(picUrl);
		o.add("pics", pics);
		o.addProperty("type1", trim(g.type1));
		o.addProperty("type2", g.type2 == null || g.type2.length() == 0 ? "商品" : g.type2);
		o.addProperty("name", trim(g.name));
		o.addProperty("pic", picUrl);
		o.addProperty("bbsnum", String.valueOf(g.bbsnum));
		o.addProperty("star", g.star);
		return o;
	}

	private String updateInfo(Map<String, String> p) {
		User u = userFor(p.get("pc"));
		for (String f : USER_FIELDS) {
			if (p.containsKey(f)) {
				u.fields.put(f, p.get(f));
			}
		}
		return msg(1, "修改个人信息成功");
	}

	private String info(Map<String, String> p) {
		String mac = trim(p.get("mac"));
		Integer id = macIds.get(mac);
		if (id == null) {
			id = nextMacId++;
			macIds.put(mac, id);
		}
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("i", String.valueOf(userFor(p.get("pc")).id));
		o.addProperty("mac", mac);
		return o.toString();
	}

	private String buy(Map<String, String> p) {
		Goods g = find(parseLong(p.get("id"), -1));
		if (g == null) {
			return msg(0, "商品不存在");
		}
		long num = parseLong(p.get("num"), 0);
		if (g.num <= 0 || num > g.num) {
			return msg(0, "库存不足");
		}
		if (num < 1) {
			return msg(0, "购买数量无效");
		}
		g.num -= (int) num;
		long orderId = nextOrderId++;
		JsonObject order = new JsonObject();
		order.addProperty("id", orderId);
		order.addProperty("goods_id", g.id);
		order.addProperty("num", num);
		order.addProperty("price", g.price * num);
		for (String key : new String[] { "user", "phone", "addr", "opentxt", "openurl", "pc" }) {
			order.addProperty(key, trim(p.get(key)));
		}
		order.addProperty("time", now());
		orders.add(order);
		return ok("下单成功", new JsonPrimitive(String.valueOf(orderId)));
	}

	private String like(Map<String, String> p) {
		Goods g = find(parseLong(p.get("id"), -1));
		if (g == null) {
			return msg(0, "商品不存在");
		}
		if (!likes.add(trim(p.get("pc")) + "|" + g.id)) {
			return msg(0, "已经赞过了");
		}
		g.star++;
		return msg(1, "点赞成功");
	}

	private String chat(Map<String, String> p) {
		Goods g = find(parseLong(p.get("id"), -1));
		JsonObject o = new JsonObject();
		if (g == null) {
			o.addProperty("code", "");
			o.addProperty("msg", "商品不存在");
			return o.toString();
		}
		long chatId = nextChatId++;
		JsonObject chat = new JsonObject();
		chat.addProperty("id", chatId);
		chat.addProperty("goods_id", g.id);
		chat.addProperty("type1", trim(p.get("type1")));
		chat.addProperty("pc", trim(p.get("pc")));
		chat.addProperty("time", now());
		chats.add(chat);
		o.addProperty("code", String.valueOf(chatId));
		return o.toString();
	}

	private String feedback(Map<String, String> p) {
		String pc = trim(p.get("pc"));
		if (!feedbacks.containsKey(pc)) {
			feedbacks.put(pc, new ArrayList<String>());
		}
		feedbacks.get(pc).add(trim(p.get("content")));
		return msg(1, "反馈成功");
	}

	private String upload(String get, Map<String, String> p, byte[] body) {
		if (body == null || body.length == 0) {
			return msg(0, "上传失败");
		}
		String name;
		if ("up_pic_user".equals(get)) {
			name = "icon_" + safeName(trim(p.get("nameid"))) + ".jpg";
		} else {
			name = "pic_" + (nextUpload++) + extension(body);
		}
		files.put(name, body);
		return ok("", new JsonPrimitive(UPLOAD_BASE + name));
	}

	private User userFor(String pc) {
		String key = pc == null ? "" : pc;
		User u = usersByPc.get(key);
		if (u == null) {
			u = new User(nextUserId++, defaultUser);
			usersByPc.put(key, u);
		}
		return u;
	}

	private Goods find(long id) {
		for (Goods g : goods) {
			if (g.id == id) {
				return g;
			}
		}
		return null;
	}

	private String typeId(String name) {
		for (Type t : types) {
			if (t.name != null && t.name.equals(name)) {
				return String.valueOf(t.id);
			}
		}
		return "";
	}

	private static String ok(String msg, JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("code", 1);
		o.addProperty("msg", msg);
		o.add("data", data);
		return o.toString();
	}

	private static String msg(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("msg", msg);
		return o.toString();
	}

	private static String fail(String msg) {
		return msg(0, msg);
	}

	static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS_KM * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** A distance in km: a plain number, or a number with "km" or "m"; null if none. */
	private static Double parseKm(String s) {
		String v = trim(s).toLowerCase(Locale.ROOT);
		double factor = 1;
		if (v.endsWith("km")) {
			v = v.substring(0, v.length() - 2).trim();
		} else if (v.endsWith("m")) {
			v = v.substring(0, v.length() - 1).trim();
			factor = 0.001;
		}
		try {
			double d = Double.parseDouble(v);
			if (Double.isNaN(d) || Double.isInfinite(d) || d <= 0) {
				return null;
			}
			return d * factor;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static long parseLong(String s, long def) {
		try {
			return Long.parseLong(trim(s));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static double parseDouble(String s, double def) {
		try {
			double d = Double.parseDouble(trim(s));
			return Double.isNaN(d) ? def : d;
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	private static boolean eq(String a, String b) {
		return a != null && a.equals(b);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
	}

	private static String html(String s) {
		return trim(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String safeName(String s) {
		return s.replaceAll("[^A-Za-z0-9_.-]", "_");
	}

	private static String pictureName(Goods g) {
		return "goods_" + g.id + ".png";
	}

	private static Color color(Goods g) {
		if (g.color != null) {
			try {
				return Color.decode(g.color.trim());
			} catch (NumberFormatException e) {
				// fall through to a colour from the id
			}
		}
		return Color.getHSBColor((g.id * 0.17f) % 1f, 0.45f, 0.9f);
	}

	/** A small solid-colour PNG. */
	private static byte[] png(Color c) {
		if (System.getProperty("java.awt.headless") == null) {
			System.setProperty("java.awt.headless", "true");
		}
		BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
		int rgb = c.getRGB();
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				img.setRGB(x, y, rgb);
			}
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static String imageType(byte[] b) {
		if (b.length >= 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
			return "image/png";
		}
		if (b.length >= 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
			return "image/jpeg";
		}
		if (b.length >= 4 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8') {
			return "image/gif";
		}
		if (b.length >= 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F' && b[8] == 'W' && b[9] == 'E'
				&& b[10] == 'B' && b[11] == 'P') {
			return "image/webp";
		}
		return "application/octet-stream";
	}

	private static String extension(byte[] b) {
		String type = imageType(b);
		if ("image/png".equals(type)) {
			return ".png";
		} else if ("image/gif".equals(type)) {
			return ".gif";
		} else if ("image/webp".equals(type)) {
			return ".webp";
		}
		return ".jpg";
	}

	/** The data file: types, the default user, goods. */
	private static class Data {
		List<Type> types;
		Map<String, String> user;
		List<Goods> goods;
	}

	private static class Type {
		int id;
		String name;
	}

	private static class Goods {
		long id;
		String item;
		String title;
		String desc;
		float price;
		float price2;
		String time;
		String user;
		String phone;
		String addr;
		int num;
		double lat_g;
		double lon_g;
		String type1;
		String type2;
		String name;
		int bbsnum;
		int star;
		String color;
	}

	private static class User {
		final long id;
		final Map<String, String> fields;

		User(long id, Map<String, String> seed) {
			this.id = id;
			this.fields = new LinkedHashMap<String, String>(seed);
		}

		JsonObject toJson() {
			JsonObject o = new JsonObject();
			o.addProperty("id", id);
			for (Map.Entry<String, String> e : fields.entrySet()) {
				o.addProperty(e.getKey(), e.getValue());
			}
			return o;
		}
	}
}
