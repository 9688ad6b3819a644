/*
 * Extracts a zip archive into a target directory and skips any entry whose canonical path would
 * fall outside it. Every extracted entry ending in ".zip" is then unpacked the same way,
 * recursively, into a directory named after it without the extension. The outer archive is closed
 * before that recursion starts. When FEATURES.UNZIP_REMOVE is set, each archive processed, nested
 * ones included, is deleted after unpacking.
 */
package com.sysanex.wizcartoviewer.common.util;

import com.sysanex.wizcartoviewer.common.FEATURES;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DecompressUtil {
    private final static String TAG = "DecompressUtil";

    public static void doUnzip(String filePath, String targetPath) throws IOException {
        List<String> nextFileList = new ArrayList<String>();
        File zipfile = new File(filePath);
        File targetDirectory = new File(targetPath);
        // mkdir creates only the last level; missing parents are still made per entry further
        // down.
        targetDirectory.mkdir();
        // Canonicalising resolves ".." and links, so the containment check below compares real
        // paths.
        String canonicalTarget = targetDirectory.getCanonicalPath();
        ZipFile zip = new ZipFile(zipfile, ZipFile.OPEN_READ);

        for (Enumeration e = zip.entries(); e.hasMoreElements(); ) {
            ZipEntry entry = (ZipEntry) e.nextElement();
            String tempName = entry.getName();
            File destination = new File(targetDirectory, tempName);
            String cannonicalDest = destination.getCanonicalPath();
            // An entry such as "../x" resolves outside and is skipped; the separator suffix stops
            // a sibling like "/out2" passing for target "/out".
            if (!cannonicalDest.equals(canonicalTarget)
                    && !cannonicalDest.startsWith(canonicalTarget + File.separator)) {
                continue;
            }
            // Nested archives are only recorded here and are unpacked after this archive is
            // closed.
            if(cannonicalDest.endsWith(".zip")){
                nextFileList.add(destination.getAbsolutePath());
            }

            destination.getParentFile().mkdirs();

            // A failure on one entry is printed and extraction continues with the next entry.
            try {
                if (!entry.isDirectory()) {
                    BufferedInputStream is = new BufferedInputStream(zip.getInputStream(entry));
                    int currentByte;

                    byte data[] = new byte[2048];
                    FileOutputStream fos = new FileOutputStream(destination);
                    BufferedOutputStream dest = new BufferedOutputStream(fos, 2048);
                    while ((currentByte = is.read(data, 0, 2048)) != -1) {
                        dest.write(data, 0, currentByte);
                    }

                    dest.flush();
                    dest.close();
                    is.close();
                }
            }catch (IOException e1){
                e1.printStackTrace();
            }
        }

        zip.close();

        // "maps/a.zip" is unpacked into "maps/a", and its own nested archives recurse further.
        for (String nextzipFileName : nextFileList){
            String destPath = nextzipFileName.substring(0,nextzipFileName.lastIndexOf(".zip"));
            doUnzip(nextzipFileName,destPath);
        }

        // zip file remove
        if (FEATURES.UNZIP_REMOVE)
            new File(filePath).delete();
    }
}
