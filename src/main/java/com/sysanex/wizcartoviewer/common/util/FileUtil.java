/*
 * Static helpers for creating directories, deleting files or whole trees, finding files by
 * extension, reading free space, and reading or writing Java-serialized objects.
 * findFileInDirectory builds on findSubFiles and getFileExtension. deleteFileWithExt is the one
 * instance method, because it needs the inner, non-static GenericExtFilter.
 */
package com.sysanex.wizcartoviewer.common.util;

import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {
    /**
     * FilenameFilter
     */
    public class GenericExtFilter implements FilenameFilter {
        private String ext;

        public GenericExtFilter(String ext) {
            this.ext = ext;
        }

        @Override
        public boolean accept(File dir, String name) {
            // The suffix match is case-sensitive and includes no dot, so "tmp" also accepts
            // "footmp".
            return (name.endsWith(ext));
        }
    }

    public FileUtil() {
    }

    /**
     * dir 생성
     * @param path
     */
    public static void _dirChecker(String path) {
        File file = new File(path);

        // If a regular file already sits at the path, isDirectory is false and mkdirs simply
        // fails.
        if (!file.isDirectory()) {
            file.mkdirs();
        }
    }

    /**
     * For "/a/b/c/f.txt" with only "/a" present, "/a/b/c" and "/a/b" are collected and then
     * created in the order b, c.
     */
    public static void createParentPath(String filePath) {
        List<File> parentFiles = new ArrayList<>();
        File currentFile = new File(filePath).getParentFile();


        while (currentFile != null && !currentFile.exists()) {
            parentFiles.add(currentFile);
            currentFile = currentFile.getParentFile();
        }

        // Creation runs from the outermost ancestor inward, because mkdir makes only one level at
        // a time.
        for(int i = parentFiles.size() - 1; i >=0; --i) {
            parentFiles.get(i).mkdir();
        }
    }

    /**
     * 확장자로 필터링한 파일 삭제
     * @param dirPath  : 디렉토리 경로
     * @param ext      : 해당 디렉토리안에 있는 파일들중에서 필터링할 확장자명
     */
    public void deleteFileWithExt(String dirPath, String ext) {
        FilenameFilter filter = new GenericExtFilter(ext);
        File dir = new File(dirPath);

        String[] list = dir.list(filter);
        File file;

        // list() gives null when the path is not a readable directory, which counts as nothing to
        // delete.
        if (list == null || list.length == 0) return;

        for (String element : list) {
            StringBuffer path = new StringBuffer(dirPath);
            path.append(File.separator).append(element);
            file = new File(path.toString());

            boolean deleted = file.delete();
            System.out.println("file : " + path.toString() + " is deleted : " + deleted);
        }
    }

    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        deleteFile(file);
    }

    public static void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    public static void deleteWidthSubThings(String dirPath) {
        File file = new File(dirPath);
        deleteWidthSubThings(file);
    }

    /**
     * Depth-first removal of a file or a whole directory tree.
     */
    public static void deleteWidthSubThings(File file) {
        if (file == null || !file.exists()) {
            return;
        }

        if (file.isDirectory()) {
            File[] subList = file.listFiles();

            // An unreadable listing leaves the directory and its contents in place.
            if (subList == null) {
                return;
            }

            if (subList.length == 0) {
                file.delete();
            } else {
                for (int i = 0; i < subList.length; i++) {
                    deleteWidthSubThings(subList[i]);
                    // Deleting the directory is retried after each child and succeeds once the
                    // last child is gone.
                    file.delete();
                }
            }
        } else {
            file.delete();
        }
    }

    /**
     * 해당 디렉토리에 있는 파일들 중에 엑스틴젼이 해당하는 파일들만 리턴
     */
    public static ArrayList<File> findFileInDirectory(String dirPath, String fileExt) {
        // Returns null when the directory is missing but an empty list when nothing matches.
        ArrayList<File> retFile = new ArrayList<>();
        File parent = new File(dirPath);
        ArrayList<File> finds = new ArrayList<>();

        if (!parent.exists()) {
            return null;
        }

        findSubFiles(parent, finds);

        /* 확장자 비교 */
        for (File elem: finds) {
            if (elem.isFile() == true) {
                // A null or empty extension returns every regular file in the tree.
                if (fileExt != null && fileExt.length() > 0) {
                    // The comparison ignores case and takes no dot, so "PNG" matches "a.png".
                    if (fileExt.equalsIgnoreCase(getFileExtension(elem))) {
                        retFile.add(elem);
                    }

                } else {
                    retFile.add(elem);
                }
            }
        }

        return retFile;
    }

    /**
     * Adds the starting path and every directory as well as every file, so callers filter with
     * isFile().
     */
    public static void findSubFiles(File parent, ArrayList<File> subFiles) {
        if (parent.isFile()) {
            subFiles.add(parent);
        } else if (parent.isDirectory()) {
            subFiles.add(parent);

            File[] subItem = parent.listFiles();

            if (subItem == null) {
                return;
            }

            for (File elem : subItem) {
                findSubFiles(elem, subFiles);
            }
        }
    }

    /**
     * Free bytes are available blocks times block size, so 1000 blocks of 4096 bytes give
     * 4,096,000.
     */
    public static long getAvailableMemorySize(String dirPath) {
        File path = new File(dirPath);
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    public static String getFileExtension(File file) {
        String fileName = file.getName();

        // Names with no dot, or only a leading dot such as ".nomedia", yield ""; "a.tar.gz" yields
        // "gz".
        if ((fileName.lastIndexOf(".") == -1) || (fileName.lastIndexOf(".") == 0)) {
            return "";
        } else {
            return fileName.substring(fileName.lastIndexOf(".") + 1);
        }
    }

    /**
     * Returns null if the file cannot be opened or read, or if its class is unknown.
     */
    public static Object readObject(String fileName) {
        Object res = null;

        try (FileInputStream fis = new FileInputStream(fileName);
             ObjectInputStream ois = new ObjectInputStream(fis)) {

            res = ois.readObject();
        } catch (IOException ioe) {

        }catch (ClassNotFoundException ioe) {

        }

        return res;
    }

    /**
     * Errors are only printed, and the file may already be created or truncated when writing
     * fails.
     */
    public static void writeObject(String fileName, Object obj) {
        try (FileOutputStream fos = new FileOutputStream(fileName);
             ObjectOutput out = new ObjectOutputStream(fos)) {

            out.writeObject(obj);
            out.flush();
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
