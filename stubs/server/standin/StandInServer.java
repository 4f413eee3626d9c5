// Stand-in web server for every remote host the app calls (www.smn.gob.ar, ws1.smn.gob.ar,
// estaticos.smn.gob.ar, api.accuweather.com, api.weather.com). HTTP on 80 and HTTPS on 443 of a
// loopback address of this machine (-Dstandin.ip, default 127.0.0.1); the JVM reaches it through
// the hosts file the build writes from stubs/hosts and trusts its certificate through the trust
// store the build makes. It answers from a data folder and works each answer out from the request.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    public volatile Path datos;
    /** The token the SMN page hands out; ws1.smn.gob.ar accepts only "JWT " + this. */
    public final String token = UUID.randomUUID().toString().replace("-", "");
    private final HttpServer http;
    private final HttpsServer https;

    public StandInServer(Path datos) throws Exception {
        this.datos = datos;
        String ip = System.getProperty("standin.ip", "127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(ip, 80), 0);
        https = HttpsServer.create(new InetSocketAddress(ip, 443), 0);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        char[] clave = "changeit".toCharArray(); // the password build/standin-cert.sh gives the key store
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin/servidor.p12"))) {
            ks.load(in, clave);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, clave);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http.createContext("/", this::atender);
        https.createContext("/", this::atender);
        http.setExecutor(Executors.newCachedThreadPool());
        https.setExecutor(Executors.newCachedThreadPool());
    }

    public StandInServer iniciar() {
        http.start();
        https.start();
        return this;
    }

    private Sitio sitio(String host, String path) {
        switch (host) {
            case "www.smn.gob.ar":
                return new SmnWeb(this);
            case "ws1.smn.gob.ar":
                return path.startsWith("/v1/images/") ? new SmnImagenes(this) : new SmnApi(this);
            case "estaticos.smn.gob.ar":
                return new SmnImagenes(this);
            case "api.accuweather.com":
                return new Accuweather(this);
            case "api.weather.com":
            case "api2.weather.com":
                return new WeatherCom(this);
            default:
                return null;
        }
    }

    private void atender(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "");
            Sitio s = sitio(host, ex.getRequestURI().getPath());
            if (s == null) Sitio.noEncontrado(ex);
            else s.atender(ex);
        } catch (RuntimeException | IOException e) {
            Sitio.responder(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }
}
