/*
 * Stand-in for the movie web site that the app reads, which can't be had here: a small HTTP
 * server (the JDK's com.sun.net.httpserver) on 127.0.0.1 over catalog.tsv beside this file. Every
 * page is computed from the catalog and the request, with the markup and class strings that the
 * app's parsers select: the home page's featured slides, allmovies.php (filtered by Category, year
 * and any of a movie's genres, newest upload first, paged), tv-series.php, msearch.php, movie,
 * series and episode pages, solid-colour PNG posters and media files (404 for the entries whose
 * media is missing).
 *
 * Run it alone: java -cp target/classes moviesite.MovieSite [port]   (8080 if not given, 0 = any
 * free port); then start the app with -Dbase_url=http://127.0.0.1:PORT/.
 */
package moviesite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Loads catalog.tsv once in the constructor into the movie and series lists, which requests then
 * only read from a pool of four threads; start must follow construction, and stop ends serving at
 * once. handle routes each request by path and reads the query keeping the first value of each
 * key. Links and image URLs are built from the request's Host header, so they point back at
 * whatever address the client used. An unknown path, an unknown id or missing media gives 404, and
 * any RuntimeException raised while building a reply, such as a bad page number, gives 500 with
 * the exception text.
 */
public class MovieSite {

    private static final String CARD = "col-lg-3 col-md-4 col-sm-6 col-xs1-8 col-xs-12";
    private static final int FEATURED = 5;
    private static final int RELATED = 8;

    private final HttpServer server;
    private final List<Movie> movies = new ArrayList<>();
    private final List<Series> series = new ArrayList<>();

    static final class Movie {
        String id, name, category, year, rating, quality, description;
        String[] genres;
        int upload;
        boolean mediaOk;
    }

    static final class Series {
        String id, name, category, rating, description;
        int upload;
        final List<String> seasonLabels = new ArrayList<>();
        final List<Integer> episodeCounts = new ArrayList<>();
    }

    public MovieSite(int port) throws IOException {
        loadCatalog();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
    }

    public static void main(String[] args) throws IOException {
        MovieSite site = new MovieSite(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        site.start();
        System.out.println("Movie site serving at " + site.getBaseUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void loadCatalog() throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                MovieSite.class.getResourceAsStream("catalog.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] f = line.split("\t");
                if (f[0].equals("movie")) {
                    Movie m = new Movie();
                    m.id = f[1];
                    m.name = f[2];
                    m.category = f[3];
                    m.genres = f[4].split(",");
                    m.year = f[5];
                    m.rating = f[6];
                    m.quality = f[7];
                    m.upload = Integer.parseInt(f[8]);
                    m.mediaOk = f[9].equals("ok");
                    m.description = f[10];
                    movies.add(m);
                } else if (f[0].equals("series")) {
                    Series s = new Series();
                    s.id = f[1];
                    s.name = f[2];
                    s.category = f[3];
                    s.rating = f[4];
                    s.upload = Integer.parseInt(f[5]);
                    for (String season : f[6].split(";")) {
                        s.seasonLabels.add(season.substring(0, season.indexOf(':')));
                        s.episodeCounts.add(Integer.parseInt(season.substring(season.indexOf(':') + 1)));
                    }
                    s.description = f[7];
                    series.add(s);
                }
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            String page = null;
            if (path.equals("/")) {
                page = home(base);
            } else if (path.equals("/allmovies.php")) {
                page = movieList(base, query);
            } else if (path.equals("/tv-series.php")) {
                page = seriesList(base, query);
            } else if (path.equals("/msearch.php")) {
                page = search(base, query);
            } else if (path.equals("/movie.php")) {
                page = moviePage(base, query.get("id"));
            } else if (path.equals("/series.php")) {
                page = seriesPage(base, query.get("id"));
            } else if (path.equals("/episode.php")) {
                page = episodePage(base, query);
            } else if (path.startsWith("/poster/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", png(120, 180, colour(path)));
                return;
            } else if (path.startsWith("/media/") && mediaExists(path.substring("/media/".length()))) {
                send(exchange, 200, "video/mp4", ("stand-in media " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (page == null) {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "text/html; charset=utf-8",
                        ("<html><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Takes the first value of each parameter; + and %20 both decode to a space. */
    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                query.putIfAbsent(key, value);
            }
        }
        return query;
    }

    /** A welcome slide that links back ("../"), then the best rated movies. */
    private String home(String base) {
        StringBuilder html = new StringBuilder("<div class=\"kl-icarousel\">");
        html.append(slide("../", base, "Welcome", base + "poster/welcome.png", ""));
        List<Movie> best = new ArrayList<>(movies);
        best.sort(Comparator.comparing((Movie m) -> Double.parseDouble(m.rating)).reversed());
        for (Movie m : best.subList(0, Math.min(FEATURED, best.size()))) {
            html.append(slide("movie.php?id=" + m.id, base + "movie.php?id=" + m.id, m.name, poster(base, "movie", m.id), m.rating));
        }
        return html.append("</div>").toString();
    }

    private static String slide(String href, String link, String title, String image, String rating) {
        return "<div class=\"kl-icarousel__slide\" href=\"" + esc(href) + "\">"
                + "<div class=\"kl-icarousel__img\" style=\"background-image:url(" + esc(image) + ")\"></div>"
                + "<a class=\"slide kl-icarousel__link\" href=\"" + esc(link) + "\"></a>"
                + "<h5 class=\"kl-icarousel__title ff-alternative\"><span>" + esc(title) + "</span></h5>"
                + "<span class=\"MovieRatings\">" + esc(rating) + "</span></div>";
    }

    /** Cards, then the same movies again as the recent-upload list, in one order. */
    private String movieList(String base, Map<String, String> query) {
        List<Movie> found = new ArrayList<>();
        for (Movie m : movies) {
            if (matches(m.category, query.get("Category")) && matches(m.year, query.get("year"))
                    && matchesAny(m.genres, query.get("Genre"))) {
                found.add(m);
            }
        }
        List<Movie> page = page(newestFirst(found, query.get("sort")), query);
        StringBuilder html = new StringBuilder("<div class=\"row\">");
        for (Movie m : page) {
            html.append(card(base, m));
        }
        html.append("</div><ul class=\"lp-posts\">");
        for (Movie m : page) {
            html.append("<li class=\"lp-post\"><a class=\"hoverBorder pull-left\" href=\"movie.php?id=").append(m.id)
                    .append("\"><img src=\"").append(poster(base, "movie", m.id)).append("\" alt=\"")
                    .append(esc(m.name)).append("\"></a></li>");
        }
        return html.append("</ul>").toString();
    }

    private String seriesList(String base, Map<String, String> query) {
        List<Series> found = new ArrayList<>();
        for (Series s : series) {
            if (matches(s.category, query.get("Category"))) {
                found.add(s);
            }
        }
        found.sort(Comparator.comparingInt((Series s) -> s.upload).reversed());
        StringBuilder html = new StringBuilder("<div class=\"row\">");
        for (Series s : page(found, query)) {
            html.append("<div class=\"").append(CARD).append("\">")
                    .append("<a class=\"slidingDetails imgboxes-wrapper\" href=\"series.php?id=").append(s.id).append("\">")
                    .append("<img class=\"img-responsive imgbox_image cover-fit-img\" src=\"").append(poster(base, "series", s.id))
                    .append("\" title=\"").append(esc(s.name)).append("\"></a>")
                    .append("<span class=\"MovieRatings\">").append(s.rating).append("</span></div>");
        }
        return html.append("</div>").toString();
    }

    /** Movies whose names hold every word of the query, in any case. */
    private String search(String base, Map<String, String> query) {
        String[] words = query.getOrDefault("searchquery", "").trim().toLowerCase(Locale.ROOT).split("\\s+");
        List<Movie> found = new ArrayList<>();
        for (Movie m : movies) {
            boolean all = true;
            for (String word : words) {
                all &= m.name.toLowerCase(Locale.ROOT).contains(word);
            }
            if (all) {
                found.add(m);
            }
        }
        StringBuilder html = new StringBuilder("<div class=\"row\">");
        for (Movie m : newestFirst(found, "DESC")) {
            html.append(card(base, m));
        }
        return html.append("</div>").toString();
    }

    /** Related cards come first, so that the page-wide rating list pairs with them by index. */
    private String moviePage(String base, String id) {
        Movie movie = null;
        for (Movie m : movies) {
            if (m.id.equals(id)) {
                movie = m;
            }
        }
        if (movie == null) {
            return null;
        }
        List<Movie> related = new ArrayList<>();
        for (Movie m : newestFirst(movies, "DESC")) {
            if (m.category.equals(movie.category) && m != movie && related.size() < RELATED) {
                related.add(m);
            }
        }
        StringBuilder html = new StringBuilder("<h2 class=\"subheader-maintitle\">").append(esc(movie.name)).append("</h2>");
        html.append("<div class=\"related\">");
        for (Movie m : related) {
            html.append(card(base, m));
        }
        return html.append("</div>")
                .append("<img class=\"attachment-shop_single wp-post-image\" src=\"").append(poster(base, "movie", movie.id)).append("\">")
                .append("<div class=\"portfolio-item-desc-inner\"><p>").append(esc(movie.description)).append("</p></div>")
                .append("<div class=\"poster_images\"><span class=\"MovieRatings\">").append(movie.rating)
                .append("</span><span class=\"MovieQuality\">").append(movie.quality).append("</span></div>")
                .append("<a class=\"btn-element btn btn-fullcolor btn-block btn-fullwidth\" href=\"")
                .append(base).append("media/movie-").append(movie.id).append(".mp4\">Play</a>").toString();
    }

    private String seriesPage(String base, String id) {
        Series s = findSeries(id);
        if (s == null) {
            return null;
        }
        StringBuilder html = new StringBuilder("<h2 class=\"subheader-maintitle\">").append(esc(s.name)).append("</h2>")
                .append("<div class=\"overview\"><p>").append(esc(s.description)).append("</p></div><div class=\"row\">");
        for (int season = 1; season <= s.seasonLabels.size(); season++) {
            html.append("<div class=\"col-md-3 col-sm-12\">").append(esc(s.seasonLabels.get(season - 1))).append("</div>")
                    .append("<div class=\"col-md-9 col-sm-12\">");
            for (int episode = 1; episode <= s.episodeCounts.get(season - 1); episode++) {
                html.append("<a href=\"episode.php?series=").append(s.id).append("&amp;season=").append(season)
                        .append("&amp;episode=").append(episode).append("\">").append(episode).append("</a> ");
            }
            html.append("</div>");
        }
        return html.append("</div>").toString();
    }

    private String episodePage(String base, Map<String, String> query) {
        String file = "series-" + query.get("series") + "-s" + query.get("season") + "e" + query.get("episode") + ".mp4";
        if (!mediaExists(file)) {
            return null;
        }
        return "<video class=\"video-js\" controls><source src=\"" + base + "media/" + file + "\" type=\"video/mp4\"></video>";
    }

    /** movie-ID.mp4 for a movie whose media is there, series-ID-sNeK.mp4 for an episode. */
    private boolean mediaExists(String file) {
        for (Movie m : movies) {
            if (file.equals("movie-" + m.id + ".mp4")) {
                return m.mediaOk;
            }
        }
        for (Series s : series) {
            for (int season = 1; season <= s.seasonLabels.size(); season++) {
                for (int episode = 1; episode <= s.episodeCounts.get(season - 1); episode++) {
                    if (file.equals("series-" + s.id + "-s" + season + "e" + episode + ".mp4")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private Series findSeries(String id) {
        for (Series s : series) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    private static String card(String base, Movie m) {
        return "<div class=\"" + CARD + "\">"
                + "<img class=\"img-responsive offer-banners-img\" src=\"" + poster(base, "movie", m.id) + "\">"
                + "<a class=\"btn-element btn btn-fullcolor btn-xs myyear\" href=\"movie.php?id=" + m.id + "\" title=\""
                + esc(m.name) + "\"><span>" + m.year + "</span></a>"
                + "<span class=\"MovieRatings\">" + m.rating + "</span>"
                + "<span class=\"MovieQuality\">" + m.quality + "</span></div>";
    }

    private static String poster(String base, String kind, String id) {
        return base + "poster/" + kind + "-" + id + ".png";
    }

    /** An empty or missing filter matches everything. */
    private static boolean matches(String value, String filter) {
        return filter == null || filter.isEmpty() || value.equalsIgnoreCase(filter);
    }

    private static boolean matchesAny(String[] values, String filter) {
        for (String value : values) {
            if (matches(value, filter)) {
                return true;
            }
        }
        return false;
    }

    private static List<Movie> newestFirst(List<Movie> list, String sort) {
        List<Movie> sorted = new ArrayList<>(list);
        Comparator<Movie> byUpload = Comparator.comparingInt(m -> m.upload);
        sorted.sort("ASC".equalsIgnoreCase(sort) ? byUpload : byUpload.reversed());
        return sorted;
    }

    /** One-based page of "entries" items (64 when not given). */
    private static <T> List<T> page(List<T> list, Map<String, String> query) {
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        int entries = Integer.parseInt(query.getOrDefault("entries", "64"));
        int from = Math.min(list.size(), Math.max(0, (page - 1) * entries));
        return list.subList(from, Math.min(list.size(), from + entries));
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A colour of its own for each poster path, each channel 60 to 187, so white titles stay readable. */
    private static int colour(String path) {
        int hash = path.hashCode();
        return (60 + (hash & 0x7f)) << 16 | (60 + (hash >> 7 & 0x7f)) << 8 | (60 + (hash >> 14 & 0x7f));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
