package com.ellaza.tgygo.app.stub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in for the shop's API server, for tests and local runs; not part of the app. It serves
 * the actions the app calls, with the parameters and answers its callers read. It answers every
 * host name and path prefix alike, dispatching on the last path segment and the "action"
 * parameter. State lives in memory, loaded from seed.json. SMS codes and captcha texts are
 * written to System.out, standing in for the SMS gateway. It speaks HTTPS only, with its own
 * certificate for the four host names; passwords, SMS codes and receiver addresses are taken
 * only from a request's body.
 */
public class ShopServer implements HttpHandler {
	static final String HOST = "https://shop.example/app", KEY = "tgygo";
	static final Charset U8 = StandardCharsets.UTF_8, L1 = StandardCharsets.ISO_8859_1;
	static final int PAGE = 5;
	// 订单状态: 0 待付款, 1 待发货, 3 已发货, 4 已完成, 6 已取消, 7 已评价
	static final String[] ZH = { "待付款", "待发货", "", "待收货", "已完成", "", "已取消", "已评价" };
	static final String[] COLOR = { "#FF5500", "#3399FF", "", "#33AA66", "#bebfc1", "", "#999999", "#bebfc1" };
	private static HttpServer server;

	static {
		System.setProperty("java.awt.headless", "true");
	}

	static class Cate { int id, pid, type; String ti, desc, color; }
	static class Seller { int id; String sellerName, sellerAddr, sellerPbone, latLon; }
	static class Spec { String specid, specTitle, specPrice; }
	static class Pro { int id, cate, seller, num, score, tgStat = 2; float pri; String ti, con, fpri, payOnline = "0"; List<Spec> specs = new ArrayList<Spec>(); }
	static class Img { String img; Img(String i) { img = i; } }
	static class Comment { int pid; float star; String unm, dt, con; List<Img> imgItems; }
	static class Meal { int smId, smScore; float smMoney; String smTitle; }
	static class Addr { int aid; String userName, gender, address, cellPhone, isDef; }
	static class User { String uid, un, pwd, unm, cellPhone, token; int points; double bal; List<Addr> addrs = new ArrayList<Addr>(); }
	static class Item { int infoId, num, comm; String specId, ti, img, price, specTitle; }
	static class Order { int id, sta, pre; double money; String uid, time, name, tele, adre, kind = "shop", ableComm = "0"; List<Item> items; }
	static class Data { List<Cate> cates; List<Seller> sellers; List<Pro> products; List<Comment> comments; List<Meal> meals; List<User> users; List<Order> orders; }

	Data d;
	final Map<String, String[]> sms = new HashMap<String, String[]>(); // phone -> {code, time}
	final Map<String, String> captchas = new HashMap<String, String>(), files = new HashMap<String, String>();
	String lastCaptcha = "", rsaKey;
	int seq;
	final SecureRandom rnd = new SecureRandom();

	/** Starts the stand-in on 127.0.0.1:443 (HTTPS) once; reuses an instance already listening there. */
	public static synchronized void start() {
		if (server != null) return;
		try {
			HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			s.setHttpsConfigurator(new HttpsConfigurator(tls()));
			ShopServer h = new ShopServer();
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(1024);
			h.rsaKey = Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded());
			h.load();
			s.createContext("/", h);
			s.start();
			server = s;
		} catch (BindException e) {
			call("/__captcha"); // another class loader or process serves the port: it must answer
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** TLS with the stand-in's own certificate for the four host names (server.p12; the tests' JVM trusts stubs/truststore.p12). */
	static SSLContext tls() throws Exception {
		char[] pw = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = ShopServer.class.getResourceAsStream("/server.p12");
		ks.load(in != null ? in : new FileInputStream("stubs/server-data/server.p12"), pw);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext c = SSLContext.getInstance("TLS");
		c.init(kmf.getKeyManagers(), null, null);
		return c;
	}

	/** Reloads the seed data: users, orders, codes and uploads start clean. */
	public static void reset() { call("/__reset"); }

	/** The last SMS code sent to a phone (what the user reads on the phone), null if none. */
	public static String lastSms(String phone) { String s = call("/__sms?un=" + phone); return s.isEmpty() ? null : s; }

	/** The text of the last captcha image served (what the user reads on the screen). */
	public static String lastCaptcha() { return call("/__captcha"); }

	public static void main(String[] args) {
		start();
		System.out.println("Shop API stand-in listening on https://127.0.0.1:443/ (shop.example, api.example, api.shop.example, mall.example)");
	}

	static String call(String path) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("https://shop.example" + path).openConnection();
			return new String(c.getInputStream().readAllBytes(), U8);
		} catch (IOException e) {
			throw new IllegalStateException("shop API stand-in not reachable on 127.0.0.1:443", e);
		}
	}

	synchronized void load() throws IOException {
		InputStream in = ShopServer.class.getResourceAsStream("/seed.json");
		if (in == null) in = new FileInputStream("stubs/server-data/seed.json");
		d = new Gson().fromJson(new InputStreamReader(in, U8), Data.class);
		in.close();
		sms.clear(); captchas.clear(); files.clear();
		lastCaptcha = "";
		seq = 1000;
		for (Comment c : d.comments)
			if (c.imgItems != null) for (Img i : c.imgItems) i.img = HOST + i.img;
		for (Order o : d.orders) {
			User u = user(o.uid);
			Addr a = u.addrs.get(0);
			o.name = a.userName; o.tele = a.cellPhone; o.adre = a.address;
			o.ableComm = o.sta == 4 ? "1" : "0";
			fill(o);
		}
	}

	public void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), seg = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> p = new HashMap<String, String>();
		form(x.getRequestURI().getRawQuery(), p);
		boolean inUrl = p.containsKey("pwd") || p.containsKey("mcode") || p.containsKey("adre"); // 密码、验证码和收货信息只收在请求体里
		byte[] body = x.getRequestBody().readAllBytes(), out;
		String ct = x.getRequestHeaders().getFirst("Content-Type"), type = "application/json;charset=UTF-8";
		if (ct != null && ct.contains("boundary=")) multipart(new String(body, L1), ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), p);
		else form(new String(body, U8), p);
		String ck = x.getRequestHeaders().getFirst("Cookie");
		Matcher cm = Pattern.compile("JSESSIONID=([^;\\s]+)").matcher(ck == null ? "" : ck);
		String sid = cm.find() ? cm.group(1) : null;
		synchronized (this) {
			if (seg.matches(".+\\.(png|jpg|jpeg)")) {
				out = files.containsKey(seg) ? files.get(seg).getBytes(L1) : png(seg);
				type = seg.endsWith(".png") ? "image/png" : "image/jpeg";
			} else if (seg.equals("checkCode")) {
				if (sid == null || !captchas.containsKey(sid)) {
					sid = Long.toHexString(rnd.nextLong());
					x.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
				}
				lastCaptcha = digits(4);
				captchas.put(sid, lastCaptcha);
				System.out.println("captcha " + sid + ": " + lastCaptcha);
				out = captcha(lastCaptcha);
				type = "image/png";
			} else if (seg.startsWith("__")) {
				if (seg.equals("__reset")) load();
				String[] c = sms.get(p.get("un"));
				out = (seg.equals("__sms") ? c == null ? "" : c[0] : seg.equals("__captcha") ? lastCaptcha : "ok").getBytes(U8);
				type = "text/plain;charset=UTF-8";
			} else {
				Object r;
				try {
					r = inUrl ? fail(101, "请求方式有误") : answer(seg, p, sid);
				} catch (RuntimeException e) {
					r = fail(400, "请求参数有误");
				}
				out = new Gson().toJson(r).getBytes(U8);
			}
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(200, out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	Object answer(String seg, Map<String, String> p, String sid) {
		if (p.containsKey("__")) { // 签名请求: action=X&...&sign=md5(action=X&... + key)
			String s = p.get("__");
			int i = s.lastIndexOf("&sign=");
			if (i < 0 || !md5(s.substring(0, i) + KEY).equals(s.substring(i + 6))) return fail(101, "签名错误");
			p = new HashMap<String, String>();
			form(s.substring(0, i), p);
		} else if (seg.matches("getData|setData|ndbGetData")) return fail(101, "签名错误");
		String act = s(p, "action"), a = seg + "/" + act;
		User u = user(p.get("uid")); // 需要登录的操作没有 u 时抛异常, 答"请求参数有误"
		switch (a) {
		case "smsApp/sendCode":
			return sendCode(p, sid);
		case "loginApp/reg":
		case "loginApp/rePwd": {
			String un = s(p, "un"), pwd = s(p, "pwd"), e = checkPwd(pwd, s(p, "repwd"));
			User v = byUn(un);
			boolean reg = act.equals("reg");
			if (reg && v != null) return fail(105, "该手机号已注册，请直接登录");
			if (!reg && v == null) return fail(106, "该手机号未注册");
			if (e == null) e = checkSms(un, s(p, "mcode"));
			if (e != null) return fail(103, e);
			if (reg) newUser(un, pwd);
			else v.pwd = pwd;
			return ok(reg ? "注册成功" : "密码已重置，请用新密码登录");
		}
		case "loginApp/login": {
			User v = byUn(s(p, "un"));
			if (v == null) return fail(107, "该账号不存在，请先注册");
			if (p.containsKey("mcode")) { // 免登录购买: 凭短信验证码登录
				String e = checkSms(v.un, s(p, "mcode"));
				if (e != null) return fail(103, e);
			} else if (!v.pwd.equals(s(p, "pwd"))) return fail(108, "密码错误");
			v.token = Long.toHexString(rnd.nextLong());
			return ok("登录成功", "data", m("uid", v.uid, "un", v.un, "unm", v.unm, "pwd", v.pwd, "u", v.token, "cellPhone", v.cellPhone));
		}
		case "loginApp/pwd": {
			String e = checkPwd(s(p, "pwd"), s(p, "repwd"));
			if (e != null) return fail(103, e);
			u.pwd = s(p, "pwd");
			return ok("密码修改成功");
		}
		case "reqData/addProfile": {
			u.unm = s(p, "unm").trim();
			return ok("昵称已保存");
		}
		case "reqData/addressList":
			return ok("查询成功", "data", m("items", u.addrs));
		case "reqData/addressSave":
		case "reqData/addressEdit": {
			Addr ad = act.equals("addressEdit") ? addr(u, n(p, "aid")) : new Addr();
			ad.userName = s(p, "userName"); ad.gender = s(p, "gender"); ad.cellPhone = s(p, "cellPhone"); ad.address = s(p, "address");
			if (ad.aid == 0) {
				ad.aid = ++seq;
				u.addrs.add(ad);
			}
			ad.isDef = "0";
			if ("1".equals(p.get("isDef")) || u.addrs.size() == 1) {
				for (Addr o : u.addrs) o.isDef = "0";
				ad.isDef = "1";
			}
			return ok("地址已保存");
		}
		case "reqData/addressDel": {
			Addr ad = addr(u, n(p, "aid"));
			u.addrs.remove(ad);
			if ("1".equals(ad.isDef) && !u.addrs.isEmpty()) u.addrs.get(0).isDef = "1";
			return ok("地址已删除");
		}
		case "reqData/addressDefault": {
			Addr ad = u.addrs.isEmpty() ? null : u.addrs.get(0);
			for (Addr o : u.addrs) if ("1".equals(o.isDef)) ad = o;
			return ok("查询成功", "data", ad == null ? m() : m("userName", ad.userName, "cellPhone", ad.cellPhone, "address", ad.address));
		}
		case "reqData/allCate":
		case "reqData/listCate": {
			List<Object> l = new ArrayList<Object>();
			for (Cate c : d.cates)
				if (c.pid == (act.equals("allCate") ? 0 : n(p, "id")) && (c.pid != 0 || act.equals("allCate"))) l.add(m("id", c.id, "ti", c.ti, "count", count(c.id), "type", c.type));
			return ok("查询成功", "data", m("items", l));
		}
		case "reqData/listLeveLType": {
			List<Object> l = new ArrayList<Object>();
			for (Cate c : d.cates)
				if (c.pid != 0 && c.pid == n(p, "typeId")) l.add(m("cateId", String.valueOf(c.id), "cateTitle", c.ti, "cateDesc", c.desc, "cateColor", c.color));
			return ok("查询成功", "data", m("cateItems", l));
		}
		case "reqData/listSubType": {
			List<Object> l = new ArrayList<Object>();
			l.add(m("typeId", 0, "ti", "全部"));
			for (Cate c : d.cates)
				if (c.pid != 0 && c.pid == n(p, "typeId")) l.add(m("typeId", c.id, "ti", c.ti));
			return ok("查询成功", "data", m("items", l));
		}
		case "reqData/listCateItem":
		case "reqData/listItem":
		case "reqData/search": {
			boolean search = act.equals("search");
			int c = search ? n(p, "type") : n(p, "grId") > 0 ? n(p, "grId") : n(p, "inid") > 0 ? n(p, "inid") : n(p, "cateId") > 0 ? n(p, "cateId") : n(p, "id");
			String con = s(p, "con").toLowerCase();
			List<Pro> l = new ArrayList<Pro>();
			for (Pro x : d.products)
				if ((c == 0 || inCate(x, c)) && (!search || (x.ti + " " + x.con).toLowerCase().contains(con))) l.add(x);
			int ord = search ? 0 : n(p, "ord");
			Comparator<Pro> cmp = ord == 1 || ord == 2 ? Comparator.comparingDouble((Pro x) -> Double.parseDouble(x.fpri))
					: ord == 3 ? Comparator.comparingInt((Pro x) -> -x.num) : Comparator.comparingInt((Pro x) -> x.id);
			l.sort(ord == 2 ? cmp.reversed() : cmp);
			List<Object> r = new ArrayList<Object>();
			for (Pro x : l) r.add(bean(x));
			return page(r, p);
		}
		case "reqData/viewPro": {
			Pro x = pro(n(p, "id"));
			Spec sp = x.specs.isEmpty() ? null : x.specs.get(0);
			List<Img> imgs = new ArrayList<Img>();
			for (int i = 0; i < 3; i++) imgs.add(new Img(img("p" + x.id + (i == 0 ? "" : "_" + i))));
			Seller s = seller(x.seller);
			return ok("查询成功", "data", m("id", x.id, "ti", x.ti, "con", x.con, "img", img("p" + x.id), "fpri", x.fpri, "pri", x.pri, "num", x.num,
					"instruction", "下单后24小时内由" + s.sellerName + "配送", "service", "支持7天无理由退换", "payOnline", x.payOnline, "tgStat", x.tgStat, "score", x.score, "items", imgs,
					"specObject", sp == null ? null : m("spsecId", sp.specid, "ti", sp.specTitle), "sellerInfo", s));
		}
		case "reqData/listComment": {
			List<Object> l = new ArrayList<Object>();
			for (Comment c : d.comments) if (c.pid == n(p, "id")) l.add(0, c);
			return page(l, p);
		}
		case "reqData/selSpec": {
			Pro x = pro(n(p, "id"));
			return ok("查询成功", "data", m("title", x.ti, "price", x.fpri, "img", img("p" + x.id), "items", x.specs));
		}
		case "reqData/listRechargeSetMeal":
			return ok("查询成功", "data", m("items", d.meals));
		case "reqData/addOrd": {
			if (p.containsKey("mcode")) { // 绑定手机号下单: 凭短信验证码
				String e = checkSms(s(p, "cellPhone"), s(p, "mcode"));
				if (e != null) return fail(103, e);
			}
			Order o = new Order();
			o.items = new Gson().fromJson(s(p, "proArray"), new TypeToken<List<Item>>() {}.getType());
			fill(o);
			o.name = p.get("name"); o.tele = p.get("tele"); o.adre = p.get("adre");
			o.id = ++seq; o.uid = u.uid; o.time = now();
			d.orders.add(o);
			return ok("下单成功", "id", o.id);
		}
		case "reqData/listOrder":
		case "reqData/listOrd": {
			List<Object> l = new ArrayList<Object>();
			for (Order o : d.orders)
				if (o.uid.equals(u.uid) && !o.kind.equals("score") && (act.equals("listOrd") || n(p, "type") == 5 || n(p, "type") == o.sta))
					l.add(0, act.equals("listOrd") ? bean(o) : info(o));
			return page(l, p);
		}
		case "reqData/viewOrder": {
			Order o = order(u, p.get("id"));
			List<Object> l = new ArrayList<Object>();
			for (Item it : o.items)
				l.add(m("title", it.ti, "img", it.img, "price", it.price, "num", String.valueOf(it.num), "specTitle", it.specTitle, "consuItems", new ArrayList<Object>()));
			return ok("查询成功", "data", m("name", o.name, "telephone", o.tele, "adress", o.adre, "jt", o.time, "numb", String.valueOf(o.id),
					"ordStaZh", ZH[o.sta], "ordSta", String.valueOf(o.sta), "orderNum", orderNum(o), "ableComm", o.ableComm, "ordColor", COLOR[o.sta],
					"money", fmt(o.money), "items", l));
		}
		case "reqData/calOrd":
		case "reqData/confirmOrd":
		case "reqData/payOrdCallback": {
			Order o = order(u, p.get("id"));
			if (act.equals("calOrd")) {
				if (o.sta != 0) return fail(113, "只能取消未付款的订单");
				o.sta = 6;
				return ok("订单已取消");
			}
			if (act.equals("confirmOrd")) {
				if (o.sta != 3) return fail(113, "订单尚未发货，不能确认收货");
				o.sta = 4; o.ableComm = "1";
				return ok("已确认收货");
			}
			if (!"1".equals(p.get("stat"))) return ok("支付未完成，可在我的订单中继续支付");
			if (o.sta != 0) return fail(113, "该订单已支付或已取消");
			paid(o, u);
			return ok("支付成功");
		}
		case "reqData/payOrd":
			return payOrd(u, p);
		case "reqData/enterCommList": {
			Order o = order(u, p.get("id"));
			List<Object> l = new ArrayList<Object>();
			for (Item it : o.items)
				l.add(m("title", it.ti, "id", String.valueOf(it.infoId), "img", it.img, "isComment", String.valueOf(it.comm)));
			return ok("查询成功", "data", m("numb", String.valueOf(o.id), "items", l));
		}
		case "reqData/saveComment": {
			Order o = order(u, p.get("inid"));
			Item it = null;
			for (Item i : o.items) if (i.infoId == n(p, "id")) it = i;
			Comment c = new Comment();
			c.pid = it.infoId; c.star = Float.parseFloat(s(p, "star")); c.con = s(p, "con").trim(); c.dt = now(); c.unm = u.unm;
			c.imgItems = new ArrayList<Img>();
			for (String i : s(p, "imgUrls").split(",")) if (!i.isEmpty()) c.imgItems.add(new Img(i));
			d.comments.add(c);
			it.comm = 1;
			boolean all = true;
			for (Item i : o.items) all &= i.comm == 1;
			if (all) { o.ableComm = "0"; o.sta = 7; }
			return ok("评价成功");
		}
		case "upData/upfile": {
			String f = p.get("file"), fn = s(p, "file.name");
			String name = "u" + (++seq) + (fn.contains(".") ? fn.substring(fn.lastIndexOf('.')) : ".jpg");
			files.put(name, f);
			return ok("上传成功", "path", HOST + "/upload/" + name);
		}
		case "getData/urbal":
			return ok("查询成功", "bal", u.bal);
		case "ndbGetData/uPoints": {
			Addr ad = u.addrs.isEmpty() ? new Addr() : u.addrs.get(0);
			for (Addr o : u.addrs) if ("1".equals(o.isDef)) ad = o;
			return ok("查询成功", "name", s(ad.userName), "telephone", s(ad.cellPhone), "address", s(ad.address));
		}
		case "setData/gxSe": {
			Pro x = pro(n(p, "id"));
			if (u.points < x.score) return fail(116, "积分不足，兑换需要" + x.score + "积分，当前" + u.points + "积分");
			Order o = new Order();
			Item it = new Item();
			it.infoId = x.id; it.num = 1;
			o.items = new ArrayList<Item>();
			o.items.add(it);
			fill(o);
			u.points -= x.score;
			o.kind = "score"; o.money = 0; o.pre = x.score; o.sta = 1;
			o.id = ++seq; o.uid = u.uid; o.time = now(); o.name = p.get("per"); o.tele = p.get("tel"); o.adre = p.get("adre");
			d.orders.add(o);
			return ok("兑换成功，消耗" + x.score + "积分");
		}
		case "getData/myList": {
			List<Object> l = new ArrayList<Object>();
			for (Order o : d.orders) if (o.uid.equals(u.uid) && o.kind.equals("score")) l.add(0, bean(o));
			Map<String, Object> r = page(l, p);
			r.put("page", m("all", (l.size() + PAGE - 1) / PAGE));
			r.put("data", ((Map<?, ?>) r.get("data")).get("items"));
			return r;
		}
		}
		return fail(404, "暂不支持该操作");
	}

	Object sendCode(Map<String, String> p, String sid) {
		String un = s(p, "un"), type = s(p, "type");
		User u = byUn(un);
		if (type.equals("5")) {
			if (!s(p, "imgCode").equals(captchas.get(sid))) return fail(104, "图形码错误");
			if (u != null) return fail(105, "该手机号已注册，请直接登录");
		} else if (type.equals("6") && u == null) return fail(106, "该手机号未注册");
		String code = digits(6);
		sms.put(un, new String[] { code, String.valueOf(System.currentTimeMillis()) });
		System.out.println("SMS to " + un + ": " + code);
		if (type.equals("7") && u == null) newUser(un, digits(6)); // 免登录购买: 首次使用时为该手机号开户, 凭验证码登录
		return ok("验证码已发送");
	}

	Object payOrd(User u, Map<String, String> p) {
		Order o = order(u, p.get("id"));
		int t = n(p, "type");
		Map<String, Object> data = m();
		if (t == 3) {
			if (!o.kind.equals("shop")) return fail(114, "充值订单请选择在线支付");
			for (Item it : o.items) if ("1".equals(pro(it.infoId).payOnline)) return fail(114, it.ti + "不支持货到付款，请选择在线支付");
			o.sta = 1;
			return ok("下单成功，请等待发货", "data", data);
		}
		String no = orderNum(o);
		if (t == 1) data.put("alipayObj", m("partner", "2088000000000000", "notify_url", HOST + "/payNotify", "total_fee", fmt(o.money), "out_trade_no", no,
				"subject", o.items.get(0).ti, "body", "订单" + no, "rsa_private", rsaKey, "seller_id", "pay@shop.example"));
		else if (t == 2) data.put("unionpayObj", m("tn", no + digits(6), "txnTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())));
		else {
			Map<String, Object> w = m("noncestr", Long.toHexString(rnd.nextLong()), "package", "Sign=WXPay", "partnerid", "1900000000", "prepayid", "wx" + no,
					"timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, Object> e : w.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
			w.put("sign", md5(sb + "key=" + KEY).toUpperCase());
			data.put("weixinObj", w);
		}
		return ok("正在发起支付", "data", data);
	}

	/** Fills titles, images and prices of the order lines from the catalogue (a product or a recharge package). */
	void fill(Order o) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Item it : o.items) {
			Pro x = pro(it.infoId);
			if (x != null) {
				it.ti = x.ti; it.img = img("p" + x.id); it.price = x.fpri; it.specTitle = "无规格";
				for (Spec s : x.specs) if (s.specid.equals(it.specId)) { it.price = s.specPrice; it.specTitle = s.specTitle; }
			} else for (Meal ml : d.meals) if (ml.smId == it.infoId) {
				it.ti = ml.smTitle; it.img = img("m" + ml.smId); it.price = fmt(ml.smMoney); it.specTitle = "充值";
				o.kind = "charge";
			}
			sum = sum.add(new BigDecimal(it.price).multiply(BigDecimal.valueOf(it.num)));
		}
		o.money = sum.doubleValue();
	}

	void paid(Order o, User u) {
		if (o.kind.equals("charge")) { // 充值到账: 余额和赠送积分
			u.bal = new BigDecimal(String.valueOf(u.bal)).add(BigDecimal.valueOf(o.money)).doubleValue();
			for (Item it : o.items) for (Meal m : d.meals) if (m.smId == it.infoId) u.points += m.smScore * it.num;
			o.sta = 4;
		} else o.sta = 1;
	}

	Map<String, Object> bean(Pro x) {
		Seller s = seller(x.seller);
		return m("id", x.id, "ti", x.ti, "con", x.con, "img", img("p" + x.id), "fpri", x.fpri, "pri", x.pri, "person", String.valueOf(x.num),
				"sellerName", s.sellerName, "sellerAddr", s.sellerAddr, "sellerLongAlt", s.latLon);
	}

	/** An order as MyNewOrderInfo reads it. */
	Map<String, Object> info(Order o) {
		List<Img> imgs = new ArrayList<Img>();
		for (Item it : o.items) imgs.add(new Img(it.img));
		return m("ordId", String.valueOf(o.id), "title", title(o), "ordSta", String.valueOf(o.sta), "ordStaZh", ZH[o.sta],
				"ableComm", o.ableComm, "tgStat", "2", "ordColor", COLOR[o.sta], "money", fmt(o.money), "imgItems", imgs);
	}

	/** An order as OrderBean reads it. */
	Map<String, Object> bean(Order o) {
		Item f = o.items.get(0);
		return m("id", o.id, "inid", f.infoId, "ti", title(o), "img", f.img, "url", f.img, "dt", o.time, "apTime", o.time, "ordStaZh", ZH[o.sta],
				"ordColor", COLOR[o.sta], "money", o.money, "pre", o.pre);
	}

	Map<String, Object> page(List<Object> all, Map<String, String> p) {
		int from = Math.min(all.size(), (Math.max(1, n(p, "pgnm")) - 1) * PAGE);
		return ok("查询成功", "tnum", all.size(), "data", m("items", new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + PAGE)))));
	}

	String checkPwd(String pwd, String repwd) {
		return pwd.length() < 6 ? "密码不应少于6位" : !pwd.equals(repwd) ? "两次密码输入不一致" : null;
	}

	/** Checks the last code sent to un; a code that matches is used up. */
	String checkSms(String un, String mcode) {
		String[] c = sms.get(un);
		if (c == null) return "请先获取验证码";
		if (System.currentTimeMillis() - Long.parseLong(c[1]) > 10 * 60 * 1000) return "验证码已过期，请重新获取";
		if (!c[0].equals(mcode)) return "验证码错误";
		sms.remove(un);
		return null;
	}

	User newUser(String un, String pwd) {
		User u = new User();
		u.uid = String.valueOf(++seq); u.un = un; u.cellPhone = un; u.pwd = pwd;
		d.users.add(u);
		return u;
	}

	User user(String uid) {
		for (User u : d.users) if (u.uid.equals(uid)) return u;
		return null;
	}

	User byUn(String un) {
		for (User u : d.users) if (u.un.equals(un)) return u;
		return null;
	}

	Addr addr(User u, int aid) {
		for (Addr a : u.addrs) if (a.aid == aid) return a;
		return null;
	}

	Order order(User u, String id) {
		for (Order o : d.orders) if (String.valueOf(o.id).equals(id) && o.uid.equals(u.uid)) return o;
		return null;
	}

	Pro pro(int id) {
		for (Pro x : d.products) if (x.id == id) return x;
		return null;
	}

	Seller seller(int id) {
		for (Seller s : d.sellers) if (s.id == id) return s;
		return null;
	}

	boolean inCate(Pro x, int c) {
		for (int k = x.cate; k != 0;) {
			if (k == c) return true;
			int pid = 0;
			for (Cate t : d.cates) if (t.id == k) pid = t.pid;
			k = pid;
		}
		return false;
	}

	int count(int c) {
		int n = 0;
		for (Pro x : d.products) if (inCate(x, c)) n++;
		return n;
	}

	String title(Order o) {
		return o.items.get(0).ti + (o.items.size() > 1 ? " 等" + o.items.size() + "件商品" : "");
	}

	String orderNum(Order o) {
		return "TG" + o.time.replaceAll("\\D", "").substring(0, 8) + String.format("%05d", o.id);
	}

	String digits(int n) {
		StringBuilder sb = new StringBuilder();
		while (sb.length() < n) sb.append(rnd.nextInt(10));
		return sb.toString();
	}

	static String img(String name) {
		return HOST + "/img/" + name + ".png";
	}

	/** A placeholder picture: one solid colour taken from the name. */
	static byte[] png(String name) {
		BufferedImage b = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = b.createGraphics();
		g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.35f, 0.95f));
		g.fillRect(0, 0, 120, 90);
		return png(b);
	}

	/** The captcha picture: four digits drawn as seven-segment figures (no fonts needed). */
	static byte[] captcha(String text) {
		int[] mask = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };
		int[][] seg = { { 0, 0, 14, 3 }, { 11, 0, 3, 12 }, { 11, 12, 3, 12 }, { 0, 21, 14, 3 }, { 0, 12, 3, 12 }, { 0, 0, 3, 12 }, { 0, 11, 14, 3 } };
		BufferedImage b = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = b.createGraphics();
		g.setColor(new Color(0xEEF3F8));
		g.fillRect(0, 0, 100, 40);
		g.setColor(new Color(0x1A3A6B));
		for (int i = 0; i < text.length(); i++)
			for (int k = 0; k < 7; k++)
				if ((mask[text.charAt(i) - '0'] >> k & 1) == 1) g.fillRect(12 + i * 22 + seg[k][0], 8 + seg[k][1], seg[k][2], seg[k][3]);
		return png(b);
	}

	static byte[] png(BufferedImage b) {
		try {
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			ImageIO.write(b, "png", o);
			return o.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static void form(String q, Map<String, String> p) {
		if (q == null) return;
		for (String kv : q.split("&")) {
			int i = kv.indexOf('=');
			if (!kv.isEmpty()) p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
		}
	}

	/** A multipart body (loopj's SimpleMultipartEntity), read as ISO-8859-1 so file bytes survive; a file part gives name and name.name. */
	static void multipart(String body, String boundary, Map<String, String> p) {
		for (String part : body.split(Pattern.quote("--" + boundary))) {
			int i = part.indexOf("\r\n\r\n");
			if (i < 0) continue;
			String head = part.substring(0, i), val = part.substring(i + 4);
			if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
			Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head), f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (!n.find()) continue;
			if (f.find()) {
				p.put(n.group(1), val);
				p.put(n.group(1) + ".name", f.group(1));
			} else p.put(n.group(1), new String(val.getBytes(L1), U8));
		}
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(U8))) sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String fmt(double v) {
		return new BigDecimal(String.valueOf(v)).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static String s(String v) {
		return v == null ? "" : v;
	}

	static String s(Map<String, String> p, String k) {
		return s(p.get(k));
	}

	static int n(Map<String, String> p, String k) {
		try {
			return Double.valueOf(p.get(k)).intValue();
		} catch (Exception e) {
			return 0;
		}
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	static Map<String, Object> ok(String msg, Object... kv) {
		Map<String, Object> r = m("code", 100, "msg", msg);
		r.putAll(m(kv));
		return r;
	}

	/** Failures carry tnum 0 too, since list screens read tnum before code. */
	static Map<String, Object> fail(int code, String msg) {
		return m("code", code, "msg", msg, "tnum", 0);
	}
}
