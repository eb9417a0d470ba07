/*
 * Uploads multipart files to Qiniu storage and downloads objects through signed, time-limited
 * URLs, both authenticated with the configured access and secret key. putObject builds an upload
 * manager for a fixed region, signs an upload token for the target bucket, and returns the stored
 * key wrapped by JSONTools.toResultJSON. getObject derives the domain of the requested bucket from
 * the configured one, signs a download URL valid for 600 seconds and opens it over HTTP. Each call
 * builds its own configuration and Auth, so calls share nothing beyond the injected properties.
 */
package com.norvatia.tools;

import com.alibaba.fastjson.JSON;
import com.qiniu.http.Response;
import com.qiniu.storage.Configuration;
import com.qiniu.storage.DownloadUrl;
import com.qiniu.storage.Region;
import com.qiniu.storage.UploadManager;
import com.qiniu.storage.model.DefaultPutRet;
import com.qiniu.util.Auth;
import com.norvatia.tools.model.common.ResultJSON;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

@Component
public class QiniuTools {
    private static final Logger log = LoggerFactory.getLogger(QiniuTools.class);


    /**
     * Download domain that contains the default bucket name; getObject rewrites that name to reach
     * other buckets.
     */
    @Value("${qiniu.domain}")
    String domain;
    @Value("${qiniu.accessKey}")
    String accessKey;
    @Value("${qiniu.secretKey}")
    String secretKey;
    @Value("${qiniu.bucket}")
    String defaultSpace;

    public ResultJSON putObject(String bucket, MultipartFile multipartFile,String filePath) throws IOException {

        InputStream inputStream = multipartFile.getInputStream();

        // Region z0 with explicit hosts. A new Region, Configuration and UploadManager are built
        // on every call.
        Region region =   new Region.Builder()
                .region("z0")
                .accUpHost("up-qos.storage.example")
                .srcUpHost( "up-qos.storage.example")
                .iovipHost("io-qos.storage.example")
                .rsHost("rs-qos.storage.example")
                .rsfHost("rsf-qos.storage.example")
                .apiHost("api-qos.storage.example")
                .build();
        //构造一个带指定 Region 对象的配置类
        Configuration cfg = new Configuration(region);
        // Selects version 2 of the resumable-upload protocol for this manager.
        cfg.resumableUploadAPIVersion = Configuration.ResumableUploadAPIVersion.V2;
        // 是否使用https域名
        cfg.useHttpsDomains = false;
        //...其他参数参考类注释
        UploadManager uploadManager = new UploadManager(cfg);
        //...生成上传凭证，然后准备上传

        String key = filePath;
        Auth auth = Auth.create(accessKey, secretKey);
        if(StringUtils.isEmpty(bucket)){
            bucket = this.defaultSpace;
        }
        // The token is signed for the bucket alone, not for a specific key. A null or empty bucket
        // has already fallen back to qiniu.bucket.
        String upToken = auth.uploadToken(bucket);
        // 存数据流，上传成功与否都关闭上传流
        Response response;
        try {
            // The two null arguments are the extra upload parameters and the MIME type.
            response = uploadManager.put(inputStream,key,upToken,null, null);
        } finally {
            inputStream.close();
        }

        //解析上传成功的结果
        System.out.println(response.statusCode);
        System.out.println(response.bodyString());
        System.out.println(response.error);
        // Any status other than 200 becomes a RuntimeException carrying the response error text.
        if(response.statusCode!=HttpURLConnection.HTTP_OK){
            throw new RuntimeException("上传失败"+response.error);
        }
        // The body is JSON holding the key and hash, and only the key reaches the caller.
        DefaultPutRet putRet = JSON.parseObject(response.bodyString(), DefaultPutRet.class);
        System.out.println(putRet.key);
        System.out.println(putRet.hash);
        return JSONTools.toResultJSON(putRet.key);
    }

    public InputStream getObject(String bucket,String  filePath) throws IOException {

        String realDomain = domain;
        // Another bucket is reached by swapping the default bucket name inside the domain. A
        // domain "main.cdn.example" with bucket "arc" gives "arc.cdn.example". Only the first
        // occurrence of the name is changed.
        if(StringUtils.isNotEmpty(bucket)){
            realDomain = StringUtils.replaceOnce(domain,defaultSpace,bucket);
        }
        //构建下载链接对象
        boolean useHttps = false;
        String key = filePath;
        DownloadUrl url = new DownloadUrl(realDomain, useHttps, key);
        // 构造 download url
        long expireInSeconds = 600; // 设置下载链接的有效期, 单位秒
        // The deadline is Unix time in seconds: now at 1,000,000 s plus 600 gives 1,000,600, after
        // which the signed URL is no longer valid.
        long deadline = System.currentTimeMillis() / 1000 + expireInSeconds;
        Auth auth = Auth.create(accessKey, secretKey);
        // Signs the URL with auth for that deadline.
        String urlString = url.buildURL(auth, deadline);
        System.out.println(urlString);

        // 创建一个URL对象
        URL realDownloadUrl = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) realDownloadUrl.openConnection();

        // 发送GET请求
        connection.setRequestMethod("GET");

        // 获取HTTP响应码
        int responseCode = connection.getResponseCode();

        // A 200 response returns the live connection stream, which the caller must close. Any
        // other code disconnects and raises an IOException carrying the status.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            // 如果响应码是200，则表示下载成功，返回InputStream
            return connection.getInputStream();
        } else {
            // 处理错误情况，抛出异常
            connection.getErrorStream();
            connection.disconnect();
            String errorMessage = "HTTP Error: " + responseCode;
            throw new IOException("下载失败，HTTP状态码: " + responseCode + ", 错误信息: " + errorMessage);
        }


    }

}
