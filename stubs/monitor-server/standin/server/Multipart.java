/*
 * Reads a multipart/form-data body and puts the first part that carries a filename into
 * req.fileName and req.file; a Content-Type without boundary= leaves req unchanged.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Part of the monitoring server stand-in: reads the file of a multipart/form-data upload.
 */
class Multipart {

    static void read(HttpExchange exchange, MonitorServer.Req req) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return;
        }
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, boundary, start + boundary.length);
            if (headEnd < 0 || next < 0) {
                return;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int filenameAt = head.indexOf("filename=\"");
            if (filenameAt >= 0) {
                req.fileName = head.substring(filenameAt + 10, head.indexOf('"', filenameAt + 10));
                int end = next - 2; // the CRLF before the boundary
                req.file = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
                return;
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
