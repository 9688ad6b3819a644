/*
 * Lists the guidance actions and converts each one to and from its plain text name.
 * LMGuide.readJson uses the text-to-action direction when it parses a guide, and
 * LMGuide.actionMode2str gives a separate prefixed naming.
 */
package com.welbera.navigationengine.model.guidemgr;

/**
 * @className LMGuideAction
 * @todo 导航行为类型枚举
 */
public enum LMGuideAction {
	NONE,
	DEPARTURE,
	STEP,
	STAIR_IN,
	STAIR_OUT,
	ELEVATOR_IN,
	ELEVATOR_OUT,
	ESCALATOR_IN,
	ESCALATOR_OUT,
	DEVIATION,
	ARRIVAL;

	/**
	 * @name getGuideAction2String
	 * @todo 根据导航行为类型获取导航行为字符串
	 */
	public static String getGuideAction2String(LMGuideAction type) {
		// Each result equals the constant's own name, so STEP gives "STEP"; a null type throws
		// NullPointerException at the switch.
		String strType = "";
		switch (type) {
		case NONE:
			strType = "NONE";
			break;
		case DEPARTURE:
			strType = "DEPARTURE";
			break;
		case STEP:
			strType = "STEP";
			break;
		case ARRIVAL:
			strType = "ARRIVAL";
			break;
		case STAIR_IN:
			strType = "STAIR_IN";
			break;
		case STAIR_OUT:
			strType = "STAIR_OUT";
			break;
		case ELEVATOR_IN:
			strType = "ELEVATOR_IN";
			break;
		case ELEVATOR_OUT:
			strType = "ELEVATOR_OUT";
			break;
		case ESCALATOR_IN:
			strType = "ESCALATOR_IN";
			break;
		case ESCALATOR_OUT:
			strType = "ESCALATOR_OUT";
			break;

		case DEVIATION:
			strType = "DEVIATION";
			break;
		}
		return strType;
	}

	/**
	 * @name getGuideActionType
	 * @todo  根据导航行为字符串获取导航行为类型
	 */
	public static LMGuideAction getGuideActionType(String strActionTyp) {
		// Matching is exact and case-sensitive, so text such as "step" or "Arrival" falls through
		// to the NONE default. A null argument throws NullPointerException on the first equals
		// call.
		LMGuideAction acType = LMGuideAction.NONE;
		if (strActionTyp.equals("NONE")) {
			acType = LMGuideAction.NONE;
		} else if (strActionTyp.equals("DEPARTURE")) {
			acType = LMGuideAction.DEPARTURE;
		} else if (strActionTyp.equals("STEP")) {
			acType = LMGuideAction.STEP;
		} else if (strActionTyp.equals("ARRIVAL")) {
			acType = LMGuideAction.ARRIVAL;
		} else if (strActionTyp.equals("STAIR_IN")) {
			acType = LMGuideAction.STAIR_IN;
		} else if (strActionTyp.equals("STAIR_OUT")) {
			acType = LMGuideAction.STAIR_OUT;
		} else if (strActionTyp.equals("ELEVATOR_IN")) {
			acType = LMGuideAction.ELEVATOR_IN;
		} else if (strActionTyp.equals("ELEVATOR_OUT")) {
			acType = LMGuideAction.ELEVATOR_OUT;
		} else if (strActionTyp.equals("ESCALATOR_IN")) {
			acType = LMGuideAction.ESCALATOR_IN;
		} else if (strActionTyp.equals("ESCALATOR_OUT")) {
			acType = LMGuideAction.ESCALATOR_OUT;
		} else if (strActionTyp.equals("DEVIATION")) {
			acType = LMGuideAction.DEVIATION;
		}

		return acType;
	}
}
