package com.norvatia.tools;

/**
 * 文件工具函数
 */
public class FileTools {

    /**
     * 获取路径中的文件名（最后一段）
     * @param path
     * @return
     */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
