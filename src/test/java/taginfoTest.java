/*
 * Tests taginfo.main by pointing the JVM's HTTP proxy at a local HttpServer, which records each
 * request URI and answers with a fixed three-line body under a status picked per test. The run
 * helper sets that status, captures standard output during main, and returns it as lines. Tests
 * then compare the printed lines and the recorded URI. start must run first so the proxy
 * properties are set before any request.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

// Runs taginfo.main against a local HttpServer reached as the JVM's HTTP proxy.
public class taginfoTest{
    /**
     * Shared between the handler thread and the tests: run writes status before each call, and the
     * handler writes uri for the test to read afterwards.
     */
    static HttpServer server;
    static String uri;
    static int status;

    @BeforeClass
    public static void start() throws Exception{
        // Port 0 lets the system pick a free port, read back below for the proxy setting.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", ex -> {
            uri = ex.getRequestURI().toString();
            byte[] body = "first\n<a href=\"x\">\nlast\n".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Because requests go through a proxy, the handler sees the absolute URI, host included,
        // which the tests compare in full.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stop(){
        server.stop(0);
    }

    static List<String> run(int answer, String... args){
        status = answer;
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try{
            taginfo.main(args);
        }finally{
            // Restored in finally so a throwing main cannot leave later tests writing into the
            // buffer.
            System.setOut(out);
        }
        return buf.toString().lines().toList();
    }

    @Test
    public void usage() throws Exception{
        // With no arguments, taginfo runs in a child JVM on the same class path; it must exit 0
        // and print usage text.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"), "taginfo").start();
        List<String> lines = new String(p.getInputStream().readAllBytes()).lines().toList();
        assertEquals(0, p.waitFor());
        assertEquals("TC1:", lines.get(0));
        assertEquals("> taginfo AMI [command] [options]", lines.get(lines.size() - 1));
    }

    @Test
    public void firstForm(){
        assertEquals(List.of("first", "<a href=\"x\">", "last"), run(200, "package", "dropped", "-name=x"));
        assertEquals("http://bookkeeping.example/athena/WEBSERVICE/taginfo.php3?command=package&name=x", uri);
    }

    @Test
    public void secondForm(){
        // With AMI first, the body's link line is dropped from the output, unlike in the first
        // form.
        assertEquals(List.of("first", "last"), run(200, "AMI", "package", "dropped", "-name=x"));
        assertEquals("http://collector.example:8080/AMI/servlet/net.hep.atlas.Database.Bookkeeping.AMI.Servlet.Command"
            + "?Command=package+-name%3Dx&Converter=%2Fusr%2Flocal%2Ftomcat-jwsdp-1.4%2Fwebapps%2FAMI%2FAMI%2Fxsl"
            + "%2FAMIXmlTreeToCsv.xsl&Valider=Execute&gc=&ac=", uri);
    }

    @Test
    public void errors(){
        // A 500 status yields just "Error" in the first form, and one line starting "Error : " in
        // the second.
        assertEquals(List.of("Error"), run(500, "package"));
        List<String> lines = run(500, "AMI", "package");
        assertEquals(1, lines.size());
        assertTrue(lines.get(0).startsWith("Error : "));
    }
}
