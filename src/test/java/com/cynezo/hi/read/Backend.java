package com.cynezo.hi.read;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stub.backend.BackendServer;

/** Starts the backend stand-in at the address the tests give the app (hireader.api) and calls its test hooks. */
public final class Backend {
    private Backend() {}

    public static String start() {
        return BackendServer.start(port());
    }

    private static int port() {
        return URI.create(System.getProperty("hireader.api")).getPort();
    }

    /** A test hook of the stand-in, e.g. post("stub/pay/last"); returns the answer's body. */
    public static String call(String method, String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(start() + path).openConnection();
        c.setRequestMethod(method);
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
