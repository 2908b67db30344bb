// Stand-in for the app's server: its https hosts, reached through a CONNECT proxy that ends TLS for them.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * The code's https URLs reach the server through the JVM's https proxy setting: this proxy answers
 * CONNECT, ends TLS with a self-signed certificate for those hosts (made once per run with the JDK's
 * keytool) and hands the plain requests on to the HTTP server. The client trusts the certificate
 * through the JVM's trust store setting ({@link #KEY_STORE}).
 */
class TlsTunnel {

    static final String PASSWORD = "stubserver";
    static final String[] HOSTS = {"api.app-server.example", "api.app.example", "api.appserver.example",
            "api.artapp.example", "api.artclient.example", "api.artcollection.example", "api.artgallery.example",
            "api.artshop.example", "api.artshow.example", "api.artsite.example", "api.artspace.example",
            "api.circle.example", "api.circles.example", "api.collection-service.example", "api.collection.example",
            "api.example", "api.exhibits.example", "api.gallery.example", "api.galleryapp.example",
            "api.groupapp.example", "api.host.example", "api.hotinfo.example", "api.messages.example",
            "api.photo-publish.example", "api.photoclient.example", "api.ranking-service.example",
            "api.sample-host.example", "api.sample.example", "api.service.example", "api.tags.example",
            "api.video-service.example", "server.artapp.example", "shop.example"};
    /** The key store (PKCS12) with the certificate, also the clients' trust store. */
    static final Path KEY_STORE = Paths.get(System.getProperty("java.io.tmpdir"), "stubserver-" + ProcessHandle.current().pid() + ".p12");

    private final int httpPort;
    private final ServerSocket socket;
    private final SSLContext tls;

    TlsTunnel(int httpPort) throws Exception {
        this.httpPort = httpPort;
        if (!Files.exists(KEY_STORE)) {
            String names = "SAN=dns:" + String.join(",dns:", HOSTS);
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", KEY_STORE.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD,
                    "-alias", "stubserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=stubserver", "-ext", names).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KEY_STORE.toFile().deleteOnExit();
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE.toFile())) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, PASSWORD.toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(managers.getKeyManagers(), null, null);
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    start(() -> tunnel(client));
                } catch (IOException e) {
                    // closed
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return socket.getLocalPort();
    }

    void stop() throws IOException {
        socket.close();
    }

    /** Answers the CONNECT request, then carries the decrypted requests to the HTTP server and back. */
    private void tunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    client.close();
                    return;
                }
                head.write(b);
            }
            // The CONNECT head is read only to find its end; the host and port it names are
            // ignored. A real CONNECT proxy opens a tunnel to that host, while this one ends TLS
            // itself and hands every request to the local HTTP server.
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, "localhost", client.getPort(), true);
            secure.setUseClientMode(false);
            Socket http = new Socket(InetAddress.getLoopbackAddress(), httpPort);
            start(() -> pump(secure, http));
            pump(http, secure);
        } catch (IOException e) {
            close(client);
        }
    }

    private static void pump(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) >= 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // the other side closed
        }
        close(from);
        close(to);
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private static void start(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }
}
