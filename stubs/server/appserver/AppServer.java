// Stand-in for the app server (all *.example hosts of the app): accounts, SMS codes, demands, helper applications, chat tokens; in memory.
package appserver;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * 应用服务器的替身：代替应用代码里所有 *.example 主机，数据只放在内存里，自己提供上传的图片和安装包。
 * 发出的短信验证码写到日志（System.out），代替短信网关；逸专员申请的人工审核由 review 代替。
 */
public class AppServer {
	private static final String APK = "/download/myesteward.apk";
	private static final byte[] APK_BYTES = "myesteward apk stand-in".getBytes(StandardCharsets.UTF_8);
	private static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G' };

	private final HttpServer server;
	private final ExecutorService pool;
	private final Gson gson = new Gson();
	private final Random random = new Random();
	private final Map<String, String> areas = new LinkedHashMap<String, String>();
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	/** 验证码：手机号 + "/" + bnsId */
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, String> lastCodes = new HashMap<String, String>();
	/** 逸专员申请：用户 id */
	private final Map<String, Helper> helpers = new LinkedHashMap<String, Helper>();
	/** 申请的照片：用户 id + "/" + 类型 1..4 */
	private final Map<String, byte[]> pics = new HashMap<String, byte[]>();
	private final Map<Integer, Need> needs = new LinkedHashMap<Integer, Need>();
	private double latestVersion = Double.parseDouble(System.getProperty("myesteward.latestVersion", "1.0"));
	private int nextUserId = 1001;
	private long nextDemandId = 5001;
	private int nextRelationId = 1;

	private static class User {
		String id, phone, pwd, userName, channelId;
		int usernameStatus;
	}

	private static class Helper {
		String trueName, userCard, servicesIds, serviceArea, llustrate, business, areaCode, areaName, addressDet,
				income, hobby, status, reson;
		double lat, lng;
	}

	/** 字段即应用的 NeedListBean */
	private static class Need {
		long demandId;
		int demandRelationId;
		String userName, content;
		int helperUserId;
		String helperUserName;
		long time;
		int needState, changeHelperTag, isComplaint;
		transient String raiserId, complaint;
	}

	private AppServer() throws IOException {
		for (String line : Areas.LIST) {
			int space = line.indexOf(' ');
			areas.put(line.substring(0, space), line.substring(space + 1));
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "app-server");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(pool);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
	}

	/** 在本机的空闲端口上启动 */
	public static AppServer start() {
		try {
			AppServer s = new AppServer();
			s.server.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String baseUrl() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdown();
	}

	/** 最后发给这个手机号的验证码（任何用途），没有则为 null */
	public synchronized String lastCode(String phone) {
		return lastCodes.get(phone);
	}

	/** updateChannelId 为这个用户存下的推送频道，没有则为 null */
	public synchronized String channelOf(String userId) {
		User u = users.get(userId);
		return u == null ? null : u.channelId;
	}

	/** 后台人工审核：通过为状态 "3"，拒绝为 "2" 并带原因 */
	public synchronized void review(String mid, boolean approved, String reason) {
		Helper h = helpers.get(mid);
		if (h == null) {
			throw new IllegalArgumentException("没有逸专员申请: " + mid);
		}
		h.status = approved ? "3" : "2";
		h.reson = reason;
	}

	/** getDownload 报告的最新版本号 */
	public synchronized void setLatestVersion(double version) {
		latestVersion = version;
	}

	/** 测试用：像注册一样建一个用户（不要验证码），返回用户 id */
	public synchronized String register(String phone, String md5Pwd) {
		return newUser(phone, md5Pwd).id;
	}

	/** 测试用：一个已审核通过的逸专员申请，servicesIds 如 "7,13" */
	public synchronized void addHelper(String userId, String trueName, double lat, double lng, String servicesIds) {
		Helper h = new Helper();
		h.trueName = trueName;
		h.lat = lat;
		h.lng = lng;
		h.servicesIds = servicesIds;
		h.business = "0";
		h.status = "3";
		helpers.put(userId, h);
	}

	private void serve(HttpExchange exchange) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), p);
		if ("POST".equals(exchange.getRequestMethod())) {
			parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		}
		String path = exchange.getRequestURI().getPath();
		String type = "application/json; charset=UTF-8";
		byte[] body = null;
		synchronized (this) {
			if (path.startsWith("/pics/") && path.endsWith(".png")) {
				body = pics.get(path.substring(6, path.length() - 4));
				type = "image/png";
			} else if (path.equals(APK)) {
				body = APK_BYTES;
				type = "application/vnd.android.package-archive";
			} else {
				JsonObject reply = reply(path, p);
				if (reply != null) {
					body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
				}
			}
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void parse(String query, Map<String, String> p) {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private JsonObject reply(String path, Map<String, String> p) {
		switch (path) {
		case "/appUser/getCerCode.shtml":
			return getCerCode(p);
		case "/appUser/validatePhone.shtml":
			return checkCode(p, p.get("bnsId")) ? ok() : fail("验证码错误");
		case "/appUser/reg.shtml":
			return reg(p);
		case "/appUser/login.shtml":
			return login(p);
		case "/appUser/resetPwd.shtml":
			return resetPwd(p);
		case "/appUser/reSetUsername.shtml":
			return reSetUsername(p);
		case "/appUser/reSetPassword.shtml":
			return reSetPassword(p);
		case "/appUser/reSetPhone.shtml":
			return reSetPhone(p);
		case "/appUser/getUserInfoById.shtml":
			return getUserInfoById(p);
		case "/appUser/getCityList.shtml":
			return getCityList(p);
		case "/egjHelper/insertEgjPics.shtml":
			return insertEgjPics(p);
		case "/egjHelper/insertEgj.shtml":
			return insertEgj(p);
		case "/egjHelper/getInfo.shtml":
			return getInfo(p);
		case "/appDemandController/releaseRequirement.shtml":
			return releaseRequirement(p);
		case "/appDemandController/myOrder.shtml":
			return myOrder(p);
		case "/appDemandController/myOrderDetails.shtml":
			return myOrderDetails(p);
		case "/appUser/serviceClickStatus.shtml":
			return serviceClickStatus(p);
		case "/appUser/complain.shtml":
			return complain(p);
		case "/appDownloadController/getDownload.shtml":
			JsonObject r = ok();
			r.addProperty("versionNo", latestVersion);
			r.addProperty("versonUrl", baseUrl() + APK);
			return r;
		case "/appToken":
			return appToken(p);
		case "/getUserInfo":
			return getUserInfo(p);
		case "/updateChannelId":
			User u = users.get(p.get("id"));
			if (u == null) {
				return fail("用户不存在");
			}
			u.channelId = p.get("channel_id");
			return ok();
		default:
			return null;
		}
	}

	// ---- 账号 ----

	private JsonObject getCerCode(Map<String, String> p) {
		String phone = p.get("phone");
		String bnsId = nz(p.get("bnsId"));
		if (nz(phone).isEmpty()) {
			return fail("请输入手机号");
		}
		boolean known = byPhone(phone) != null;
		switch (bnsId) {
		case "1":
			if (known) {
				return fail("该手机号已注册");
			}
			break;
		case "2":
			if (!known) {
				return fail("该手机号未注册");
			}
			break;
		case "3":
			if (known) {
				return fail("该手机号已被绑定");
			}
			break;
		default:
			return fail("业务类型错误");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone + "/" + bnsId, code);
		lastCodes.put(phone, code);
		System.out.println("[SMS] " + phone + " 验证码 " + code + " (bnsId " + bnsId + ")");
		return ok();
	}

	private boolean checkCode(Map<String, String> p, String bnsId) {
		String code = codes.get(p.get("phone") + "/" + bnsId);
		return code != null && code.equals(p.get("cerCode"));
	}

	private JsonObject reg(Map<String, String> p) {
		String phone = p.get("phone");
		if (byPhone(phone) != null) {
			return fail("该手机号已注册");
		}
		if (!checkCode(p, "1")) {
			return fail("验证码错误");
		}
		if (nz(p.get("pwd")).isEmpty()) {
			return fail("密码不能为空");
		}
		codes.remove(phone + "/1");
		return loginReply(newUser(phone, p.get("pwd")));
	}

	private JsonObject login(Map<String, String> p) {
		User u = byPhone(p.get("phone"));
		if (u == null || !u.pwd.equals(p.get("pwd"))) {
			return fail("手机号或密码错误");
		}
		return loginReply(u);
	}

	private JsonObject resetPwd(Map<String, String> p) {
		User u = byPhone(p.get("phone"));
		if (u == null) {
			return fail("该手机号未注册");
		}
		if (!checkCode(p, "2")) {
			return fail("验证码错误");
		}
		if (nz(p.get("pwd")).isEmpty()) {
			return fail("密码不能为空");
		}
		codes.remove(u.phone + "/2");
		u.pwd = p.get("pwd");
		return loginReply(u);
	}

	private JsonObject reSetUsername(Map<String, String> p) {
		User u = users.get(p.get("mid"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (u.usernameStatus == 1) {
			return fail("用户名只能修改一次");
		}
		if (nz(p.get("username")).isEmpty()) {
			return fail("用户名不能为空");
		}
		u.userName = p.get("username");
		u.usernameStatus = 1;
		return ok();
	}

	private JsonObject reSetPassword(Map<String, String> p) {
		User u = users.get(p.get("mid"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (nz(p.get("password")).isEmpty()) {
			return fail("密码不能为空");
		}
		u.pwd = p.get("password");
		return ok();
	}

	private JsonObject reSetPhone(Map<String, String> p) {
		User u = users.get(p.get("mid"));
		String phone = p.get("phone");
		if (u == null) {
			return fail("用户不存在");
		}
		if (!checkCode(p, "3")) {
			return fail("验证码错误");
		}
		if (byPhone(phone) != null) {
			return fail("该手机号已被绑定");
		}
		codes.remove(phone + "/3");
		u.phone = phone;
		return ok();
	}

	private User newUser(String phone, String pwd) {
		User u = new User();
		u.id = String.valueOf(nextUserId++);
		u.phone = phone;
		u.pwd = pwd;
		u.userName = phone;
		users.put(u.id, u);
		return u;
	}

	private User byPhone(String phone) {
		for (User u : users.values()) {
			if (u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	/** LoginBean，res 为 LoginItem；status 是逸专员申请的状态 */
	private JsonObject loginReply(User u) {
		Helper h = helpers.get(u.id);
		JsonObject item = new JsonObject();
		item.addProperty("userId", u.id);
		item.addProperty("phone", u.phone);
		item.addProperty("userName", u.userName);
		item.addProperty("usernameStatus", u.usernameStatus);
		item.addProperty("status", h == null ? null : h.status);
		JsonObject r = ok();
		r.add("res", item);
		return r;
	}

	private JsonObject appToken(Map<String, String> p) {
		String id = nz(p.get("userId"));
		User u = users.get(id);
		if (u == null && id.length() > 1) {
			u = users.get(id.substring(0, id.length() - 1));
		}
		JsonObject r = new JsonObject();
		boolean helper = "3".equals(p.get("userRole"));
		if (u == null) {
			r.addProperty("code", 400);
			r.addProperty("errorMessage", "用户不存在");
		} else if (helper && (helpers.get(u.id) == null || !"3".equals(helpers.get(u.id).status))) {
			r.addProperty("code", 400);
			r.addProperty("errorMessage", "您还不是审核通过的逸专员");
		} else {
			r.addProperty("code", 200);
			r.addProperty("token", "RC:" + (helper ? id + "3" : id) + ":" + String.format("%016x", random.nextLong()));
		}
		return r;
	}

	/** 聊天对方的信息；应用对没有 result 的应答按出错处理 */
	private JsonObject getUserInfo(Map<String, String> p) {
		User u = users.get(p.get("userId"));
		JsonObject r = new JsonObject();
		if (u == null) {
			r.addProperty("code", 404);
			return r;
		}
		Helper h = helpers.get(u.id);
		JsonObject result = new JsonObject();
		result.addProperty("userId", u.id);
		result.addProperty("realName", nz(h != null ? h.trueName : u.userName));
		result.addProperty("userName", nz(u.userName));
		result.addProperty("headPicUrl", nz(picUrl(u.id, 1)));
		r.add("result", result);
		return r;
	}

	// ---- 逸专员申请 ----

	private JsonObject getUserInfoById(Map<String, String> p) {
		Helper h = helpers.get(p.get("userId"));
		if (h == null) {
			return fail("没有申请资料");
		}
		JsonObject res = new JsonObject();
		res.addProperty("name", h.trueName);
		res.addProperty("cdcard", h.userCard);
		res.addProperty("areaCode", h.areaCode);
		res.addProperty("province", areaName(h.areaCode, 2));
		res.addProperty("city", areaName(h.areaCode, 4));
		res.addProperty("district", areaName(h.areaCode, 6));
		res.addProperty("street", areaName(h.areaCode, 9));
		res.addProperty("address", h.addressDet);
		res.addProperty("income", h.income);
		res.addProperty("hobby", h.hobby);
		JsonObject r = ok();
		r.add("res", res);
		return r;
	}

	private String areaName(String code, int length) {
		return code != null && code.length() >= length ? areas.get(code.substring(0, length)) : null;
	}

	/** areaCode 0 为省，2 位给市，4 位给区，6 位给街道 */
	private JsonObject getCityList(Map<String, String> p) {
		String code = nz(p.get("areaCode"));
		int length = code.equals("0") ? 2 : code.length() == 6 ? 9
				: code.length() == 2 || code.length() == 4 ? code.length() + 2 : 0;
		JsonArray res = new JsonArray();
		for (Map.Entry<String, String> e : areas.entrySet()) {
			if (e.getKey().length() == length && (length == 2 || e.getKey().startsWith(code))) {
				JsonObject area = new JsonObject();
				area.addProperty("areaCode", Integer.parseInt(e.getKey()));
				area.addProperty("areaName", e.getValue());
				res.add(area);
			}
		}
		JsonObject r = ok();
		r.add("res", res);
		return r;
	}

	private JsonObject insertEgjPics(Map<String, String> p) {
		String mid = p.get("mid");
		String type = nz(p.get("type"));
		if (!users.containsKey(mid)) {
			return fail("用户不存在");
		}
		if (!type.matches("[1-4]")) {
			return fail("图片类型错误");
		}
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(nz(p.get("picurl")));
		} catch (IllegalArgumentException e) {
			bytes = new byte[0];
		}
		if (bytes.length < PNG.length || !Arrays.equals(Arrays.copyOf(bytes, PNG.length), PNG)) {
			return fail("图片数据错误");
		}
		pics.put(mid + "/" + type, bytes);
		return ok();
	}

	/** 四张照片齐了才收下申请；重新申请替换原来的，回到审核中 */
	private JsonObject insertEgj(Map<String, String> p) {
		String mid = p.get("mid");
		if (!users.containsKey(mid)) {
			return fail("用户不存在");
		}
		for (int type = 1; type <= 4; type++) {
			if (!pics.containsKey(mid + "/" + type)) {
				return fail("您的图片没有上传完");
			}
		}
		Helper h = new Helper();
		h.trueName = p.get("userName");
		h.userCard = p.get("userCard");
		h.servicesIds = p.get("servicesIds");
		h.serviceArea = p.get("serviceArea");
		h.llustrate = p.get("llustrate");
		h.business = p.get("business");
		h.areaCode = p.get("areaCode");
		h.areaName = p.get("areaName");
		h.addressDet = p.get("addressDet");
		h.income = p.get("income");
		h.hobby = p.get("hobby");
		h.lat = number(p.get("lat"));
		h.lng = number(p.get("lng"));
		h.status = "1";
		helpers.put(mid, h);
		return ok();
	}

	private JsonObject getInfo(Map<String, String> p) {
		String mid = p.get("mid");
		Helper h = helpers.get(mid);
		if (h == null) {
			return fail("您还没有申请逸专员");
		}
		JsonObject r = ok();
		r.addProperty("trueName", h.trueName);
		r.addProperty("address", nz(h.areaName) + nz(h.addressDet));
		r.addProperty("income", h.income);
		r.add("hobby", ids(h.hobby));
		r.addProperty("status", h.status);
		r.addProperty("userCard", h.userCard);
		r.addProperty("headPic", picUrl(mid, 1));
		r.addProperty("facePic", picUrl(mid, 2));
		r.addProperty("frontPic", picUrl(mid, 3));
		r.addProperty("opposite", picUrl(mid, 4));
		r.add("serviceList", ids(h.servicesIds));
		r.addProperty("serviceAreas", h.serviceArea);
		r.addProperty("llustrate", h.llustrate);
		r.addProperty("reson", h.reson);
		r.addProperty("business", h.business);
		return r;
	}

	private String picUrl(String mid, int type) {
		return pics.containsKey(mid + "/" + type) ? baseUrl() + "/pics/" + mid + "/" + type + ".png" : null;
	}

	private static JsonArray ids(String csv) {
		JsonArray list = new JsonArray();
		for (String id : nz(csv).split(",")) {
			if (!id.isEmpty()) {
				list.add(id);
			}
		}
		return list;
	}

	// ---- 需求 ----

	/** 类别 25 由管家 "04" 处理；其他类别交给最近的、提供该服务的已审核逸专员 */
	private JsonObject releaseRequirement(Map<String, String> p) {
		User u = users.get(p.get("userId"));
		if (u == null) {
			return fail("用户不存在");
		}
		Need n = new Need();
		n.demandId = nextDemandId++;
		n.demandRelationId = nextRelationId++;
		n.raiserId = u.id;
		n.userName = u.userName;
		n.content = p.get("dContent");
		n.time = System.currentTimeMillis();
		n.needState = 1;
		needs.put(n.demandRelationId, n);
		String category = nz(p.get("dCategory"));
		if (category.equals("25")) {
			JsonObject r = ok();
			r.addProperty("demandId", n.demandId);
			r.addProperty("demandRelationId", n.demandRelationId);
			return r;
		}
		double lat = number(p.get("lat"));
		double lng = number(p.get("lng"));
		String best = null;
		double bestKm = Double.MAX_VALUE;
		for (Map.Entry<String, Helper> e : helpers.entrySet()) {
			Helper h = e.getValue();
			if ("3".equals(h.status) && Arrays.asList(nz(h.servicesIds).split(",")).contains(category)) {
				double km = distance(lat, lng, h.lat, h.lng);
				if (km < bestKm) {
					bestKm = km;
					best = e.getKey();
				}
			}
		}
		if (best == null) {
			JsonObject r = fail("附近没有提供该服务的逸专员");
			r.addProperty("demandId", n.demandId);
			r.addProperty("demandRelationId", n.demandRelationId);
			return r;
		}
		n.helperUserId = Integer.parseInt(best);
		n.helperUserName = helpers.get(best).trueName;
		JsonObject res = new JsonObject();
		res.addProperty("helperUserId", n.helperUserId);
		res.addProperty("demandId", n.demandId);
		res.addProperty("demandRelationId", n.demandRelationId);
		JsonObject r = ok();
		r.add("res", res);
		return r;
	}

	/** 两点间的球面距离，公里 */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371 * Math.asin(Math.sqrt(a));
	}

	/** userRole 1：发起的需求；2：作为逸专员服务的需求。新的在前 */
	private JsonObject myOrder(Map<String, String> p) {
		String userId = nz(p.get("userId"));
		String role = nz(p.get("userRole"));
		if (!role.equals("1") && !role.equals("2")) {
			return fail("用户角色错误");
		}
		List<Need> list = new ArrayList<Need>();
		for (Need n : needs.values()) {
			if (role.equals("1") ? userId.equals(n.raiserId) : userId.equals(String.valueOf(n.helperUserId))) {
				list.add(n);
			}
		}
		Collections.sort(list, new Comparator<Need>() {
			@Override
			public int compare(Need a, Need b) {
				return a.time != b.time ? Long.compare(b.time, a.time)
						: Integer.compare(b.demandRelationId, a.demandRelationId);
			}
		});
		JsonObject r = ok();
		r.add("res", gson.toJsonTree(list));
		return r;
	}

	private JsonObject myOrderDetails(Map<String, String> p) {
		Need n = need(p);
		if (n == null || !String.valueOf(n.demandId).equals(p.get("demandId"))) {
			return fail("需求不存在");
		}
		JsonArray res = new JsonArray();
		res.add(gson.toJsonTree(n));
		JsonObject r = ok();
		r.add("res", res);
		return r;
	}

	/** activity 1 确认，2 换管家（只能一次），3 关闭；只对待处理的需求 */
	private JsonObject serviceClickStatus(Map<String, String> p) {
		Need n = need(p);
		if (n == null) {
			return fail("需求不存在");
		}
		if (n.needState == 2) {
			return fail("需求已确认");
		}
		if (n.needState == 3) {
			return fail("需求已关闭");
		}
		switch (nz(p.get("activity"))) {
		case "1":
			n.needState = 2;
			break;
		case "2":
			if (n.changeHelperTag == 2) {
				return fail("已更换过管家");
			}
			n.changeHelperTag = 2;
			n.helperUserId = 0;
			n.helperUserName = null;
			break;
		case "3":
			n.needState = 3;
			break;
		default:
			return fail("操作类型错误");
		}
		return ok();
	}

	private JsonObject complain(Map<String, String> p) {
		Need n = need(p);
		String content = nz(p.get("content")).trim();
		if (n == null) {
			return fail("需求不存在");
		}
		if (content.isEmpty()) {
			return fail("投诉内容不能为空");
		}
		if (n.isComplaint == 1) {
			return fail("已投诉过");
		}
		n.isComplaint = 1;
		n.complaint = content;
		return ok();
	}

	private Need need(Map<String, String> p) {
		try {
			return needs.get(Integer.valueOf(p.get("demandRelationId")));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	// ---- 工具 ----

	private static JsonObject ok() {
		JsonObject r = new JsonObject();
		r.addProperty("isOK", 1);
		return r;
	}

	private static JsonObject fail(String err) {
		JsonObject r = new JsonObject();
		r.addProperty("isOK", 0);
		r.addProperty("err", err);
		return r;
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
