/*
 * Builds AtlasImage descriptors for map markers. Each one takes its atlas name from
 * LanguageManager's current instance and a fixed set of position values. The via-point marker also
 * carries a text label with its number.
 */
package com.sysanex.mapcomponent.utils;

import com.sysanex.mapcomponent.data.AtlasImage;
import com.sysanex.mapcomponent.manager.LanguageManager;

public class AtlasImageUtil {
    /**
     * 출발지 이미지
     *
     * @return
     */
    public static AtlasImage getDepartureImage() {
        // The name is read on every call, so markers follow the atlas LanguageManager reports at
        // call time.
        AtlasImage atlasImage = new AtlasImage();
        atlasImage.setName(LanguageManager.getInstance().getAtlasName());
        atlasImage.setPosition(256, 0, 128);

        return atlasImage;
    }

    /**
     * 종착지 이미지
     *
     * @return
     */
    public static AtlasImage getDestinationImage() {
        AtlasImage atlasImage = new AtlasImage();
        atlasImage.setName(LanguageManager.getInstance().getAtlasName());
        atlasImage.setPosition(256, 128, 128);

        return atlasImage;
    }

    /**
     * 내위치
     *
     * @return
     */
    public static AtlasImage getMyPosImage() {
        AtlasImage atlasImage = new AtlasImage();
        atlasImage.setName(LanguageManager.getInstance().getAtlasName());
        atlasImage.setPosition(256, 256, 128);

        return atlasImage;
    }

    /**
     * 교통수단 이미지
     *
     * @param transportType 70: 대중교통, 71: 도보, 72: 자동차
     * @param isUpper
     * @return
     */
    public static AtlasImage getTransportImage(int transportType, boolean isUpper) {
        // isUpper does not affect the result; any type other than 71 or 72, including 70,
        // gets the public-transport cell.
        AtlasImage tempImage = new AtlasImage();
        tempImage.setName(LanguageManager.getInstance().getAtlasName());
        // Values follow the javadoc: 71 is walking, 72 is car.
        if (transportType == 71) { // 도보
            tempImage.setPosition(128, 384, 128);
        } else if (transportType == 72) { // 자동차
            tempImage.setPosition(0, 384, 128);
        } else {
            tempImage.setPosition(256, 384, 128);
        }

        return tempImage;
    }

    /**
     * 경유지 이미지
     *
     * @param number
     * @return
     */
    public static AtlasImage getViaImage(int number) {
        // The cell is the same one getMyPosImage uses; only the text settings below set it apart.
        AtlasImage atlasImage = new AtlasImage();
        atlasImage.setName(LanguageManager.getInstance().getAtlasName());
        atlasImage.setPosition(256, 256, 128);
        // 320 is 256 plus half of 128, and 324 and 384 lie inside the span from 256 to 256 plus
        // 128.
        atlasImage.setTextPos(320, 324);
        atlasImage.setTextSize(20);
        atlasImage.setTextColor("#ffffff");
        atlasImage.setAnchorPos(320, 384);
        // The number is turned into the label text, e.g. 3 gives "3".
        atlasImage.setText(number + "");

        return atlasImage;
    }
}
