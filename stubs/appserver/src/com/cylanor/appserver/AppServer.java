/*
 * Stand-in for the app's own web back end, for runs on this machine. The app names fixed hosts,
 * so this server is reached as the JVM's HTTP and HTTPS proxy: plain requests come to it whole,
 * HTTPS ones through CONNECT, answered with a self-signed certificate (made by keytool) that this
 * JVM is set to trust. It takes feedback (POST /InsertAdvice: the form is appended to
 * feedback.txt, the answer is "1"), serves the version file /videoxml/wnbfq.txt from wnbfq.txt
 * and the .jsp pages from pages/.
 */
package com.cylanor.appserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class AppServer {
    /** The hosts the app names; the certificate is made out to them. */
    private static final String HOSTS = "dns:www.app-host.example,dns:www.app.example,dns:version.example,dns:update-host.example";
    private static final char[] PASSWORD = "appserver".toCharArray();

    private final File root;
    private final File feedback;
    private final ServerSocket serverSocket;
    private final SSLContext sslContext;

    /**
     * Starts the server over the folder that holds wnbfq.txt and pages/, writing its keystore and
     * feedback.txt to work, and points this JVM's proxy settings and HTTPS trust at it.
     */
    public static AppServer start(File root, File work) throws Exception {
        AppServer server = new AppServer(root, work);
        String port = String.valueOf(server.serverSocket.getLocalPort());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        SSLContext.setDefault(server.sslContext);
        HttpsURLConnection.setDefaultSSLSocketFactory(server.sslContext.getSocketFactory());
        return server;
    }

    private AppServer(File root, File work) throws Exception {
        this.root = root;
        work.mkdirs();
        this.feedback = new File(work, "feedback.txt");
        File keystore = new File(work, "appserver.p12");
        if (!keystore.exists()) {
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "appserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=appserver", "-ext", "SAN=" + HOSTS, "-storetype", "PKCS12",
                    "-keystore", keystore.getPath(), "-storepass", new String(PASSWORD)).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket socket = serverSocket.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }).start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "appserver");
        accept.setDaemon(true);
        accept.start();
    }

    public File getFeedbackFile() {
        return feedback;
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            Request request = Request.read(s.getInputStream());
            if (request == null) {
                return;
            }
            if (request.method.equals("CONNECT")) {
                s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                s.getOutputStream().flush();
                SSLSocket tls = (SSLSocket) sslContext.getSocketFactory().createSocket(s, null, s.getPort(), true);
                tls.setUseClientMode(false);
                try (SSLSocket t = tls) {
                    Request inner = Request.read(t.getInputStream());
                    if (inner != null) {
                        answer(inner, t.getOutputStream());
                    }
                }
                return;
            }
            answer(request, s.getOutputStream());
        } catch (IOException e) {
            System.err.println("appserver: " + e);
        }
    }

    private void answer(Request request, OutputStream out) throws IOException {
        String path = URI.create(request.target).getPath();
        int status = 200;
        String type = "text/plain; charset=utf-8";
        byte[] body;
        if (request.method.equals("POST") && path.equals("/InsertAdvice")) {
            String line = URLDecoder.decode(new String(request.body, StandardCharsets.UTF_8), "UTF-8") + "\n";
            synchronized (this) {
                Files.write(feedback.toPath(), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            body = "1".getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/videoxml/wnbfq.txt")) {
            body = Files.readAllBytes(new File(root, "wnbfq.txt").toPath());
        } else if (path.endsWith(".jsp") && new File(root, "pages" + path).isFile()) {
            type = "text/html; charset=utf-8";
            body = Files.readAllBytes(new File(root, "pages" + path).toPath());
        } else {
            status = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
        }
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static class Request {
        String method;
        String target;
        byte[] body = new byte[0];

        /** Reads the request line, the headers and a body of Content-Length bytes; null at once-closed input. */
        static Request read(InputStream in) throws IOException {
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                return null;
            }
            String[] parts = line.split(" ");
            Request r = new Request();
            r.method = parts[0];
            r.target = parts[1];
            int length = 0;
            for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                if (h.toLowerCase().startsWith("content-length:")) {
                    length = Integer.parseInt(h.substring(15).trim());
                }
            }
            r.body = new byte[length];
            for (int off = 0; off < length; ) {
                int n = in.read(r.body, off, length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return r;
        }

        private static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int c; (c = in.read()) != -1; ) {
                if (c == '\n') {
                    return line.toString("ISO-8859-1").replace("\r", "");
                }
                line.write(c);
            }
            return line.size() > 0 ? line.toString("ISO-8859-1") : null;
        }
    }
}
