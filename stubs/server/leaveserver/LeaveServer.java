/*
 * Stand-in for the company's leave server, which cannot be had here: a JDK-only HTTP server on
 * 127.0.0.1:8080 that serves the calls of ../shared/leave-server.md from users, leave types,
 * applications and clocks that it keeps in memory, and computes every answer from them.
 * Start: java stubs/server/leaveserver/LeaveServer.java
 */
package leaveserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LeaveServer {
	public static final int PORT = 8080;
	/** The office: a clock counts within OFFICE_RADIUS metres of this point. */
	public static final double OFFICE_LAT = 31.2304, OFFICE_LNG = 121.4737, OFFICE_RADIUS = 500;
	static final LocalTime WORK_START = LocalTime.of(9, 0), WORK_END = LocalTime.of(18, 0);
	static final int PAGE_SIZE = 10;
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	record User(String userId, String userName, String password, String realName, String workNum) {}

	/** allowance: days a year, 0 for none; approvers: the user ids who may approve the type. */
	record Type(String typeId, String name, double allowance, List<String> approvers) {}

	static class Application {
		int leaveId;
		User user, approver;
		Type type;
		String leaveTime, halfDay, reason, submitted, decided = "", remarks = "";
		double days;
		/** 0 rejected, 1 under review, 2 passed, 3 withdrawn */
		int state = 1;
	}

	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, Type> types = new LinkedHashMap<>();
	public final TreeMap<Integer, Application> applications = new TreeMap<>();
	/** Clocks by user name and day. */
	public final Map<String, List<LocalDateTime>> clocks = new HashMap<>();
	private final HttpServer server;

	public LeaveServer(int port) throws IOException {
		for (User u : List.of(new User("1001", "zhangsan", "123456", "张三", "A001"),
				new User("1002", "lisi", "123456", "李四", "A002"),
				new User("1003", "wangwu", "123456", "王五", "A003"),
				new User("1004", "zhaoliu", "123456", "赵六", "A004"))) {
			users.put(u.userId(), u);
		}
		for (Type t : List.of(new Type("1", "年假", 5, List.of("1002", "1003")),
				new Type("2", "调休", 3, List.of("1002")),
				new Type("3", "事假", 0, List.of("1002", "1003")),
				new Type("4", "病假", 0, List.of("1002", "1003")))) {
			types.put(t.typeId(), t);
		}
		int year = LocalDate.now().getYear();
		Application passed = apply(users.get("1001"), types.get("1"), year + "-03-02", "上午", 1, "回老家", users.get("1002"),
				year + "-02-20 10:12:00");
		decide(passed, 2, year + "-02-21 09:30:00", "同意");
		Application rejected = apply(users.get("1001"), types.get("3"), year + "-04-15", "下午", 0.5, "办理证件",
				users.get("1003"), year + "-04-10 14:05:00");
		decide(rejected, 0, year + "-04-11 11:00:00", "项目上线期间，请改期");
		decide(apply(users.get("1003"), types.get("4"), year + "-05-06", "上午", 1, "看牙", users.get("1002"),
				year + "-05-04 08:40:00"), 3, "", "");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/webServer/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new LeaveServer(PORT).start();
		System.out.println("leave server stand-in on http://127.0.0.1:" + PORT + "/webServer");
	}

	Application apply(User user, Type type, String leaveTime, String halfDay, double days, String reason,
			User approver, String submitted) {
		Application a = new Application();
		a.leaveId = applications.isEmpty() ? 1 : applications.lastKey() + 1;
		a.user = user;
		a.type = type;
		a.leaveTime = leaveTime;
		a.halfDay = halfDay;
		a.days = days;
		a.reason = reason;
		a.approver = approver;
		a.submitted = submitted;
		applications.put(a.leaveId, a);
		return a;
	}

	static void decide(Application a, int state, String decided, String remarks) {
		a.state = state;
		a.decided = decided;
		a.remarks = remarks;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String answer;
		try {
			Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
			answer = answer(exchange.getRequestURI().getPath().substring("/webServer".length()), q);
		} catch (RuntimeException e) {
			answer = "500";
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(answer.equals("500") ? 500 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	String answer(String path, Map<String, String> q) {
		switch (path) {
		case "/yt/appr/login":
			User login = byName(q.get("username"));
			if (login == null || !login.password().equals(q.get("password"))) {
				return literal(obj("msg", "用户名或密码错误"));
			}
			return literal(obj("userId", login.userId(), "userName", login.userName()));
		case "/wx/leaves/getUserToneRestsInfo":
			User user = users.get(q.get("userId"));
			if (user == null) {
				return "500";
			}
			return literal(obj("remainAnnualLeave", number(remain(user, types.get("1"))),
					"remainDayOffLeave", number(remain(user, types.get("2"))),
					"validity", "有效期至" + LocalDate.now().getYear() + "-12-31",
					"userId", user.userId(), "userName", user.userName(), "workNum", user.workNum()));
		case "/wx/leaves/getLeaveTypeList":
			List<String> typeList = new ArrayList<>();
			for (Type t : types.values()) {
				typeList.add(obj("typeId", t.typeId(), "typeDictName", t.name()));
			}
			return literal(array(typeList));
		case "/wx/leaves/getapproUserList":
			Type type = types.get(q.get("leaveTypeId"));
			User applicant = byName(q.get("username"));
			List<String> approvers = new ArrayList<>();
			for (String id : type == null ? List.<String>of() : type.approvers()) {
				if (applicant == null || !applicant.userId().equals(id)) {
					approvers.add(obj("sPId", id, "spName", users.get(id).realName()));
				}
			}
			return literal(array(approvers));
		case "/wx/leaves/submitLeaveInfo":
			return submit(q);
		case "/wx/leaves/getMyApplyInfo":
			User owner = byName(q.get("username"));
			int page = Integer.parseInt(q.get("page"));
			List<String> mine = new ArrayList<>();
			for (Application a : applications.descendingMap().values()) {
				if (owner != null && a.user == owner) {
					mine.add(obj("leaveId", String.valueOf(a.leaveId), "state", String.valueOf(a.state),
							"realName", a.user.realName(), "timeAp", a.leaveTime + " " + a.halfDay,
							"days", number(a.days), "typeDictName", a.type.name(), "reason", a.reason));
				}
			}
			int from = Math.min(mine.size(), Math.max(0, page - 1) * PAGE_SIZE);
			return literal(array(mine.subList(from, Math.min(mine.size(), from + PAGE_SIZE))));
		case "/wx/leaves/getApproInfo":
			Application a = applications.get(Integer.valueOf(q.get("leaveId")));
			String step = a.state == 2 ? "2" : a.state == 0 ? "3" : "1";
			return literal(obj("userId", a.user.userId(), "userName", a.user.realName(), "typeDictName", a.type.name(),
					"days", number(a.days), "reason", a.reason, "workNum", a.user.workNum(),
					"timeAp", a.leaveTime + " " + a.halfDay, "state", String.valueOf(a.state), "appDetails",
					List.of(obj("userName", a.user.realName(), "endDate", a.submitted, "dealRemarks", "", "hiState", "0"),
							obj("userName", a.approver.realName(), "endDate", a.decided, "dealRemarks", a.remarks,
									"hiState", step))));
		case "/wx/attend/addClock":
			if (byName(q.get("username")) == null) {
				return "500";
			}
			if (!inOffice(q.get("lat"), q.get("lng"))) {
				return obj("status", "0");
			}
			LocalDateTime now = LocalDateTime.now();
			clocks.computeIfAbsent(q.get("username") + " " + now.format(DAY), k -> new ArrayList<>()).add(now);
			return obj("status", "1");
		case "/wx/attend/getattendInfo":
			List<LocalDateTime> day = clocks.getOrDefault(q.get("username") + " " + q.get("noTime"), List.of());
			List<String> timeInfo = new ArrayList<>();
			if (!day.isEmpty()) {
				LocalTime first = day.get(0).toLocalTime();
				timeInfo.add(obj("clockTime", first.withNano(0).toString(), "attendNum", "0", "attendState",
						first.isAfter(WORK_START) ? "1" : "0"));
			}
			if (day.size() > 1) {
				LocalTime last = day.get(day.size() - 1).toLocalTime();
				timeInfo.add(obj("clockTime", last.withNano(0).toString(), "attendNum", "1", "attendState",
						last.isBefore(WORK_END) ? "1" : "0"));
			}
			return literal(obj("timeInfo", timeInfo));
		default:
			return "500";
		}
	}

	private String submit(Map<String, String> q) {
		for (String key : List.of("username", "leaveTime", "halfDay", "leaveDayNum", "leaveType", "leaveCont", "nextPerson")) {
			String value = q.get(key);
			if (value == null || value.isEmpty() || value.equals("null")) {
				return "请假信息不完整";
			}
		}
		User user = byName(q.get("username"));
		if (user == null) {
			return "用户不存在";
		}
		Type type = null;
		for (Type t : types.values()) {
			if (t.name().equals(q.get("leaveType"))) {
				type = t;
			}
		}
		if (type == null) {
			return "请假类型不存在";
		}
		if (!type.approvers().contains(q.get("nextPerson")) || user.userId().equals(q.get("nextPerson"))) {
			return "请选择审批人";
		}
		double days;
		try {
			LocalDate.parse(q.get("leaveTime"), DAY);
			days = Double.parseDouble(q.get("leaveDayNum"));
		} catch (RuntimeException e) {
			return "请假时间或天数有误";
		}
		if (days <= 0) {
			return "请假时间或天数有误";
		}
		apply(user, type, q.get("leaveTime"), q.get("halfDay"), days, q.get("leaveCont"), users.get(q.get("nextPerson")),
				LocalDateTime.now().format(STAMP));
		return "true";
	}

	/** This year's allowance less the days of the user's applications of that type that are not rejected. */
	double remain(User user, Type type) {
		double used = 0;
		for (Application a : applications.values()) {
			if (a.user == user && a.type == type && a.state != 0) {
				used += a.days;
			}
		}
		return type.allowance() - used;
	}

	boolean inOffice(String lat, String lng) {
		double la, ln;
		try {
			la = Double.parseDouble(lat);
			ln = Double.parseDouble(lng);
		} catch (RuntimeException e) {
			return false;
		}
		double dLat = Math.toRadians(la - OFFICE_LAT), dLng = Math.toRadians(ln - OFFICE_LNG);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(la)) * Math.cos(Math.toRadians(OFFICE_LAT)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h)) <= OFFICE_RADIUS;
	}

	User byName(String userName) {
		for (User u : users.values()) {
			if (u.userName().equals(userName)) {
				return u;
			}
		}
		return null;
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	static String number(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	/** A JSON object: a List value is an array of JSON texts, any other value a string. */
	@SuppressWarnings("unchecked")
	static String obj(Object... keysAndValues) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < keysAndValues.length; i += 2) {
			Object v = keysAndValues[i + 1];
			sb.append(i == 0 ? "" : ",").append('"').append(keysAndValues[i]).append("\":").append(v instanceof List
					? "[" + String.join(",", (List<String>) v) + "]"
					: '"' + String.valueOf(v).replaceAll("[\"\\\\\\r\\n]", " ") + '"');
		}
		return sb.append('}').toString();
	}

	static String array(List<String> items) {
		return "[" + String.join(",", items) + "]";
	}

	/** The document written as a JSON string literal, the shape the app's parsers strip. */
	static String literal(String json) {
		return '"' + json.replace("\"", "\\\"") + '"';
	}
}
