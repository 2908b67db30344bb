package cn.sl.lib_base.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileStorageHelper {

    private static final String SEPARATOR = File.separator;

    /**
     * 从assets目录中复制整个文件夹内容
     * @param context Context
     * @param oldPath  String  原文件路径  如：/aa
     * @param newPath  String  复制后路径  如：xx:/bb/cc
     */
    public static void copyFilesFromAssets(Context context, String oldPath, String newPath) {
        if(TextUtils.isEmpty(newPath)){
            return;
        }

        if(newPath.endsWith(SEPARATOR)){
            newPath = newPath.substring(0, newPath.length() - 1);
        }

        if(TextUtils.isEmpty(oldPath) || oldPath.equals(SEPARATOR)){
            oldPath = "";
        }else {
            if(oldPath.endsWith(SEPARATOR)){
                oldPath = oldPath.substring(0, oldPath.length() - 1);
            }
        }

        final AssetManager assetManager = context.getAssets();
        String[] srcFileList;
        try {
            final File targetDirFile = new File(newPath);
            if(!targetDirFile.exists()){
                targetDirFile.mkdirs();
            }

            srcFileList = assetManager.list(oldPath);

            if(srcFileList.length > 0){
                for (String srcFile : srcFileList) {
                    String combineOldFileName = "";
                    if(!TextUtils.isEmpty(oldPath)){
                        combineOldFileName = oldPath + SEPARATOR + srcFile;
                    }else {
                        combineOldFileName = srcFile;
                    }
                    // A non-empty listing marks a directory, which is recursed into. Anything else
                    // is opened as a file.
                    final String[] assetList = assetManager.list(combineOldFileName);
                    if(!TextUtils.isEmpty(combineOldFileName) && assetList.length > 0){
                        copyFilesFromAssets(context, combineOldFileName, newPath + SEPARATOR + srcFile);
                    }else {
                        final InputStream inputStream = assetManager.open(combineOldFileName);
                        readInputStream(newPath + SEPARATOR + srcFile, inputStream);
                    }
                }
            }else {
                // An empty listing is taken to mean oldPath is a single file. It is written under
                // newPath using its last path segment, so "aa/b.txt" gives "/b.txt".
                final InputStream inputStream = assetManager.open(oldPath);
                final String outputPath = oldPath.contains(SEPARATOR) ? oldPath.substring(oldPath.lastIndexOf(SEPARATOR), oldPath.length()) : oldPath;
                readInputStream(newPath + SEPARATOR + outputPath, inputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Files that already exist are skipped and never overwritten. The stream is closed only when a
     * file is written.
     */
    public static void readInputStream(String path, InputStream inputStream) {
        final File file = new File(path);
        try {
            if (!file.exists()) {
                final FileOutputStream fos = new FileOutputStream(file);
                // 至少 1 字节，避免空流时 read 一直返回 0
                final byte[] buffer = new byte[Math.max(inputStream.available(), 1)];
                int lenght;
                while (( lenght = inputStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, lenght);
                }
                fos.flush();
                fos.close();
                inputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
