// Stand-in for the app's servers (channels.example, feeds.example getfeed.php, ads.example getads,
// api.example like.php, tracking.example clicks/impressions, the news search, the RSS channel feeds
// and the image hosts): one local HTTP server reached through the JVM's http.proxyHost/http.proxyPort,
// answering from the data in stubs/feedserver/feeds.json.
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

public class FeedServer implements HttpHandler {
	static final String DATA = "stubs/feedserver/feeds.json";
	static final String[] AD_FIELDS = {"nid", "asset", "channelId", "category", "title", "url", "image", "source"};
	static final String[] CHANNEL_FIELDS = {"nid", "title", "logo", "source", "feedurl", "uid"};
	static final int SEARCH_PAGE = 10;

	private final ObjectMapper mapper = new ObjectMapper();
	private final JsonNode data;
	private final HttpServer server;
	private final Map<Integer, Integer> clicks = new ConcurrentHashMap<Integer, Integer>();
	private final Map<Integer, Integer> impressions = new ConcurrentHashMap<Integer, Integer>();
	private final Map<Integer, Integer> likes = new ConcurrentHashMap<Integer, Integer>();
	private final Map<Integer, Integer> dislikes = new ConcurrentHashMap<Integer, Integer>();
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public static FeedServer start(int port) throws IOException {
		return new FeedServer(port);
	}

	private FeedServer(int port) throws IOException {
		data = mapper.readTree(new File(DATA));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int clicks(int nid) { return count(clicks, nid); }
	public int impressions(int nid) { return count(impressions, nid); }
	public int likes(int asset) { return count(likes, asset); }
	public int dislikes(int asset) { return count(dislikes, asset); }

	/** Every URL asked for, in order. */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
		start(port);
		System.out.println("feed server on 127.0.0.1:" + port);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String url = uri.isAbsolute() ? uri.toString() : "http://" + ex.getRequestHeaders().getFirst("Host") + uri;
		requests.add(url);
		String path = uri.getPath();
		String[] parts = path.split("/");
		Map<String, String> q = query(uri.getRawQuery());
		if (path.matches(".*\\.(png|jpe?g|gif)")) {
			// Every picture path, .jpg and .gif included, gets a generated 96x64 solid PNG sent as
			// image/png, where a real image host returns the stored picture in its own format.
			send(ex, "image/png", png(path.hashCode() & 0xffffff));
		} else if (path.equals("/php/getfeed.php")) {
			sendJson(ex, feed(q));
		} else if (path.startsWith("/getads/")) {
			ObjectNode ads = mapper.createObjectNode();
			ads.put("ads", adsOfPublisher(Integer.parseInt(parts[2])));
			sendJson(ex, ads);
		} else if (path.equals("/php/like.php")) {
			int asset = Integer.parseInt(q.get("asset"));
			if ("1".equals(q.get("like"))) likes.merge(asset, 1, Integer::sum);
			if ("1".equals(q.get("dislike"))) dislikes.merge(asset, 1, Integer::sum);
			ObjectNode votes = mapper.createObjectNode();
			votes.put("asset", asset);
			votes.put("likes", likes(asset));
			votes.put("dislikes", dislikes(asset));
			sendJson(ex, votes);
		} else if (path.startsWith("/ads/click/") || path.startsWith("/ads/impression/")) {
			int nid = Integer.parseInt(parts[3]);
			ObjectNode counted = mapper.createObjectNode();
			counted.put("nid", nid);
			counted.put(parts[2], (parts[2].equals("click") ? clicks : impressions).merge(nid, 1, Integer::sum));
			sendJson(ex, counted);
		} else if (path.startsWith("/channels/")) {
			ObjectNode channels = mapper.createObjectNode();
			channels.put("channels", channels(Integer.parseInt(parts[2])));
			sendJson(ex, channels);
		} else if (path.equals("/news")) {
			send(ex, "application/rss+xml; charset=utf-8", search(url, q.get("q"), q.containsKey("first") ? Integer.parseInt(q.get("first")) : 1));
		} else {
			for (JsonNode c : data.get("channels")) {
				if (url.equals(c.path("feedurl").asText())) {
					send(ex, "application/rss+xml; charset=utf-8", rss(c.get("title").asText(), url, articles(c.get("nid").asInt()), true));
					return;
				}
			}
			ex.sendResponseHeaders(404, -1);
			ex.close();
		}
	}

	/**
	 * getfeed.php: the articles of edition uid's channels; category=X | all=1 | top=1 (scored
	 * articles, best first), hasImage=1, before=asset (0: no bound), limit=N.
	 */
	ArrayNode feed(Map<String, String> q) {
		List<Integer> carried = new ArrayList<Integer>();
		for (JsonNode c : channels(Integer.parseInt(q.get("uid")))) carried.add(c.get("nid").asInt());
		boolean top = "1".equals(q.get("top"));
		boolean all = "1".equals(q.get("all"));
		boolean hasImage = "1".equals(q.get("hasImage"));
		int before = q.containsKey("before") ? Integer.parseInt(q.get("before")) : 0;
		int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : Integer.MAX_VALUE;
		List<JsonNode> found = new ArrayList<JsonNode>();
		for (JsonNode a : data.get("articles")) {
			if (top ? a.path("score").asInt() <= 0 : !all && !a.get("category").asText().equalsIgnoreCase(q.get("category"))) continue;
			if (!carried.contains(a.get("channelId").asInt()) || hasImage && !a.has("image")) continue;
			if (before > 0 && a.get("asset").asInt() >= before) continue;
			found.add(a);
		}
		found.sort(Comparator.comparingInt((JsonNode a) -> top ? a.path("score").asInt() : a.get("asset").asInt()).reversed());
		return toAds(found.subList(0, Math.min(limit, found.size())));
	}

	/** getads/N: the articles of the channels that publisher uid N owns. */
	ArrayNode adsOfPublisher(int uid) {
		List<JsonNode> found = new ArrayList<JsonNode>();
		for (JsonNode c : data.get("channels")) {
			if (c.get("uid").asInt() == uid) found.addAll(articles(c.get("nid").asInt()));
		}
		return toAds(found);
	}

	/** The channels carried by edition uid. */
	ArrayNode channels(int uid) {
		ArrayNode list = mapper.createArrayNode();
		for (JsonNode c : data.get("channels")) {
			for (JsonNode edition : c.get("editions")) {
				if (edition.asInt() == uid) list.add(copy(c, CHANNEL_FIELDS));
			}
		}
		return list;
	}

	/** News search: articles whose title, category and source hold every word of the query, newest first. */
	String search(String url, String query, int first) {
		List<JsonNode> found = new ArrayList<JsonNode>();
		List<String> words = Arrays.asList(query.toLowerCase(Locale.US).trim().split("\\s+"));
		for (JsonNode a : data.get("articles")) {
			String text = (a.get("title").asText() + " " + a.get("category").asText() + " " + a.get("source").asText()).toLowerCase(Locale.US);
			if (words.stream().allMatch(text::contains)) found.add(a);
		}
		int from = Math.min(Math.max(first - 1, 0), found.size());
		return rss("News search: " + query, url, found.subList(from, Math.min(from + SEARCH_PAGE, found.size())), false);
	}

	/** The articles of channel nid, newest first (the data file is kept in that order). */
	List<JsonNode> articles(int channelNid) {
		List<JsonNode> found = new ArrayList<JsonNode>();
		for (JsonNode a : data.get("articles")) {
			if (a.get("channelId").asInt() == channelNid) found.add(a);
		}
		return found;
	}

	ArrayNode toAds(List<JsonNode> articles) {
		ArrayNode list = mapper.createArrayNode();
		for (JsonNode a : articles) {
			ObjectNode ad = copy(a, AD_FIELDS);
			ad.put("updateTime", updateTime(a));
			list.add(ad);
		}
		return list;
	}

	/** RSS 2.0; the picture goes in media:content, or inline in the description (inlineImage). */
	String rss(String title, String link, List<JsonNode> items, boolean inlineImage) {
		SimpleDateFormat date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
		date.setTimeZone(TimeZone.getTimeZone("UTC"));
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel>\n<title>");
		sb.append(esc(title)).append("</title><link>").append(esc(link)).append("</link>\n");
		for (JsonNode a : items) {
			String image = a.has("image") ? a.get("image").asText() : null;
			sb.append("<item><title>").append(esc(a.get("title").asText())).append("</title><link>").append(esc(a.get("url").asText()))
					.append("</link><category>").append(esc(a.get("category").asText())).append("</category><source url=\"").append(esc(link))
					.append("\">").append(esc(a.get("source").asText())).append("</source><pubDate>")
					.append(date.format(new Date(updateTime(a) * 1000))).append("</pubDate>");
			if (image != null && inlineImage) {
				sb.append("<description>").append(esc("<img src=\"" + image + "\"/> " + a.get("title").asText())).append("</description>");
			} else if (image != null) {
				sb.append("<media:content url=\"").append(esc(image)).append("\" medium=\"image\"/>");
			}
			sb.append("</item>\n");
		}
		return sb.append("</channel></rss>\n").toString();
	}

	ObjectNode copy(JsonNode from, String[] fields) {
		ObjectNode to = mapper.createObjectNode();
		for (String f : fields) {
			if (from.has(f)) to.put(f, from.get(f));
		}
		return to;
	}

	static long updateTime(JsonNode article) {
		// Times are counted back from the clock at each request, so one article's time moves
		// forward between calls, unlike a feed whose items keep a fixed publish time.
		return System.currentTimeMillis() / 1000 - article.path("minutesAgo").asLong() * 60;
	}

	static int count(Map<Integer, Integer> counts, int key) {
		Integer n = counts.get(key);
		return n == null ? 0 : n;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null) return q;
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	/** A small solid PNG; the colour comes from the path, so pictures differ. */
	static byte[] png(int rgb) throws IOException {
		BufferedImage image = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[96 * 64];
		Arrays.fill(pixels, rgb);
		image.setRGB(0, 0, 96, 64, pixels, 0, 96);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	void sendJson(HttpExchange ex, JsonNode json) throws IOException {
		send(ex, "application/json; charset=utf-8", mapper.writeValueAsString(json));
	}

	static void send(HttpExchange ex, String type, String body) throws IOException {
		send(ex, type, body.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
