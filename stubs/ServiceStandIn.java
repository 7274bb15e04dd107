// Stand-in for the two web services taginfo queries (the tag-info service and the command
// servlet), used as the HTTP proxy the program is pointed at. It answers every request with a
// link line back to the request's URI, then each query parameter, URL-decoded, one a line.
// Start: java stubs/ServiceStandIn.java PORT
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class ServiceStandIn{
    public static void main(String args[]) throws Exception{
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", ex -> {
            StringBuffer body = new StringBuffer("<a href=\"" + ex.getRequestURI() + "\">\n");
            String query = ex.getRequestURI().getRawQuery();
            if (query != null)
                for (String param : query.split("&"))
                    body.append(URLDecoder.decode(param, StandardCharsets.UTF_8) + "\n");
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
    }
}
