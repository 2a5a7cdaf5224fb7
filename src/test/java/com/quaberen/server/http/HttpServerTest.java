package com.quaberen.server.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quaberen.server.SecurityContext;
import com.quaberen.server.Server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tests the HTTP request parser, and the HTTP / HTTPS server started as {@code SampleHttpSite} starts it, over
 * 127.0.0.1.
 */
public class HttpServerTest {

    /** The store password and alias. */
    private static final char[] BLS = "bls".toCharArray();

    /** The scratch directory that stands for the user's home. */
    private static File home;

    /** The user's home before the test. */
    private static String oldHome;

    /** The selector server. */
    private static Server serv;

    /** The HTTP server. */
    private static HttpServer http;

    /**
     * Starts the servers with {@code user.home} in a scratch directory, and waits until both ports answer.
     *
     * @throws Exception if the servers do not come up
     */
    @BeforeClass
    public static void start() throws Exception {

        home = Files.createTempDirectory("http-home").toFile();
        oldHome = System.setProperty("user.home", home.getPath());

        serv = new Server();
        serv.start();
        http = new HttpServer(serv, new SampleHttpSite());
        http.start();

        for (final int port : new int[] {31080, 31443}) {
            for (int i = 0; ; ++i) {
                try (Socket sock = new Socket("127.0.0.1", port)) {
                    break;
                } catch (final ConnectException ex) {
                    if (i == 300) {
                        throw ex;
                    }
                    Thread.sleep(100);
                }
            }
        }
    }

    /**
     * Ends both servers; the ports then refuse connections.
     *
     * @throws InterruptedException if interrupted while waiting
     */
    @AfterClass
    public static void stop() throws InterruptedException {

        http.interrupt();
        http.join(10000);
        serv.interrupt();
        serv.join(10000);
        System.setProperty("user.home", oldHome);
        assertFalse(http.isAlive() || serv.isAlive());
        try (Socket sock = new Socket("127.0.0.1", 31080)) {
            throw new AssertionError("port still open");
        } catch (final IOException ex) {
            assertTrue(ex instanceof ConnectException);
        }
    }

    /**
     * Parses requests one after another on one parser, as one connection does.
     *
     * @param text the requests
     * @return the requests dispatched
     */
    private static List<HttpRequest> parseAll(final String text) {

        final List<HttpRequest> seen = new ArrayList<>();
        final ISite site = new ISite() {

            @Override
            public boolean init() {
                return true;
            }

            @Override
            public void dispatch(final PooledHttpRequest theRequest) {
                seen.add(theRequest.getRequest());
            }

            @Override
            public void process(final PooledHttpRequest theRequest) {
                // Not called
            }

            @Override
            public void serveFile(final PooledHttpRequest theRequest, final String theFile, final boolean isHead) {
                // Not called
            }
        };

        final HttpRequestParser parser = new HttpRequestParser();
        final ByteBuffer buf = ByteBuffer.wrap(text.getBytes(StandardCharsets.US_ASCII));
        PooledHttpRequest req = null;
        while (buf.hasRemaining()) {
            if (req == null) {
                req = new PooledHttpRequest();
                req.setSite(site);
            }
            if (parser.parse(buf, req) == EParseResult.success_dispatched) {
                req = null;
            }
        }

        return seen;
    }

    /**
     * Sends one request and reads one reply: the status line, headers and the Content-Length bytes of body.
     *
     * @param sock    the socket
     * @param request the request bytes
     * @return the status line, then the body after a blank line
     * @throws IOException if the exchange fails
     */
    private static String exchange(final Socket sock, final byte[] request) throws IOException {

        sock.setSoTimeout(20000);
        sock.getOutputStream().write(request);
        sock.getOutputStream().flush();

        final InputStream in = sock.getInputStream();
        final ByteArrayOutputStream head = new ByteArrayOutputStream();
        while (!head.toString(StandardCharsets.US_ASCII).endsWith("\r\n\r\n")) {
            final int chr = in.read();
            if (chr == -1) {
                throw new IOException("closed after " + head);
            }
            head.write(chr);
        }
        final String[] lines = head.toString(StandardCharsets.US_ASCII).split("\r\n");
        int len = 0;
        for (final String line : lines) {
            if (line.startsWith("Content-Length: ")) {
                len = Integer.parseInt(line.substring(16));
            }
        }

        return lines[0] + "\r\n\r\n" + new String(in.readNBytes(len), StandardCharsets.US_ASCII);
    }

    /**
     * Opens a TLS socket to the HTTPS port, trusting the trust store that the server made.
     *
     * @return the socket
     * @throws Exception if the trust store cannot be read or the connection fails
     */
    private static Socket openTls() throws Exception {

        final KeyStore trust = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(new File(home, "bar.jks"))) {
            trust.load(in, BLS);
        }
        final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        final SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);

        return ctx.getSocketFactory().createSocket("127.0.0.1", 31443);
    }

    /**
     * A chunked body is joined from all its chunks; headers do not leak into the next request on the connection;
     * an empty header is stored once; a simple 0.9 request keeps its URI.
     */
    @Test
    public void testParser() {

        final List<HttpRequest> reqs = parseAll("POST /c HTTP/1.1\r\nHost: h\r\nTransfer-Encoding: chunked\r\n\r\n"
                + "5\r\nhello\r\n6;x=y\r\n world\r\n0\r\n\r\nGET /n HTTP/1.0\r\nX-Empty:\r\n\r\nGET /s\r\n");

        assertEquals(3, reqs.size());
        assertEquals("hello world", new String(reqs.get(0).getBody(), StandardCharsets.US_ASCII));
        assertEquals("h", reqs.get(0).getHost());

        assertNull(reqs.get(1).getHeaders().getFirst("Transfer-Encoding"));
        assertArrayEquals(new String[] {""}, reqs.get(1).getHeaders().getAll("X-Empty"));
        assertEquals(EHttpVersion.V10, reqs.get(1).getProtocolVersion());

        assertEquals(EHttpVersion.V09Simple, reqs.get(2).getProtocolVersion());
        assertEquals("/s", reqs.get(2).getRequestUri());
        assertEquals(EHttpVersion.V09, EHttpVersion.fromMajorMinor(0, 9));
    }

    /**
     * A chunked body followed by trailers is dispatched with its body and trailers, and the next request is read.
     */
    @Test
    public void testTrailers() {

        final List<HttpRequest> reqs = parseAll("POST /t HTTP/1.1\r\nTrailer: X-T\r\nTransfer-Encoding: chunked\r\n\r\n"
                + "3\r\nabc\r\n0\r\nX-T: v\r\n\r\nGET /n HTTP/1.1\r\n\r\n");

        assertEquals(2, reqs.size());
        assertEquals("abc", new String(reqs.get(0).getBody(), StandardCharsets.US_ASCII));
        assertEquals("v", reqs.get(0).getHeaders().getFirst("X-T"));
        assertEquals("/n", reqs.get(1).getRequestUri());
    }

    /**
     * A folded header or trailer line joins its value with one space; "gzip, chunked" is read as chunked; a trailer
     * with an empty value is stored once.
     */
    @Test
    public void testFoldsAndEncodings() {

        final List<HttpRequest> reqs = parseAll("POST /f HTTP/1.1\r\nX-F: a\r\n b\r\nTrailer: X-E\r\n"
                + "Transfer-Encoding: gzip, chunked\r\n\r\n0\r\nX-E:\r\nX-G: c\r\n\td\r\n\r\n");

        assertEquals(1, reqs.size());
        assertEquals("a b", reqs.get(0).getHeaders().getFirst("X-F"));
        assertArrayEquals(new String[] {""}, reqs.get(0).getHeaders().getAll("X-E"));
        assertEquals("c d", reqs.get(0).getHeaders().getFirst("X-G"));
    }

    /**
     * The key store, trust store and certificate request are made in the home directory on first start.
     *
     * @throws Exception if a store cannot be read
     */
    @Test
    public void testStores() throws Exception {

        final KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(new File(home, "foo.jks"))) {
            keys.load(in, BLS);
        }
        final X509Certificate cert = (X509Certificate) keys.getCertificate("bls");
        assertTrue(cert.getSubjectX500Principal().getName().startsWith("CN=server.example,"));
        assertTrue(keys.isKeyEntry("bls"));

        final String csr = Files.readString(new File(home, "certrequest.txt").toPath());
        assertTrue(csr.startsWith("-----BEGIN CERTIFICATE REQUEST-----"));
    }

    /**
     * Without certificate requests, a second start keeps the stores that the first one made.
     *
     * @throws Exception if the stores cannot be made
     */
    @Test
    public void testStoresKept() throws Exception {

        final File dir = new File(home, "kept");
        final File keys = new File(dir, "k.jks");
        final Properties settings = new Properties();
        settings.setProperty("host-name", "kept.example");

        new SecurityContext(dir, "k.jks", "t.jks").init(settings);
        assertTrue(keys.setLastModified(1000000000000L));
        new SecurityContext(dir, "k.jks", "t.jks").init(settings);
        assertEquals(1000000000000L, keys.lastModified());
    }

    /**
     * The stores are made and opened with the store password setting when one is given.
     *
     * @throws Exception if the stores cannot be made or read
     */
    @Test
    public void testStorePasswordSetting() throws Exception {

        final File dir = new File(home, "secret");
        final Properties settings = new Properties();
        settings.setProperty("host-name", "secret.example");
        settings.setProperty("store-password", "s3cret-words");

        final SecurityContext sec = new SecurityContext(dir, "k.jks", "t.jks");
        sec.init(settings);
        assertNotNull(sec.getContext());
        final KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(new File(dir, "k.jks"))) {
            keys.load(in, "s3cret-words".toCharArray());
        }
        assertNotNull(keys.getKey("bls", "s3cret-words".toCharArray()));
    }

    /**
     * A GET and a POST with a chunked body are echoed over HTTP, and a reply larger than the connection's buffer
     * comes whole over HTTP and HTTPS on one keep-alive connection each.
     *
     * @throws Exception if an exchange fails
     */
    @Test
    public void testEcho() throws Exception {

        final char[] big = new char[40000];
        Arrays.fill(big, 'b');
        final byte[] post = ("POST /big HTTP/1.1\r\nHost: t\r\nContent-Length: 40000\r\n\r\n" + new String(big))
                .getBytes(StandardCharsets.US_ASCII);

        try (Socket sock = new Socket("127.0.0.1", 31080)) {
            final String get = exchange(sock, "GET /hello?x=1 HTTP/1.1\r\nHost: t\r\n\r\n".getBytes());
            assertTrue(get.startsWith("HTTP/1.1 200 OK\r\n"));
            assertTrue(get.contains("<title>Sample HTTP Site</title>"));
            assertTrue(get.contains("<pre>\r\nGET /hello?x=1 HTTP/1.1\r\nHost: t\r\n"));

            final String chunked = exchange(sock, ("POST /c HTTP/1.1\r\nHost: t\r\nTransfer-Encoding: chunked\r\n\r\n"
                    + "3\r\nabc\r\n0\r\n\r\n").getBytes());
            assertTrue(chunked.startsWith("HTTP/1.1 200 OK\r\n"));
            assertTrue(chunked.contains("3\r\nabc\r\n0\r\n"));

            assertTrue(exchange(sock, post).endsWith(new String(big) + "</pre>\r\n</body>\r\n</html>\r\n"));
        }

        try (Socket sock = openTls()) {
            assertTrue(exchange(sock, "GET /secure HTTP/1.1\r\nHost: t\r\n\r\n".getBytes())
                    .contains("GET /secure HTTP/1.1"));
            assertTrue(exchange(sock, post).endsWith(new String(big) + "</pre>\r\n</body>\r\n</html>\r\n"));
        }
    }

    /**
     * When a write fails because the client has gone, the buffered reply is dropped, so a sender waiting for room
     * does not spin.
     *
     * @throws IOException if the selector cannot be opened
     */
    @Test
    public void testFailedWriteDrops() throws IOException {

        // A socket already closed makes the connection shut its pipes at once, as when the client goes.
        final SocketChannel gone = SocketChannel.open();
        gone.close();
        try (Selector sel = Selector.open()) {
            final HttpConnection conn = new HttpConnection(http, null, null);
            conn.init(sel, gone, null);
            conn.sendRaw(new byte[] {'x'});
            assertEquals(0, conn.writeTo(conn.getAppWrite().sink()));
        }
    }

    /**
     * A bad request gets its error status and the connection is closed, and the server goes on answering; a simple
     * 0.9 request gets the page, and then the connection is closed.
     *
     * @throws Exception if an exchange fails
     */
    @Test
    public void testBadRequests() throws Exception {

        final String[][] cases = {
            {"G(T / HTTP/1.1\r\n\r\n", "HTTP/1.1 400 Bad Request"},
            {"GET / HTTP/2.0\r\n\r\n", "HTTP/1.1 505 HTTP Version not supported"},
            {"GET / HTTP/1.1\r\nBad Header\r\n\r\nGET / HTTP/1.1\r\n\r\n", "HTTP/1.1 400 Bad Request"},
            {"GET /a\"b HTTP/1.1\r\n\r\n", "HTTP/1.1 400 Bad Request"},
        };
        for (final String[] test : cases) {
            try (Socket sock = new Socket("127.0.0.1", 31080)) {
                assertEquals(test[1] + "\r\n\r\n", exchange(sock, test[0].getBytes()));
                assertEquals(-1, sock.getInputStream().read());
            }
        }
        try (Socket sock = openTls()) {
            assertTrue(exchange(sock, "BAD\001 / HTTP/1.1\r\n\r\n".getBytes()).startsWith("HTTP/1.1 400 "));
        }

        try (Socket sock = new Socket("127.0.0.1", 31080)) {
            final String simple = new String(exchangeRaw(sock, "GET /\r\n"), StandardCharsets.US_ASCII);
            assertTrue(simple.startsWith("<!DOCTYPE html>"));
            assertEquals(-1, sock.getInputStream().read());
        }
        try (Socket sock = new Socket("127.0.0.1", 31080)) {
            assertTrue(exchange(sock, "GET /after HTTP/1.1\r\n\r\n".getBytes()).startsWith("HTTP/1.1 200 OK"));
        }
    }

    /**
     * Sends a simple 0.9 request, whose reply has no header, and reads up to the end of the page.
     *
     * @param sock    the socket
     * @param request the request
     * @return the reply
     * @throws IOException if the exchange fails
     */
    private static byte[] exchangeRaw(final Socket sock, final String request) throws IOException {

        sock.setSoTimeout(20000);
        sock.getOutputStream().write(request.getBytes(StandardCharsets.US_ASCII));
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (!out.toString(StandardCharsets.US_ASCII).endsWith("</html>\r\n")) {
            out.write(sock.getInputStream().read());
        }

        return out.toByteArray();
    }
}
