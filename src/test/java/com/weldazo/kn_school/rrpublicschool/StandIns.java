package com.weldazo.kn_school.rrpublicschool;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import schoolserver.SchoolServer;

/**
 * Starts the stand-ins once per test JVM: the Firebase stand-in (npm's firebase-server in
 * stubs/firebase) and the school-server stand-in, and points the app at them: the JVM's proxy
 * setting sends every HTTP request to the school server, and school.firebase.url names the
 * Firebase stand-in.
 */
public final class StandIns {

    public static SchoolServer server;
    public static String firebaseUrl;
    private static Process firebase;

    private StandIns() {
    }

    public static synchronized SchoolServer start() throws Exception {
        if (server == null) {
            int port;
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            File dir = new File("stubs/firebase");
            firebase = new ProcessBuilder("node", "node_modules/firebase-server/bin/firebase-server.js", "-p", String.valueOf(port), "-e")
                    .directory(dir).redirectErrorStream(true).redirectOutput(new File("target/firebase-stand-in.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(firebase::destroy));
            for (int i = 0; ; i++) {
                try (Socket ignored = new Socket("127.0.0.1", port)) {
                    break;
                } catch (Exception e) {
                    if (i > 100) {
                        throw new IllegalStateException("the Firebase stand-in did not start", e);
                    }
                    Thread.sleep(100);
                }
            }
            firebaseUrl = "http://localhost:" + port;
            server = new SchoolServer(0, firebaseUrl);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            System.setProperty("school.firebase.url", firebaseUrl + "/");
        }
        return server;
    }
}
