/*
 * Exercises the three storage helpers against local servers. MinioTools and S3Tools talk to an
 * in-memory S3Proxy on port 19100 with buckets default and other, and QiniuTools talks to a
 * separate stub. The Spring properties point both endpoints at the proxy, so @BeforeAll starts it
 * before any client is used.
 */
package com.norvatia.tools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStore;
import org.jclouds.blobstore.BlobStoreContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * 对象存储：MinioTools 与 S3Tools 对内嵌的 S3Proxy（stubs/s3proxy.conf 的设置），QiniuTools 对 stubs/qiniu.py
 */
@SpringBootTest(properties = {"minio.endpoint=http://localhost:19100", "s3.endpoint=http://localhost:19100"})
class StorageToolsTest {
    // Shared by all tests; it is started in startS3Proxy and stopped in stopS3Proxy.
    static S3Proxy s3Proxy;

    @Autowired
    MinioTools minioTools;
    @Autowired
    S3Tools s3Tools;
    @Autowired
    QiniuTools qiniuTools;

    @BeforeAll
    static void startS3Proxy() throws Exception {
        Properties properties = new Properties();
        try (FileReader reader = new FileReader("stubs/s3proxy.conf")) {
            properties.load(reader);
        }
        // Overrides the endpoint from the config file so it matches the port in the Spring
        // properties.
        properties.setProperty("s3proxy.endpoint", "http://localhost:19100");
        // The transient provider keeps blobs in memory, so each run starts empty; both buckets
        // must exist before uploads.
        BlobStore blobStore = ContextBuilder.newBuilder("transient").build(BlobStoreContext.class).getBlobStore();
        blobStore.createContainerInLocation(null, "default");
        blobStore.createContainerInLocation(null, "other");
        s3Proxy = S3Proxy.Builder.fromProperties(properties).blobStore(blobStore).build();
        s3Proxy.start();
        // Polls every 10 ms until the proxy reports STARTED, so no test reaches a server still
        // starting. It waits forever if that state never comes.
        while (!"STARTED".equals(s3Proxy.getState())) {
            Thread.sleep(10);
        }
    }

    @AfterAll
    static void stopS3Proxy() throws Exception {
        s3Proxy.stop();
    }

    static MockMultipartFile file(String name, String text) {
        return new MockMultipartFile("file", name, "text/plain", text.getBytes(StandardCharsets.UTF_8));
    }

    // Reads the whole stream as UTF-8 and closes it, even when reading fails.
    static String text(InputStream stream) throws IOException {
        try (InputStream in = stream) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void minioPutsInEveryFormAndReadsBack() throws Exception {
        // Uploads without an explicit path land under today's date in yyyy/MM/dd form plus the
        // file name. The URL adds the endpoint and the default bucket.
        String day = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        Map<String, String> plain = minioTools.putObject(file("a.txt", "first"));
        assertEquals(day + "/a.txt", plain.get("filePath"));
        assertEquals("a.txt", plain.get("fileName"));
        assertEquals("http://localhost:19100/default/" + day + "/a.txt", plain.get("fileUrl"));
        assertEquals("first", text(minioTools.getObject("default", plain.get("filePath"), "a.txt")));

        // A null bucket on getObject still finds an object put under an explicit name.
        assertEquals("second", text(minioTools.getObject(null, minioTools.putObject(file("b.txt", "second"), "fixed/b.txt").get("filePath"), "b.txt")));
        // With a folder and a file name, the path is folder, date, then name, and the name may
        // hold non-ASCII characters and spaces.
        Map<String, String> named = minioTools.putObject(file("c.txt", "third"), "docs", "报告 1.txt");
        assertEquals("docs/" + day + "/报告 1.txt", named.get("filePath"));
        Map<String, String> excel = minioTools.putXlsxExcelByStream("exports", new ByteArrayInputStream("xlsx".getBytes()), "r.xlsx");
        assertEquals("exports/" + day + "/r.xlsx", excel.get("filePath"));
        assertEquals("xlsx", text(minioTools.getFileInputStream(excel.get("filePath"))));
        minioTools.putObject("other", file("d.txt", "fourth"), "d.txt");
        assertEquals("fourth", text(minioTools.getObject("other", "d.txt", "d.txt")));

        MockHttpServletResponse response = new MockHttpServletResponse();
        minioTools.getObject(response, named.get("filePath"));
        // The download name is URL-encoded as UTF-8, with the space turned into +.
        assertEquals("attachment;filename=%E6%8A%A5%E5%91%8A+1.txt", response.getHeader("Content-Disposition"));
        assertEquals("third", response.getContentAsString(StandardCharsets.UTF_8));
        assertEquals("first", text(minioTools.getFileInputStreamByUrl(plain.get("filePath"))));

        // downloadFile must close the input stream even when reading it throws, and let the
        // IOException escape.
        boolean[] closed = {false};
        InputStream broken = new InputStream() {
            public int read() throws IOException { throw new IOException("连接中断"); }
            public void close() { closed[0] = true; }
        };
        assertThrows(IOException.class, () -> minioTools.downloadFile(new MockHttpServletResponse(), broken, "x.txt"));
        assertTrue(closed[0]);

        minioTools.removeFile(named.get("filePath"));
        // After removal the stream getter answers null instead of throwing.
        assertNull(minioTools.getFileInputStream(named.get("filePath")));
    }

    @Test
    void minioFallsBackToTheConfiguredBucketAndAnswersNullForMissingOrEmpty() throws Exception {
        // An empty bucket name falls back to the default bucket, and a bare name stays at the
        // bucket root.
        assertEquals("http://localhost:19100/default/e.txt", minioTools.putObject("", file("e.txt", "fifth"), "e.txt").get("fileUrl"));
        assertEquals("fifth", text(minioTools.getObject("", "e.txt", "e.txt")));
        minioTools.putObject(file("empty.txt", ""), "empty.txt");
        // An empty object and a missing one both come back as null.
        assertNull(minioTools.getFileInputStream("empty.txt"));
        assertNull(minioTools.getFileInputStream("missing.txt"));
        assertNull(minioTools.getFileInputStreamByUrl("missing.txt"));
    }

    @Test
    void s3PutsAndGetsTheSameBytes() throws Exception {
        boolean[] closed = {false};
        // Overrides getInputStream so the test sees whether putObject closes the stream it opens.
        s3Tools.putObject("default", new MockMultipartFile("file", "s3.txt", "text/plain", "s3 bytes".getBytes()) {
            public InputStream getInputStream() throws IOException {
                return new ByteArrayInputStream(getBytes()) {
                    public void close() { closed[0] = true; }
                };
            }
        }, "s3/s3.txt");
        assertTrue(closed[0]);
        assertEquals("s3 bytes", text(s3Tools.getObject("default", "s3/s3.txt")));
    }

    @Test
    void qiniuUploadsAndDownloadsThroughTheSignedUrl() throws Exception {
        // Data is the stored key as a JSON string, hence the quotes.
        assertEquals("\"q/a.txt\"", qiniuTools.putObject(null, file("a.txt", "qiniu bytes"), "q/a.txt").getData());
        assertEquals("qiniu bytes", text(qiniuTools.getObject(null, "q/a.txt")));
        qiniuTools.putObject("archive", file("b.txt", "archived"), "q/b.txt");
        assertEquals("archived", text(qiniuTools.getObject("archive", "q/b.txt")));
        // An object put in the archive bucket is not found in the default bucket, so reading it
        // throws.
        assertThrows(IOException.class, () -> qiniuTools.getObject(null, "q/b.txt"));
    }

    @Test
    void qiniuRefusesATokenItsSecretKeyDoesNotSign() {
        // Swaps in a wrong secret key so the token it signs is refused. The finally block restores
        // the key because other tests share the bean.
        ReflectionTestUtils.setField(qiniuTools, "secretKey", "not-the-secret");
        try {
            assertThrows(Exception.class, () -> qiniuTools.putObject(null, file("c.txt", "refused"), "q/c.txt"));
        } finally {
            ReflectionTestUtils.setField(qiniuTools, "secretKey", "norvatia-qiniu-secret");
        }
    }
}
