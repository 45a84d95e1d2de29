/*
 * Builds a multipart/form-data body in memory and sends it in one POST. The constructor opens a
 * connection to the resolved URL and sets the boundary header. addHeaderField sets request
 * headers, and addFormField and addFilePart append parts to the buffer. finish writes the closing
 * boundary, sends the buffer and reads the reply. Headers must be added before finish, because
 * opening the output stream connects the request.
 */
package network;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import util.ApiRequest;

/**
 * A multipart/form-data POST: headers, form fields and files are added in turn, and finish()
 * sends the request and returns the reply's lines.
 */
public class MultipartRequest {

    /**
     * The boundary is a dash prefix plus the current milliseconds. It must not occur inside any
     * field value or file, or the server would split the body there.
     */
    private final String boundary = "----" + System.currentTimeMillis();
    private final String charset;
    private final HttpURLConnection connection;
    /**
     * The whole body, files included, is held in memory until finish, so a large file costs its
     * full size in heap.
     */
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    public MultipartRequest(String url, String charset) throws IOException {
        this.charset = charset;
        connection = (HttpURLConnection) new URL(ApiRequest.resolve(url)).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    public void addHeaderField(String name, String value) {
        connection.setRequestProperty(name, value);
    }

    public void addFormField(String name, String value) throws IOException {
        write("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n"
                + "Content-Type: text/plain; charset=" + charset + "\r\n\r\n" + value + "\r\n");
    }

    public void addFilePart(String fieldName, File file) throws IOException {
        // The type is guessed from the file name's extension, and an unknown extension falls back
        // to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        type = type == null ? "application/octet-stream" : type;
        write("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fieldName + "\"; filename=\""
                + file.getName() + "\"\r\nContent-Type: " + type + "\r\n\r\n");
        // File bytes are copied raw, not charset-encoded; the CRLF written after them ends the
        // part before the next boundary.
        body.write(Files.readAllBytes(file.toPath()));
        write("\r\n");
    }

    public List<String> finish() throws IOException {
        // The closing boundary carries two trailing dashes and must come last, so no part may be
        // added after finish.
        write("--" + boundary + "--\r\n");
        try (OutputStream out = connection.getOutputStream()) {
            body.writeTo(out);
        }
        // getResponseCode blocks until the reply arrives. Any status other than 200, including
        // other 2xx codes, throws IOException.
        int status = connection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            throw new IOException("Server returned status " + status);
        }
        List<String> lines = new ArrayList<>();
        // The reply is decoded with the same charset as the fields and split into lines without
        // their terminators.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset))) {
            for (String line; (line = reader.readLine()) != null; ) {
                lines.add(line);
            }
        }
        connection.disconnect();
        return lines;
    }

    private void write(String text) throws IOException {
        body.write(text.getBytes(charset));
    }
}
