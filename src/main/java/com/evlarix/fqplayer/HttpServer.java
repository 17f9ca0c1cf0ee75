/*
 * A single shared instance answers loopback requests. start binds a system-chosen port and hands
 * the socket and a cached pool to an acceptor thread; each accepted connection goes to serve on a
 * pool thread. serve reads the request line and headers, keeps only Range, and routes by query
 * string to sendFile, sendProxied or a 404. Both senders write the head with sendHead, then pipe
 * the body through copy, and every answer ends with Connection: close. start, stop and getPort
 * lock the instance, so the socket and pool fields change together.
 */
package com.evlarix.fqplayer;

import android.net.Uri;

import com.calrazo.tv.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The local HTTP server on 127.0.0.1 the player reads through: /?fileStream=path serves a file
 * the playlist code wrote, /?realUrl=url[&useragent=ua] fetches the real address with that user
 * agent (through the device's HTTP proxy, as HttpURLConnection does) and streams it back.
 */
public class HttpServer {

    private static final String TAG = "HttpServer";
    /**
     * Created eagerly; the private constructor leaves getInstance as the only way in.
     */
    private static final HttpServer INSTANCE = new HttpServer();

    /**
     * Both fields are null while stopped; only start and stop assign them, under the instance
     * lock.
     */
    private ServerSocket serverSocket;
    private ExecutorService workers;

    private HttpServer() {
    }

    public static HttpServer getInstance() {
        return INSTANCE;
    }

    /** Binds a free loopback port and starts answering; does nothing while already running. */
    public synchronized void start() {
        if (serverSocket != null) {
            return;
        }
        try {
            final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            final ExecutorService pool = Executors.newCachedThreadPool();
            serverSocket = socket;
            workers = pool;
            // The acceptor gets the local socket and pool rather than the fields, so stop can null
            // the fields without the loop seeing null.
            Thread acceptor = new Thread(new Runnable() {
                @Override
                public void run() {
                    accept(socket, pool);
                }
            }, TAG);
            // As a daemon, the acceptor does not keep the process alive on its own.
            acceptor.setDaemon(true);
            acceptor.start();
            Logger.d(TAG, "listening on port " + socket.getLocalPort());
        } catch (IOException e) {
            // Binding failed before either field was set, so getPort stays -1 and a later start
            // tries again.
            Logger.e(TAG, e.getMessage(), e);
        }
    }

    /** The port being served, -1 while stopped. */
    public synchronized int getPort() {
        return serverSocket == null ? -1 : serverSocket.getLocalPort();
    }

    public synchronized void stop() {
        if (serverSocket == null) {
            return;
        }
        try {
            // Closing makes the acceptor's blocked accept throw, and its loop then sees the socket
            // closed and ends.
            serverSocket.close();
        } catch (IOException e) {
            Logger.e(TAG, e.getMessage(), e);
        }
        // After shutdownNow the pool refuses new clients and interrupts running workers.
        workers.shutdownNow();
        serverSocket = null;
        workers = null;
    }

    private void accept(ServerSocket socket, ExecutorService pool) {
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        serve(client);
                    }
                });
            } catch (Exception e) {
                // closed by stop(), or the pool refused the client after shutdown
                if (!socket.isClosed()) {
                    Logger.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Handles exactly one request per connection, and the finally block always closes the client,
     * even after a failed read or write.
     */
    private void serve(Socket client) {
        try {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            String requestLine = readLine(in);
            String range = null;
            // Headers are read up to the blank line or the end of the stream. Only Range is kept,
            // and only the proxied path forwards it.
            for (String line = readLine(in); line != null && line.length() > 0; line = readLine(in)) {
                // Case-insensitive match on the first six characters, so "range:" also counts.
                if (line.regionMatches(true, 0, "Range:", 0, 6)) {
                    range = line.substring(6).trim();
                }
            }
            // "GET <target> HTTP/1.1"; the target may hold raw spaces from an unencoded address
            int end = requestLine == null ? -1 : requestLine.lastIndexOf(" HTTP/");
            int start = requestLine == null ? -1 : requestLine.indexOf(' ');
            // For "GET /?fileStream=/c/a b HTTP/1.1", start is 3 and the target is
            // "/?fileStream=/c/a b". A missing or malformed request line leaves an empty target,
            // which falls through to 404.
            String target = start < 0 || end <= start ? "" : requestLine.substring(start + 1, end);
            int query = target.indexOf('?');
            String params = query < 0 ? "" : target.substring(query + 1);
            // The query must begin with one of the two keys; any parameter placed before it leads
            // to 404.
            if (params.startsWith("fileStream=")) {
                sendFile(out, Uri.decode(params.substring("fileStream=".length())));
            } else if (params.startsWith("realUrl=")) {
                String realUrl = params.substring("realUrl=".length());
                String userAgent = null;
                int agent = realUrl.lastIndexOf("&useragent=");
                if (agent >= 0) {
                    userAgent = Uri.decode(realUrl.substring(agent + "&useragent=".length()));
                    realUrl = realUrl.substring(0, agent);
                }
                sendProxied(out, realUrl, userAgent, range);
            } else {
                sendHead(out, 404, "Not Found", "text/plain", 0, null);
            }
            out.flush();
        } catch (IOException e) {
            Logger.e(TAG, e.getMessage(), e);
        } finally {
            try {
                client.close();
            } catch (IOException e) {
                Logger.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * A file answer is always 200 with the whole file and its Content-Length, whatever Range was
     * asked.
     */
    private void sendFile(OutputStream out, String path) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            sendHead(out, 404, "Not Found", "text/plain", 0, null);
            return;
        }
        // Only the .m3u8 suffix gets the HLS playlist type; every other file is sent as
        // octet-stream.
        String type = path.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "application/octet-stream";
        sendHead(out, 200, "OK", type, file.length(), null);
        InputStream in = new FileInputStream(file);
        try {
            copy(in, out);
        } finally {
            in.close();
        }
    }

    /**
     * The head is written only after the upstream answers, so a failure before that becomes a 502.
     * Once the head is out, a copy failure propagates to serve, which logs it and closes the
     * client.
     */
    private void sendProxied(OutputStream out, String realUrl, String userAgent, String range) throws IOException {
        HttpURLConnection connection = null;
        InputStream in;
        try {
            connection = (HttpURLConnection) new URL(realUrl).openConnection();
            // Allows 15 seconds to connect and 30 seconds for each read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (userAgent != null && userAgent.length() > 0) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            if (range != null) {
                // Passing Range upstream lets a player seek. The upstream status, such as 206, and
                // its Content-Range are relayed back unchanged.
                connection.setRequestProperty("Range", range);
            }
            int code = connection.getResponseCode();
            in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String message = connection.getResponseMessage();
            // When the upstream gives no length, getContentLengthLong is -1, sendHead leaves out
            // Content-Length, and the body ends when the connection closes.
            sendHead(out, code, message == null ? "" : message, connection.getContentType(),
                    connection.getContentLengthLong(), connection.getHeaderField("Content-Range"));
        } catch (IOException e) {
            Logger.e(TAG, "fetch failed: " + realUrl, e);
            if (connection != null) {
                connection.disconnect();
            }
            sendHead(out, 502, "Bad Gateway", "text/plain", 0, null);
            return;
        }
        try {
            // getErrorStream can be null for an error answer with no body; then only the head is
            // sent.
            if (in != null) {
                copy(in, out);
                in.close();
            }
        } finally {
            // connection is non-null here because reaching this point means openConnection
            // succeeded.
            connection.disconnect();
        }
    }

    /**
     * For example, (206, "Partial Content", "video/mp2t", 1000, "bytes 0-999/5000") writes the
     * status line, three headers, Connection: close and a blank line. A null type, negative length
     * or null range leaves that header out.
     */
    private static void sendHead(OutputStream out, int code, String message, String type, long length,
            String contentRange) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(code).append(' ').append(message).append("\r\n");
        if (type != null) {
            head.append("Content-Type: ").append(type).append("\r\n");
        }
        if (length >= 0) {
            head.append("Content-Length: ").append(length).append("\r\n");
        }
        if (contentRange != null) {
            head.append("Content-Range: ").append(contentRange).append("\r\n");
        }
        head.append("Connection: close\r\n\r\n");
        // ISO-8859-1 turns each char into exactly one byte.
        out.write(head.toString().getBytes("ISO-8859-1"));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 16 KiB chunks until read returns -1, and closes neither stream; the callers
        // close them.
        byte[] buffer = new byte[16 * 1024];
        for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
    }

    /** One header line without its CR LF; null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        // Reads byte by byte, so nothing past the current line is consumed. Any CR is dropped and
        // LF ends the line. An end of stream in mid-line returns what was read; null comes only
        // when no byte was left.
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c = in.read();
        if (c < 0) {
            return null;
        }
        while (c >= 0 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
            c = in.read();
        }
        return line.toString("ISO-8859-1");
    }
}
