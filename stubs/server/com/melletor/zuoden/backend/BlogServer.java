/*
 * Blog-site replacement: a stand-in for the blog the system messages screen reads
 * (csdn/URLUtil, whose base is the system property zuoden.blog). JDK only. It renders, on each
 * request, the post files of one folder: <id>.txt in UTF-8, first line the title, second line the
 * date (yyyy-MM-dd HH:mm), then the text: each line that is not blank is a paragraph, and a line
 * starting with "## " is a subheading. Posts are listed newest first.
 *
 * Pages (any path prefix before /article/ is accepted, so the base may carry a blog name):
 *   GET <base>/article/list/<n>   page n of PAGE_SIZE posts; a page past the end shows the last one
 *     <div id="article_list"> one <div class="article_item"> per post:
 *       <h3 class="link_title"><a href="<absolute article link>">title</a></h3>
 *       <div class="article_description">first paragraph, cut to 60 characters + "..."</div>
 *       <span class="link_postdate">date</span>
 *     <div id="pagelist">共<span class="total">posts</span>篇 ... next-page link</div>
 *   GET <base>/article/details/<id>   <h1 class="title">, <span class="link_postdate">, then
 *     <div id="article_content"> with one <h2> per subheading and one <p> per paragraph
 */
package com.melletor.zuoden.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BlogServer {

	public static final int PAGE_SIZE = 5;
	private static final Pattern PATH = Pattern.compile("(.*)/article/(list(?:/(\\d+))?|details/([\\w-]+))/?");
	private static HttpServer server;

	/** Starts serving the posts of postsDir on 127.0.0.1; port 0 picks a free port. Returns the port. */
	public static synchronized int start(int port, File postsDir) throws IOException {
		stop();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> handle(ex, postsDir));
		server.start();
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Arguments: [port, default 8081] [posts folder, default stubs/server/blog-posts]. */
	public static void main(String[] args) throws IOException {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081,
				new File(args.length > 1 ? args[1] : "stubs/server/blog-posts"));
		System.out.println("Blog replacement on http://127.0.0.1:" + port + " (-Dzuoden.blog=http://127.0.0.1:" + port + ")");
	}

	private static void handle(HttpExchange ex, File postsDir) throws IOException {
		Matcher m = PATH.matcher(ex.getRequestURI().getPath());
		String html = null;
		if (m.matches()) {
			String base = "http://" + ex.getRequestHeaders().getFirst("Host") + m.group(1);
			List<String[]> posts = readPosts(postsDir);
			html = m.group(4) == null ? listPage(base, posts, m.group(3) == null ? 1 : Integer.parseInt(m.group(3)))
					: articlePage(posts, m.group(4));
		}
		byte[] body = (html == null ? "<html><body>404 Not Found</body></html>" : html).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		ex.sendResponseHeaders(html == null ? 404 : 200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** Each post as { id, title, date, text }, newest first. */
	private static List<String[]> readPosts(File dir) throws IOException {
		List<String[]> posts = new ArrayList<>();
		File[] files = dir.listFiles((d, name) -> name.endsWith(".txt"));
		for (File f : files == null ? new File[0] : files) {
			List<String> lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
			posts.add(new String[] { f.getName().replaceAll("\\.txt$", ""), lines.get(0).trim(), lines.get(1).trim(),
					String.join("\n", lines.subList(2, lines.size())).trim() });
		}
		posts.sort((a, b) -> b[2].equals(a[2]) ? a[0].compareTo(b[0]) : b[2].compareTo(a[2]));
		return posts;
	}

	private static String listPage(String base, List<String[]> posts, int page) {
		int pages = Math.max(1, (posts.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		page = Math.max(1, Math.min(page, pages));
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>系统消息</title></head><body>\n<div id=\"article_list\">\n");
		for (String[] p : posts.subList((page - 1) * PAGE_SIZE, Math.min(page * PAGE_SIZE, posts.size()))) {
			String first = "";
			for (String para : p[3].split("\n")) {
				if (!para.trim().isEmpty() && !para.startsWith("## ")) {
					first = para.trim();
					break;
				}
			}
			sb.append("<div class=\"article_item\"><h3 class=\"link_title\"><a href=\"").append(esc(base + "/article/details/" + p[0]))
					.append("\">").append(esc(p[1])).append("</a></h3>\n<div class=\"article_description\">")
					.append(esc(first.length() > 60 ? first.substring(0, 60) + "..." : first))
					.append("</div>\n<span class=\"link_postdate\">").append(esc(p[2])).append("</span></div>\n");
		}
		sb.append("</div>\n<div id=\"pagelist\">共<span class=\"total\">").append(posts.size()).append("</span>篇 第")
				.append(page).append('/').append(pages).append("页");
		if (page < pages) {
			sb.append(" <a href=\"").append(esc(base + "/article/list/" + (page + 1))).append("\">下一页</a>");
		}
		return sb.append("</div>\n</body></html>\n").toString();
	}

	private static String articlePage(List<String[]> posts, String id) {
		for (String[] p : posts) {
			if (p[0].equals(id)) {
				StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
						.append(esc(p[1])).append("</title></head><body>\n<div id=\"article_details\"><h1 class=\"title\">")
						.append(esc(p[1])).append("</h1><span class=\"link_postdate\">").append(esc(p[2]))
						.append("</span>\n<div id=\"article_content\">\n");
				for (String para : p[3].split("\n")) {
					para = para.trim();
					if (para.startsWith("## ")) {
						sb.append("<h2>").append(esc(para.substring(3).trim())).append("</h2>\n");
					} else if (!para.isEmpty()) {
						sb.append("<p>").append(esc(para)).append("</p>\n");
					}
				}
				return sb.append("</div></div>\n</body></html>\n").toString();
			}
		}
		return null;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
