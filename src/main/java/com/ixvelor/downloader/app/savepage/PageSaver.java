/*
 * Fetches a page, parses it with Jsoup to collect image, script and style sheet links, then
 * streams one MHTML file: headers, the HTML as quoted-printable, each resource as base64, and a
 * closing boundary. The connection field is shared: fetch sets it, getPage reads the final URL and
 * content type from it right after each fetch, and cancel disconnects it from another thread.
 * Progress and errors go out through the EventCallback as each step runs.
 */
package com.ixvelor.downloader.app.savepage;

import android.util.Base64;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Saves a web page with the images, style sheets and scripts it links into one MHTML file
 * (multipart/related). Each part carries the absolute URL it came from as Content-Location, so
 * the page shows offline. getPage runs on the caller's thread; cancel may be called from another.
 */
public class PageSaver {

    private static final String HEX = "0123456789ABCDEF";

    private final EventCallback eventCallback;
    private volatile boolean isCancelled;
    private volatile HttpURLConnection connection;
    private String pageTitle;

    public PageSaver(EventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    /**
     * Needed before reusing the object: once it is cancelled, every later getPage would stop its
     * loops and return false.
     */
    public void resetState() {
        isCancelled = false;
        pageTitle = null;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    // Disconnecting makes a blocked read fail, so getPage stops soon after.
    public void cancel() {
        isCancelled = true;
        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
    }

    /**
     * Writes outputDirPath/indexFilename. Returns false when cancelled or when the page itself
     * can't be fetched or written (onFatalError tells which); a resource that fails is left out.
     */
    public boolean getPage(String url, String outputDirPath, String indexFilename) {
        try {
            eventCallback.onProgressMessage("Getting HTML file");
            eventCallback.onProgressChanged(0, 1, true);
            byte[] html = fetch(url);
            // After redirects the final address is the base of the page's relative links.
            String pageUrl = connection.getURL().toString();
            // A null charset lets Jsoup detect it from the bytes, and pageUrl is the base that
            // absUrl resolves relative links against.
            Document document = Jsoup.parse(new ByteArrayInputStream(html), null, pageUrl);
            // An empty or blank title falls back to the requested URL, so the Subject header and
            // the callback always get text.
            pageTitle = document.title().trim().isEmpty() ? url : document.title().trim();
            eventCallback.onPageTitleAvailable(pageTitle);

            // The linked set drops duplicates while keeping page order, so an image used twice is
            // fetched and stored once.
            Set<String> links = new LinkedHashSet<>();
            for (Element element : document.select("img[src], script[src]")) {
                links.add(element.absUrl("src"));
            }
            for (Element element : document.select("link[rel=stylesheet][href]")) {
                links.add(element.absUrl("href"));
            }
            List<String> resources = new ArrayList<>();
            for (String link : links) {
                // absUrl gives an empty string when a link can't be resolved; this check drops
                // that and non-HTTP schemes such as data:, while https passes because it starts
                // with http.
                if (link.startsWith("http")) {
                    resources.add(link);
                }
            }

            File outputDir = new File(outputDirPath);
            outputDir.mkdirs();
            String boundary = "----=_Part_" + System.currentTimeMillis();
            try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(outputDir, indexFilename)), StandardCharsets.UTF_8)) {
                // An all-ASCII title goes into Subject as is; any other title becomes an RFC 2047
                // encoded word, for example "é" becomes =?utf-8?B?w6k=?=.
                boolean asciiTitle = StandardCharsets.US_ASCII.newEncoder().canEncode(pageTitle);
                out.write("From: <Saved by PageSaver>\r\n"
                        + "Subject: " + (asciiTitle ? pageTitle : "=?utf-8?B?" + Base64.encodeToString(pageTitle.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "?=") + "\r\n"
                        + "MIME-Version: 1.0\r\n"
                        + "Content-Type: multipart/related; type=\"text/html\"; boundary=\"" + boundary + "\"\r\n\r\n");
                // The HTML part is written from the original bytes and labelled with the charset
                // Jsoup detected, so it decodes the way it was parsed.
                writePart(out, boundary, "text/html; charset=" + document.charset().name().toLowerCase(Locale.ROOT),
                        "quoted-printable", pageUrl, encodeQuotedPrintable(html));

                // The cancel flag is checked before each resource, so cancelling skips the rest
                // while the closing boundary is still written.
                for (int i = 0; i < resources.size() && !isCancelled; i++) {
                    eventCallback.onProgressMessage("Getting file " + (i + 1) + " of " + resources.size());
                    eventCallback.onProgressChanged(i, resources.size(), false);
                    try {
                        byte[] data = fetch(resources.get(i));
                        String contentType = connection.getContentType();
                        writePart(out, boundary, contentType == null ? "application/octet-stream" : contentType,
                                "base64", resources.get(i), Base64.encodeToString(data, Base64.CRLF));
                    } catch (IOException e) {
                        if (!isCancelled) {
                            eventCallback.onError(e);
                        }
                    }
                }
                out.write("--" + boundary + "--\r\n");
            }
            eventCallback.onProgressChanged(resources.size(), resources.size(), false);
            eventCallback.onLogMessage("Saved " + pageUrl + " with " + resources.size() + " resources");
            return !isCancelled;
        } catch (Exception e) {
            if (!isCancelled) {
                eventCallback.onFatalError(e, url);
            }
            return false;
        } finally {
            // Clearing the field keeps a later cancel from disconnecting a connection that
            // belonged to a finished run.
            connection = null;
        }
    }

    private byte[] fetch(String url) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        // getResponseCode sends the request and follows same-protocol redirects; a 4xx or 5xx
        // status becomes an IOException, which is fatal for the page and only skips the file for a
        // resource.
        if (connection.getResponseCode() >= 400) {
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            // Stops when cancelled and returns the bytes read so far; cancel's disconnect can also
            // make read throw.
            while (!isCancelled && (count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        }
    }

    private static void writePart(Writer out, String boundary, String contentType, String encoding,
                                  String location, String body) throws IOException {
        out.write("--" + boundary + "\r\n"
                + "Content-Type: " + contentType + "\r\n"
                + "Content-Transfer-Encoding: " + encoding + "\r\n"
                + "Content-Location: " + location + "\r\n\r\n"
                + body + "\r\n");
    }

    /**
     * Keeps the page's line breaks as CRLF and printable ASCII as is; other bytes, "=" and a space
     * before a line break become =XX, and lines longer than 76 get a soft break "=".
     */
    private static String encodeQuotedPrintable(byte[] data) {
        StringBuilder out = new StringBuilder();
        int lineLength = 0;
        for (int i = 0; i < data.length; i++) {
            int b = data[i] & 0xff;
            // True when this byte is the last one or is followed by a line break, where a trailing
            // space must be encoded as =20.
            boolean lineEnd = i + 1 == data.length || data[i + 1] == '\n' || data[i + 1] == '\r';
            // A CR that starts a CR LF pair is dropped and the LF writes the CRLF, so CR LF and a
            // bare LF both become one CRLF, while a lone CR is encoded as =0D.
            if (b == '\r' && i + 1 < data.length && data[i + 1] == '\n') {
                continue;
            }
            if (b == '\n') {
                out.append("\r\n");
                lineLength = 0;
                continue;
            }
            // Bytes 33 to 126 except "=" stay literal, and so does a space inside a line; every
            // other byte becomes =XX in uppercase hex, for example "=" gives =3D.
            String s = (b > 32 && b < 127 && b != '=') || (b == ' ' && !lineEnd)
                    ? String.valueOf((char) b) : "=" + HEX.charAt(b >> 4) + HEX.charAt(b & 15);
            // Keeps each line at 75 characters plus the soft-break "=", that is 76; a =XX escape
            // is never split because its full length is checked first.
            if (lineLength + s.length() > 75) {
                out.append("=\r\n");
                lineLength = 0;
            }
            out.append(s);
            lineLength += s.length();
        }
        return out.toString();
    }
}
