/*
 * Finds the POI nearest a guide point within a four-vertex area shaped by the bearing between two
 * guide points and a turn angle. getNearestPoi builds the area with createPolygonArea. It then
 * keeps the POI, placed by its X and Z, that lies inside the area and is closest to the current
 * guide point while under 10 units from it.
 */
package com.sysanex.mapcomponent.view.routeresult.util;

import com.sysanex.mapcomponent.utils.Trace;
import com.sysanex.wizcartoviewer.data.PoiInfo;

import java.util.ArrayList;

public class UtilCalculator {
    private static Polygon createPolygonArea(Point currentPoint, Point nextPoint, double angle, double nearThreshold) {
        double areaDistance = Math.sqrt(2.0f) * nearThreshold;
        // The first bearing is the points' bearing plus 90, the second is 180 minus angle further
        // on, and the third is halfway between them; an angle of 90 gives offsets of 0, 90 and 45.
        // Each vertex lies sqrt(2) times the threshold from nextPoint, which is about 14.14 for a
        // threshold of 10.
        double firstDegree = UtilCalculator.getAngleBetweenPoint(currentPoint.x, currentPoint.y, nextPoint.x, nextPoint.y) + 90.0;
        double secondDegree = 180.0 - angle + firstDegree;
        double thirdDegree = (secondDegree - firstDegree) / 2.0 + firstDegree;

        Trace.Debug("firstDegree : " + firstDegree + " secondDegree : " + secondDegree + " thirdDegree : " + thirdDegree);

        Point firstPoint = new Point((float) (nextPoint.x + Math.cos(firstDegree * Math.PI / 180) * areaDistance),
                (float) (nextPoint.y - Math.sin(firstDegree * Math.PI / 180) * areaDistance));
        Point secondPoint = new Point((float) (nextPoint.x + Math.cos(secondDegree * Math.PI / 180) * areaDistance),
                (float) (nextPoint.y - Math.sin(secondDegree * Math.PI / 180) * areaDistance));
        Point thridPoint = new Point((float) (nextPoint.x + Math.cos(thirdDegree * Math.PI / 180) * areaDistance),
                (float) (nextPoint.y - Math.sin(thirdDegree * Math.PI / 180) * areaDistance));

        return Polygon.Builder()
                .addVertex(firstPoint)
                .addVertex(nextPoint)
                .addVertex(secondPoint)
                .addVertex(thridPoint)
                .build();
    }

    private static double getAngleBetweenPoint(double firstX, double firstY, double secondX, double secondY) {
        // atan2 receives dx before dy, so bearings are measured from the +y axis. For example,
        // (0,0) to (1,0) gives 90, and results fall within -180 to 180.
        return Math.atan2((secondX - firstX), (secondY - firstY)) * 180 / Math.PI;
    }

    private static double getDistanceBetweenPoint(double x1, double y1, double x2, double y2) {
        final double dx = x1 - x2;
        final double dy = y1 - y2;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /*
     * Returns the closest POI inside the area around the current guide point, or null if none is near enough.
     */
    public static PoiInfo getNearestPoi(float nextGuidePointX, float nextGuidePointY, float currentGuidePointX, float currentGuidePointY, int nextAngle, ArrayList<PoiInfo> poiInfoList) {
        PoiInfo result = null;

        // The next guide point is passed as currentPoint and the current guide point as nextPoint,
        // so the area's apex is the current guide point.
        Polygon polygon = UtilCalculator.createPolygonArea(
                new Point(nextGuidePointX, nextGuidePointY), new Point(currentGuidePointX, currentGuidePointY), nextAngle, 10.0);

        if (poiInfoList == null || polygon == null) return result;
        final int poiListCount = poiInfoList.size();
        int indexOfNearestPoi = -1;
        // -1 marks that no POI has been chosen yet. Only a strictly smaller distance replaces a
        // choice, so an earlier POI wins a tie.
        double distanceOfNearestPoi = -1.f;
        for (int index = 0; index < poiListCount; ++index) {
            PoiInfo currentPoi = poiInfoList.get(index);
            Point currentPoiPoint = new Point(currentPoi.getPosX(), currentPoi.getPosZ());

            if (polygon.contains(currentPoiPoint)) {
                double currentPoiDistance = UtilCalculator.getDistanceBetweenPoint(currentGuidePointX, currentGuidePointY, currentPoi.getPosX(), currentPoi.getPosZ());

                if (currentPoiDistance < 10) {
                    if ((distanceOfNearestPoi > 0.f && distanceOfNearestPoi > currentPoiDistance) || distanceOfNearestPoi <= 0.f) {
                        distanceOfNearestPoi = currentPoiDistance;
                        indexOfNearestPoi = index;
                    }
                }
            }
        }

        // An empty list, or no POI meeting both tests, leaves the index at -1 and the result null.
        if (indexOfNearestPoi >= 0) {
            result = poiInfoList.get(indexOfNearestPoi);
        }

        return result;
    }
}
