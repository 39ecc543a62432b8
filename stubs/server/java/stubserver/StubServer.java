/* Stand-in for the app's REST server (AppConfig host, port 9904): keeps catalogs, articles, comments,
 * users, codes, flags and messages in memory, seeded from stubs/server/data, and computes every answer
 * from the request and that data. Field names are the app's own models (Gson). */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * <br>功能简述: 服务器替身. main starts it alone; tests call start() and stop().
 */
public class StubServer {
	public static final int PORT = 9904;

	// framework/APIStatus codes
	static final int OK = 1001, EXSITS = 1003, BODY_ERROR = 1005, USER_NAME_ERROR = 1006,
			USER_PASSWORD_ERROR = 1007, SERVER_ERROR = 1009, PARA_ERROR = 1010, VALIDATE_CODE_ERROR = 1011;

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/**
	 * The only keys articles.txt may use besides Id, Sets and Image; load rejects any other key.
	 */
	private static final Set<String> ARTICLE_KEYS = new HashSet<String>(Arrays.asList("Id", "CategoryId",
			"ChineseTitle", "EnglishTitle", "Author", "Introduction", "DownNum", "SupportNum", "FavoritesNum",
			"ReadNum", "CreateUserName", "CreateTime", "AnswerSucess1", "AnswerSucess2", "AnswerSucess3",
			"AnswerSucess4", "AnswerError1", "AnswerError2", "AnswerError3", "AnswerError4"));
	/**
	 * Values of these keys are stored as JSON numbers, all other article keys as strings; Id never
	 * reaches this check because "Id=" lines take their own branch in load.
	 */
	private static final Set<String> INT_KEYS = new HashSet<String>(Arrays.asList("Id", "CategoryId", "DownNum",
			"SupportNum", "FavoritesNum", "ReadNum"));

	/**
	 * Non-null only while running: start sets it after binding and stop clears it, which is how
	 * both know the server's state.
	 */
	private static HttpServer sServer;
	private static ExecutorService sPool;
	private static File sDataDir;
	private static final Random RANDOM = new Random();
	/**
	 * Every route call runs while holding this lock, so the plain maps and lists below, and
	 * RANDOM, are touched by one request at a time although the pool runs requests on many
	 * threads.
	 */
	private static final Object DATA = new Object();

	// data (kept across stop() and start())
	private static boolean sLoaded;
	/**
	 * Sorted by SortId once the seed file is read, so the catalog reply lists them in that order.
	 */
	private static final List<JsonObject> CATALOGS = new ArrayList<JsonObject>();
	/**
	 * Keyed by article id; the map order only follows the seed file, and newestFirst builds the
	 * order that replies use.
	 */
	private static final Map<Integer, Article> ARTICLES = new LinkedHashMap<Integer, Article>();
	private static final List<Comment> COMMENTS = new ArrayList<Comment>();
	/**
	 * Keyed by Name; a user's Id is the map size at insertion plus one.
	 */
	private static final Map<String, User> USERS = new LinkedHashMap<String, User>();
	/**
	 * The last code issued per name; a new request replaces it and checkCode removes it once it
	 * matches.
	 */
	private static final Map<String, Integer> CODES = new HashMap<String, Integer>();
	/**
	 * Keyed "userName/articleId", one Flag per user and article.
	 */
	private static final Map<String, Flag> FLAGS = new LinkedHashMap<String, Flag>();
	/**
	 * Keyed "UserName/DataType", so a user keeps one message per type.
	 */
	private static final Map<String, Message> MESSAGES = new HashMap<String, Message>();
	/**
	 * The same tone.mp3 bytes answer every article's mp3 and fill every zip.
	 */
	private static byte[] sMp3;

	public static void main(String[] args) throws InterruptedException {
		// An optional first argument replaces 9904; text that is not a number stops main with
		// NumberFormatException.
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		if (!start(port)) {
			System.err.println("stubserver: port " + port + " is taken");
			System.exit(1);
		}
		System.out.println("stubserver: " + System.getProperty("hiplayer.host", "http://127.0.0.1") + ":" + port + "/ (data " + sDataDir.getAbsolutePath() + ")");
		// Nothing interrupts this thread, so the join blocks for good and keeps the JVM alive, as
		// the pool's threads are daemons.
		Thread.currentThread().join();
	}

	/** Starts the server in this process on 9904 unless it runs already. */
	public static void start() {
		// The result is dropped: when the port is taken this returns quietly without a server in
		// this process.
		start(PORT);
	}

	/** Stops the server; its data stays for the next start(). */
	public static synchronized void stop() {
		if (sServer != null) {
			// stop(0) closes at once without waiting for exchanges in progress, and shutdownNow
			// interrupts the pool's threads; sLoaded stays true, so the next start reuses the
			// data.
			sServer.stop(0);
			sPool.shutdownNow();
			sServer = null;
		}
	}

	/** False when the port is taken by another process (which is then taken to be this server). */
	static synchronized boolean start(int port) {
		// A second start while running does nothing and reports success.
		if (sServer != null) {
			return true;
		}
		try {
			// Load comes before binding, so a missing data folder or seed file fails start before
			// the port is opened.
			load();
			// The hiplayer.host property without its scheme gives the bind address, by default the
			// loopback one; 50 is the backlog of pending connections.
			HttpServer server = HttpServer.create(new InetSocketAddress(System.getProperty("hiplayer.host", "http://127.0.0.1").replace("http://", ""), port), 50);
			// Daemon threads let a test JVM exit even if stop is never called.
			sPool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stubserver");
				t.setDaemon(true);
				return t;
			});
			server.setExecutor(sPool);
			server.createContext("/", StubServer::handle);
			server.start();
			sServer = server;
			return true;
		} catch (BindException e) {
			return false;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- HTTP

	private static class Reply {
		/**
		 * Every reply is 200 unless the 404 path or a partial download changes it; file() replaces
		 * the JSON type.
		 */
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
	}

	/** An APIStatus failure, answered with HTTP 200 and that StatusCode. */
	private static class ApiError extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		ApiError(int code) {
			// No message, no cause, suppression and stack trace off: thrown often as plain control
			// flow, it costs little to build.
			super(null, null, false, false);
			this.code = code;
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			// Splitting the raw path before decoding keeps an encoded slash inside its segment:
			// "/REST/article/search/a%2Fb" gives REST, article, search, a/b. The -1 limit keeps
			// trailing empty segments, so a trailing slash adds a segment and fails the pattern
			// length.
			String path = ex.getRequestURI().getRawPath();
			String[] raw = path.substring(1).split("/", -1);
			String[] p = new String[raw.length];
			for (int i = 0; i < raw.length; i++) {
				// URLDecoder also turns + into a space; a broken %-escape throws
				// IllegalArgumentException, which the catch below answers with SERVER_ERROR.
				p[i] = URLDecoder.decode(raw[i], "UTF-8");
			}
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String host = ex.getRequestHeaders().getFirst("Host");
			// Built from the Host header so that URLs in replies lead back to the address the
			// client used; without that header the local port is used.
			String base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
			synchronized (DATA) {
				reply = route(ex.getRequestMethod(), p, body, base, ex.getRemoteAddress().getAddress().getHostAddress());
			}
		} catch (ApiError e) {
			// API failures keep HTTP 200; only StatusCode and StatusMessage tell them apart from
			// success.
			reply = json(status(e.code));
		} catch (NumberFormatException e) {
			// Catching NumberFormatException before RuntimeException turns any segment that is not
			// a number into PARA_ERROR.
			reply = json(status(PARA_ERROR));
		} catch (JsonParseException | IllegalStateException e) {
			// Malformed or mismatched JSON comes from Gson as JsonParseException, or as
			// IllegalStateException from the JsonElement getters.
			reply = json(status(BODY_ERROR));
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = json(status(SERVER_ERROR));
		}
		// A null reply means no branch of route matched, or the file it names does not exist.
		if (reply == null) {
			reply = new Reply();
			reply.status = 404;
			reply.type = "text/plain; charset=utf-8";
			reply.body = "not found".getBytes(StandardCharsets.UTF_8);
		}
		byte[] body = reply.body;
		ex.getResponseHeaders().set("Content-Type", reply.type);
		// Ranges are honoured for file replies only; JSON replies always go out whole.
		if (!reply.type.startsWith("application/json")) {
			ex.getResponseHeaders().set("Accept-Ranges", "bytes");
			// A resumed download sends "Range: bytes=N-" (the app may add it twice: the first counts).
			String range = ex.getRequestHeaders().getFirst("Range");
			// Only the open form "bytes=N-" counts; "bytes=0-99" or several ranges get the whole
			// file with 200.
			if (reply.status == 200 && range != null && range.matches("bytes=\\d+-")) {
				// Cuts off the "bytes=" prefix and the trailing dash, leaving N.
				long from = Long.parseLong(range.substring(6, range.length() - 1));
				if (from >= body.length) {
					ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
					ex.sendResponseHeaders(416, -1);
					ex.close();
					return;
				}
				// For a 1000-byte file, "bytes=400-" gives "bytes 400-999/1000", status 206 and
				// the last 600 bytes.
				ex.getResponseHeaders().set("Content-Range",
						"bytes " + from + "-" + (body.length - 1) + "/" + body.length);
				reply.status = 206;
				body = Arrays.copyOfRange(body, (int) from, body.length);
			}
		}
		// In HttpExchange a length of -1 means no body, while 0 would mean a chunked one, so an
		// empty body must be sent as -1.
		ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** True when p has the pattern's length and equal segments ("*" matches any). */
	private static boolean is(String[] p, String... pattern) {
		// No prefix matching: the request must have exactly as many segments as the pattern.
		if (p.length != pattern.length) {
			return false;
		}
		for (int i = 0; i < p.length; i++) {
			if (!pattern[i].equals("*") && !pattern[i].equals(p[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks branches in order and the first match answers; null leads to 404, including a GET to
	 * a POST-only path and the reverse.
	 */
	private static Reply route(String method, String[] p, String body, String base, String ip) throws IOException {
		if (method.equals("GET")) {
			if (is(p, "REST", "article", "catalog")) {
				JsonObject o = status(OK);
				o.addProperty("BaseUrl", base);
				JsonArray data = new JsonArray();
				CATALOGS.forEach(data::add);
				o.add("Data", data);
				return json(o);
			}
			// Segments are ids joined by underscores (such as "3_5"), then page size, then page
			// number; banner articles come from the same categories as the list.
			if (is(p, "REST", "article", "content", "*", "*", "*")) {
				Set<Integer> ids = new HashSet<Integer>();
				for (String id : p[3].split("_")) {
					ids.add(Integer.parseInt(id));
				}
				List<Article> list = new ArrayList<Article>();
				List<Article> banner = new ArrayList<Article>();
				for (Article a : newestFirst()) {
					if (ids.contains(a.categoryId)) {
						list.add(a);
						if (a.sets.contains("banner")) {
							banner.add(a);
						}
					}
				}
				return json(page(list, p[4], p[5], base, banner));
			}
			if (is(p, "REST", "article", "search", "*")) {
				// Matched case-insensitively against the two titles and the introduction joined by
				// newlines; all matches come back at once with IsFinished true, and an empty key
				// matches every article.
				String key = p[3].toLowerCase();
				List<Article> list = new ArrayList<Article>();
				for (Article a : newestFirst()) {
					if ((a.text("ChineseTitle") + "\n" + a.text("EnglishTitle") + "\n" + a.text("Introduction"))
							.toLowerCase().contains(key)) {
						list.add(a);
					}
				}
				return json(articlePackage(list, base, null, true));
			}
			// The check on p[2] stops this five-segment pattern from also taking
			// "common/<id>/<arg>", which has the same length.
			if (is(p, "REST", "article", "*", "*", "*")
					&& (p[2].equals("listen") || p[2].equals("translate") || p[2].equals("guessing"))) {
				List<Article> list = new ArrayList<Article>();
				for (Article a : newestFirst()) {
					if (a.sets.contains(p[2])) {
						list.add(a);
					}
				}
				return json(page(list, p[3], p[4], base, null));
			}
			// Comments of one article and one Arg, oldest first, equal times ordered by Id; an
			// unknown article gives PARA_ERROR.
			if (is(p, "REST", "article", "common", "*", "*")) {
				int articleId = article(p[3]).id;
				int arg = Integer.parseInt(p[4]);
				List<Comment> list = new ArrayList<Comment>();
				for (Comment c : COMMENTS) {
					if (c.ArticleId == articleId && c.Arg == arg) {
						list.add(c);
					}
				}
				list.sort(Comparator.comparingLong((Comment c) -> c.CreateTime).thenComparingInt(c -> c.Id));
				return comments(list);
			}
			// A GET that adds one like on every call, with no record of who liked, and answers
			// with that comment alone.
			if (is(p, "REST", "article", "common_zancounts", "*")) {
				int id = Integer.parseInt(p[3]);
				for (Comment c : COMMENTS) {
					if (c.Id == id) {
						c.LikeCount++;
						return comments(List.of(c));
					}
				}
				throw new ApiError(PARA_ERROR);
			}
			// Keeps, for each Arg, the most liked comment of the article; on a tie the earlier
			// CreateTime wins, then the lower Id. The TreeMap puts the results in ascending Arg
			// order.
			if (is(p, "REST", "article", "commonbest", "*")) {
				int articleId = article(p[3]).id;
				Map<Integer, Comment> best = new TreeMap<Integer, Comment>();
				for (Comment c : COMMENTS) {
					Comment b = best.get(c.Arg);
					if (c.ArticleId == articleId && (b == null || c.LikeCount > b.LikeCount
							|| c.LikeCount == b.LikeCount && (c.CreateTime < b.CreateTime
							|| c.CreateTime == b.CreateTime && c.Id < b.Id))) {
						best.put(c.Arg, c);
					}
				}
				return comments(new ArrayList<Comment>(best.values()));
			}
			// Segments are flag type, user name, article id and 0 or 1.
			if (is(p, "REST", "user", "article", "set", "*", "*", "*", "*")) {
				return setFlag(p[4], p[5], article(p[6]), p[7]);
			}
			if (is(p, "REST", "user", "article", "get", "favorite", "*")) {
				JsonObject o = status(OK);
				JsonArray data = new JsonArray();
				for (Flag f : FLAGS.values()) {
					// Favourites come in the order their flags were first created.
					if (f.UserName.equals(p[5]) && f.Favorites == 1) {
						data.add(GSON.toJsonTree(f));
					}
				}
				o.add("Data", data);
				return json(o);
			}
			// The last segment is ignored; with no stored message the reply has StatusCode only
			// and no Data key.
			if (is(p, "REST", "user", "message", "get", "*", "*", "*")) {
				JsonObject o = status(OK);
				Message m = MESSAGES.get(p[4] + "/" + p[5]);
				if (m != null) {
					JsonArray data = new JsonArray();
					data.add(GSON.toJsonTree(m));
					o.add("Data", data);
				}
				return json(o);
			}
			if (is(p, "REST", "user", "code", "*")) {
				if (p[3].trim().isEmpty()) {
					throw new ApiError(PARA_ERROR);
				}
				// nextInt(900000) gives 0 to 899999, so the code is always six digits, 100000 to
				// 999999.
				int code = 100000 + RANDOM.nextInt(900000);
				CODES.put(p[3], code);
				// stands in for the SMS
				System.out.println("stubserver: code for " + p[3] + " is " + code);
				JsonObject o = status(OK);
				o.addProperty("Name", p[3]);
				o.addProperty("Code", code);
				o.addProperty("CreateTime", format(System.currentTimeMillis()));
				return json(o);
			}
			// The name may hold only word characters and ".png", so it cannot reach above the img
			// folder; a missing file gives 404.
			if (is(p, "img", "*") && p[1].matches("\\w+\\.png")) {
				File f = new File(new File(sDataDir, "img"), p[1]);
				return f.isFile() ? file(Files.readAllBytes(f.toPath()), "image/png") : null;
			}
			// The last segment must be "<id>.<ext>" of a known article, and the folder plus
			// extension must pair up: "/lrc/7.lrc" gives kind "lrc.lrc", "/7.zip" gives ".zip",
			// while "/mp3/7.lrc" gives "mp3.lrc", matches nothing and ends in 404.
			if (is(p, "mp3", "*") || is(p, "lrc", "*") || is(p, "article", "*") || is(p, "*")) {
				// <dir>/<id>.<ext> of a seeded article
				String[] f = p[p.length - 1].split("\\.");
				// At most nine digits, so parseInt cannot overflow here.
				Article a = f.length == 2 && f[0].matches("\\d{1,9}") ? ARTICLES.get(Integer.parseInt(f[0])) : null;
				String kind = (p.length == 1 ? "" : p[0]) + "." + f[f.length - 1];
				if (a != null && kind.equals("mp3.mp3")) {
					return file(sMp3, "audio/mpeg");
				}
				if (a != null && kind.equals("lrc.lrc")) {
					return file(lrc(a), "text/plain; charset=utf-8");
				}
				if (a != null && kind.equals("article.html")) {
					return file(html(a), "text/html; charset=utf-8");
				}
				if (a != null && kind.equals(".zip")) {
					return file(zip(a), "application/zip");
				}
			}
		}
		if (method.equals("POST")) {
			if (is(p, "REST", "article", "common")) {
				// Id, CreateTime and LikeCount from the body are overwritten below; UserId,
				// UserName, Address and Arg are kept as sent.
				Comment c = parse(body, Comment.class);
				article("" + c.ArticleId);
				if (blank(c.Content)) {
					throw new ApiError(PARA_ERROR);
				}
				// Highest Id plus one stays unique whatever the list holds; an empty list gives 1.
				c.Id = COMMENTS.stream().mapToInt(x -> x.Id).max().orElse(0) + 1;
				c.CreateTime = System.currentTimeMillis();
				c.LikeCount = 0;
				if (blank(c.UserIP)) {
					c.UserIP = ip;
				}
				COMMENTS.add(c);
				return comments(List.of(c));
			}
			if (is(p, "REST", "user", "message", "set")) {
				Message m = parse(body, Message.class);
				if (blank(m.UserName) || blank(m.DataType)) {
					throw new ApiError(PARA_ERROR);
				}
				Message old = MESSAGES.put(m.UserName + "/" + m.DataType, m);
				// put runs first, so a new message counts itself: the first one gets Id 1, and a
				// replacement keeps the Id of the one it replaces.
				m.Id = old != null ? old.Id : MESSAGES.size();
				JsonObject o = status(OK);
				JsonArray data = new JsonArray();
				data.add(GSON.toJsonTree(m));
				o.add("Data", data);
				return json(o);
			}
			// The body is parsed before the action is known, so a bad body gives BODY_ERROR even
			// for an action that then answers 404.
			if (p.length == 3 && is(p, "REST", "user", "*")) {
				JsonObject in = parse(body, JsonObject.class);
				String name = text(in, "Name");
				switch (p[2]) {
				case "register":
					if (blank(name) || blank(text(in, "Password")) || blank(text(in, "Code"))
							|| blank(text(in, "DisplayName"))) {
						throw new ApiError(PARA_ERROR);
					}
					if (USERS.containsKey(name)) {
						// Checked before the code, so a taken name leaves the sent code unused.
						throw new ApiError(EXSITS);
					}
					checkCode(name, text(in, "Code"));
					User u = new User();
					u.Name = name;
					u.Password = text(in, "Password");
					u.DisplayName = text(in, "DisplayName");
					u.Id = USERS.size() + 1;
					// A random nine-digit number, 100000000 to 999999999.
					u.Token = 100000000 + RANDOM.nextInt(900000000);
					USERS.put(name, u);
					return token(u);
				case "login":
					User login = user(name);
					// Passwords compare ignoring case; a missing Password gives null, which never
					// matches.
					if (!login.Password.equalsIgnoreCase(text(in, "Password"))) {
						throw new ApiError(USER_PASSWORD_ERROR);
					}
					return token(login);
				case "password":
					if (blank(name) || blank(text(in, "Password")) || blank(text(in, "Code"))) {
						throw new ApiError(PARA_ERROR);
					}
					// The user must exist before the code is checked, so an unknown name keeps its
					// code.
					User reset = user(name);
					checkCode(name, text(in, "Code"));
					reset.Password = text(in, "Password");
					return token(reset);
				case "bind":
					// This action names the user by UserName, not by Name.
					return bind(user(text(in, "UserName")), text(in, "DataType"), text(in, "Data"));
				default:
					return null;
				}
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- replies

	private static JsonObject status(int code) {
		JsonObject o = new JsonObject();
		o.addProperty("StatusCode", code);
		o.addProperty("StatusMessage", message(code) + "(" + code + ")");
		return o;
	}

	/** The texts of framework/APIStatus.getMessageByCode. */
	private static String message(int code) {
		switch (code) {
		case OK: return "成功";
		case EXSITS: return "已经存在";
		case BODY_ERROR: return "协议体出错";
		case USER_NAME_ERROR: return "用户名出错";
		case USER_PASSWORD_ERROR: return "密码出错";
		case SERVER_ERROR: return "服务器出错";
		case PARA_ERROR: return "请求参数错误";
		case VALIDATE_CODE_ERROR: return "验证码出错";
		default: return "未知错误";
		}
	}

	private static Reply json(JsonObject o) {
		Reply r = new Reply();
		r.body = GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
		return r;
	}

	private static Reply file(byte[] body, String type) {
		Reply r = new Reply();
		r.type = type;
		r.body = body;
		return r;
	}

	/**
	 * Data holds the comments with their fields under their Java names, such as LikeCount.
	 */
	private static Reply comments(List<Comment> list) {
		JsonObject o = status(OK);
		o.add("Data", GSON.toJsonTree(list));
		return json(o);
	}

	/** Page `page` (from 0) of `size`; the banner goes with page 0 only. */
	private static JsonObject page(List<Article> list, String size, String page, String base, List<Article> banner) {
		// Example with 25 articles and size 10: page 2 gives items 20 to 24 and IsFinished true,
		// page 3 an empty list that is also finished; size below 1 or a negative page gives
		// PARA_ERROR.
		int s = Integer.parseInt(size), n = Integer.parseInt(page);
		if (s < 1 || n < 0) {
			throw new ApiError(PARA_ERROR);
		}
		// The product is taken as a long and clamped to the list size, so a huge page number
		// cannot overflow int.
		int from = (int) Math.min((long) s * n, list.size()), to = (int) Math.min((long) from + s, list.size());
		return articlePackage(list.subList(from, to), base, n == 0 ? banner : null, to >= list.size());
	}

	private static JsonObject articlePackage(List<Article> data, String base, List<Article> banner, boolean finished) {
		JsonObject o = status(OK);
		o.addProperty("BaseUrl", base);
		o.add("Data", items(data));
		// Banner is present only when a list is given, so an empty banner list still yields an
		// empty array.
		if (banner != null) {
			o.add("Banner", items(banner));
		}
		o.addProperty("IsFinished", finished);
		return o;
	}

	/** ArticleItem fields; URLs are relative to BaseUrl, EnglishTitle URL-encoded. */
	private static JsonArray items(List<Article> list) {
		JsonArray array = new JsonArray();
		for (Article a : list) {
			// Works on a copy so the added URL fields and the encoded title never enter the stored
			// fields, which html and setFlag read.
			JsonObject o = a.fields.deepCopy();
			o.addProperty("EnglishTitle", URLEncoder.encode(a.text("EnglishTitle"), StandardCharsets.UTF_8));
			o.addProperty("SmallImageUrl", a.image);
			o.addProperty("BigImageUrl", a.image);
			// For article 7: "article/7.html", "lrc/7.lrc", "mp3/7.mp3" and "7.zip", each resolved
			// against BaseUrl and served by the file branch of route.
			o.addProperty("ArticleUrl", "article/" + a.id + ".html");
			o.addProperty("LrcUrl", "lrc/" + a.id + ".lrc");
			o.addProperty("Mp3Url", "mp3/" + a.id + ".mp3");
			o.addProperty("ArticleZip", a.id + ".zip");
			o.addProperty("CreateTimeMillisecond", a.time);
			array.add(o);
		}
		return array;
	}

	private static Reply token(User u) {
		JsonObject o = status(OK);
		// Password is transient: a token never carries it
		GSON.toJsonTree(u).getAsJsonObject().entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
		return json(o);
	}

	// ---------------------------------------------------------------- actions

	/** Sets or clears the user's flag on the article; the article's count follows the flag. */
	private static Reply setFlag(String type, String userName, Article a, String value) {
		// Any user name is accepted, registered or not; the flag is created on first use with Id
		// equal to the flag count plus one.
		if (!Arrays.asList("support", "read", "favorite", "down").contains(type)
				|| !(value.equals("0") || value.equals("1"))) {
			throw new ApiError(PARA_ERROR);
		}
		Flag f = FLAGS.get(userName + "/" + a.id);
		if (f == null) {
			f = new Flag();
			f.Id = FLAGS.size() + 1;
			f.UserName = userName;
			f.ArticleId = a.id;
			FLAGS.put(userName + "/" + a.id, f);
		}
		int v = Integer.parseInt(value), old;
		String count;
		switch (type) {
		case "support": old = f.Support; f.Support = v; count = "SupportNum"; break;
		case "read": old = f.Read; f.Read = v; count = "ReadNum"; break;
		case "favorite": old = f.Favorites; f.Favorites = v; count = "FavoritesNum"; break;
		// Only "down" can reach default, since the type was checked above.
		default: old = f.Download; f.Download = v; count = "DownNum";
		}
		// Adds the change of the flag, not the new value: SupportNum 4 with flag 0 set to 1 gives
		// 5, setting 1 again keeps 5, setting 0 gives 4.
		a.fields.addProperty(count, a.fields.get(count).getAsInt() + v - old);
		JsonObject o = status(OK);
		JsonArray data = new JsonArray();
		data.add(GSON.toJsonTree(f));
		o.add("Data", data);
		return json(o);
	}

	/** email / phone / weibo ("id|name|profile_image_url"); "" unbinds. */
	private static Reply bind(User u, String type, String data) {
		// The user was looked up by the caller already, so an unknown user gives USER_NAME_ERROR
		// before any check here.
		if (data == null) {
			throw new ApiError(PARA_ERROR);
		}
		String value = data.isEmpty() ? null : data;
		if ("email".equals(type)) {
			u.Email = value;
		} else if ("phone".equals(type)) {
			u.Phone = value;
		} else if ("weibo".equals(type)) {
			// The limit of 3 lets the profile image URL contain "|"; when unbinding, the parts are
			// not checked.
			String[] parts = data.split("\\|", 3);
			if (value != null && parts.length != 3) {
				throw new ApiError(PARA_ERROR);
			}
			Third w = null;
			if (value != null) {
				w = new Third();
				w.Id = parts[0];
				w.Name = parts[1];
				w.HeaderUrl = parts[2];
			}
			u.WeiboUser = w;
		} else {
			// An unknown type changes nothing on the user.
			throw new ApiError(PARA_ERROR);
		}
		return token(u);
	}

	private static void checkCode(String phone, String code) {
		Integer sent = CODES.get(phone);
		// The sent code must equal the trimmed text: sent 123456 matches " 123456 " but a wrong
		// guess leaves the code valid for another try.
		if (sent == null || !code.trim().equals(sent.toString())) {
			throw new ApiError(VALIDATE_CODE_ERROR);
		}
		CODES.remove(phone);
	}

	private static User user(String name) {
		// A missing name gives the same USER_NAME_ERROR as an unknown one.
		User u = name == null ? null : USERS.get(name);
		if (u == null) {
			throw new ApiError(USER_NAME_ERROR);
		}
		return u;
	}

	private static Article article(String id) {
		// An id that is not a number gives PARA_ERROR through the NumberFormatException catch in
		// handle, the same as an unknown id.
		Article a = ARTICLES.get(Integer.parseInt(id));
		if (a == null) {
			throw new ApiError(PARA_ERROR);
		}
		return a;
	}

	private static List<Article> newestFirst() {
		List<Article> list = new ArrayList<Article>(ARTICLES.values());
		// Reversing the whole comparator puts later times first and, on equal times, the higher id
		// first: two articles without CreateTime (time 0) come as 9 before 3.
		list.sort(Comparator.comparingLong((Article a) -> a.time).thenComparingInt(a -> a.id).reversed());
		return list;
	}

	// ---------------------------------------------------------------- article files

	/** "[mm:ss.xx]English" then its Chinese on the next line, as the app's LRC reader takes them. */
	private static byte[] lrc(Article a) {
		StringBuilder sb = new StringBuilder();
		for (String[] line : a.lines) {
			// Each stored line holds time, English and Chinese, from a seed line such as
			// "[00:01.50]Hello|Hi".
			sb.append('[').append(line[0]).append(']').append(line[1]).append('\n').append(line[2]).append('\n');
		}
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** Only fields that never change, so the page (and the zip) stay byte for byte the same. */
	private static byte[] html(Article a) {
		// All text passes through esc; the English title stays as stored here, not URL-encoded as
		// in items.
		StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
				.append(esc(a.text("ChineseTitle"))).append("</title></head><body>\n<h2>")
				.append(esc(a.text("EnglishTitle"))).append("</h2>\n<h3>").append(esc(a.text("ChineseTitle")))
				.append("</h3>\n<p>").append(esc(a.text("Author"))).append(" ").append(esc(a.text("CreateTime")))
				.append("</p>\n<p><i>").append(esc(a.text("Introduction"))).append("</i></p>\n");
		for (String[] line : a.lines) {
			sb.append("<p>").append(esc(line[1])).append("<br>").append(esc(line[2])).append("</p>\n");
		}
		return sb.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
	}

	/** Root entries named like the last segments of ArticleUrl, LrcUrl and Mp3Url. */
	private static byte[] zip(Article a) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			String[] names = { a.id + ".html", a.id + ".lrc", a.id + ".mp3" };
			// Entries go in html, lrc, mp3 order, built by the same methods that serve the single
			// files.
			byte[][] files = { html(a), lrc(a), sMp3 };
			for (int i = 0; i < names.length; i++) {
				ZipEntry e = new ZipEntry(names[i]);
				// a fixed time keeps the bytes equal between requests, so a resumed download fits
				e.setTime(a.time);
				zip.putNextEntry(e);
				zip.write(files[i]);
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	private static String esc(String s) {
		// & must be replaced first, or the & of the later entities would be escaped again, turning
		// < into &amp;lt;.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---------------------------------------------------------------- data

	/** A seeded article: its ArticleItem fields (counts included), image, sets and lines. */
	private static class Article {
		int id, categoryId;
		long time;
		String image;
		JsonObject fields = new JsonObject();
		Set<String> sets = new HashSet<String>();
		List<String[]> lines = new ArrayList<String[]>();

		String text(String key) {
			// A missing key gives "", and a numeric value comes back as its digits.
			return fields.has(key) ? fields.get(key).getAsString() : "";
		}
	}

	/** CommonItem / CommonPara. */
	private static class Comment {
		int Id, UserId, ArticleId, LikeCount, Arg;
		String UserName, Content, UserIP, Address;
		long CreateTime;
	}

	/** UserToken without its password. */
	private static class User {
		String Name, DisplayName, Email, Phone;
		int Id, Token;
		Third WeiboUser;
		/**
		 * Gson skips transient fields, so token replies never include it.
		 */
		transient String Password;
	}

	/** ThirdUser. */
	private static class Third {
		String Id, Name, HeaderUrl;
	}

	/** ArticleData: one user's flags on one article. */
	private static class Flag {
		/**
		 * Each of the four flags is 0 or 1, as setFlag allows no other value.
		 */
		int Read, Support, Favorites, Download, ArticleId, Id;
		String UserName;
	}

	/** UserMessage. */
	private static class Message {
		String UserName, UserDisplayName, DataType, Data, DataArg;
		int Id;
	}

	private static <T> T parse(String body, Class<T> type) {
		T t = GSON.fromJson(body, type);
		// Gson gives null for an empty body, which becomes BODY_ERROR here.
		if (t == null) {
			throw new ApiError(BODY_ERROR);
		}
		return t;
	}

	private static String text(JsonObject o, String key) {
		// Absent keys and JSON null give null; numbers come back as text, so "Code":123456 still
		// matches in checkCode.
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String format(long time) {
		// A new SimpleDateFormat per call, because that class is not thread-safe; times use the
		// JVM's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	private static long time(String s) {
		try {
			// Parsed in the default time zone; text that does not parse throws, which stops load.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException("bad time " + s);
		}
	}

	/** Data lines of a seed file, comments and blank lines left out ("" marks a blank line). */
	private static List<String> lines(String name) throws IOException {
		List<String> list = new ArrayList<String>();
		for (String line : Files.readAllLines(new File(sDataDir, name).toPath(), StandardCharsets.UTF_8)) {
			// Only lines whose first character is # are dropped; the trim comes after that check,
			// and blank lines come back as "", which every caller skips.
			if (!line.startsWith("#")) {
				list.add(line.trim());
			}
		}
		return list;
	}

	private static void load() throws IOException {
		// Seed data is read once per process; stop and start keep what requests have changed.
		if (sLoaded) {
			return;
		}
		sDataDir = new File(System.getProperty("stubserver.data", "stubs/server/data"));
		if (!sDataDir.isDirectory()) {
			throw new IllegalStateException("stubserver: no data folder " + sDataDir.getAbsolutePath());
		}
		sMp3 = Files.readAllBytes(new File(sDataDir, "tone.mp3").toPath());
		for (String line : lines("catalogs.txt")) {
			if (line.isEmpty()) {
				continue;
			}
			// catalogs.txt lines are Id|Name|FullName|ImageUrl|SortId.
			String[] f = line.split("\\|");
			JsonObject c = new JsonObject();
			c.addProperty("Id", Integer.parseInt(f[0]));
			c.addProperty("Name", f[1]);
			c.addProperty("FullName", f[2]);
			c.addProperty("ImageUrl", f[3]);
			c.addProperty("SortId", Integer.parseInt(f[4]));
			CATALOGS.add(c);
		}
		CATALOGS.sort(Comparator.comparingInt(c -> c.get("SortId").getAsInt()));
		Article a = null;
		// An "Id=N" line opens an article; the key and lyric lines after it belong to that
		// article, so the file must begin with an Id line.
		for (String line : lines("articles.txt")) {
			if (line.startsWith("[")) {
				// The limit of 3 splits once at "]" and once at "|", so the Chinese text may hold
				// either character but the English cannot.
				String[] f = line.substring(1).split("]|\\|", 3);
				a.lines.add(f);
			} else if (line.startsWith("Id=")) {
				a = new Article();
				a.id = Integer.parseInt(line.substring(3));
				a.fields.addProperty("Id", a.id);
				// Counts start at 0 so setFlag always finds them; a later DownNum= or similar line
				// overrides the start value.
				for (String count : new String[] { "DownNum", "SupportNum", "FavoritesNum", "ReadNum" }) {
					a.fields.addProperty(count, 0);
				}
				// A repeated Id replaces the earlier article.
				ARTICLES.put(a.id, a);
			} else if (!line.isEmpty()) {
				// Split at the first "=", so a value may itself contain "=".
				String key = line.substring(0, line.indexOf('=')), value = line.substring(line.indexOf('=') + 1);
				if (key.equals("Sets")) {
					// Tags are separated by single spaces.
					a.sets.addAll(Arrays.asList(value.split(" ")));
				} else if (key.equals("Image")) {
					a.image = value;
				} else if (!ARTICLE_KEYS.contains(key)) {
					throw new IllegalArgumentException("stubserver: unknown article key " + key);
				} else if (INT_KEYS.contains(key)) {
					a.fields.addProperty(key, Integer.parseInt(value));
				} else {
					a.fields.addProperty(key, value);
				}
				// Recomputed after every key line, so both follow the last CategoryId and
				// CreateTime seen; without CreateTime the time is 0 and the article sorts as
				// oldest.
				a.categoryId = a.fields.has("CategoryId") ? a.fields.get("CategoryId").getAsInt() : 0;
				a.time = a.fields.has("CreateTime") ? time(a.text("CreateTime")) : 0;
			}
		}
		for (String line : lines("users.txt")) {
			if (line.isEmpty()) {
				continue;
			}
			// users.txt lines are Name|Password|DisplayName; tokens are drawn anew at each load.
			String[] f = line.split("\\|");
			User u = new User();
			u.Name = f[0];
			u.Password = f[1];
			u.DisplayName = f[2];
			u.Id = USERS.size() + 1;
			u.Token = 100000000 + RANDOM.nextInt(900000000);
			USERS.put(u.Name, u);
		}
		for (String line : lines("comments.txt")) {
			if (line.isEmpty()) {
				continue;
			}
			// comments.txt lines are ArticleId|Arg|UserName|LikeCount|CreateTime|Content; the
			// limit of 6 lets Content contain "|". Ids follow file order from 1.
			String[] f = line.split("\\|", 6);
			Comment c = new Comment();
			c.Id = COMMENTS.size() + 1;
			c.ArticleId = Integer.parseInt(f[0]);
			c.Arg = Integer.parseInt(f[1]);
			c.UserName = f[2];
			c.LikeCount = Integer.parseInt(f[3]);
			c.CreateTime = time(f[4]);
			c.Content = f[5];
			COMMENTS.add(c);
		}
		// Set only after every file has been read, so a load that throws leaves it false and the
		// next start runs load again.
		sLoaded = true;
	}
}
