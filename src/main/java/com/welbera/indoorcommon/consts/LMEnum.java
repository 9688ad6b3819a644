/*
 * Groups three int-coded enums for initialisation results, resource download modes and execution
 * modes. Each constant stores an int code, and each static lookup maps an int back to a constant
 * through a chain of comparisons. Any code a lookup does not list falls back to that enum's
 * UNKNOWN constant. ResourceMode can also be derived from an ExecutionMode: route mode maps to
 * topology only, and navigation mode maps to topology plus beacons.
 */
package com.welbera.indoorcommon.consts;

public class LMEnum {
	
	// 서버 접속 에러 타입
	public enum InitState {
		SUCCESS_INIT(0), FAIL_SERVER_CONNECTION(1), FAIL_CONNECTION_TIMEOUT(2), FAIL_INVALID_PARAMETER(3), 
		FAIL_NOT_SUPPORT_BLE(4), FAIL_LOAD_TOPOLOGY(5), FAIL_LOAD_BEACON_LIST(6), FAIL_LOAD_TOPOLOGY_AND_BEACON_LIST(7),
		FAIL_INVALID_LOG_SERVER(8), FAIL_SERVER_DATA_PARSING(9), FAIL_UNKNOWN(10);

		private final int value;

		private InitState(int value) {
			this.value = value;
		}
		public int value() {
			return value;
		}
		/**
		 * Compares the code against each constant in turn. Codes 0 through 9 return their own
		 * constant. Everything else, for example getInitState(42) or -1, ends at FAIL_UNKNOWN,
		 * which also covers 10.
		 */
		public static InitState getInitState(int value) {
			if (value == SUCCESS_INIT.value()) return InitState.SUCCESS_INIT;
			else if (value == FAIL_SERVER_CONNECTION.value()) return InitState.FAIL_SERVER_CONNECTION;
			else if (value == FAIL_CONNECTION_TIMEOUT.value()) return InitState.FAIL_CONNECTION_TIMEOUT;
			else if (value == FAIL_INVALID_PARAMETER.value()) return InitState.FAIL_INVALID_PARAMETER;
			else if (value == FAIL_NOT_SUPPORT_BLE.value()) return InitState.FAIL_NOT_SUPPORT_BLE;
			else if (value == FAIL_LOAD_TOPOLOGY.value()) return InitState.FAIL_LOAD_TOPOLOGY;
			else if (value == FAIL_LOAD_BEACON_LIST.value()) return InitState.FAIL_LOAD_BEACON_LIST;
			else if (value == FAIL_LOAD_TOPOLOGY_AND_BEACON_LIST.value()) return InitState.FAIL_LOAD_TOPOLOGY_AND_BEACON_LIST;
			else if (value == FAIL_INVALID_LOG_SERVER.value()) return InitState.FAIL_INVALID_LOG_SERVER;
			else if (value == FAIL_SERVER_DATA_PARSING.value()) return InitState.FAIL_SERVER_DATA_PARSING;
			else return InitState.FAIL_UNKNOWN;
		}
	};
	
	// 자원 다운로드 모드
	// - Topology: 토폴로지
	// - Beacon: 비콘 리스트
	// - Topology & Beacon: 토폴로지 및 비콘 리스트
	public enum ResourceMode {
		MODE_TOPOLOGY(0), MODE_BEACON(1), MODE_TOPOLOGY_AND_BEACON(2), MODE_UNKNOWN(3);

		private final int value;

		private ResourceMode(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
		
		/**
		 * Only 0, 1 and 2 are matched. Any other int, such as 3 or -5, yields MODE_UNKNOWN.
		 */
		public static ResourceMode getResourceDownloadMode(int value) {
			if (value == MODE_TOPOLOGY.value()) return ResourceMode.MODE_TOPOLOGY;
			else if (value == MODE_BEACON.value()) return ResourceMode.MODE_BEACON;
			else if (value == MODE_TOPOLOGY_AND_BEACON.value()) return ResourceMode.MODE_TOPOLOGY_AND_BEACON;
			else return ResourceMode.MODE_UNKNOWN;
		}
		
		/**
		 * The default is MODE_UNKNOWN. An ExecutionMode.MODE_UNKNOWN or a null argument matches
		 * neither branch and keeps that default.
		 */
		public static ResourceMode changeExecutionModeToResourceMode(ExecutionMode executionMode) {
			ResourceMode resourceMode = ResourceMode.MODE_UNKNOWN;
			if (executionMode == ExecutionMode.MODE_ROUTE)
				resourceMode = ResourceMode.MODE_TOPOLOGY;
			else if (executionMode == ExecutionMode.MODE_NAVIGATION)
				resourceMode = ResourceMode.MODE_TOPOLOGY_AND_BEACON;
			
			return resourceMode;  
		}
	};
	
	// 시작 모드
	// - Route: 경로 모드
	// - Navigation: 네비게이션 모드
	public enum ExecutionMode {
		MODE_ROUTE(0), MODE_NAVIGATION(1), MODE_UNKNOWN(2);

		private final int value;

		private ExecutionMode(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
		
		/**
		 * Only 0 and 1 are recognised. Every other code, including 2 itself, returns MODE_UNKNOWN.
		 */
		public static ExecutionMode getExecutionMode(int value) {
			if (value == MODE_ROUTE.value()) return ExecutionMode.MODE_ROUTE;
			else if (value == MODE_NAVIGATION.value()) return ExecutionMode.MODE_NAVIGATION;
			else return ExecutionMode.MODE_UNKNOWN;
		}
	};
}
