// Stand-in for the site's library pages: a small server on the JDK's HTTP server that answers each
// qry_*.cfm page by its file name, whatever path stands before it, from the sample library in
// stubs/library, and serves that library's image files.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LibraryServer {
	static final File LIBRARY = new File("stubs/library");

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", LibraryServer::answer);
		server.start();
		return server;
	}

	static void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String page = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String imageBase = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
		StringBuilder text = new StringBuilder();
		if (page.equals("qry_getImgCount.cfm")) {
			text.append(matching("images.tsv", query, "catID").size()).append('\n');
		} else if (page.equals("qry_getImgList.cfm")) {
			for (String[] image : matching("images.tsv", query, "catID")) {
				// An image with no file has no URL.
				text.append(image[0]).append('\t').append(image[1].isEmpty() ? "" : imageBase + image[1]).append('\n');
			}
		} else if (page.equals("qry_getDocCount.cfm")) {
			text.append(matching("documents.tsv", query, "category", "type").size()).append('\n');
		} else if (page.equals("qry_getDocList.cfm")) {
			for (String[] doc : matching("documents.tsv", query, "category", "type")) {
				text.append(doc[0]).append('\t').append(doc[1]).append('\n');
			}
		} else if (page.equals("qry_getCatList.cfm") || page.equals("qry_getDocCatList.cfm") || page.equals("qry_getDocTypeList.cfm")) {
			text.append(new String(Files.readAllBytes(new File(LIBRARY, page.replace(".cfm", ".tsv")).toPath()), StandardCharsets.UTF_8));
		} else {
			File image = new File(new File(LIBRARY, "images"), page);
			send(exchange, image.isFile() ? 200 : 404, image.isFile() ? Files.readAllBytes(image.toPath()) : new byte[0]);
			return;
		}
		send(exchange, 200, text.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The rows of a sample file (name, value, then one id column for each of idParams) whose name
	 * holds the keyword, case-insensitively, and whose ids equal those asked; a parameter left out
	 * does not filter.
	 */
	static List<String[]> matching(String file, Map<String, String> query, String... idParams) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		String keyword = query.getOrDefault("keyword", "").toLowerCase();
		for (String line : Files.readAllLines(new File(LIBRARY, file).toPath(), StandardCharsets.UTF_8)) {
			String[] row = line.split("\t");
			boolean match = row.length == 2 + idParams.length && row[0].toLowerCase().contains(keyword);
			for (int i = 0; match && i < idParams.length; i++) {
				match = !query.containsKey(idParams[i]) || query.get(idParams[i]).equals(row[2 + i]);
			}
			if (match) rows.add(row);
		}
		return rows;
	}

	static Map<String, String> query(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return query;
	}

	static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
