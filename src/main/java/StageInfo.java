/** 关卡信息*/
class StageInfo {

	/**
	 * Holds one stage's grid, timing and rate data, with next linking to the following slot.
	 */
	StageData data;
	Slot next;

	StageInfo() {}
}
