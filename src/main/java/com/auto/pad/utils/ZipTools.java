/*
 * Packs files and folders into one zip archive. zipFolder wraps the path array in a list and calls
 * zipFiles, catching every exception so that nothing reaches its caller. zipFiles keeps only the
 * paths that are both readable and writable, opens the output file, and passes each existing kept
 * path to zipFile. zipFile recurses through directories and builds entry names relative to each
 * source, so each source's own name is the top level in the archive. The output stream is finished
 * and closed in a finally block whether or not writing fails.
 */
package com.auto.pad.utils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * @Description: 压缩文件类
 */
public class ZipTools {

    /**
     * 8 KiB chunk used when copying each file's bytes into the archive.
     */
    private static final int BUFFER_LEN = 8192;

    /**
     * 把要压缩的文件夹压缩成zip文件
     *
     * @param resFilePathArray 需要压缩的多个文件或者文件夹的路径
     */
    public static void zipFolder(String[] resFilePathArray, String zipFilePath) throws Exception {
        try {
            // A null or empty array does nothing, and no zip file is created.
            if (resFilePathArray != null && resFilePathArray.length > 0) {
                L.dw("zipTime start s:" + System.currentTimeMillis());
                List<String> filePathList = Arrays.asList(resFilePathArray);
                zipFiles(filePathList, zipFilePath);
                L.dw("zipTime end s:" + System.currentTimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.w("zipFolder - 压缩文件和文件夹： " + e.getMessage());
            L.writeException(e.getStackTrace());
        }
    }

    /**
     * 把要压缩的文件夹压缩成zip文件
     *
     * @param filePaths   需要压缩的多个文件或者文件夹的路径
     * @param zipFilePath 压缩文件输出路径
     * @return 压缩成功与否
     * @throws IOException IO错误时抛出
     */
    public static boolean zipFiles(final Collection<String> filePaths, final String zipFilePath) throws IOException {
        return zipFiles(filePaths, zipFilePath, null);
    }

    /**
     * 压缩文件和文件夹
     *
     * @param srcFilePaths  要压缩的文件或文件夹集合
     * @param zipFilePath   压缩文件保存的路径
     * @param comment       压缩条目的注释
     * @return {@code true}: 压缩成功<br>{@code false}: 压缩失败
     * @throws IOException IO错误时抛出
     */
    public static boolean zipFiles(final Collection<String> srcFilePaths,
                                   final String zipFilePath,
                                   final String comment) throws IOException {
        // Returns false before any output file is opened.
        if (srcFilePaths == null || zipFilePath == null) return false;
        ZipOutputStream zos = null;
        List<String> hasRWPath = new ArrayList<>();
        try {
            // 遍历文件读写权限，可读写的文件才参与压缩
            for (String file : srcFilePaths) {
                File srcFile = new File(file);
                // A path is skipped if either permission is missing; a path that does not exist
                // also fails canRead and is dropped here.
                if (!srcFile.canRead() || !srcFile.canWrite()) {
                    L.dw("zipFiles 无权限->" + file);
                } else {
                    hasRWPath.add(file);
                }
            }
            L.dw("zipFiles 有权限的文件->" + GsonUtils.toJson(hasRWPath));
            // FileOutputStream creates or truncates the target even when no path passed the check,
            // which leaves an empty archive.
            zos = new ZipOutputStream(new FileOutputStream(zipFilePath));
            for (String srcFile : hasRWPath) {
                File file = getFileByPath(srcFile);
                // Existence is checked again before zipping, so a path removed since the
                // permission loop is skipped quietly.
                if (FileUtils.isFileExists(srcFile)) {
                    if (!zipFile(file, "", zos, comment)) return false;
                }
            }
        } finally {
            if (zos != null) {
                try {
                    // finish() writes the archive's closing records; close() sits in a nested
                    // finally so the file handle is freed even if finish() throws.
                    zos.finish();
                } finally {
                    zos.close();
                }
            }
        }
        return true;
    }

    /**
     * 压缩文件和文件夹
     *
     * @param srcFile  源文件
     * @param rootPath 相对于压缩文件的路径
     * @param zos      压缩文件输出流
     * @param comment  压缩条目的注释
     * @return {@code true}: 压缩成功<br>{@code false}: 压缩失败
     * @throws IOException IO错误时抛出
     */
    private static boolean zipFile(final File srcFile,
                                   String rootPath,
                                   final ZipOutputStream zos,
                                   final String comment) throws IOException {
        // Entry names build up as the recursion goes: rootPath "" with file "logs" gives "logs",
        // then its child "a.txt" gives "logs/a.txt" when File.separator is "/".
        rootPath = rootPath + (isSpace(rootPath) ? "" : File.separator) + srcFile.getName();
        if (srcFile.isDirectory()) {
            final File[] fileList = srcFile.listFiles();
            if (fileList != null && fileList.length > 0) {
                for (File file : fileList) {
                    if (!zipFile(file, rootPath, zos, comment)) return false;
                }
            } else {
                // A directory with no children, or whose listFiles() returns null, still gets an
                // entry ending in '/' so it appears in the archive.
                ZipEntry entry = new ZipEntry(rootPath + '/');
                entry.setComment(comment);
                zos.putNextEntry(entry);
                zos.closeEntry();
            }
        } else {
            InputStream is = null;
            try {
                is = new BufferedInputStream(new FileInputStream(srcFile));
                ZipEntry entry = new ZipEntry(rootPath);
                entry.setComment(comment);
                zos.putNextEntry(entry);
                byte[] buffer = new byte[BUFFER_LEN];
                int len;
                // read() may return fewer than BUFFER_LEN bytes, so exactly len bytes are written
                // each pass until -1 marks the end of the file.
                while ((len = is.read(buffer, 0, BUFFER_LEN)) != -1) {
                    zos.write(buffer, 0, len);
                }
                zos.closeEntry();
            } finally {
                if (is != null) {
                    // The input stream closes in finally even when a write throws; closeEntry is
                    // skipped in that case.
                    is.close();
                }
            }
        }
        return true;
    }

    /**
     * null, empty and whitespace-only strings all count as blank: "  " returns true and " a"
     * returns false.
     */
    private static boolean isSpace(final String s) {
        if (s == null) return true;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static File getFileByPath(final String filePath) {
        // A blank path gives null rather than a File for the current directory.
        return isSpace(filePath) ? null : new File(filePath);
    }

}
