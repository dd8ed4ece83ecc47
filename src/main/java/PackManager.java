/**
 * Holds one pack's sprite sheets and level tables in static fields, so every PackManager instance
 * shares them. Loading starts at loadByType, which picks a loader from
 * PackListManager.getPackKind. Kind 0 goes through loadIndex to initSheets, which fills 22 sheets
 * from the built-in imageNames and sheetEntries tables and then builds the LevelTable array. Kind
 * 2 reads a stored text file and parses it line by line in parseIndex; once every sheet is filled,
 * it parses the level tables from the lines that follow. Afterwards callers choose a table with
 * setChunkIndex, and the level accessors then read chunks[chunkIndex].
 */
class PackManager
{
	/**
	 * Filled either with fixed values in initSheets or from the pack_header line in parseIndex;
	 * its sheetCount and chunkCount set the lengths of sheets and chunks.
	 */
	static SaveSlot header;
	static ItemBank[] sheets;
	/**
	 * Parse cursor for the sheet being filled; a header line resets it to 0, and it advances each
	 * time a sheet has received objectCount object lines.
	 */
	static int sheetIndex;
	/**
	 * Parse cursor for the next slot in the current sheet; back_img and obj_count lines reset it
	 * to 0, and each object line advances it by one.
	 */
	static int entryIndex;
	/**
	 * Table used by the current-level accessors; it is 255 after construction, so a real index
	 * must be set before those accessors run.
	 */
	static int chunkIndex;
	/**
	 * One LevelTable per chunk; it stays null until a load completes and again after reset.
	 */
	static LevelTable[] chunks;
	static final String pageFileFormat = "pack_%02d.txt";
	/**
	 * Each prefix is matched against the start of a line; its length plus one is where the value
	 * begins, skipping one separator character.
	 */
	static final String headerPrefix = "pack_header";
	static final String backImgPrefix = "back_img";
	static final String objCountPrefix = "obj_count";
	static final String objectPrefix = "object";

	/**
	 * Entry i is the image name of sheet i; its 22 names match the sheetCount of 22 that
	 * initSheets sets.
	 */
	static String[] imageNames =
	{
		"30001.png", "30101.png", "30201.png", "30301.png", "30401.png", "30501.png", 
		"30601.png", "30701.png", "30801.png", "30901.png", "31001.png", "31101.png", 
		"31201.png", "31301.png", "31401.png", "31501.png", "31601.png", "31701.png", 
		"31801.png", "31901.png", "32001.png", "32101.png"
	};

	/**
	 * Row i holds sheet i's entries, which initSheets copies into slots one by one. Rows 0, 1, 10
	 * and 21 have 28 entries and the others have 20, so each sheet's slots array must hold at
	 * least that many.
	 */
	static ItemEntry[][] sheetEntries =
	{
		new ItemEntry[]
		{
			makeEntry("30002.png", 51, 33, 1, 1),
			makeEntry("30003.png", 41, 13, 9, 21),
			makeEntry("30004.png", 211, 79, 1, 1),
			makeEntry("30005.png", 188, 59, 24, 21),
			makeEntry("30006.png", 5, 68, 1, 1),
			makeEntry("30007.png", 2, 61, 4, 8),
			makeEntry("30008.png", 8, 106, 1, 1),
			makeEntry("30009.png", 0, 93, 8, 11),
			makeEntry("30010.png", 208, 27, 1, 1),
			makeEntry("30011.png", 184, 12, 25, 16),
			makeEntry("30012.png", 90, 38, 1, 1),
			makeEntry("30013.png", 79, 27, 5, 8),
			makeEntry("30014.png", 130, 104, 1, 1),
			makeEntry("30015.png", 121, 94, 10, 11),
			makeEntry("30016.png", 130, 73, 1, 1),
			makeEntry("30017.png", 114, 62, 17, 7),
			makeEntry("30018.png", 88, 78, 1, 1),
			makeEntry("30019.png", 79, 70, 10, 9),
			makeEntry("30020.png", 168, 87, 1, 1),
			makeEntry("30021.png", 156, 73, 9, 15),
			makeEntry("30022.png", 162, 68, 1, 1),
			makeEntry("30023.png", 151, 55, 12, 14),
			makeEntry("30024.png", 125, 24, 1, 1),
			makeEntry("30025.png", 106, 13, 20, 8),
			makeEntry("30026.png", 43, 86, 1, 1),
			makeEntry("30027.png", 31, 73, 13, 8),
			makeEntry("30028.png", 199, 49, 1, 1),
			makeEntry("30029.png", 187, 38, 10, 7)
		},
		new ItemEntry[]
		{
			makeEntry("30102.png", 102, 203, 1, 1),
			makeEntry("30103.png", 86, 170, 17, 34),
			makeEntry("30104.png", 24, 237, 1, 1),
			makeEntry("30105.png", 0, 214, 25, 24),
			makeEntry("30106.png", 11, 130, 11, 14),
			makeEntry("30107.png", 10, 130, 11, 14),
			makeEntry("30108.png", 78, 95, 1, 1),
			makeEntry("30109.png", 67, 84, 11, 10),
			makeEntry("30110.png", 94, 29, 1, 1),
			makeEntry("30111.png", 79, 12, 16, 18),
			makeEntry("30112.png", 107, 78, 1, 1),
			makeEntry("30113.png", 96, 67, 10, 12),
			makeEntry("30114.png", 98, 122, 1, 1),
			makeEntry("30115.png", 87, 111, 8, 7),
			makeEntry("30116.png", 54, 9, 15, 18),
			makeEntry("30117.png", 54, 9, 15, 18),
			makeEntry("30118.png", 60, 148, 13, 10),
			makeEntry("30119.png", 59, 146, 13, 10),
			makeEntry("30120.png", 7, 120, 1, 1),
			makeEntry("30121.png", 0, 110, 8, 8),
			makeEntry("30122.png", 52, 66, 1, 1),
			makeEntry("30123.png", 39, 51, 12, 16),
			makeEntry("30124.png", 41, 32, 1, 1),
			makeEntry("30125.png", 29, 10, 13, 23),
			makeEntry("30126.png", 45, 192, 1, 1),
			makeEntry("30127.png", 11, 178, 36, 15),
			makeEntry("30128.png", 57, 109, 1, 1),
			makeEntry("30129.png", 43, 85, 15, 25)
		},
		new ItemEntry[]
		{
			makeEntry("30202.png", 21, 10, 1, 1),
			makeEntry("30203.png", 9, 0, 11, 9),
			makeEntry("30204.png", 17, 65, 1, 1),
			makeEntry("30205.png", 6, 54, 10, 10),
			makeEntry("30206.png", 157, 18, 1, 1),
			makeEntry("30207.png", 139, 4, 17, 13),
			makeEntry("30208.png", 157, 50, 1, 1),
			makeEntry("30209.png", 149, 37, 7, 12),
			makeEntry("30210.png", 185, 80, 1, 1),
			makeEntry("30211.png", 152, 76, 34, 5),
			makeEntry("30212.png", 77, 16, 1, 1),
			makeEntry("30213.png", 69, 11, 7, 4),
			makeEntry("30214.png", 103, 26, 1, 1),
			makeEntry("30215.png", 97, 19, 5, 6),
			makeEntry("30216.png", 109, 58, 1, 1),
			makeEntry("30217.png", 102, 52, 6, 5),
			makeEntry("30218.png", 234, 8, 1, 1),
			makeEntry("30219.png", 226, 0, 7, 7),
			makeEntry("30220.png", 234, 45, 1, 1),
			makeEntry("30221.png", 226, 34, 7, 10)
		},
		new ItemEntry[]
		{
			makeEntry("30302.png", 119, 87, 1, 1),
			makeEntry("30303.png", 102, 55, 18, 33),
			makeEntry("30304.png", 195, 26, 1, 1),
			makeEntry("30305.png", 176, 14, 20, 13),
			makeEntry("30306.png", 20, 72, 1, 1),
			makeEntry("30307.png", 6, 53, 15, 20),
			makeEntry("30308.png", 69, 22, 1, 1),
			makeEntry("30309.png", 56, 0, 14, 23),
			makeEntry("30310.png", 157, 112, 1, 1),
			makeEntry("30311.png", 142, 101, 16, 12),
			makeEntry("30312.png", 138, 10, 1, 1),
			makeEntry("30313.png", 121, 0, 18, 11),
			makeEntry("30314.png", 95, 62, 1, 1),
			makeEntry("30315.png", 83, 42, 13, 21),
			makeEntry("30316.png", 228, 58, 1, 1),
			makeEntry("30317.png", 217, 0, 11, 59),
			makeEntry("30318.png", 182, 74, 1, 1),
			makeEntry("30319.png", 145, 49, 38, 26),
			makeEntry("30320.png", 21, 106, 1, 1),
			makeEntry("30321.png", 2, 90, 20, 17)
		},
		new ItemEntry[]
		{
			makeEntry("30402.png", 23, 64, 1, 1),
			makeEntry("30403.png", 9, 52, 13, 11),
			makeEntry("30404.png", 80, 43, 1, 1),
			makeEntry("30405.png", 63, 40, 16, 12),
			makeEntry("30406.png", 92, 96, 1, 1),
			makeEntry("30407.png", 58, 87, 33, 8),
			makeEntry("30408.png", 126, 92, 1, 1),
			makeEntry("30409.png", 104, 72, 21, 19),
			makeEntry("30410.png", 191, 116, 1, 1),
			makeEntry("30411.png", 180, 105, 10, 10),
			makeEntry("30412.png", 147, 44, 1, 1),
			makeEntry("30413.png", 138, 39, 8, 4),
			makeEntry("30414.png", 221, 37, 1, 1),
			makeEntry("30415.png", 202, 30, 8, 6),
			makeEntry("30416.png", 166, 6, 1, 1),
			makeEntry("30417.png", 151, 0, 14, 5),
			makeEntry("30418.png", 153, 92, 1, 1),
			makeEntry("30419.png", 150, 86, 2, 5),
			makeEntry("30420.png", 200, 89, 1, 1),
			makeEntry("30421.png", 192, 82, 7, 6)
		},
		new ItemEntry[]
		{
			makeEntry("30502.png", 104, 242, 1, 1),
			makeEntry("30503.png", 86, 229, 15, 14),
			makeEntry("30504.png", 14, 121, 21, 14),
			makeEntry("30505.png", 14, 121, 21, 14),
			makeEntry("30506.png", 103, 185, 1, 1),
			makeEntry("30507.png", 90, 167, 14, 19),
			makeEntry("30508.png", 108, 108, 1, 1),
			makeEntry("30509.png", 97, 96, 8, 11),
			makeEntry("30510.png", 94, 59, 1, 1),
			makeEntry("30511.png", 75, 42, 20, 18),
			makeEntry("30512.png", 45, 197, 1, 1),
			makeEntry("30513.png", 34, 186, 10, 9),
			makeEntry("30514.png", 27, 218, 1, 1),
			makeEntry("30515.png", 16, 207, 10, 9),
			makeEntry("30516.png", 31, 79, 1, 1),
			makeEntry("30517.png", 20, 63, 9, 17),
			makeEntry("30518.png", 26, 23, 1, 1),
			makeEntry("30519.png", 15, 12, 7, 7),
			makeEntry("30520.png", 50, 248, 1, 1),
			makeEntry("30521.png", 24, 236, 27, 13)
		},
		new ItemEntry[]
		{
			makeEntry("30602.png", 36, 64, 1, 1),
			makeEntry("30603.png", 23, 50, 14, 15),
			makeEntry("30604.png", 223, 13, 1, 1),
			makeEntry("30605.png", 205, 0, 19, 14),
			makeEntry("30606.png", 179, 22, 1, 1),
			makeEntry("30607.png", 167, 0, 13, 23),
			makeEntry("30608.png", 203, 27, 1, 1),
			makeEntry("30609.png", 192, 16, 11, 11),
			makeEntry("30610.png", 135, 90, 17, 19),
			makeEntry("30611.png", 135, 90, 17, 19),
			makeEntry("30612.png", 87, 101, 1, 1),
			makeEntry("30613.png", 76, 87, 11, 15),
			makeEntry("30614.png", 93, 25, 1, 1),
			makeEntry("30615.png", 77, 11, 17, 15),
			makeEntry("30616.png", 210, 49, 1, 1),
			makeEntry("30617.png", 197, 37, 14, 9),
			makeEntry("30618.png", 181, 98, 1, 1),
			makeEntry("30619.png", 171, 88, 10, 7),
			makeEntry("30620.png", 137, 21, 10, 8),
			makeEntry("30621.png", 135, 17, 10, 8)
		},
		new ItemEntry[]
		{
			makeEntry("30702.png", 67, 211, 1, 1),
			makeEntry("30703.png", 56, 202, 11, 4),
			makeEntry("30704.png", 18, 42, 1, 1),
			makeEntry("30705.png", 6, 29, 9, 12),
			makeEntry("30706.png", 95, 154, 1, 1),
			makeEntry("30707.png", 76, 137, 20, 18),
			makeEntry("30708.png", 55, 172, 17, 18),
			makeEntry("30709.png", 55, 172, 17, 18),
			makeEntry("30710.png", 79, 67, 18, 16),
			makeEntry("30711.png", 79, 66, 18, 16),
			makeEntry("30712.png", 58, 120, 1, 1),
			makeEntry("30713.png", 44, 106, 15, 15),
			makeEntry("30714.png", 98, 49, 1, 1),
			makeEntry("30715.png", 86, 36, 8, 9),
			makeEntry("30716.png", 9, 84, 7, 7),
			makeEntry("30717.png", 20, 96, 1, 1),
			makeEntry("30718.png", 9, 216, 12, 16),
			makeEntry("30719.png", 10, 215, 12, 16),
			makeEntry("30720.png", 6, 103, 17, 17),
			makeEntry("30721.png", 6, 103, 17, 17)
		},
		new ItemEntry[]
		{
			makeEntry("30802.png", 90, 13, 3, 1),
			makeEntry("30803.png", 78, 0, 15, 14),
			makeEntry("30804.png", 81, 101, 24, 13),
			makeEntry("30805.png", 81, 101, 24, 13),
			makeEntry("30806.png", 220, 70, 1, 1),
			makeEntry("30807.png", 209, 56, 11, 9),
			makeEntry("30808.png", 8, 36, 1, 1),
			makeEntry("30809.png", 0, 25, 9, 9),
			makeEntry("30810.png", 18, 23, 27, 14),
			makeEntry("30811.png", 18, 23, 27, 14),
			makeEntry("30812.png", 174, 55, 1, 1),
			makeEntry("30813.png", 165, 44, 6, 10),
			makeEntry("30814.png", 47, 112, 1, 1),
			makeEntry("30815.png", 36, 98, 11, 15),
			makeEntry("30816.png", 119, 49, 1, 1),
			makeEntry("30817.png", 108, 38, 8, 9),
			makeEntry("30818.png", 155, 91, 10, 7),
			makeEntry("30819.png", 150, 88, 10, 7),
			makeEntry("30820.png", 186, 20, 12, 9),
			makeEntry("30821.png", 186, 17, 10, 9)
		},
		new ItemEntry[]
		{
			makeEntry("30902.png", 7, 19, 1, 1),
			makeEntry("30903.png", 0, 10, 6, 8),
			makeEntry("30904.png", 44, 26, 1, 1),
			makeEntry("30905.png", 26, 9, 17, 16),
			makeEntry("30906.png", 111, 20, 1, 1),
			makeEntry("30907.png", 101, 12, 9, 7),
			makeEntry("30908.png", 61, 143, 1, 1),
			makeEntry("30909.png", 56, 126, 6, 18),
			makeEntry("30910.png", 29, 169, 1, 1),
			makeEntry("30911.png", 17, 158, 11, 10),
			makeEntry("30912.png", 26, 82, 1, 1),
			makeEntry("30913.png", 13, 70, 12, 11),
			makeEntry("30914.png", 103, 72, 1, 1),
			makeEntry("30915.png", 86, 56, 16, 15),
			makeEntry("30916.png", 63, 108, 1, 1),
			makeEntry("30917.png", 50, 96, 12, 11),
			makeEntry("30918.png", 4, 189, 1, 1),
			makeEntry("30919.png", 91, 253, 23, 9),
			makeEntry("30920.png", 8, 233, 12, 9),
			makeEntry("30921.png", 0, 225, 7, 7)
		},
		new ItemEntry[]
		{
			makeEntry("31002.png", 23, 30, 1, 1),
			makeEntry("31003.png", 9, 18, 15, 13),
			makeEntry("31004.png", 196, 101, 1, 1),
			makeEntry("31005.png", 180, 90, 17, 12),
			makeEntry("31006.png", 98, 79, 1, 1),
			makeEntry("31007.png", 80, 67, 19, 13),
			makeEntry("31008.png", 134, 14, 1, 1),
			makeEntry("31009.png", 115, 0, 20, 15),
			makeEntry("31010.png", 207, 37, 1, 1),
			makeEntry("31011.png", 196, 25, 12, 13),
			makeEntry("31012.png", 76, 88, 1, 1),
			makeEntry("31013.png", 66, 76, 7, 7),
			makeEntry("31014.png", 187, 71, 1, 1),
			makeEntry("31015.png", 175, 57, 13, 15),
			makeEntry("31016.png", 61, 116, 1, 1),
			makeEntry("31017.png", 48, 105, 14, 8),
			makeEntry("31018.png", 130, 116, 1, 1),
			makeEntry("31019.png", 119, 105, 11, 10),
			makeEntry("31020.png", 171, 13, 1, 1),
			makeEntry("31021.png", 159, 0, 13, 14),
			makeEntry("31022.png", 55, 0, 1, 1),
			makeEntry("31023.png", 52, 0, 9, 7),
			makeEntry("31024.png", 225, 24, 6, 1),
			makeEntry("31025.png", 220, 13, 6, 9),
			makeEntry("31026.png", 40, 94, 1, 1),
			makeEntry("31027.png", 28, 83, 12, 8),
			makeEntry("31028.png", 95, 26, 1, 1),
			makeEntry("31029.png", 84, 14, 7, 7)
		},
		new ItemEntry[]
		{
			makeEntry("31102.png", 157, 111, 1, 1),
			makeEntry("31103.png", 146, 100, 9, 8),
			makeEntry("31104.png", 127, 86, 1, 1),
			makeEntry("31105.png", 116, 75, 5, 6),
			makeEntry("31106.png", 207, 12, 1, 1),
			makeEntry("31107.png", 193, 0, 15, 13),
			makeEntry("31108.png", 227, 111, 1, 1),
			makeEntry("31109.png", 216, 88, 12, 24),
			makeEntry("31110.png", 63, 29, 1, 1),
			makeEntry("31111.png", 52, 17, 12, 13),
			makeEntry("31112.png", 123, 44, 1, 1),
			makeEntry("31113.png", 112, 33, 8, 6),
			makeEntry("31114.png", 29, 58, 1, 1),
			makeEntry("31115.png", 18, 47, 8, 11),
			makeEntry("31116.png", 151, 11, 1, 1),
			makeEntry("31117.png", 140, 0, 10, 9),
			makeEntry("31118.png", 44, 96, 1, 1),
			makeEntry("31119.png", 33, 82, 7, 15),
			makeEntry("31120.png", 65, 74, 1, 1),
			makeEntry("31121.png", 53, 62, 13, 12)
		},
		new ItemEntry[]
		{
			makeEntry("31202.png", 73, 20, 1, 1),
			makeEntry("31203.png", 58, 0, 16, 21),
			makeEntry("31204.png", 43, 245, 1, 1),
			makeEntry("31205.png", 30, 232, 14, 14),
			makeEntry("31206.png", 102, 100, 1, 1),
			makeEntry("31207.png", 89, 87, 14, 14),
			makeEntry("31208.png", 103, 187, 1, 1),
			makeEntry("31209.png", 90, 174, 14, 14),
			makeEntry("31210.png", 1, 202, 12, 17),
			makeEntry("31211.png", 1, 202, 12, 17),
			makeEntry("31212.png", 23, 96, 1, 1),
			makeEntry("31213.png", 13, 85, 8, 11),
			makeEntry("31214.png", 15, 41, 1, 1),
			makeEntry("31215.png", 0, 27, 16, 15),
			makeEntry("31216.png", 15, 157, 1, 1),
			makeEntry("31217.png", 1, 144, 15, 14),
			makeEntry("31218.png", 58, 56, 16, 15),
			makeEntry("31219.png", 58, 56, 16, 15),
			makeEntry("31220.png", 91, 121, 12, 10),
			makeEntry("31221.png", 90, 119, 12, 10)
		},
		new ItemEntry[]
		{
			makeEntry("31302.png", 8, 31, 1, 1),
			makeEntry("31303.png", 0, 15, 7, 15),
			makeEntry("31304.png", 42, 31, 1, 1),
			makeEntry("31305.png", 26, 16, 15, 14),
			makeEntry("31306.png", 38, 66, 1, 1),
			makeEntry("31307.png", 3, 47, 34, 18),
			makeEntry("31308.png", 90, 72, 1, 1),
			makeEntry("31309.png", 79, 61, 10, 10),
			makeEntry("31310.png", 127, 11, 1, 1),
			makeEntry("31311.png", 110, 3, 16, 7),
			makeEntry("31312.png", 96, 6, 1, 1),
			makeEntry("31313.png", 81, 0, 14, 5),
			makeEntry("31314.png", 88, 36, 1, 1),
			makeEntry("31315.png", 83, 31, 6, 6),
			makeEntry("31316.png", 178, 24, 1, 1),
			makeEntry("31317.png", 169, 3, 8, 20),
			makeEntry("31318.png", 211, 67, 1, 1),
			makeEntry("31319.png", 198, 62, 12, 4),
			makeEntry("31320.png", 234, 25, 1, 1),
			makeEntry("31321.png", 229, 16, 6, 10)
		},
		new ItemEntry[]
		{
			makeEntry("31402.png", 42, 25, 1, 1),
			makeEntry("31403.png", 30, 13, 13, 13),
			makeEntry("31404.png", 27, 98, 1, 1),
			makeEntry("31405.png", 15, 79, 11, 20),
			makeEntry("31406.png", 55, 96, 1, 1),
			makeEntry("31407.png", 43, 84, 11, 11),
			makeEntry("31408.png", 81, 25, 1, 1),
			makeEntry("31409.png", 70, 9, 12, 17),
			makeEntry("31410.png", 106, 59, 1, 1),
			makeEntry("31411.png", 95, 47, 6, 6),
			makeEntry("31412.png", 39, 219, 1, 1),
			makeEntry("31413.png", 28, 208, 5, 6),
			makeEntry("31414.png", 88, 248, 1, 1),
			makeEntry("31415.png", 76, 237, 9, 8),
			makeEntry("31416.png", 66, 187, 1, 1),
			makeEntry("31417.png", 52, 175, 15, 9),
			makeEntry("31418.png", 89, 206, 1, 1),
			makeEntry("31419.png", 77, 189, 11, 18),
			makeEntry("31420.png", 13, 126, 1, 1),
			makeEntry("31421.png", 1, 115, 9, 5)
		},
		new ItemEntry[]
		{
			makeEntry("31502.png", 18, 47, 1, 1),
			makeEntry("31503.png", 7, 37, 10, 11),
			makeEntry("31504.png", 219, 77, 1, 1),
			makeEntry("31505.png", 208, 64, 11, 14),
			makeEntry("31506.png", 32, 27, 8, 17),
			makeEntry("31507.png", 28, 27, 8, 17),
			makeEntry("31508.png", 101, 21, 1, 1),
			makeEntry("31509.png", 88, 0, 12, 22),
			makeEntry("31510.png", 198, 37, 16, 12),
			makeEntry("31511.png", 198, 37, 16, 12),
			makeEntry("31512.png", 175, 34, 1, 1),
			makeEntry("31513.png", 152, 17, 24, 17),
			makeEntry("31514.png", 161, 80, 1, 1),
			makeEntry("31515.png", 122, 66, 40, 14),
			makeEntry("31516.png", 43, 69, 1, 1),
			makeEntry("31517.png", 29, 57, 15, 13),
			makeEntry("31518.png", 109, 112, 1, 1),
			makeEntry("31519.png", 96, 99, 14, 14),
			makeEntry("31520.png", 51, 103, 1, 1),
			makeEntry("31521.png", 40, 86, 8, 17)
		},
		new ItemEntry[]
		{
			makeEntry("31602.png", 142, 28, 1, 1),
			makeEntry("31603.png", 129, 18, 12, 5),
			makeEntry("31604.png", 16, 64, 1, 1),
			makeEntry("31605.png", 0, 50, 17, 11),
			makeEntry("31606.png", 140, 62, 1, 1),
			makeEntry("31607.png", 123, 51, 18, 10),
			makeEntry("31608.png", 100, 61, 1, 1),
			makeEntry("31609.png", 77, 40, 24, 22),
			makeEntry("31610.png", 57, 30, 1, 1),
			makeEntry("31611.png", 46, 19, 7, 8),
			makeEntry("31612.png", 222, 26, 1, 1),
			makeEntry("31613.png", 211, 16, 10, 7),
			makeEntry("31614.png", 192, 9, 1, 1),
			makeEntry("31615.png", 183, 0, 10, 10),
			makeEntry("31616.png", 181, 48, 1, 1),
			makeEntry("31617.png", 162, 36, 20, 9),
			makeEntry("31618.png", 100, 11, 1, 1),
			makeEntry("31619.png", 84, 0, 17, 8),
			makeEntry("31620.png", 58, 75, 1, 1),
			makeEntry("31621.png", 42, 62, 17, 11)
		},
		new ItemEntry[]
		{
			makeEntry("31702.png", 47, 87, 1, 1),
			makeEntry("31703.png", 29, 79, 17, 7),
			makeEntry("31704.png", 59, 140, 1, 1),
			makeEntry("31705.png", 49, 133, 9, 6),
			makeEntry("31706.png", 22, 194, 1, 1),
			makeEntry("31707.png", 6, 152, 15, 41),
			makeEntry("31708.png", 81, 177, 1, 1),
			makeEntry("31709.png", 73, 168, 7, 8),
			makeEntry("31710.png", 60, 249, 1, 1),
			makeEntry("31711.png", 36, 236, 23, 12),
			makeEntry("31712.png", 47, 27, 1, 1),
			makeEntry("31713.png", 33, 17, 13, 9),
			makeEntry("31714.png", 105, 58, 1, 1),
			makeEntry("31715.png", 89, 43, 15, 14),
			makeEntry("31716.png", 11, 137, 1, 1),
			makeEntry("31717.png", 0, 120, 10, 16),
			makeEntry("31718.png", 83, 219, 1, 1),
			makeEntry("31719.png", 75, 211, 7, 7),
			makeEntry("31720.png", 97, 248, 1, 1),
			makeEntry("31721.png", 83, 237, 13, 10)
		},
		new ItemEntry[]
		{
			makeEntry("31802.png", 14, 80, 1, 1),
			makeEntry("31803.png", 0, 65, 13, 14),
			makeEntry("31804.png", 160, 95, 1, 1),
			makeEntry("31805.png", 150, 83, 9, 11),
			makeEntry("31806.png", 216, 75, 1, 1),
			makeEntry("31807.png", 201, 61, 14, 14),
			makeEntry("31808.png", 156, 11, 1, 1),
			makeEntry("31809.png", 142, 0, 13, 10),
			makeEntry("31810.png", 37, 15, 1, 1),
			makeEntry("31811.png", 9, 2, 27, 12),
			makeEntry("31812.png", 49, 113, 1, 1),
			makeEntry("31813.png", 32, 105, 16, 7),
			makeEntry("31814.png", 71, 118, 1, 1),
			makeEntry("31815.png", 64, 110, 6, 7),
			makeEntry("31816.png", 223, 20, 1, 1),
			makeEntry("31817.png", 205, 6, 17, 13),
			makeEntry("31818.png", 143, 52, 1, 1),
			makeEntry("31819.png", 136, 42, 6, 9),
			makeEntry("31820.png", 47, 32, 1, 1),
			makeEntry("31821.png", 33, 25, 13, 6)
		},
		new ItemEntry[]
		{
			makeEntry("31902.png", 21, 52, 1, 1),
			makeEntry("31903.png", 0, 36, 22, 17),
			makeEntry("31904.png", 186, 7, 1, 1),
			makeEntry("31905.png", 171, 0, 16, 8),
			makeEntry("31906.png", 70, 104, 1, 1),
			makeEntry("31907.png", 58, 92, 11, 13),
			makeEntry("31908.png", 175, 61, 1, 1),
			makeEntry("31909.png", 145, 41, 31, 21),
			makeEntry("31910.png", 165, 119, 1, 1),
			makeEntry("31911.png", 152, 108, 14, 7),
			makeEntry("31912.png", 85, 54, 1, 1),
			makeEntry("31913.png", 73, 42, 6, 10),
			makeEntry("31914.png", 201, 103, 1, 1),
			makeEntry("31915.png", 178, 89, 24, 15),
			makeEntry("31916.png", 47, 30, 1, 1),
			makeEntry("31917.png", 36, 14, 12, 17),
			makeEntry("31918.png", 112, 113, 1, 1),
			makeEntry("31919.png", 96, 100, 17, 14),
			makeEntry("31920.png", 132, 50, 1, 1),
			makeEntry("31921.png", 120, 23, 7, 28)
		},
		new ItemEntry[]
		{
			makeEntry("32002.png", 14, 27, 1, 1),
			makeEntry("32003.png", 3, 0, 10, 26),
			makeEntry("32004.png", 55, 108, 1, 1),
			makeEntry("32005.png", 40, 96, 14, 11),
			makeEntry("32006.png", 208, 110, 1, 1),
			makeEntry("32007.png", 179, 90, 28, 19),
			makeEntry("32008.png", 214, 43, 1, 1),
			makeEntry("32009.png", 192, 8, 21, 34),
			makeEntry("32010.png", 133, 7, 1, 1),
			makeEntry("32011.png", 104, 0, 28, 6),
			makeEntry("32012.png", 150, 19, 1, 1),
			makeEntry("32013.png", 143, 12, 6, 6),
			makeEntry("32014.png", 87, 115, 1, 1),
			makeEntry("32015.png", 77, 109, 9, 5),
			makeEntry("32016.png", 101, 94, 1, 1),
			makeEntry("32017.png", 93, 97, 7, 6),
			makeEntry("32018.png", 170, 86, 1, 1),
			makeEntry("32019.png", 163, 80, 6, 5),
			makeEntry("32020.png", 149, 61, 1, 1),
			makeEntry("32021.png", 143, 55, 5, 5)
		},
		new ItemEntry[]
		{
			makeEntry("32102.png", 109, 33, 1, 1),
			makeEntry("32103.png", 98, 21, 12, 12),
			makeEntry("32104.png", 186, 35, 1, 1),
			makeEntry("32105.png", 174, 23, 10, 12),
			makeEntry("32106.png", 207, 70, 12, 6),
			makeEntry("32107.png", 207, 64, 12, 6),
			makeEntry("32108.png", 13, 34, 1, 1),
			makeEntry("32109.png", 2, 22, 9, 7),
			makeEntry("32110.png", 46, 76, 1, 1),
			makeEntry("32111.png", 30, 60, 17, 14),
			makeEntry("32112.png", 80, 7, 1, 1),
			makeEntry("32113.png", 66, 1, 15, 7),
			makeEntry("32114.png", 227, 19, 1, 1),
			makeEntry("32115.png", 217, 10, 4, 10),
			makeEntry("32116.png", 82, 22, 1, 1),
			makeEntry("32117.png", 71, 11, 4, 4),
			makeEntry("32118.png", 46, 23, 1, 1),
			makeEntry("32119.png", 35, 11, 9, 5),
			makeEntry("32120.png", 205, 7, 1, 1),
			makeEntry("32121.png", 196, 4, 10, 4),
			makeEntry("32122.png", 220, 56, 1, 1),
			makeEntry("32123.png", 203, 45, 18, 5),
			makeEntry("32124.png", 17, 18, 1, 1),
			makeEntry("32125.png", 3, 7, 15, 10),
			makeEntry("32126.png", 151, 17, 1, 1),
			makeEntry("32127.png", 121, 0, 31, 18),
			makeEntry("32128.png", 110, 68, 1, 1),
			makeEntry("32129.png", 81, 34, 30, 35)
		}
	};

	/**
	 * Returns the shared array itself; it is null before any load and after reset.
	 */
	ItemBank[] getSheets() { return sheets;}

	/**
	 * No range check is made here; the value must be below chunks.length before any accessor that
	 * reads chunks[chunkIndex] is called.
	 */
	void setChunkIndex(int index) { chunkIndex = index; }
	int getChunkIndex() { return chunkIndex; }
	/**
	 * Reports the count from the header; it matches chunks.length after a load, because both
	 * loaders size chunks from it.
	 */
	int getChunkCount() { return header.chunkCount; }

	/**
	 * Packs a label and four coordinates into a new ItemEntry; only the sheetEntries initializer
	 * calls it.
	 */
	static ItemEntry makeEntry(String label, int x, int y, int width, int height)
	{
		ItemEntry entry;

		entry = new ItemEntry();
		entry.label = label;
		entry.x = x;
		entry.y = y;
		entry.width = width;
		entry.height = height;
		return entry;
	}

	/**
	 * The fields are static, so constructing another PackManager replaces the shared header and
	 * sets chunkIndex back to 255 for every user. Sheets and chunks are left as they are.
	 */
	PackManager()
	{
		chunkIndex = 255;
		header = new SaveSlot();
	}

	/**
	 * Drops the sheets and level tables but keeps header and the cursors. Until the next load,
	 * getSheets returns null and every chunk accessor throws.
	 */
	void reset()
	{
		sheets = null;
		chunks = null;
	}

	/**
	 * Returns -1 for a null name or for a pack kind other than 0 or 2; otherwise it returns the
	 * chosen loader's result, where 0 means success.
	 */
	int loadByType(int packId, String fileName)
	{
		byte packType;

		if (fileName == null) {
			return -1;
		}
		packType = PackListManager.getPackKind(packId);
		if (packType == 0) {
			return loadIndex(fileName);
		}
		if (packType == 2) {
			return loadCompressed(fileName);
		}
		return -1;
	}

	/**
	 * Reads the whole stored record named filename and parses it as index text; it returns -1 if
	 * the file cannot be opened or the record cannot be drained.
	 */
	int loadCompressed(String filename)
	{
		SaveFile file;
		int length;
		int result;

		if (filename == null) {
			return -1;
		}
		file = new SaveFile();
		// On a failed open nothing is held, so the method returns without calling close.
		if (!file.tryOpen(filename, SaveFile.MODE_SECOND, 0)) {
			return -1;
		}
		// The record size comes from the store under the same name and tells drainRecord how much
		// to read into file.text.
		length = file.storeSize(filename);
		// The file is closed on this failure path as well as after parsing, so every successful
		// open is paired with one close.
		if (!file.drainRecord(length)) {
			file.close();
			return -1;
		}
		// The file must stay open until parseIndex has finished reading file.text; close comes
		// only afterwards.
		result = parseIndex(file.text, length);
		file.close();
		return result;
	}

	/**
	 * The file is read, but both outcomes lead to initSheets. The sheets therefore always come
	 * from the built-in tables, and the result is 0 for any non-null name.
	 */
	int loadIndex(String fileName)
	{
		byte[] data;

		if (fileName == null) {
			return -1;
		}
		data = GameUtil.readFile(fileName, 0);
		if (data == null) {
			return initSheets();
		}
		return initSheets();
	}

	/**
	 * Builds the pack from constants: 22 sheets, with images from imageNames and slots copied from
	 * sheetEntries, and 10 level tables filled by LevelTable.loadLevel. It always returns 0.
	 */
	int initSheets()
	{
		int index;
		int slotIndex;

		// These constants stand in for the header values that parseIndex would read from a
		// pack_header line.
		header.label = "pack_05";
		header.rowY = 1;
		header.chunkCount = 10;
		header.sheetCount = 22;
		// The sheets must exist before the loops below write into their items and slots.
		sheets = new ItemBank[header.sheetCount];
		for (index = 0; index < header.sheetCount; index++) {
			sheets[index] = new ItemBank();
		}
		// Setting objectCount first bounds the copy loop that follows. For example, sheet 0 gets a
		// count of 28, so slots 0 to 27 are filled.
		for (index = 0; index < header.sheetCount; index++) {
			sheets[index].items.imageName = imageNames[index];
			sheets[index].items.objectCount = sheetEntries[index].length;
		}
		// Each slot takes the label, x, y, width and height of the matching sheetEntries element.
		for (index = 0; index < header.sheetCount; index++) {
			for (slotIndex = 0; slotIndex < sheets[index].items.objectCount; slotIndex++) {
				sheets[index].slots[slotIndex].label = sheetEntries[index][slotIndex].label;
				sheets[index].slots[slotIndex].x = sheetEntries[index][slotIndex].x;
				sheets[index].slots[slotIndex].y = sheetEntries[index][slotIndex].y;
				sheets[index].slots[slotIndex].width = sheetEntries[index][slotIndex].width;
				sheets[index].slots[slotIndex].height = sheetEntries[index][slotIndex].height;
				// The chunk array is built inside the copy loop. When the loops end, chunks holds
				// chunkCount new tables, with table i loaded by loadLevel(i).
				chunks = new LevelTable[header.chunkCount];
				for (int i = 0; i < header.chunkCount; i++) {
					chunks[i] = new LevelTable();
				}
				for (int i = 0; i < header.chunkCount; i++) {
					chunks[i].loadLevel(i);
				}
			}
		}
		return 0;
	}

	/**
	 * Scans the index text one line at a time and fills header, sheets and slots from the
	 * pack_header, back_img, obj_count and object lines, in that order. Once the last sheet is
	 * complete, it hands the following lines to the level tables. It returns -1 on negative counts
	 * or on a line that would write outside the arrays, and 0 otherwise.
	 */
	int parseIndex(String data, int length)
	{
		int lineIndex;
		int count;
		Line current;
		int status;
		int lineCount;
		TextLines lines;
		char[] lineChars;
		char[] delims;
		LineReader reader;
		String lineText;
		String separators;

		// The status from each readLines call is passed into the call for the next line, so it
		// carries from line to line.
		status = 0;
		lines = new TextLines(data, data.length());
		reader = new LineReader();
		current = null;
		lineText = "";
		lineCount = lines.getLineCount();
		for (lineIndex = 0; lineIndex < lineCount; lineIndex++) {
			// The previous line's string is passed back in, along with a limit of 4096.
			lineText = lines.getLine(lineIndex, lineText, 4096);
			lineChars = new char[lineText.length()];
			// Both '=' and ',' count as delimiters, so "name=a,b" splits at either character.
			separators = "=,";
			delims = new char[separators.length()];
			for (count = 0; count < lineText.length(); count++) {
				lineChars[count] = lineText.charAt(count);
			}
			for (count = 0; count < separators.length(); count++) {
				delims[count] = separators.charAt(count);
			}
			// readLines works on a char array, which is why the line is copied character by
			// character above.
			status = reader.readLines(lineChars, status, delims);
			// A line is skipped when the status is negative or when the static LineReader.count is
			// below 2.
			if (status < 0 || LineReader.count < 2) {
					continue;
			}
			current = reader.head;
			String line = lineText;
			// Lines that start with '#' are ignored, but only after readLines has processed them.
			if (line.charAt(0) == '#') {
					continue;
			}
			// A header line allocates a fresh sheets array, so any sheets parsed before it are
			// discarded and filling starts again at sheet 0.
			if (line.length() >= headerPrefix.length() && line.substring(0, headerPrefix.length()).compareTo(headerPrefix) == 0) {
				// StringUtil.parsePosAlt is shared state that parseFieldAt updates, so it is reset
				// before the first field of this line is read.
				StringUtil.parsePosAlt = 0;
				// The field 1 call is made for its update of parsePosAlt, which marks where the
				// label ends. The label is then cut from just after the separator up to that
				// position, and field 2 overwrites rowY.
				header.rowY = StringUtil.parseFieldAt(1, line, headerPrefix.length() + 1);
				header.label = line.substring(headerPrefix.length() + 1, StringUtil.parsePosAlt);
				header.rowY = StringUtil.parseFieldAt(2, line, headerPrefix.length() + 1);
				header.chunkCount = StringUtil.parseFieldAt(3, line, headerPrefix.length() + 1);
				header.sheetCount = StringUtil.parseFieldAt(4, line, headerPrefix.length() + 1);
				// Negative counts reject the whole text before they can be used as array lengths.
				if (header.sheetCount < 0 || header.chunkCount < 0) {
					return -1;
				}
				sheets = new ItemBank[header.sheetCount];
				for (count = 0; count < header.sheetCount; count++) {
					sheets[count] = new ItemBank();
				}
				sheetIndex = 0;
				continue;
			}
			// A back_img line is valid only after a header line and while sheets remain to be
			// filled; otherwise parsing stops with -1.
			if (line.length() >= backImgPrefix.length() && line.substring(0, backImgPrefix.length()).compareTo(backImgPrefix) == 0) {
				if (sheets == null || sheetIndex < 0 || sheetIndex >= sheets.length) {
					return -1;
				}
				// The name is taken from fixed offsets 9 to 18. For "back_img=30001.png", which is
				// 18 characters, this yields "30001.png", so each name must be exactly 9
				// characters and the line at least 18 long, or substring throws.
				sheets[sheetIndex].items.imageName = line.substring(backImgPrefix.length() + 1, 18);
				entryIndex = 0;
				continue;
			}
			// Lines matching obj_count, object or neither are handled in one if/else chain, so
			// exactly one of the three branches runs for each line.
			if (line.length() >= objCountPrefix.length() && line.substring(0, objCountPrefix.length()).compareTo(objCountPrefix) == 0) {
				if (sheets == null || sheetIndex < 0 || sheetIndex >= sheets.length) {
					return -1;
				}
				StringUtil.parsePosAlt = 0;
				// The count is read from fixed offsets 10 to 12, which gives two digits. For
				// "obj_count=28" the text read is "28".
				sheets[sheetIndex].items.objectCount = StringUtil.parseDecimal(line.substring(objCountPrefix.length() + 1, 12));
				// A count above the number of slots would make later object lines write out of
				// range, so the text is rejected with -1 instead.
				if (sheets[sheetIndex].items.objectCount < 0 || sheets[sheetIndex].items.objectCount > sheets[sheetIndex].slots.length) {
					return -1;
				}
				entryIndex = 0;
			} else if (line.length() >= objectPrefix.length() && line.substring(0, objectPrefix.length()).compareTo(objectPrefix) == 0) {
				// The slot index is checked against the slots length rather than objectCount,
				// because it is the array bound that matters here.
				if (sheets == null || sheetIndex < 0 || sheetIndex >= sheets.length
						|| entryIndex < 0 || entryIndex >= sheets[sheetIndex].slots.length) {
					return -1;
				}
				// As with the header, the field 0 call mainly sets parsePosAlt, so the label can
				// be cut from offset 7 up to it; field 1 then replaces x.
				StringUtil.parsePosAlt = 0;
				sheets[sheetIndex].slots[entryIndex].x = StringUtil.parseFieldAt(0, line, objectPrefix.length() + 1);
				sheets[sheetIndex].slots[entryIndex].label = line.substring(objectPrefix.length() + 1, StringUtil.parsePosAlt);
				sheets[sheetIndex].slots[entryIndex].x = StringUtil.parseFieldAt(1, line, objectPrefix.length() + 1);
				sheets[sheetIndex].slots[entryIndex].y = StringUtil.parseFieldAt(2, line, objectPrefix.length() + 1);
				sheets[sheetIndex].slots[entryIndex].width = StringUtil.parseFieldAt(3, line, objectPrefix.length() + 1);
				sheets[sheetIndex].slots[entryIndex].height = StringUtil.parseFieldAt(4, line, objectPrefix.length() + 1);
				// Filling the last counted slot moves parsing on to the next sheet. With a count
				// of 20, the 20th object line raises entryIndex to 20 and advances sheetIndex.
				entryIndex++;
				if (entryIndex >= sheets[sheetIndex].items.objectCount) {
					sheetIndex++;
					// Only after the final sheet do the level tables get built; sheetIndex
					// reaching header.sheetCount marks that point.
					if (sheetIndex >= header.sheetCount) {
						// the lines after the last object hold the level tables
						chunks = new LevelTable[header.chunkCount];
						for (count = 0; count < header.chunkCount; count++) {
							chunks[count] = new LevelTable();
						}
						for (count = 0; count < header.chunkCount; count++) {
							lineIndex = chunks[count].parseLevelFile(lines, ++lineIndex);
						}
						return 0;
					}
				}
			} else {
				// For a line that matches none of the prefixes, the node at the head of the reader
				// is removed.
				reader.remove(current);
			}
		}
		// Reaching the end of the text without completing every sheet still returns 0, and chunks
		// keeps whatever value it had before.
		return 0;
	}

	/**
	 * Passes the same index both to select the table and to that table's own findRank.
	 */
	int findRank(int index, int key)
	{
		return chunks[index].findRank(index, key);
	}

	/**
	 * Gives table index's getRankTime value for rank; index is not checked against chunks.length.
	 */
	int readChunkBytes(int index, int rank)
	{
		return chunks[index].getRankTime(rank);
	}

	/**
	 * True while at least one table lies after the current one. With chunkCount 10, index 8 gives
	 * 10 > 9 (true) and index 9 gives 10 > 10 (false). The constructor's 255 gives false unless
	 * there are more than 256 tables.
	 */
	boolean hasMoreChunks()
	{
		if (header.chunkCount > chunkIndex + 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Like the accessors below, this needs chunks loaded and chunkIndex set within range; with the
	 * constructor's 255 it would throw.
	 */
	void setCurrentLevel(int level)
	{
		chunks[chunkIndex].setCurrentLevel(level);
	}

	byte getCurrentLevel() { return chunks[chunkIndex].getCurrentLevel(); }

	boolean hasNextLevel() { return chunks[chunkIndex].hasNextLevel();}

	/**
	 * Returns the shared table itself, so changes made through it affect what every accessor here
	 * sees.
	 */
	LevelTable getCurrentChunk() { return chunks[chunkIndex]; }

	/**
	 * The byte parameter is signed, so only indices 0 to 127 can be passed.
	 */
	RoundState getChunkItem(byte index) { return chunks[chunkIndex].getCell(index); }

	/**
	 * Reads the table by explicit index, so it does not depend on chunkIndex.
	 */
	int getChunkSize(int index) { return chunks[index].getLevelCount(); }

	LevelTable getChunk(int index) { return chunks[index];}

	/**
	 * Here the byte selects the table, so only tables 0 to 127 can be reached, and byteIndex is
	 * passed to that table's getCellState.
	 */
	byte getChunkByte(byte index, int byteIndex) { return chunks[index].getCellState(byteIndex); }
}
