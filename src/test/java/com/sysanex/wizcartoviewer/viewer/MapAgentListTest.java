/*
 * Checks that MapAgent's map, section and POI lists match XML project files written by the test
 * into a "maps" folder under the activity's files directory. setUp builds a bare map activity and
 * takes its agent. Each test writes the files with write and poi, points the agent at them with
 * open, then reads the lists. One test checks field values, group names, scene filtering and the
 * Korean names; the other checks a POI file that breaks off partway through.
 */
package com.sysanex.wizcartoviewer.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.sysanex.wizcartoviewer.data.MapDescript;
import com.sysanex.wizcartoviewer.data.PoiInfo;
import com.sysanex.wizcartoviewer.data.SectionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** MapAgent's map, section and POI lists, read from map files through ResManager and its parsers. */
@RunWith(RobolectricTestRunner.class)
public class MapAgentListTest {

    /**
     * The empty onCreate(Intent) replaces NativeMapActivity's own, so building the activity runs
     * only the rest of its creation; agent() hands the activity's agent to the test.
     */
    public static class MapScreen extends NativeMapActivity {
        @Override
        protected void onCreate(Intent intent) {
        }

        MapAgent agent() {
            return getAgentInstance();
        }
    }

    private MapAgent agent;
    private File data;

    @Before
    public void setUp() {
        MapScreen screen = Robolectric.buildActivity(MapScreen.class).create().get();
        agent = screen.agent();
        // The folder is not created here; write makes it and any subfolders when the first file is
        // written.
        data = new File(screen.getFilesDir(), "maps");
    }

    /**
     * Takes a path relative to data, such as "P1/Scenes/S1/S1.esf", creates its parent folders and
     * overwrites the file with the UTF-8 bytes of text.
     */
    private void write(String path, String text) throws IOException {
        File file = new File(data, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Builds one EMPOIObjInfo in scene S1 and section SEC1, with the given EN name and a KO name.
     * pos is inserted as it is, so a caller can leave out the position tags by passing "".
     */
    private static String poi(String id, String name, String pos) {
        return "<EMPOIObjInfo><ID>" + id + "</ID><ServiceID/><SceneID>S1</SceneID><SectionID>SEC1</SectionID>"
                + "<poiNmList>[{\"langCd\":\"EN\",\"name\":\"" + name + "\"},{\"langCd\":\"KO\",\"name\":\"안내\"}]</poiNmList>"
                + pos + "<Number>7</Number><Desc>[{\"langCd\":\"EN\",\"name\":\"Front desk\"}]</Desc></EMPOIObjInfo>";
    }

    private void open(String project) {
        agent.setMapDataPath(data.getPath());
        agent.setProjectId(project);
    }

    @Test
    public void listsComeFromTheMapFiles() throws IOException {
        // Group ids and names are paired by position: G1 is Main and G2 is Annex. S2 is written
        // before S1, yet the checks below expect S1 first, so the map list does not follow the
        // order the files were written.
        write("P1/P1.epr", "<EMProjectInfo><GroupIDArray>G1,G2</GroupIDArray>"
                + "<GroupNameArray>Main,Annex</GroupNameArray></EMProjectInfo>");
        write("P1/Scenes/S2/S2.esf", "<EMSceneInfo><GroupID>G2</GroupID><SceneID>S2</SceneID>"
                + "<SceneName>[{\"langCd\":\"EN\",\"name\":\"B1\"}]</SceneName><AllFloor>N</AllFloor></EMSceneInfo>");
        write("P1/Scenes/S1/S1.esf", "<EMSceneInfo><GroupID>G1</GroupID><SceneID>S1</SceneID>"
                + "<SceneName>[{\"langCd\":\"EN\",\"name\":\"1F\"}]</SceneName><AllFloor>Y</AllFloor></EMSceneInfo>");
        write("P1/P1.sef", "<Sections><EMSectionObjInfo><ID>SEC1</ID>"
                + "<SectionName>[{\"langCd\":\"EN\",\"name\":\"Lobby\"}]</SectionName>"
                + "<SectionColor>FF0000</SectionColor></EMSectionObjInfo></Sections>");
        // This single POI lies in scene S1 at x 1.5, y 0, z -2.
        write("P1/P1.pof", "<POIs>" + poi("POI1", "Info", "<PosX>1.5</PosX><PosY>0</PosY><PosZ>-2</PosZ>") + "</POIs>");
        open("P1");

        ArrayList<MapDescript> maps = agent.getMapList();
        assertEquals(2, maps.size());
        assertEquals("S1", maps.get(0).getMapId());
        assertEquals("1F", maps.get(0).getMapName());
        assertEquals("Main", maps.get(0).getGroupName());
        assertEquals(true, maps.get(0).isAllFloor());
        assertEquals("Annex", maps.get(1).getGroupName());
        assertFalse(maps.get(1).isAllFloor());

        ArrayList<SectionInfo> sections = agent.getSectionList();
        assertEquals(1, sections.size());
        assertEquals("Lobby", sections.get(0).getSectionName());
        assertEquals("FF0000", sections.get(0).getSectionColor());

        ArrayList<PoiInfo> pois = agent.getPoiList();
        assertEquals(1, pois.size());
        assertEquals("Info", pois.get(0).getPoiName());
        assertEquals("Front desk", pois.get(0).getDesc());
        assertEquals(1.5f, pois.get(0).getPosX(), 0f);
        assertEquals(-2f, pois.get(0).getPosZ(), 0f);
        // Filtering by S2 gives nothing, because the only POI is in S1.
        assertEquals(0, agent.getPoiList(new String[]{"S2"}).size());

        // In Korean the names come from the KO entries; a missing entry gives "".
        agent.setLanguageCode(DataProperty.LANGUAGE_CODE.Korean);
        assertEquals("안내", agent.getPoiList().get(0).getPoiName());
    }

    @Test
    public void badPoiFileKeepsOnlyPositionedPoisReadBeforeTheBreak() throws IOException {
        // The file stops inside the third POI's PosX. A has a position, B has none, and C is cut
        // off.
        write("P2/P2.pof", "<POIs>" + poi("A", "Kept", "<PosX>1</PosX>") + poi("B", "No position", "")
                + "<EMPOIObjInfo><ID>C</ID><PosX>3</Pos");
        open("P2");

        ArrayList<PoiInfo> pois = agent.getPoiList();
        // Only A is expected. B has no position and C is lost in the break.
        assertEquals(1, pois.size());
        assertEquals("A", pois.get(0).getPoiID());
    }
}
