<?xml version="1.0" encoding="UTF-8"?>
<IndoorFeatures xmlns:gml="http://www.opengis.net/gml">
<gmlVersion>1.0</gmlVersion>
<site id="1" name="PRJ000001"/>
<totalLength>25</totalLength>
<totalTime>25</totalTime>
<scene id="SCN000001">
<building id="1" name="Main">
<X_floor number="1" displayname="1F">
<state><State gml:id="N1"><gml:Pos>0,0,0</gml:Pos><node_id>1</node_id><node_name>Information</node_name><node_type>2</node_type><floor_move_id/><floor_move_available>false</floor_move_available><floor_id>1</floor_id><angle>0</angle><link_cnt>1</link_cnt><adjacency_link>1</adjacency_link></State></state>
<state><State gml:id="N2"><gml:Pos>12,0,0</gml:Pos><node_id>2</node_id><node_name>Elevator</node_name><node_type>71</node_type><floor_move_id>EV1</floor_move_id><floor_move_available>true</floor_move_available><floor_id>1</floor_id><angle>0</angle><link_cnt>1</link_cnt><adjacency_link>1</adjacency_link></State></state>
<transition><Transition gml:id="L1" serialid="1"><gml:posList>0,0,0,12,0,0</gml:posList><link_name>Lobby</link_name><snode>1</snode><enode>2</enode><length>12</length><move_time>12</move_time><link_type>1</link_type></Transition></transition>
</X_floor>
</building>
</scene>
<scene id="SCN000002">
<building id="1" name="Main">
<X_floor number="2" displayname="2F">
<state><State gml:id="N3"><gml:Pos>12,4,0</gml:Pos><node_id>3</node_id><node_name>Elevator</node_name><node_type>71</node_type><floor_move_id>EV1</floor_move_id><floor_move_available>true</floor_move_available><floor_id>2</floor_id><angle>0</angle><link_cnt>1</link_cnt><adjacency_link>2</adjacency_link></State></state>
<state><State gml:id="N4"><gml:Pos>12,4,9</gml:Pos><node_id>4</node_id><node_name>Clinic 201</node_name><node_type>2</node_type><floor_move_id/><floor_move_available>false</floor_move_available><floor_id>2</floor_id><angle>0</angle><link_cnt>1</link_cnt><adjacency_link>2</adjacency_link></State></state>
<transition><Transition gml:id="L2" serialid="2"><gml:posList>12,4,0,12,4,9</gml:posList><link_name>Clinic</link_name><snode>3</snode><enode>4</enode><length>9</length><move_time>9</move_time><link_type>1</link_type></Transition></transition>
</X_floor>
</building>
</scene>
</IndoorFeatures>
