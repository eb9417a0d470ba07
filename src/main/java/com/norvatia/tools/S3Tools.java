/*
 * Uploads and downloads objects on an S3-compatible service at the configured endpoint, using the
 * AWS SDK for Java with static credentials. Each call builds its own S3Client and closes it when
 * done: putObject after the upload, and getObject when the caller closes the returned stream.
 * Neither method falls back to s3.bucket, so the caller must pass the bucket.
 */
package com.norvatia.tools;

import com.norvatia.tools.model.common.ResultJSON;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.core.sync.RequestBody;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.s3.S3Client;
import software.amazon.awssdk.services.s3.model.GetObjectRequest;
import software.amazon.awssdk.services.s3.model.PutObjectRequest;

/**
 * @Description S3云服务
 *
 */
@Component
public class S3Tools {
    private static final Logger log = LoggerFactory.getLogger(S3Tools.class);

    @Value("${s3.endpoint}")
    String endpoint;
    @Value("${s3.accessKey}")
    String accessKey;
    @Value("${s3.secretKey}")
    String secretKey;
    @Value("${s3.bucket}")
    String defaultBucket;

    ResultJSON resultJSON;
    /**
     * Always returns null; the upload succeeded if the method returns without throwing.
     */
    public ResultJSON putObject(String bucket, MultipartFile multipartFile, String filePath) throws IOException {
        System.out.println("S3 putObject bucket:::"+bucket);
        System.out.println("S3 putObject filePath:::"+filePath);
        InputStream inputStream = multipartFile.getInputStream();
        // The region string takes part in request signing, while endpointOverride sends the
        // request to s3.endpoint.
        S3Client s3 = S3Client.builder()
                .region(Region.of("us-east-1"))
                .endpointOverride(URI.create(endpoint))
                .credentialsProvider(StaticCredentialsProvider.create(AwsBasicCredentials.create(accessKey, secretKey)))
                .build();

        PutObjectRequest request = PutObjectRequest.builder()
                .bucket(bucket)
                .key(filePath)
                .contentType(multipartFile.getContentType())
                .build();

        // The length comes from the MultipartFile, so the SDK can send the stream without
        // measuring it first.
        // The client and the upload stream are closed after the upload, also when it fails.
        try {
            s3.putObject(request, RequestBody.fromInputStream(inputStream,multipartFile.getSize()));
        } finally {
            s3.close();
            inputStream.close();
        }
        return null;
    }


    public InputStream getObject(String bucket ,String key ){
        // The region here is cn-east-1, unlike the us-east-1 used for uploads. With
        // endpointOverride set, the region string goes into the request signature.
        S3Client s3 = S3Client.builder()
                .region(Region.of("cn-east-1"))
                .endpointOverride(URI.create(endpoint))
                .credentialsProvider(StaticCredentialsProvider.create(AwsBasicCredentials.create(accessKey, secretKey)))
                .build();

        GetObjectRequest request = GetObjectRequest.builder().bucket(bucket).key(key).build();
        // Returns the SDK response stream, which holds the HTTP connection open until the caller
        // closes it; closing it also closes the client. A failed request closes the client at once.
        InputStream object;
        try {
            // The SDK's service and client errors are unchecked, so catching RuntimeException
            // covers failures of the request itself.
            object = s3.getObject(request);
        } catch (RuntimeException ex) {
            s3.close();
            throw ex;
        }
        // The wrapper ties the client's lifetime to the stream. The client stays open while the
        // caller reads and is closed right after the response stream, even if closing that stream
        // throws.
        return new FilterInputStream(object) {
            @Override
            public void close() throws IOException {
                try {
                    super.close();
                } finally {
                    s3.close();
                }
            }
        };
    }

}
