/*
 * Checks ThreadDownload against a local HTTP server that serves 300001 seeded random bytes and
 * honours Range headers. The test starts a three-thread download and polls getCompleteRate until
 * it reaches 1 or 20 seconds pass. It then checks that the file matches byte for byte and that
 * exactly the three expected ranges were asked for.
 */
package company.coquettish.onelive.android.downloadfile;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The update download behind DownLoadApkUtil.downLoadFile: three threads, each one range. */
public class ThreadDownloadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fetchesTheFileInThreeRanges() throws Exception {
        // An odd length on purpose: 300001 / 3 is 100000 with 1 left over, so the last range takes
        // 100001 bytes.
        final byte[] content = new byte[300001];
        // A fixed seed makes the content the same on every run.
        new Random(7).nextBytes(content);
        // A set, so a repeated range collapses; synchronized, because it is filled by the server
        // and read by the test thread.
        final Set<String> ranges = Collections.synchronizedSet(new HashSet<String>());
        final Pattern range = Pattern.compile("bytes=(\\d+)-(\\d+)");
        // Port 0 lets the system pick a free port; backlog 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            String header = exchange.getRequestHeaders().getFirst("Range");
            int start = 0;
            int end = content.length - 1;
            // A request without Range gets the whole file with 200 and is not recorded, so ranges
            // only holds the ranged requests.
            if (header != null) {
                ranges.add(header);
                Matcher matcher = range.matcher(header);
                // matches() fills the groups read on the next two lines.
                matcher.matches();
                start = Integer.parseInt(matcher.group(1));
                end = Integer.parseInt(matcher.group(2));
                exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + content.length);
            }
            // The body length is end - start + 1; for bytes=200000-300000 that is 100001.
            exchange.sendResponseHeaders(header == null ? 200 : 206, end - start + 1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content, start, end - start + 1);
            } catch (IOException e) {
                // the length probe hangs up without reading the body
            }
        });
        server.start();
        try {
            File file = new File(folder.getRoot(), "app.apk");
            ThreadDownload download = new ThreadDownload();
            download.download("http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk", file, 3);
            // Bounded wait, so a stuck download fails the assertions instead of hanging the build.
            long deadline = System.currentTimeMillis() + 20000;
            while (download.getCompleteRate() < 1 && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
            assertEquals(1.0, download.getCompleteRate(), 0);
            assertArrayEquals(content, Files.readAllBytes(file.toPath()));
            // The exact set proves the split: two 100000-byte ranges and one of 100001.
            assertEquals(new HashSet<>(Arrays.asList("bytes=0-99999", "bytes=100000-199999", "bytes=200000-300000")), ranges);
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            server.stop(0);
        }
    }
}
