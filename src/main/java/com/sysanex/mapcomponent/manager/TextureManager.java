/*
 * Swaps the active texture files of the map data folder by copying every file from a variant
 * subfolder (Day or Night, or a language folder) over same-named files in the parent resource
 * folder. A single shared instance keeps the context and map data path given on the first
 * getInstance call. changeTexture works on the scene resource folder only; changeLanguageTexture
 * works on both the scene and the POI resource folders. Copy failures are printed rather than
 * thrown.
 */
package com.sysanex.mapcomponent.manager;

import android.content.Context;

import com.sysanex.mapcomponent.data.IMapCommand;
import com.sysanex.wizcartoviewer.common.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class TextureManager {

    private final String RESOURCE_PATH_MAP = "/Common/Scenes/Resource";
    private final String RESOURCE_PATH_POI = "/Common/Resource";

    private final String DAY_PATH = "/Day";
    private final String NIGHT_PATH = "/Night";

    private final String LANGUAGE_KOR_PATH = "/KO";
    private final String LANGUAGE_ENG_PATH = "/EN";
    private final String LANGUAGE_JP_PATH = "/JP";
    private final String LANGUAGE_CHA_PATH = "/CH";

    private Context context = null;
    private String mapDataPath = "";

    private static TextureManager instanceObj = null;

    private TextureManager(Context context, String mapDataPath) {
        this.context = context;
        this.mapDataPath = mapDataPath;
    }

    /**
     * 해당 경로의 파일을 복붙하는 메쏘드
     *
     * @param fromFileName
     * @param toFileName
     * @throws IOException
     */
    public static void copy(String fromFileName, String toFileName) throws IOException {
        // Opening the output stream creates the target file or empties an existing one, so an
        // existing file is fully replaced.
        FileInputStream fis = new FileInputStream(fromFileName);
        FileOutputStream fos = new FileOutputStream(toFileName);
        FileChannel fcin = fis.getChannel();
        FileChannel fcout = fos.getChannel();
        long size = fcin.size();

        // Copies the whole source, from byte 0 through its current size, channel to channel.
        fcin.transferTo(0, size, fcout);
        fis.close();
        fos.close();
    }

    /**
     * textureManager 객체를 리턴하는 메쏘드
     *
     * @param context
     * @param mapDataPath
     * @return
     */
    public static TextureManager getInstance(Context context, String mapDataPath) {
        // Only the first call builds the instance, so the context and path passed on any later
        // call are ignored.
        if (instanceObj == null)
            instanceObj = new TextureManager(context, mapDataPath);

        return instanceObj;
    }

    /**
     * 해당 경로의 sourceDirPath 폴더에 있는 파일을
     * targetDirPath 경로로 복붙하는 기능을 함
     * 이 때 파일명이 중복인경우 targetDirPath경로에 있는
     * 파일을 덮어씀.
     *
     * @param sourceDirPath
     * @param targetDirPath
     */
    private void copyFolder(String sourceDirPath, String targetDirPath) {

        try {
            // A null result means nothing is copied.
            ArrayList<File> sourceFiles = FileUtil.findFileInDirectory(sourceDirPath, "");
            if (sourceFiles != null) {
                for (File sourceFile : sourceFiles) {
                    // The target keeps the source file name, e.g. mapDataPath +
                    // "/Common/Resource/KO/a.png" is written to mapDataPath +
                    // "/Common/Resource/a.png".
                    copy(sourceFile.getAbsolutePath(), String.format("%s/%s", targetDirPath, sourceFile.getName()));
                }
            }
        } catch (IOException e) {
            // The try wraps the whole loop, so one failed copy stops the loop and the files after
            // it are left uncopied.
            e.printStackTrace();
        }
    }

    /**
     * 텍스쳐 언어를 변환하는 메쏘드
     *
     * @param language
     */
    public void changeLanguageTexture(int language) {

        String LANGUAGE_DETECTION_PATH = this.mapDataPath + RESOURCE_PATH_MAP + LANGUAGE_ENG_PATH;
        String LANGUAGE_POI_DETECTION_PATH = this.mapDataPath + RESOURCE_PATH_POI + LANGUAGE_ENG_PATH;


        String LANGUAGE_RESOURCE_PATH = LANGUAGE_DETECTION_PATH;
        String LANGUAGE_RESOURCE_POI_PATH = LANGUAGE_POI_DETECTION_PATH;

        // Only the Korean case changes the paths; every other language value keeps the EN folders
        // set above.
        switch (language) {
            case IMapCommand.LANGUAGE_TYPE_KOREA: // KO
                LANGUAGE_RESOURCE_PATH = this.mapDataPath + RESOURCE_PATH_MAP + LANGUAGE_KOR_PATH;
                LANGUAGE_RESOURCE_POI_PATH = this.mapDataPath + RESOURCE_PATH_POI + LANGUAGE_KOR_PATH;
                break;

            case IMapCommand.LANGUAGE_TYPE_ENGLISH: // EN
                LANGUAGE_RESOURCE_PATH = LANGUAGE_DETECTION_PATH;
                LANGUAGE_RESOURCE_POI_PATH = LANGUAGE_POI_DETECTION_PATH;
                break;
        }

        // The scene and POI folders are copied separately, so a failure in the first does not stop
        // the second.
        this.copyFolder(LANGUAGE_RESOURCE_PATH, this.mapDataPath + RESOURCE_PATH_MAP);
        this.copyFolder(LANGUAGE_RESOURCE_POI_PATH, this.mapDataPath + RESOURCE_PATH_POI);
    }

    public void changeTexture(boolean night) {
        String sourceFilePath = this.mapDataPath + RESOURCE_PATH_MAP;

        String NIGHT_RESOURCE_PATH;

        if (night) {
            NIGHT_RESOURCE_PATH = sourceFilePath + NIGHT_PATH;
        } else {
            NIGHT_RESOURCE_PATH = sourceFilePath + DAY_PATH;
        }

        // With night true, mapDataPath + "/Common/Scenes/Resource/Night" is copied into
        // mapDataPath + "/Common/Scenes/Resource".
        this.copyFolder(NIGHT_RESOURCE_PATH, sourceFilePath);
    }

}
