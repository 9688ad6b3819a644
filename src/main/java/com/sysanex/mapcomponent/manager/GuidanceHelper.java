/*
 * Turns a navigation route into per-floor scenes with map markers and a list of step-by-step
 * guidance entries, and shows or hides them on the map viewer. generate() first groups consecutive
 * route positions by scene ID into Scene objects that carry path points and air tags. It then
 * walks the same positions together with the route's direction list to build Guidance entries
 * (icon, title, highlighted prefix and description, voice text), and links each scene to its first
 * entry. draw, unDraw and clear show, hide or destroy the markers and routing path through
 * MapViewerManager, while a separate my-position marker is handled on its own. Wording is Korean
 * or English, chosen from LanguageManager's mode.
 */
package com.sysanex.mapcomponent.manager;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.welbera.indoorcommon.model.positionMgr.LMPosition;
import com.welbera.navigationengine.model.routemgr.LMRoute;
import com.welbera.navigationengine.model.routemgr.LMRouteDirection;
import com.sysanex.mapcomponent.R;
import com.sysanex.mapcomponent.data.AirTag;
import com.sysanex.mapcomponent.data.AtlasImage;
import com.sysanex.mapcomponent.data.Guidance;
import com.sysanex.mapcomponent.data.Scene;
import com.sysanex.mapcomponent.utils.AtlasImageUtil;
import com.sysanex.mapcomponent.utils.Trace;
import com.sysanex.wizcartoviewer.data.PoiInfo;
import com.sysanex.wizcartoviewer.data.RouteInfo;

import java.util.ArrayList;

/**
 * Holds the state of one generated route at a time: generate() rebuilds scenes and guidanceList in
 * place, and draw() only has something to show after generate() has run.
 */
public class GuidanceHelper {
    /**
     * Opaque ARGB colour given to every ForegroundColorSpan in this class, so digits, place names
     * and transport names stand out from the rest of the text.
     */
    private static final int EMPHASIS = 0xff2a88ae;

    // language modes reported by LanguageManager
    private static final int VERSION_KOR = 100;
    /**
     * Methods that test for VERSION_ENG treat any other mode as Korean, while getRotationText and
     * getTransportText test for VERSION_KOR and treat any other mode as English.
     */
    private static final int VERSION_ENG = 101;

    // clock direction meaning "go straight"
    private static final int STRAIGHT = 0;

    private Context context;
    /**
     * Used both to build air tags and to look up scene names, group names and relative floor
     * height, as well as to draw and clear the routing path.
     */
    private MapViewerManager mapViewerManager;

    /**
     * One entry per run of consecutive route positions that share a scene ID, in route order, so a
     * scene entered twice gets two entries. generateGuidanceList depends on this order matching
     * its own scan of the positions.
     */
    private ArrayList<Scene> scenes;
    /**
     * Entry 0 is always the start entry and, once the loop reaches the final position, the last
     * entry is the destination. The entries between them may each stand for several merged
     * straight route nodes.
     */
    private ArrayList<Guidance> guidanceList;

    private double totalDistance;
    private double totalTime;

    /**
     * Index into scenes of the scene that draw() shows; it is set from outside and is not
     * range-checked until draw() runs.
     */
    private int currentIndex;
    private LanguageManager m_pLanguage;


    /**
     * Created lazily by setMyPosition or showMyPosition and kept across generate() and clear();
     * only destroyMyPosition releases it.
     */
    private AirTag myPositionAirTag;

    /**
     * Only stores collaborators and empty lists; no route exists until generate() is called.
     */
    public GuidanceHelper(Context context, MapViewerManager mapViewerManager) {
        this.context = context;
        this.mapViewerManager = mapViewerManager;

        scenes = new ArrayList<>();
        guidanceList = new ArrayList<>();

        currentIndex = 0;
        m_pLanguage  = LanguageManager.getInstance();
    }

    /**
     * Nulling the field after destroy makes the next setMyPosition or showMyPosition build a fresh
     * tag instead of reusing the destroyed one.
     */
    public void destroyMyPosition() {
        if(myPositionAirTag != null) {
            myPositionAirTag.destroy();
            myPositionAirTag = null;
        }

    }
    /**
     * Builds guidanceList from the route, one entry per position at most. It needs scenes to be
     * filled already, because it reads scenes.get(0) before checking the position count. It also
     * needs posList and directionList to line up index for index, and viaList to hold one entry
     * per via node in route order. viaIndex moves through viaList in the same order the via nodes
     * occur.
     */
    private void generateGuidanceList(LMRoute route, PoiInfo startPoi, PoiInfo endPoi, ArrayList<PoiInfo> viaList) {
        ArrayList<LMPosition> posList = route.getPosList();
        ArrayList<LMRouteDirection> directionList = route.getDirectionList();

        // Tracks which scene the current position belongs to, so that each change of scene ID
        // moves sceneIndex forward in step with generateSceneWithAirTag's grouping.
        String sceneId = scenes.get(0).getId();
        int size = posList.size();

        if (size > 0) {
            LMPosition position = null;
            Guidance guidance = null;
            LMRouteDirection prevDirection = null;
            LMRouteDirection currDirection = null;
            LMRouteDirection nextDirection = null;
            int viaIndex = 0;
            // Heading given to the destination entry; it starts as the first leg's heading and is
            // replaced only under the floor-arrival condition checked further down.
            double rotationAngle = directionList.get(0).getAheadAngle();
            int sceneIndex = 0;

            // The start entry reuses position 0; the loop below still visits i == 0, so node 0
            // also gets its own turn or straight entry at index 1.
            guidance = new Guidance(guidanceList.size());
            guidance.setSceneIndex(0);
            guidance.setPosition(posList.get(0));
            guidance.setNodeId(String.valueOf(directionList.get(0).getNodeId()));
            guidance.setRotationToNext(directionList.get(0).getAheadAngle());

            if(m_pLanguage.getLanguageMode() == VERSION_ENG)
                guidance.setImageResId(R.drawable.ic_pin1_eng);
            else
                guidance.setImageResId(R.drawable.ic_pin1);



            guidance.setTitle(startPoi.getPoiName());
            guidance.setDescription(new SpannableStringBuilder(m_pLanguage.getLanguageString(R.string.kr_start_routing_speak)));
            guidance.setVoice(m_pLanguage.getLanguageString(R.string.kr_start_routing_speak));
            guidanceList.add(guidance);

            // Each position i describes the leg from node i to node i+1, except the last position,
            // which only produces the destination entry.
            for (int i = 0; i < size; i++) {
                position = posList.get(i);

                // When the scene ID changes, the matching scene records the index the next added
                // guidance will get, which lets the viewer jump from a scene to its first step.
                if (!sceneId.equals(position.getSceneID())) {
                    sceneIndex+=1;
                    sceneId = scenes.get(sceneIndex).getId();
                    scenes.get(sceneIndex).setGuidanceIndex(guidanceList.size());
                }

                // Only the final position reaches this branch, so the destination entry always
                // comes last and takes rotationAngle rather than the last node's own ahead angle.
                if (i >= size - 1) {
                    guidance = new Guidance(guidanceList.size());
                    guidance.setSceneIndex(sceneIndex);
                    guidance.setPosition(position);
                    guidance.setNodeId(String.valueOf(directionList.get(i).getNodeId()));
                    guidance.setRotationToNext(rotationAngle);

                    if(m_pLanguage.getLanguageMode() == VERSION_ENG)
                        guidance.setImageResId(R.drawable.ic_pin2_eng);
                    else
                        guidance.setImageResId(R.drawable.ic_pin2);



                    guidance.setTitle(endPoi.getPoiName());
                    guidance.setDescription(new SpannableStringBuilder(m_pLanguage.getLanguageString(R.string.kr_routing_finish)));
                    guidance.setVoice(endPoi.getPoiName() + " " + m_pLanguage.getLanguageString(R.string.kr_routing_finish));
                    guidanceList.add(guidance);
                } else {
                    // The first position has no previous direction, so prevNodeType becomes -1,
                    // which is neither a transport nor a via type.
                    prevDirection = (i == 0) ? null : directionList.get(i - 1);
                    currDirection = directionList.get(i);
                    nextDirection = directionList.get(i + 1);

                    int prevNodeType = (prevDirection == null) ? -1 : prevDirection.getNodeType();
                    int currNodeType = currDirection.getNodeType();
                    int nextNodeType = nextDirection.getNodeType();

                    // Distance and clock direction are cut to whole numbers; for example an angle
                    // of 100.7 degrees becomes 100 and then clock value 3 through angleToTime.
                    int distance = (int) currDirection.getAheadDistance();
                    int angle = angleToTime((int) currDirection.getAngle());
                    SpannableString preRouting = getDirectionText(null);
                    SpannableString rotation = getNearText(posList.get(i), posList.get(i + 1), angle);
                    SpannableStringBuilder prefix = new SpannableStringBuilder("");
                    SpannableStringBuilder description = new SpannableStringBuilder("");

                    guidance = new Guidance(guidanceList.size());
                    guidance.setSceneIndex(sceneIndex);
                    guidance.setPosition(position);
                    guidance.setNodeId(String.valueOf(currDirection.getNodeId()));
                    guidance.setDistance(distance);
                    // This holds when the previous node was a transport node on a different scene,
                    // the current node is a transport node, and the next node is not. That is the
                    // point where the walker steps off a lift or stairs onto the new floor, and
                    // its heading is saved in rotationAngle for the destination entry.
                    if (prevDirection != null && (isTransport(prevNodeType) && !prevDirection.getSceneId().equals(currDirection.getSceneId())) && isTransport(currNodeType) && !isTransport(nextNodeType)) {
                        rotationAngle = currDirection.getAheadAngle();
                        guidance.setRotationToNext(rotationAngle);
                    } else {
                        guidance.setRotationToNext(currDirection.getAheadAngle());
                    }

                    // The next node is a via point: the entry announces the approach to it, and if
                    // the current node is itself a via, it first reports arrival at the current
                    // one.
                    if (isVia(nextNodeType)) {
                        if (isVia(currNodeType)) {
                            // viaA is the via being arrived at and viaB the one ahead; on screen
                            // they are numbered viaIndex + 1 and viaIndex + 2 because viaIndex
                            // counts from zero.
                            String viaA = viaList.get(viaIndex).getPoiName();
                            String viaB = viaList.get(viaIndex + 1).getPoiName();
                            guidance.setTitle(viaA);
                            guidance.setPrefix(prefix.append(getViaPrefix(viaA)));
                            guidance.setDescription(description.append(getViaText(viaIndex + 1, viaA)).append(getPreViaPrefix(distance)).append(getPreViaText(preRouting, viaIndex + 2, viaB)));
                            guidance.setVoice(getViaVoice(viaIndex + 1, viaA) + getPreViaVoice(distance, preRouting, viaIndex + 2, viaB));
                            guidance.setViaIndex(viaIndex);
                            viaIndex++;
                        } else {
                            // The current node is not a via, so viaIndex does not move; this via
                            // is only announced ahead and counted when the walk reaches it.
                            String viaA = viaList.get(viaIndex).getPoiName();
                            guidance.setImageResId(getImageResId(STRAIGHT));
                            guidance.setTitle(distance + "m");
                            guidance.setPrefix(prefix.append(getPreViaPrefix(distance)));
                            guidance.setDescription(getPreViaText(preRouting, viaIndex + 1, viaA));
                            guidance.setVoice(getPreViaVoice(distance, preRouting, viaIndex + 1, viaA));
                        }

                        guidanceList.add(guidance);
                    } else if (isTransport(nextNodeType)) {
                        // Scene of the node after the transport node. When there is none, the
                        // empty ID never matches a real scene, so the transport counts as leaving
                        // the floor.
                        String nextNextSceneId = (i + 2 < size) ? directionList.get(i + 2).getSceneId() : "";
                        // True when the transport node and the node after it share a scene,
                        // meaning the transport is only passed through on this floor, so the leg
                        // is described as an ordinary turn or straight walk.
                        boolean samScene = nextDirection.getSceneId().equals(nextNextSceneId);

                        if (isVia(currNodeType)) {
                            String via = viaList.get(viaIndex).getPoiName();
                            guidance.setTitle(via);

                            if (samScene) {
                                guidance.setPrefix(prefix.append(getViaPrefix(via)));
                                guidance.setDescription(description.append(getViaText(viaIndex + 1, via)).append(getStraightPrefix(distance)).append(getStraightText(preRouting)));
                                guidance.setVoice(getViaVoice(viaIndex + 1, via) + getStraightVoice(distance, preRouting));
                            } else {
                                guidance.setPrefix(prefix.append(getViaPrefix(via)));
                                // sceneIndex + 1 names the scene the transport leads to;
                                // getTransportText leaves the name out if that scene does not
                                // exist.
                                guidance.setDescription(description.append(getViaText(viaIndex + 1, via)).append(getTransportPrefix(distance)).append(getTransportText(nextNodeType, sceneIndex + 1)));
                                guidance.setVoice(getViaVoice(viaIndex + 1, via) + getTransportVoice(distance, nextNodeType, sceneIndex + 1));
                            }

                            guidance.setViaIndex(viaIndex);
                            viaIndex++;
                            guidanceList.add(guidance);
                        } else if (!isTransport(currNodeType)) {
                            if (samScene) {
                                guidance.setImageResId(getImageResId(angle));
                                guidance.setTitle(distance + "m");

                                if (isStraight(angle)) {
                                    // Consecutive straight legs merge into the previous
                                    // straight-only entry: its node IDs and distance grow and its
                                    // texts are rebuilt. For example, legs of 12 m and 8 m become
                                    // one entry titled "20m" that lists both node IDs.
                                    if (guidanceList.size() > 0 && guidanceList.get(guidanceList.size() - 1).isOnlyStraight()) {
                                        Guidance prevGuidance = guidanceList.get(guidanceList.size() - 1);
                                        prevGuidance.addNodeId(String.valueOf(currDirection.getNodeId()));
                                        prevGuidance.setDistance(prevGuidance.getDistance() + distance);
                                        prevGuidance.setTitle(prevGuidance.getDistance() + "m");
                                        prevGuidance.setPrefix(prefix.append(getStraightPrefix(prevGuidance.getDistance())));
                                        prevGuidance.setDescription(getStraightText(preRouting));
                                        prevGuidance.setVoice(getStraightVoice(prevGuidance.getDistance(), preRouting));
                                        prevGuidance.setOnlyStraight(true);
                                        // Skips the add below, since the merged leg now lives in
                                        // the previous entry.
                                        continue;
                                    } else {
                                        guidance.setPrefix(prefix.append(getStraightPrefix(distance)));
                                        guidance.setDescription(getStraightText(preRouting));
                                        guidance.setVoice(getStraightVoice(distance, preRouting));
                                        guidance.setOnlyStraight(true);
                                    }
                                } else {
                                    guidance.setPrefix(prefix.append(getRotationPrefix(distance)));
                                    guidance.setDescription(getRotationText(rotation, preRouting, angle));
                                    guidance.setVoice(getRotationVoice(distance, rotation, preRouting, angle));
                                }
                            } else {
                                // The target scene is passed first and the current scene second,
                                // the same argument order generateSceneWithAirTag uses, so the
                                // list icon and the map marker pick the same up or down variant.
                                boolean isUpper = mapViewerManager.isUpper(nextNextSceneId, nextDirection.getSceneId());
                                guidance.setImageResId(getTransportImageResId(nextNodeType, isUpper));
                                guidance.setTitle(distance + "m");
                                guidance.setPrefix(prefix.append(getTransportPrefix(distance)));
                                guidance.setDescription(getTransportText(nextNodeType, sceneIndex + 1));
                                guidance.setVoice(getTransportVoice(distance, nextNodeType, sceneIndex + 1));
                            }

                            guidanceList.add(guidance);
                        }
                    } else {
                        // No via or transport comes next, so the leg is a plain walk, unless the
                        // current node is a via, in which case arrival there is reported first and
                        // the walk continues straight.
                        if (isVia(currNodeType)) {
                            String via = viaList.get(viaIndex).getPoiName();
                            guidance.setTitle(via);
                            guidance.setPrefix(prefix.append(getViaPrefix(via)));
                            guidance.setDescription(description.append(getViaText(viaIndex + 1, via)).append(getStraightPrefix(distance)).append(getStraightText(preRouting)));
                            guidance.setVoice(getViaVoice(viaIndex + 1, via) + getStraightVoice(distance, preRouting));
                            guidance.setViaIndex(viaIndex);
                            viaIndex++;
                        } else {
                            guidance.setImageResId(getImageResId(angle));
                            guidance.setTitle(distance + "m");

                            if (isStraight(angle)) {
                                // Same merging of straight legs as in the same-scene transport
                                // case above.
                                if (guidanceList.size() > 0 && guidanceList.get(guidanceList.size() - 1).isOnlyStraight()) {
                                    Guidance prevGuidance = guidanceList.get(guidanceList.size() - 1);
                                    prevGuidance.addNodeId(String.valueOf(currDirection.getNodeId()));
                                    prevGuidance.setDistance(prevGuidance.getDistance() + distance);
                                    prevGuidance.setTitle(prevGuidance.getDistance() + "m");
                                    prevGuidance.setPrefix(prefix.append(getStraightPrefix(prevGuidance.getDistance())));
                                    prevGuidance.setDescription(getStraightText(preRouting));
                                    prevGuidance.setVoice(getStraightVoice(prevGuidance.getDistance(), preRouting));
                                    prevGuidance.setOnlyStraight(true);
                                    continue;
                                } else {
                                    guidance.setPrefix(prefix.append(getStraightPrefix(distance)));
                                    guidance.setDescription(getStraightText(preRouting));
                                    guidance.setVoice(getStraightVoice(distance, preRouting));
                                    guidance.setOnlyStraight(true);
                                }
                            } else {
                                guidance.setPrefix(prefix.append(getRotationPrefix(distance)));
                                guidance.setDescription(getRotationText(rotation, preRouting, angle));
                                guidance.setVoice(getRotationVoice(distance, rotation, preRouting, angle));
                            }
                        }

                        guidanceList.add(guidance);
                    }
                }
            }
        }
    }

    /**
     * Splits the route positions into scenes and adds every path point and marker to the scene it
     * belongs to. The first position gets the departure tag and sets that scene's guidance index
     * to 0. The last position gets the destination tag; a route with a single position gets only
     * the departure tag, because that check comes first. Transport tags are numbered in route
     * order from zero.
     */
    private void generateSceneWithAirTag(LMRoute route) {
        ArrayList<LMPosition> posList = route.getPosList();

        String sceneId = "";
        Scene scene = null;
        LMPosition position = null;
        AirTag airTag = null;
        int size = posList.size();
        int transCount = 0;
        int viaCount = 0;

        for (int i = 0; i < size; i++) {
            position = posList.get(i);

            // The isEmpty check makes the very first position always open a scene, even if its
            // scene ID equals the empty starting value.
            if (!sceneId.equals(position.getSceneID()) || scenes.isEmpty()) {
                scene = new Scene();
                scene.setIndex(scenes.size());
                scene.setName(mapViewerManager.getSceneName(position.getSceneID()));
                scenes.add(scene);
                sceneId = position.getSceneID();
            } else {
                scene = scenes.get(scenes.size() - 1);
            }

            // Set on every position, including reused scenes, so the scene's ID and group name
            // always match the positions added to it.
            scene.setId(sceneId);
            scene.addPath(positionToRoute(position));
            scene.setGroupName(mapViewerManager.getSceneGroupName(sceneId));
            if (i == 0) {
                airTag = new AirTag(mapViewerManager, "HELPER_SRC");
                airTag.setImage(AtlasImageUtil.getDepartureImage());
                airTag.setPosition(position);
                scene.setGuidanceIndex(0);
                scene.addAirTag(airTag);
            } else if (i == size - 1) {
                airTag = new AirTag(mapViewerManager, "HELPER_DST");
                airTag.setImage(AtlasImageUtil.getDestinationImage());
                airTag.setPosition(position);
                scene.addAirTag(airTag);
            }

            int nodeType = position.getNodeType();

            // A transport tag is placed only where the next position lies on a different scene, so
            // transport nodes passed through on one floor get no marker.
            if (isTransport(nodeType) && i < size - 1 && (!(i < size - 1) || !posList.get(i + 1).getSceneID().equals(position.getSceneID()))) {
                boolean isUpper = (i < size - 1) ? mapViewerManager.isUpper(posList.get(i + 1).getSceneID(), position.getSceneID()) : false;
                AtlasImage image = AtlasImageUtil.getTransportImage(nodeType, isUpper);
                airTag = new AirTag(mapViewerManager, "HELPER_TRANS_" + transCount++);
                airTag.setImage(image);
                airTag.setPosition(position);
                scene.addAirTag(airTag);
            }

            if (isVia(nodeType)) {
                // The tag name counts vias from zero while the image counts them from one, because
                // viaCount is raised before getViaImage reads it: the first via is HELPER_VIA_0
                // with image 1.
                airTag = new AirTag(mapViewerManager, "HELPER_VIA_" + viaCount);
                airTag.setImage(AtlasImageUtil.getViaImage(++viaCount));
                airTag.setPosition(position);
                scene.addAirTag(airTag);
            }

        }
    }

    /**
     * Returns an empty span for null or empty input; otherwise it appends the direction suffix
     * string and highlights only the routing part. The span ends at the total length minus the
     * suffix length.
     */
    private SpannableString getDirectionText(String routing) {
        if(TextUtils.isEmpty(routing)) {
            return new SpannableString("");
        }
        String strRDir =m_pLanguage.getLanguageString(R.string.kr_route_direction);
        SpannableString spannable = new SpannableString(routing + strRDir);
        spannable.setSpan(new ForegroundColorSpan(EMPHASIS), 0, spannable.length() - strRDir.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Maps a clock value from angleToTime to a turn icon: 1–5 right, 7–11 left, 6 backward, and 0
     * or any other value straight.
     */
    private int getImageResId(int angle) {
        int resId = R.drawable.ic_straight;

        switch (angle) {
            case 0:
                break;
            case 1:
            case 2:
                resId = R.drawable.ic_right2;
                break;
            case 3:
                resId = R.drawable.ic_right1;
                break;
            case 4:
            case 5:
                resId = R.drawable.ic_right3;
                break;
            case 6:
                resId = R.drawable.ic_backward;
                break;
            case 7:
            case 8:
                resId = R.drawable.ic_left3;
                break;
            case 9:
                resId = R.drawable.ic_left1;
                break;
            case 10:
            case 11:
                resId = R.drawable.ic_left2;
                break;
            default:
                resId = R.drawable.ic_straight;
                break;
        }

        return resId;
    }

    private SpannableString getNearText(LMPosition position, LMPosition nextPosition, int angle) {
        return new SpannableString("");
    }

    /**
     * Highlights only the digits of the distance; for example 35 gives "35m 앞 " with characters 0
     * to 2 emphasised.
     */
    private SpannableString getPreViaPrefix(int distance) {
        if(m_pLanguage.getLanguageMode() == VERSION_ENG)
            return spannableString(distance + "m front ", 0, (distance + "").length());
        else
            return spannableString(distance + "m 앞 ", 0, (distance + "").length());
    }

    /**
     * viaIndex is the one-based number shown to the user. Both the number and the via name are
     * highlighted, and preRouting goes in front.
     */
    private SpannableStringBuilder getPreViaText(SpannableString preRouting, int viaIndex, String via) {
        SpannableStringBuilder description = new SpannableStringBuilder("");
        SpannableString seq = spannableString(viaIndex + "번째 경유지 ", 0, String.valueOf(viaIndex).length());
        SpannableString emphasis = spannableString(via +"(으)로 이동", 0, via.length());
        description.append(preRouting).append(seq).append(emphasis);
        return description;
    }

    /**
     * The Korean form appends a polite imperative ending to the text; the English form uses the
     * text as it is.
     */
    private String getPreViaVoice(int distance, SpannableString preRouting, int viaIndex, String viaB) {
        if(m_pLanguage.getLanguageMode() == VERSION_ENG)
            return getPreViaText(preRouting, viaIndex, viaB).toString();
        else
            return getPreViaText(preRouting, viaIndex, viaB).toString() + "하세요.";
    }

    private SpannableString getRotationPrefix(int distance) {
        if(m_pLanguage.getLanguageMode() == VERSION_ENG)
            return spannableString(distance + "m front ", 0, (distance + "").length());
        else
            return spannableString(distance + "m 앞 ", 0, (distance + "").length());
    }

    /**
     * Clock values 1–5 build a right-turn phrase, 7–11 a left-turn phrase, and 6 a
     * reverse-direction phrase; 0 and any other value build a follow-the-route phrase. The parts
     * are joined as rotation, then angle phrase, then preRouting.
     */
    private SpannableStringBuilder getRotationText(SpannableString rotation, SpannableString preRouting, int angle) {
        SpannableStringBuilder description = new SpannableStringBuilder("");
        SpannableString angleInfo = null;

        switch (angle) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // The emphasis spans sit on fixed character offsets within each phrase rather than
                // being computed from the digits.
                if(m_pLanguage.getLanguageMode() == VERSION_KOR) {
                    angleInfo = new SpannableString(angle + "시 방향 우회전");
                    angleInfo.setSpan(new ForegroundColorSpan(EMPHASIS), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                else {
                    angleInfo = new SpannableString("Turn right int the direction of" + angle + "o'click");
                    angleInfo.setSpan(new ForegroundColorSpan(EMPHASIS), 31, 32, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                break;
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                if(m_pLanguage.getLanguageMode() == VERSION_KOR){
                    angleInfo = new SpannableString(angle + "시 방향 좌회전");
                    angleInfo.setSpan(new ForegroundColorSpan(EMPHASIS), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                else{
                    angleInfo = new SpannableString("Turn left int the direction of" + angle + "o'click");
                    angleInfo.setSpan(new ForegroundColorSpan(EMPHASIS), 30, 31, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                break;
            case 6:
                angleInfo = new SpannableString("경로의 반대 방향으로 이동");
                break;
            default:
                if(m_pLanguage.getLanguageMode() == VERSION_KOR )
                    angleInfo = new SpannableString("경로를 따라 이동");
                else
                    angleInfo = new SpannableString("Follow the route for");
                break;
        }

        description.append(rotation).append(angleInfo).append(preRouting);
        return description;
    }

    /**
     * The spoken form is the rotation description followed by the localized move-path string.
     */
    private String getRotationVoice(int distance, SpannableString rotation, SpannableString preRouting, int angle) {
        String strMovePath = m_pLanguage.getLanguageString(R.string.kr_move_path);
        return getRotationText(rotation, preRouting, angle).toString() +strMovePath;
    }

    /**
     * Unlike the other prefixes, this one has no "front" or "앞" word, so it reads as a plain
     * distance before the straight-walk text.
     */
    private SpannableString getStraightPrefix(int distance) {
        return spannableString(distance + "m ", 0, (distance + "").length());
    }

    /**
     * Built from a language resource, so it follows the current language mode without branching
     * here.
     */
    private SpannableStringBuilder getStraightText(SpannableString preRouting) {
        SpannableStringBuilder description = new SpannableStringBuilder("");
        description.append(m_pLanguage.getLanguageString(R.string.kr_move_route_path)).append(preRouting);
        return description;
    }

    /**
     * The voice is only preRouting plus a resource phrase; the distance is not spoken.
     */
    private String getStraightVoice(int distance, SpannableString preRouting) {
        return preRouting.toString() + m_pLanguage.getLanguageString(R.string.kr_move_route_path_voice);
    }

    /**
     * Node types 71, 72 and 73 select elevator, escalator and floor icons; isUpper picks variant 1
     * over variant 2. Any other type returns -1, but the only caller passes a node type already
     * checked by isTransport.
     */
    private int getTransportImageResId(int nodeType, boolean isUpper) {
        return (nodeType == 71) ? (isUpper) ? R.drawable.ic_elevator1 : R.drawable.ic_elevator2 :
                (nodeType == 72) ? (isUpper) ? R.drawable.ic_escalator1 : R.drawable.ic_escalator2 :
                        (nodeType == 73) ? (isUpper) ? R.drawable.ic_floor1 : R.drawable.ic_floor2 : -1;
    }

    private SpannableString getTransportPrefix(int distance) {
        if(m_pLanguage.getLanguageMode() == VERSION_ENG)
            return spannableString(distance + "m front ", 0, (distance + "").length());
        else
            return spannableString(distance + "m 앞 ", 0, (distance + "").length());
    }

    /**
     * sceneIndex is the index of the destination scene. If it is past the end of scenes, the catch
     * drops the scene name and the rest of the sentence is still built.
     */
    private SpannableStringBuilder getTransportText(int nodeType, int sceneIndex) {
        SpannableStringBuilder description = new SpannableStringBuilder("");
        if(m_pLanguage.getLanguageMode() == VERSION_KOR ){
            SpannableString transport = null;
            if (nodeType == 71) {
                // The end offsets 5, 6 and 2 highlight only the transport word at the start of
                // each Korean phrase.
                transport = spannableString("엘리베이터를 타고 ", 0, 5);
            } else if (nodeType == 72) {
                transport = spannableString("에스컬레이터를 타고 ", 0, 6);
            } else if (nodeType == 73) {
                transport = spannableString("계단을 이용해 ", 0, 2);
            }

            if (transport != null) {
                description.append(transport);
            }

            try {
                String title = scenes.get(sceneIndex).getName();
                description.append(spannableString(title + "으로 ", 0, title.length()));
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        description.append("이동");
        }
        else {
            // The English order is floor first and transport second, for example "Go to Floor " +
            // scene name + " via elevator".
            description.append("Go to Floor ");
            try {
                description.append(spannableString(scenes.get(sceneIndex).getName(), 0, scenes.get(sceneIndex).getName().length()));
            }
            catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            description.append(" via ");

            SpannableString transport = null;
            if (nodeType == 71) {
                transport = spannableString("elevator", 0, 8);
            } else if (nodeType == 72) {
                transport = spannableString("escelator", 0, 9);
            } else if (nodeType == 73) {
                transport = spannableString("stairs", 0, 6);
            }


            description.append(transport);
        }
        return description;
    }

    /**
     * Text plus a polite ending in Korean, or the bare text in English.
     */
    private String getTransportVoice(int distance, int nodeType, int sceneIndex) {
        if(m_pLanguage.getLanguageMode() == VERSION_ENG)
            return getTransportText(nodeType, sceneIndex).toString();
        else
            return getTransportText(nodeType, sceneIndex).toString() + "하세요.";
    }

    /**
     * The newline puts the via name on its own line above the rest of the prefix.
     */
    private String getViaPrefix(String via) {
        return via + "\n";
    }

    /**
     * viaIndex here is the one-based number shown to the user; the ordinal and the via name are
     * emphasised, and the text ends with a connector so the next instruction can follow directly.
     */
    private SpannableStringBuilder getViaText(int viaIndex, String via) {
        SpannableStringBuilder description = new SpannableStringBuilder("");
        SpannableString seq = spannableString(viaIndex + "번째 경유지 ", 0, String.valueOf(viaIndex).length());
        SpannableString emphasis = spannableString(via + " 주변에 도착하였습니다. 이어서 ", 0, via.length());
        description.append(seq).append(emphasis);
        return description;
    }

    /**
     * Plain-string twin of getViaText, joined to a following voice phrase by the caller.
     */
    private String getViaVoice(int viaIndex, String via) {
        return viaIndex + "번째 경유지 " + via + " 주변에 도착하였습니다. 이어서 ";
    }

    /**
     * For clock values 0–11 from angleToTime this is true for 0 and 6, so both legs straight ahead
     * and legs straight back count as straight and can be merged.
     */
    private boolean isStraight(int angle) {
        return (angle % 6 == 0);
    }

    /**
     * Copies the position into a path point for the viewer: the scene ID goes into the node ID
     * field and the coordinates are narrowed from double to float.
     */
    private RouteInfo positionToRoute(LMPosition position) {
        RouteInfo route = new RouteInfo();
        route.setNodeId(position.getSceneID());
        route.setPosX((float) position.getX());
        route.setPosY((float) position.getY());
        route.setPosZ((float) position.getZ());

        return route;
    }

    /**
     * Transport node types are 71, 72 and 73, matching the cases in getTransportImageResId and
     * getTransportText.
     */
    private boolean isTransport(int nodeType) {
        return nodeType == 71 || nodeType == 72 || nodeType == 73;
    }

    private boolean isVia(int nodeType) {
        return nodeType == 100;
    }

    /**
     * Adds a single emphasis span over [first, last); the end index is exclusive.
     */
    private SpannableString spannableString(String text, int first, int last) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(EMPHASIS), first, last, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Destroys every scene's air tags and empties both lists. The routing path is cleared only if
     * some scene had been drawn; the my-position tag is left alone.
     */
    public void clear() {
        Trace.Debug("++ GuidanceHelper.clear()");

        boolean isVisibledRoute = false;
        ArrayList<AirTag> airTags = null;
        for (Scene scene : scenes) {
            if (scene.isVisible()) {
                isVisibledRoute = true;
            }
            airTags = scene.getAirTags();
            if (airTags != null) {
                for (AirTag tag: airTags) {
                    tag.destroy();
                }
                airTags.clear();
            }
        }
        scenes.clear();
        guidanceList.clear();

        if (isVisibledRoute) {
            mapViewerManager.clearRoutingPath();
        }
    }


    /**
     * Shows the scene at currentIndex only when it is the scene the viewer currently displays. The
     * visible flag keeps repeated calls from showing the tags or path again, and the call does
     * nothing when currentIndex is past the end of scenes.
     */
    public void draw() {
        Trace.Debug("++ GuidanceHelper.draw()");
        if (currentIndex < scenes.size()) {
            ArrayList<AirTag> airTags = null;
            Scene scene = scenes.get(currentIndex);
            if (scene.getId().equals(mapViewerManager.getSceneId())) {
                if (!scene.isVisible()) {
                    airTags = scene.getAirTags();
                    if (airTags != null) {
                        for(AirTag tag : airTags) {
                            tag.show();
                        }
                    }
                    mapViewerManager.showRoutingPath(scene.getPaths());
                    scene.setVisible(true);
                }
            }
        }
    }

    /**
     * Resets the current route and rebuilds it. Scenes must be built before guidance, because
     * generateGuidanceList reads scene IDs and writes each scene's guidance index.
     */
    public void generate(LMRoute route, PoiInfo startPoi, PoiInfo endPoi, ArrayList<PoiInfo> viaList) {
        scenes.clear();
        guidanceList.clear();

        currentIndex = 0;

        totalDistance = route.getTotalDistance();
        totalTime = route.getTotalTime();

        generateSceneWithAirTag(route);
        generateGuidanceList(route, startPoi, endPoi, viaList);

    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Returns the first entry whose node IDs include nodeId, or null. The search starts at 1, so
     * the start entry is never returned, and a merged straight entry matches any of its node IDs.
     */
    public Guidance getGuidance(String nodeId) {
        Guidance guidance = null;
        int size = guidanceList.size();
        for (int i = 1; i < size; i++) {
            guidance = guidanceList.get(i);
            if (guidance.getNodeIds().contains(nodeId))
                return guidance;
        }

        return null;
    }

    /**
     * Returns the internal list itself, so changes made by the caller also change this helper's
     * state.
     */
    public ArrayList<Guidance> getGuidanceList() {
        return guidanceList;
    }

    /**
     * Returns the internal list itself, so changes made by the caller also change this helper's
     * state.
     */
    public ArrayList<Scene> getScenes() {
        return scenes;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public double getTotalTime() {
        return totalTime;
    }

    /**
     * Does nothing when no tag exists yet or the tag is already hidden.
     */
    public void hideMyPosition() {
        if (myPositionAirTag != null && myPositionAirTag.isVisible()) {
            myPositionAirTag.hide();
        }
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    /**
     * Creates the tag on first use, records the position and moves it with the last moveTo flag
     * false; the tag's visibility is not changed.
     */
    public void setMyPosition(LMPosition position) {
        if (myPositionAirTag == null) {
            myPositionAirTag = new AirTag(mapViewerManager, "MY_POSITION");
            myPositionAirTag.setImage(AtlasImageUtil.getMyPosImage());
        }

        myPositionAirTag.setPosition(position);
        myPositionAirTag.moveTo((float) position.getX(), (float) position.getY(), (float) position.getZ(), false);
    }

    /**
     * On the displayed scene, the tag is moved, recorded and shown; on any other scene it is still
     * moved and recorded, then hidden. The moveTo flag is true only when the previously recorded
     * position was in the same scene, which is why getPosition is read before setPosition
     * overwrites it.
     */
    public void showMyPosition(LMPosition position) {
        boolean isSameScene = position.getSceneID().equals(mapViewerManager.getSceneId());
        if (isSameScene) {
            if (myPositionAirTag == null) {
                myPositionAirTag = new AirTag(mapViewerManager, "MY_POSITION");
                myPositionAirTag.setImage(AtlasImageUtil.getMyPosImage());
            }

            if (myPositionAirTag.getPosition() == null || !position.getSceneID().equals(myPositionAirTag.getPosition().getSceneID())) {
                myPositionAirTag.moveTo((float) position.getX(), (float) position.getY(), (float) position.getZ(), false);
            } else {
                myPositionAirTag.moveTo((float) position.getX(), (float) position.getY(), (float) position.getZ(), true);
            }

            myPositionAirTag.setPosition(position);
            myPositionAirTag.show();
        } else {
            if (myPositionAirTag == null) {
                myPositionAirTag = new AirTag(mapViewerManager, "MY_POSITION");
                myPositionAirTag.setImage(AtlasImageUtil.getMyPosImage());
            }

            myPositionAirTag.moveTo((float) position.getX(), (float) position.getY(), (float) position.getZ(), false);
            myPositionAirTag.setPosition(position);
            hideMyPosition();
        }
    }

    /**
     * Hides the tags of every visible scene and marks those scenes hidden without destroying
     * anything, so a later draw() can show them again. The routing path is cleared only if at
     * least one scene had been visible.
     */
    public void unDraw() {
        Trace.Debug("++ GuidanceHelper.unDraw()");

        boolean isAllInvsibleRoute = true;
        for (Scene scene : scenes) {
            if (scene.isVisible()) {
                ArrayList<AirTag> airTags = scene.getAirTags();
                if (airTags != null) {
                    for(AirTag tag : airTags) {
                        if (tag.isVisible()) {
                            tag.hide();
                        }
                    }
                }

                scene.setVisible(false);
                isAllInvsibleRoute = false;
            }
        }

        if (isAllInvsibleRoute == false) {
            mapViewerManager.clearRoutingPath();
        }
    }

    /**
     * Converts degrees into a clock hour, each hour covering a 30-degree band open below and
     * closed above. For example 100 becomes 3 and 200 becomes 7; values of 15 or less, above 345,
     * negative, or 360 and over become 0.
     */
    private int angleToTime(int angle) {
        int time = 0;
        if (angle > 15 && angle <= 45)	// 1시
            time = 1;
        else if (angle > 45 && angle <= 75)	// 2시
            time = 2;
        else if (angle > 75 && angle <= 105)		// 3시
            time = 3;
        else if (angle > 105 && angle <= 135)	// 4시
            time = 4;
        else if (angle > 135 && angle <= 165)	// 5시
            time = 5;
        else if (angle > 165 && angle <= 195)	// 6시
            time = 6;
        else if (angle > 195 && angle <= 225)	// 7시
            time = 7;
        else if (angle > 225 && angle <= 255)	// 8시
            time = 8;
        else if (angle > 255 && angle <= 285)	// 9시
            time = 9;
        else if (angle > 285 && angle <= 315)	// 10시
            time = 10;
        else if (angle > 315 && angle <= 345)	// 11시
            time = 11;
        else
            time = 0;		// 12시

        return time;
    }
}
