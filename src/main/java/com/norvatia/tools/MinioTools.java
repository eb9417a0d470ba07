/*
 * Stores, fetches and deletes objects on a MinIO server through the injected MinioClient, and can
 * stream an object into an HTTP response as an attachment. The upload overloads differ in how the
 * object key is formed: prefixed with dated folders by createFilePath, taken as given, or prefixed
 * with a catalogue. Every upload except the one taking a bucket argument writes to the bucket
 * literally named "default". Each upload returns a map with the keys filePath, fileUrl and
 * fileName, where fileUrl is the endpoint, bucket and key joined by slashes. Readers either return
 * a stream the caller must close or, in the two lookup helpers, swallow errors and return null.
 */
package com.norvatia.tools;

import io.minio.BucketExistsArgs;
import io.minio.GetObjectArgs;
import io.minio.MinioClient;
import io.minio.PutObjectArgs;
import io.minio.RemoveObjectArgs;
import io.minio.StatObjectArgs;
import io.minio.StatObjectResponse;
import io.minio.errors.ErrorResponseException;
import io.minio.errors.InsufficientDataException;
import io.minio.errors.InternalException;
import io.minio.errors.InvalidResponseException;
import io.minio.errors.ServerException;
import io.minio.errors.XmlParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

@Component
public class MinioTools {
    private static final Logger log = LoggerFactory.getLogger(MinioTools.class);

    @Autowired
    private MinioClient minioClient;

    /**
     * Used only as the fallback when a caller passes a null or empty bucket; methods that
     * hard-code "default" do not read it.
     */
    @Value("${minio.bucket}")
    private String defaultBucket;

    /**
     * 对象存储服务的URL
     */
    @Value("${minio.endpoint}")
    private String endpoint;

    /**
     * Access key就像用户ID，可以唯一标识你的账户
     */
    @Value("${minio.accessKey}")
    private String accessKey;

    /**
     * Secret key是你账户的密码
     */
    @Value("${minio.secretKey}")
    private String secretKey;

    public String getEndpoint() {
        return endpoint;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    /**
     * @description 上传文件
     * @return
     */
    public Map<String, String> putObject(MultipartFile file) throws IOException, ServerException, InsufficientDataException,
            InternalException, InvalidResponseException, InvalidKeyException, NoSuchAlgorithmException, XmlParserException, ErrorResponseException {
        // The upload goes to the bucket named "default" whatever minio.bucket says, and fileUrl
        // below is built with the same name.
        String bucketName = "default";//桶名
        String originalFilename = file.getOriginalFilename();
        //使用putObject上传一个本地文件到存储桶中。
        InputStream inputStream = file.getInputStream();
        // The try starts after the stream is opened, so a failure in getInputStream leaves nothing
        // to close; any later failure, including one from the upload, still closes it.
        try {
            long size = file.getSize();
            // Prefixes the original name with date folders, so "a.pdf" becomes "yyyy/MM/dd/a.pdf";
            // a second upload of the same name on the same day maps to the same key.
            String filePath = createFilePath(originalFilename);
            // Passing the known size with a part size of -1 lets the client choose the multipart
            // part size itself.
            minioClient.putObject(
                    PutObjectArgs.builder().bucket(bucketName).object(filePath).stream(
                                    inputStream, size, -1)
                            .contentType(file.getContentType())
                            .build());
            HashMap<String, String> result = new HashMap<String, String>();
            result.put("filePath",filePath);
            // fileUrl is plain concatenation with no signature: key "docs/a.pdf" gives endpoint +
            // "/default/docs/a.pdf".
            result.put("fileUrl",endpoint + "/" + bucketName + "/"+filePath);
            result.put("fileName", FileTools.getFileName(filePath));
            return result;
        }finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }

    }

    /**
     * 上传文件
     * @param file 文件
     * @param filePath 文件路径
     * @return
     * @throws IOException
     * @throws ServerException
     * @throws InsufficientDataException
     * @throws InternalException
     * @throws InvalidResponseException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws XmlParserException
     * @throws ErrorResponseException
     */
    public Map<String, String> putObject(MultipartFile file,String filePath) throws IOException, ServerException, InsufficientDataException,
            InternalException, InvalidResponseException, InvalidKeyException, NoSuchAlgorithmException, XmlParserException, ErrorResponseException {
        // Same flow as the single-argument upload, but filePath is used verbatim as the object
        // key, so the caller decides the folder layout and any name clash.
        String bucketName = "default";//桶名
        //使用putObject上传一个本地文件到存储桶中。
        InputStream inputStream = file.getInputStream();
        try {
            long size = file.getSize();
            minioClient.putObject(
                    PutObjectArgs.builder().bucket(bucketName).object(filePath).stream(
                                    inputStream, size, -1)
                            .contentType(file.getContentType())
                            .build());
            HashMap<String, String> result = new HashMap<String, String>();
            result.put("filePath",filePath);
            result.put("fileUrl",endpoint + "/" + bucketName + "/"+filePath);
            result.put("fileName", FileTools.getFileName(filePath));
            return result;
        }finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }

    }


    /**
     * 上传文件
     * @param file 文件
     * @param filePath 文件路径
     * @param fileName 文件名称
     * @return
     * @throws IOException
     * @throws ServerException
     * @throws InsufficientDataException
     * @throws InternalException
     * @throws InvalidResponseException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws XmlParserException
     * @throws ErrorResponseException
     */
    public Map<String, String> putObject(MultipartFile file,String filePath,String fileName) throws IOException, ServerException, InsufficientDataException,
            InternalException, InvalidResponseException, InvalidKeyException, NoSuchAlgorithmException, XmlParserException, ErrorResponseException {
        String bucketName = "default";//桶名
        //使用putObject上传一个本地文件到存储桶中。
        InputStream inputStream = file.getInputStream();
        try {
            long size = file.getSize();
            // Catalogue "ops" and name "a.xlsx" give "ops/yyyy/MM/dd/a.xlsx"; fileName in the
            // result is derived from this full key, not from the fileName argument.
            String fullPath = createFilePath(filePath,fileName);
            minioClient.putObject(
                    PutObjectArgs.builder().bucket(bucketName).object(fullPath).stream(
                                    inputStream, size, -1)
                            .contentType(file.getContentType())
                            .build());
            HashMap<String, String> result = new HashMap<String, String>();
            result.put("filePath",fullPath);
            result.put("fileUrl",endpoint + "/" + bucketName + "/"+fullPath);
            result.put("fileName", FileTools.getFileName(fullPath));
            return result;
        }finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }

    }




    /**
     * 上传文件
     * @param file 文件
     * @param filePath 文件路径
     * @return
     * @throws IOException
     * @throws ServerException
     * @throws InsufficientDataException
     * @throws InternalException
     * @throws InvalidResponseException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws XmlParserException
     * @throws ErrorResponseException
     */
    public Map<String, String> putObject(String bucket,MultipartFile file,String filePath) throws IOException, ServerException, InsufficientDataException,
            InternalException, InvalidResponseException, InvalidKeyException, NoSuchAlgorithmException, XmlParserException, ErrorResponseException {

        // StringUtils.isEmpty is true for null and "", so both fall back to minio.bucket; a blank
        // value such as " " is kept as the bucket name.
        if(StringUtils.isEmpty(bucket)){
            bucket = this.defaultBucket;
        }
        //使用putObject上传一个本地文件到存储桶中。
        InputStream inputStream = file.getInputStream();
        try {
            long size = file.getSize();

            System.out.println("putObject bucket:::"+bucket);
            minioClient.putObject(
                    PutObjectArgs.builder().bucket(bucket).object(filePath).stream(
                                    inputStream, size, -1)
                            .contentType(file.getContentType())
                            .build());
            HashMap<String, String> result = new HashMap<String, String>();
            result.put("filePath",filePath);
            // Here the URL uses the resolved bucket, so it points to the bucket the object was
            // written to.
            result.put("fileUrl",endpoint + "/" + bucket + "/"+filePath);
            result.put("fileName", FileTools.getFileName(filePath));
            return result;
        }finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }

    }





    /**
     * 上传运营Excel
     *
     * @param fileCatalogue 文件目录
     * @param inputStream  文件流
     * @param fileName 文件名称
     * @return 文件路径、文件url源地址和文件名称
     * @throws IOException
     * @throws ServerException
     * @throws InsufficientDataException
     * @throws InternalException
     * @throws InvalidResponseException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws XmlParserException
     * @throws ErrorResponseException
     */
    public Map<String, String> putXlsxExcelByStream(String fileCatalogue, InputStream inputStream, String fileName) throws IOException, ServerException, InsufficientDataException,
            InternalException, InvalidResponseException, InvalidKeyException, NoSuchAlgorithmException, XmlParserException, ErrorResponseException {
        String bucketName = "default";//桶名
        //使用putObject上传一个本地文件到存储桶中。
        long size = inputStream.available();
        String filePath = createFilePath(fileCatalogue,fileName);
        // The object length is the value available() returned for the stream, and the content type
        // is fixed to the xlsx type whatever fileName ends with. The stream is not closed here, so
        // the caller keeps ownership of it.
        minioClient.putObject(
                PutObjectArgs.builder().bucket(bucketName).object(filePath).stream(
                                inputStream, size, -1)
                        .contentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                        .build());
        HashMap<String, String> result = new HashMap<String, String>();
        result.put("filePath",filePath);
        result.put("fileUrl",endpoint + "/" + bucketName + "/"+filePath);
        result.put("fileName", FileTools.getFileName(filePath));
        return result;
    }


    /**
     * @description 下载文件
     * @param bucket
     * @param filePath
     * @return
     */
    public InputStream getObject(String bucket, String filePath,String fileName) throws IOException, InvalidKeyException, InvalidResponseException, InsufficientDataException, NoSuchAlgorithmException, ServerException, InternalException, XmlParserException, ErrorResponseException {
        // A null or empty bucket falls back to minio.bucket. The returned stream holds the
        // connection until the caller closes it.
        if(StringUtils.isEmpty(bucket)){
            bucket = defaultBucket;
        }

        return minioClient.getObject(
                GetObjectArgs.builder()
                        .bucket(bucket)
                        .object(filePath)
                        .build());
    }

    /**
     * @description 下载文件
     * @param filePath
     * @return
     */
    public void getObject(HttpServletResponse httpServletResponse,String filePath) throws IOException, InvalidKeyException, InvalidResponseException, InsufficientDataException, NoSuchAlgorithmException, ServerException, InternalException, XmlParserException, ErrorResponseException {
        String bucketName = "default";//桶名
        // The attachment name comes from the key through FileTools.getFileName. The object is read
        // from the "default" bucket, and downloadFile closes the stream after copying it.
        String fileName = FileTools.getFileName(filePath);
        InputStream inputStream = minioClient.getObject(
                GetObjectArgs.builder()
                        .bucket(bucketName)
                        .object(filePath)
                        .build());
        downloadFile(httpServletResponse,inputStream,fileName);
    }


    /**
     * 创建文件存储路径
     */
    public String createFilePath(String originalFilename) {
        // Each call formats the current date with a new SimpleDateFormat, so concurrent callers
        // share no formatter state.
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date())+"/"+originalFilename;
    }

    /**
     * 创建文件存储路径
     */
    public String createFilePath(String fileCatalogue,String originalFilename) {
        // String concatenation turns a null catalogue into a literal "null" folder.
        return fileCatalogue+"/"+new SimpleDateFormat("yyyy/MM/dd").format(new Date())+"/"+originalFilename;
    }


    /**
     * @description 响应
     * @param inputStream
     * @param fileName
     */
    public void downloadFile(HttpServletResponse httpServletResponse ,InputStream inputStream, String fileName) throws IOException {
        // Headers are set before the output stream is fetched and written to, because a response
        // that is already committed ignores later header changes.
        httpServletResponse.setContentType("application/octet-stream;charset=UTF-8");
        httpServletResponse.setCharacterEncoding("UTF-8");
        // URLEncoder applies form encoding, so "my report.xlsx" is sent as "my+report.xlsx" and
        // non-ASCII names as %XX escapes of their UTF-8 bytes.
        httpServletResponse.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(fileName, "UTF-8"));
        OutputStream outputStream = httpServletResponse.getOutputStream();
        byte[] buffer = new byte[4096];
        int bytesRead = -1;
        try {
            // Copies in 4096-byte chunks until read returns -1. Only bytesRead bytes of each chunk
            // are written, because the last read usually fills the buffer only in part.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } finally {
            // 关闭输入流和输出流，复制失败时也关闭
            inputStream.close();
            outputStream.close();
        }
    }

    /**
     * 根据文件存储路径获取文件输入流
     * @param filePath
     * @return
     */
    public InputStream getFileInputStream(String filePath){
        String bucketName = "default";//桶名
        InputStream stream = null;
        try {
            // statObject runs first so that an empty object yields null instead of an empty
            // stream. A missing object makes the client throw, and the catch turns that into null
            // as well.
            StatObjectResponse statObjectResponse = minioClient.statObject(StatObjectArgs.builder().bucket(bucketName).object(filePath).build());
            if(statObjectResponse!=null && statObjectResponse.size()>0){
                stream = minioClient.getObject(
                        GetObjectArgs.builder()
                                .bucket(bucketName)
                                .object(filePath)
                                .build());
            }
        }catch (Exception e){
            // Every failure, including network and authentication errors, is printed and reaches
            // the caller only as a null result.
            e.printStackTrace();
        }

        return stream;
    }


    /**
     * 通过url获取文件流
     * @param filePath
     * @return
     */
    public InputStream getFileInputStreamByUrl(String filePath){
        String bucketName = "default";//桶名
        InputStream inputStream = null;
        try {
            // The request is a plain GET on endpoint/default/key and carries no credentials or
            // signature.
            URL url = new URL(endpoint + "/" + bucketName + "/"+filePath);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            inputStream = connection.getInputStream();
        } catch (Exception e) {
            // Only the message is logged and null is returned, so callers must check for null.
            log.error("通过url获取文件流异常:"+e.getMessage());
        }

        return inputStream;
    }






    /**
     * 删除文件
     * @param filePath
     * @return
     */
    public void removeFile(String filePath){
        String bucketName = "default";//桶名
        try {
            // When the "default" bucket does not exist the method does nothing. Client errors are
            // printed and not rethrown, so the caller cannot tell whether the removal happened.
            boolean res = minioClient.bucketExists(BucketExistsArgs.builder().bucket(bucketName).build());
            if(res){
                minioClient.removeObject(
                        RemoveObjectArgs.builder()
                                .bucket(bucketName)
                                .object(filePath)
                                .build());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
