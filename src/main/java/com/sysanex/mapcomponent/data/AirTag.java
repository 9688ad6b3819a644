/*
 * Models one dynamic marker on the map, identified by an id and drawn through a shared
 * MapViewerManager, either as a tooltip or as a dynamic POI. isTextType picks the kind again on
 * every call: an image with non-empty text is a tooltip, anything else is a POI. show() registers
 * the marker once and displays it, and hide() and destroy() only reach the manager after that
 * first show(). moveTo updates the stored position and the manager's marker, either at once or
 * through a ValueAnimator that steps X and Z.
 */
package com.sysanex.mapcomponent.data;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.text.TextUtils;

import com.welbera.indoorcommon.model.positionMgr.LMPosition;
import com.sysanex.mapcomponent.manager.MapViewerManager;

public class AirTag {
    private String id;
    private String poiID;
    private AtlasImage image;
    public LMPosition position;
    private boolean visible;
    private MapViewerManager mapViewerManager;
    /**
     * Becomes true on the first show() and false again in destroy(); hide() and the release in
     * destroy() do nothing at the manager while it is false.
     */
    private boolean isAdded;

    /**
     * Checked by the animation listener; a non-animated moveTo clears it, so a still-running
     * animator stops writing the position or moving the marker.
     */
    private boolean isAnimation = false;
    /**
     * Animator from the latest animated moveTo; it is stopped and replaced when another animated
     * move starts.
     */
    private ValueAnimator m_pValueAni = null;
    public AirTag(MapViewerManager mapViewerManager, String id) {
        this.mapViewerManager = mapViewerManager;
        this.id = id;
        isAdded = false;
    }

    public void destroy() {
        // Releases only a registered marker with a non-empty id, through the same tooltip/POI
        // choice that show() used.
        if(isAdded && !TextUtils.isEmpty(id)) {
            isAdded = false;

            if(isTextType()) {
                mapViewerManager.releaseToolTip(id);
            } else {
                mapViewerManager.releaseDynamicPoi(id);
            }
        }

        // Cleared only after the release above, because the release call needs the id.
        id = null;
        position = null;

        if(image != null) {
            image.destroy();
            image = null;
        }
    }


    public String getId() {
        return id;
    }

    public AtlasImage getImage() {
        return image;
    }

    public LMPosition getPosition() { return position; }

    public void hide() {
        // Acts only when the marker is both shown and registered; mode 0 tells the manager to hide
        // it.
        if(visible == true && isAdded == true) {
            visible = false;

            // 0: 숨김
            if(isTextType()) {
                mapViewerManager.showToolTip(this, 0);
            } else {
                mapViewerManager.showDynamicPoi(id, 0);
            }
        }
    }

    /**
     * Text type needs an image whose text is non-empty; a null image or empty text counts as image
     * type.
     */
    public boolean isTextType() {
        if(image != null && !TextUtils.isEmpty(image.getText()))
            return true;

        return false;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * 다이나믹 아이템의 위치를 설정한다.
     * @param x
     * @param y
     * @param z
     * @param animation
     */
    public void moveTo(final float x,final float y,final float z,final boolean animation){
        // With no position yet, the first animated move starts from (0,0,0) with an empty scene
        // id.
        if(position == null){
            position = new LMPosition(0,0,0,"");
        }
        if(animation == true){
            //애니메이션 On
            PropertyValuesHolder valueX = PropertyValuesHolder.ofFloat("translationX",(float)position.getX(),x);
            PropertyValuesHolder valueZ = PropertyValuesHolder.ofFloat("translationZ",(float)position.getZ(),z);

            //기존 애니메이션이 존재하면 clear를 시킨다...
            if(m_pValueAni != null){
                // The previous animator is stopped before the new one takes its place, so two
                // animators never write the position at once.
                m_pValueAni.cancel();
                m_pValueAni.end();
                m_pValueAni = null;
            }

            m_pValueAni = ValueAnimator.ofPropertyValuesHolder(valueX,valueZ);
            m_pValueAni.setDuration(mapViewerManager.getAnimationDuration());
            m_pValueAni.setInterpolator(mapViewerManager.getAnimationInterpolator());

            // Set before start() so the listener applies the very first update.
            isAnimation = true;

            //Value의 업데이트 리스너 설정
            m_pValueAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // After destroy() clears the position, updates from a running animator are
                    // ignored.
                    if(position != null && isAnimation == true) {
                        float valueX = ((Float) animation.getAnimatedValue("translationX"));
                        float valueZ = ((Float) animation.getAnimatedValue("translationZ"));

                        position.setX(valueX);
                        position.setZ(valueZ);

                        mapViewerManager.moveDynamicPoi(id,valueX,(float)position.getY(),valueZ);
                    }
                }
            });

            m_pValueAni.start();

        }else{
            // The manager moves the marker first; then all three coordinates are stored, including
            // Y.
            isAnimation = false;
            mapViewerManager.moveDynamicPoi(id,x,y,z);
            position.setX(x);
            position.setY(y);
            position.setZ(z);
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(AtlasImage image) {
        this.image = image;
    }

    public void setPoiID(String poiId){
        this.poiID = poiId;
    }

    /**
     * set position( open sdk용 )
     * @param sceneID
     * @param x
     * @param y
     * @param z
     */
    public void setPosition(String sceneID,float x, float y, float z){
        position = new LMPosition(x,y,z,sceneID);
    }

    public void setPosition(LMPosition position){
        this.position = position;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void show() {
        // Nothing to do when the marker is already registered and visible.
        if(visible == true && isAdded == true)
            return;

        if(isAdded == false) { // 이미 붙어있는 상태이면 불필요해~
            isAdded = true;
            // Text markers are registered as flagged but are not added as a dynamic POI; only
            // image markers are.
            if(!isTextType()) { // 이미지 타입만 아이템을 붙여준다. 그래야 보임...
                mapViewerManager.addDynamicPoi(this);
            }
        }

        visible = true;

        // 1: 표시
        if(isTextType()) {

            // A non-empty poiID selects the overload that ties the tooltip to that POI.
            if(poiID != null && !poiID.equals(""))
                mapViewerManager.showToolTip(poiID,this, 1);
            else
                mapViewerManager.showToolTip(this, 1);
        } else {
            mapViewerManager.showDynamicPoi(id, 1);
        }
    }

    @Override
    public String toString() {
        // Position and image details appear only when those fields are non-null.
        String info = "";
        info += "ID:" + id;
        info += " poiID:" + poiID;
        if (position != null) {
            info += " SCNID:" + position.getSceneID();
            info += " x,y,z:" + position.getX() + "," + position.getY() + "," + position.getZ();
        }

        if(image != null)
            info += " [image:" + image + "]";

        info += " visible:" + visible;
        info += " isAdded:" + isAdded;

        return  info;
    }

}
