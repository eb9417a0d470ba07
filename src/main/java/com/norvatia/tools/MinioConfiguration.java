/*
 * Builds the MinioClient bean from the minio.endpoint, minio.accessKey and minio.secretKey
 * properties. No @Value placeholder has a default, so startup fails if any of them is unset.
 */
package com.norvatia.tools;

import io.minio.MinioClient;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 功能描述：按 minio.* 配置创建 MinioTools 使用的 MinioClient。
 */
@Configuration
public class MinioConfiguration {

    @Bean
    public MinioClient minioClient(@Value("${minio.endpoint}") String endpoint,
                                   @Value("${minio.accessKey}") String accessKey,
                                   @Value("${minio.secretKey}") String secretKey) {
        return MinioClient.builder().endpoint(endpoint).credentials(accessKey, secretKey).build();
    }
}
