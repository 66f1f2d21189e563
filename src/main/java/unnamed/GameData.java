/*
 * Holds the game's shared data as public static fields with no methods: fixed per-hole course
 * tables, club, golfer and error tables, and mutable flags and counters that other classes read
 * and write directly. Several tables are built from others during class initialization:
 * cupPositions is computed from greenCupPositions and greenOrigins, and holePaths reuses row
 * arrays of cupPositions and teeBoxes. That works only because those sources are declared above
 * them. Since every field is static, every reader sees the same values, and the contents of final
 * arrays can still be changed in place.
 */
package unnamed;

public class GameData {

/**
 * The class declares no methods, so any change to this or the other mutable fields below has to
 * come from code outside this class.
 */
public static boolean gameStarted = false;
/**
 * Indexed by hole number, like the tables below. This array and holePars hold 19 entries, while
 * teeBoxes, greenCupPositions, greenOrigins and holePaths hold 18. The last holePars entry is 0.
 */
public static int[] holeDistances =                         {456, 528, 464, 264, 536, 464, 304, 496, 368, 480, 480, 480, 400, 240, 608, 416, 368, 480, 360};
/**
 * The first 18 pars add up to 71 (36 on indexes 0..8, 35 on 9..17), and each is 3, 4 or 5.
 */
public static byte[] holePars =                       {4, 5, 4, 3, 5, 4, 3, 4, 4, 4, 4, 4, 4, 3, 5, 4, 3, 4, 0};
/**
 * Three tee positions per hole, one per difficulty. holePaths shares each hole's index-2 entry by
 * reference, so this table must be declared above holePaths, or class initialization would read
 * null. Replacing a tee row here does not reach holePaths, but writing into the shared int[] does.
 */
public static final int[][][] teeBoxes =         {
                        {{40, 378}, {64, 422}, {55, 441}}, 
                        {{112, 506}, {124, 529}, {124, 536}}, 
                        {{48, 396}, {40, 452}, {32, 477}}, 
                        {{48, 208}, {60, 230}, {64, 243}}, 
                        {{72, 520}, {60, 545}, {52, 563}}, 
                        {{136, 420}, {128, 449}, {128, 467}}, 
                        {{48, 209}, {100, 233}, {55, 257}}, 
                        {{144, 457}, {56, 485}, {40, 518}}, 
                        {{44, 359}, {40, 383}, {40, 393}}, 
                        {{52, 412}, {32, 473}, {24, 495}}, 
                        {{72, 436}, {68, 462}, {68, 485}}, 
                        {{136, 437}, {144, 464}, {152, 490}}, 
                        {{80, 363}, {80, 393}, {80, 412}}, 
                        {{48, 181}, {48, 208}, {48, 235}}, 
                        {{96, 584}, {88, 614}, {84, 644}}, 
                        {{56, 394}, {48, 422}, {32, 456}}, 
                        {{36, 190}, {32, 212}, {85, 221}}, 
                        {{144, 467}, {108, 501}, {95, 509}}
                };
/**
 * Read by the cupPositions initializer, which divides each position by 4 with integer division. Every
 * current value is a multiple of 4, so nothing is truncated. Hole 0: 76 / 4 + 25 = 44 and 60 / 4 +
 * 17 = 32, giving {44, 32}.
 */
public static final int[][] greenCupPositions =           {{76, 60}, {108, 76}, {76, 100}, {108, 76}, {108, 84}, {92, 100}, {92, 92}, {92, 84}, {140, 84}, {100, 92}, {108, 100}, {92, 116}, {116, 68}, {92, 108}, {140, 68}, {100, 84}, {84, 124}, {100, 100}};
/**
 * Stored as bytes, so each offset must stay within -128..127. Like greenCupPositions, it must be
 * declared above cupPositions because static fields initialize in textual order. holePaths holds
 * the same cupPositions row arrays, so writes into a row show up in both tables. Reassigning a
 * cupPositions row does not update holePaths.
 */
public static final byte[][] greenOrigins =          {{25, 17}, {65, 17}, {41, 17}, {33, 25}, {89, 17}, {73, 25}, {49, 41}, {89, 33}, {9, 41}, {57, 33}, {57, 25}, {97, 33}, {17, 25}, {33, 17}, {41, 57}, {25, 41}, {33, 9}, {65, 33}};
// Cup position: a quarter of the cup position on the green plus the green origin
public static int[][] cupPositions =                 {{greenCupPositions[0][0] / 4 + greenOrigins[0][0], greenCupPositions[0][1] / 4 + greenOrigins[0][1]}, 
                                           {greenCupPositions[1][0] / 4 + greenOrigins[1][0], greenCupPositions[1][1] / 4 + greenOrigins[1][1]}, 
                                           {greenCupPositions[2][0] / 4 + greenOrigins[2][0], greenCupPositions[2][1] / 4 + greenOrigins[2][1]}, 
                                           {greenCupPositions[3][0] / 4 + greenOrigins[3][0], greenCupPositions[3][1] / 4 + greenOrigins[3][1]}, 
                                           {greenCupPositions[4][0] / 4 + greenOrigins[4][0], greenCupPositions[4][1] / 4 + greenOrigins[4][1]}, 
                                           {greenCupPositions[5][0] / 4 + greenOrigins[5][0], greenCupPositions[5][1] / 4 + greenOrigins[5][1]}, 
                                           {greenCupPositions[6][0] / 4 + greenOrigins[6][0], greenCupPositions[6][1] / 4 + greenOrigins[6][1]}, 
                                           {greenCupPositions[7][0] / 4 + greenOrigins[7][0], greenCupPositions[7][1] / 4 + greenOrigins[7][1]}, 
                                           {greenCupPositions[8][0] / 4 + greenOrigins[8][0], greenCupPositions[8][1] / 4 + greenOrigins[8][1]}, 
                                           {greenCupPositions[9][0] / 4 + greenOrigins[9][0], greenCupPositions[9][1] / 4 + greenOrigins[9][1]}, 
                                           {greenCupPositions[10][0] / 4 + greenOrigins[10][0], greenCupPositions[10][1] / 4 + greenOrigins[10][1]}, 
                                           {greenCupPositions[11][0] / 4 + greenOrigins[11][0], greenCupPositions[11][1] / 4 + greenOrigins[11][1]}, 
                                           {greenCupPositions[12][0] / 4 + greenOrigins[12][0], greenCupPositions[12][1] / 4 + greenOrigins[12][1]}, 
                                           {greenCupPositions[13][0] / 4 + greenOrigins[13][0], greenCupPositions[13][1] / 4 + greenOrigins[13][1]}, 
                                           {greenCupPositions[14][0] / 4 + greenOrigins[14][0], greenCupPositions[14][1] / 4 + greenOrigins[14][1]}, 
                                           {greenCupPositions[15][0] / 4 + greenOrigins[15][0], greenCupPositions[15][1] / 4 + greenOrigins[15][1]}, 
                                           {greenCupPositions[16][0] / 4 + greenOrigins[16][0], greenCupPositions[16][1] / 4 + greenOrigins[16][1]}, 
                                           {greenCupPositions[17][0] / 4 + greenOrigins[17][0], greenCupPositions[17][1] / 4 + greenOrigins[17][1]}
                };
// Per hole: cup position, intermediate points, then the third tee position
public static final int[][][] holePaths =         {{cupPositions[0], {53, 83}, {48, 154}, {45, 225}, teeBoxes[0][2]}, 
                        {cupPositions[1], {62, 100}, {52, 178}, {71, 323}, teeBoxes[1][2]}, 
                        {cupPositions[2], {94, 84}, {84, 156}, {75, 205}, {65, 250}, teeBoxes[2][2]}, 
                        {cupPositions[3], teeBoxes[3][2]}, 
                        {cupPositions[4], {115, 79}, {144, 142}, {170, 299}, {160, 350}, teeBoxes[4][2]}, 
                        {cupPositions[5], {90, 81}, {55, 146}, {78, 253}, teeBoxes[5][2]}, 
                        {cupPositions[6], teeBoxes[6][2]}, 
                        {cupPositions[7], {155, 84}, {185, 181}, {143, 300}, {144, 344}, teeBoxes[7][2]}, 
                        {cupPositions[8], {63, 108}, {49, 191}, {48, 241}, teeBoxes[8][2]}, 
                        {cupPositions[9], {93, 85}, {136, 150}, {100, 285}, teeBoxes[9][2]}, 
                        {cupPositions[10], {90, 102}, {107, 168}, {94, 265}, teeBoxes[10][2]}, 
                        {cupPositions[11], {74, 137}, {71, 199}, {85, 303}, teeBoxes[11][2]}, 
                        {cupPositions[12], {84, 108}, {84, 191}, {88, 260}, teeBoxes[12][2]}, 
                        {cupPositions[13], teeBoxes[13][2]}, 
                        {cupPositions[14], {140, 129}, {162, 183}, {119, 370}, {120, 416}, teeBoxes[14][2]}, 
                        {cupPositions[15], {126, 86}, {152, 161}, {128, 215}, {128, 248}, teeBoxes[15][2]}, 
                        {cupPositions[16], teeBoxes[16][2]}, 
                        {cupPositions[17], {134, 103}, {122, 189}, {144, 288}, teeBoxes[17][2]}
                };
/**
 * Starts false, like gameStarted; nothing in this class changes either flag.
 */
public static boolean courseLoaded = false;
/**
 * Four rows of four {x, y} pairs, so both outer indexes must stay within 0..3.
 */
public static final int[][][] layoutPoints = {{{56, 74}, {120, 208}, {40, 392}, {44, 456}}, {{126, 70}, {40, 104}, {104, 376}, {96, 440}}, {{116, 74}, {40, 208}, {60, 408}, {64, 480}}, {{37, 70}, {120, 104}, {100, 455}, {116, 416}}};
/**
 * The three state values are shorts, limited to -32768..32767.
 */
public static short gameState = 100;
/**
 * playState and terrain both start at 0, while gameState above starts at 100.
 */
public static short playState = 0;
public static short terrain = 0;
/**
 * Holds 44 entries, the same count as menuLinks, with zeros between the non-zero values and
 * several values repeated. This array is final, but its entries can still be overwritten.
 */
public static final int[] menuStrings = {0, 21365031, 21758266, 21430568, 21496110, 22741342, 21561648, 21627183, 21692729, 0, 0, 21758266, 0, 22020414, 21823804, 0, 21889341, 21954864, 0, 0, 0, 22020414, 0, 0, 22085951, 22151488, 0, 22413635, 22479172, 22544709, 21496110, 21692729, 0, 0, 21889341, 21954864, 0, 22675624, 22675625, 22675626, 0, 22610091, 22610092, 22610093};
/**
 * Changing this at run time does not move creditsLineCount, which was computed from the starting
 * value of 280.
 */
public static int creditsFirstLine = 280;
/**
 * Inclusive bounds 280..293 give 14. The value is computed once at class load, so changing
 * creditsFirstLine later leaves creditsLineCount unchanged.
 */
public static int creditsLineCount = 293 - creditsFirstLine + 1;
/**
 * aboutFirstLine..aboutLineCount span 210..279, which ends just below creditsFirstLine, so the two
 * ranges do not overlap.
 */
public static int aboutFirstLine = 210;
/**
 * Inclusive bounds 210..279 give 70. Like creditsLineCount, it is fixed at class load.
 */
public static int aboutLineCount = 279 - aboutFirstLine + 1;
/**
 * Starts at -10, a negative value, unlike the other counters here, which start at 0 or above.
 */
public static int menuScreen = -10;
public static final int[] codeTable = {4129, 4129, 11464, 18480, 26660, 35137, 43073, 51250, 6177};
/**
 * These flags from greenView through inputAny all start false, and none of them is reset by this
 * class, so whichever code sets one is also the only code that can clear it.
 */
public static boolean greenView = false;
public static boolean ballOnGreen = false;
public static boolean holedOut = false;
public static boolean ballInWater = false;
public static boolean ballInTrees = false;
public static boolean swingFinished = false;
public static boolean flightEnded = false;
public static boolean ballPlayable = false;
public static boolean ballLost = false;
public static boolean inputAny = false;
/**
 * Starts at 0, like the other int counters in this class.
 */
public static int keyState = 0;
/**
 * The four skill tables each hold four entries, so an index taken from a golferStats value, which
 * ranges 0..3, stays within bounds. Each table's entries do not increase from index 0 to 3; for
 * example, skillBonus falls 10, 8, 2, 0.
 */
public static final int[] woodRollFactors =  {8, 7, 5, 2};
public static final int[] skillAccuracy =  {6, 5, 3, 2};
public static final int[] skillControl =  {7, 5, 3, 2};
public static final int[] skillBonus =  {10, 8, 2, 0};
/**
 * Starts false, while tipsEnabled and vibrationEnabled start true.
 */
public static boolean musicPlaying = false;
public static boolean tipsEnabled = true;
/**
 * powerLevel and shotError are plain ints starting at 0, with no range enforced here.
 */
public static int powerLevel = 0;
public static int shotError = 0;
/**
 * Both fields are bytes, so values above 127 do not fit.
 */
public static byte golferIndex = 0;
/**
 * The value indexes viewAnchors, which has four rows, so it must stay within 0..3; the starting
 * value 1 selects {65, 97}.
 */
public static byte viewAnchor = 1;
/**
 * Each pair uses only the values 32, 65 and 97, with 65 on one axis of every row.
 */
public static final int[][] viewAnchors =  {{65, 32}, {65, 97}, {32, 65}, {97, 65}};
/**
 * Five golfers of four stats, each stat within 0..3.
 */
public static final int[][] golferStats =  {{3, 0, 0, 2}, {0, 3, 1, 3}, {1, 2, 3, 0}, {2, 1, 2, 1}, {2, 3, 2, 3}};
/**
 * Both difficulty tables have four entries that fall as the index rises: factors 10, 9, 7, 5 and
 * bonuses 50, 30, 15, 0.
 */
public static final int[] difficultyFactors =  {10, 9, 7, 5};
public static final int[] difficultyBonuses =  {50, 30, 15, 0};
/**
 * Three rows of six steps. errorPowerPercent below has the same 3×6 shape.
 */
public static final int[][] errorAngles =  {{0, 1, 3, 5, 10, 15}, {0, 1, 1, 5, 5, 10}, {0, 1, 1, 2, 2, 5}};
/**
 * Each row starts at 100 and falls as the step index rises. Row 0 falls most steeply: the last
 * step is 82, 86 and 88 in rows 0, 1 and 2. errorAngles grows the same way, with last steps 15, 10
 * and 5, so a given step costs least in row 2.
 */
public static final int[][] errorPowerPercent =  {{100, 96, 93, 90, 86, 82}, {100, 97, 95, 92, 89, 86}, {100, 98, 96, 93, 90, 88}};
/**
 * All four wind fields start at 0, and nothing here keeps windX and windY consistent with
 * windSpeed and windDirection.
 */
public static int windSpeed = 0;
public static int windDirection = 0;
public static int windX = 0;
public static int windY = 0;
/**
 * Indexes clubNames and the columns of clubDistances, so it must stay within 0..13; 0 selects
 * "1W".
 */
public static int clubIndex = 0;
/**
 * Fourteen names at indexes 0..13, with "PUT" last at index 13.
 */
public static final String[] clubNames =  {"1W", "3W", "5W", "1I", "2I", "3I", "4I", "5I", "6I", "7I", "9I", "SW", "PW", "PUT"};
/**
 * Four rows of 14 columns, one column per clubNames entry in the same order. Every row ends in 34
 * for "PUT", and distances grow from row 0 to row 3; for example, "1W" runs 230, 250, 260, 270. In
 * every row the "SW" column is below the "PW" column, for example 85 against 105 in row 0.
 */
public static final int[][] clubDistances =  {{230, 210, 190, 170, 165, 155, 150, 140, 135, 120, 110, 85, 105, 34}, {250, 230, 200, 195, 185, 175, 165, 155, 140, 130, 120, 90, 110, 34}, {260, 240, 210, 195, 185, 175, 160, 155, 145, 135, 125, 95, 115, 34}, {270, 250, 220, 205, 195, 185, 170, 165, 155, 140, 130, 100, 120, 34}};
/**
 * Four rows of 15 columns, one more than clubNames. Each row starts and ends with 0 and rises
 * toward the middle, peaking at 2 in rows 0 and 1 and at 3 in rows 2 and 3.
 */
public static final int[][] clubArcTable =   {{0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 1, 1, 1, 0, 0}, {0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 1, 1, 0, 0}, {0, 1, 1, 2, 2, 2, 3, 3, 3, 3, 2, 2, 1, 1, 0}, {0, 1, 2, 2, 2, 3, 3, 3, 3, 3, 3, 2, 1, 1, 0}};
/**
 * aimDirection and cameraY start at 0.
 */
public static int aimDirection = 0;
public static int cameraY = 0;
// Sine of 0..90 degrees, scaled by 10000
public static final int[] sinTable =  {0, 174, 349, 524, 699, 871, 1045, 1218, 1391, 1564, 1736, 1908, 2079, 2249, 2419, 2588, 2756, 2923, 3090, 3255, 3420, 3583, 3746, 3907, 4067, 4226, 4383, 4539, 4694, 4848, 5000, 5150, 5299, 5446, 5591, 5735, 5877, 6018, 6156, 6293, 6427, 6560, 6691, 6819, 6946, 7071, 7193, 7313, 7431, 7547, 7660, 7771, 7880, 7986, 8090, 8191, 8290, 8386, 8480, 8571, 8660, 8746, 8829, 8910, 8987, 9063, 9135, 9205, 9271, 9335, 9396, 9455, 9510, 9563, 9612, 9659, 9702, 9743, 9781, 9816, 9848, 9876, 9902, 9925, 9945, 9961, 9975, 9986, 9993, 9998, 10000};
// Tangent of 0..89 degrees, scaled by 10000
public static final int[] tanTable =  {0, 174, 349, 524, 699, 874, 1051, 1227, 1405, 1583, 1763, 1943, 2125, 2308, 2493, 2679, 2867, 3057, 3249, 3443, 3639, 3838, 4040, 4244, 4452, 4663, 4877, 5095, 5317, 5543, 5773, 6008, 6248, 6494, 6745, 7002, 7265, 7535, 7812, 8097, 8390, 8692, 9004, 9325, 9656, 10000, 10355, 10723, 11106, 11503, 11917, 12348, 12799, 13270, 13763, 14281, 14825, 15398, 16003, 16642, 17320, 18040, 18807, 19626, 20503, 21445, 22460, 23558, 24750, 26050, 27474, 29042, 30776, 32708, 34874, 37320, 40107, 43314, 47046, 51445, 56712, 63137, 71153, 81443, 95143, 114300, 143006, 190811, 286362, 572899};
/**
 * Twelve entries: 200 everywhere except 300 at index 6, 210 at index 10 and 2100 at index 11.
 */
public static final int[] frameDelays =  {200, 200, 200, 200, 200, 200, 300, 200, 200, 200, 210, 2100};
/**
 * Three scripts. Each opens with a single-value row, followed by seven-value rows. Scripts 1 and 2
 * end with a single-value {2000} row, while script 0 ends with a seven-value row whose first value
 * is 2000. Any reader of these rows must check a row's length before reading past index 0.
 */
public static final int[][][] cutsceneScripts =  {{{500}, {100, 17, 0, 8, 4, 104, 64}, {50, 25, 20, 9, 7, 103, 70}, {70, 26, 42, 19, 5, 83, 73}, {2000, 23, 42, 21, 8, 83, 64}}, {{200}, {60, 62, 11, 3, 3, 121, 65}, {60, 47, 16, 3, 3, 121, 65}, {60, 34, 26, 3, 3, 121, 65}, {60, 23, 37, 3, 3, 121, 65}, {100, 13, 51, 3, 3, 121, 65}, {50, 18, 55, 3, 3, 121, 65}, {50, 23, 63, 5, 1, 119, 64}, {2000}}, {{100}, {10, 22, 0, 8, 4, 84, 0}, {30, 27, 19, 8, 7, 84, 9}, {80, 30, 40, 9, 7, 39, 0}, {120, 15, 31, 44, 16, 40, 0}, {10, 30, 44, 9, 3, 81, 18}, {100, 28, 29, 13, 18, 0, 4}, {50, 28, 30, 13, 17, 13, 4}, {100, 32, 31, 3, 3, 4, 4}, {100, 20, 43, 29, 4, 0, 0}, {100, 8, 42, 53, 8, 26, 16}, {2000}}};
/**
 * Not final, unlike menuStrings, so both its entries and the array reference can be replaced at
 * run time, while its 44 entries must stay aligned with menuStrings. Most entries are negative,
 * small, or large composite values, and several repeat.
 */
public static int[] menuLinks = {8, -20, -7, 12, 15, -17, -1, 0, -12, 2002, -2, -2, 3002, -2, 23, 4002, -20, -20, -20, -20, 12013002, -2, -2, 12014002, -2, -2, 5, -20, -13, -20, 33, -16, 0, 26030002, -20, -20, 3, -20, -20, -20, 3, -20, -20, -20};
/**
 * The cursor starts at (150, 160).
 */
public static int cursorX = 150;
public static int cursorY = 160;
public static boolean vibrationEnabled = true;
/**
 * Fifteen MIDI file names at indexes 0..14, in alphabetical order, so inserting a name in that
 * order shifts the index of every later entry.
 */
public static final String[] soundFiles = {"fx_cheer.mid", "fx_fall_rough.mid", "fx_fall_tree.mid", "fx_fall_water.mid", "fx_in_hole.mid", "fx_perfect_position_reward.mid", "fx_putter.mid", "fx_reward_birdie.mid", "fx_swing_long.mid", "m_lose.mid", "m_title.mid", "m_win.mid", "menu_browse.mid", "menu_cancel.mid", "menu_comfirm.mid"};

}
