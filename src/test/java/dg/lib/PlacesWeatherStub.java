package dg.lib;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;

/** Starts stubs/PlacesWeatherServer.java as a user would and points the JVM's HTTP proxy at it. */
public final class PlacesWeatherStub {
    /**
     * Port of the single server process started per JVM; null until the first use().
     */
    private static String port;

    public static synchronized void use() throws IOException {
        if (port == null) {
            // Runs the same Java as the tests in source-file mode; port 0 lets the server pick a
            // free port, which it prints.
            Process server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "stubs/PlacesWeatherServer.java", "0").redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            port = line.substring("listening on ".length());
        }
        // Set on every call, because useNone and useSilent move the port for a single test.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
    }

    /** Points the proxy at a free port, where nothing answers. */
    public static void useNone() throws IOException {
        useSilent().close();
    }

    /** Points the proxy at a socket that takes connections and never answers, until it is closed. */
    public static ServerSocket useSilent() throws IOException {
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
        return silent;
    }
}
