// Stand-in for the statistics log server: a loopback HTTP server that keeps the log batches POSTed to it.
package com.hd.statistic.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class LogUploadServer implements HttpHandler {

    private final List<String> mBatches = new ArrayList<String>();
    private HttpServer mServer;

    /** Starts on 127.0.0.1; port 0 picks a free one. */
    public void start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The address to give StatisticConfig.setUploadUrl. */
    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/statlog";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int code = 405;
        if ("POST".equals(exchange.getRequestMethod())) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            String batch = body.toString("UTF-8");
            code = batch.startsWith("{") ? 200 : 400;
            if (code == 200) {
                synchronized (this) {
                    mBatches.add(batch);
                    notifyAll();
                }
            }
        }
        exchange.sendResponseHeaders(code, -1);
        exchange.close();
    }

    /** The batches received so far, waiting up to timeoutMillis until there are at least count. */
    public synchronized List<String> awaitBatches(int count, long timeoutMillis) throws InterruptedException {
        for (long waited = 0; mBatches.size() < count && waited < timeoutMillis; waited += 50) {
            wait(50);
        }
        return new ArrayList<String>(mBatches);
    }

    public static void main(String[] args) throws IOException {
        LogUploadServer server = new LogUploadServer() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                super.handle(exchange);
                System.out.println(exchange.getRequestURI() + " " + exchange.getResponseCode());
            }
        };
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.getUrl());
    }
}
