/*
 * A SAX handler that builds a TopoListObj, one TopoObj per floor, from a topology document.
 * startDocument creates the result list. startElement clears the text buffer, caches site, scene,
 * building and floor attributes, and either switches the reading status when a node or link block
 * opens or raises a flag that names the child whose text is wanted. characters collects text, and
 * endElement converts it for the raised flag. Closing a state or transition appends the node or
 * link to the floor's working list. Closing X_floor packs those lists and the cached values into a
 * TopoObj and adds it to the topo array.
 */
package com.welbera.indoorcommon.model.topologyMgr.topology;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlReader extends DefaultHandler {
	private TopoListObj m_topoList = null;
	private TopoObj m_topo = null;
	private ArrayList<NodeObj> m_alNodeList = null;
	private ArrayList<LinkObj> m_alLinkList = null;
	private NodeObj m_node = null;
	private LinkObj m_link = null;

	// Cached copies
	private int m_nBuildingId = 0;
	/**
	 * These cached values carry over from one floor to the next and are copied into each TopoObj
	 * when its X_floor element closes.
	 */
	private String m_strBuildingName = "";
	private int m_nFloorId = 0;
	private String m_strSceneId = "";
	private String m_strFloorName = "";

	/**
	 * Replaced at every startElement, so endElement of a leaf element sees only that element's
	 * text; it stays null until the first start tag.
	 */
	private StringBuffer m_sbData = null;
	/**
	 * Each flag is raised by the start tag of a child whose text is needed and cleared by the next
	 * endElement that consumes it; because endElement checks them in an else-if chain, at most one
	 * is consumed per closing tag.
	 */
	boolean m_bGmlVersionFlag = false;
	boolean m_bTotalLengthFlag = false;
	boolean m_bTotalTimeFlag = false;
	boolean m_bPosFlag = false;
	boolean m_bNodeIDFlag = false;
	boolean m_bNodeNameFlag = false;
	boolean m_bNodeTypeFlag = false;
	boolean m_bFloorMoveIdFlag = false;
	boolean m_bFloorMoveAvailFlag = false;
	boolean m_bFloorIDFlag = false;
	boolean m_bAngleFlag = false;
	boolean m_bLinkCntFlag = false;
	boolean m_bAdjacencyLinkFlag = false;
	boolean m_bLinkNameFlag = false;
	boolean m_bSNodeIdFlag = false;
	boolean m_bENodeIdFlag = false;
	boolean m_bLengthFlag = false;
	boolean m_bMoveTimeFlag = false;
	boolean m_bPosListFlag = false;
	boolean m_bLinkTypeFlag = false;

	/**
	 * When true, every parsed coordinate is multiplied by 100 instead of 1.
	 */
	boolean m_bResizeDistance = false;

	int m_nReadingStatus = 0; // 0: default, 1:State, 2:Transition

	public void characters(char[] ch, int start, int length) {
		// A parser may deliver one text node in several chunks, so chunks are appended rather than
		// replacing the buffer.
		m_sbData = m_sbData.append(new String(ch, start, length));
	}

	public void endDocument() throws SAXException {
		super.endDocument();
	}

	public void endElement(String uri, String localName, String name) {
		// The reading status decides which group of flags is checked, so a flag raised in the
		// wrong block is never consumed here.
		switch (this.m_nReadingStatus) {
		case 0:
			if (this.m_bGmlVersionFlag) {
				this.m_topoList.setGmlVersion(m_sbData.toString());
				this.m_bGmlVersionFlag = false;
			} else if (this.m_bTotalLengthFlag) {
				// Long.parseLong throws NumberFormatException on empty, padded or non-numeric
				// text, and that propagates out of the parse.
				this.m_topoList.setTotalLength(Long.parseLong(m_sbData
						.toString()));
				this.m_bTotalLengthFlag = false;
			} else if (this.m_bTotalTimeFlag) {
				this.m_topoList
						.setTotalTime(Long.parseLong(m_sbData.toString()));
				this.m_bTotalTimeFlag = false;
			}
			break;
		case 1:
			if (m_bNodeNameFlag) {
				this.m_node.setNodeName(m_sbData.toString());
				this.m_bNodeNameFlag = false;
			} else if (m_bPosFlag) {
				// Reuses an existing PosObj so that a floor_id stored earlier in the same object
				// is not lost.
				PosObj pos = this.m_node.getPos();
				if (pos == null) {
					pos = new PosObj();
				}
				// The text must hold at least three comma-separated numbers, otherwise indexing
				// throws; with resizing on, "1.5,2,0" gives 150.0, 200.0 and 0.0.
				String[] posList = m_sbData.toString().split(",");

				int nSpan = 1;
				if (this.m_bResizeDistance) {
					nSpan = 100;
				}

				pos.setPosX(Double.parseDouble(posList[0]) * nSpan);
				pos.setPosY(Double.parseDouble(posList[1]) * nSpan);
				pos.setPosZ(Double.parseDouble(posList[2]) * nSpan);
				this.m_node.setPos(pos);
				this.m_bPosFlag = false;
			} else if (m_bNodeIDFlag) {
				this.m_node.setNodeId(Integer.parseInt(m_sbData.toString()));
				this.m_bNodeIDFlag = false;
			} else if (m_bNodeTypeFlag) {
				this.m_node.setNodeType(Integer.parseInt(m_sbData.toString()));
				this.m_bNodeTypeFlag = false;
			} else if (m_bFloorMoveIdFlag) {
				FloorMoveObj fmObj = this.m_node.getFloorMove();
				if (fmObj == null) {
					fmObj = new FloorMoveObj();
				}
				fmObj.setMoveId(m_sbData.toString());
				this.m_node.setFloorMove(fmObj);
				this.m_bFloorMoveIdFlag = false;
			} else if (m_bFloorMoveAvailFlag) {
				FloorMoveObj fmObj = this.m_node.getFloorMove();
				if (fmObj == null) {
					fmObj = new FloorMoveObj();
				}
				// Only the text "false", in any case, gives false; anything else, even empty text,
				// gives true.
				if (m_sbData.toString().equalsIgnoreCase("false")) {
					fmObj.setAvailableFlag(false);
				} else {
					fmObj.setAvailableFlag(true);
				}
				this.m_node.setFloorMove(fmObj);
				this.m_bFloorMoveAvailFlag = false;
			} else if (m_bFloorIDFlag) {
				PosObj posObj = this.m_node.getPos();
				if (posObj == null) {
					posObj = new PosObj();
				}
				posObj.setFloorID(m_sbData.toString());
				this.m_node.setPos(posObj);
				this.m_bFloorIDFlag = false;
			} else if (m_bAngleFlag) {
				this.m_node.setAngle(Double.parseDouble(m_sbData.toString()));
				this.m_bAngleFlag = false;
			} else if (m_bLinkCntFlag) {
				this.m_node.setLinkCount(Integer.parseInt(m_sbData.toString()));
				this.m_bLinkCntFlag = false;
			} else if (m_bAdjacencyLinkFlag) {
				// "3,7,12" becomes [3, 7, 12]; empty text splits into one empty string, which
				// Integer.parseInt rejects.
				ArrayList<Integer> alList = new ArrayList<Integer>();
				String[] links = m_sbData.toString().split(",");
				for (int i = 0; i < links.length; i++) {
					alList.add(Integer.parseInt(links[i]));
				}
				this.m_node.setAdjacencyLink(alList);
				this.m_bAdjacencyLinkFlag = false;
			}
			break;
		case 2:
			if (m_bLinkNameFlag) {
				this.m_link.setLinkName(m_sbData.toString());
				this.m_bLinkNameFlag = false;
			} else if (m_bSNodeIdFlag) {
				this.m_link.setsNodeId(Integer.parseInt(m_sbData.toString()));
				this.m_bSNodeIdFlag = false;
			} else if (m_bENodeIdFlag) {
				this.m_link.seteNodeId(Integer.parseInt(m_sbData.toString()));
				this.m_bENodeIdFlag = false;
			} else if (m_bLengthFlag) {
				this.m_link.setLength(Integer.parseInt(m_sbData.toString()));
				this.m_bLengthFlag = false;
			} else if (m_bPosListFlag) {
				// Expects six numbers: start x, y, z followed by end x, y, z, each scaled like
				// node positions; values past the sixth are ignored. With resizing off,
				// "0,0,0,4,3,0" gives (0,0,0) and (4,3,0).
				ArrayList<PosObj> posList = new ArrayList<PosObj>();
				PosObj posStart = new PosObj();
				PosObj posEnd = new PosObj();

				int nSpan = 1;
				if (this.m_bResizeDistance) {
					nSpan = 100;
				}

				String[] strPosList = m_sbData.toString().split(",");
				posStart.setPosX(Double.parseDouble(strPosList[0]) * nSpan);
				posStart.setPosY(Double.parseDouble(strPosList[1]) * nSpan);
				posStart.setPosZ(Double.parseDouble(strPosList[2]) * nSpan);
				posList.add(posStart);

				posEnd.setPosX(Double.parseDouble(strPosList[3]) * nSpan);
				posEnd.setPosY(Double.parseDouble(strPosList[4]) * nSpan);
				posEnd.setPosZ(Double.parseDouble(strPosList[5]) * nSpan);
				posList.add(posEnd);

				this.m_link.setPosList(posList);
				this.m_bPosListFlag = false;
			} else if (m_bMoveTimeFlag) {
				this.m_link.setMoveTime(Integer.parseInt(m_sbData.toString()));
				this.m_bMoveTimeFlag = false;
			} else if (m_bLinkTypeFlag) {
				this.m_link.setLinkType(Integer.parseInt(m_sbData.toString()));
				this.m_bLinkTypeFlag = false;
			}
			break;
		}

		// Matching is case-sensitive here, so only the lowercase block element ends a node or
		// link, not the inner State or Transition element.
		if (name.equals("state") && (this.m_nReadingStatus == 1)) {
			this.m_alNodeList.add(m_node);
			this.m_nReadingStatus = 0;
		} else if (name.equals("transition") && (this.m_nReadingStatus == 2)) {
			this.m_alLinkList.add(m_link);
			this.m_nReadingStatus = 0;
		} else if (name.equals("X_floor")) {
			// m_topo comes from the building element for its first floor; later floors, or a floor
			// with no enclosing building, get a new one here.
			if (this.m_topo == null) {
				this.m_topo = new TopoObj();
			}
			this.m_topo.setBuildingId(m_nBuildingId);
			this.m_topo.setBuildingName(m_strBuildingName);
			this.m_topo.setSceneId(m_strSceneId);
			this.m_topo.setFloorId(m_nFloorId);
			this.m_topo.setFloorName(m_strFloorName);
			this.m_topo.setNodeList(m_alNodeList);
			this.m_topo.setLinkList(m_alLinkList);

			// Totals are sums over the floor's links; lengths 10 and 25 with move times 3 and 4
			// give 35 and 7.
			long lTotalLength = 0;
			int nTotalTime = 0;
			// Null when the floor held no transition, because the list is created lazily at the
			// first one; the TopoObj then also gets a null link list.
			if (this.m_alLinkList != null) {
				for (LinkObj link : this.m_alLinkList) {
					lTotalLength += link.getLength();
					nTotalTime += link.getMoveTime();
				}
			}

			this.m_topo.setTotalLength(lTotalLength);
			this.m_topo.setTotalTime(nTotalTime);
			// Each X_floor adds its own m_topo, which is cleared below so the next floor does not
			// overwrite it.
			this.m_topoList.getTopoArray().add(this.m_topo);
			this.m_topo = null;
			// Nulling the lists makes the next state or transition create fresh ones, so each
			// floor's TopoObj keeps lists of its own.
			this.m_alNodeList = null;
			this.m_alLinkList = null;
		}
	}

	/**
	 * error, fatalError and warning all rethrow, so any parser diagnostic, even a warning, stops
	 * the parse.
	 */
	public void error(SAXParseException e) throws SAXException {
		throw new SAXException(e);
	}

	public void fatalError(SAXParseException e) throws SAXException {
		throw new SAXException(e);
	}

	public boolean getResizeDistance() {
		return this.m_bResizeDistance;
	}

	public TopoListObj getTopoList() {
		return this.m_topoList;
	}

	public void setResizeDistance(boolean bResizeDistance) {
		this.m_bResizeDistance = bResizeDistance;
	}

	/**
	 * startDocument replaces whatever is set here with a new empty TopoListObj.
	 */
	public void setTopoList(TopoListObj topoList) {
		this.m_topoList = topoList;
	}

	public void startDocument() throws SAXException {
		super.startDocument();
		// Created here, so startElement and endElement need startDocument to have run first.
		this.m_topoList = new TopoListObj();
		ArrayList<TopoObj> alTopoList = new ArrayList<TopoObj>();
		this.m_topoList.setTopoArray(alTopoList);
	}

	public void startElement(String uri, String localName, String name,
			Attributes attributes) {
		// Resetting here means a parent element's closing tag sees only the text that follows its
		// last child.
		this.m_sbData = new StringBuffer();
		if (name.equalsIgnoreCase("gmlVersion")) {
			this.m_bGmlVersionFlag = true;
		} else if (name.equalsIgnoreCase("site")) {
			// A missing or non-numeric id makes Integer.parseInt throw NumberFormatException.
			this.m_topoList.setMapProjectId(Integer.parseInt(attributes
					.getValue("id")));
			this.m_topoList.setMapProjectName(attributes.getValue("name"));
		} else if (name.equalsIgnoreCase("totalLength")) {
			this.m_bTotalLengthFlag = true;
		} else if (name.equalsIgnoreCase("totalTime")) {
			this.m_bTotalTimeFlag = true;
		} else if (name.equalsIgnoreCase("scene")) {
			this.m_strSceneId = attributes.getValue("id");
		} else if (name.equalsIgnoreCase("building")) {
			// The building's TopoObj is filled and stored when its first X_floor closes.
			this.m_topo = new TopoObj();
			this.m_nBuildingId = Integer.parseInt(attributes.getValue("id"));
			this.m_strBuildingName = attributes.getValue("name");
		} else if (name.equalsIgnoreCase("X_floor")) {
			// Cached until X_floor closes, when it is copied into that floor's TopoObj.
			this.m_nFloorId = Integer.parseInt(attributes.getValue("number"));
			this.m_strFloorName = attributes.getValue("displayname");
		} else {
			switch (this.m_nReadingStatus) {
			case 0:
				// Only a lowercase state element with no attributes opens a node; other elements
				// read outside a block are ignored.
				if (name.equals("state") && (attributes.getLength() == 0)) {
					this.m_node = new NodeObj();
					if (this.m_alNodeList == null) {
						this.m_alNodeList = new ArrayList<NodeObj>();
					}
					this.m_nReadingStatus = 1;
				} else if (name.equals("transition")
						&& (attributes.getLength() == 0)) {
					this.m_link = new LinkObj();
					if (this.m_alLinkList == null) {
						this.m_alLinkList = new ArrayList<LinkObj>();
					}
					this.m_nReadingStatus = 2;
				}
				break;
			case 1:
				// The inner, capitalised State element carries the gml:id attribute of the node
				// opened by the outer state element.
				if (name.equals("State")) {
					if (this.m_node == null) {
						// Guards against a State element arriving before any node has been
						// created.
						return;
					}

					String value = attributes.getValue("gml:id");
					if (value != null) {
						this.m_node.setGmlId(new String(value));
					}
				} else if (name.equalsIgnoreCase("topoNode")
						|| name.equalsIgnoreCase("gml:Node")
						|| name.equalsIgnoreCase("gml:pointProperty")
						|| name.equalsIgnoreCase("gml:Point")) {
				} else if (name.equalsIgnoreCase("gml:Pos")) {
					this.m_bPosFlag = true;
				} else if (name.equalsIgnoreCase("node_id")) {
					this.m_bNodeIDFlag = true;
				} else if (name.equalsIgnoreCase("node_name")) {
					this.m_bNodeNameFlag = true;
				} else if (name.equalsIgnoreCase("node_type")) {
					this.m_bNodeTypeFlag = true;
				} else if (name.equalsIgnoreCase("floor_move_id")) {
					this.m_bFloorMoveIdFlag = true;
				} else if (name.equalsIgnoreCase("floor_move_available")) {
					this.m_bFloorMoveAvailFlag = true;
				} else if (name.equalsIgnoreCase("floor_id")) {
					this.m_bFloorIDFlag = true;
				} else if (name.equalsIgnoreCase("angle")) {
					this.m_bAngleFlag = true;
				} else if (name.equalsIgnoreCase("type")) {
				} else if (name.equalsIgnoreCase("xcoord")
						|| name.equalsIgnoreCase("ycoord")
						|| name.equalsIgnoreCase("zcoord")) {
				} else if (name.equalsIgnoreCase("link_cnt")) {
					this.m_bLinkCntFlag = true;
				} else if (name.equalsIgnoreCase("adjacency_link")) {
					this.m_bAdjacencyLinkFlag = true;
				}
				break;
			case 2:
				// The inner Transition element supplies the gml:id and, when present, a numeric
				// serialid that becomes the link id.
				if (name.equals("Transition")) {
					if (this.m_link == null) {
						return;
					}

					String value = attributes.getValue("gml:id");
					if (value != null) {
						this.m_link.setGmlId(value);
					}

					value = attributes.getValue("serialid");
					if (value != null) {
						this.m_link.setLinkId(Integer.parseInt(value));
					}
				} else if (name.equalsIgnoreCase("topoEdge")
						|| name.equalsIgnoreCase("gml:Edge")
						|| name.equalsIgnoreCase("gml:curveProperty")
						|| name.equalsIgnoreCase("gml:LineString")) {
				} else if (name.equalsIgnoreCase("gml:posList")) {
					this.m_bPosListFlag = true;
				} else if (name.equalsIgnoreCase("link_id")) {
				} else if (name.equalsIgnoreCase("link_name")) {
					this.m_bLinkNameFlag = true;
				} else if (name.equalsIgnoreCase("snode")) {
					this.m_bSNodeIdFlag = true;
				} else if (name.equalsIgnoreCase("enode")) {
					this.m_bENodeIdFlag = true;
				} else if (name.equalsIgnoreCase("length")) {
					this.m_bLengthFlag = true;
				} else if (name.equalsIgnoreCase("move_type")) {
				} else if (name.equalsIgnoreCase("passable")) {
				} else if (name.equalsIgnoreCase("restrict")) {
				} else if (name.equalsIgnoreCase("move_time")) {
					this.m_bMoveTimeFlag = true;
				} else if (name.equalsIgnoreCase("link_type")) {
					this.m_bLinkTypeFlag = true;
				}
				break;
			}
		}
	}

	public void warning(SAXParseException e) throws SAXException {
		throw new SAXException(e);
	}
}
