package unnamed;

import CalvaVio.Midlet;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

/**
 * Most state here is static, so it is shared by every instance and lasts as long as the class.
 * Starting a new game means reassigning these fields, because creating another canvas does not
 * reset them.
 */
public class GameCanvas extends Canvas implements Runnable, PlayerListener {
    public static boolean isInputLocked = false;
    /**
     * run spins on this each pass until it becomes true. This is set in the finally block of paint,
     * so it becomes true after every frame, including frames that return early or throw.
     */
    private boolean active = false;
    public static String errorMessage;
    /**
     * Shared instance of the canvas.
     */
    public static GameCanvas instance;
    /**
     * False makes the after-shot state (7) show hint 2 once. It is cleared again each time a shot
     * is evaluated or a flight is skipped.
     */
    public static boolean resultHintShown = true;
    public static boolean startHintShown = false;
    public static int missDistance;
    public static int roundScore;
    /**
     * Entries line up by index with the images array, which has the same 22 slots.
     */
    public static final String[] imagePaths = {"/information.png", "/letter.png", "/flag.png", "/adari.png",
            "/pwac.png", "/title.png", "/ball.png", "/invalidlp.png", "/validlp.png", "/powbar.png", "/power.png",
            "/cusor.png", "/greendir.png", "/logotower.png", "/logo.png", "/sky.png", "/menu.png", "/head.png",
            "/tile.png", "/actor.png", "/scene6.png", "/other.png"};
    /**
     * Travel cost per out-of-bounds terrain value 0..5.
     */
    public static final short[] stepCodes = {0, 1, 2, 3, 10, 1};
    public static Font font;
    /**
     * Reset to 0 in the targeting state whenever moving the target makes chooseClub pick a
     * different club.
     */
    public static byte barLevel = 9;
    public static byte windArrowSway = 0;
    private static boolean hintShown;
    public static boolean cursorMode = false;
    public static int nextHole;
    public static boolean puttHintPending = false;
    /**
     * Indicates if the application is currently running.
     */
    public static boolean puttHintEnabled = true;
    public static int[][] cellMap = null;
    public static int levelIndex;
    public static int markerIndex;
    public static boolean showingMarkers;
    /**
     * -1 means no marker step. The flight compares currentStep against it, so it has to be reset to
     * -1 before every new flight. First and last path indices inside range 7, or -1 when there is
     * none.
     */
    public static int firstMarker = -1;
    /**
     * The step where the flight resumes after the marker state (17). Like firstMarker, -1 is its
     * reset value.
     */
    public static int lastIndex = -1;
    public static int resultState;
    private static boolean summaryShown;
    public boolean greenTipShowing = false;
    public static int verticalChoiceCount;
    public static int horizontalChoiceCount;
    public static int verticalChoice = 0;
    public static int horizontalChoice = 0;
    public static int panelTitleId;
    public static boolean isNewRecord = false;
    /**
     * Like every int[2] position in this class, this holds {x, y}.
     */
    public static int[] markerPos = new int[2];
    public static int[] checkPoints = new int[2];
    public static boolean lippedOut = false;
    private static int leftSoftLabel = 294;
    private static int rightSoftLabel = 60;
    private static String tickerText = "To Be Define!";
    private static int fieldTop = 65;
    public static boolean menuActive = true;
    public static int lieType = -1;
    public static int menuId = 0;
    /**
     * menuFirst to menuLast are the absolute item ids of the open menu; menuSelected is one of
     * those ids, not an offset.
     */
    public static int menuFirst = 1;
    public static int menuLast = 8;
    public static int menuSelected = 1;
    public static short resumeScreen;
    public static boolean aimHintPending = true;
    public static boolean swingHintPending = true;
    /**
     * Sized to match imagePaths. Adding a path without growing this array leaves the new index out
     * of range. Slot 5 holds the title image and slot 14 the splash logo. Slot 5 is cleared when a
     * game starts and reloaded on demand by the title screen. The array of images used in the game.
     */
    public static Image[] images = new Image[22];
    private static boolean scrollPaused = false;
    public static boolean inBonus;
    public static boolean mapHintPending = true;
    public static boolean greenMapHintPending = true;
    // key sequence
    private static final byte[] pattern = {1, 2, 3, 4, 1, 2, 3, 4, 2, 5, 4, 3, 1, 3, 4, 1, 2, 3, 4, 1, 3, 2, 1, 3, 4,
            1, 2, 3, 3, 4};
    /**
     * Font.getFont(0, 1, 0) is the MIDP system face, bold style, medium size. Two pixels of
     * padding are added. Several layout constants below derive from this value, so it must stay
     * declared ahead of them.
     */
    private static final int fontHeight = Font.getFont(0, 1, 0).getHeight() + 2;
    private static int lastKey = 0;
    /**
     * When true, result screens in modes 13, 22, 24 and 25 skip their summary and leaderboard. The
     * sound question clears it.
     */
    private static boolean busy = false;
    public static byte round;
    public static boolean putterSelected = false;
    private static int tickerX = -1;
    private static int tickerWidth = 0;
    private static String tickerShown = "";
    /**
     * Copies menuFirst's starting value of 1 once, at class load. Later changes to menuFirst do not
     * affect it. First visible menu line.
     */
    private static int menuScrollTop = menuFirst;
    public static int difficulty = 0;
    /**
     * The current mode of the game.
     */
    public static int mode = 0;
    public static int[] aimedTarget = new int[2];
    /**
     * Four rows of 15 entries each, and every row starts and ends at 0.
     */
    public static int[][] displacementMaps = {{0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 1, 1, 1, 0, 0},
            {0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 1, 1, 0, 0}, {0, 1, 1, 2, 2, 2, 3, 3, 3, 3, 2, 2, 1, 1, 0},
            {0, 1, 2, 2, 2, 3, 3, 3, 3, 3, 3, 2, 1, 1, 0}};
    // terrain type of every pixel in the tile sheet, 64 pixels per row
    private static byte[] tileTerrain;
    // map sizes in pixels
    public static int mapWidth;
    public static int mapHeight;
    public static int greenMapWidth;
    public static int greenMapHeight;
    /**
     * Camera position. Horizontal scroll position.
     */
    public static int scrollX = 0;
    /**
     * Vertical scroll position.
     */
    public static int scrollY = 0;
    public static int mapViewX = 0;
    public static int mapViewY = 0;
    public static int cacheTileX;
    public static int cacheTileY;
    public static int cacheLastColumn;
    public static int cacheLastRow;
    public static int[] teePos;
    public static int[] holePos;
    // уровень сложности
    public static int[] greenHolePos;
    public static int[][] pathPoints;
    public static int[] targetPos = new int[2];
    public static int[] bonusTable;
    /**
     * 1 where the matching pathPoints entry is in green-map coordinates, 0 where it is in board
     * coordinates.
     */
    public static int[] pathFlags;
    /**
     * These are per-axis step sizes, not times: fixed point scaled by 10000, index 0 for x and 1
     * for y.
     */
    public static long[] stepSizes = new long[2];
    public static int flightSpeed = 4;
    public static int[] greenTargetPos = new int[2];
    /**
     * World x and y; drawBubble subtracts scrollX and scrollY to get the screen position.
     */
    public static int[] greenBallPos = new int[2];
    public static int[] ballPos = new int[2];
    /**
     * currentStep walks pathPoints; lastStep ends the flight and bounceEndStep ends the second
     * segment, equal to lastStep when there is none.
     */
    public static int currentStep = 0;
    public static int pathLength = 0;
    public static int pathX = 0;
    public static int pathY = 0;
    public static int shotStrength = 0;
    public static int shotAngle = 0;
    public static boolean greenPreview = false;
    public static boolean secondPlayerTurn = false;
    public static int greenOriginX;
    public static int greenOriginY;
    public static int pathLayer = 0;
    /**
     * Negative values draw the ball higher; drawBall never leaves it positive.
     */
    public static int ballLift = 0;
    public static int lastStep = 0;
    public static int bounceEndStep = 0;
    public static int[] greenAimPos = new int[2];
    public static int animFrame = 0;
    // power bar
    public static int powerPhase = 0;
    public static int swingPower = 0;
    public static int accuracy = 0;
    public static int powerScale = 3;
    public static short stateTimer = 0;
    public static boolean upLevel;
    /**
     * For example, if fontHeight is 14, this is 105 - 14 - 8 = 83, and barBaseX below is 20 + 83 -
     * 4 = 99.
     */
    public static final int contentHeight = 105 - fontHeight - 8;
    public static final int barBaseX = 20 + contentHeight - 4;
    public static boolean isAim = false;
    /**
     * Three letters padded with three spaces to six characters. Six characters, matching the six
     * name bytes in the saved round. Default high score name.
     */
    public static String defaultName = "AAA   ";
    /**
     * Current high score name being entered.
     */
    public String currentName = "AAA   ";
    /**
     * A blank final, so each constructor must assign it exactly once.
     */
    public final int nameLength;
    /**
     * The alphabet holds 26 letters, 10 digits, '.', '-' and a space, 39 characters in all, so the
     * last valid index is 38. Index of the last character in the set string, 38. Index of the last
     * selectable name entry character.
     */
    public static final int lastCharIndex = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.- ".length() - 1;
    /**
     * Selected character index of each name entry slot.
     */
    public int[] nameCharIndices;
    /**
     * Cursor position within the name entry string.
     */
    public int nameCursor;
    /**
     * DefaultName is static, so reading it through a null reference does not throw. Name entry. The
     * same rule applies here: the read through a null reference only works for a static field.
     */
    public static String playerName = defaultName;
    public static int characterIndex = 1;
    public static int[] palette = {16737596, 16612936, 16492894, 16370286, 16308854};
    /**
     * Indicates if sound playback is enabled.
     */
    public static boolean soundOn = false;
    public static boolean showCatchUpHint = true;
    private static boolean isFirstShow = true;
    public static int lineCount = 0;
    public static int textOffset = 0;
    /**
     * System face, plain style, small size. Every metric derived from it is fixed at class load for
     * the device's font. In MIDP constants this is the system face, plain style, small size. Small
     * system font.
     */
    public static final Font smallFont = Font.getFont(0, 0, 8);
    public static final int smallFontHeight = smallFont.getHeight();
    public static final int smallCharWidth = smallFont.charWidth('H');
    public static boolean initialized = false;
    public static boolean infoActive = false;
    private static boolean isPaused = false;
    /**
     * With contentHeight 83 this gives 67.
     */
    private static final int boxHeight = contentHeight - 16;
    public static int menuSelection = 0;
    public static boolean holeFinished;
    public static boolean ballInHole;
    public static int resultHole;
    public static int shotPlayer;
    public static int[] bonusSlots = new int[4];
    // players and holes
    public static int currentPlayer;
    public static int firstHole;
    public static int lastHole;
    public static int currentHole;
    /**
     * One row per hole. The column is the player, or in mode 13 the bunker round. Indexed by hole
     * (0 to 18), then by player (0 to 3). Read by drawMessage as scores[resultHole][round in mode 13,
     * otherwise shotPlayer].
     */
    public static int[][] scores = new int[19][4];
    public static int[][] playerBallPos = new int[4][2];
    public static boolean[] playerFinished = new boolean[4];
    public static int[] totalStrokes = new int[4];
    public static boolean playoff;
    public static int holesWonFirst = 0;
    /**
     * -1 marks a hole not yet decided. In mode 25 a decided hole holds 1 for the winner and 0 for
     * the other player, or 0 for both on a halved hole.
     */
    public static int[][] holeResults = new int[18][2];
    public static int holesWonSecond = 0;
    public static Random random = new Random();
    /**
     * Each player's ball on the second map layer, the layer used while GameData.greenView is true and
     * pathFlags is 1.
     */
    public static int[][] playerGreenBallPos = new int[2][2];
    /**
     * One RGB colour per lie type 0 to 4, used for the shadow under the golfer.
     */
    public static final int[] groundColors = {7523167, 10077482, 6656790, 818721, 15785411};
    public static boolean ballMoving = false;
    public static boolean precisionAim = false;
    public static boolean onGreen;
    public static boolean inWater = false;
    public static boolean showTrajectory = true;
    public static boolean aimUpdateNeeded;
    /**
     * Runs from 1 to 5 and is the number of pixels the cursor moves per frame. Holding the same
     * direction raises it by one each frame, and any other direction resets it to 1.
     */
    public static int speedLevel = 1;
    /**
     * Below 6, a shot is weak unless precisionAim or isNewRecord is set. A weak shot gets 3/10
     * of the normal shot count.
     */
    public static int power = 20;
    /**
     * One counter per player, indexed by currentPlayer.
     */
    public static int[] attempts = {0, 0};
    public static final int[] charHeights = {7, 5, 6};
    public static Image[] iconImages = new Image[7];
    public static final int[] uiColors = {10808679, 5942844, 16777215, 13564074, 56575, 16777215, 13957862};
    // each entry: bits 28+ = y offset, bits 24-27 = height, low 24 bits = colour
    public static final int[] panelBands = {201334825, 304186087, 941137655, 1426100983, 1913192447};
    public static final short[][] courseData = {{5000, 5004, 5008, 5013, 5017, 5021, 5026, 5030, 3034, 4037, 6040,
            5045, 7050, 6056, 5061, 5065, 6070, 5076, 5080, 5085, 5090, 5095, 7099, 5106, 5111, 5116, 5192, 5196, 5200,
            5205, 5192, 3197, 5199, 6204, 7210, 5164, 4127, 5130, 5134, 5139, 5143, 5147, 5152, 5156, 5160, 7120, 3168,
            5171, 4176, 4180, 3184, 5187},
            {5000, 5005, 5010, 5015, 4020, 4024, 5028, 5033, 2036, 3038, 5041, 4046, 7050, 6055, 5061, 5066, 5071, 5076,
            4081, 4085, 5089, 4094, 6099, 5105, 5110, 4115, 5204, 5209, 5214, 5219, 5204, 2209, 5211, 6216, 6221, 5061,
            3119, 5122, 5127, 5132, 5137, 5142, 5147, 5152, 5157, 5182, 2176, 5171, 2178, 2180, 1172, 4162, 5164, 2169,
            5187, 4192, 8196},
            {6000, 6006, 6012, 6018, 5024, 5029, 6034, 6040, 2044, 3046, 6049, 5055, 8060, 7066, 6073, 6079, 6085, 6091,
            5097, 4102, 6107, 6113, 8119, 6127, 6133, 5139, 6144, 6150, 6156, 6162, 6144, 1150, 5151, 7156, 6163}};
    public static byte drawPasses = 0;
    public static String[] scoreNames = new String[10];
    public static int[] scoreCharacters = new int[10];
    public static int[] scoreValues = new int[10];
    /**
     * This works without an instance only if the field read is static. An instance field here
     * would throw during class initialisation.
     */
    public static final int rowHeight = fontHeight + 2;
    public static final int rowPitch = rowHeight + 1;
    public static final int listAreaHeight = 105 - fontHeight - 4 - 8;
    public static final int listAreaHeightSmall = 105 - fontHeight - 4 - 12;
    /**
     * Rows are spaced one pixel apart with no gap after the last row, so n rows take n * (rowHeight
     * + 1) - 1 pixels. That is why 1 is added before dividing. Up to 11 rows fit in the larger
     * area; otherwise the count is taken from the smaller area. For example, with fontHeight 14 the
     * row height is 16 and the pitch 17. Then 80 / 17 = 4, which is below 11, so the smaller area
     * gives 76 / 17 = 4 rows. The row count includes the header row, so 11 is the header plus ten
     * entries. When fewer fit, the rest are reached by scrolling. The number of menu rows is capped
     * at 11. For example, with rowHeight 12 the divisor is 13, so a height of 150 gives 151 / 13 =
     * 11 rows, the cap.
     */
    public static final int visibleRows = (listAreaHeight + 1) / (rowHeight + 1) >= 11 ? 11
            : (listAreaHeightSmall + 1) / (rowHeight + 1);
    /**
     * With 4 visible rows, 7 of the 11 are hidden and needsScroll is true. For example, 8 visible
     * rows leave 7 for entries, so MAX_SCROLL is 3 and the last window shows entries 3 to 9.
     */
    public static final int hiddenRows = 11 - visibleRows;
    public static final boolean needsScroll = visibleRows < 11;
    /**
     * For 4 rows this is 4 * 17 - 1 = 67, leaving no trailing gap.
     */
    public static final int listHeight = visibleRows * (rowHeight + 1) - 1;
    /**
     * Centres the list below the header. With fontHeight 14 this is (105 + 14 + 4 - 67) / 2 = 28.
     * That makes listFrameTop 23, listBottom 96 and secondRowY 45.
     */
    public static final int listTop = (105 + fontHeight + 4 - listHeight) / 2;
    public static final int listFrameTop = listTop - 1 - 4;
    public static final int listBottom = listTop + listHeight + 1;
    public static final int[] COLUMN_WIDTHS = {12, 55, 15, 22};
    public static final int secondRowY = listTop + rowPitch;
    /**
     * The top of a row placed mid-list. With the same numbers this is 28 + (67 - 16) / 2 = 53,
     * using integer division.
     */
    public static final int listCenterY = listTop + (listHeight - rowHeight) / 2;
    public static int scrollRow;
    public static int selectedRow;
    public static String bottomLabel = "";
    /**
     * Ten entries of 9 bytes each.
     */
    public static int scoreRecordSize = 90;
    public static final int[] specialKeys = {66, 67, 68, 193};
    /**
     * 20 is Graphics.TOP | Graphics.LEFT. Anchor used when drawing bubble frames.
     */
    private static int topLeftAnchor = 20;
    // name of the record store currently in use
    public static String messageText = null;
    public int framePeriod;
    /**
     * With a small-font character width of 5, the field spans x = 37 to 77, and nameFieldY is 29 +
     * 5 / 2 = 31.
     */
    public static final int nameFieldRight = smallCharWidth + 72;
    public static final int nameFieldLeft = 72 - 7 * smallCharWidth;
    public static final int nameFieldY = 29 + smallCharWidth / 2;
    // timing
    public static long stateTime = 0L;
    public static long startTime = 0L;
    public static byte pauseState = 0;
    public static long pauseTime = 0L;
    public static boolean paused;
    public static int frameIndex = 0;
    public static int hazardType = 0;
    public static int bestScore = 9999;
    /**
     * Index 0 is set by a bunker-mode (13) win, 1 by a mode 24 win and 2 by a mode 25 win. Each is
     * stored with saveAchievements.
     */
    public static int[] achievements = {0, 0, 0};
    public int loopIndex;
    private static boolean mapHintEnabled = true;
    public static Image backBuffer;
    public static Graphics backGraphics;
    public static Image tileSheet;
    public static byte[][] fileData = new byte[2][];
    /**
     * Layer widths in 8-pixel tiles, so << 3 gives pixels. For example, 40 tiles is 320 pixels.
     */
    public static int[] cellWidths = new int[2];
    public static int[] cellHeights = new int[2];
    public static int tileWidth;
    public static int tileHeight;
    public static int cacheWidth;
    public static int cacheHeight;
    public static int sheetColumns;
    public static boolean cacheIsGreen = true;
    private static final int[] levelPoints = {1, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7};
    public static final int[][] spriteRanges = {{19, 3}, {29, 3}, {32, 3}, {26, 3}, {35, 3}, {38, 3}, {41, 3}, {4, 3},
            {4, 1}, {44, 2}, {45, 4}, {49, 3}, {52, 5}, {57, 4}, {8, 3}, {15, 3}, {61, 4}, {23, 3}, {0, 3}, {12, 3},
            {65, 3}, {68, 3}, {68, 5}, {73, 3}, {76, 3}, {79, 3}, {111, 3}, {87, 2}, {89, 3}, {92, 3}, {95, 3},
            {98, 3}, {101, 3}, {104, 3}, {106, 3}, {109, 3}, {82, 5}};
    private static int shownLeftLabel = -1;
    private static int shownRightLabel = -1;
    /**
     * The y positions below are computed from baseY once, at class load. Assigning baseY later does
     * not move them. The casts are needed because short + int is an int. Power-bar rows, all
     * offsets from baseY; changing baseY moves the whole bar.
     */
    private static short baseY = 118;
    private static short cursorY = (short) (baseY + 2);
    private static short topLineY = (short) (baseY + 1);
    private static short barTopY = (short) (baseY + 4);
    private static short labelY = (short) (baseY + 7);
    private static short iconY = (short) (baseY + 8);
    private static short captionY = (short) (baseY + 9);
    private static short bottomY = (short) (baseY + 10);
    public static short frameCounter = 0;
    // input
    public static int heldKey = 0;
    /**
     * The player action to take.
     */
    public static int action = 0;
    /**
     * Compared with action in the targeting state to decide whether the cursor accelerates.
     */
    public static int previousAction = 0;
    public static int ballDirection = 1;
    public static boolean ballLanded = false;
    public static boolean ballRolling = false;
    public static int rollSpeed = 0;
    public static int minSpeedSteps = 0;
    public static int slopeSteps = 0;
    public static final int[] thresholdsEasy = {5, 4, 4, 3};
    public static final int[] thresholdsNormal = {6, 5, 4, 3};
    public static final int[] thresholdsHard = {7, 5, 4, 3};
    public static final int[] bonusPoints = {10, 8, 2, 0};
    public static int liftTick = 0;
    public static int blinkFrame = 0;
    public static final String[] ordinalSuffixes = {"ST", "ND", "RD"};
    public static final int[][] iconOffsets = {{0, 0}, {0, 0}, {10, 0}, {19, 0}, {0, 7}, {10, 7}};
    public static final int[] holeTypes = {1, 3, 5, 5, 1, 6, 6, 5, 6, 7, 7, 7, 1, 4, 0, 1, 3, 1};
    public static int[] nameChars = {65, 65};
    public static int terrainType;
    public static String[][] tableData;
    public static String[] rowLabels;
    public static int[][] lineWidths;
    public static final int lineHeight = smallFontHeight + 2;
    public static final int linePitch = lineHeight + 1;
    /**
     * Integer division drops a partial line. For example, with a small font height of 11 the pitch
     * is 14, so 86 / 14 = 6 lines.
     */
    public static final int linesPerPage = 86 / linePitch;
    /**
     * Never more than 6 lines, however small the font.
     */
    public static final int maxVisibleLines = Math.min(linesPerPage, 6);
    public static int menuItemCount = 4;
    public static int idleTime = 0;
    public static int menuStep = 1;
    public static final int[][] arrowRects = {{35, 17, 4, 6}, {39, 17, 4, 6}, {29, 17, 6, 4}, {9, 14, 6, 4}};
    // Packed sprite rectangles in images[0]: source x (bits 15 and up), source y (bits 10-14),
    // width (bits 5-9), height (bits 0-4)
    private static final int[] tileColors = {444648, 215271, 870663, 221415, 641256, 24807, 876807, 18663};
    public static long animStart = 0L;
    public static long keyReleaseTime = 0L;
    public static long lastTickTime = 0L;
    public static long elapsedTime = 0L;
    // Per rival: [0] holes played, [1] score relative to par
    public static int[][] holeRecords = new int[30][2];
    public static int playerRow;
    // Standings columns: high 16 bits hold the header string index, low 16 bits the column width
    public static final int[] titleSegments = {11468815, 19595321, 11534361, 10354701};
    // total width of the title segments, taken from the low 16 bits of each entry
    public static final int titleWidth = (titleSegments[0] & 0xffff) + (titleSegments[1] & 0xffff)
            + (titleSegments[2] & 0xffff) + (titleSegments[3] & 0xffff);
    /**
     * Centres the title across 130 pixels. This turns negative if the segments together are wider
     * than 130.
     */
    public static final int titleX = (130 - titleWidth) / 2;
    /**
     * The highest top row index that still fits the list. With 4 visible rows it is 30 - 3 = 27,
     * which shows rows 27 to 30. This is the last first row that keeps the window's visibleRows - 1
     * data rows within row 29. With 11 visible rows it is 20.
     */
    public static final int maxScrollRow = 30 - (visibleRows - 1);
    public static int scrollPos = 0;
    public static int[] rankOrder = {1, 2, 3};
    public static DataInputStream dataStream = null;
    public static String[] strings;
    public static int dataOffset;
    public static SpriteBank[] spriteBanks;
    public static int[] blockOffsets;
    public static byte[] objectData;
    public static FrameCursor golfer;
    public static FrameCursor ball;
    public static FrameCursor effect;
    public static int objectCount;
    public static FrameCursor[] actors;
    public static boolean swingChosen = false;
    public static boolean isHidden = false;
    /**
     * Message lines to display.
     */
    public static String[] messageLines = null;
    public static int messageStep = 1;
    public static int messageType;
    public static int textY;
    /**
     * Time at which the current message was first shown.
     */
    public static long messageTime = 0L;
    /**
     * Frame of the icon image shown beside a message.
     */
    public static int messageSide = -1;
    /**
     * Player for the current track.
     */
    public Player musicPlayer;
    /**
     * Index of the track currently playing, or -1.
     */
    public int currentTrack;
    /**
     * Offsets of each bubble animation frame.
     */
    public static final int[][] bubbleOffsets = {{2, 11}, {8, 11}, {10, 9}, {10, 4}, {8, 0}, {2, 1}, {0, 3}, {1, 9}};

    /**
     * Whether the point lies within range of the ball position on both axes.
     */
    public static boolean isNear(int[] point, int range) {
        // This is a square test, not a circular one, and both bounds are inclusive. A range of 0
        // matches only the exact position, and a negative range never matches. greenHolePos has no
        // initial value, so it must be assigned before this is called. Both arrays need at least
        // two elements.
        if (Math.abs(point[0] - greenHolePos[0]) <= range && Math.abs(point[1] - greenHolePos[1]) <= range) {
            return true;
        }
        return false;
    }
    public static final int SCREEN_WIDTH = 130;


   // Builds the ball's path between two points of the hole into cellMap.
   public static void buildPath(int fromPoint, int toPoint) {
      // markerIndex and levelIndex end up as the first and last used cellMap entries; in training mode
      // the path ends at index 85, and when aimed it passes through index 40.
      markerIndex = 0;
      levelIndex = 0;
      cellMap = null;
      cellMap = new int[86][2];
      int[] start = new int[2];
      int[] end = new int[2];
      int[] center = {65, 65};
      // Map points are taken relative to holePos, scaled by 4 and centred on 65; e.g. a point 5
      // units left of holePos gives x = 65 - 20 = 45.
      start[0] = (pathPoints[fromPoint][0] - holePos[0]) * 4 + center[0];
      start[1] = (pathPoints[fromPoint][1] - holePos[1]) * 4 + center[1];
      end[0] = (pathPoints[toPoint][0] - holePos[0]) * 4 + center[0];
      end[1] = (pathPoints[toPoint][1] - holePos[1]) * 4 + center[1];
      int[] step = {0, 0};
      int pathIndex = 0;
      if (GameData.holedOut) {
         levelIndex = 85;
         copyPoint(center, cellMap[85]);
         if (center[0] > start[0]) {
            step[0] = -1;
         } else {
            step[0] = 1;
         }

         if (center[1] > start[1]) {
            step[1] = -1;
         } else {
            step[1] = 1;
         }

         // The longer of the two distances becomes the main axis; (axis + 3) % 2 is always the
         // other axis.
         int axis = Math.abs(center[1] - start[1]) > Math.abs(center[0] - start[0]) ? 1 : 0;
         // The path is filled backwards from the centre at index 85 toward the start, so the first
         // slowSteps entries next to the centre move 1 unit and the rest 1.5 units.
         int slowSteps = Math.abs(center[axis] - start[axis]) * 10 / 30;
         int fastSteps = Math.abs(center[axis] - start[axis]) * 10 / 45;
         int sideInterval = 0;
         if (Math.abs(center[(axis + 3) % 2] - start[(axis + 3) % 2]) != 0) {
            sideInterval = (slowSteps + fastSteps) / Math.abs(center[(axis + 3) % 2] - start[(axis + 3) % 2]);
         }

         int index = 85;
         int stepCount = 0;
         int[] offset = {0, 0};
         int sideCounter = 0;
         // Runs while the current point stays within 30 of 65 on both axes; the point that crosses
         // the limit is written, but markerIndex leaves it out.
         for (; Math.abs(cellMap[index][0] - 65) <= 30 && Math.abs(cellMap[index][1] - 65) <= 30 && index > 0; index--) {
            int stepLength;
            if (85 - index <= slowSteps) {
               stepLength = 10;
            } else {
               stepLength = 15;
            }

            // offset is in tenths of a unit, so steps of 10, 15 and 20 move 1, 1.5 and 2 units;
            // the division truncates, e.g. offset 45 adds 4.
            offset[axis] += stepLength;
            cellMap[index - 1][axis] = (short)((cellMap[85][axis] * 10 + step[axis] * offset[axis]) / 10);
            // The side axis moves one unit every sideInterval + 1 steps; with sideInterval 0 it
            // moves on every step, with 2 on every third.
            if (sideCounter++ == sideInterval) {
               cellMap[index - 1][(axis + 3) % 2] = (short)(cellMap[index][(axis + 3) % 2] + step[(axis + 3) % 2]);
               sideCounter = 0;
            } else {
               cellMap[index - 1][(axis + 3) % 2] = cellMap[index][(axis + 3) % 2];
            }
         }

         markerIndex = index + 1;
      } else if (lippedOut) {
         // Entries 40 down to markerIndex run from the centre back toward the start, and entries 41 up
         // to levelIndex run from the centre toward the end.
         copyPoint(center, cellMap[40]);
         if (center[0] > start[0]) {
            step[0] = -1;
         } else {
            step[0] = 1;
         }

         if (center[1] > start[1]) {
            step[1] = -1;
         } else {
            step[1] = 1;
         }

         int axis = Math.abs(center[1] - start[1]) > Math.abs(center[0] - start[0]) ? 1 : 0;
         int sideInterval = 0;
         if (Math.abs(center[(axis + 3) % 2] - start[(axis + 3) % 2]) != 0) {
            sideInterval = Math.abs(center[axis] - start[axis]) * 10 / 45 / Math.abs(center[(axis + 3) % 2] - start[(axis + 3) % 2]);
         }

         int index = 40;
         int stepLength = 15;
         int[] offset = {0, 0};
         int sideCounter = 0;
         for (; Math.abs(cellMap[index][0] - 65) <= 30 && Math.abs(cellMap[index][1] - 65) <= 30 && index > 0; index--) {
            offset[axis] += stepLength;
            cellMap[index - 1][axis] = (short)((cellMap[40][axis] * 10 + step[axis] * offset[axis]) / 10);
            if (sideCounter++ == sideInterval) {
               cellMap[index - 1][(axis + 3) % 2] = (short)(cellMap[index][(axis + 3) % 2] + step[(axis + 3) % 2]);
               sideCounter = 0;
            } else {
               cellMap[index - 1][(axis + 3) % 2] = cellMap[index][(axis + 3) % 2];
            }
         }

         markerIndex = index + 1;
         if (end[0] > center[0]) {
            step[0] = 1;
         } else {
            step[0] = -1;
         }

         if (end[1] > center[1]) {
            step[1] = 1;
         } else {
            step[1] = -1;
         }

         int endAxis = Math.abs(end[1] - center[1]) > Math.abs(end[0] - center[0]) ? 1 : 0;
         int endInterval = 0;
         if (Math.abs(end[(endAxis + 3) % 2] - start[(endAxis + 3) % 2]) != 0) {
            endInterval = Math.abs(center[endAxis] - start[endAxis]) * 10 / 30 / Math.abs(end[(endAxis + 3) % 2] - start[(endAxis + 3) % 2]);
         }

         // With any side distance the interval is at least 1, so the side axis moves at most every
         // second step.
         if (endInterval == 0 && Math.abs(end[(endAxis + 3) % 2] - start[(endAxis + 3) % 2]) != 0) {
            endInterval = 1;
         }

         int endIndex = 41;
         int endStepLength = 10;
         offset[0] = 0;
         offset[1] = 0;
         int endCounter = 0;
         // Also stops once both coordinates have reached or passed end in the direction of travel.
         for (; Math.abs(cellMap[endIndex - 1][0] - 65) <= 30 && Math.abs(cellMap[endIndex - 1][1] - 65) <= 30 && endIndex < 85
               && (cellMap[endIndex - 1][endAxis] * step[endAxis] < end[endAxis] * step[endAxis]
               || cellMap[endIndex - 1][(endAxis + 3) % 2] * step[(endAxis + 3) % 2] < end[(endAxis + 3) % 2] * step[(endAxis + 3) % 2]); endIndex++) {
            offset[endAxis] += endStepLength;
            cellMap[endIndex][endAxis] = (short)((cellMap[40][endAxis] * 10 + step[endAxis] * offset[endAxis]) / 10);
            if (endCounter++ == endInterval) {
               cellMap[endIndex][(endAxis + 3) % 2] = (short)(cellMap[endIndex - 1][(endAxis + 3) % 2] + step[(endAxis + 3) % 2]);
               endCounter = 0;
            } else {
               cellMap[endIndex][(endAxis + 3) % 2] = cellMap[endIndex - 1][(endAxis + 3) % 2];
            }
         }

         levelIndex = endIndex - 1;
      } else {
         copyPoint(start, cellMap[0]);
         if (end[0] > start[0]) {
            step[0] = 1;
         } else {
            step[0] = -1;
         }

         if (end[1] > start[1]) {
            step[1] = 1;
         } else {
            step[1] = -1;
         }

         // Ties go to the y axis here, unlike the other branches.
         int axis = Math.abs(end[1] - start[1]) >= Math.abs(end[0] - start[0]) ? 1 : 0;
         int firstLimit = Math.abs(end[axis] - start[axis]) * 10 / 60;
         int secondLimit = Math.abs(end[axis] - start[axis]) * 10 / 45;
         int thirdLimit = Math.abs(end[axis] - start[axis]) * 10 / 30;
         int sideInterval = 0;
         if (Math.abs(end[(axis + 3) % 2] - start[(axis + 3) % 2]) != 0) {
            sideInterval = (firstLimit + secondLimit + thirdLimit) / Math.abs(end[(axis + 3) % 2] - start[(axis + 3) % 2]);
         }

         int index = 1;
         int stepCount = 0;
         int[] offset = {0, 0};
         int sideCounter = 0;
         for (; Math.abs(cellMap[index - 1][0] - 65) <= 30 && Math.abs(cellMap[index - 1][1] - 65) <= 30 && index < 85
               && (cellMap[index - 1][axis] * step[axis] < end[axis] * step[axis]
               || cellMap[index - 1][(axis + 3) % 2] * step[(axis + 3) % 2] < end[(axis + 3) % 2] * step[(axis + 3) % 2]); index++) {
            int stepLength;
            // The ball starts at 2 units per step, slows to 1.5 from index secondLimit and to 1
            // from thirdLimit; secondLimit is never above thirdLimit.
            if (index >= thirdLimit) {
               stepLength = 10;
            } else if (index >= secondLimit) {
               stepLength = 15;
            } else {
               stepLength = 20;
            }

            offset[axis] += stepLength;
            cellMap[index][axis] = (short)((cellMap[0][axis] * 10 + step[axis] * offset[axis]) / 10);
            if (sideCounter++ == sideInterval) {
               cellMap[index][(axis + 3) % 2] = (short)(cellMap[index - 1][(axis + 3) % 2] + step[(axis + 3) % 2]);
               sideCounter = 0;
            } else {
               cellMap[index][(axis + 3) % 2] = cellMap[index - 1][(axis + 3) % 2];
            }
         }

         // levelIndex is the last written entry, which may be the one that left the square.
         levelIndex = index - 1;
      }

   }

   // toScreen: map coordinates to screen units, else the reverse
   public static void convertCoords(int[] mapPoint, int[] screenPoint, boolean toScreen) {
      if (toScreen) {
         // One map unit is 4 screen units, relative to the current hole's adjustment.
         screenPoint[0] = (mapPoint[0] - GameData.greenOrigins[currentHole][0]) * 4;
         screenPoint[1] = (mapPoint[1] - GameData.greenOrigins[currentHole][1]) * 4;
      } else {
         // The reverse divides with truncation toward zero, so screen values 0 to 3 and -3 to -1
         // all map to the adjustment itself.
         mapPoint[0] = screenPoint[0] / 4 + GameData.greenOrigins[currentHole][0];
         mapPoint[1] = screenPoint[1] / 4 + GameData.greenOrigins[currentHole][1];
      }

   }

   public static void drawText(Graphics graphics, String text, int x, int y, int align, int fontId, int colorIndex) {
      if (text != null) {
         int spacing = 0;
         int spaceWidth = 2;
         Image fontImage;
         if (fontId == 0) {
            loadImage((short)1);
            fontImage = images[1];
         } else {
            loadFontImage(colorIndex);
            fontImage = iconImages[colorIndex];
            spacing = 1;
         }

         // align divides the text width: 1 right-aligns at x, 2 centres on x, and 0 or below keeps
         // x as the left edge.
         if (align > 0) {
            x -= measureText(text, fontId) / align;
         }

         // Drawing stops once x passes 130.
         for(int charPos = 0; charPos < text.length() && x <= SCREEN_WIDTH; ++charPos) {
            int glyph = charIndex(text.charAt(charPos), fontId);
            // Characters without a glyph draw nothing and advance by spaceWidth.
            if (glyph > -1) {
               // glyph data: width * 1000 + x offset in the font image
               int glyphWidth = courseData[fontId][glyph] / 1000;
               // Glyphs starting at or left of -8 are not drawn but still advance x.
               if (x > -8) {
                  int glyphOffset = courseData[fontId][glyph] % 1000;
                  // The clip cuts one glyph out of the font strip, with 2 pixels of margin above
                  // and below; the strip is shifted left by the glyph's offset.
                  graphics.setClip(x, y - 2, glyphWidth, charHeights[fontId] + 4);
                  // Anchor 20 is TOP | LEFT.
                  graphics.drawImage(fontImage, x - glyphOffset, y - 2, 20);
               }

               x += glyphWidth + spacing;
            } else {
               x += spaceWidth;
            }
         }

         // Resets the clip left by the last glyph.
         clipToScreen(graphics);
      }

   }

   public static void drawTextById(Graphics graphics, int stringId, int x, int y, int align, int fontId, int colorIndex) {
      // Ids 0 and below draw nothing.
      if (stringId > 0) {
         drawText(graphics, strings[stringId], x, y, align, fontId, colorIndex);
      }

   }

   private static int measureText(String text, int fontId) {
      if (text == null) {
         return 0;
      } else {
         int width = 0;
         int spacing;
         int charPos;
         int spaceWidth;
         if (fontId == 0) {
            spacing = 0;
            spaceWidth = 2;
         } else {
            spacing = 1;
            spaceWidth = 2;
         }

         for(charPos = 0; charPos < text.length(); ++charPos) {
            int glyph = charIndex(text.charAt(charPos), fontId);
            if (glyph < 0) {
               width += spaceWidth;
            } else {
               width += spacing + courseData[fontId][glyph] / 1000;
            }
         }

         // No spacing follows the last glyph, so one spacing is taken back; e.g. two glyphs of
         // width 5 in font 1 measure 5 + 1 + 5 = 11.
         return width - spacing;
      }
   }

   private static int charIndex(char character, int fontId) {
      int glyph = -1;
      // Upper and lower case share glyphs 0 to 25; digits use 35 to 44; accented letters fall back
      // to their base letter's glyph or to glyphs 26 to 33.
      if (character >= 'A' && character <= 'Z') {
         glyph = character - 65;
      } else if (character >= 'a' && character <= 'z') {
         glyph = character - 97;
      } else if (character >= '0' && character <= '9') {
         glyph = character - 48 + 35;
      } else {
         switch(character) {
         case '!':
            glyph = 46;
            break;
         case '%':
            glyph = 45;
            break;
         case '\'':
            glyph = 50;
            break;
         case '+':
            glyph = 52;
            break;
         case ',':
            glyph = 49;
            break;
         case '-':
            glyph = 51;
            break;
         case '.':
            glyph = 48;
            break;
         case '/':
            glyph = 55;
            break;
         case ':':
            glyph = 53;
            break;
         case '?':
            glyph = 47;
            break;
         case '@':
            glyph = 54;
            break;
         default:
            switch(character) {
            case '`':
               glyph = 34;
               break;
            case '~':
               glyph = 56;
               break;
            default:
               switch(character) {
               case '¡':
                  glyph = 31;
                  break;
               case '¿':
                  glyph = 32;
                  break;
               case 'Ä':
               case 'ä':
                  glyph = 26;
                  break;
               case 'Ç':
               case 'ç':
                  glyph = 30;
                  break;
               case 'È':
               case 'É':
               case 'è':
               case 'é':
                  glyph = 4;
                  break;
               case 'Î':
               case 'î':
                  glyph = 8;
                  break;
               case 'Ñ':
               case 'ñ':
                  glyph = 33;
                  break;
               case 'Ö':
               case 'ö':
                  glyph = 27;
                  break;
               case 'Ù':
               case 'Û':
               case 'ù':
               case 'û':
                  glyph = 20;
                  break;
               case 'Ü':
               case 'ü':
                  glyph = 28;
                  break;
               case 'ß':
                  glyph = 29;
               }
            }
         }
      }

      // Fonts with shorter glyph tables treat the higher glyphs as missing, so they render as
      // spaces.
      if (glyph >= courseData[fontId].length) {
         glyph = -1;
      }

      return glyph;
   }

   public static void loadFontImage(int colorIndex) {
      try {
         // Each colour's image is built once and cached.
         if (iconImages[colorIndex] != null) {
            return;
         }

         // Colours 0 to 4 read the resource named by strings[23], colours 5 and 6 the one named by
         // strings[24]; the image is tinted with uiColors[colorIndex].
         InputStream stream = GameCanvas.class.getResourceAsStream(strings[23 + colorIndex / 5]);
         stream.skip(4L);
         // big-endian length of the image data follows a 4-byte header
         byte[] data = new byte[(stream.read() << 24) + (stream.read() << 16) + (stream.read() << 8) + stream.read()];
         new DataInputStream(stream).readFully(data);
         stream.close();
         Object unusedBefore = null;
         iconImages[colorIndex] = SpriteBank.buildPngImage(data, uiColors[colorIndex]);
         SpriteBank.pngBuffer = null;
         Object unusedAfter = null;
         collectGarbage();
      } catch (Exception exception) {
         // Failures are kept in errorMessage with a "10. " prefix; iconImages[colorIndex] then
         // stays null, so the next call tries again.
         errorMessage = new StringBuffer().append("10. ").append(exception.toString()).toString();
         exception.printStackTrace();
      }

   }

   public static void paintMenu(Graphics graphics) {
      if (menuActive) {
         if (!hasSavedGame() && menuId == 0) {
            GameData.menuLinks[1] = 7;
            menuId = 1;
            menuLast = 8;
            menuFirst = 2;
            menuScrollTop = menuFirst;
            if (menuSelected == 1) {
               menuSelected = 2;
            }

            updateTitle(true);
         } else {
            GameData.menuLinks[1] = -20;
         }

         // In GameData.menuLinks, value % 1000 is the item count and value % 1000000 / 1000 is an index
         // into GameData.menuStrings.
         int itemCount = GameData.menuLinks[menuId] % 1000;
         int shownCount = Math.min(itemCount, 7);

         // scroll so that the selected line stays visible
         while(menuScrollTop > menuSelected) {
            --menuScrollTop;
         }

         while(menuScrollTop + shownCount - 1 < menuSelected) {
            ++menuScrollTop;
         }

         // Centres the shown lines in a 78-pixel area below y 22; 7 lines start at y 26, 3 lines
         // at y 46.
         int y = 22 + (78 - 10 * shownCount) / 2;

         for(int line = menuScrollTop; line < menuScrollTop + shownCount; line++) {
            drawMenuItem(graphics, line, 65, y);
            y += 10;
         }

         if (itemCount > 7) {
            // The up arrow shows when lines above the first shown one are hidden; the down arrow
            // shows when more than 7 lines remain from the first shown line to the last item,
            // menuLast.
            if (menuScrollTop > menuFirst) {
               drawArrow(graphics, 63, 21, 2);
            }

            if (menuLast - menuScrollTop + 1 > 7) {
               drawArrow(graphics, 63, 96, 3);
            }
         }

         if (menuId == 1) {
            menuId = 0;
         }
      }

   }

   // Draws the striped, checkered background rows from lastRow up to firstRow.
   private void fillStripes(Graphics graphics, int firstRow, int lastRow, int firstColumn, int lastColumn) {
      // Each row upward adds 132099 to the row colour and 66049 to the checker colour; row 17 is
      // the bottom 8-pixel row at y 122.
      int rowColor = 467464 + 132099 * (17 - lastRow);
      int checkerColor = 200196 + 66049 * (17 - lastRow);
      int y = 130 - 8 * (17 - lastRow + 1);

      for(int row = lastRow; row >= firstRow; --row) {
         graphics.setColor(rowColor);
         graphics.fillRect(0, y, SCREEN_WIDTH, 8);
         int x = (firstColumn - 1) * 8;
         if (row % 2 != firstColumn % 2) {
            --firstColumn;
            x -= 8;
         }

         for(int column = firstColumn; column <= lastColumn; column += 2) {
            graphics.setColor(checkerColor);
            graphics.fillRect(x, y, 8, 8);
            x += 16;
         }

         checkerColor += 66049;
         rowColor += 132099;
         y -= 8;
      }

   }

   private void paintRegion(Graphics graphics, int left, int right, int top, int bottom) {
      // Only the clip limits what is repainted; the whole background is redrawn inside it.
      graphics.setClip(left, top, right - left, bottom - top);
      int firstColumn = left / 8 + 1;
      int lastColumn = right / 8 + 1;
      int firstRow = top / 8 + 1;
      int lastRow = bottom / 8 + 1;
      this.fillStripes(graphics, 1, 17, 1, 16);
   }

   private void paintPanel(Graphics graphics, int titleId) {
      clipToScreen(graphics);
      this.fillStripes(graphics, 1, 17, 1, 16);
      if (titleId > 0) {
         // Each band packs y offset, height and colour; e.g. 0x1A00FF00 gives y 4 + 1, height 10
         // and colour 0x00FF00.
         for (int band = 0; band < 5; ++band) {
            graphics.setColor(panelBands[band] & 0xffffff);
            graphics.fillRect(17, 4 + (panelBands[band] >> 28), 96, panelBands[band] >> 24 & 0xf);
         }

         loadImage((short)16);
         // images[16] is drawn twice: the clip at 9 shows its first 8 columns, and drawing at 105
         // with the clip at 113 shows columns 8 to 15.
         graphics.setClip(9, 4, 8, 12);
         graphics.drawImage(images[16], 9, 4, 20);
         graphics.setClip(113, 4, 8, 12);
         graphics.drawImage(images[16], 105, 4, 20);
         // The title is centred on x 65.
         drawTextById(graphics, titleId, 65, 7, 2, 2, 5);
      }

   }

   public GameCanvas() {
      nameLength = 44;
      nameCharIndices = new int[]{0, 0, 0, lastCharIndex, lastCharIndex, lastCharIndex};
      nameCursor = 0;
      framePeriod = 40;
      currentTrack = -1;
      loadGameData();
      loadImage((short)19);
      loadImage((short)20);
      loadImage((short)21);
      loadImage((short)14);
      loadImage((short)12);
      loadImage((short)13);
      loadImage((short)15);
      loadImage((short)16);
      loadImage((short)17);
      loadImage((short)8);
      loadImage((short)7);
      loadImage((short)9);
      loadImage((short)10);
      loadImage((short)11);
      // Arguments are FACE_SYSTEM, STYLE_BOLD and SIZE_MEDIUM.
      font = Font.getFont(0, 1, 0);
      loadImage((short)0);
      loadImage((short)1);
      loadImage((short)5);
      loadSettings();
      startTime = System.currentTimeMillis();
      pauseTime = startTime;
      setFullScreenMode(true);
      // A failing setupAudio is only printed; the canvas is still constructed.
      try {
         setupAudio();
      } catch (Exception exception) {
         exception.printStackTrace();
      }
   }

   private static void selectItem(int state, int direction) {
      int[] eventCodes = GameData.menuLinks;
      menuId = state;
      int itemCount = eventCodes[state] % 1000;
      menuFirst = state + 1;
      menuLast = state + itemCount;
      menuSelected = direction;
      menuScrollTop = menuFirst;
      // States 26 and above use start offset -11, the others -10.
      if (menuId >= 26) {
         GameData.menuScreen = -11;
      } else {
         GameData.menuScreen = -10;
      }

      updateTitle(true);
   }

   private static void updateTitle(boolean fromMenu) {
      if (fromMenu) {
         int[] eventCodes = GameData.menuLinks;
         panelTitleId = 74;
         if (menuId == 36) {
            panelTitleId = 307;
         }

         if (menuId == 40) {
            panelTitleId = 25;
         }

         int colorIndex = eventCodes[menuId] % 1000000 / 1000;
         int unusedIndex = 0;
         if (colorIndex != 0) {
            // The low 16 bits of a menuStrings entry give the angle; the bits above them give the
            // title string index.
            panelTitleId = GameData.menuStrings[colorIndex] & 0xffff;
         }

         // Repeated after the colour lookup so that states 36 and 40 always keep angles 307 and
         // 25.
         if (menuId == 36) {
            panelTitleId = 307;
         }

         if (menuId == 40) {
            panelTitleId = 25;
         }

         int titleIndex = GameData.menuStrings[menuSelected] >> 16;
         tickerText = strings[titleIndex];
         // String 345 is replaced by string 370 unless mode is 13.
         if (mode != 13 && titleIndex == 345) {
            tickerText = strings[370];
         }

         if (menuId > 1) {
            // leftSoftLabel is -1 for states 0, 1 and 26.
            leftSoftLabel = menuId == 26 ? -1 : 294;
            rightSoftLabel = 59;
         } else {
            leftSoftLabel = -1;
            rightSoftLabel = 59;
         }
      } else {
         verticalChoice = -1;
         horizontalChoice = -1;
         // With menuScreen below -7 only the two counts are cleared.
         if (GameData.menuScreen < -7) {
            return;
         }

         int offset = -1 * GameData.menuScreen;
         int halfOffset = offset / 2;
         // menuScreen -3 and above sets the angle to 303 + offset; e.g. -2 gives 305.
         if (GameData.menuScreen >= -3) {
            panelTitleId = 303 + offset;
         }

         if (offset == 3) {
            tickerText = strings[341];
         } else if (offset == 2) {
            tickerText = strings[339];
         } else if (offset == 7) {
            tickerText = strings[349];
         } else {
            tickerText = "";
         }
      }

   }

    // Each menu link packs parent * 1000000 + selected item * 1000 + item count.
    private static void navigate(boolean enter)
    {
        // In menu 36 every call, forward or back, returns to the character screen.
        if (menuId == 36)
        {
            GameData.menuScreen = -3;
            return;
        }
        if (menuId == 40)
        {
            // Mode 13 has no round menu, so going back from difficulty lands straight on the
            // character screen.
            if (mode == 13)
            {
                GameData.menuScreen = -3;
            }
            else
            {
                // Going back from difficulty reopens the round menu on the item for the round type
                // chosen before (37 + 0..2).
                selectItem(36, 37 + lastKey);
            }
            return;
        }
        int[] links = GameData.menuLinks;
        if (enter)
        {
            // The selected item's link is the submenu id. The low three digits of that submenu's
            // own link are its item count, and its items are numbered from id + 1. For example,
            // links[9] = 3004 means items 10 to 13, with 10 selected first.
            menuId = links[menuSelected];
            int count = links[links[menuSelected]] % 1000;
            menuFirst = links[menuSelected] + 1;
            menuLast = links[menuSelected] + count;
            menuSelected = links[menuSelected] + 1;
        }
        else
        {
            // Going back from menu 26 resumes the saved state through state 110 instead of
            // following a parent link.
            if (menuId == 26)
            {
                GameData.playState = resumeScreen;
                GameData.gameState = 110;
                return;
            }
            // Going back splits the current menu's link: parent = link / 1000000, and the middle
            // digits are the item to reselect there. For example, links[9] = 3004 returns to menu
            // 0 with item 3 selected.
            int parent = links[menuId] / 1000000;
            menuFirst = parent + 1;
            menuLast = parent + links[parent] % 1000;
            menuSelected = (links[menuId] - parent * 1000000) / 1000;
            menuId = parent;
        }
        menuScrollTop = menuFirst;
        updateTitle(true);
    }

    private void drawScrollingText(Graphics graphics, boolean credits)
    {
        int y = 0;
        int lineCount = credits ? GameData.creditsLineCount : GameData.aboutLineCount;
        int firstString = credits ? GameData.creditsFirstLine : GameData.aboutFirstLine;
        int lineOffset = 0;
        int style = 0;
        for (int line = 0; line < lineCount; line++)
        {
            y = lineOffset + fieldTop;
            // Only lines strictly between y 16 and 108 are drawn; the rest are skipped but still
            // advance the offset.
            if (y > 16 && y < 108)
            {
                int x;
                if (!credits)
                {
                    // Centred on the 130 px wide screen.
                    x = (SCREEN_WIDTH - measureText(strings[line + firstString], 1)) / 2;
                }
                else if (line % 2 == 1)
                {
                    x = 10;
                    style = 0;
                }
                else
                {
                    x = 5;
                    style = 2;
                }
                drawTextById(graphics, line + firstString, x, y, 0, 1, style);
            }
            lineOffset += 9;
            if (credits && line % 2 == 1)
            {
                lineOffset += 9;
            }
            else if (strings[line + firstString].trim().equals(""))
            {
                style = 0;
            }
            else
            {
                style = 2;
            }
        }
        if (!scrollPaused)
        {
            // Scrolls 2 px per frame unless paused.
            fieldTop -= 2;
        }
        // y is the last line's position. Once that has scrolled above 16, the text restarts from
        // the bottom at 108.
        if (y < 16)
        {
            fieldTop = 108;
        }
        rightSoftLabel = -1;
        leftSoftLabel = 294;
        // Key 5 toggles the pause; key 7 is consumed without effect.
        if (action == 5)
        {
            scrollPaused = !scrollPaused;
            action = 0;
        }
        action = action == 7 ? 0 : action;
        rightSoftLabel = -1;
        leftSoftLabel = 294;
        if (action == 5)
        {
            scrollPaused = !scrollPaused;
            action = 0;
        }
        action = action == 7 ? 0 : action;
        // Reset every frame so paintMenus keeps redrawing the moving text.
        drawPasses = 0;
    }

    private void handleMenuKey(Graphics graphics, boolean select)
    {
        // Any key forces the next menu frame to redraw in full.
        menuActive = true;
        drawPasses = 0;
        switch (GameData.menuScreen)
        {
            case -11:
            case -10:
                if (select)
                {
                    // A positive link means the item opens a submenu; only leaf items reach the
                    // switch below.
                    if (GameData.menuLinks[menuSelected] > 0)
                    {
                        navigate(true);
                        break;
                    }
                    switch (menuSelected)
                    {
                        case 1:
                            ballLanded = true;
                            startLoading(graphics);
                            break;
                        case 2:
                            // mode holds the menu item that picked the mode (2, 13, 24 or 25).
                            // The back path from name entry relies on it to reselect that item.
                            mode = menuSelected;
                            difficulty = 1;
                            characterIndex = 4;
                            defaultName = "VIJAY";
                            playerName = "VIJAY";
                            bonusSlots[0] = characterIndex;
                            GameData.menuScreen = GameData.menuLinks[menuSelected];
                            panelTitleId = 307;
                            horizontalChoiceCount = 18;
                            break;
                        case 5:
                            GameData.gameState = 123;
                            verticalChoice = -1;
                            break;
                        case 6:
                        case 7:
                            scrollPaused = false;
                            GameData.menuScreen = GameData.menuLinks[menuSelected];
                            break;
                        case 8:
                        case 28:
                        case 31:
                            GameData.menuScreen = GameData.menuLinks[menuSelected];
                            action = 0;
                            busy = true;
                            break;
                        case 13:
                        case 24:
                        case 25:
                            mode = menuSelected;
                            GameData.menuScreen = GameData.menuLinks[menuSelected];
                            break;
                        case 16:
                        case 34:
                            soundOn = !soundOn;
                            break;
                        case 17:
                        case 35:
                            GameData.tipsEnabled = !GameData.tipsEnabled;
                            saveSetting((byte) 3);
                            break;
                        case 27:
                            GameData.playState = resumeScreen;
                            GameData.gameState = 110;
                            break;
                        case 29:
                            infoActive = true;
                            break;
                        case 36:
                            navigate(false);
                            break;
                        case 37:
                        case 38:
                        case 39:
                            // Items 37 to 39 give round types 0 to 2: holes 0-8, holes 9-17, or
                            // all 18.
                            lastKey = menuSelected - 37;
                            golfer.setSequence(0);
                            switch (menuSelected)
                            {
                                case 37:
                                    firstHole = 0;
                                    lastHole = 8;
                                    break;
                                case 38:
                                    firstHole = 9;
                                    lastHole = 17;
                                    break;
                                case 39:
                                    firstHole = 0;
                                    lastHole = 17;
                                    break;
                                default:
                                    break;
                            }
                            selectItem(40, 42);
                            break;
                        case 41:
                        case 42:
                        case 43:
                            // An existing save must be confirmed before it is overwritten. Dialog
                            // -15 repeats these steps and reads menuSelected again, so it must
                            // still hold 41..43 there.
                            if (hasSavedGame())
                            {
                                GameData.menuScreen = -15;
                                action = 0;
                                busy = true;
                                break;
                            }
                            if (mode == 13)
                            {
                                firstHole = 0;
                                lastHole = 17;
                            }
                            // Items 41 to 43 give difficulty 0 to 2.
                            difficulty = menuSelected - 41;
                            startLoading(graphics);
                            break;
                        default:
                            break;
                    }
                    break;
                }
                // Back works only inside submenus; ids under 9 ignore it.
                if (menuId >= 9)
                {
                    navigate(false);
                }
                break;
            case -7:
                if (select)
                {
                    startLoading(graphics);
                    break;
                }
                selectItem(0, 2);
                break;
            case -3:
                if (select)
                {
                    GameData.menuScreen = -10;
                    // Mode 13 always plays all 18 holes, so it skips the round menu and goes
                    // straight to difficulty.
                    if (mode == 13)
                    {
                        selectItem(40, 42);
                        break;
                    }
                    selectItem(36, 37);
                    break;
                }
                GameData.menuScreen = -2;
                break;
            case -2:
                if (select)
                {
                    GameData.menuScreen = -3;
                    break;
                }
                // Going back from name entry reopens the mode menu on the mode item: mode 13
                // is listed under menu 12, the others under menu 23.
                if (mode == 13)
                {
                    selectItem(12, mode);
                    break;
                }
                selectItem(23, mode);
                break;
            case -1:
            case 0:
                // Any key leaves credits or about and reselects the item that opened them (6 or
                // 7). fieldTop is reset so the text starts mid-screen next time.
                if (GameData.menuScreen == -1)
                {
                    selectItem(0, 6);
                }
                else
                {
                    selectItem(0, 7);
                }
                fieldTop = 65;
                emptyHook();
                break;
            default:
                break;
        }
        updateTitle(false);
    }

    private static void startLoading(Graphics graphics)
    {
        // The loading screen is drawn at once, before state 109 takes over.
        instance.drawLoading(graphics);
        GameData.gameState = 109;
        tickerText = "";
    }

    private void paintMenus(Graphics graphics)
    {
        if (!busy && !infoActive)
        {
            // The screen body is drawn only on the first two frames after drawPasses is reset to
            // 0. The hint and softkeys are drawn on every frame.
            if (drawPasses < 2)
            {
                if (menuActive)
                {
                    paintPanel(graphics, panelTitleId);
                }
                switch (GameData.menuScreen)
                {
                    case -11:
                    case -10:
                        paintMenu(graphics);
                        break;
                    case -7:
                        drawHoleSelect(graphics);
                        break;
                    case -3:
                        drawCharacterSelect(graphics);
                        break;
                    case -2:
                        drawNameEntry(graphics);
                        break;
                    case -1:
                        drawScrollingText(graphics, true);
                        break;
                    case 0:
                        drawScrollingText(graphics, false);
                        break;
                    default:
                        break;
                }
                drawPasses++;
            }
            drawTicker(graphics, tickerText);
            if (GameData.gameState == 101)
            {
                drawSelectionLabels(graphics, rightSoftLabel, leftSoftLabel);
            }
        }
        else if (busy)
        {
            int result = 0;
            switch (GameData.menuScreen)
            {
                case -16:
                case -12:
                    {
                        Object target = null;
                        // Choice 2 quits. Choice 1 returns to the item that asked: item 8 of the
                        // main menu for -12, or item 31 of menu 26 for -16.
                        int choice = drawOptionsMenu(graphics, new int[]{195, 196}, 62, 61);
                        if (choice == 2)
                        {
                            Midlet midlet = Midlet.instance;
                            Midlet.quit();
                            break;
                        }
                        if (choice == 1)
                        {
                            if (GameData.menuScreen == -12)
                            {
                                selectItem(0, 8);
                            }
                            else
                            {
                                selectItem(26, 31);
                            }
                            action = 0;
                            heldKey = 0;
                        }
                        break;
                    }
                case -15:
                    {
                        int choice = drawOptionsMenu(graphics, new int[]{199, 200, 198}, 61, 62);
                        if (choice == 1)
                        {
                            deleteSave();
                            if (mode == 13)
                            {
                                firstHole = 0;
                                lastHole = 17;
                            }
                            // menuSelected still holds 41..43 from the item that opened this
                            // dialog, giving the same difficulty as the menu path.
                            difficulty = menuSelected - 41;
                            startLoading(graphics);
                            break;
                        }
                        if (choice == 2)
                        {
                            // Choice 2 declines and returns to the difficulty menu on the same
                            // item.
                            selectItem(40, menuSelected);
                        }
                        break;
                    }
                case -13:
                    {
                        int choice = drawOptionsMenu(graphics, new int[]{197, 198}, 61, 62);
                        if (choice == 1)
                        {
                            // Leaving the course frees its images and map data before returning to
                            // main menu item 1.
                            releaseCourse();
                            if (mode != 2) {}
                            selectItem(0, 1);
                            break;
                        }
                        if (choice == 2)
                        {
                            selectItem(26, 28);
                        }
                        break;
                    }
                default:
                    break;
            }
        }
        else if (infoActive)
        {
            // In mode 13 the intro page comes first; once it reports done, the following frames
            // show the info page.
            if (!summaryShown && mode == 13)
            {
                if (paintStandings(graphics, true))
                {
                    summaryShown = true;
                }
                return;
            }
            if (paintLeaderboard(graphics))
            {
                // Both flags clear together, so the intro shows again the next time info is
                // opened. The selection returns to item 29, which opened it.
                summaryShown = false;
                infoActive = false;
            }
            if (!infoActive)
            {
                menuSelected = 29;
            }
        }
    }

    private static void releaseCourse()
    {
        images[6] = null;
        images[3] = null;
        images[2] = null;
        // With courseLoaded false, the course has to be loaded again before play.
        GameData.courseLoaded = false;
        pathPoints = null;
        bonusTable = null;
        pathFlags = null;
    }

    private static void drawPanel(Graphics graphics, int x, int y, int width, int height, boolean pressed)
    {
        graphics.setColor(pressed ? 5279792 : 5942844);
        graphics.fillRect(x, y, width, height);
        // Top and left edges take one colour and bottom and right the other, swapped when pressed.
        // The left edge stops one pixel early and the right edge starts one pixel down, so the
        // horizontal lines own the corners.
        graphics.setColor(pressed ? 3702559 : 10808679);
        graphics.drawLine(x, y, x + width - 1, y);
        graphics.drawLine(x, y, x, y + height - 2);
        graphics.setColor(pressed ? 10808679 : 3702559);
        graphics.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
        graphics.drawLine(x + width - 1, y + 1, x + width - 1, y + height - 1);
    }

    private static void drawMenuItem(Graphics graphics, int item, int x, int y)
    {
        // The panel is 80 px wide, centred on x.
        drawPanel(graphics, x - 40, y, 80, 9, menuSelected == item);
        // Only the low 16 bits of a label entry are the string id.
        int labelId = GameData.menuStrings[item] & 0xffff;
        String label = strings[labelId];
        String state = "";
        switch (item)
        {
            case 16:
            case 34:
                // Toggle items append the on or off string (177 or 178) after the label.
                state = soundOn ? strings[177] : strings[178];
                break;
            case 17:
            case 35:
                state = GameData.tipsEnabled ? strings[177] : strings[178];
                break;
            default:
                break;
        }
        if (!state.equals(""))
        {
            label = new StringBuffer().append(label).append(" ").append(state).toString();
        }
        drawText(graphics, label, x, y + 2, 2, 1, menuSelected == item ? 2 : 3);
    }

    public void drawHighScores(Graphics graphics)
    {
        int x = 11;
        int top = listTop;
        // verticalChoice -1 is set when the table is opened from the menu. Loading once and moving to
        // -2 keeps later frames from reloading, and -1 in selectedRow means no row is marked.
        if (verticalChoice == -1)
        {
            loadHighScores();
            verticalChoice = -2;
            selectedRow = -1;
        }
        if (menuActive)
        {
            paintPanel(graphics, 350);
            graphics.setColor(3702559);
            for (int col = 0; col < 4; col++)
            {
                graphics.fillRect(x, top, COLUMN_WIDTHS[col], rowHeight);
                drawTextById(graphics, 298 + col, x + COLUMN_WIDTHS[col] / 2, top + 6, 2, 1, 0);
                x += COLUMN_WIDTHS[col] + 1;
            }
            int rowY = secondRowY;
            // One row goes to the column headers, so VISIBLE_ROWS - 1 entries are drawn, starting
            // at scrollRow.
            for (int row = scrollRow; row < visibleRows - 1 + scrollRow; row++)
            {
                int cellX = 11;
                for (int col = 0; col < 4; col++)
                {
                    int color;
                    if (row == selectedRow)
                    {
                        color = 3702559;
                    }
                    else
                    {
                        color = 5942844;
                    }
                    String cell;
                    if (col == 0)
                    {
                        cell = String.valueOf(row + 1);
                    }
                    else if (col == 1)
                    {
                        cell = scoreNames[row];
                    }
                    else if (col == 2)
                    {
                        // Characters 0 to 3 show as 1 to 4; any other index shows "VJ".
                        cell = scoreCharacters[row] < 4 ? String.valueOf(scoreCharacters[row] + 1) : "VJ";
                    }
                    else
                    {
                        cell = String.valueOf(scoreValues[row]);
                    }
                    graphics.setColor(color);
                    graphics.fillRect(cellX, rowY, COLUMN_WIDTHS[col], rowHeight);
                    drawText(graphics, cell, cellX + COLUMN_WIDTHS[col] / 2, rowY + 6, 2, 1, 3);
                    cellX += COLUMN_WIDTHS[col] + 1;
                }
                rowY += rowPitch;
            }
            if (needsScroll && scrollRow > 0)
            {
                drawArrow(graphics, 62, listFrameTop, 2);
            }
            if (needsScroll && scrollRow < hiddenRows)
            {
                drawArrow(graphics, 62, listBottom, 3);
            }
        }
        drawTicker(graphics, strings[347]);
        rightSoftLabel = 294;
        drawSelectionLabels(graphics, rightSoftLabel, -1);
        menuActive = false;
        switch (action)
        {
            case 1:
                playTrack(12);
                scrollRow--;
                scrollRow = Math.max(scrollRow, 0);
                break;
            case 3:
                playTrack(12);
                scrollRow++;
                scrollRow = Math.min(scrollRow, hiddenRows);
                break;
            case 5:
            case 7:
                playTrack(13);
                GameData.gameState = 101;
                selectItem(0, 5);
                break;
            default:
                break;
        }
        // Any handled key invalidates the whole table so the next frame redraws it.
        if (action > 0)
        {
            menuActive = true;
            drawPasses = 0;
            heldKey = 0;
            action = 0;
        }
    }

    // Each entry is stored as 6 alphabet codes, the character byte and a 2-byte score.
    public void saveHighScore()
    {
        byte[] record = new byte[scoreRecordSize];
        int pos = 0;
        int score = totalStrokes[0] - 284;
        int rank;
        // Entries are kept in ascending order, so a lower score ranks higher. Walking up from the
        // bottom, every entry whose score is not lower than the new one moves down a slot. The new
        // score lands above equal ones, and the old tenth entry drops off.
        for (rank = 10; rank > 0 && score <= scoreValues[rank - 1]; rank--)
        {
            if (rank < 10 && scoreNames[rank] != null)
            {
                scoreValues[rank] = scoreValues[rank - 1];
                scoreCharacters[rank] = scoreCharacters[rank - 1];
                scoreNames[rank] = scoreNames[rank - 1];
            }
        }
        // rank stays 10 when the score is higher than all ten entries; then the table is left
        // unchanged and nothing is saved.
        if (rank < 10)
        {
            scoreValues[rank] = score;
            scoreCharacters[rank] = characterIndex;
            scoreNames[rank] = playerName;
            selectedRow = rank;
            horizontalChoice = 0;
            verticalChoice = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.- ".indexOf(scoreNames[rank].charAt(0));
            // Keeps the new row on screen; with MAX_SCROLL 3, a rank of 7 scrolls to 3.
            scrollRow = Math.min(selectedRow, hiddenRows);
            for (int entry = 0; entry < 10; entry++)
            {
                if (scoreNames[entry] != null)
                {
                    try
                    {
                        for (int index = 0; index < 6; index++)
                        {
                            byte code;
                            // Names are stored as positions in this 39-character alphabet. A
                            // character outside it, or a name shorter than 6, throws out of this
                            // loop; the rest of that name's bytes stay 0 and read back as 'A'.
                            for (code = 0; scoreNames[entry].charAt(index) != "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.- ".charAt(code); code++) {}
                            record[pos + index] = code;
                        }
                    }
                    catch (Exception ignored) {}
                }
                // Offsets advance even for a null name, so each entry always takes 9 bytes: 10 × 9
                // = 90 = scoreRecordSize.
                pos += 6;
                record[pos] = (byte) scoreCharacters[entry];
                pos++;
                writeShortLE(scoreValues[entry], record, pos);
                pos += 2;
            }
            saveRecord((byte) 2, 1, record, 0, scoreRecordSize);
            return;
        }
    }

    public void loadHighScores()
    {
        byte[] record = loadRecord((byte) 2, 1);
        int pos = 0;
        for (int entry = 0; entry < 10; entry++)
        {
            // A missing record, or one under 90 bytes, gives the default table for every entry.
            if (record != null && record.length >= scoreRecordSize)
            {
                scoreNames[entry] = "";
                for (int index = 0; index < 6; index++)
                {
                    StringBuffer buffer = new StringBuffer();
                    String[] names = scoreNames;
                    names[entry] = buffer.append(names[entry])
                            .append("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.- ".charAt(record[pos + index])).toString();
                }
                pos += 6;
                scoreCharacters[entry] = record[pos];
                pos++;
                scoreValues[entry] = readShortLE(record, pos);
                pos += 2;
            }
            else
            {
                scoreNames[entry] = strings[297];
                scoreCharacters[entry] = 1;
                scoreValues[entry] = 0;
            }
        }
    }

    private void drawCharacterSelect(Graphics graphics)
    {
        if (menuActive)
        {
            if (horizontalChoice == -1)
            {
                horizontalChoice = 0;
            }
            // Index 4 can be selected only when the bonus is unlocked.
            horizontalChoiceCount = isAchievementUnlocked() ? 5 : 4;
            drawPanel(graphics, 12, 40, 106, 9, false);
            drawArrow(graphics, 4, 65, 0);
            drawArrow(graphics, 122, 65, 1);
            drawText(graphics, horizontalChoice == 4 ? strings[213] : new StringBuffer().append(strings[65]).append(horizontalChoice + 1).toString(), 65, 42,
                    2, 1, 2);
            int y = 55;
            for (int stat = 0; stat < 4; stat++)
            {
                // Each bar has stat + 2 segments, 14 px each, coloured from palette in order.
                // For example, stat 1 gives 3 segments at x 47, 61 and 75 on a 44 px backing.
                int level = 2 + GameData.golferStats[horizontalChoice][stat];
                drawTextById(graphics, specialKeys[stat], 12, y, 0, 1, 1);
                clipToScreen(graphics);
                graphics.setColor(56575);
                graphics.fillRect(46, y, level * 14 + 2, 5);
                int barX = 47;
                for (int segment = 0; segment < level; segment++)
                {
                    graphics.setColor(palette[segment]);
                    graphics.fillRect(barX, y + 1, 14, 3);
                    barX += 14;
                }
                y += 8;
            }
        }
        rightSoftLabel = 59;
        leftSoftLabel = 294;
        if (action == 7 || action == 5)
        {
            characterIndex = horizontalChoice;
            // Character 4 plays under the fixed name, except in mode 13, which keeps the entered
            // name.
            if (horizontalChoice == 4)
            {
                if (mode == 13)
                {
                    playerName = defaultName;
                }
                else
                {
                    playerName = "VIJAY";
                }
            }
            else
            {
                playerName = defaultName;
            }
            heldKey = 0;
            if (characterIndex >= 0 && characterIndex <= 3)
            {
                bonusSlots[1] = 4;
            }
            else
            {
                // Picking 0..3 makes the opponent character 4; picking 4 gives a random 0..3.
                // Math.abs of Integer.MIN_VALUE stays negative, but its remainder by 4 is 0, so
                // the result is always 0..3.
                bonusSlots[1] = Math.abs(random.nextInt()) % 4;
            }
            bonusSlots[0] = characterIndex;
            GameData.golferIndex = (byte) characterIndex;
        }
    }

    private void drawLoading(Graphics graphics)
    {
        clipToScreen(graphics);
        // Covers the full 130 × 130 screen, with lines at y 60 and 70 around the text.
        graphics.setClip(0, 0, SCREEN_WIDTH, 130);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, SCREEN_WIDTH, 130);
        graphics.setColor(6993194);
        int centerY = 65;
        graphics.drawLine(0, centerY - 5, 129, centerY - 5);
        graphics.drawLine(0, centerY + 5, 129, centerY + 5);
        drawText(graphics, strings[179], 65, centerY - 2, 2, 1, 1);
    }

    private void drawHoleSelect(Graphics graphics)
    {
        if (menuActive)
        {
            if (horizontalChoice == -1)
            {
                // The cursor starts on the highest unlocked hole, or on hole 0 once all 18 are
                // open.
                horizontalChoice = animFrame >= 18 ? 0 : animFrame;
            }
            drawArrow(graphics, 13, 48 + boxHeight / 2 - 2, 0);
            drawArrow(graphics, 113, 48 + boxHeight / 2 - 2, 1);
            drawHoleInfo(graphics, 9, 20, horizontalChoice);
            rightSoftLabel = 59;
            leftSoftLabel = 294;
        }
        // Locked holes cannot be confirmed
        if ((action == 7 || action == 5) && horizontalChoice > animFrame)
        {
            action = 0;
        }
        // Moving left or right updates the hint to show whether the hole under the cursor is
        // locked.
        if (action == 2 || action == 4)
        {
            if (horizontalChoice > animFrame)
            {
                tickerText = strings[372];
            }
            else
            {
                tickerText = strings[349];
            }
        }
        // firstHole follows the cursor on every frame, so the hole shown when loading starts is
        // the one played.
        firstHole = horizontalChoice;
        isPaused = true;
    }

    public static void loadSettings() {
        loadAchievements();
        loadSetting((byte) 3);
        loadSetting((byte) 6);
    }

    /**
     * Stores 3 and 6 each hold one byte in record 1. A missing or empty record keeps the current
     * value.
     */
    public static void loadSetting(byte storeId) {
        byte[] record = loadRecord(storeId, 1);
        if(record == null || record.length < 1) {
            return;
        }
        if(3 == storeId) {
            GameData.tipsEnabled = (record[0] == 1);
            return;
        }
        if(6 == storeId) {
            animFrame = record[0];
            return;
        }
    }

    /**
     * Any other id still writes a single zero byte.
     */
    public static void saveSetting(byte storeId) {
        byte[] record = new byte[1];
        if(3 == storeId) {
            if(GameData.tipsEnabled) {
                record[0] = 1;
            }
        }
        else if(6 == storeId) {
            record[0] = (byte) animFrame;
        }
        saveRecord(storeId, 1, record, 0, 1);
    }

    /**
     * Returns 1 when action 7 confirms firstOption, 2 when action 6 confirms secondOption, and
     * otherwise 0. An option of -1 ignores its key. busy stays set until a choice is made.
     */
    private int drawOptionsMenu(Graphics graphics, int[] items, int secondOption, int firstOption) {
        byte choice = 0;
        busy = true;
        paintPanel(graphics, 0);
        // Centres the list in 121 pixels at 8 pixels per line, so three items start at (121 - 24)
        // / 2 = 48.
        int startY = (121 - items.length * 8) / 2;
        for(int i = 0; i < items.length; i++) {
            // A negative entry is shown as its number rather than as a string id, so -5 prints
            // "5".
            drawText(graphics, (items[i] >= 0) ? strings[items[i]] : Integer.toString(-items[i]), 65, startY + i * 8, 2, 1, 0);
        }
        drawSelectionLabels(graphics, firstOption, secondOption);
        switch(action) {
            case 6:
                if(secondOption != -1) {
                    choice = 2;
                    break;
                }
                break;
            case 7:
                if(firstOption != -1) {
                    choice = 1;
                    break;
                }
                break;
        }
        if(choice == 1) {
            // Option 61 plays track 13, and any other option plays track 14.
            if(firstOption == 61) {
                playTrack(13);
            }
            else {
                playTrack(14);
            }
        }
        else if(choice == 2) {
            if(secondOption == 61) {
                playTrack(13);
            }
            else {
                playTrack(14);
            }
        }
        if(choice > 0) {
            busy = false;
        }
        // Clearing action and heldKey every call means each key press is handled by one call only.
        action = (heldKey = 0);
        return choice;
    }

    /**
     * Scrolls the message one pixel left per call in the strip from y 105 to 113. An empty message
     * draws nothing.
     */
    private void drawTicker(Graphics graphics, String message) {
        if (message.equals("")) {
            return;
        }
        if (!message.equals(tickerShown)) {
            // A new message starts at x 131, just past the 130-pixel width.
            tickerX = 131;
            tickerShown = message;
            tickerWidth = measureText(message, 1);
        }
        graphics.setClip(0, 105, SCREEN_WIDTH, 9);
        paintRegion(graphics, 0, SCREEN_WIDTH, 105, 114);
        graphics.setColor(5942844);
        graphics.drawLine(0, 105, SCREEN_WIDTH, 105);
        graphics.drawLine(0, 113, SCREEN_WIDTH, 113);
        drawText(graphics, message, tickerX, 107, 0, 1, 1);
        tickerX--;
        // Restarts once the whole text has left the left edge, so a 50-pixel text wraps after
        // reaching -51.
        if (tickerX < 0 - tickerWidth) {
            tickerX = 131;
        }
        clipToScreen(graphics);
    }

    /**
     * Store names are the decimal ids "0" to "6". Any other id, or a record id below 1, does
     * nothing.
     */
    public static void saveRecord(byte storeId, int recordId, byte[] data, int offset, int length) {
        if (storeId >= 0 && storeId <= 6 && recordId > 0) {
            messageText = Integer.toString(storeId);
            RecordStore store = null;
            try {
                store = RecordStore.openRecordStore(messageText, true);
                if (store.getNumRecords() < recordId) {
                    // add empty records until the requested id exists
                    while (store.addRecord(null, 0, 0) < recordId) {
                    }
                }
                store.setRecord(recordId, data, offset, length);
            } catch (Exception e) {
                // Failures are swallowed, and the message is kept only while GameData.gameStarted is
                // set.
                if (GameData.gameStarted) {
                    errorMessage = "11. " + e.toString();
                }
            } finally {
                try {
                    if (store != null) store.closeRecordStore();
                } catch (Exception e) {
                }
            }
            return;
        }
    }

    public static byte[] loadRecord(byte storeId, int recordId) {
        if (storeId >= 0 && storeId <= 6 && recordId > 0) {
            messageText = Integer.toString(storeId);
            // Listing stores first avoids opening a missing one, which would throw with create set
            // to false. A missing store returns null.
            String[] stores = RecordStore.listRecordStores();
            int found = 0;
            if (stores != null) {
                for (int i = 0; i < stores.length; i++) {
                    if (stores[i].compareTo(messageText) == 0) {
                        found = 1;
                        break;
                    }
                }
            }
            if (found == 0) {
                return null;
            }
            byte[] record = null;
            try {
                RecordStore store = RecordStore.openRecordStore(messageText, false);
                // If getRecord fails, null is returned, the same as for a missing store.
                record = store.getRecord(recordId);
                store.closeRecordStore();
            } catch (Exception e) {
                if (GameData.gameStarted) {
                    errorMessage = "12. " + e.toString();
                }
            }
            return record;
        }
        return null;
    }

    /**
     * Reads only the name from the saved round, and only when the whole record is 251 bytes.
     */
    public void loadName() {
        byte[] record = loadRecord((byte) 5, 1);
        if (record == null) {
            return;
        }
        if (record.length != 251) {
            return;
        }
        int pos = 0;
        defaultName = "";
        for (int letter = 0; letter < 6; letter++) {
            nameCharIndices[letter] = record[pos + letter];
            defaultName += "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.- ".charAt(this.nameCharIndices[letter]) + "";
        }
        playerName = defaultName;
        return;
    }

    /**
     * True when store 5 exists, whatever its record holds.
     */
    public static boolean hasSavedGame() {
        boolean found = false;
        try {
            String[] stores = RecordStore.listRecordStores();
            if (stores != null) {
                for (int i = 0; i < stores.length; i++) {
                    messageText = Integer.toString(5);
                    if (stores[i].compareTo(messageText) == 0) {
                        found = true;
                    }
                }
            } else {
                found = false;
            }
        } catch (Exception e) {
            if (GameData.gameStarted) {
                errorMessage = "13. " + e.toString();
            }
            found = false;
        }
        return found;
    }

    // the saved round is a 251-byte record in store 5
    public void saveGame() {
        if ((((GameData.gameState != 110) || (mode == 2)) && ((GameData.gameState != 101) || ((GameData.menuScreen != -12) && (GameData.menuScreen != -13))))) {
            return;
        }
        int pos = 0;
        // A round is saved only when gameState is 110 outside mode 2, or when gameState is 101 and
        // menuScreen is -12 or -13. Every other state returns without touching store 5.
        byte[] record = new byte[251];
        try {
            // Each name character is stored as its index in the 39-character table, so 'A' is 0
            // and space is 38.
            for (int letter = 0; letter < 6; letter++) {
                byte code;
                for (code = 0; defaultName.charAt(letter) != "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.- ".charAt(code); code = (byte) (code + 1)) {
                }
                record[pos + letter] = code;
            }
        } catch (Exception e) {
        }
        pos += 6;
        record[pos] = (byte) (bonusSlots[0]);
        pos++;
        record[pos] = (byte) (bonusSlots[1]);
        pos++;
        record[pos] = (byte) (mode);
        pos++;
        record[pos] = round;
        pos++;
        record[pos] = (byte) (difficulty);
        pos++;
        record[pos] = (byte) (lastKey);
        pos++;
        record[pos] = (byte) (firstHole);
        pos++;
        record[pos] = (byte) (lastHole);
        pos++;
        record[pos] = (byte) (currentHole);
        pos++;
        record[pos] = (byte) (GameData.windSpeed);
        pos++;
        record[pos] = (byte) (GameData.windDirection);
        pos++;
        record[pos] = (byte) (GameData.windX);
        pos++;
        record[pos] = (byte) (GameData.windY);
        pos++;
        record[pos] = (byte) (GameData.clubIndex);
        pos++;
        // Only the first two of the four slots are stored. Slots 2 and 3 keep whatever is in
        // memory.
        for (int player = 0; player < 2; player++) {
            for (int axis = 0; axis < 2; axis++) {
                writeShortLE(playerBallPos[player][axis], record, pos);
                pos += 2;
                writeShortLE(playerGreenBallPos[player][axis], record, pos);
                pos += 2;
            }
            // Values are narrowed to one byte, so anything outside -128 to 127 comes back changed.
            record[pos] = (byte) (totalStrokes[player]);
            pos++;
            if (playerFinished[player]) {
                record[pos] = 1;
            }
            pos++;
        }
        record[pos] = (byte) (currentPlayer);
        pos++;
        if (playoff) {
            record[pos] = 1;
        }
        pos++;
        if (secondPlayerTurn) {
            record[pos] = 1;
        }
        pos++;
        if (onGreen) {
            record[pos] = 1;
        }
        pos++;
        if (aimUpdateNeeded) {
            record[pos] = 1;
        }
        pos++;
        if (startHintShown) {
            record[pos] = 1;
        }
        pos++;
        if (resultHintShown) {
            record[pos] = 1;
        }
        pos++;
        if (showCatchUpHint) {
            record[pos] = 1;
        }
        pos++;
        record[pos] = (byte) (holesWonFirst);
        pos++;
        record[pos] = (byte) (holesWonSecond);
        pos++;
        // Each hole takes six bytes: four scores, with the two pars written after the first and
        // second score. Only rows 0 to 17 of scores are saved.
        for (int hole = 0; hole < 18; hole++) {
            for (int player = 0; player < 4; player++) {
                record[pos] = (byte) (scores[hole][player]);
                pos++;
                if (player <= 1) {
                    record[pos] = (byte) (holeResults[hole][player]);
                    pos++;
                }
            }
        }
        for (int rival = 0; rival < 30; rival++) {
            writeShortLE(holeRecords[rival][1], record, pos);
            pos += 2;
            record[pos] = (byte) holeRecords[rival][0];
            pos++;
        }
        record[pos] = (byte) (playerRow);
        pos++;
        record[pos] = (byte) (markerPos[0]);
        pos++;
        record[pos] = (byte) (markerPos[1]);
        pos++;
        saveRecord((byte) 5, 1, record, 0, pos);
        return;
    }

    /**
     * This must mirror saveGame field by field. Values come back sign-extended from single bytes,
     * and a boolean is true only for a stored 1.
     */
    public void loadGame() {
        byte[] record = loadRecord((byte) 5, 1);
        if (record == null) {
            return;
        }
        // A record of any other length is ignored, and every field keeps its current value.
        if (record.length != 251) {
            return;
        }
        int pos = 0;
        defaultName = "";
        for (int letter = 0; letter < 6; letter++) {
            // nameCharIndices must hold at least six entries. A stored index above 38 makes charAt
            // throw.
            nameCharIndices[letter] = record[pos + letter];
            defaultName += "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.- ".charAt(this.nameCharIndices[letter]) + "";
        }
        playerName = defaultName;
        pos += 6;
        bonusSlots[0] = record[pos];
        pos++;
        bonusSlots[1] = record[pos];
        pos++;
        mode = record[pos];
        pos++;
        round = record[pos];
        pos++;
        difficulty = record[pos];
        pos++;
        lastKey = record[pos];
        pos++;
        firstHole = record[pos];
        pos++;
        lastHole = record[pos];
        pos++;
        currentHole = record[pos];
        pos++;
        GameData.windSpeed = record[pos];
        pos++;
        GameData.windDirection = record[pos];
        pos++;
        GameData.windX = record[pos];
        pos++;
        GameData.windY = record[pos];
        pos++;
        GameData.clubIndex = record[pos];
        pos++;
        for (int player = 0; player < 2; player++) {
            for (int axis = 0; axis < 2; axis++) {
                playerBallPos[player][axis] = (short) readShortLE(record, pos);
                pos += 2;
                playerGreenBallPos[player][axis] = (short) readShortLE(record, pos);
                pos += 2;
            }
            totalStrokes[player] = record[pos];
            pos++;
            playerFinished[player] = (record[pos] == 1);
            pos++;
        }
        currentPlayer = record[pos];
        pos++;
        playoff = (record[pos] == 1);
        pos++;
        secondPlayerTurn = (record[pos] == 1);
        pos++;
        onGreen = (record[pos] == 1);
        pos++;
        aimUpdateNeeded = (record[pos] == 1);
        pos++;
        startHintShown = (record[pos] == 1);
        pos++;
        resultHintShown = (record[pos] == 1);
        pos++;
        showCatchUpHint = (record[pos] == 1);
        pos++;
        holesWonFirst = record[pos];
        pos++;
        holesWonSecond = record[pos];
        pos++;
        for (int hole = 0; hole < 18; hole++) {
            for (int player = 0; player < 4; player++) {
                scores[hole][player] = record[pos];
                pos++;
                if (player <= 1) {
                    holeResults[hole][player] = record[pos];
                    pos++;
                }
            }
        }
        for (int rival = 0; rival < 30; rival++) {
            holeRecords[rival][1] = readShortLE(record, pos);
            pos += 2;
            holeRecords[rival][0] = record[pos];
            pos++;
        }
        playerRow = record[pos];
        pos++;
        markerPos[0] = record[pos];
        pos++;
        markerPos[1] = record[pos];
        pos++;
        return;
    }

    /**
     * Asks the VM to collect garbage, after references are dropped or before an image is loaded.
     */
    public static void collectGarbage() {
        System.gc();
    }

    /**
     * Loads each image at most once. On failure the slot stays null, so a later call tries again.
     */
    public static void loadImage(short index) {
        if (images[index] != null) {
            return;
        }
        images[index] = null;
        collectGarbage();
        try {
            images[index] = Image.createImage(imagePaths[index]);
            collectGarbage();
        } catch (Exception e) {
            errorMessage = "14. " + e.toString();
            e.printStackTrace();
        }
    }

    public void begin() {
        Display.getDisplay(Midlet.instance).setCurrent(this);
        new Thread(this).start();
        return;
    }

    /**
     * Each pass requests a repaint and waits until active is true. It then yields until
     * framePeriod milliseconds from the pass start have gone by, so framePeriod is the frame period. The
     * loop ends once Midlet.instance is null.
     */
    public void run() {
        while (Midlet.instance != null) {
            final long frameEnd = System.currentTimeMillis() + framePeriod;

            // While hidden, no repaint is requested, but passes keep the same pacing.
            if (!isHidden) {
                active = false;
                if (isHidden) {
                } else {
                    requestRepaint();
                }
                // wait until the frame has been painted
                while (!active) {
                    Thread.yield();
                }
            }

            while (System.currentTimeMillis() < frameEnd) {
                Thread.yield();
            }
        }
        Midlet midlet = Midlet.instance;
        Midlet.quit();
    }

    private void requestRepaint() {
        if (isHidden) {
            return;
        }
        repaint();
    }

    public static void drawAnimation(Graphics graphics, int type) {
        // When not animating, the frame and its timer are reset so the next animation starts at
        // frame 0.
        if (paused == false) {
            frameIndex = 0;
            keyReleaseTime = 0;
            animStart = 0;
            return;
        }
        // Types 5, 6 and 7 select shot profiles 0, 1 and 2.
        switch (type) {
            case 5:
            case 6:
            case 7:
                type -= 5;
                drawShotFrame(graphics, type);
                break;
            default:
                break;
        }
    }

    public static void drawShotFrame(Graphics graphics, int type) {
        // Element 0 of each profile entry is that frame's duration in milliseconds.
        int frameDuration = GameData.cutsceneScripts[type][frameIndex][0];
        if (keyReleaseTime > frameDuration) {
            animStart = 0L;
            keyReleaseTime = 0L;
            // After the last frame the animation stops, and nothing is drawn on this call.
            if ((frameIndex >= GameData.cutsceneScripts[type].length - 1) || (frameIndex < 0)) {
                if (paused) {
                    paused = false;
                }
                frameIndex = 0;
                int done = 0;
                return;
            }
            frameIndex++;
        }
        int baseImage = -1;
        int overlayImage = -1;
        int offsetX = 0;
        int offsetY = 0;
        switch (type) {
            case 0:
                baseImage = 21;
                overlayImage = 21;
                offsetX = 0;
                offsetY = 0;
                break;
            case 1:
                baseImage = 21;
                overlayImage = 21;
                offsetX = 64;
                offsetY = 0;
                break;
            case 2:
                baseImage = 21;
                overlayImage = 20;
                offsetX = 0;
                offsetY = 64;
                break;
            default:
                break;
        }
        graphics.setClip(31, 31, 68, 68);
        graphics.setColor(4282118);
        graphics.drawRect(33, 33, 65, 65);
        graphics.setColor(0);
        graphics.drawRect(31, 31, 66, 66);
        graphics.setClip(32, 32, 65, 65);
        if (images[baseImage] != null) {
            graphics.drawImage(images[baseImage], 32 - offsetX, 32 - offsetY, topLeftAnchor);
        }
        // Entries of 7 values add an overlay. Values 1 and 2 place its clip inside the window at
        // 32,32, values 3 and 4 size it, and values 5 and 6 shift the image under the clip.
        if (GameData.cutsceneScripts[type][frameIndex].length == 7) {
            graphics.setClip(32 + GameData.cutsceneScripts[type][frameIndex][1], 32 + GameData.cutsceneScripts[type][frameIndex][2], GameData.cutsceneScripts[type][frameIndex][3], GameData.cutsceneScripts[type][frameIndex][4]);
            loadImage((short) overlayImage);
            if (images[overlayImage] != null) {
                graphics.drawImage(images[overlayImage], 32 + GameData.cutsceneScripts[type][frameIndex][1] - GameData.cutsceneScripts[type][frameIndex][5], 32 + GameData.cutsceneScripts[type][frameIndex][2] - GameData.cutsceneScripts[type][frameIndex][6], topLeftAnchor);
            }
        }
        if (type == 2 && frameIndex == 5) {
            graphics.setClip(32, 32, 65, 65);
            graphics.setColor(3970281);
            graphics.drawLine(2, 46, 3, 46);
            graphics.drawLine(8, 42, 8, 42);
            graphics.drawLine(15, 40, 15, 40);
            graphics.drawLine(28, 39, 28, 39);
            graphics.drawLine(44, 38, 44, 38);
            graphics.drawLine(49, 39, 49, 39);
            graphics.drawLine(60, 44, 60, 44);
            graphics.drawLine(60, 48, 60, 48);
        }
        long now = System.currentTimeMillis();
        // An animStart of 0 marks a frame not yet shown, so its time counts from its first draw.
        if (animStart == 0L) {
            animStart = now;
        }
        keyReleaseTime = now - animStart;
    }

    /**
     * Modes 13, 24 and 25 need achievements 0, 1 and 2 to equal 1. Every other mode counts as
     * unlocked.
     */
    public static boolean isAchievementUnlocked() {
        int achievement = -1;
        switch (mode) {
            case 13:
                achievement = 0;
                break;
            case 24:
                achievement = 1;
                break;
            case 25:
                achievement = 2;
                break;
            default:
                return true;
        }
        if (achievements[achievement] == 1) {
            return true;
        }
        return false;
    }

    /**
     * markerSize 0 draws only the panel, while 1 and 2 pick a 4- or 6-pixel marker. Larger values
     * index past both tables.
     */
    public static void drawBallMarker(Graphics graphics, int markerSize) {
        clipToScreen(graphics);
        graphics.setColor(7523167);
        graphics.fillRect(35, 35, 60, 60);
        graphics.setColor(0);
        graphics.drawRect(34, 34, 61, 61);
        graphics.fillArc(61, 61, 7, 7, 0, 360);
        if (markerSize > 0) {
            int[] offsets = {14, 8};
            int[] sizes = {4, 6};
            int size = sizes[markerSize - 1];
            int clipX = markerPos[0] - size / 2;
            int clipY = markerPos[1] - size / 2;
            int clipW = size;
            int clipH = size;
            // Clips the marker to the panel from 35 to 95. A 6-pixel marker centred at x 34 starts
            // at 31, so it keeps 6 + 31 - 35 = 2 columns from 35.
            if (clipX < 35) {
                clipW = Math.max(0, size + clipX - 35);
                clipX = 35;
            } else if ((clipX + size) > 95) {
                clipW = Math.max(0, 95 - clipX);
            }
            if (clipY < 35) {
                clipH = Math.max(0, size + clipY - 35);
                clipY = 35;
            } else if ((clipY + size) > 95) {
                clipH = Math.max(0, 95 - clipY);
            }
            graphics.setClip(clipX, clipY, clipW, clipH);
            // The offsets shift the sprite sheet so the chosen marker falls inside the clip.
            graphics.drawImage(images[6], markerPos[0] - size / 2 - offsets[markerSize - 1], markerPos[1] - size / 2, 20);
            return;
        }
    }

    /**
     * Store 4 holds the three achievement values, one byte each.
     */
    public static void saveAchievements() {
        byte[] data = new byte[3];
        for (int i = 0; i < 3; i++) {
            data[i] = (byte) achievements[i];
        }
        saveRecord((byte) 4, 1, data, 0, 3);
        data = null;
    }

    public static void loadAchievements() {
        byte[] data = loadRecord((byte) 4, 1);
        // A shorter record is ignored, and the current values are kept.
        if (data != null && data.length >= 3) {
            for (int i = 0; i < 3; i++) {
                achievements[i] = data[i];
            }
        }
        data = null;
    }

    /**
     * Mode 2 neither saves nor deletes store 5.
     */
    public static void deleteSave() {
        if (mode == 2) {
            return;
        }
        messageText = Integer.toString(5);
        String[] stores = RecordStore.listRecordStores();
        if (stores != null) {
            for (int i = 0; i < stores.length; i++) {
                if (stores[i].compareTo(messageText) == 0) {
                    try {
                        RecordStore.deleteRecordStore(messageText);
                        return;
                    } catch (Exception e) {
                        if (GameData.gameStarted) {
                            errorMessage = "15. " + e.toString();
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Draws one frame and advances the state machine by at most one step. Every screen is 130 by
     * 130 pixels. Any exception ends the frame and leaves its text in errorMessage, so the next
     * frame starts again from whatever state was reached.
     */
    public void paint(Graphics g)
    {
        try
        {
            // Mapped before the dispatch, so every state in this frame sees the same action value.
            mapKeyToCommand();
            switch (GameData.gameState)
            {
                // splash screen
                case 100:
                    // The splash holds for 3000 ms and only advances while no action is pending.
                    // It then moves to the sound question (107) and starts a transition.
                    pauseTime = System.currentTimeMillis();
                    if (pauseTime - startTime > 3000L && action == 0)
                    {
                        GameData.gameState = 107;
                        golfer.setSequence(0);
                        effect.finished = true;
                        return;
                    }
                    g.setColor(0);
                    g.fillRect(0, 0, SCREEN_WIDTH, 130);
                    // The clip limits drawing to the 100 by 28 logo area at (15, 51).
                    g.setClip(15, 51, 100, 28);
                    g.drawImage(images[14], 15, 51, 20);
                    // Actions 6 and 7 are swallowed here so they do not carry into the next
                    // screen.
                    if (action != 6 && action != 7)
                    {
                        return;
                    }
                    action = 0;
                    heldKey = 0;
                    return;

                case 101:
                    runFrame(g);
                    return;

                // sound on / off question
                case 107:
                {
                    // drawOptionsMenu returns 0 while nothing is chosen, which keeps this screen
                    // up. It returns 1 or 2 for the first or second answer. Both answers lead to
                    // the title screen (120), and only the first starts music with track 10.
                    int choice = drawOptionsMenu(g, new int[]{57}, 61, 62);
                    if (choice == 1)
                    {
                        soundOn = true;
                        GameData.gameState = 120;
                        playTrack(10);
                        busy = false;
                        action = 0;
                        heldKey = 0;
                    }
                    if (choice == 2)
                    {
                        soundOn = false;
                        GameData.gameState = 120;
                        busy = false;
                        action = 0;
                        heldKey = 0;
                    }
                    return;
                }

                // start of a new or resumed game
                case 109:
                    aimUpdateNeeded = true;
                    // Frees the title image for the game. The title screen reloads it when it sees
                    // the slot empty.
                    images[5] = null;
                    // GameData.courseLoaded is used here as a once-only flag, so images 2 and 6 are
                    // loaded on the first game start only.
                    if (!GameData.courseLoaded)
                    {
                        loadImage((short) 2);
                        loadImage((short) 6);
                        GameData.courseLoaded = true;
                    }
                    loadTileData();
                    startHintShown = false;
                    resultHintShown = true;
                    // A new game resets both players. A resumed game restores the saved state
                    // instead.
                    if (!ballLanded)
                    {
                        holesWonSecond = 0;
                        holesWonFirst = 0;
                        GameData.ballOnGreen = false;
                        playoff = false;
                        secondPlayerTurn = false;
                        inWater = false;
                        aimUpdateNeeded = true;
                        onGreen = true;
                        currentPlayer = 0;
                        scores = new int[18][4];
                        attempts = new int[2];
                        holeRecords = new int[30][2];
                        round = 0;
                        // Mode 13 always plays through to hole 17.
                        currentHole = firstHole;
                        if (mode == 13)
                        {
                            lastHole = 17;
                        }
                        for (int player = 0; player < 2; player++)
                        {
                            // A new game starts each player's total at 1, not 0.
                            totalStrokes[player] = 1;
                            playerFinished[player] = false;
                            for (int hole = 0; hole < 18; hole++)
                            {
                                holeResults[hole][player] = -1;
                            }
                        }
                        GameData.gameState = 110;
                        GameData.playState = 0;
                    }
                    else
                    {
                        // After loading, play continues with the aiming state of whichever player
                        // was to move: 2 for player 0, 9 for player 1.
                        loadGame();
                        characterIndex = bonusSlots[0];
                        GameData.gameState = 110;
                        if (currentPlayer == 0)
                        {
                            GameData.playState = 2;
                        }
                        else
                        {
                            GameData.playState = 9;
                        }
                        aimUpdateNeeded = true;
                    }
                    aimUpdateNeeded = true;
                    startHintShown = false;
                    // The level is loaded only after the hole has been chosen. ballLanded is
                    // cleared so the next entry to 109 starts a new game.
                    loadLevel(currentHole);
                    ballLanded = false;
                    aimHintPending = true;
                    swingHintPending = true;
                    puttHintEnabled = true;
                    return;

                // playing a hole
                case 110:
                    switch (GameData.playState)
                    {
                        // hole info screen
                        case 0:
                            // The info screen waits for action 7 or 5. In mode 2 it also passes
                            // straight on when isPaused is set.
                            if (action != 7 && action != 5 && (mode != 2 || !isPaused))
                            {
                                if (action == 6)
                                {
                                    action = 0;
                                    heldKey = 0;
                                }
                                fillStripes(g, 1, 17, 1, 16);
                                drawHoleInfo(g, 9, 20, currentHole);
                                drawSelectionLabels(g, 60, -1);
                                return;
                            }
                            if (mode != 2)
                            {
                                playTrack(14);
                            }
                            GameData.playState = 1;
                            // stateTime starts the 2000 ms hold at the start of the fly-over.
                            buildPath(GameData.holePaths[currentHole], 3);
                            stateTime = System.currentTimeMillis();
                            isPaused = false;
                            action = 0;
                            heldKey = 0;
                            return;

                        // fly-over of the hole
                        case 1:
                            GameData.greenView = false;
                            // The fly-over shows the hole for 2000 ms, then advances one
                            // pathPoints entry per frame. A pending action cuts the hold short.
                            if (System.currentTimeMillis() - stateTime <= 2000L && action == 0)
                            {
                                centerView(holePos, 64, 100);
                                drawMap(g, scrollX, scrollY);
                                drawMarker(g);
                            }
                            else if (currentStep < pathPoints.length)
                            {
                                centerView(pathPoints[currentStep], 64, 100);
                                drawMap(g, scrollX, scrollY);
                                drawMarker(g);
                                currentStep++;
                            }
                            else
                            {
                                // At the end of the fly-over the path is dropped and the turn goes
                                // to aiming for the player to move.
                                pathPoints = null;
                                currentStep = 0;
                                if (secondPlayerTurn)
                                {
                                    GameData.playState = 9;
                                }
                                else
                                {
                                    GameData.playState = 2;
                                }
                                startHintShown = false;
                            }
                            drawSelectionLabels(g, 369, -1);
                            // Action 5 or 7 skips the rest of the fly-over and lands in the same
                            // aiming state.
                            if (action != 5 && action != 7)
                            {
                                return;
                            }
                            playTrack(14);
                            pathPoints = null;
                            collectGarbage();
                            currentStep = 0;
                            if (secondPlayerTurn)
                            {
                                GameData.playState = 9;
                            }
                            else
                            {
                                GameData.playState = 2;
                            }
                            startHintShown = false;
                            heldKey = 0;
                            action = 0;
                            return;

                        // first player's turn: aiming
                        case 2:
                        {
                            putterSelected = false;
                            // The stored position of player 0 is copied into ballPos every frame,
                            // so changes to ballPos elsewhere do not persist past this point.
                            copyPoint(playerBallPos[0], ballPos);
                            syncPositions(true);
                            // greenView records whether the ball lies on the second layer. ballOnGreen is
                            // true when the terrain under the ball, read on that layer, is 0.
                            GameData.greenView = isInBounds(ballPos, false);
                            GameData.ballOnGreen = getTerrain(GameData.greenView ? greenBallPos : ballPos, GameData.greenView) == 0;
                            // The aim target and club are recomputed only while aimUpdateNeeded is
                            // set. It is cleared once the player moves or snaps the target.
                            if (aimUpdateNeeded)
                            {
                                updateAimTarget();
                                chooseClub();
                            }
                            int[] viewPos = new int[2];
                            greenPreview = false;
                            if (GameData.greenView)
                            {
                                GameData.greenView = true;
                                if (aimUpdateNeeded)
                                {
                                    copyPoint(greenHolePos, greenAimPos);
                                }
                                // On terrain 0 the club is forced to 13 and the green preview is
                                // drawn.
                                if (GameData.ballOnGreen)
                                {
                                    GameData.clubIndex = 13;
                                    greenPreview = true;
                                }
                                copyPoint(greenBallPos, viewPos);
                            }
                            else
                            {
                                copyPoint(ballPos, viewPos);
                            }
                            centerView(viewPos, GameData.viewAnchors[GameData.viewAnchor][0],
                                    GameData.viewAnchors[GameData.viewAnchor][1]);
                            drawMap(g, scrollX, scrollY);
                            drawMarker(g);
                            drawBall(g, 0, 0, -1);
                            // GameData.aimDirection carries the ball-to-target angle into the drawing code.
                            // The arrow index adds 16 before cellIndex, and % 8 keeps it
                            // within the 8 arrow sprites.
                            GameData.aimDirection = angleBetween(ballPos, targetPos);
                            drawBubble(cellIndex(GameData.aimDirection + 16) % 8, g);
                            paintInfoPanel(g);
                            // showMessage returns true while the hint is still open, so the frame
                            // returns and this state repeats. The flag is set only after the hint
                            // is closed, so each hint appears once.
                            if (!startHintShown)
                            {
                                messageType = 1;
                                if (showMessage(g))
                                {
                                    return;
                                }
                                startHintShown = true;
                            }
                            if (GameData.tipsEnabled && aimHintPending)
                            {
                                messageType = 6;
                                if (showMessage(g))
                                {
                                    return;
                                }
                                aimHintPending = false;
                            }
                            if (GameData.tipsEnabled && puttHintPending && puttHintEnabled)
                            {
                                messageType = 7;
                                if (showMessage(g))
                                {
                                    return;
                                }
                                puttHintPending = false;
                            }
                            drawSelectionLabels(g, GameData.ballOnGreen ? -1 : 73, 74);
                            // Actions 11 and 8 move the target to the club's maximum distance
                            // along the current direction. They are ignored on terrain 0.
                            if ((action == 11 || action == 8) && !GameData.ballOnGreen)
                            {
                                cycleMenuState();
                                aimUpdateNeeded = false;
                                moveByAngle(getMaxDistance(), angleBetween(ballPos, targetPos));
                                action = 0;
                                heldKey = 0;
                            }
                            // The map view (8) starts from the current camera position and returns
                            // to state 2 through stateTimer.
                            if (action == 7 && !GameData.ballOnGreen)
                            {
                                playTrack(13);
                                mapViewX = scrollX;
                                mapViewY = scrollY;
                                mapHintPending = false;
                                GameData.playState = 8;
                                GameData.greenView = false;
                                stateTimer = 2;
                                heldKey = 0;
                                action = 0;
                            }
                            // The in-game menu records resumeScreen 2 so it can return to this aiming
                            // state.
                            if (action == 6)
                            {
                                playTrack(14);
                                GameData.gameState = 101;
                                GameData.menuScreen = -11;
                                resumeScreen = 2;
                                selectItem(26, 27);
                                heldKey = 0;
                                action = 0;
                                menuActive = true;
                            }
                            // With no direction key and no action 5, the frame stops here only if
                            // the ball is on the main layer and the hole is outside the 130-pixel
                            // view. Otherwise it falls through, and without action 5 that leads
                            // into targeting (4).
                            if (action != 5 && action != 4 && action != 2 && action != 1 && action != 3 && !GameData.greenView
                                    && (GameData.greenView || holePos[0] <= scrollX || holePos[0] >= scrollX + SCREEN_WIDTH
                                    || holePos[1] <= scrollY || holePos[1] >= scrollY + 130))
                            {
                                return;
                            }
                            playTrack(14);
                            // Action 5 after the first shot of a hole goes straight to the power
                            // bar. Anything else opens targeting with the cursor at the screen
                            // centre (65, 65).
                            if (!onGreen && action == 5)
                            {
                                if (!isInBounds(ballPos, false))
                                {
                                    GameData.greenView = false;
                                }
                                // Integer division, so any characterIndex below 4 sets 0 here.
                                golfer.sheet.selectPalette(characterIndex / 4);
                                powerPhase = 0;
                                GameData.playState = 5;
                                GameData.shotError = 0;
                                updatePower();
                                menuActive = true;
                            }
                            else
                            {
                                GameData.playState = 4;
                                showTrajectory = false;
                                aimUpdateNeeded = false;
                                onGreen = false;
                                putterSelected = false;
                                checkPoints[0] = 65;
                                checkPoints[1] = 65;
                                if (GameData.ballOnGreen && difficulty == 0)
                                {
                                    // On terrain 0 at difficulty 0, a preview path is planned
                                    // before targeting starts. For example, a distance of 68 gives
                                    // 68 * 20 / 136 + 1 = 11 steps.
                                    GameData.powerLevel = distanceBetween(greenBallPos, greenAimPos) * 20 / 136 + 1;
                                    planShot(greenBallPos, greenAimPos, true);
                                }
                            }
                            heldKey = 0;
                            action = 0;
                            return;
                        }

                        // moving the target
                        case 4:
                        {
                            // Targeting centres the view on the target, not the ball. On terrain 0
                            // the second-layer aim point is used.
                            greenPreview = false;
                            if (GameData.ballOnGreen)
                            {
                                GameData.greenView = true;
                                copyPoint(greenAimPos, greenTargetPos);
                                GameData.aimDirection = angleBetween(greenBallPos, greenAimPos);
                                centerView(greenAimPos, 65, 64);
                                greenPreview = true;
                            }
                            else if (GameData.greenView = isInBounds(targetPos, false))
                            {
                                convertCoords(targetPos, greenTargetPos, true);
                                centerView(greenTargetPos, 65, 64);
                            }
                            else
                            {
                                centerView(targetPos, 65, 64);
                            }
                            drawMap(g, scrollX, scrollY);
                            drawMarker(g);
                            drawBall(g, 0, 0, -1);
                            drawCursor(g);
                            GameData.aimDirection = angleBetween(ballPos, targetPos);
                            drawBubble(cellIndex(GameData.aimDirection + 16) % 8, g);
                            paintInfoPanel(g);
                            if (GameData.tipsEnabled && aimHintPending)
                            {
                                messageType = 6;
                                if (showMessage(g))
                                {
                                    return;
                                }
                                aimHintPending = false;
                            }
                            // Hint 8 is the out-of-range notice raised by action 5 below. Closing
                            // it clears hintShown.
                            if (hintShown)
                            {
                                messageType = 8;
                                if (showMessage(g))
                                {
                                    return;
                                }
                                hintShown = false;
                            }
                            drawSelectionLabels(g, GameData.ballOnGreen ? -1 : 73, 74);
                            if (action == 7 && !GameData.ballOnGreen)
                            {
                                playTrack(13);
                                mapViewX = scrollX;
                                mapViewY = scrollY;
                                mapHintPending = false;
                                GameData.playState = 8;
                                stateTimer = 4;
                                GameData.greenView = false;
                                heldKey = 0;
                                action = 0;
                            }
                            if (action == 6)
                            {
                                playTrack(14);
                                GameData.gameState = 101;
                                GameData.menuScreen = -11;
                                selectItem(26, 27);
                                resumeScreen = 4;
                                heldKey = 0;
                                action = 0;
                                menuActive = true;
                                drawPasses = 0;
                            }
                            if (action == 5)
                            {
                                // the first time the target is out of reach only a hint is shown
                                if (distanceBetween(ballPos, targetPos) > getMaxDistance() && !hintShown)
                                {
                                    // While the target is beyond getMaxDistance, each press of 5
                                    // only raises the range hint and returns. The power bar opens
                                    // only with the target in reach.
                                    heldKey = 0;
                                    action = 0;
                                    hintShown = true;
                                    return;
                                }
                                playTrack(14);
                                if (!isInBounds(ballPos, false))
                                {
                                    GameData.greenView = false;
                                }
                                golfer.sheet.selectPalette(characterIndex / 4);
                                powerPhase = 0;
                                GameData.playState = 5;
                                GameData.shotError = 0;
                                updatePower();
                                heldKey = 0;
                                action = 0;
                                menuActive = true;
                            }
                            // Snapping to maximum distance also recomputes inWater.
                            if ((action == 11 || action == 8) && !GameData.ballOnGreen)
                            {
                                cycleMenuState();
                                moveByAngle(getMaxDistance(), angleBetween(ballPos, targetPos));
                                inWater = false;
                                if (distanceBetween(ballPos, targetPos) > getMaxDistance())
                                {
                                    inWater = true;
                                }
                                heldKey = 0;
                                action = 0;
                            }
                            // Actions 1 to 4 move up, right, down and left. x changes by
                            // step[action - 1] and y by -step[action % 4]. For example, action 2
                            // gives dx = step[1] = 1 and dy = -step[2] = 0.
                            int[] step = {0, 1, 0, -1};
                            if (action >= 1 && action <= 4)
                            {
                                // holding a direction speeds the cursor up
                                if (previousAction == action)
                                {
                                    // The cursor speed is capped at 5 pixels per frame.
                                    if (speedLevel < 5)
                                    {
                                        speedLevel++;
                                    }
                                }
                                else
                                {
                                    speedLevel = 1;
                                }
                                // On terrain 0 the second-layer aim point moves, and targetPos is
                                // converted back from it so both coordinate systems stay in step.
                                if (GameData.greenView && GameData.ballOnGreen)
                                {
                                    greenAimPos[0] += speedLevel * step[action - 1];
                                    greenAimPos[1] -= speedLevel * step[action % 4];
                                    if (GameData.ballOnGreen)
                                    {
                                        copyPoint(greenAimPos, greenTargetPos);
                                        convertCoords(targetPos, greenTargetPos, false);
                                    }
                                }
                                else
                                {
                                    targetPos[0] += speedLevel * step[action - 1];
                                    targetPos[1] -= speedLevel * step[action % 4];
                                }
                                // The green preview keeps its club. At difficulty 0 its planned
                                // path is refreshed after each move.
                                if (greenPreview)
                                {
                                    if (difficulty == 0)
                                    {
                                        GameData.powerLevel = distanceBetween(greenBallPos, greenAimPos) * 20 / 136 + 1;
                                        planShot(greenBallPos, greenAimPos, true);
                                    }
                                    return;
                                }
                                // At difficulty 2 the club is not re-chosen as the target moves.
                                if (difficulty != 2)
                                {
                                    int previousClub = GameData.clubIndex;
                                    chooseClub();
                                    if (previousClub != GameData.clubIndex)
                                    {
                                        barLevel = 0;
                                    }
                                }
                                inWater = false;
                            }
                            return;
                        }

                        // power bar
                        case 5:
                        {
                            if (GameData.clubIndex == 13)
                            {
                                greenPreview = true;
                            }
                            loadImage((short) 0);
                            // ballMoving is recomputed every frame of the power bar, so toggling
                            // precisionAim changes it immediately.
                            if (power < 6 && !precisionAim && !isNewRecord)
                            {
                                ballMoving = true;
                            }
                            else
                            {
                                ballMoving = false;
                            }
                            // Phases 1 to 4 redraw only the 15-pixel strip at the bottom with the
                            // distance text. Phases 0 and 5 redraw the whole view.
                            if (powerPhase != 0 && powerPhase != 5)
                            {
                                g.setColor(0);
                                g.setClip(0, 115, SCREEN_WIDTH, 15);
                                g.fillRect(0, 115, SCREEN_WIDTH, 15);
                                int textOffset = 0;
                                String distanceText;
                                if (GameData.ballOnGreen)
                                {
                                    // On terrain 0 the displayed distance is 3/4 of the
                                    // second-layer distance and is never shown below 1. For
                                    // example, 10 shows as 7.
                                    int distance = distanceBetween(greenBallPos, greenHolePos) * 3 / 4;
                                    if (distance <= 0)
                                    {
                                        distance = 1;
                                    }
                                    distanceText = new StringBuffer().append(distance).append(strings[163]).toString();
                                }
                                else
                                {
                                    int distance = distanceBetween(ballPos, holePos);
                                    if (distance <= 0)
                                    {
                                        distance = 1;
                                    }
                                    distanceText = new StringBuffer().append(distance).append(strings[164]).toString();
                                }
                                drawSplitText(g, distanceText, strings[162]);
                            }
                            else
                            {
                                if (GameData.greenView)
                                {
                                    centerView(greenBallPos, 65, 65);
                                }
                                else
                                {
                                    centerView(ballPos, 65, 65);
                                }
                                paintAddress(g);
                            }
                            // powerStep is how far the bar moves per frame. It is chosen from
                            // GameData.golferStats for the target or, on terrain 0, for the ball's layer.
                            // It is never below 2.
                            int basePower = 2;
                            int powerStep = 2;
                            if (GameData.ballOnGreen && GameData.greenView)
                            {
                                switch (GameData.golferStats[GameData.golferIndex][3])
                                {
                                    case 0:
                                    case 1:
                                    case 2:
                                        powerStep = 3;
                                        break;
                                    case 3:
                                        powerStep = 2;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            else
                            {
                                if (0 == getTerrain(targetPos, false))
                                {
                                    if (GameData.golferStats[GameData.golferIndex][2] == 0)
                                    {
                                        powerStep = 3;
                                    }
                                    else if (GameData.golferStats[GameData.golferIndex][2] == 1)
                                    {
                                        powerStep = 1;
                                    }
                                    else
                                    {
                                        powerStep = 2;
                                    }
                                }
                                else if (GameData.golferStats[GameData.golferIndex][1] <= 2)
                                {
                                    powerStep = 3;
                                }
                                else
                                {
                                    powerStep = 2;
                                }
                                // At difficulty 0 the bar always gets one extra step. At higher
                                // difficulties it gets +1 when the ball is on terrain 2 or 3 and
                                // +2 on terrain 4.
                                if (difficulty != 0)
                                {
                                    short terrain = getTerrain(ballPos, false);
                                    if (terrain != 2 && terrain != 3)
                                    {
                                        if (terrain == 4)
                                        {
                                            powerStep += 2;
                                        }
                                    }
                                    else
                                    {
                                        powerStep++;
                                    }
                                }
                                else
                                {
                                    powerStep++;
                                }
                            }
                            if (powerStep < 2)
                            {
                                powerStep = 2;
                            }
                            int fillStep = powerStep;
                            // powerPhase: 0 waits, 1 power rises, 2 power falls, 3 accuracy rises,
                            // 4 accuracy falls, 5 takes the shot.
                            switch (powerPhase)
                            {
                                // waiting for the swing to start
                                case 0:
                                    if (GameData.tipsEnabled && swingHintPending)
                                    {
                                        messageType = 4;
                                        if (showMessage(g))
                                        {
                                            return;
                                        }
                                        swingHintPending = false;
                                    }
                                    drawSelectionLabels(g, -1, 294);
                                    // Action 6 backs out to targeting and drops precision aiming.
                                    if (action == 6)
                                    {
                                        playTrack(13);
                                        heldKey = 0;
                                        action = 0;
                                        GameData.playState = 4;
                                        precisionAim = false;
                                        return;
                                    }
                                    if (action == 10)
                                    {
                                        precisionAim = !precisionAim;
                                        action = 0;
                                        heldKey = 0;
                                    }
                                    else if (action == 7)
                                    {
                                        action = 0;
                                        heldKey = 0;
                                    }
                                    if (action == 5)
                                    {
                                        action = 0;
                                        heldKey = 0;
                                        powerPhase = 1;
                                    }
                                    // At difficulty 0, left and right set GameData.shotError by
                                    // hand, kept within -5..5. At other difficulties it comes from
                                    // the accuracy marker in phase 5.
                                    if (difficulty == 0 && (action == 4 || action == 2))
                                    {
                                        if ((action == 4 || idleTime == 4) && GameData.shotError < 5)
                                        {
                                            GameData.shotError++;
                                        }
                                        if ((action == 2 || idleTime == 2) && GameData.shotError > -5)
                                        {
                                            GameData.shotError--;
                                        }
                                    }
                                    drawHud(g);
                                    return;

                                // power rising
                                case 1:
                                    // A second press of 5 while power is rising stops the power.
                                    // Difficulty 0 shoots at once, and the other difficulties move
                                    // on to the accuracy marker.
                                    if (action == 5)
                                    {
                                        heldKey = 0;
                                        action = 0;
                                        if (difficulty != 0)
                                        {
                                            powerPhase = 3;
                                        }
                                        else
                                        {
                                            powerPhase = 5;
                                        }
                                        drawHud(g);
                                        return;
                                    }
                                    // At difficulties above 0 the accuracy marker rises together
                                    // with power.
                                    swingPower += fillStep;
                                    if (difficulty != 0)
                                    {
                                        accuracy += fillStep;
                                    }
                                    // The bar tops out once power / powerScale exceeds 20. For
                                    // example, with powerScale 3 and step 4 that happens at frame
                                    // 16 (power 64), and power is then clamped to 60.
                                    if (swingPower / powerScale > 20)
                                    {
                                        swingPower = 20 * powerScale;
                                        if (difficulty != 0)
                                        {
                                            accuracy = 20 * powerScale;
                                        }
                                        powerPhase = 2;
                                    }
                                    drawHud(g);
                                    return;

                                // power falling
                                case 2:
                                    if (action == 5)
                                    {
                                        heldKey = 0;
                                        if (difficulty != 0)
                                        {
                                            powerPhase = 4;
                                            // Stopping on the way down makes accuracy start from
                                            // the current power before it falls.
                                            accuracy = swingPower;
                                        }
                                        else
                                        {
                                            powerPhase = 5;
                                        }
                                        drawHud(g);
                                        return;
                                    }
                                    // With GameData.gameStarted set, action 3 sends the bar back to
                                    // rising instead of falling.
                                    if (action != 5 && action != 3 || !GameData.gameStarted)
                                    {
                                        swingPower -= fillStep;
                                        // When power falls to 0 the whole swing resets to the
                                        // waiting phase.
                                        if (swingPower <= 0)
                                        {
                                            swingPower = 0;
                                            accuracy = 0;
                                            powerPhase = 0;
                                        }
                                    }
                                    else
                                    {
                                        powerPhase = 1;
                                    }
                                    drawHud(g);
                                    return;

                                // accuracy marker rising
                                case 3:
                                    accuracy += powerStep;
                                    if (accuracy > 20 * powerScale)
                                    {
                                        accuracy = 20 * powerScale;
                                        powerPhase = 4;
                                    }
                                    drawHud(g);
                                    return;

                                // accuracy marker falling
                                case 4:
                                    if (action == 5)
                                    {
                                        heldKey = 0;
                                        // Stopping the accuracy marker with no power cancels the
                                        // swing instead of shooting.
                                        if (swingPower == 0)
                                        {
                                            accuracy = 0;
                                            powerPhase = 0;
                                        }
                                        else
                                        {
                                            powerPhase = 5;
                                        }
                                        drawHud(g);
                                        return;
                                    }
                                    accuracy -= powerStep;
                                    // If accuracy falls to -10 with no press, the shot is taken at
                                    // that value.
                                    if (accuracy < -10)
                                    {
                                        accuracy = -10;
                                        powerPhase = 5;
                                    }
                                    drawHud(g);
                                    return;

                                // shot
                                case 5:
                                {
                                    drawHud(g);
                                    if (!ballMoving)
                                    {
                                        // powerLevel runs from 0 to 20 for a normal shot. For
                                        // example, power 60 with powerScale 3 gives 20. A weak
                                        // shot gets 60 * 3 / 30 = 6.
                                        GameData.powerLevel = swingPower / powerScale;
                                    }
                                    else
                                    {
                                        GameData.powerLevel = swingPower * 3 / (powerScale * 10);
                                    }
                                    precisionAim = false;
                                    if (difficulty != 0)
                                    {
                                        // accuracy / 2 is negated and clamped to -5..5. For
                                        // example, accuracy 8 gives -4, accuracy -10 gives 5, and
                                        // accuracy 60 gives -30, clamped to -5.
                                        GameData.shotError = accuracy / 2;
                                    }
                                    swingPower = 0;
                                    accuracy = 0;
                                    powerPhase = 0;
                                    GameData.shotError = -GameData.shotError;
                                    heldKey = 0;
                                    if (GameData.shotError >= 5)
                                    {
                                        GameData.shotError = 5;
                                    }
                                    if (GameData.shotError <= -5)
                                    {
                                        GameData.shotError = -5;
                                    }
                                    computeShot();
                                    // The minimum shot strength is 4 on terrain 0 and 8 elsewhere.
                                    if (shotStrength <= 4 && GameData.ballOnGreen)
                                    {
                                        shotStrength = 4;
                                    }
                                    if (shotStrength <= 8 && !GameData.ballOnGreen)
                                    {
                                        shotStrength = 8;
                                    }
                                    moveByAngle(shotStrength, shotAngle);
                                    int clubPower = GameData.clubDistances[0][GameData.clubIndex];
                                    int windFactor = 0;
                                    // The wind factor is 5 for clubs 0 to 2 and 11 to 12, and 4
                                    // for clubs 3 to 10. Club 13 keeps 0, so wind adds only the
                                    // fixed 2-pixel push.
                                    if (GameData.clubIndex < 3)
                                    {
                                        windFactor = 5;
                                    }
                                    if (GameData.clubIndex >= 3 && GameData.clubIndex < 11)
                                    {
                                        windFactor = 4;
                                    }
                                    if (GameData.clubIndex >= 11 && GameData.clubIndex < 13)
                                    {
                                        windFactor = 5;
                                    }
                                    int extraX = 0;
                                    int extraY = 0;
                                    // wind drift
                                    if (GameData.windX != 0)
                                    {
                                        // Evaluated left to right in integer arithmetic, so the
                                        // division by 7 happens before the multiplication by
                                        // strength. For example, wind 7, factor 4, strength 50 and
                                        // club power 100 give 7 * 4 / 7 = 4, then 4 * 50 / 100 =
                                        // 2, plus 2 in the wind's direction, for a drift of 4.
                                        int drift = GameData.windX * windFactor / 7 * shotStrength / clubPower
                                                + 2 * GameData.windX / Math.abs(GameData.windX);
                                        targetPos[0] += drift;
                                    }
                                    if (GameData.windY != 0)
                                    {
                                        int drift = GameData.windY * windFactor / 7 * shotStrength / clubPower
                                                + 2 * GameData.windY / Math.abs(GameData.windY);
                                        targetPos[1] += drift;
                                    }
                                    // A shot always gets at least 2 steps.
                                    if (GameData.powerLevel < 2)
                                    {
                                        GameData.powerLevel = 2;
                                    }
                                    if (GameData.ballOnGreen)
                                    {
                                        ballRolling = true;
                                        GameData.aimDirection = angleBetween(greenBallPos, greenTargetPos);
                                        pickTarget(greenTargetPos);
                                        int distance = distanceBetween(greenBallPos, greenAimPos);
                                        // On terrain 0 the landing point lies 4 * shotStrength
                                        // pixels from the ball towards the aim point. For example,
                                        // ball (0, 0), aim (30, 40), distance 50 and strength 5
                                        // give (20 * 30 / 50, 20 * 40 / 50) = (12, 16).
                                        greenTargetPos[0] = shotStrength * 4 * (greenAimPos[0] - greenBallPos[0]) / distance + greenBallPos[0];
                                        greenTargetPos[1] = shotStrength * 4 * (greenAimPos[1] - greenBallPos[1]) / distance + greenBallPos[1];
                                        planShot(greenBallPos, greenTargetPos, true);
                                    }
                                    else
                                    {
                                        GameData.aimDirection = angleBetween(ballPos, targetPos);
                                        pickTarget(targetPos);
                                        planShot(ballPos, targetPos, false);
                                    }
                                    currentStep = 0;
                                    GameData.playState = 6;
                                    return;
                                }
                                default:
                                    return;
                            }
                        }

                        // ball in flight
                        case 6:
                            // Action 7 or 5 skips the rest of the flight and goes straight to the
                            // evaluation state (14).
                            if ((secondPlayerTurn && GameData.swingFinished && !GameData.flightEnded && action == 7 || action == 7 || action == 5)
                                    && (action == 7 || action == 5))
                            {
                                GameData.greenView = isInBounds(targetPos, false);
                                centerView(GameData.greenView ? greenTargetPos : targetPos, 64, 100);
                                drawMap(g, scrollX, scrollY);
                                drawBall(g, 0, 0, -2);
                                swingChosen = false;
                                ballLift = 0;
                                lastStep = 0;
                                bounceEndStep = 0;
                                pathLayer = 0;
                                GameData.swingFinished = false;
                                GameData.flightEnded = false;
                                GameData.ballPlayable = false;
                                firstMarker = -1;
                                lastIndex = -1;
                                // textY is always 0 or 1. Even Math.abs(Integer.MIN_VALUE),
                                // which stays negative, leaves a remainder of 0.
                                textY = Math.abs(random.nextInt()) % 2;
                                GameData.playState = 14;
                                resultHintShown = false;
                                // In ballInWater the path is kept, because state 14 scans
                                // pathPoints and pathFlags for the landing point.
                                if (!GameData.ballInWater)
                                {
                                    pathPoints = null;
                                    pathFlags = null;
                                }
                                bonusTable = null;
                                lieType = -1;
                                return;
                            }
                            // The flight runs in three stages. While swingFinished is false, the shot
                            // animation plays until the sound finishes. Then the ball steps along
                            // the path. Once flightEnded is set, the result is handled.
                            if (!GameData.flightEnded)
                            {
                                if (!GameData.swingFinished)
                                {
                                    if (GameData.greenView)
                                    {
                                        centerView(greenBallPos, GameData.viewAnchors[GameData.viewAnchor][0],
                                                GameData.viewAnchors[GameData.viewAnchor][1]);
                                    }
                                    else
                                    {
                                        centerView(ballPos, GameData.viewAnchors[GameData.viewAnchor][0],
                                                GameData.viewAnchors[GameData.viewAnchor][1]);
                                    }
                                    if (GameData.greenView)
                                    {
                                        pathLayer = 1;
                                    }
                                    else
                                    {
                                        pathLayer = 0;
                                    }
                                    paintShot(g);
                                    if (golfer.finished)
                                    {
                                        GameData.swingFinished = true;
                                        lieType = -1;
                                    }
                                    return;
                                }
                                if (currentStep <= pathLength + 1 && !inBonus)
                                {
                                    // On reaching the first marker step, the marker state (17)
                                    // takes over. It resumes the flight afterwards.
                                    if (currentStep == firstMarker)
                                    {
                                        drawMap(g, scrollX, scrollY);
                                        GameData.playState = 17;
                                        stateTime = System.currentTimeMillis();
                                        showingMarkers = true;
                                        return;
                                    }
                                    pathX = pathPoints[currentStep][0];
                                    pathY = pathPoints[currentStep][1];
                                    // pathFlags gives the layer of each step. A change of layer
                                    // switches greenView and recentres the view.
                                    if (pathFlags[currentStep] != pathLayer)
                                    {
                                        pathLayer = pathFlags[currentStep];
                                        if (pathLayer == 1)
                                        {
                                            GameData.greenView = true;
                                        }
                                        else
                                        {
                                            GameData.greenView = false;
                                        }
                                        centerView(pathPoints[currentStep], 64, 100);
                                    }
                                    currentStep++;
                                    // The camera keeps the ball between 32 and 97 pixels from the
                                    // view edges and stays inside the current layer. Horizontally
                                    // it moves 3 pixels per frame. The largest scroll is the layer
                                    // size minus 131, so a 320-pixel layer allows up to 189.
                                    int layerWidth;
                                    int layerHeight;
                                    if (!GameData.greenView)
                                    {
                                        layerWidth = mapWidth;
                                        layerHeight = mapHeight;
                                    }
                                    else
                                    {
                                        layerWidth = greenMapWidth;
                                        layerHeight = greenMapHeight;
                                    }
                                    // keep the ball inside the visible area
                                    if (pathX - scrollX < 32)
                                    {
                                        scrollX -= 3;
                                        if (pathX < scrollX)
                                        {
                                            scrollX = pathX;
                                        }
                                        if (scrollX < 0)
                                        {
                                            scrollX = 0;
                                        }
                                    }
                                    if (pathX - scrollX > 97)
                                    {
                                        scrollX += 3;
                                        if (pathX + 8 > scrollX + SCREEN_WIDTH)
                                        {
                                            scrollX = pathX + 8 - SCREEN_WIDTH;
                                        }
                                        if (scrollX + SCREEN_WIDTH > layerWidth - 1)
                                        {
                                            scrollX = layerWidth - SCREEN_WIDTH - 1;
                                        }
                                    }
                                    // The vertical check includes ballLift and moves the full
                                    // distance at once.
                                    if (pathY + ballLift - scrollY < 32)
                                    {
                                        scrollY -= 32 - (pathY + ballLift - scrollY);
                                        if (scrollY < 0)
                                        {
                                            scrollY = 0;
                                        }
                                    }
                                    if (pathY + ballLift - scrollY > 97)
                                    {
                                        scrollY += pathY + ballLift - scrollY - 97;
                                        if (scrollY + 130 > layerHeight - 1)
                                        {
                                            scrollY = layerHeight - 130 - 1;
                                        }
                                    }
                                    drawMap(g, scrollX, scrollY);
                                    drawMarker(g);
                                    if (secondPlayerTurn)
                                    {
                                        drawSelectionLabels(g, 369, -1);
                                    }
                                    if (bonusTable != null && bonusTable.length >= currentStep)
                                    {
                                        drawBall(g, pathX - scrollX, pathY - scrollY, bonusTable[currentStep]);
                                    }
                                    else
                                    {
                                        drawBall(g, pathX - scrollX, pathY - scrollY, 1);
                                    }
                                    GameData.aimDirection = angleBetween(ballPos, targetPos);
                                    drawBubble(cellIndex(GameData.aimDirection + 16) % 8, g);
                                    drawMarker(g);
                                    // A (0, 0) point ahead in the path marks where the flight
                                    // pauses.
                                    if (currentStep + 1 < pathPoints.length && pathPoints[currentStep][0] == 0
                                            && pathPoints[currentStep][1] == 0)
                                    {
                                        GameData.flightEnded = true;
                                        stateTime = System.currentTimeMillis();
                                        if (GameData.ballInWater || GameData.holedOut)
                                        {
                                            drawMap(g, scrollX, scrollY);
                                            drawBubble(cellIndex(GameData.aimDirection + 16) % 8, g);
                                            drawMarker(g);
                                        }
                                    }
                                    int track = -1;
                                    // The terrain under the next point chooses the sound. Landing
                                    // or bouncing on terrain 0 or 1 plays track 6. At the last
                                    // step, terrain 2 or 4 plays 1, 6 or 9 plays 2, and 8 plays 3.
                                    // A finished hole by the first player overrides this with
                                    // track 4.
                                    GameData.terrain = getTerrain(pathPoints[currentStep], GameData.greenView);
                                    if (currentStep == lastStep || currentStep == bounceEndStep)
                                    {
                                        switch (GameData.terrain)
                                        {
                                            case 0:
                                            case 1:
                                                track = 6;
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    if (currentStep == pathLength)
                                    {
                                        switch (GameData.terrain)
                                        {
                                            case 2:
                                            case 4:
                                                track = 1;
                                                break;
                                            case 6:
                                            case 9:
                                                track = 2;
                                                break;
                                            case 8:
                                                track = 3;
                                                break;
                                            default:
                                                break;
                                        }
                                        if (GameData.holedOut && !secondPlayerTurn)
                                        {
                                            track = 4;
                                        }
                                    }
                                    if (track != -1)
                                    {
                                        playTrack(track);
                                        int nextTrack = -1;
                                    }
                                    return;
                                }
                                // The end of the path, or an interruption, starts the 2000 ms hold
                                // before the result.
                                inBonus = false;
                                GameData.flightEnded = true;
                                stateTime = System.currentTimeMillis();
                                return;
                            }
                            // Ending on terrain 4, 6 or 8 selects hazard animation 5, 6 or 7.
                            switch (getTerrain(targetPos, false))
                            {
                                case 4:
                                    hazardType = 5;
                                    break;
                                case 6:
                                    hazardType = 6;
                                    break;
                                case 8:
                                    hazardType = 7;
                                    break;
                                default:
                                    break;
                            }
                            // With no hazard, the final frame holds for 2000 ms. A hazard goes
                            // straight to the animation state (11), which then leads to evaluation
                            // (14).
                            if (hazardType < 1 && System.currentTimeMillis() - stateTime <= 2000L && !GameData.holedOut)
                            {
                                drawMap(g, scrollX, scrollY);
                                if (!GameData.holedOut)
                                {
                                    drawBall(g, pathX - scrollX, pathY - scrollY, bonusTable[currentStep - 1]);
                                    drawMarker(g);
                                }
                                return;
                            }
                            GameData.swingFinished = false;
                            GameData.flightEnded = false;
                            bonusTable = null;
                            swingChosen = false;
                            collectGarbage();
                            drawMarker(g);
                            if (hazardType == 0)
                            {
                                GameData.playState = 14;
                                return;
                            }
                            if (hazardType > 0 && hazardType < 8)
                            {
                                startTimer();
                                GameData.playState = 11;
                            }
                            return;

                        // after the shot: save progress
                        case 7:
                            // pauseState stops the first save from repeating inside this same
                            // frame. It is cleared again at the end of the state.
                            if (pauseState == 0 && (resultState == 1 || resultState == 2))
                            {
                                deleteSave();
                                pauseState = 1;
                            }
                            drawMap(g, scrollX, scrollY);
                            if (!GameData.holedOut && !ballInHole)
                            {
                                drawMarker(g);
                            }
                            if (!GameData.ballInWater && !GameData.holedOut && !ballInHole)
                            {
                                drawBall(g, 0, 0, -2);
                            }
                            if (resultState != 3 && resultState != 4)
                            {
                                if (resultState == 5)
                                {
                                    // The game is saved with currentHole temporarily set to
                                    // nextHole, so a resumed game starts on the next hole. The
                                    // real hole is restored right after.
                                    int savedHole = currentHole;
                                    currentHole = nextHole;
                                    saveGame();
                                    currentHole = savedHole;
                                }
                                else if (resultState == 1 || resultState == 2)
                                {
                                    deleteSave();
                                }
                            }
                            else
                            {
                                saveGame();
                            }
                            if (!initialized && !resultHintShown)
                            {
                                messageType = 2;
                                if (showMessage(g))
                                {
                                    return;
                                }
                                resultHintShown = true;
                            }
                            // The next state is always the result state (15). Actions 5 and 7 are
                            // cleared so they do not also confirm a result screen.
                            GameData.playState = 15;
                            if (action == 5 || action == 7)
                            {
                                action = 0;
                                heldKey = 0;
                            }
                            pauseState = 0;
                            return;

                        // map view
                        case 8:
                        {
                            int savedScrollX = 0;
                            int savedScrollY = 0;
                            int[] step = {0, 1, 0, -1};
                            boolean[] canScroll = {true, true, true, true};
                            int[] arrowPositions = {1, 62, 125, 62, 63, 1, 63, 123};
                            int spareX = 0;
                            int spareY = 0;
                            // If the view would run past the right edge of the layer, mapViewX
                            // is pulled back so the view ends at that edge. For example, a 20-tile
                            // (160-pixel) layer with mapViewX 50 leaves 110 pixels, so
                            // mapViewX becomes 30.
                            if ((cellWidths[layerIndex(GameData.greenView)] << 3) - mapViewX < SCREEN_WIDTH)
                            {
                                savedScrollX = mapViewX;
                                mapViewX = (cellWidths[layerIndex(GameData.greenView)] << 3) - SCREEN_WIDTH;
                            }
                            drawMap(g, mapViewX, mapViewY);
                            int layerHeight;
                            int layerWidth;
                            if (!GameData.greenView)
                            {
                                if (mapHintPending)
                                {
                                    messageType = 3;
                                    if (showMessage(g))
                                    {
                                        return;
                                    }
                                    mapHintPending = false;
                                }
                                drawSelectionLabels(g, 63, 294);
                                layerHeight = mapHeight;
                                layerWidth = mapWidth;
                            }
                            else
                            {
                                if (greenMapHintPending)
                                {
                                    messageType = 3;
                                    if (showMessage(g))
                                    {
                                        break;
                                    }
                                    greenMapHintPending = false;
                                }
                                drawSelectionLabels(g, 60, 294);
                                layerHeight = greenMapHeight;
                                layerWidth = greenMapWidth;
                            }
                            // The map scrolls 2 pixels per press using the same direction table as
                            // targeting, clamped to 0 and the layer size minus 131.
                            if (action >= 1 && action <= 4)
                            {
                                mapViewY -= step[action % 4] * 2;
                                mapViewX += step[action - 1] * 2;
                                mapViewY = Math.max(0, Math.min(mapViewY, layerHeight - 130 - 1));
                                mapViewX = Math.max(0, Math.min(mapViewX, layerWidth - SCREEN_WIDTH - 1));
                            }
                            canScroll[0] = mapViewX > 0;
                            canScroll[1] = mapViewX < layerWidth - SCREEN_WIDTH - 1;
                            canScroll[2] = mapViewY > 0;
                            canScroll[3] = mapViewY < layerHeight - 130 - 1;
                            // An arrow is drawn only on sides that can still scroll, in the order
                            // left (1, 62), right (125, 62), up (63, 1), down (63, 123).
                            for (byte side = 0; side < 4; side++)
                            {
                                if (canScroll[side])
                                {
                                    drawArrow(g, arrowPositions[side * 2], arrowPositions[side * 2 + 1], side);
                                }
                            }
                            // Action 6 on the main layer returns to the saved state. On the second
                            // layer it goes back to the main layer first.
                            if (action == 6)
                            {
                                if (!GameData.greenView)
                                {
                                    GameData.playState = stateTimer;
                                }
                                else
                                {
                                    GameData.greenView = false;
                                    mapViewX = savedScrollX;
                                    mapViewY = savedScrollY;
                                }
                                action = 0;
                                heldKey = 0;
                            }
                            // Action 7 on the main layer opens the second layer at (0, 0). On the
                            // second layer it returns to the saved state.
                            if (action == 7)
                            {
                                if (!GameData.greenView)
                                {
                                    GameData.greenView = true;
                                    greenMapHintPending = false;
                                    int previousScrollX = mapViewX;
                                    int previousScrollY = mapViewY;
                                    mapViewX = 0;
                                    mapViewY = 0;
                                }
                                else
                                {
                                    GameData.playState = stateTimer;
                                }
                                action = 0;
                                heldKey = 0;
                            }
                            return;
                        }

                        // second player's turn
                        case 9:
                        {
                            // The second player's turn takes no input. The shot is taken at once
                            // and the state moves to the flight (6).
                            int[] viewPos = new int[2];
                            copyPoint(playerBallPos[1], ballPos);
                            putterSelected = false;
                            GameData.greenView = isInBounds(ballPos, false);
                            if (GameData.greenView)
                            {
                                if (aimUpdateNeeded)
                                {
                                    copyPoint(greenHolePos, greenAimPos);
                                }
                                if (GameData.ballOnGreen)
                                {
                                    GameData.clubIndex = 13;
                                }
                                convertCoords(ballPos, greenBallPos, true);
                                copyPoint(greenBallPos, viewPos);
                            }
                            else
                            {
                                copyPoint(ballPos, viewPos);
                            }
                            centerView(viewPos, GameData.viewAnchors[GameData.viewAnchor][0],
                                    GameData.viewAnchors[GameData.viewAnchor][1]);
                            drawMap(g, scrollX, scrollY);
                            if (!startHintShown)
                            {
                                messageType = 1;
                                if (showMessage(g))
                                {
                                    return;
                                }
                                startHintShown = true;
                            }
                            // Off terrain 0, performShot plans the shot. On terrain 0 a straight
                            // putt at the hole is planned with club 13. For example, a distance of
                            // 17 gives 17 * 20 / 34 + 1 = 11 steps.
                            if (getTerrain(GameData.greenView ? greenBallPos : ballPos, GameData.greenView) != 0)
                            {
                                performShot();
                            }
                            else
                            {
                                GameData.clubIndex = 13;
                                GameData.powerLevel = distanceBetween(ballPos, holePos) * 20 / 34 + 1;
                                planShot(ballPos, holePos, false);
                            }
                            currentStep = 0;
                            GameData.playState = 6;
                            // Integer division, so characterIndex 0 to 3 sets 1 here, the opposite of the
                            // first player's setting.
                            golfer.sheet.selectPalette(1 - characterIndex / 4);
                            return;
                        }

                        // hazard animation
                        case 11:
                            drawMap(g, scrollX, scrollY);
                            drawMarker(g);
                            if (!GameData.holedOut && !GameData.ballInWater)
                            {
                                drawBall(g, 0, 0, -2);
                            }
                            drawAnimation(g, hazardType);
                            // The animation repeats every frame until animating clears. hazardType
                            // is then reset so the next shot starts with no hazard.
                            if (!paused)
                            {
                                drawMap(g, scrollX, scrollY);
                                drawMarker(g);
                                if (!GameData.holedOut && !GameData.ballInWater)
                                {
                                    drawBall(g, 0, 0, -2);
                                }
                                GameData.playState = 14;
                                hazardType = 0;
                            }
                            return;

                        // evaluating where the ball ended
                        case 14:
                        {
                            missDistance = distanceBetween(aimedTarget, targetPos);
                            // A finished attempt counter is cleared if the ball left terrain 0
                            // after a shot that started there.
                            if (attempts[currentPlayer] == 1 && GameData.ballOnGreen && getTerrain(targetPos, false) != 0)
                            {
                                attempts[currentPlayer] = 0;
                            }
                            if (!GameData.holedOut)
                            {
                                // This sets whether the ball may be played from where it stopped.
                                // Terrain 0 to 4 is playable. Terrain 6 and 9 set ballLost.
                                // Terrain 7 finishes the hole through GameData.holedOut.
                                // Terrain 8 is not playable.
                                switch (getTerrain(targetPos, false))
                                {
                                    case 0:
                                        GameData.ballOnGreen = true;
                                        GameData.ballPlayable = true;
                                        break;
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                        GameData.ballPlayable = true;
                                        GameData.ballOnGreen = false;
                                        break;
                                    case 6:
                                    case 9:
                                        GameData.ballLost = true;
                                        GameData.ballPlayable = false;
                                        break;
                                    case 7:
                                        GameData.holedOut = true;
                                        GameData.ballPlayable = false;
                                        break;
                                    case 8:
                                        GameData.ballPlayable = false;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            else
                            {
                                GameData.terrain = 7;
                            }
                            // From here on, GameData.holedOut marks the hole as finished for
                            // the current player.
                            ballInHole = GameData.holedOut;
                            resultHole = currentHole;
                            shotPlayer = currentPlayer;
                            holeFinished = getTerrain(ballPos, false) == 0;
                            // The shot length is scaled by 3/4 when the ball is on terrain 0 and
                            // by 1/4 otherwise.
                            menuSelection = distanceBetween(greenBallPos, greenTargetPos) * (holeFinished ? 3 : 1) / 4;
                            if (GameData.holedOut)
                            {
                                attempts = new int[2];
                            }
                            GameData.ballLost = false;
                            GameData.playState = 7;
                            resultHintShown = false;
                            if (GameData.ballInWater)
                            {
                                // find the first point of the path on terrain 8
                                int index = 0;
                                // The scan starts at index 1 and stops at the first point on
                                // terrain 8, read on that point's layer. The walk back then finds
                                // the last point before it that canReach accepts, and the ball is
                                // placed there in both coordinate systems.
                                int found = 0;
                                while (found == 0)
                                {
                                    index++;
                                    if (pathFlags[index] == 1)
                                    {
                                        found = getTerrain(pathPoints[index], true) == 8 ? 1 : 0;
                                        continue;
                                    }
                                    found = getTerrain(pathPoints[index], false) == 8 ? 1 : 0;
                                }
                                int back;
                                for (back = index - 1; !canReach(index, back); back--) {}
                                if (pathFlags[back] == 1)
                                {
                                    convertCoords(targetPos, pathPoints[back], false);
                                    copyPoint(pathPoints[back], greenTargetPos);
                                }
                                else
                                {
                                    copyPoint(pathPoints[back], targetPos);
                                    convertCoords(pathPoints[back], greenTargetPos, true);
                                }
                            }
                            pathFlags = null;
                            pathPoints = null;
                            collectGarbage();
                            // The ball moves to where it stopped only if that spot is playable or
                            // in ballInWater. Otherwise it stays where it was.
                            if (GameData.ballPlayable || GameData.ballInWater)
                            {
                                copyPoint(targetPos, ballPos);
                                copyPoint(greenTargetPos, greenBallPos);
                            }
                            // In mode 13 scores are recorded per bunker round, otherwise per
                            // player.
                            int column = mode == 13 ? round : currentPlayer;
                            // A shot that leaves the ball unplayable costs 2 strokes.
                            if (!GameData.ballPlayable && !GameData.holedOut)
                            {
                                scores[currentHole][column] += 2;
                                totalStrokes[currentPlayer] += 2;
                            }
                            else
                            {
                                scores[currentHole][column]++;
                                totalStrokes[currentPlayer]++;
                            }
                            // Reaching 12 strokes on a hole ends the hole.
                            if (scores[currentHole][column] >= 12)
                            {
                                GameData.holedOut = true;
                            }
                            if (GameData.holedOut)
                            {
                                playerFinished[currentPlayer] = true;
                            }
                            switch (mode)
                            {
                                case 2:
                                    copyPoint(ballPos, playerBallPos[0]);
                                    copyPoint(greenBallPos, playerGreenBallPos[0]);
                                    if (GameData.holedOut)
                                    {
                                        summaryShown = false;
                                        // In mode 2 a hole scored at or under its value in
                                        // holePars advances play. After hole 17 the game
                                        // is won and hole 18 is unlocked. Otherwise resultState 6
                                        // offers a retry.
                                        if (scores[currentHole][0] <= GameData.holePars[currentHole])
                                        {
                                            if (currentHole < 17)
                                            {
                                                nextHole = (byte) (currentHole + 1);
                                                resultState = 5;
                                            }
                                            else
                                            {
                                                resultState = 1;
                                                animFrame = 18;
                                                saveSetting((byte) 6);
                                            }
                                            // A newly reached hole is stored with saveSetting(6),
                                            // and isAim makes state 15 announce it once.
                                            if (animFrame < nextHole)
                                            {
                                                animFrame = (byte) nextHole;
                                                saveSetting((byte) 6);
                                                isAim = true;
                                            }
                                            break;
                                        }
                                        resultState = 6;
                                        break;
                                    }
                                    resultState = 3;
                                    break;

                                case 13:
                                    secondPlayerTurn = false;
                                    resultState = 3;
                                    GameData.ballPlayable = false;
                                    copyPoint(ballPos, playerBallPos[0]);
                                    copyPoint(greenBallPos, playerGreenBallPos[0]);
                                    if (GameData.holedOut)
                                    {
                                        summaryShown = false;
                                        if (currentHole == lastHole)
                                        {
                                            round++;
                                            // The number of rounds is 1 << difficulty, so
                                            // difficulty 0, 1 and 2 play 1, 2 and 4 rounds through
                                            // to lastHole.
                                            if (round >= 1 << difficulty)
                                            {
                                                // The final standings, with every rival through
                                                // the round, decide the result.
                                                buildLeaderboard(true);
                                                if (cursorMode)
                                                {
                                                    resultState = 1;
                                                    achievements[0] = 1;
                                                    saveAchievements();
                                                }
                                                else
                                                {
                                                    resultState = 2;
                                                }
                                                GameData.ballOnGreen = false;
                                                GameData.holedOut = false;
                                                return;
                                            }
                                            nextHole = 0;
                                        }
                                        else
                                        {
                                            nextHole = (byte) (currentHole + 1);
                                        }
                                        randomizeAngle(false, upLevel);
                                        resultState = 5;
                                        GameData.ballOnGreen = false;
                                        GameData.holedOut = false;
                                    }
                                    break;

                                case 24:
                                case 25:
                                {
                                    copyPoint(ballPos, playerBallPos[currentPlayer]);
                                    copyPoint(greenBallPos, playerGreenBallPos[currentPlayer]);
                                    int nextRound = 0;
                                    if (GameData.holedOut)
                                    {
                                        playerFinished[currentPlayer] = true;
                                        // In mode 25, when one player finishes, an opponent still
                                        // playing who already has as many strokes or more gets one
                                        // stroke added and is finished too.
                                        if (mode == 25 && !playerFinished[1 - currentPlayer]
                                                && scores[currentHole][1 - currentPlayer] >= scores[currentHole][currentPlayer])
                                        {
                                            scores[currentHole][1 - currentPlayer]++;
                                            playerFinished[1 - currentPlayer] = true;
                                        }
                                    }
                                    else if (mode == 25 && playerFinished[1 - currentPlayer]
                                            && scores[currentHole][1 - currentPlayer] <= scores[currentHole][currentPlayer])
                                    {
                                        scores[currentHole][currentPlayer]++;
                                        playerFinished[currentPlayer] = true;
                                    }
                                    int leader = 0;
                                    // The hole is scored only when both players have finished. A
                                    // tie leaves leader at 0.
                                    if (playerFinished[0] && playerFinished[1])
                                    {
                                        if (scores[currentHole][0] < scores[currentHole][1])
                                        {
                                            if (mode == 25)
                                            {
                                                holesWonFirst++;
                                                holeResults[currentHole][0] = 1;
                                                holeResults[currentHole][1] = 0;
                                            }
                                            leader = 0;
                                        }
                                        else if (scores[currentHole][0] > scores[currentHole][1])
                                        {
                                            if (mode == 25)
                                            {
                                                holesWonSecond++;
                                                holeResults[currentHole][0] = 0;
                                                holeResults[currentHole][1] = 1;
                                            }
                                            leader = 1;
                                        }
                                        else
                                        {
                                            if (mode == 25)
                                            {
                                                holeResults[currentHole][0] = 0;
                                                holeResults[currentHole][1] = 0;
                                            }
                                            leader = 0;
                                        }
                                        int holesLeft = 18;
                                        if (mode == 25)
                                        {
                                            int holeCount = lastHole - firstHole + 1;
                                            // holesLeft counts the remaining holes. For example,
                                            // with holes 0 to 17 there are 18, and on hole 5 that
                                            // leaves 18 - 6 = 12. A lead greater than that ends
                                            // mode 25 early.
                                            holesLeft = holeCount - (currentHole + 1) % holeCount;
                                        }
                                        if (currentHole != lastHole && !playoff
                                                && (mode != 25 || Math.abs(holesWonFirst - holesWonSecond) <= holesLeft))
                                        {
                                            nextRound = 1;
                                        }
                                        else
                                        {
                                            switch (mode)
                                            {
                                                case 24:
                                                    // Mode 24 compares total strokes. A tie starts a
                                                    // playoff that wraps from lastHole back to
                                                    // firstHole.
                                                    if (totalStrokes[0] == totalStrokes[1])
                                                    {
                                                        playoff = true;
                                                        nextRound = 1;
                                                        nextHole = currentHole == lastHole ? firstHole : (byte) (currentHole + 1);
                                                        resultState = 5;
                                                        break;
                                                    }
                                                    playoff = false;
                                                    if (totalStrokes[0] < totalStrokes[1])
                                                    {
                                                        resultState = 1;
                                                        achievements[1] = 1;
                                                        saveAchievements();
                                                        return;
                                                    }
                                                    resultState = 2;
                                                    return;
                                                case 25:
                                                    // Mode 25 compares holes won. A tie also starts a
                                                    // playoff.
                                                    if (holesWonFirst == holesWonSecond)
                                                    {
                                                        playoff = true;
                                                        nextRound = 1;
                                                        nextHole = currentHole == lastHole ? firstHole : (byte) (currentHole + 1);
                                                        resultState = 5;
                                                        break;
                                                    }
                                                    playoff = false;
                                                    if (holesWonFirst > holesWonSecond)
                                                    {
                                                        resultState = 1;
                                                        achievements[2] = 1;
                                                        saveAchievements();
                                                        return;
                                                    }
                                                    resultState = 2;
                                                    return;
                                                default:
                                                    break;
                                            }
                                        }
                                    }
                                    if (nextRound != 0)
                                    {
                                        // On a new hole the leader of the last hole plays first,
                                        // and both balls go to the layout start for the current
                                        // difficulty.
                                        randomizeAngle(false, upLevel);
                                        currentPlayer = leader;
                                        if (!playoff)
                                        {
                                            nextHole = (byte) (currentHole + 1);
                                        }
                                        for (int player = 0; player < 2; player++)
                                        {
                                            copyPoint(GameData.teeBoxes[currentHole][difficulty], playerBallPos[player]);
                                        }
                                    }
                                    else
                                    {
                                        // the player who has not finished, or the one farther away, plays next
                                        currentPlayer = 0;
                                        // During a hole, the player who has not finished plays. If
                                        // both are still playing and are both on or both off
                                        // terrain 0, the farther from the hole plays, with player
                                        // 0 on equal distance. If only one is on terrain 0, the
                                        // other player plays.
                                        if (playerFinished[0])
                                        {
                                            currentPlayer = 1;
                                        }
                                        else if (playerFinished[1])
                                        {
                                            currentPlayer = 0;
                                        }
                                        else
                                        {
                                            int firstOnGreen = getTerrain(playerBallPos[0], false) == 0 ? 1 : 0;
                                            int secondOnGreen = getTerrain(playerBallPos[1], false) == 0 ? 1 : 0;
                                            int firstDistance = distanceBetween(playerBallPos[0], holePos);
                                            int secondDistance = distanceBetween(playerBallPos[1], holePos);
                                            if (firstOnGreen != 0 && secondOnGreen != 0 || firstOnGreen == 0 && secondOnGreen == 0)
                                            {
                                                if (firstDistance > secondDistance)
                                                {
                                                    currentPlayer = 0;
                                                }
                                                if (firstDistance < secondDistance)
                                                {
                                                    currentPlayer = 1;
                                                }
                                            }
                                            if (firstOnGreen != 0 && secondOnGreen == 0)
                                            {
                                                currentPlayer = 1;
                                            }
                                            if (firstOnGreen == 0 && secondOnGreen != 0)
                                            {
                                                currentPlayer = 0;
                                            }
                                        }
                                    }
                                    // The chosen player's ball becomes the active one. resultState
                                    // 3 or 4 picks who aims next, and 5 overrides it when a new
                                    // hole starts.
                                    copyPoint(playerBallPos[currentPlayer], ballPos);
                                    copyPoint(playerGreenBallPos[currentPlayer], greenBallPos);
                                    if (currentPlayer == 0)
                                    {
                                        secondPlayerTurn = false;
                                        resultState = 3;
                                    }
                                    else
                                    {
                                        secondPlayerTurn = true;
                                        resultState = 4;
                                        if (nextRound == 0)
                                        {
                                            startHintShown = false;
                                        }
                                    }
                                    if (nextRound != 0)
                                    {
                                        resultState = 5;
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                            // After a finished hole, the next shot again counts as the first of
                            // the hole.
                            if (GameData.holedOut)
                            {
                                onGreen = true;
                            }
                            GameData.holedOut = false;
                            GameData.ballPlayable = false;
                            return;
                        }

                        // result screens and moving on
                        case 15:
                        {
                            // round is reset only after all rounds are done, so a finished
                            // run starts again from round 0.
                            if (round >= 1 << difficulty)
                            {
                                round = 0;
                            }
                            GameData.ballInWater = false;
                            loadImage((short) 0);
                            switch (mode)
                            {
                                case 2:
                                    // Mode 2 shows the leaderboard once per finish, guarded by
                                    // summaryShown.
                                    if (resultState != 6 && resultState != 1 && resultState != 5 || summaryShown)
                                    {
                                        break;
                                    }
                                    // The paint helpers return true once they are closed. Until
                                    // then the frame returns and redraws them.
                                    if (!paintLeaderboard(g))
                                    {
                                        return;
                                    }
                                    summaryShown = true;
                                    break;
                                case 13:
                                    if (resultState != 1 && resultState != 5 && resultState != 2 || busy)
                                    {
                                        break;
                                    }
                                    // Mode 13 shows the summary first and the leaderboard second.
                                    // summaryShown is reset after the leaderboard for the next
                                    // run.
                                    if (!summaryShown)
                                    {
                                        if (paintStandings(g, true))
                                        {
                                            summaryShown = true;
                                        }
                                        return;
                                    }
                                    if (paintLeaderboard(g))
                                    {
                                        summaryShown = false;
                                        break;
                                    }
                                    return;
                                case 22:
                                case 24:
                                case 25:
                                    if (resultState != 1 && resultState != 5 && resultState != 2 || busy || paintLeaderboard(g))
                                    {
                                        break;
                                    }
                                    return;
                                default:
                                    break;
                            }
                            int selection = 0;
                            switch (resultState)
                            {
                                // game won
                                case 1:
                                {
                                    if (mode == 2)
                                    {
                                        selectItem(0, 2);
                                        GameData.gameState = 101;
                                        return;
                                    }
                                    playTrack(11);
                                    int[] options;
                                    if (mode == 13)
                                    {
                                        options = new int[]{356, 357, 358, 359, 360, 361, 362};
                                    }
                                    else
                                    {
                                        options = new int[]{356, 357, mode == 24 ? 363 : 364, 365, 360, 362};
                                    }
                                    // The options menu stays up until it returns a nonzero choice.
                                    if (drawOptionsMenu(g, options, -1, 58) == 0)
                                    {
                                        return;
                                    }
                                    // A win in mode 13 at difficulty 2 goes to the high-score
                                    // screen (123) with verticalChoice -1. The stored table is loaded
                                    // first, so the new score is entered among its entries.
                                    if (difficulty == 2 && mode == 13)
                                    {
                                        verticalChoice = -1;
                                        GameData.gameState = 123;
                                        loadHighScores();
                                        saveHighScore();
                                    }
                                    else
                                    {
                                        selectItem(0, 3);
                                        GameData.gameState = 101;
                                    }
                                    selectItem(0, 3);
                                    return;
                                }
                                // game lost
                                case 2:
                                {
                                    playTrack(9);
                                    int[] options;
                                    if (mode == 13)
                                    {
                                        options = new int[]{366, (short) -roundScore};
                                    }
                                    else
                                    {
                                        options = new int[]{367, 368};
                                    }
                                    if (drawOptionsMenu(g, options, -1, 58) == 0)
                                    {
                                        return;
                                    }
                                    playTrack(9);
                                    GameData.gameState = 101;
                                    selectItem(0, 3);
                                    return;
                                }
                                case 3:
                                    GameData.playState = 2;
                                    // The first player usually returns to aiming. If the ball
                                    // rests near tile 7 on terrain 0 of the second layer, the
                                    // automatic putt (18) is used instead.
                                    if (isNear(greenBallPos, 7) && getTerrain(greenBallPos, true) == 0)
                                    {
                                        GameData.playState = 18;
                                    }
                                    startHintShown = false;
                                    aimUpdateNeeded = true;
                                    return;
                                case 4:
                                    GameData.playState = 9;
                                    startHintShown = false;
                                    return;
                                // next hole
                                case 5:
                                {
                                    // A playoff starts from cleared scores and hole results. The
                                    // 36 steps cover 18 holes times 2 players: loopIndex / 2 is
                                    // the hole and loopIndex % 2 the player.
                                    if (playoff)
                                    {
                                        scores = new int[18][4];
                                        loopIndex = 0;
                                        while (loopIndex < 36)
                                        {
                                            holeResults[loopIndex / 2][loopIndex % 2] = -1;
                                            loopIndex++;
                                        }
                                    }
                                    currentHole = nextHole;
                                    // In mode 2 a newly unlocked hole is announced once before the
                                    // level loads.
                                    if (mode == 2 && isAim)
                                    {
                                        if (drawOptionsMenu(g, new int[]{356, 371, (short) (-currentHole - 1)}, -1, 58) == 0)
                                        {
                                            return;
                                        }
                                        isAim = false;
                                    }
                                    if (playoff)
                                    {
                                        for (int hole = 0; hole < 18; hole++)
                                        {
                                            scores[hole][0] = scores[hole][1] = 0;
                                        }
                                    }
                                    // Both players start the new hole unfinished, and the flow
                                    // returns to the hole info screen (0).
                                    playerFinished[0] = playerFinished[1] = false;
                                    loadLevel(currentHole);
                                    aimUpdateNeeded = true;
                                    GameData.playState = 0;
                                    return;
                                }
                                // hole over par: retry or quit
                                case 6:
                                {
                                    int choice = drawOptionsMenu(g, new int[]{353, 354}, 61, 62);
                                    if (choice == 0)
                                    {
                                        return;
                                    }
                                    // A retry replays the same hole with its score cleared,
                                    // through the next-hole path (5).
                                    if (choice == 1)
                                    {
                                        nextHole = (byte) currentHole;
                                        scores[currentHole][0] = 0;
                                        resultState = 5;
                                        return;
                                    }
                                    GameData.gameState = 101;
                                    if (mode != 2)
                                    {
                                        selectItem(0, 3);
                                        return;
                                    }
                                    selectItem(0, 2);
                                    return;
                                }
                                default:
                                    return;
                            }
                        }

                        // landing markers
                        case 17:
                            // Here menuActive means the full map still has to be drawn once on
                            // entering this state. It is restored to true on leaving.
                            if (menuActive)
                            {
                                drawMap(g, scrollX, scrollY);
                                menuActive = false;
                            }
                            // Each stage holds for 1000 ms. After that one marker is drawn per
                            // frame, then the 1000 ms hold repeats before the flight resumes.
                            if (System.currentTimeMillis() - stateTime <= 1000L)
                            {
                                if (!showingMarkers && !GameData.holedOut)
                                {
                                    drawBallMarker(g, 2);
                                    return;
                                }
                                drawBallMarker(g, 0);
                                return;
                            }
                            if (showingMarkers)
                            {
                                if (markerIndex < levelIndex)
                                {
                                    copyPoint(cellMap[markerIndex], markerPos);
                                    drawBallMarker(g, 2);
                                    if (markerIndex == levelIndex - 1 && GameData.holedOut)
                                    {
                                        drawBallMarker(g, 1);
                                    }
                                    markerIndex++;
                                    return;
                                }
                                if (GameData.holedOut)
                                {
                                    drawBallMarker(g, 0);
                                    playTrack(4);
                                }
                                showingMarkers = false;
                                stateTime = System.currentTimeMillis();
                                return;
                            }
                            menuActive = true;
                            showingMarkers = true;
                            cellMap = null;
                            markerIndex = 0;
                            levelIndex = 0;
                            collectGarbage();
                            // A finished hole skips the rest of the flight and goes to evaluation
                            // with the flight state cleared.
                            if (GameData.holedOut)
                            {
                                ballLift = 0;
                                lastStep = 0;
                                bounceEndStep = 0;
                                pathLayer = 0;
                                GameData.swingFinished = false;
                                GameData.flightEnded = false;
                                GameData.ballPlayable = false;
                                firstMarker = -1;
                                lastIndex = -1;
                                textY = Math.abs(random.nextInt()) % 2;
                                swingChosen = false;
                                GameData.playState = 14;
                                drawMap(g, scrollX, scrollY);
                                return;
                            }
                            GameData.playState = 6;
                            // If the flight resumed on the marker step itself, it would enter this
                            // state again at once, so it moves one step past it.
                            if (lastIndex == firstMarker)
                            {
                                lastIndex++;
                            }
                            currentStep = (short) lastIndex;
                            return;

                        // putt straight into the hole
                        case 18:
                            // The automatic putt is a straight 6-step path from the ball to the
                            // hole on the second layer. It finishes the hole by setting
                            // GameData.holedOut.
                            GameData.greenView = true;
                            centerView(greenBallPos, 65, 97);
                            drawMap(g, scrollX, scrollY);
                            if (!startHintShown)
                            {
                                messageType = 1;
                                if (showMessage(g))
                                {
                                    return;
                                }
                                startHintShown = true;
                            }
                            puttHintPending = false;
                            pathPoints = new int[10][2];
                            pathFlags = new int[10];
                            bonusTable = new int[10];
                            pathLength = 6;
                            GameData.holedOut = true;
                            GameData.clubIndex = 13;
                            currentStep = 0;
                            lastIndex = -1;
                            firstMarker = -1;
                            loopIndex = 0;
                            while (loopIndex < 6)
                            {
                                pathFlags[loopIndex] = 1;
                                bonusTable[loopIndex] = 1;
                                // Point i is (hole * i + ball * (6 - i)) / 6. For example, a ball
                                // at x 0 and a hole at x 60 give 0, 10, 20, 30, 40 and 50.
                                pathPoints[loopIndex][0] = (short) ((greenHolePos[0] * loopIndex + greenBallPos[0] * (6 - loopIndex)) / 6);
                                pathPoints[loopIndex][1] = (short) ((greenHolePos[1] * loopIndex + greenBallPos[1] * (6 - loopIndex)) / 6);
                                loopIndex++;
                            }
                            hazardType = 0;
                            golfer.sheet.selectPalette(characterIndex / 4);
                            GameData.playState = 6;
                            return;

                        default:
                            return;
                    }
                    break;

                // title screen
                case 120:
                    g.setClip(0, 0, SCREEN_WIDTH, 130);
                    if (images[5] == null)
                    {
                        loadImage((short) 5);
                    }
                    g.drawImage(images[5], 0, 0, 20);
                    g.setFont(Font.getFont(0, 1, 8));
                    // The prompt is drawn only when the time's remainder within the second is over
                    // 500 ms, so it blinks about once a second.
                    if (System.currentTimeMillis() % 1000L > 500L)
                    {
                        // 16777215 is 0xFFFFFF, white.
                        drawOutlinedText(g, strings[64], 65, 118, 0, 16777215);
                    }
                    // Any key leaves the title screen for the menu.
                    if (heldKey != 0)
                    {
                        GameData.gameState = 101;
                        selectItem(0, 1);
                        action = 0;
                        heldKey = 0;
                    }
                    return;

                case 123:
                    // rightSoftLabel is raised from its initial 60 to 74 for the high-score screen.
                    rightSoftLabel = 74;
                    drawHighScores(g);
                    return;

                default:
                    return;
            }
        }
        catch (Exception ex)
        {
            // The exception text is stored after a fixed "23. " prefix.
            errorMessage = new StringBuffer().append("23. ").append(ex.toString()).toString();
            ex.printStackTrace();
            return;
        }
        finally
        {
            active = true;
        }
    }

	public static boolean canReach(int fromIndex, int toIndex)
	{
		// Any toIndex of 0 or below passes without looking at the points.
		if (toIndex <= 0)
			return true;
		int fromPoint[] = new int[2];
		copyPoint(pathPoints[fromIndex], fromPoint);
		// When the pathFlags of the two points differ, convertCoords is applied first, in the
		// direction set by which flag is 1. The points then have to be at least 8 apart.
		if (pathFlags[fromIndex] == 1 && pathFlags[toIndex] == 0)
			convertCoords(fromPoint, pathPoints[fromIndex], false);
		if (pathFlags[fromIndex] == 0 && pathFlags[toIndex] == 1)
			convertCoords(pathPoints[fromIndex], fromPoint, true);
		if (distanceBetween(fromPoint, pathPoints[toIndex]) >= 8)
			return true;
		return false;
	}

	public void loadLevel(int holeIndex)
	{
		// Per-hole state must be reset before loadMapData reads the new map.
		pauseState = 0;
		messageTime = 0L;
		cacheIsGreen = true;
		GameData.ballOnGreen = false;
		mapHintEnabled = true;
		GameData.ballInWater = false;
		hintShown = false;
		swingChosen = false;
		loadMapData(holeIndex);
		// Holes 18 and above keep greenHolePos and the board origin from the previous hole.
		if (holeIndex < 18)
		{
			greenHolePos = GameData.greenCupPositions[holeIndex];
			greenOriginX = GameData.greenOrigins[holeIndex][0];
			greenOriginY = GameData.greenOrigins[holeIndex][1];
		}
		teePos = GameData.teeBoxes[holeIndex][difficulty];
		holePos = GameData.cupPositions[holeIndex];
		// && binds tighter than ||. A fresh placement happens when no cache is valid, in mode 13
		// with flags[0], or in modes 24 and 25 with both flags. Otherwise the saved cannon and
		// checkpoint are restored.
		if (!ballLanded || mode == 13 && playerFinished[0] || (mode == 25 || mode == 24) && playerFinished[0] && playerFinished[1])
		{
			randomizeAngle(true, false);
			randomizeAngle(false, upLevel);
			copyPoint(teePos, ballPos);
			copyPoint(teePos, playerBallPos[0]);
			copyPoint(teePos, playerBallPos[1]);
			syncPositions(true);
			copyPoint(greenBallPos, playerGreenBallPos[0]);
			copyPoint(greenBallPos, playerGreenBallPos[1]);
		}
		else
		{
			copyPoint(playerBallPos[0], ballPos);
			copyPoint(playerGreenBallPos[0], greenBallPos);
			cacheIsGreen = !isInBounds(ballPos, false);
		}
		saveGame();
	}

	public static void cycleMenuState()
	{
		if (action == 8)
		{
			// The forward order runs 0..9, 10, 12, 11, 13 and then back to 0. Action 11 walks the
			// same cycle in reverse, so 8 and 11 undo each other.
			if (GameData.clubIndex == 11)
				GameData.clubIndex = 13;
			else
			if (GameData.clubIndex == 10)
				GameData.clubIndex = 12;
			else
			if (GameData.clubIndex == 12)
				GameData.clubIndex = 11;
			else
				GameData.clubIndex = (byte)((GameData.clubIndex + 1) % 14);
		}
		if (action == 11)
		{
			if (GameData.clubIndex == 13)
				GameData.clubIndex = 11;
			else
			if (GameData.clubIndex == 11)
				GameData.clubIndex = 12;
			else
			if (GameData.clubIndex == 12)
				GameData.clubIndex = 10;
			else
				GameData.clubIndex = (byte)((GameData.clubIndex - 1 + 14) % 14);
		}
		barLevel = 0;
		putterSelected = GameData.clubIndex == 13;
	}

	// Converts between map coordinates and the 4x scaled local coordinates of the current hole
	public static void syncPositions(boolean toLocal)
	{
		if (!toLocal)
		{
			targetPos[0] = (short)((greenTargetPos[0] - 2) / 4 + GameData.greenOrigins[currentHole][0]);
			targetPos[1] = (short)((greenTargetPos[1] - 2) / 4 + GameData.greenOrigins[currentHole][1]);
			ballPos[0] = (short)((greenBallPos[0] - 2) / 4 + GameData.greenOrigins[currentHole][0]);
			ballPos[1] = (short)((greenBallPos[1] - 2) / 4 + GameData.greenOrigins[currentHole][1]);
		} else
		{
			// Local = (map - adjustment) * 4 + 2, and the way back is (local - 2) / 4 +
			// adjustment. Map 10 with adjustment 3 gives 30, and both 30 and 31 map back to 10.
			// The short cast cuts results to 16 bits.
			greenTargetPos[0] = (short)((targetPos[0] - GameData.greenOrigins[currentHole][0]) * 4 + 2);
			greenTargetPos[1] = (short)((targetPos[1] - GameData.greenOrigins[currentHole][1]) * 4 + 2);
			greenBallPos[0] = (short)((ballPos[0] - GameData.greenOrigins[currentHole][0]) * 4 + 2);
			greenBallPos[1] = (short)((ballPos[1] - GameData.greenOrigins[currentHole][1]) * 4 + 2);
		}
	}

	public static void centerView(int point[], int screenX, int screenY)
	{
		scrollX = point[0] - screenX;
		scrollY = point[1] - screenY;
		if (!GameData.greenView)
		{
			// The view is 130 px, so scroll is capped at the map size minus 131. The Y floor is
			// applied after the cap, so a map shorter than the view keeps scrollY at 0.
			if (scrollY > mapHeight - 130 - 1)
				scrollY = mapHeight - 130 - 1;
			if (scrollY < 0)
				scrollY = 0;
			if (scrollX < 0)
				scrollX = 0;
			if (scrollX > mapWidth - SCREEN_WIDTH - 1)
				scrollX = mapWidth - SCREEN_WIDTH - 1;
		} else
		{
			if (scrollY > greenMapHeight - 130 - 1)
				scrollY = greenMapHeight - 130 - 1;
			if (scrollY < 0)
				scrollY = 0;
			if (scrollX < 0)
				scrollX = 0;
			if (scrollX > greenMapWidth - SCREEN_WIDTH - 1)
				scrollX = greenMapWidth - SCREEN_WIDTH - 1;
		}
	}

	// Splits the polyline into steps of the given length along its dominant axis,
	// stopping early when a step lands next to the hole
	public static void buildPath(int polyline[][], int stepLength)
	{
		int holePoint[] = new int[2];
		if (GameData.ballOnGreen)
		{
			holePoint[0] = GameData.greenCupPositions[currentHole][0];
			holePoint[1] = GameData.greenCupPositions[currentHole][1];
		} else
		{
			holePoint[0] = GameData.cupPositions[currentHole][0];
			holePoint[1] = GameData.cupPositions[currentHole][1];
		}
		pathPoints = (int[][])null;
		int pointCount = 0;
		// The major axis is chosen from the first and last points only and is used for every
		// segment.
		if (Math.abs(polyline[0][1] - polyline[polyline.length - 1][1]) > Math.abs(polyline[0][0] - polyline[polyline.length - 1][0]))
		{
			int outIndex;
			for (outIndex = 0; outIndex < polyline.length - 1; outIndex++)
			{
				// A segment spanning d > 0 on the major axis adds ceil(d / stepLength) points: its start
				// plus the interior steps. With stepLength = 8, d = 20 gives 3 (0, 8, 16) and d = 16 gives
				// 2. The extra slot holds the final point.
				pointCount += Math.abs(polyline[outIndex][1] - polyline[outIndex + 1][1]) / stepLength + 1;
				if (Math.abs(polyline[outIndex][1] - polyline[outIndex + 1][1]) % stepLength == 0)
					pointCount--;
			}

			pathPoints = new int[pointCount + 1][2];
			outIndex = 0;
			for (int segment = 0; segment < polyline.length - 1; segment++)
			{
				pathPoints[outIndex][0] = polyline[segment][0];
				pathPoints[outIndex++][1] = polyline[segment][1];
				int stepCount = Math.abs(polyline[segment][1] - polyline[segment + 1][1]) / stepLength;
				if (Math.abs(polyline[segment][1] - polyline[segment + 1][1]) % stepLength == 0)
					stepCount--;
				for (int stepIndex = 1; stepIndex <= stepCount; stepIndex++)
				{
					if (polyline[segment + 1][1] - polyline[segment][1] > 0)
						pathPoints[outIndex][1] = polyline[segment][1] + stepIndex * stepLength;
					else
						pathPoints[outIndex][1] = polyline[segment][1] - stepIndex * stepLength;
					pathPoints[outIndex][0] = polyline[segment][0] + ((polyline[segment + 1][0] - polyline[segment][0]) * stepIndex * stepLength) / Math.abs(polyline[segment + 1][1] - polyline[segment][1]);
					// A step within 1 unit of the hole on both axes ends the path. The hole goes
					// into the next slot, holedOut is set, and any later slots stay {0, 0}.
					if (pathPoints[outIndex][0] >= holePoint[0] - 1 && pathPoints[outIndex][0] <= holePoint[0] + 1 && pathPoints[outIndex][1] >= holePoint[1] - 1 && pathPoints[outIndex][1] <= holePoint[1] + 1)
					{
						pathPoints[outIndex + 1][0] = holePoint[0];
						pathPoints[outIndex + 1][1] = holePoint[1];
						GameData.holedOut = true;
						return;
					}
					outIndex++;
				}

			}

			// This stores the caller's last point array itself, not a copy.
			pathPoints[outIndex] = polyline[polyline.length - 1];
		} else
		{
			int outIndex;
			for (outIndex = 0; outIndex < polyline.length - 1; outIndex++)
			{
				pointCount += Math.abs(polyline[outIndex][0] - polyline[outIndex + 1][0]) / stepLength + 1;
				if (Math.abs(polyline[outIndex][0] - polyline[outIndex + 1][0]) % stepLength == 0)
					pointCount--;
			}

			pathPoints = new int[pointCount + 1][2];
			outIndex = 0;
			for (int segment = 0; segment < polyline.length - 1; segment++)
			{
				pathPoints[outIndex][0] = polyline[segment][0];
				pathPoints[outIndex++][1] = polyline[segment][1];
				int stepCount = Math.abs(polyline[segment][0] - polyline[segment + 1][0]) / stepLength;
				if (Math.abs(polyline[segment][0] - polyline[segment + 1][0]) % stepLength == 0)
					stepCount--;
				for (int stepIndex = 1; stepIndex <= stepCount; stepIndex++)
				{
					if (polyline[segment + 1][0] - polyline[segment][0] > 0)
						pathPoints[outIndex][0] = polyline[segment][0] + stepIndex * stepLength;
					else
						pathPoints[outIndex][0] = polyline[segment][0] - stepIndex * stepLength;
					pathPoints[outIndex][1] = polyline[segment][1] + ((polyline[segment + 1][1] - polyline[segment][1]) * stepIndex * stepLength) / Math.abs(polyline[segment + 1][0] - polyline[segment][0]);
					if (pathPoints[outIndex][0] >= holePoint[0] - 1 && pathPoints[outIndex][0] <= holePoint[0] + 1 && pathPoints[outIndex][1] >= holePoint[1] - 1 && pathPoints[outIndex][1] <= holePoint[1] + 1)
					{
						pathPoints[outIndex + 1][0] = holePoint[0];
						pathPoints[outIndex + 1][1] = holePoint[1];
						GameData.holedOut = true;
						return;
					}
					outIndex++;
				}

			}

			pathPoints[outIndex] = polyline[polyline.length - 1];
		}
	}

	public static void drawMarker(Graphics g)
	{
		if (GameData.ballOnGreen && GameData.playState != 8)
			return;
		int viewX = 0;
		int viewY = 0;
		int holeX;
		int holeY;
		if (GameData.playState == 8)
		{
			viewX = mapViewX;
			viewY = mapViewY;
		} else
		{
			viewX = scrollX;
			viewY = scrollY;
		}
		if (GameData.greenView)
		{
			holeX = GameData.greenCupPositions[currentHole][0];
			holeY = GameData.greenCupPositions[currentHole][1];
		} else
		{
			holeX = GameData.cupPositions[currentHole][0];
			holeY = GameData.cupPositions[currentHole][1];
		}
		// The 8x16 marker is drawn top-left anchored (20 is TOP | LEFT), so its bottom edge sits 2
		// px below the hole.
		g.setClip(holeX - viewX - 3, holeY - viewY - 14, 8, 16);
		g.drawImage(images[2], (holeX - viewX) + 1 - 4, holeY - viewY - 14, 20);
	}

	public static void loadMapData(int holeIndex)
	{
		pathPoints = (int[][])null;
		pathFlags = null;
		bonusTable = null;
		collectGarbage();
		try
		{
			// The stream is reopened when null, then closed and cleared after each load. On
			// failure errorMessage is set, and the sizes below come from whatever cellWidths and
			// cellHeights already hold.
			if (dataStream == null)
				dataStream = new DataInputStream(GameCanvas.class.getResourceAsStream("/o.bin"));
			dataStream.skipBytes(dataOffset);
			GameCanvas.loadMapLayers(dataStream, holeIndex * 2);
			dataStream.close();
			dataStream = null;
		}
		catch (Exception exception)
		{
			errorMessage = (new StringBuffer()).append("16. ").append(exception.toString()).toString();
			exception.printStackTrace();
		}
		mapWidth = cellWidths[1] * 8;
		mapHeight = cellHeights[1] * 8;
		greenMapWidth = cellWidths[0] * 8;
		greenMapHeight = cellHeights[0] * 8;

		loadImage((short)18);
		tileSheet = images[18];
		// Tiles are 8 px, so this is the number of tiles per row of the sheet.
		sheetColumns = tileSheet.getWidth() >> 3;

		// + binds tighter than &, so this is (130 + 2 * tileWidth) rounded down to a multiple of
		// tileWidth when tileWidth is a power of two. A tileWidth of 8 gives 146 & ~7 = 144, an
		// 18-tile wrapping buffer wider than the 130 px view.
		cacheWidth = SCREEN_WIDTH + (tileWidth << 1) & ~(tileWidth - 1);
		cacheHeight = 130 + (tileHeight << 1) & ~(tileHeight - 1);
		backBuffer = Image.createImage(cacheWidth, cacheHeight);
		backGraphics = backBuffer.getGraphics();

	}

	// The back buffer is a wrapping tile cache; only newly exposed tile rows and columns are redrawn
	public static void drawMap(Graphics g, int viewX, int viewY)
	{
		// A coordinate of -1 is treated as 0.
		if (viewX == -1)
			viewX = 0;
		if (viewY == -1)
			viewY = 0;
		// Columns firstTileX..lastTileX span 18 tiles, enough for 130 px starting anywhere inside a tile.
		int firstTileX = viewX >> 3;
		int lastTileX = (firstTileX + 16) + 1;
		int firstTileY = viewY >> 3;
		int lastTileY = (firstTileY + 16) + 1;
		// The whole cache is rebuilt when the layer changed or the view jumped farther than the
		// buffer holds. Otherwise only the newly exposed columns and rows are drawn below.
		if (cacheIsGreen != GameData.greenView || Math.abs(cacheTileX - firstTileX) > cacheWidth >> 3 || Math.abs(cacheTileY - firstTileY) > cacheHeight >> 3)
		{
			drawTiles(firstTileX, firstTileY, lastTileX, lastTileY);
			cacheTileX = firstTileX;
			cacheTileY = firstTileY;
			cacheLastColumn = lastTileX;
			cacheLastRow = lastTileY;
			cacheIsGreen = GameData.greenView;
		}
		if (cacheTileX != firstTileX)
		{
			int fromTileX;
			int toTileX;
			if (cacheTileX < firstTileX)
			{
				fromTileX = cacheLastColumn + 1;
				toTileX = lastTileX;
			} else
			{
				fromTileX = firstTileX;
				toTileX = cacheTileX - 1;
			}
			drawTiles(fromTileX, firstTileY, toTileX, lastTileY);
			cacheTileX = firstTileX;
			cacheLastColumn = lastTileX;
		}
		if (cacheTileY != firstTileY)
		{
			int fromTileY;
			int toTileY;
			if (cacheTileY < firstTileY)
			{
				fromTileY = cacheLastRow + 1;
				toTileY = lastTileY;
			} else
			{
				fromTileY = firstTileY;
				toTileY = cacheTileY - 1;
			}
			drawTiles(firstTileX, fromTileY, lastTileX, toTileY);
			cacheTileY = firstTileY;
			cacheLastRow = lastTileY;
		}
		// These are positions inside the wrapping buffer. When the view's far edge wraps past the
		// buffer edge, the view is copied in two or four pieces. With width 144 and viewX = 100, bufferX =
		// 100 and bufferEndX = 86, so 44 px come from x 100 and 86 px from x 0.
		int bufferX = viewX % cacheWidth;
		int bufferY = viewY % cacheHeight;
		int bufferEndX = (viewX + SCREEN_WIDTH) % cacheWidth;
		int bufferEndY = (viewY + 130) % cacheHeight;
		if (bufferEndX > bufferX)
		{
			if (bufferEndY > bufferY)
			{
				drawBufferRegion(g, bufferX, bufferY, SCREEN_WIDTH, 130, 0, 0);
			} else
			{
				drawBufferRegion(g, bufferX, bufferY, SCREEN_WIDTH, 130 - bufferEndY, 0, 0);
				drawBufferRegion(g, bufferX, 0, SCREEN_WIDTH, bufferEndY, 0, 130 - bufferEndY);
			}
		} else
		if (bufferEndY > bufferY)
		{
			drawBufferRegion(g, bufferX, bufferY, SCREEN_WIDTH - bufferEndX, 130, 0, 0);
			drawBufferRegion(g, 0, bufferY, bufferEndX, 130, SCREEN_WIDTH - bufferEndX, 0);
		} else
		{
			drawBufferRegion(g, bufferX, bufferY, SCREEN_WIDTH - bufferEndX, 130 - bufferEndY, 0, 0);
			drawBufferRegion(g, bufferX, 0, SCREEN_WIDTH - bufferEndX, bufferEndY, 0, 130 - bufferEndY);
			drawBufferRegion(g, 0, bufferY, bufferEndX, 130 - bufferEndY, SCREEN_WIDTH - bufferEndX, 0);
			drawBufferRegion(g, 0, 0, bufferEndX, bufferEndY, SCREEN_WIDTH - bufferEndX, 130 - bufferEndY);
		}
	}

	public static void drawTiles(int fromTileX, int fromTileY, int toTileX, int toTileY)
	{
		int bufferY = (fromTileY << 3) % cacheHeight;
		for (int tileY = fromTileY; tileY <= toTileY; tileY++)
		{
			int bufferX = (fromTileX << 3) % cacheWidth;
			int tileX = fromTileX;
			do
			{
				if (tileX > toTileX)
					break;
				int cellIndex = tileIndex(tileX, tileY);
				byte tile;
				if (cellIndex >= 0 && (tile = fileData[layerIndex(GameData.greenView)][cellIndex]) != -1)
				{
					int tileId = tile & 0xff;
					// Tile n sits at row n / sheetColumns and column n % sheetColumns of the
					// sheet. With 16 tiles per row, tile 37 is read from (40, 16). A byte of -1
					// marks an empty cell, so tile 255 is never drawn.
					int sheetY = (tileId / sheetColumns) << 3;
					int sheetX = (tileId % sheetColumns) << 3;
					// Placement steps by tileWidth and tileHeight while tile coordinates use 8 px,
					// so the two agree only when both are 8.
					backGraphics.setClip(bufferX, bufferY, tileWidth, tileHeight);
					backGraphics.drawImage(tileSheet, bufferX - sheetX, bufferY - sheetY, 0);
				}
				bufferX += tileWidth;
				if (bufferX >= cacheWidth)
					bufferX -= cacheWidth;
				tileX++;
			} while (true);
			bufferY += tileHeight;
			if (bufferY >= cacheHeight)
				bufferY -= cacheHeight;
		}

	}

	public static int tileIndex(int tileX, int tileY)
	{
		// The index is row-major, or -1 off the map, which drawTiles skips.
		if (tileX >= 0 && tileX < cellWidths[layerIndex(GameData.greenView)] && tileY >= 0 && tileY < cellHeights[layerIndex(GameData.greenView)])
			return tileY * cellWidths[layerIndex(GameData.greenView)] + tileX;
		else
			return -1;
	}

	public static int layerIndex(boolean useGreen)
	{
		// Layer 0 is the alternative map used while GameData.greenView is set, and layer 1 is the
		// main map, matching the sizes in loadMapData.
		return !useGreen ? 1 : 0;
	}

	public static void drawBufferRegion(Graphics graphics, int srcX, int srcY, int width, int height, int destX, int destY)
	{
		graphics.setClip(destX, destY, width, height);
		graphics.drawImage(backBuffer, destX - srcX, destY - srcY, 0);
	}

	public static void pickTarget(int target[])
	{
		if (GameData.ballOnGreen)
		{
			int ballPoint[] = greenBallPos;
		} else
		{
			int ballPoint[] = ballPos;
		}
	}

	public static void moveByAngle(int distance, int degrees)
	{
		int signY = -1;
		int signX = 1;
		// signY is the vertical sign and is negative up to 180 because screen y grows downward. signX is
		// the horizontal sign and is negative between 90 and 270.
		if (degrees > 180 && degrees < 360)
			signY = 1;
		if (degrees > 90 && degrees < 270)
			signX = -1;
		int refAngle = quadrantAngle(degrees);
		// sinTable is scaled by 10000, so the vertical offset is distance * sin / 10000.
		long scaledY = distance * GameData.sinTable[refAngle];
		targetPos[1] = ballPos[1] + signY * (int)(scaledY / 10000L);
		// At the axis angles the horizontal position is set directly: unchanged at 90 and 270, and
		// moved by distance at 0 and 180.
		if (degrees != 90 && degrees != 270 && degrees != 180 && degrees != 0)
		{
			targetPos[0] = ballPos[0] + signX * (int)(scaledY / GameData.tanTable[refAngle]);
		} else
		{
			if (degrees != 180 && degrees != 0)
				targetPos[0] = ballPos[0];
			else
				targetPos[0] = ballPos[0] + signX * distance;
		}
	}

	public static void drawHud(Graphics g)
	{
		g.setClip(13, 100, 77, 18);
		g.drawImage(images[9], 13, 100, 20);
		String distanceText = new String("0Y");
		if (isNewRecord)
			distanceText = new String("10F");
		else
		if (!ballMoving)
			distanceText = new String((new StringBuffer()).append(getMaxDistance()).append("Y").toString());
		else
			distanceText = new String((new StringBuffer()).append((getMaxDistance() * 3) / 10).append("Y").toString());
		drawText(g, "0", 76, 98, 2, 0, 0);
		drawText(g, distanceText, 23, 90, 1, 0, 0);
		if (swingPower > 0)
		{
			// The meter fills leftward from x 76 by accumulated pixels.
			g.setClip(76 - swingPower, 103, swingPower, 10);
			g.drawImage(images[10], 16, 103, 20);
		}
		if (powerPhase >= 4)
		{
			g.setClip(67, 111, 30, 6);
			if (accuracy <= 10 && accuracy >= -10)
			{
				g.setColor(65280);
				if (accuracy <= 0)
					g.fillRect(64, 111, 13 - accuracy, 2);
				else
					g.fillRect(65, 111, 12 - accuracy, 2);
			}
		}
		if (difficulty != 2)
		{
			int powerOffset = 0;
			if (!ballMoving)
				powerOffset = power * 3;
			else
				powerOffset = power * 10;
			// liftIndex stays within the 20 entries of levelPoints only while health is at most 20. In
			// preview, the cap of 59 keeps liftIndex at 18 or less. Health 20 gives powerOffset = 59 and liftIndex = 19, a
			// lift of 7 px.
			if (powerOffset >= 60)
				powerOffset = 59;
			int liftIndex = 0;
			if (!ballMoving)
				liftIndex = Math.max(power - 1, 0);
			else
				liftIndex = Math.max(powerOffset / 3 - 1, 0);
			g.setClip(73 - powerOffset, 103 - levelPoints[liftIndex], 5, 30);
			g.drawImage(images[11], 73 - powerOffset, 103 - levelPoints[liftIndex], 20);
			g.setColor(0xffffff);
			g.drawLine(75 - powerOffset, 110 - levelPoints[liftIndex], 75 - powerOffset, 113);
			g.setClip(75, 107, 2, 10);
			g.drawLine(76, 108, 76, 113);
		}
		if (difficulty == 0)
		{
			if (powerPhase == 0)
			{
				g.setClip(73 - GameData.shotError * 2, 115, 7, 6);
				g.drawImage(images[11], 68 - GameData.shotError * 2, 115, 20);
			} else
			if (powerPhase <= 2)
			{
				int markerOffset = swingPower;
				g.setClip(73 - markerOffset, 115, 7, 6);
				g.drawImage(images[11], 68 - markerOffset, 115, 20);
			}
		} else
		{
			int markerOffset;
			if (powerPhase <= 2)
				markerOffset = swingPower;
			else
				markerOffset = accuracy;
			g.setClip(73 - markerOffset, 115, 7, 6);
			g.drawImage(images[11], 68 - markerOffset, 115, 20);
		}
	}

	public static void randomizeAngle(boolean newDirection, boolean strongWind)
	{
		Random rng = new Random();
		// windDirection picks one of 8 directions. windSpeed is 0..20, or 30..50 when strongWind is set.
		if (newDirection)
			GameData.windDirection = Math.abs(rng.nextInt()) % 8;
		else
		{
			GameData.windSpeed = Math.abs(rng.nextInt()) % 21;
			if (strongWind)
				GameData.windSpeed += 30;
		}
		// These are eight 45-degree steps of 10 times the sine, rounded. windY reads two steps
		// further on, a quarter turn. With windDirection 1 and windSpeed 20, windX is 14 and windY
		// is 20.
		int sineSteps[] = {
			0, 7, 10, 7, 0, -7, -10, -7
		};
		GameData.windX = GameData.windSpeed * sineSteps[GameData.windDirection] / 10;
		GameData.windY = GameData.windSpeed * sineSteps[(GameData.windDirection + 2) % 8] / 10;
	}
    
    public static short getTerrain(int[] pos, boolean useGreen) {
        int[] mapPos = new int[2];
        copyPoint(pos, mapPos);
        
        // The map comes from the bounds test, not from the caller. The point is converted whenever
        // the test result differs from useGreen.
        if (isInBounds(mapPos, useGreen) ^ useGreen) {
            useGreen = !useGreen;
            convertCoords(mapPos, mapPos, useGreen);
        }
        
        int[] basePos = new int[2];
        
        // basePos always holds base-map coordinates for the bounds check below. The green map is
        // kept only while the point also lies inside it.
        if (useGreen) {
            convertCoords(basePos, mapPos, false);
            
            if (mapPos[0] < 0 || mapPos[0] >= greenMapWidth || mapPos[1] < 0 || mapPos[1] >= greenMapHeight) {
                useGreen = false;
                copyPoint(basePos, mapPos);
            }
        } else {
            copyPoint(mapPos, basePos);
        }
        
        if (basePos[0] >= 0 && basePos[0] < mapWidth && basePos[1] >= 0 && basePos[1] < mapHeight) {
            int tileX = mapPos[0] / 8;
            int tileY = mapPos[1] / 8;
            int tile;
            
            if (useGreen) {
                tile = fileData[0][tileY * cellWidths[0] + tileX] & 0xff;
            } else {
                tile = fileData[1][tileY * cellWidths[1] + tileX] & 0xff;
            }
            
            // Tile indices above 127 return 0 without reading the sheet.
            if (tile > 127) {
                return 0;
            }
            
            int pixelX = mapPos[0] % 8;
            int pixelY = mapPos[1] % 8;
            int sheetX = tile % 8 * 8;
            int sheetY = tile / 8 * 8;
            
            // The sheet is 8 tiles of 8×8 pixels across, so 64 pixels per row. Tile 10 at in-tile
            // pixel (3,5) gives sheetX 16, sheetY 8 and index (8+5)*64+16+3 = 851. Each case also
            // stores its result in GameData.terrain, but the 9 and 0 returns elsewhere leave
            // it unchanged.
            switch (tileTerrain[(sheetY + pixelY) * 64 + (sheetX + pixelX)]) {
                case 0:
                    GameData.terrain = 2;
                    return 2;
                case 1:
                    GameData.terrain = 1;
                    return 1;
                case 2:
                    GameData.terrain = 4;
                    return 4;
                case 3:
                    GameData.terrain = 3;
                    return 3;
                case 4:
                    GameData.terrain = 8;
                    return 8;
                case 5:
                    GameData.terrain = 6;
                    return 6;
                case 6:
                    GameData.terrain = 0;
                    return 0;
                default:
                    return 9;
            }
        }
        
        return 9;
    }
    
    public void drawHoleInfo(Graphics g, int x, int y, int hole) {
        // The header is raised 3 pixels, and the offsetFlag addition below restores it, so body
        // rows sit at the caller's y.
        y -= 3;
        
        if (menuActive) {
            int offsetFlag = 3;
            
            clipToScreen(g);
            
            g.setColor(5942844);
            g.drawLine(x + 22, y + 11, x + 103, y + 11);
            g.drawLine(x + 22, y + 13, x + 87, y + 13);
            g.drawLine(x + 10 + 1, y + 24 - 2, x + 10 + 1, y + 82);
            g.drawLine(x + 12 + 1, y + 24 - 2, x + 12 + 1, y + 66);
            
            drawPanel(g, x + 29, y + 23 + offsetFlag, 68, 56, false);
            
            g.setClip(x, y, 22, 24);
            // Anchor 20 is Graphics.TOP | Graphics.LEFT.
            g.drawImage(images[13], x, y, 20);
            
            drawText(g, strings[308], x + 25, y + 4, 0, 2, 6);
            drawText(g, strings[309], x + 103 - 1, y + 15, 1, 2, 6);
            
            y += offsetFlag;
            
            drawText(g, strings[69], x + 37, y + 30, 0, 1, 0);
            // hole is 0-based but is shown 1-based.
            drawText(g, String.valueOf(hole + 1), x + 90, y + 30, 1, 1, 0);
            
            // In play mode 101, holes past animFrame show only strings[355].
            if (GameData.gameState == 101 && hole > animFrame) {
                drawText(g, strings[355], x + 63, y + 51, 2, 1, 2);
            } else {
                drawText(g, strings[70], x + 37, y + 38, 0, 1, 0);
                drawText(g, String.valueOf(GameData.holePars[hole]), x + 90, y + 38, 1, 1, 0);
                
                // Rows read teeBoxes[hole] in reverse, starting at index 2.
                for (int i = 0; i < 3; i++) {
                    drawTextById(g, 310 + i, x + 37, y + 51 + i * 8, 0, 1, 0);
                    drawText(g, String.valueOf(distanceBetween(GameData.teeBoxes[hole][2 - i], GameData.cupPositions[hole])), x + 90, y + 51 + i * 8, 1, 1, 0);
                }
            }
        }
    }
    
    public void drawLabelBox(Graphics g, int stringId, int x, int labelWidth, int flag) {
        clipToScreen(g);
        
        // The left cap is a 6×12 window of image 16. clipToScreen restores the full clip before
        // the fills.
        g.setClip(x, baseY, 6, 12);
        g.drawImage(images[16], x - 16, baseY, 20);
        
        clipToScreen(g);
        
        // Only the low 24 RGB bits of each colour are kept. The bar spans baseY to bottomY, 11
        // rows.
        g.setColor(panelBands[0] & 0xFFFFFF);
        g.drawLine(x + 5, baseY, x + 5 + labelWidth, baseY);
        g.drawLine(x + 5, bottomY, x + 5 + labelWidth, bottomY);
        
        g.setColor(panelBands[2] & 0xFFFFFF);
        g.fillRect(x + 5, topLineY, labelWidth, 3);
        g.drawLine(x + 5, captionY, x + 5 + labelWidth, captionY);
        
        g.setColor(panelBands[1] & 0xFFFFFF);
        g.drawLine(x + 5 + 2, topLineY + 2, x + 5 + labelWidth, topLineY);
        
        g.setColor(panelBands[3] & 0xFFFFFF);
        g.fillRect(x + 5, barTopY, labelWidth, 5);
        g.drawLine(x + 5, iconY, x + 5 + labelWidth, iconY);
        
        g.setColor(panelBands[4] & 0xFFFFFF);
        g.drawLine(x + 5, labelY, x + 5 + labelWidth, labelY);
        
        g.setClip(x + 5 + labelWidth, baseY, 6, 12);
        g.drawImage(images[16], x + 5 + labelWidth - 23, baseY, 20);
        
        drawTextById(g, stringId, x + 5, cursorY, 0, 0, 0);
    }
    
    public void drawSelectionLabels(Graphics g, int rightId, int leftId) {
        g.setFont(smallFont);
        
        if (rightId != -1) {
            int w = measureText(strings[rightId], 0);
            
            // Right-aligned so that the right cap ends at x+5+w+6 = 130. The left label starts at x
            // 1.
            drawLabelBox(g, rightId, SCREEN_WIDTH - w - 11, w, 0);
        }
        
        // -1 means no label.
        shownRightLabel = rightId;
        
        if (leftId != -1) {
            drawLabelBox(g, leftId, 1, measureText(strings[leftId], 0), 1);
        }
        
        shownLeftLabel = leftId;
    }
    
    public void keyPressed(int keyCode) {
        if (keyCode == 255) {
            return;
        }
        
        // idleTime is set only for the keys that map to actions 2 and 4, and any release clears
        // it.
        switch (keyCode) {
            case -62:
            case 54:
                idleTime = 2;
                break;
                
            case -61:
            case 52:
                idleTime = 4;
                break;
                
            default:
                break;
        }
        
        // Only the first held key is recorded; later presses are ignored until it is released.
        if (heldKey == 0) {
            heldKey = keyCode;
        }
    }
    
    public void keyReleased(int keyCode) {
        idleTime = 0;
        
        // Releasing a different key leaves heldKey set.
        if (heldKey == keyCode) {
            heldKey = 0;
        }
    }
    
    private static void mapKeyToCommand() {
        // previousAction keeps the previous frame's action.
        previousAction = action;
        
        if (heldKey == 0) {
            action = 0;
            return;
        }
        
        // Values 1, 2, 5 and 6 equal Canvas.UP, LEFT, RIGHT and DOWN, and 48..57 are
        // Canvas.KEY_NUM0..KEY_NUM9. Each direction accepts both its game-action value and its
        // number key.
        switch (heldKey) {
            case -62:
            case 5:
            case 54:
                action = 2;
                break;
            case -61:
            case 2:
            case 52:
                action = 4;
                break;
            case -60:
            case 6:
            case 56:
                action = 3;
                break;
            case -59:
            case 1:
            case 50:
                action = 1;
                break;
            case -26:
            case 53:
                action = 5;
                break;
            case -4:
                action = 7;
                break;
            case -1:
                action = 6;
                break;
            case 49:
                action = 11;
                break;
            case 51:
                action = 8;
                break;
            case 55:
                action = 10;
                break;
            case 57:
                action = 9;
                break;
                
            default:
                action = 0;
                break;
        }
    }
    
    private static void loadTileData() {
        if (tileTerrain != null) {
            return;
        }
        
        // 12800 bytes make 200 rows of 64 pixels, which covers tile indices 0..127 (the last byte
        // used is 127*64+63 = 8191). The data loads once; a failed load keeps the allocated buffer
        // and is not retried.
        tileTerrain = new byte[12800];
        
        try {
            // A missing resource gives a null stream, which also lands in the catch.
            InputStream in = Midlet.instance.getClass().getResourceAsStream(strings[22]);
            int n = 0, r;
            while (n < tileTerrain.length && (r = in.read(tileTerrain, n, tileTerrain.length - n)) > 0) n += r;
            in.close();
            
            for (int i = 0; i < 12800; i++) {
                // Values outside 0..6 become 0, keeping every pixel within the cases of
                // getTerrain's switch.
                if (tileTerrain[i] < 0 || tileTerrain[i] > 6) {
                    tileTerrain[i] = 0;
                }
            }
        } catch (Exception e) {
            errorMessage = "17. " + e.toString();
            e.printStackTrace();
        }
    }
    
    private void runFrame(Graphics g) {
        if (action != 0) {
            menuActive = true;
            drawPasses = 0;
        }
        
        // Navigation is applied before painting so the frame shows the new selection.
        // menuSelected wraps within menuFirst..menuLast, verticalChoice within 0..verticalChoiceCount-1, and
        // horizontalChoice within 0..horizontalChoiceCount-1.
        if (!busy && !initialized) {
            switch (action) {
                case 1:
                    if (GameData.menuScreen == -10 || GameData.menuScreen == -11) {
                        playTrack(12);
                    }
                    
                    menuSelected--;
                    
                    if (menuSelected < menuFirst) {
                        menuSelected = menuLast;
                    }

                    if (GameData.menuScreen == -10 || GameData.menuScreen == -11) {
                        updateTitle(true);
                    }
                                                            
                    verticalChoice--;
                    
                    if (verticalChoice < 0) {
                        verticalChoice = verticalChoiceCount - 1;
                    }
                    
                    break;
                    
                case 2:
                    if (GameData.menuScreen == -2 || GameData.menuScreen == -7 || GameData.menuScreen == -3) {
                        playTrack(12);
                    }
                    
                    horizontalChoice++;
                    
                    if (horizontalChoice == horizontalChoiceCount) {
                        horizontalChoice = 0;
                    }
                    
                    break;
                    
                case 3:
                    if (GameData.menuScreen == -10 || GameData.menuScreen == -11) {
                        playTrack(12);
                    }
                    
                    menuSelected++;
                    
                    if (menuSelected > menuLast) {
                        menuSelected = menuFirst;
                    }
                    
                    if (GameData.menuScreen == -10 || GameData.menuScreen == -11) {
                        updateTitle(true);
                    }
                    
                    verticalChoice++;
                    
                    if (verticalChoice == verticalChoiceCount) {
                        verticalChoice = 0;
                    }
                    
                    break;
                    
                case 4:
                    if (GameData.menuScreen == -2 || GameData.menuScreen == -7 || GameData.menuScreen == -3) {
                        playTrack(12);
                    }
                    
                    horizontalChoice--;
                    
                    if (horizontalChoice < 0) {
                        horizontalChoice = horizontalChoiceCount - 1;
                    }
                    
                    break;
                    
                default:
                    break;
            }
        }
        
        if (images[0] == null) {
            loadImage((short) 0);
        }
        
        paintMenus(g);
        
        switch (action) {
            case 5:
            case 7:
                handleMenuKey(g, true);
                
                playTrack(14);
                heldKey = 0;
                action = 0;
                
                break;
                
            case 6:
                // && binds tighter than ||. Back is therefore handled unless menuId is 0, 1 or
                // 26 while menuScreen is -10 or -11.
                if (menuId > 1 && menuId != 26 || GameData.menuScreen != -11 && GameData.menuScreen != -10) {
                    handleMenuKey(g, false);
                    playTrack(13);
                }
                
                heldKey = 0;
                action = 0;
                
                break;
                
            default:
                break;
        }
        
        // Cleared every frame, so one press gives at most one action.
        heldKey = 0;
        action = 0;
    }
    
    public static int getMaxDistance() {
        int maxDistance = 0;
        
        // Club power scaled by the accuracy percent: power 200 at accuracy 60 gives 120. The
        // result is 0 when accuracy is 0.
        maxDistance = (((GameData.clubDistances[GameData.golferStats[bonusSlots[currentPlayer]][0]][GameData.clubIndex]) * (getAccuracy())) / 100);
        
        return maxDistance;
    }
    
    public static int getAccuracy() {
        int penalty = 0;
        
        boolean useGreen = isInBounds(ballPos, false);
        
        // When ballPos passes the base-map bounds test, terrain is read at greenBallPos with useGreen
        // set instead.
        int type = getTerrain((useGreen) ? greenBallPos : ballPos, useGreen);
        
        switch (type) {
            case 1:
                if (GameData.clubIndex == 13) {
                    penalty = 40;
                }
                
                break;
                
            case 2:
            case 3:
                if (GameData.clubIndex < 3) {
                    penalty = 40;
                }
                
                if (GameData.clubIndex >= 3 && GameData.clubIndex < 6) {
                    penalty = 10;
                }
                
                if (GameData.clubIndex >= 6 && GameData.clubIndex < 11) {
                    penalty = 40;
                }
                
                if (GameData.clubIndex == 13) {
                    penalty = 80;
                }
                
                break;
                
            case 4:
                if (GameData.clubIndex < 11) {
                    penalty = 80;
                }
                
                if (GameData.clubIndex == 13) {
                    penalty = 100;
                }
                
                break;
                
            default:
                break;
        }
        
        // The penalty is halved by integer division, so 10 becomes 5. The result is 0..100;
        // terrain 4 with club 13 at difficulty 2 or higher gives 0.
        if (difficulty == 0 || difficulty == 1) {
            penalty /= 2;
        }
        
        return 100 - penalty;
    }
    
    public static void computeShot() {
        // roll is in 1..100 and picks the error bucket stored in GameData.shotError.
        int roll = Math.abs(random.nextInt()) % 100 + 1;
        
        int distance;
        
        if (secondPlayerTurn) {
            int aimDistance = distanceBetween(ballPos, targetPos);
            
            // Difficulty 0 scales the aimed distance by a random 90..110%. Its bucket odds are: 5
            // at 15%, 4 at 10%, 3, 2 and 1 at 19% each, and 0 at 18%. Any other difficulty keeps
            // the previous shotError.
            switch (difficulty) {
                case 0:
                    aimDistance = ((aimDistance * (100 + (Math.abs(random.nextInt()) % 21) - 10)) / 100);
                    
                    if (roll >= 0 && roll <= 15) {
                        GameData.shotError = 5;
                    }
                    
                    if (roll >= 16 && roll <= 25) {
                        GameData.shotError = 4;
                    }
                    
                    if (roll >= 26 && roll <= 44) {
                        GameData.shotError = 3;
                    }
                    
                    if (roll >= 45 && roll <= 63) {
                        GameData.shotError = 2;
                    }
                    
                    if (roll >= 64 && roll <= 82) {
                        GameData.shotError = 1;
                    }
                    
                    if (roll >= 83 && roll <= 100) {
                        GameData.shotError = 0;
                    }
                    
                    break;
                    
                case 1:
                case 2:
                    // This scaling is 90..100%. Bucket odds are: 5 at 10%, 4 at 5%, 3, 2 and 1 at
                    // 21% each, and 0 at 22%.
                    aimDistance = ((aimDistance * (100 + (Math.abs(random.nextInt()) % 11) - 10)) / 100);
                    
                    if (roll >= 0 && roll <= 10) {
                        GameData.shotError = 5;
                    }
                    
                    if (roll >= 11 && roll <= 15) {
                        GameData.shotError = 4;
                    }
                    
                    if (roll >= 16 && roll <= 36) {
                        GameData.shotError = 3;
                    }
                    
                    if (roll >= 37 && roll <= 57) {
                        GameData.shotError = 2;
                    }
                    
                    if (roll >= 58 && roll <= 78) {
                        GameData.shotError = 1;
                    }
                    
                    if (roll >= 79 && roll <= 100) {
                        GameData.shotError = 0;
                    }
                    
                    break;
                    
                default:
                    break;
            }
            
            distance = ((aimDistance * GameData.errorPowerPercent[difficulty][GameData.shotError]) / 100);
            
            // Half the time the bucket is negated, so its sign gives the side of the error. Later
            // indexing uses Math.abs for this reason.
            if ((Math.abs(random.nextInt()) % 2) == 0) {
                GameData.shotError *= -1;
            }
        } else {
            // Evaluated left to right: full reach times powerLevel out of 20, then the bucket's
            // percentage. For example, 150*10/20 = 75 before the percentage is applied.
            distance = getMaxDistance() * GameData.powerLevel / 20 * GameData.errorPowerPercent[difficulty][Math.abs(GameData.shotError)] / 100;
        }
        
        // Keeps 85% of the distance, or 90% for clubs 7 to 10. A distance of 100 gives 85 or 90.
        shotStrength = (short) ((distance * 17) / 20);
        
        if (GameData.clubIndex > 6 && GameData.clubIndex <= 10) {
            shotStrength = (short) ((distance * 18) / 20);
        }
        
        if (GameData.ballOnGreen) {
            GameData.aimDirection = angleBetween(greenBallPos, greenAimPos);
            
            shotAngle = GameData.aimDirection;
        } else {
            GameData.aimDirection = angleBetween(ballPos, targetPos);
            
            int errorSign = 0;
            
            if (GameData.shotError > 0) {
                errorSign = 1;
            }
            
            if (GameData.shotError < 0) {
                errorSign = -1;
            }
            
            // Adds the bucket's angle error on the side given by the sign of shotError. Adding 360
            // and then taking %360 keeps the result in 0..359 while aimDirection is non-negative and the
            // error is under 360. For example, 10 with an error of -15 gives 355.
            shotAngle = (short) ((GameData.aimDirection + errorSign * GameData.errorAngles[difficulty][Math.abs(GameData.shotError)] + 360) % 360);
        }
    }
    
    public static void chooseClub() {
        int distance = distanceBetween(targetPos, ballPos);
        
        // On terrain type 4 with input accepted, only clubs 11 and 12 are tried and the step-down
        // loop is skipped.
        if (getTerrain(ballPos, false) == 4 && showTrajectory) {
            GameData.clubIndex = 11;
            
            if (distance > getMaxDistance()) {
                GameData.clubIndex = 12;
            }
            
            return;
        }
        
        GameData.clubIndex = ((byte) ((putterSelected) ? 13 : 11));
        
        // Clubs step down in the order 13, 11, 12, 10, 9, … 0. getMaxDistance is re-read on each
        // pass because it depends on clubIndex. The loop stops at club 0 even if the target is
        // still out of reach.
        while (GameData.clubIndex > 0 && distance > getMaxDistance()) {
            if (GameData.clubIndex == 13) {
                GameData.clubIndex = 11;
            } else if (GameData.clubIndex == 11) {
                GameData.clubIndex = 12;
            } else if (GameData.clubIndex == 12) {
                GameData.clubIndex = 10;
            } else {
                GameData.clubIndex--;
            }
        }
        
        // putterSelected stays set only when club 13 was enough.
        putterSelected = (GameData.clubIndex == 13);
    }
    
    public static void performShot() {
        updateAimTarget();
        
        chooseClub();
        
        int[] ballCopy = new int[2];
        
        if (scores[currentHole][1] == 0) {
            moveByAngle(GameData.clubDistances[GameData.golferStats[bonusSlots[1]][0]][GameData.clubIndex], angleBetween(ballPos, targetPos));
        }
        
        // planShot works on the copy ballCopy, which is then written back to targetPos.
        copyPoint(targetPos, ballCopy);
        
        planShot(ballPos, ballCopy, false);
        
        copyPoint(ballCopy, targetPos);
        
        GameData.aimDirection = angleBetween(ballPos, targetPos);
        
        // While a shot is in progress, the club is forced to 12. If the target is beyond its
        // reach, the target moves to the full reach and is then pulled back off terrain types 4,
        // 6, 8 and 9.
        if (GameData.ballInTrees) {
            GameData.clubIndex = 12;
            
            if (getMaxDistance() < distanceBetween(ballPos, targetPos)) {
                int max = getMaxDistance();
                
                moveByAngle(max, GameData.aimDirection);
                
                GameData.terrain = getTerrain(targetPos, false);
                
                // pull the ball back until it is off water, bunker or out of bounds
                while (max > 0 && (GameData.terrain == 4 || GameData.terrain == 6 || GameData.terrain == 8 || GameData.terrain == 9)) {
                    max -= 4;
                    
                    moveByAngle(max, GameData.aimDirection);
                    
                    // The return value is dropped because the loop condition reads
                    // GameData.terrain, which getTerrain sets for pixels inside the map. Each
                    // pass pulls back 4 units, and the loop stops once max reaches 0.
                    getTerrain(targetPos, false);
                }
            }
        }
        
        // This copy is taken before computeShot runs, so aimedTarget keeps the point from before the
        // random error.
        copyPoint(targetPos, aimedTarget);
        
        computeShot();
        
        moveByAngle(shotStrength, shotAngle);
        
        // This is the power in steps out of 20, plus 1. A distance of 75 with a max of 150 gives
        // 75*20/150+1 = 11. getMaxDistance must be nonzero here, because integer division by zero
        // throws ArithmeticException.
        GameData.powerLevel = ((distanceBetween(ballPos, targetPos) * 20) / getMaxDistance()) + 1;
        
        planShot(ballPos, targetPos, false);
    }
    
    /**
     * True while current is still short of target in the direction of travel; axis does not change
     * the result. Equal values, or a direction other than 1 or -1, give false.
     */
    public static boolean isPastLimit(int current, int target, int direction, int axis) {
        if (axis == 1 && current < target && direction == 1) {
            return true;
        } else if (axis == 0 && current < target && direction == 1) {
            return true;
        } else if (axis == 1 && current > target && direction == -1) {
            return true;
        } else if (axis == 0 && current > target && direction == -1) {
            return true;
        }
        
        return false;
    }

    /**
     * Builds the ball path into pathPoints, pathFlags and bonusTable from index pathLength until
     * travelled exceeds dist, rollSpeed goes negative, or a hole, overshoot or stopping terrain
     * ends it. With prev false, end is computed from start, angle and dist; with prev true, dist
     * is the distance between them. Leaves the resting point in current and greenTargetPos.
     */
    public static void planMove(int selector, int[] start, int[] end, int angle,
                                int[] direction, boolean prev, int defaultDistance) {
        int localScale = 4;

        int[] localStart = new int[2];
        int[] adjustedEnd = new int[2];
        firstMarker = -1;
        lastIndex = -1;
        lippedOut = false;

        cellMap = null;

        // Zero is treated as a distance of 4.
        if (defaultDistance == 0) defaultDistance = 4;
        int dist = !prev ? defaultDistance : distanceBetween(end, start);

        // автопилот может срезать путь прямо к цели
        int shortcut = 0;
        if (prev) {
            if (secondPlayerTurn) {
                // Roll is compared against 100-point thresholds: a shortcut chance of 50/20, 70/40
                // or 80/50 percent for difficulty 0, 1 or 2, near (40 or less) versus far.
                int roll = Math.abs(random.nextInt()) % 100;
                switch (GameCanvas.difficulty){
                    case 0:
                        if (dist <= 40) {
                            if (roll < 50) {shortcut = 1; }
                        } else {
                            if (roll < 20) {shortcut = 1; }
                        }
                        break;
                    case 1:
                        if (dist <= 40) {
                            if (roll < 70) {shortcut = 1; }
                        } else {
                            if (roll < 40) {shortcut = 1; }
                        }
                        break;
                    case 2:
                        // On difficulty 2 shotStrength is also scaled to 90..100 percent, since
                        // nextInt() % 11 gives -10..10 and its abs 0..10: shotStrength 200 becomes
                        // 180..200.
                        shotStrength = (short) (shotStrength * (100 + Math.abs(random.nextInt()) % 11 - 10) / 100);
                        if (dist <= 40) {
                            if (roll < 80) {shortcut = 1; }
                        } else { if (roll < 50) {shortcut = 1; }}
                        break;
                    default:
                        break;
                }
            }
        }

        // With clubIndex 13 the start value comes from powerLevel: greenView gives 2 -> 10, 4 -> 17, 10
        // -> 32, otherwise powerLevel itself. The cap of 40 applies after advanceStep, so this
        // step's increments use the uncapped value minus one.
        if (GameData.clubIndex == 13) {
            if (GameData.greenView) {
                if (GameData.powerLevel <= 2) {
                    rollSpeed = (short) (GameData.powerLevel * 5);
                } else if (GameData.powerLevel <= 4) {
                    rollSpeed = (short) (GameData.powerLevel * 4) + 1;
                } else {
                    rollSpeed = (short) (GameData.powerLevel * 3) + 2;
                }
            } else {
                rollSpeed = (short) GameData.powerLevel;
            }
            advanceStep(angle);
            if (rollSpeed >= 40) {
                rollSpeed = 40;
            }
        }
        else {
            // Starts at 5; advanceStep lowers it to 4 before the first step.
            rollSpeed = 5;
            advanceStep(angle);
        }

        if (!prev) {
            convertCoords(end, localStart, true);
            copyPoint(end, start);
        }
        else {
            if (!GameData.ballOnGreen) {
                // Local coordinates are (world - GameData.greenOrigins) * 4; the shift binds looser than
                // the subtraction, so x 30 with adjustment 10 gives 80.
                localStart[0] = (short) ((start[0] - GameData.greenOrigins[currentHole][0] << 2));
                localStart[1] = (short) ((start[1] - GameData.greenOrigins[currentHole][1] << 2));
                adjustedEnd[0] = (short) ((end[0] - GameData.greenOrigins[currentHole][0] << 2));
                adjustedEnd[1] = (short) ((end[1] - GameData.greenOrigins[currentHole][1] << 2));
            } else {
                copyPoint(greenBallPos, localStart);
                copyPoint(greenTargetPos, adjustedEnd);
            }
        }
        // The sign of each axis comes from shotAngle, not from the angle parameter.
        int dirX = shotAngle > 90 && shotAngle < 270 ? -1 : 1;
        int dirY = shotAngle > 180 && shotAngle < 360 ? 1 : -1;

        if (!prev) {
            // Table values are fixed-point scaled by 10000, hence the division for y; x divides by
            // GameData.tanTable instead.
            long step = dist * GameData.sinTable[angle];
            end[1] = (short) (start[1] + dirY * (int) (step / 10000L));
            if (shotAngle == 90 || shotAngle == 270 || shotAngle == 180 || shotAngle == 0) {
                if (shotAngle == 90 || shotAngle == 270) {end[0] = start[0]; }
                else {end[0] += dirX * dist; }
            } else {end[0] = (short) (start[0] + dirX * (int) (step / GameData.tanTable[angle]));
            }
            convertCoords(end, adjustedEnd, true);
        }

        int[] point = new int[2];
        copyPoint(localStart, point);
        // Positions are kept scaled by 10000 so fractional progress accumulates; point takes the
        // truncated whole value each step.
        long posX = point[0] * 10000;
        long posY = point[1] * 10000;
        int[] target = new int[2];

        boolean inBounds = isInBounds(start, false);
        if (!inBounds) { copyPoint(end, target); }
        else { copyPoint(adjustedEnd, target); }

        // Steps append after the existing path; pathLength must be at least 1 because pathFlags[i -
        // 1] is read on the first step.
        int i = pathLength;
        int offsetX = 0, offsetY = 0, travelled = 0;
        while (travelled <= dist) {
            // With zero-cost terrain travelled may not grow, so this exit, fed by advanceStep
            // lowering rollSpeed, is what ends such paths.
            if (rollSpeed < 0) break;

            int stepDivisor = 1;

            // A step right after an in-bounds step moves a third as far.
            if (pathFlags[i - 1] == 1) { stepDivisor = 3; }

            posX = posX + ((direction[0] * 4) * stepSizes[0] + offsetX * stepSizes[0] / 14L) / stepDivisor;
            posY = posY + ((direction[1] * 4) * stepSizes[1] + offsetY * stepSizes[1] / 14L) / stepDivisor;
            point[0] = (short) (posX / 10000L);
            point[1] = (short) (posY / 10000L);

            if (isInBounds(point, true)) {
                slopeSteps++;
                advanceStep(angle);
                inBounds = true;
                pathFlags[i] = 1;
                copyPoint(point, pathPoints[i]);

                // On a shortcut within 20 units of greenHolePos on both axes, four points
                // are inserted at 1/5..4/5 of the way: from (100,100) to (150,120) they are
                // (110,104), (120,108), (130,112), (140,116). Setting holedOut makes the branch below
                // end the path on the target.
                if (prev && secondPlayerTurn && shortcut != 0) {
                    if (Math.abs(pathPoints[i][0] - greenHolePos[0]) <= 20 && Math.abs(pathPoints[i][1] - greenHolePos[1]) <= 20) {
                        GameData.holedOut = true;
                        for (int j = 1; j < 5; j++) {
                            i++;
                            pathFlags[i] = 1;
                            pathPoints[i][0] = (short) (point[0] + ((greenHolePos[0] - point[0]) / 5) * j);
                            pathPoints[i][1] = (short) (point[1] + ((greenHolePos[1] - point[1]) / 5) * j);
                            if (isNear(pathPoints[i], 7) && firstMarker == -1) {
                                firstMarker = i;
                            }
                        }
                        shortcut = 0;
                        pathLength += 4;
                    }
                }
                if (isNear(pathPoints[i], 7) && firstMarker == -1) {
                    firstMarker = i;
                }
                if (!isNear(pathPoints[i], 7) && firstMarker != -1 && lastIndex == -1) {
                    lastIndex = i;
                }

                // Once holed, the last point is snapped to greenHolePos and the method
                // returns here, skipping the range cleanup and the final pathLength trim.
                if (GameData.holedOut) {
                    copyPoint(greenHolePos, pathPoints[i]);
                    convertCoords(targetPos, pathPoints[i], false);
                    lastIndex = i;
                    buildPath(firstMarker, lastIndex);
                    copyPoint(pathPoints[i], greenTargetPos);
                    return;
                }

                // Holed at range 0 always, at range 1 only when rollSpeed is 10 or less, at range
                // 2 only when it is 5 or less.
                GameData.holedOut = (isNear(pathPoints[i], 0));

                GameData.holedOut = GameData.holedOut || (isNear(pathPoints[i], 1) && rollSpeed <= 10);
                GameData.holedOut = GameData.holedOut || (isNear(pathPoints[i], 2) && rollSpeed <= 5);

                // слишком быстро: мяч проскакивает мимо цели
                if ((isNear(pathPoints[i], 1) && rollSpeed > 10) || (isNear(pathPoints[i], 2) && rollSpeed > 5)) {
                    lippedOut = true;
                    copyPoint(greenHolePos, pathPoints[i]);
                    i++;
                    lastIndex = i;
                    pathFlags[i] = 1;
                    int rand1 = 0, rand2 = 0;
                    while (rand1 == 0 || rand2 == 0) {
                        // nextInt() % 10 is -9..9, so each offset is -6..12; the loop rejects zero
                        // so the extra point always differs from the target on both axes.
                        rand1 = random.nextInt() % 10 + 3;
                        rand2 = random.nextInt() % 10 + 3;
                    }
                    pathPoints[i][0] = (short) (greenHolePos[0] + rand1);
                    pathPoints[i][1] = (short) (greenHolePos[1] + rand2);
                    copyPoint(pathPoints[i], greenTargetPos);
                    convertCoords(targetPos, greenTargetPos, false);
                    pathLength = (short) i;
                    buildPath(firstMarker, lastIndex);
                    return;
                }
                // Map lookup in 8x8-unit cells, row-major with cellWidths[0] cells per row, masked
                // to 0..255: point (20,35) with width 40 reads index 4*40+2 = 162.
                int cellValue = GameCanvas.fileData[0][(pathPoints[i][1] / 8) * GameCanvas.cellWidths[0] + (pathPoints[i][0] / 8)] & 0xFF;
                // Values 128..135 each push the offsets by 2 in a fixed direction. Moving against
                // the push costs one rollSpeed each time slopeSteps reaches 2, moving with it
                // gains one; slopeSteps resets only when one of these adjustments fires.
                switch (cellValue) {
                    case 132:
                        offsetX += 2;
                        if (direction[0] == -1 && slopeSteps == 2) {
                            rollSpeed--;
                            slopeSteps = 0;
                        }
                        if (direction[0] == 1 && slopeSteps == 2) {
                            rollSpeed++;
                            slopeSteps = 0;
                        }
                        break;
                    case 128:
                        offsetX -= 2;
                        if (direction[0] == 1 && slopeSteps == 2) {
                            rollSpeed--;
                            slopeSteps = 0;
                        }
                        if (direction[0] == -1 && slopeSteps == 2) {
                            rollSpeed++;
                            slopeSteps = 0;
                        }
                        break;
                    case 130:
                        offsetY -= 2;
                        if (direction[1] == 1 && slopeSteps == 2) {
                            rollSpeed--;
                            slopeSteps = 0;
                        }
                        if (direction[1] == -1 && slopeSteps == 2) {
                            rollSpeed++;
                            slopeSteps = 0;
                        }
                        break;
                    case 134:
                        offsetY += 2;
                        if (direction[1] == -1 && slopeSteps == 2) {
                            rollSpeed--;
                            slopeSteps = 0;
                        }
                        if (direction[1] == 1 && slopeSteps == 2) {
                            rollSpeed++;
                            slopeSteps = 0;
                        }
                        break;
                    case 133:
                        offsetY += 2;
                        offsetX -= 2;
                        if (direction[0] == 1 && direction[1] == -1 && slopeSteps == 2) {
                            rollSpeed--;
                            slopeSteps = 0;
                        }
                        if (direction[0] == -1 && direction[1] == 1 && slopeSteps == 2) {
                            rollSpeed++;
                            slopeSteps = 0;
                        }
                        break;
                    case 135:
                        offsetY += 2;
                        offsetX += 2;
                        if (direction[0] == -1 && direction[1] == -1 && slopeSteps == 2) {
                            rollSpeed--;
                            slopeSteps = 0;
                        }
                        if (direction[0] == 1 && direction[1] == 1 && slopeSteps == 2) {
                            rollSpeed++;
                            slopeSteps = 0;
                        }
                        break;
                    case 129:
                        offsetY -= 2;
                        offsetX -= 2;
                        if (direction[0] == 1 && direction[1] == 1 && slopeSteps == 2) {
                            rollSpeed--;
                            slopeSteps = 0;
                        }
                        if (direction[0] == -1 && direction[1] == -1 && slopeSteps == 2) {
                            rollSpeed++;
                            slopeSteps = 0;
                        }
                        break;
                    case 131:
                        offsetY -= 2;
                        offsetX += 2;
                        if (direction[0] == -1 && direction[1] == 1 && slopeSteps == 2) {
                            rollSpeed--;
                            slopeSteps = 0;
                        }
                        if (direction[0] == 1 && direction[1] == -1 && slopeSteps == 2) {
                            rollSpeed++;
                            slopeSteps = 0;
                        }
                        break;
                    // These values act only outside range 7, push by 1 per axis, and the push
                    // depends on currentHole; unlisted levels get no push.
                    case 84:
                    case 71:
                    case 76:
                    case 80:
                    case 85:
                    case 77:
                        if (!isNear(pathPoints[i], 7)) {
                            switch (currentHole){
                                case 7:
                                case 2:
                                case 3:
                                    offsetY++;
                                    offsetX--;
                                    if (direction[0] == 1 && direction[1] == -1) {
                                        if (slopeSteps == 2) {
                                            rollSpeed--;
                                            slopeSteps = 0;
                                        }
                                    }
                                    if (direction[0] == -1 && direction[1] == 1) {
                                        if (slopeSteps == 2) {
                                            rollSpeed++;
                                            slopeSteps = 0;
                                        }
                                    }
                                    break;
                                case 5:
                                case 6:
                                case 8:
                                    offsetY++;
                                    if (direction[1] == -1 && slopeSteps == 2) {
                                        rollSpeed--;
                                        slopeSteps = 0;
                                    }
                                    if (direction[1] == 1 && slopeSteps == 2) {
                                        rollSpeed++;
                                        slopeSteps = 0;
                                    }
                                    break;
                                case 9:
                                case 10:
                                case 11:
                                    offsetY++;
                                    offsetX++;
                                    if (direction[0] == -1 && direction[1] == -1) {
                                        if (slopeSteps == 2) {
                                            rollSpeed--;
                                            slopeSteps = 0;
                                        }
                                    }
                                    if (direction[0] == 1 && direction[1] == 1) {
                                        if (slopeSteps == 2) {
                                            rollSpeed++;
                                            slopeSteps = 0;
                                        }
                                    }
                                    break;
                                case 0:
                                case 4:
                                case 12:
                                case 15:
                                case 17:
                                    offsetY--;
                                    offsetX++;
                                    if (direction[0] == -1 && direction[1] == 1) {
                                        if (slopeSteps == 2) {
                                            rollSpeed--;
                                            slopeSteps = 0;
                                        }
                                    }
                                    if (direction[0] == 1 && direction[1] == -1) {
                                        if (slopeSteps == 2) {
                                            rollSpeed++;
                                            slopeSteps = 0;
                                        }
                                    }
                                    break;
                                case 1:
                                case 16:
                                    offsetY--;
                                    offsetX--;
                                    if (direction[0] == 1 && direction[1] == 1) {
                                        if (slopeSteps == 2) {
                                            rollSpeed--;
                                            slopeSteps = 0;
                                        }
                                    }
                                    if (direction[0] == -1 && direction[1] == -1) {
                                        if (slopeSteps == 2) {
                                            rollSpeed++;
                                            slopeSteps = 0;
                                        }
                                    }
                                    break;
                                case 14:
                                    offsetX += 1;
                                    if (direction[0] == -1 && slopeSteps == 2) {
                                        rollSpeed--;
                                        slopeSteps = 0;
                                    }
                                    if (direction[0] == 1 && slopeSteps == 2) {
                                        rollSpeed++;
                                        slopeSteps = 0;
                                    }
                                    break;
                                case 13:
                                    offsetX -= 1;
                                    if (direction[0] == 1 && slopeSteps == 2) {
                                        rollSpeed--;
                                        slopeSteps = 0;
                                    }
                                    if (direction[0] == -1 && slopeSteps == 2) {
                                        rollSpeed++;
                                        slopeSteps = 0;
                                    }
                                    break;
                                default: break;
                            }
                        }
                        break;
                }
                copyPoint(adjustedEnd, target);
                bonusTable[i] = 0;
                convertCoords(new int[2], pathPoints[i], false);
                int terrain = getTerrain(pathPoints[i], true);
                // Terrain 0 costs nothing, 1 costs 3 rollSpeed and one extra travelled unit, 4
                // ends the loop, 8 ends it and sets ballInWater, any other value costs 5 rollSpeed
                // and 3 units.
                switch (terrain) {
                    case 0:
                        break;
                    case 1:
                        rollSpeed -= 3;
                        travelled++;
                        break;
                    case 4:
                        travelled = dist + 1;
                        break;
                    case 8:
                        travelled = dist + 1;
                        GameData.ballInWater = true;
                        break;
                    default:
                        rollSpeed -= 5;
                        travelled += 3;
                        break;
                }
            } else {
                advanceStep(angle);
                inBounds = false;
                pathFlags[i] = 0;

                convertCoords(pathPoints[i], point, false);
                copyPoint(end, target);
                short terrain = getTerrain(pathPoints[i], false);
                // Out-of-bounds results 9, 6 and 8 stop the path at this point and return early;
                // values 0..5 add stepCodes[terrain] to travelled, anything else adds nothing.
                if (terrain == 9) {
                    copyPoint(pathPoints[i], targetPos);
                    return;
                }
                if (terrain == 6) {
                    copyPoint(pathPoints[i], targetPos);
                    GameData.ballInTrees = true;
                    return;
                }
                if (terrain == 8) {
                    copyPoint(pathPoints[i], targetPos);
                    GameData.ballInWater = true;
                    return;
                }
                if (terrain <= 5) {
                    travelled += stepCodes[terrain];
                }
            }
            bonusTable[i] = 0;
            i++;
            pathLength = pathLength +1;
        }

        int idx = i;

        // With no marker lastIndex is cleared; with a marker never left, the range runs to the
        // last written point. Ranges of two points or fewer are dropped and levelIndex reset to 0.
        if (firstMarker == -1) {
            lastIndex = -1;
        } else {
            if (lastIndex == -1) { lastIndex = i - 1; }
        }
        if (firstMarker != -1) {
            if ((lastIndex - firstMarker) <= 1) {
                firstMarker = -1;
                lastIndex = -1;
                levelIndex = 0;
            } else { buildPath(firstMarker, lastIndex); }
        }

        minSpeedSteps = 0;
        // idx - 1 is the last written point; an in-bounds end is mapped back to world coordinates,
        // and ending on greenBallPos sets inBonus.
        if (!isInBounds(pathPoints[idx - 1], inBounds)) {
            copyPoint(pathPoints[idx - 1], targetPos);
            copyPoint(point, greenTargetPos);
        } else {
            // Inverse of the local mapping: local 80 with adjustment 10 gives 30 again.
            targetPos[0] = (short) ((pathPoints[idx - 1][0] / localScale) + GameData.greenOrigins[currentHole][0]);
            targetPos[1] = (short) ((pathPoints[idx - 1][1] / localScale) + GameData.greenOrigins[currentHole][1]);
            copyPoint(pathPoints[idx - 1], greenTargetPos);
            if (greenTargetPos[0] == greenBallPos[0] && greenTargetPos[1] == greenBallPos[1]) {
                inBonus = true;
            }
        }
        // Each step added one, so pathLength now indexes the last written point and a later call
        // starts writing there.
        pathLength = pathLength -1;
    }
    /**
     * Lowers rollSpeed by one, holding it at 2 for at most five calls while minSpeedSteps is 4 or
     * less; after that it can fall below 2 and reach negative. minSpeedSteps is reset only near the
     * end of planMove.
     */
    public static void advanceStep(int angle) {
        rollSpeed--;
        if (rollSpeed < 2 && minSpeedSteps <= 4) {
            rollSpeed = 2;
            minSpeedSteps++;
        }
        // stepSizes holds the per-step y and x increments: rollSpeed 10 at angle 0 gives x =
        // 100000 / 10 = 10000, which moves posX by direction * 40000, four whole units per step.
        stepSizes[1] = rollSpeed * GameData.sinTable[angle];
        if (angle == 0) {
            stepSizes[0] = rollSpeed * 10000;
        } else if (angle == 90) {
            stepSizes[0] = 0;
        } else {
            stepSizes[0] = stepSizes[1] * 10000 / GameData.tanTable[angle];
        }
        stepSizes[0] = stepSizes[0] / 10;
        stepSizes[1] = stepSizes[1] / 10;
    }

    /**
     * type -1 and -2 draw a marker at a stored point shifted by the scroll. Types 0 to 3 draw the
     * ball at x, y with a frame chosen by type, after updating ballLift for currentStep.
     */
    public static void drawBall(Graphics graphics, int x, int y, int type) {
        int clipSize = 0;
        int frameOffsetY = 0;
        int clipInset = 0;
        int frameOffsetX = 0;
        if (type < 0) {
            int[] drawPos = new int[2];
            int markerSize;
            int markerOffsetX;
            int markerOffsetY;
            if (GameData.greenView) {
                markerSize = 4;
                markerOffsetX = 15;
                markerOffsetY = 1;
                if (type == -1) {
                    copyPoint(greenBallPos, drawPos);
                } else if (type == -2) {
                    copyPoint(greenTargetPos, drawPos);
                }
            } else {
                markerSize = 3;
                markerOffsetX = 9;
                markerOffsetY = 7;
                if (type == -1) {
                    copyPoint(ballPos, drawPos);
                } else if (type == -2) {
                    copyPoint(targetPos, drawPos);
                }
            }
            // The 4x4 clip shows the shadow frame of images[6], and the markerSize by markerSize clip shows the
            // marker frame. Anchor 20 is TOP|LEFT.
            graphics.setClip(-scrollX + drawPos[0] - 1, -scrollY + drawPos[1], 4, 4);
            graphics.drawImage(images[6], -scrollX + drawPos[0] - 1 - 14, -scrollY + drawPos[1] - 4, 20);
            graphics.setClip(-scrollX + drawPos[0] - 1, -scrollY + drawPos[1] - 1, markerSize, markerSize);
            graphics.drawImage(images[6], -scrollX + drawPos[0] - markerOffsetX, -scrollY + drawPos[1] - markerOffsetY, 20);
            return;
        }
        // clipSize is the clip size, frameOffsetX and frameOffsetY the offsets into images[6], and clipInset the inset of the frame.
        switch (type) {
            default:
                break;

            case 0:
                if (GameData.greenView) {
                    clipSize = 4;
                    frameOffsetX = 15;
                    frameOffsetY = 1;
                    clipInset = 1;
                    break;
                }
                clipSize = 3;
                frameOffsetX = 9;
                frameOffsetY = 7;
                clipInset = 1;
                break;

            case 1:
                clipSize = 4;
                frameOffsetX = 15;
                frameOffsetY = 1;
                clipInset = 1;
                break;

            case 2:
                clipSize = 6;
                frameOffsetX = 10;
                frameOffsetY = 2;
                clipInset = 2;
                break;

            case 3:
                clipSize = 8;
                frameOffsetX = 4;
                frameOffsetY = 4;
                clipInset = 4;
                break;
        }

        // vertical lift of the ball along its flight, scrolling the view when it leaves the screen
        if (GameData.clubIndex != 13) {
            // Screen y grows downward, so lowering ballLift raises the ball over the first half of
            // the flight and raising it lowers the ball over the second half. The view scrolls 3
            // pixels when the lifted ball would leave rows 0 to 130.
            if (currentStep <= lastStep / 2) {
                ballLift += -1;
                if ((y - clipInset + ballLift + (-1)) > 130) {
                    scrollY += 3;
                }
                if ((y - clipInset + ballLift + (-1)) < 0) {
                    scrollY -= 3;
                }
            } else if (currentStep > lastStep / 2 && currentStep < lastStep) {
                ballLift++;
                if (y - clipInset + ballLift + 1 > 130) {
                    scrollY += 3;
                }
                if (y - clipInset + ballLift + 1 < 0) {
                    scrollY -= 3;
                }
            } else if (currentStep == lastStep) {
                ballLift = 0;
                liftTick = 0;
            } else if (currentStep > lastStep && currentStep <= bounceEndStep) {
                // plateauHalfWidth is the half-width of a level stretch around the middle of the second segment.
                // Example: 40 steps give plateauHalfWidth = (40 - 30) / 2 = 5, so the ball rises below step 15,
                // holds to 25 and falls after. 24 steps give 3, 10 to 19 give 2, 7 to 9 keep 1, 6
                // or fewer give 0.
                int plateauHalfWidth = 1;
                boolean longSecondSegment = false;
                if (bounceEndStep - lastStep >= 34) {
                    longSecondSegment = true;
                    plateauHalfWidth = (bounceEndStep - lastStep - 30) / 2;
                } else if (bounceEndStep - lastStep >= 20) {
                    plateauHalfWidth = (bounceEndStep - lastStep - 18) / 2;
                } else if (bounceEndStep - lastStep >= 10) {
                    plateauHalfWidth = 2;
                } else if (bounceEndStep - lastStep <= 6) {
                    plateauHalfWidth = 0;
                }
                if (currentStep - lastStep < ((bounceEndStep - lastStep) / 2 - plateauHalfWidth)) {
                    if (liftTick % 2 == 0 && longSecondSegment) {
                        ballLift += -1;
                        liftTick++;
                    } else {
                        ballLift += -1;
                    }
                } else if ((currentStep - lastStep < ((bounceEndStep - lastStep) / 2 - plateauHalfWidth))
                        || (currentStep - lastStep > ((bounceEndStep - lastStep) / 2 + plateauHalfWidth))) {
                    if (liftTick++ % 2 == 0 && longSecondSegment) {
                        ballLift += 1;
                        liftTick++;
                    } else {
                        ballLift += 1;
                    }
                }
            } else if (currentStep >= bounceEndStep) {
                ballLift = 0;
            }
        } else {
            ballLift = 0;
        }
        // Keeping lift at zero or below stops the ball from being drawn under its shadow.
        if (ballLift > 0) {
            ballLift = (short) (-ballLift);
        }
        // At rest the shadow sits one pixel lower than in flight.
        if (ballLift == 0) {
            graphics.setClip(x - 1, y, 4, 4);
            graphics.drawImage(images[6], x - 1 - 14, y - 4, 20);
        } else {
            graphics.setClip(x - 1, y - 1, 4, 4);
            graphics.drawImage(images[6], x - 1 - 14, y - 1 - 4, 20);
        }
        graphics.setClip(x - clipInset, y - clipInset + ballLift, clipSize, clipSize);
        graphics.drawImage(images[6], x - frameOffsetX, (y - frameOffsetY) + ballLift, 20);
        // The frame above is drawn with the unclamped scroll; only later frames see the clamp.
        if (scrollY < 0) {
            scrollY = 0;
        }
    }


    /**
     * Plans a shot from shotStart to shotTarget into pathPoints, pathFlags and bonusTable, and sets lastStep,
     * bounceEndStep, greenTargetPos and targetPos. useGreen true means both points are green-map coordinates,
     * false means board coordinates. Earlier shot state is cleared first so an early return keeps
     * nothing from the previous shot.
     */
    public static void planShot(int[] shotStart, int[] shotTarget, boolean useGreen) {
        firstMarker = -1;
        lastIndex = -1;
        lippedOut = false;
        lastStep = 0;
        bounceEndStep = 0;
        shotAngle = angleBetween(shotStart, shotTarget);
        GameData.ballInTrees = false;
        GameData.holedOut = false;
        // A probe plan (performShot plans twice) must not leave the water flag set for the real shot.
        GameData.ballInWater = false;
        pathPoints = null;
        bonusTable = null;
        pathFlags = null;
        collectGarbage();

        // greenStart and greenTarget hold start and target in green-map form, boardStart and boardTarget in board form. green =
        // (board - greenOrigins) * 4 and board = green / 4 + greenOrigins; board x 50 with
        // adjustment 10 gives 160, and 160 / 4 + 10 gives 50 back.
        int greenStart[] = new int[2];
        int boardStart[] = new int[2];
        int greenTarget[] = new int[2];
        int boardTarget[] = new int[2];
        if (!useGreen) {
            greenStart[0] = (short) ((shotStart[0] - GameData.greenOrigins[currentHole][0]) * 4);
            greenStart[1] = (short) ((shotStart[1] - GameData.greenOrigins[currentHole][1]) * 4);
            greenTarget[0] = (short) ((shotTarget[0] - GameData.greenOrigins[currentHole][0]) * 4);
            greenTarget[1] = (short) ((shotTarget[1] - GameData.greenOrigins[currentHole][1]) * 4);
            copyPoint(shotStart, boardStart);
            copyPoint(shotTarget, boardTarget);
        } else {
            copyPoint(shotStart, greenStart);
            copyPoint(shotTarget, greenTarget);
            boardStart[0] = (short) ((shotStart[0] / 4) + GameData.greenOrigins[currentHole][0]);
            boardStart[1] = (short) ((shotStart[1] / 4) + GameData.greenOrigins[currentHole][1]);
            boardTarget[0] = (short) ((shotTarget[0] / 4) + GameData.greenOrigins[currentHole][0]);
            boardTarget[1] = (short) ((shotTarget[1] / 4) + GameData.greenOrigins[currentHole][1]);
        }
        // Only the green-map target is replaced; the board target boardTarget stays.
        if ((shotTarget[0] == holePos[0]) && (shotTarget[1] == holePos[1])) {
            copyPoint(greenHolePos, greenTarget);
        }
        // Room for 300 steps; each loop pass writes one.
        pathPoints = new int[300][2];
        bonusTable = new int[300];
        pathFlags = new int[300];
        pathLength = 0;
        int terrainFactors[] = new int[4];
        int direction[] = new int[2];
        direction[0] = 1;
        direction[1] = 1;
        if (shotTarget[1] - shotStart[1] < 0) {
            direction[1] = -1;
        }
        if (shotTarget[0] - shotStart[0] < 0) {
            direction[0] = -1;
        }
        // majorAxis is the major axis, y unless x travel is strictly longer. Loop ends and bucket
        // progress are measured on it.
        int majorAxis = 1;
        if (Math.abs(shotTarget[1] - shotStart[1]) < Math.abs(shotTarget[0] - shotStart[0])) {
            majorAxis = 0;
        }
        int displacementRow = 0;
        // clubIndex picks the table terrainFactors, the starting multiplier flightSpeed and the displacementMaps
        // row displacementRow. Outside 0 to 13, terrainFactors stays a zeroed array of four and displacementRow stays 0.
        if ((GameData.clubIndex >= 0) && (GameData.clubIndex <= 2)) {
            flightSpeed = 4;
            displacementRow = 0;
            terrainFactors = GameData.woodRollFactors;
        }
        if ((GameData.clubIndex >= 3) && (GameData.clubIndex <= 6)) {
            displacementRow = 1;
            flightSpeed = 3;
            terrainFactors = thresholdsEasy;
        }
        if ((GameData.clubIndex >= 7) && (GameData.clubIndex <= 10)) {
            displacementRow = 2;
            flightSpeed = 3;
            terrainFactors = thresholdsNormal;
        }
        if ((GameData.clubIndex >= 11) && (GameData.clubIndex <= 12)) {
            displacementRow = 3;
            flightSpeed = 3;
            terrainFactors = thresholdsHard;
        }
        if (GameData.clubIndex == 13) {
            displacementRow = 4;
            flightSpeed = 1;
            terrainFactors = bonusPoints;
        }
        // Angles 0 and 90 are set directly, so tanTable is never a divisor at them.
        int angle = quadrantAngle(shotAngle);
        stepSizes[1] = flightSpeed * GameData.sinTable[angle];
        if (angle == 0) {
            stepSizes[0] = flightSpeed * 10000;
        } else if (angle == 90) {
            stepSizes[0] = 0;
        } else {
            stepSizes[0] = (stepSizes[1] * 10000) / GameData.tanTable[angle];
        }
        int j = 0;
        bonusTable[j] = 0;
        int limitPos[] = new int[2];
        // A start inside its own area is stored in green-map form with flag 1, otherwise in board
        // form with flag 0. limitPos gets the target in the same form for the loop end test.
        if (!isInBounds(shotStart, useGreen)) {
            pathFlags[j] = 0;
            copyPoint(boardStart, pathPoints[j]);
            copyPoint(boardTarget, limitPos);
        } else {
            pathFlags[j] = 1;
            copyPoint(greenStart, pathPoints[j]);
            copyPoint(greenTarget, limitPos);
        }
        pathLength++;
        short stepIndex = (short) (j + 1);
        // bucketSize splits the major-axis distance into about 15 buckets. Example: 300 units give bucketSize =
        // 21, so progress 290 maps to bucket 13. The + 1 keeps bucketSize at least 1, and buckets past 14
        // reuse the previous entry.
        int bucketSize = Math.abs(greenTarget[majorAxis] - greenStart[majorAxis]) / 15 + 1;
        int greenPos[] = new int[2];
        short startTerrain = getTerrain(shotStart, useGreen);
        copyPoint(greenStart, greenPos);
        // 0x2710 is 10000; positions accumulate in the same fixed point as the steps so fractions
        // add up.
        long flightX = greenPos[0] * 0x2710;
        long flightY = greenPos[1] * 0x2710;
        if (GameData.clubIndex != 13) {
            while (isPastLimit(pathPoints[stepIndex - 1][majorAxis], limitPos[majorAxis], direction[majorAxis], majorAxis)) {
                // Steps are halved while the previous point lies in the green map.
                int stepDivisor = 1;
                if (pathFlags[stepIndex - 1] == 1) {
                    stepDivisor = 2;
                }
                flightX += (((4 * direction[0]) * stepSizes[0]) / stepDivisor);
                flightY += (((4 * direction[1]) * stepSizes[1]) / stepDivisor);
                greenPos[0] = (short) (flightX / 10000);
                greenPos[1] = (short) (flightY / 10000);
                // Points outside the green map are converted to board form and checked for terrain.
                if (isInBounds(greenPos, true)) {
                    pathFlags[stepIndex] = 1;
                    copyPoint(greenPos, pathPoints[stepIndex]);
                    if (Math.abs(greenPos[majorAxis] - greenStart[majorAxis]) / bucketSize > 14) {
                        bonusTable[stepIndex] = bonusTable[stepIndex - 1];
                    } else {
                        bonusTable[stepIndex] = displacementMaps[displacementRow][Math.abs(greenPos[majorAxis] - greenStart[majorAxis]) / bucketSize];
                    }
                    adjustSpeed(angle, greenPos[majorAxis], greenStart[majorAxis], greenTarget[majorAxis], false);
                    copyPoint(greenTarget, limitPos);
                } else {
                    pathFlags[stepIndex] = 0;
                    pathPoints[stepIndex][0] = (short) ((greenPos[0] / 4) + GameData.greenOrigins[currentHole][0]);
                    pathPoints[stepIndex][1] = (short) ((greenPos[1] / 4) + GameData.greenOrigins[currentHole][1]);
                    if (Math.abs(greenPos[majorAxis] - greenStart[majorAxis]) / bucketSize > 14) {
                        bonusTable[stepIndex] = bonusTable[stepIndex - 1];
                    } else {
                        bonusTable[stepIndex] = displacementMaps[displacementRow][Math.abs(greenPos[majorAxis] - greenStart[majorAxis]) / bucketSize];
                    }
                    adjustSpeed(angle, greenPos[majorAxis], greenStart[majorAxis], greenTarget[majorAxis], false);
                    copyPoint(boardTarget, limitPos);
                    short stepTerrain = getTerrain(pathPoints[stepIndex], false);
                    if (stepTerrain == 9) {
                        lastStep = stepIndex;
                        bounceEndStep = stepIndex;
                        return;
                    }
                    // Terrain 6 only stops the flight with a zero bucket entry after at least 10
                    // steps.
                    if (stepTerrain == 6 && bonusTable[stepIndex] == 0 && stepIndex >= 10) {
                        copyPoint(pathPoints[stepIndex], targetPos);
                        GameData.ballInTrees = true;
                        lastStep = stepIndex;
                        bounceEndStep = stepIndex;
                        return;
                    }
                }
                stepIndex++;
                pathLength++;
            }
            // stepIndex is one past the last step written.
            lastStep = (short) (stepIndex - 1);
            if (isInBounds(greenPos, true)) {
                copyPoint(pathPoints[stepIndex - 1], greenTarget);
                boardTarget[0] = (short) ((greenTarget[0] / 4) + GameData.greenOrigins[currentHole][0]);
                boardTarget[1] = (short) ((greenTarget[1] / 4) + GameData.greenOrigins[currentHole][1]);
            } else {
                copyPoint(pathPoints[stepIndex - 1], boardTarget);
                copyPoint(greenPos, greenTarget);
            }
            copyPoint(greenTarget, greenTargetPos);
            copyPoint(boardTarget, targetPos);
            short landingTerrain = getTerrain(boardTarget, false);
            int flightLength = distanceBetween(boardTarget, boardStart);
            // Landing on holePos within 10 of the start sets holedOut and drops the last
            // step from pathLength.
            if ((pathPoints[stepIndex - 1][0] == holePos[0]) && (pathPoints[stepIndex - 1][1] == holePos[1]) && (flightLength < 10)) {
                GameData.holedOut = true;
                pathLength--;
                return;
            }
            if ((landingTerrain != 8) && (landingTerrain != 4) && (landingTerrain != 6)) {
                // secondLength is the second-segment length: a third of the flight length times the terrainFactors
                // entry for the landing terrain, over 10. Example: flightLength = 90 and entry 5 give 30 * 5
                // / 10 = 15. The terrain code indexes terrainFactors, so it must lie within that table.
                int secondLength = (flightLength / 3) * terrainFactors[landingTerrain] / 10;
                // Below the band's threshold (18 for clubIndex up to 6, 10 for 7 to 10, 4 for 11
                // and 12) the rest goes to planMove with length secondLength * 4. At or above it the ball
                // continues along the path.
                if (!((GameData.clubIndex <= 6) && (secondLength >= 18)) && !((GameData.clubIndex >= 7) && (GameData.clubIndex <= 10) && (secondLength >= 10)) && !(((GameData.clubIndex == 11) || (GameData.clubIndex == 12)) && (secondLength >= 4))) {
                    adjustSpeed(angle, greenPos[majorAxis], greenStart[majorAxis], greenTarget[majorAxis], true);
                    bounceEndStep = lastStep;
                    planMove(landingTerrain, boardStart, boardTarget, angle, direction, false, secondLength * 4);
                    return;
                }
                // the ball carries on from its landing point for a second segment
                copyPoint(greenTarget, greenStart);
                copyPoint(boardTarget, boardStart);
                int secondSignY = -1;
                int secondSignX = 1;
                // Signs of the second segment: angles between 180 and 360 move down the screen,
                // angles between 90 and 270 move left.
                if ((shotAngle > 180) && (shotAngle < 360)) {
                    secondSignY = 1;
                }
                if ((shotAngle > 90) && (shotAngle < 270)) {
                    secondSignX = -1;
                }
                // secondOffsetY is scaled by 10000, so the y offset is secondOffsetY / 10000.
                long secondOffsetY = secondLength * GameData.sinTable[angle];
                boardTarget[1] = (short) (boardStart[1] + secondSignY * (secondOffsetY / 10000));
                if ((shotAngle == 90) || (shotAngle == 270) || (shotAngle == 180) || (shotAngle == 0)) {
                    if ((shotAngle == 90) || (shotAngle == 270)) {
                        boardTarget[0] = boardStart[0];
                    } else {
                        boardTarget[0] += secondSignX * secondLength;
                    }
                } else {
                    boardTarget[0] = (short) (boardStart[0] + secondSignX * (secondOffsetY / GameData.tanTable[angle]));
                }
                greenTarget[0] = (short) ((boardTarget[0] - GameData.greenOrigins[currentHole][0]) * 4);
                greenTarget[1] = (short) ((boardTarget[1] - GameData.greenOrigins[currentHole][1]) * 4);
                copyPoint(greenStart, greenPos);
                if (!isInBounds(shotTarget, false)) {
                    copyPoint(boardTarget, limitPos);
                } else {
                    copyPoint(greenTarget, limitPos);
                }
                long secondX = greenPos[0] * 0x2710;
                long secondY = greenPos[1] * 0x2710;
                while (isPastLimit(pathPoints[stepIndex - 1][majorAxis], limitPos[majorAxis], direction[majorAxis], majorAxis)) {
                    int stepDivisor = 1;
                    if (pathFlags[stepIndex - 1] == 1) {
                        stepDivisor = 2;
                    }
                    secondX += 4 * direction[0] * stepSizes[0] / stepDivisor;
                    secondY += 4 * direction[1] * stepSizes[1] / stepDivisor;
                    greenPos[0] = (short) (secondX / 10000);
                    greenPos[1] = (short) (secondY / 10000);
                    if (isInBounds(greenPos, true)) {
                        pathFlags[stepIndex] = 1;
                        copyPoint(greenPos, pathPoints[stepIndex]);
                        copyPoint(greenTarget, limitPos);
                    } else {
                        pathFlags[stepIndex] = 0;
                        pathPoints[stepIndex][0] = (short) ((greenPos[0] / 4) + GameData.greenOrigins[currentHole][0]);
                        pathPoints[stepIndex][1] = (short) ((greenPos[1] / 4) + GameData.greenOrigins[currentHole][1]);
                        copyPoint(boardTarget, limitPos);
                        short stepTerrain = getTerrain(pathPoints[stepIndex], false);
                        if (stepTerrain == 9) {
                            copyPoint(pathPoints[stepIndex], targetPos);
                            bounceEndStep = stepIndex;
                            return;
                        }
                        if ((stepTerrain == 6) && (bonusTable[stepIndex] == 0)) {
                            copyPoint(pathPoints[stepIndex], targetPos);
                            GameData.ballInTrees = true;
                            bounceEndStep = stepIndex;
                            return;
                        }
                    }
                    // secondSegment true sets the multiplier to 2 for the second segment.
                    adjustSpeed(angle, greenPos[majorAxis], greenStart[majorAxis], greenTarget[majorAxis], true);
                    bonusTable[stepIndex] = 0;
                    if ((Math.abs(greenPos[majorAxis] - greenStart[majorAxis]) >= Math.abs(greenTarget[majorAxis] - greenStart[majorAxis]) / 4) && (Math.abs(greenPos[majorAxis] - greenStart[majorAxis]) <= Math.abs(greenTarget[majorAxis] - greenStart[majorAxis]) * 3 / 4)) {
                        bonusTable[stepIndex] = 1;
                    }
                    stepIndex++;
                    pathLength++;
                }
                bounceEndStep = (short) (stepIndex - 1);
                if (isInBounds(greenPos, true)) {
                    copyPoint(pathPoints[stepIndex - 1], greenTarget);
                    boardTarget[0] = (short) ((greenTarget[0] / 4) + GameData.greenOrigins[currentHole][0]);
                    boardTarget[1] = (short) ((greenTarget[1] / 4) + GameData.greenOrigins[currentHole][1]);
                } else {
                    copyPoint(pathPoints[stepIndex - 1], boardTarget);
                    copyPoint(greenPos, greenTarget);
                }
                copyPoint(greenTarget, greenTargetPos);
                copyPoint(boardTarget, targetPos);
                short secondTerrain = getTerrain(boardTarget, false);
                // Terrain 7 at the second landing sets holedOut and drops the last step.
                if (secondTerrain == 7) {
                    pathLength--;
                    GameData.holedOut = true;
                    return;
                }
                // Terrain 8, 4 and 6 end the move here; 8 also sets ballInWater.
                if ((secondTerrain == 8) || (secondTerrain == 4) || (secondTerrain == 6)) {
                    pathLength--;
                    if (secondTerrain == 8) {
                        GameData.ballInWater = true;
                    }
                    return;
                } else {
                    planMove(secondTerrain, boardStart, boardTarget, angle, direction, false, secondLength * 4);
                    return;
                }
            } else {
                pathLength--;
                if (landingTerrain == 8) {
                    GameData.ballInWater = true;
                }
                return;
            }
        } else {
            // clubIndex 13 has no flight; planMove gets both points in board form.
            if (useGreen) {
                boardStart[0] = (shotStart[0] / 4) + GameData.greenOrigins[currentHole][0];
                boardStart[1] = (shotStart[1] / 4) + GameData.greenOrigins[currentHole][1];
                boardTarget[0] = (shotTarget[0] / 4) + GameData.greenOrigins[currentHole][0];
                boardTarget[1] = (shotTarget[1] / 4) + GameData.greenOrigins[currentHole][1];
                planMove(startTerrain, boardStart, boardTarget, angle, direction, true, -1);
            } else {
                planMove(startTerrain, shotStart, shotTarget, angle, direction, true, -1);
            }
            return;
        }
    }

    /**
     * Sets flightSpeed from clubIndex and the progress of current from start toward end, then recomputes
     * stepSizes for angle index angle. current == -999 or clubIndex 13 forces 1, and secondSegment forces 2 over
     * everything.
     */
    public static void adjustSpeed(int angle, int current, int start, int end, boolean secondSegment) {
        if ((GameData.clubIndex != 13) && (current != -999)) {
            if ((GameData.clubIndex >= 0) && (GameData.clubIndex <= 2)) {
                if (Math.abs(current - start) < Math.abs(end - start) / 2) {
                    flightSpeed = 4;
                } else if (Math.abs(current - start) < Math.abs(end - start) * 5 / 6) {
                    flightSpeed = 3;
                } else {
                    flightSpeed = 3;
                }
            }
            if ((GameData.clubIndex >= 3) && (GameData.clubIndex <= 6)) {
                if (Math.abs(current - start) < Math.abs(end - start) * 2 / 3) {
                    flightSpeed = 3;
                } else {
                    flightSpeed = 3;
                }
            }
            if ((GameData.clubIndex >= 7) && (GameData.clubIndex <= 10)) {
                if ((Math.abs(current - start) < Math.abs(end - start) / 3) && (Math.abs(current - start) > Math.abs(end - start) * 2 / 3)) {
                    flightSpeed = 3;
                } else {
                    flightSpeed = 3;
                }
            }
            if ((GameData.clubIndex >= 11) && (GameData.clubIndex <= 12)) {
                flightSpeed = 2;
            }
        } else {
            flightSpeed = 1;
        }
        if (secondSegment) {
            flightSpeed = 2;
        }
        // per-axis step in fixed point, scaled by 10000
        stepSizes[1] = flightSpeed * GameData.sinTable[angle];
        if (angle == 0) {
            stepSizes[0] = flightSpeed * 10000;
        } else if (angle == 90) {
            stepSizes[0] = 0;
        } else {
            stepSizes[0] = (stepSizes[1] * 10000) / GameData.tanTable[angle];
        }
    }

    /**
     * useGreen false tests the board rectangle, exclusive on every edge and two cells wide and high.
     * useGreen true tests the green map, inclusive from 0 to width - 1 and height - 1.
     */
    public static boolean isInBounds(int[] pos, boolean useGreen) {
        if (!useGreen) {
            if ((pos[0] > greenOriginX) && (pos[1] > greenOriginY) && (pos[0] < greenOriginX + cellWidths[0] * 2) && (pos[1] < greenOriginY + cellHeights[0] * 2)) {
                return true;
            }
        } else if ((pos[0] >= 0) && (pos[1] >= 0) && (pos[0] <= greenMapWidth - 1) && (pos[1] <= greenMapHeight - 1)) {
            return true;
        }

        return false;
    }

    /** Draw the aiming cursor, the aim line and its distance readout. */
    public static void drawCursor(Graphics g) {
        int cursorX;
        int cursorY;
        if (greenPreview) {
            // Clamping writes back into the shared arrays, so the later distance and terrain
            // checks see the clamped position.
            if (greenAimPos[0] < 0) {
                greenAimPos[0] = 0;
            }
            if (greenAimPos[1] < 0) {
                greenAimPos[1] = 0;
            }
            if (greenAimPos[0] > greenMapWidth) {
                greenAimPos[0] = greenMapWidth;
            }
            if (greenAimPos[1] > greenMapHeight) {
                greenAimPos[1] = greenMapHeight;
            }
            cursorX = greenAimPos[0] - scrollX;
            cursorY = greenAimPos[1] - scrollY;
        } else {
            if (targetPos[0] < 0) {
                targetPos[0] = 0;
            }
            if (targetPos[1] < 0) {
                targetPos[1] = 0;
            }
            if (targetPos[0] > mapWidth) {
                targetPos[0] = mapWidth;
            }
            if (targetPos[1] > mapHeight) {
                targetPos[1] = mapHeight;
            }
            if (GameData.greenView) {
                convertCoords(targetPos, greenTargetPos, true);
                cursorX = greenTargetPos[0] - scrollX;
                cursorY = greenTargetPos[1] - scrollY;
            } else {
                cursorX = targetPos[0] - scrollX;
                cursorY = targetPos[1] - scrollY;
            }
        }
        cursorX -= 2;
        GameData.terrain = getTerrain(GameData.greenView ? greenTargetPos : targetPos, GameData.greenView);
        // Terrain 9, 8 or 6, or holeincheck, blocks the shot unless ballOnGreen. The shot is also
        // blocked beyond getMaxDistance(). The line colour test below must stay in step with this
        // condition.
        if ((GameData.terrain != 9 && GameData.terrain != 8 && GameData.terrain != 6 && GameData.terrain != 6
                && !inWater || GameData.ballOnGreen) && distanceBetween(ballPos, targetPos) <= getMaxDistance()) {
            // blinkFrame runs 0..5, so mod 4 gives 0,1,2,3,0,1. Forcing frame 4 to 2 turns this
            // into 0,1,2,3,2,1, a smooth bob instead of a jump back to 0.
            int bounce = blinkFrame % 4;
            if (blinkFrame == 4) {
                bounce = 2;
            }
            g.setClip(cursorX - 1, cursorY - 1 - 2, 3, 3);
            g.drawImage(images[8], cursorX - 1 - 6, cursorY - 1 - 12 - 2, 20);
            if (!GameData.ballOnGreen) {
                g.setClip(cursorX - 4, cursorY - 9 - bounce - 3, 9, 9);
                g.drawImage(images[8], cursorX - 4, cursorY - 9 - bounce - 3, 20);
            }
            // Crosshair size depends on the selected club
            int outer = 0;
            if (GameData.clubIndex < 3 || GameData.clubIndex >= 6 && GameData.clubIndex < 11) {
                outer = 12;
            }
            if (GameData.clubIndex >= 3 && GameData.clubIndex < 6) {
                outer = 10;
            }
            if (GameData.clubIndex >= 11) {
                outer = 7;
            }
            // Frames 3..5 shrink the brackets by 2 px, making them pulse.
            if (blinkFrame > 2) {
                outer -= 2;
            }
            // Each bracket runs from outer to inner. For example, outer 12 draws corner arms from
            // ±12 to ±6, and the 25x25 clip above just holds an outer of 12.
            int inner = outer / 2;
            g.setClip(cursorX - 12, cursorY - 12, 25, 25);
            g.setColor(16777215);
            g.drawLine(cursorX - outer, cursorY - outer, cursorX - inner, cursorY - outer);
            g.drawLine(cursorX + inner, cursorY - outer, cursorX + outer, cursorY - outer);
            g.drawLine(cursorX - outer, cursorY - outer, cursorX - outer, cursorY - inner);
            g.drawLine(cursorX - outer, cursorY + inner, cursorX - outer, cursorY + outer);
            g.drawLine(cursorX + outer, cursorY + outer, cursorX + outer, cursorY + inner);
            g.drawLine(cursorX + outer, cursorY - inner, cursorX + outer, cursorY - outer);
            g.drawLine(cursorX + outer, cursorY + outer, cursorX + inner, cursorY + outer);
            g.drawLine(cursorX - inner, cursorY + outer, cursorX - outer, cursorY + outer);
        } else if (blinkFrame > 2) {
            g.setClip(cursorX - 4, cursorY - 3, 9, 7);
            g.drawImage(images[7], cursorX - 4, cursorY - 3, 20);
        }
        if (!greenPreview) {
            int labelX;
            int labelY;
            if (GameData.greenView) {
                labelX = greenTargetPos[0];
                labelY = greenTargetPos[1];
            } else {
                labelX = targetPos[0];
                labelY = targetPos[1];
            }
            drawText(g, Integer.toString(distanceBetween(targetPos, ballPos)) + strings[164],
                labelX - scrollX - 6, labelY - scrollY - 4, 1, 0, 0);
            // Aim distance as a share of the club's full power for this golfer, capped at 100.
            int percent = distanceBetween(targetPos, ballPos) * 100
                / GameData.clubDistances[GameData.golferStats[bonusSlots[currentPlayer]][0]][GameData.clubIndex];
            if (percent > 100) {
                percent = 100;
            }
            drawText(g, Integer.toString(percent) + "%", labelX - scrollX + 6,
                labelY - scrollY - 4, 0, 0, 0);
        }
        blinkFrame++;
        if (blinkFrame > 5) {
            blinkFrame = 0;
        }
        int endX;
        int endY;
        if (greenPreview) {
            endX = greenBallPos[0] - scrollX;
            endY = greenBallPos[1] - scrollY;
        } else if (GameData.greenView) {
            endX = greenBallPos[0] - scrollX;
            endY = greenBallPos[1] - scrollY;
        } else {
            endX = ballPos[0] - scrollX;
            endY = ballPos[1] - scrollY;
        }
        // The clip is the line's bounding box. The +1 keeps a purely horizontal or vertical line
        // from getting zero width.
        g.setClip(cursorX <= endX ? cursorX : endX, cursorY <= endY ? cursorY : endY,
            Math.abs(endX - cursorX) + 1, Math.abs(endY - cursorY) + 1);
        g.setColor(16777215);
        if ((GameData.terrain == 9 || GameData.terrain == 8 || GameData.terrain == 6 || inWater) && !GameData.ballOnGreen
                || distanceBetween(ballPos, targetPos) > getMaxDistance()) {
            g.setColor(14692352);
        }
        g.drawLine(cursorX, cursorY, endX, endY);
        g.setColor(16757810);
        clipToScreen(g);
        if (greenPreview && difficulty == 0) {
            currentStep = 0;
            // Uses the static currentStep as the loop counter and leaves it equal to pathLength.
            while (currentStep < pathLength) {
                if (pathFlags[currentStep] == 1) {
                    int pointX = pathPoints[currentStep][0] - scrollX;
                    int pointY = pathPoints[currentStep][1] - scrollY;
                    g.drawLine(pointX, pointY, pointX, pointY);
                }
                currentStep++;
            }
        }
    }

    /** Draw a filled rounded box with a black outline */
    public static void drawColoredBox(Graphics g, int x, int y, int size, int color) {
        clipToScreen(g);
        g.setColor(color);
        // The fill is shifted 1 px right and down inside the outline.
        g.fillRoundRect(x + 1, y + 1, size, size, 4, 4);
        g.setColor(0);
        g.drawRoundRect(x, y, size, size, 4, 4);
    }

    /** Handle info panel. Player info, terrain, wind, club and cursor distance. */
    public static void paintInfoPanel(Graphics g) {
        if (GameData.playState != 4 && GameData.playState != 5 && GameData.playState != 6 && GameData.playState != 16) {
            int infoPanelY = 55;
            int infoPanelX;

            if (characterIndex == 4) {
                infoPanelX = (secondPlayerTurn) ? 297 : 36;
            } else {
                infoPanelX = secondPlayerTurn ? 36 : 297;
            }

            drawText(g, playerName, 2,
                infoPanelY, 0, 0, 0);

            drawText(g, strings[69] + "  " + (currentHole + 1), 2,
                infoPanelY + 6 + 8, 0, 0, 0);

            drawText(g, strings[70] + "    " + GameData.holePars[currentHole], 2,
                infoPanelY + 6 + 8 + 8, 0, 0, 0);

            // Mode 13 reads the score column from round instead of currentPlayer. The value
            // shown is the stored count plus one.
            drawText(
                g,
                strings[157] + " "
                + (scores[currentHole][mode == 13 ? round : currentPlayer] + 1),
                2, infoPanelY + 6 + 8 + 8 + 8, 0, 0, 0);
        }

        /* CURSOR */

        int cursorDrawX = GameData.greenView ? greenTargetPos[0] : targetPos[0],
            cursorDrawY = GameData.greenView ? greenTargetPos[1] : targetPos[1];

        // In state 4, the terrain, wind and power panels are hidden while the cursor overlaps the
        // strip from x scrollX+43 to +88 above y scrollY+25. Its half-width is 12 in cursor mode
        // and 26 otherwise, to cover the distance labels.
        if (GameData.playState != 4
            || (cursorDrawX - ((greenPreview) ? 12 : 26) < scrollX + 43 || cursorDrawX - ((greenPreview) ? 12 : 26) > scrollX + 43 + 45)
            && (cursorDrawX + ((greenPreview) ? 12 : 26) < scrollX + 43 || cursorDrawX + ((greenPreview) ? 12 : 26) > scrollX + 43 + 45)
            && (cursorDrawX < scrollX + 43 || cursorDrawX > scrollX + 43 + 45)
            || cursorDrawY - 12 > scrollY + 22 + 3) {

            /* TERRAIN DISPLAY */

            int terrainColors[] = {
                7523167, 10077482, 6656790, 818721, 15785411, 10077482
            };

            boolean inBounds = isInBounds(ballPos, false);
            // When the aim is in bounds, the terrain is sampled at greenBallPos rather than ballPos.
            terrainType = getTerrain(inBounds ? greenBallPos : ballPos, inBounds);

            if (terrainType < 6) {
                int terrainNameWidth = measureText(strings[75 + terrainType], 0) + 4;
                clipToScreen(g);

                g.setColor(terrainColors[terrainType]);
                // Centred box. A 40 px name starts at (130 - 40) / 2 = 45. The fill starts 1 px
                // below the outline.
                g.fillRect((SCREEN_WIDTH - terrainNameWidth) / 2, 3,
                    terrainNameWidth + 1, 18);
                g.setColor(0);
                g.drawRect((SCREEN_WIDTH - terrainNameWidth) / 2, 2,
                    terrainNameWidth + 1, 18);

                drawText(g, getAccuracy() + "%",
                    SCREEN_WIDTH / 2, 4, 2, 0, 0);
                drawTextById(g, 75 + terrainType,
                    SCREEN_WIDTH / 2, 12, 2, 0, 0);
            }

            /* WIND DISPLAY */

            if (GameData.playState != 5 && GameData.playState != 6) {
                String windSpeedText = Integer.toString(GameData.windSpeed);
                drawText(g, windSpeedText + " MPH",
                    126, 25, 1, 0, 0);

                drawColoredBox(g, 105, 2, 20, 2176913);
                drawColoredBox(g, 107, 4, 16, 4218065);

                // Holds a dx,dy pair for each of 8 wind directions, so windDirection must be 0..7.
                byte animX[] = {
                    0, -1, 1, -1, 1, 0, 1, 1,
                    0, 1, -1, 1, -1, 0, -1, -1
                };

                if (GameData.windSpeed > 0) {
                    drawPackedImage(g,
                        112 + windArrowSway * animX[GameData.windDirection * 2],
                        9 + windArrowSway * animX[GameData.windDirection * 2 + 1],
                        GameData.windDirection);
                }

                // The check runs after the increment, so the offset cycles -6,-4,-2,0,2,4,6 and
                // then wraps. Multiplied by a step of -1..1 per axis, the arrow sways up to 6 px.
                if ((windArrowSway += 2) > 6) {
                    windArrowSway = -6;
                }
            }

            cursorDrawX = GameData.greenView ? greenTargetPos[0] : targetPos[0];
            cursorDrawY = GameData.greenView ? greenTargetPos[1] : targetPos[1];
            // This return also skips the hole icon and the distance text further down.
            if (GameData.playState == 4 && cursorDrawX - 26 < scrollX + 28 && cursorDrawY - 12 < scrollY + 27) {
                return;
            }

            /* POWER OR ACCEL METER */

            String levelStr = "";

            // Background box for power panel
            drawColoredBox(g, 3, 2, 25, 2176913);
            drawColoredBox(g, 5, 4, 21, 4218065);

            // Each club group uses a different width and horizontal offset into the club strip
            // image.
            int barWidth = GameData.clubIndex < 3 ? 16 : GameData.clubIndex < 13 ? 14 : 13;
            int stringWidth = GameData.clubIndex < 3 ? 0 : GameData.clubIndex < 13 ? 16 : 30;
            levelStr = GameData.clubDistances[GameData.golferStats[bonusSlots[currentPlayer]][0]][GameData.clubIndex] + "Y";
            int levelID = GameData.clubIndex + 180;

            // Grows by one step per frame up to 9. At 2 px per step a full bar is 18 px.
            if (barLevel < 9) {
                barLevel++;
            }
            // States 5 and 6 always show the bar at full height.
            if (GameData.playState == 5 || GameData.playState == 6) {
                barLevel = 9;
            }

            // Club image grows upwards while barLevel counts up to 9
            g.setClip(8, 25 - 2 * barLevel, barWidth, barLevel * 2);
            g.drawImage(images[0], 8 - stringWidth, 25 - 2 * barLevel, 20);
            drawText(g, levelStr, 29, 21, 1, 0, 0);
            drawTextById(g, levelID, 3, 2, 0, 0, 0);
        }

        /* HOLE ICON */

        if (GameData.ballOnGreen
            && GameData.playState != 5
            && GameData.playState != 6
            && (cursorDrawX + ((greenPreview) ? 12 : 26) <= scrollX + 110
            || (cursorDrawY + 12 < scrollY + 67 - 2 || cursorDrawY - 12 > scrollY + 74 + 17)
            && (cursorDrawY < scrollY + 67 - 2 || cursorDrawY > scrollY + 74 + 17))) {

            clipToScreen(g);
            drawColoredBox(g, 110, 74, 17, 16777215);

            g.setClip(112, 76, 14, 14);

            // images[12] is a vertical strip of 14 px frames. holeTypes holds one frame index per
            // hole.
            g.drawImage(images[12], 112, 76 - holeTypes[currentHole] * 14, 20);
        }

        /* CURSOR DISTANCE */

        String levelName = "";

        // Windy mode measures from the player to greenHolePos scaled by 3/4; for example 10
        // becomes 7. Math.max keeps the readout at 1 or more.
        String yardageDisplay = (GameData.ballOnGreen)
            ? "" + (Math.max(distanceBetween(greenBallPos, greenHolePos) * 3 / 4, 1))
            + strings[163]
            : "" + (Math.max(distanceBetween(ballPos, holePos), 1))
            + strings[164];
        levelName = strings[162];

        drawSplitText(g, yardageDisplay, levelName);
    }

    /** Split cursor distance text */
    private static void drawSplitText(Graphics g, String yardageText, String levelText) {
        int availX = 0;
        int availWidth = SCREEN_WIDTH;
        // Each side label reserves 12 px plus its text width.
        if (shownRightLabel != -1) {
            availWidth -= 12 + measureText(strings[shownRightLabel], 0);
        }
        if (shownLeftLabel != -1) {
            availX = 12 + measureText(strings[shownLeftLabel], 0);
            availWidth -= availX;
        }

        // With only one side label, keep the text centred on the screen
        if (shownRightLabel != -1 && shownLeftLabel == -1 || shownRightLabel == -1 && shownLeftLabel != -1) {
            availX = SCREEN_WIDTH - availWidth;
            availWidth -= availX;
        }

        int yardageWidth = measureText(yardageText, 0);
        int levelWidth = measureText(levelText, 0);

        // Text that does not fit on one line is split over y 113 and y 122.
        if (yardageWidth + levelWidth > availWidth) {
            drawText(g, yardageText, availX + (availWidth - yardageWidth) / 2,
                113, 0, 0, 0);
            drawText(g, levelText, availX + (availWidth - levelWidth) / 2,
                122, 0, 0, 0);
        } else {
            drawText(
                g,
                new StringBuffer().append(yardageText).append(levelText).toString(),
                availX + (availWidth - yardageWidth - levelWidth) / 2,
                122, 0, 0, 0);
        }
    }

    /**
     * Build the score table. How each player played the game.
     *
     * 21 columns: 18 holes plus OUT (index 9), IN (index 19) and TOTAL
     * (index 20).
     *
     * In match play, a hole shows O when the player's result is 1, X for any
     * other result and - when both players have the same result.
     */
    public void buildScoreTable() {

        int activeCount;
        /*
         * Rows list:
         * 0 => HOLE
         * 1 => PAR
         * 2.. => Specific players
         *
         * Columns list:
         * 0...8 => Holes
         * 9 => OUT
         * 10..18 => Holes
         * 19 => IN
         * 20 => TOTAL
         */
        if (mode == 13 || mode == 2) {
            // In mode 13, difficulty 0, 1 and 2 give 1, 2 and 4 rows. scores and bonusSlots have
            // four columns, so difficulty must stay at 2 or below.
            activeCount = mode == 2 ? 1 : 1 << difficulty;
            rowLabels = new String[2 + activeCount];

            if (activeCount != 1) {
                for (int i = 0; i < activeCount; ++i) {
                    rowLabels[2 + i] = strings[352] + (i + 1);
                }
            } else {
                rowLabels[2] = playerName;
            }

        } else {
            activeCount = 2;
            rowLabels = new String[4];
            rowLabels[2] = playerName;
            rowLabels[2 + 1] = "VIJAY".equals(playerName) ? strings[34] : "VIJAY";
        }

        rowLabels[0] = strings[204];
        rowLabels[1] = strings[70];

        tableData = new String[2 + activeCount][21];
        // Colour for each player's cell; the last row holds the column widths
        lineWidths = new int[2 + activeCount - 1][21];

        int[][] joinedScores = new int[activeCount][3];
        boolean[][] isJoined = new boolean[activeCount][3];

        // For one column (hole)
        for (int i = 0; i < 21; ++i) {
            // Skips the OUT column when numbering holes: i = 0..8 gives holes 1..9 and i = 10..18
            // gives holes 10..18. For i = 9, 19 and 20 the result is meaningless, so holeIndex is
            // only used in the hole branch.
            int holeNumber = i + 1 - ((i + 1) / 10);
            int holeIndex = holeNumber - 1;
            if (i == 20) {
                tableData[0][20] = strings[167];
                tableData[1][20] = Integer.toString(71);
            } else if (i == 9) {
                tableData[0][9] = strings[168];
                tableData[1][9] = Integer.toString(36);
            } else if (i == 19) {
                tableData[0][19] = strings[169];
                tableData[1][19] = Integer.toString(35);
            } else {
                tableData[0][i] = Integer.toString(holeNumber);
                tableData[1][i] = Integer.toString(GameData.holePars[holeIndex]);

                for (int p = 0; p < activeCount; ++p) {
                    lineWidths[p][i] = 0x5AAE3C; //green
                    if (mode == 25) {
                        if (holeResults[holeIndex][p] > -1) {
                            // -1 marks a hole without a result. Equal results for both players
                            // show "-". This reads column 1 - p, so mode 25 relies on exactly two
                            // rows.
                            if (holeResults[holeIndex][p] == holeResults[holeIndex][1 - p]) {
                                tableData[2 + p][i] = "-";
                            } else if (holeResults[holeIndex][p] == 1) {
                                lineWidths[p][i] = 0x80a1;//teal
                                tableData[2 + p][i] = "O";
                            } else {
                                lineWidths[p][i] = 0xFF3600;//red
                                tableData[2 + p][i] = "X";
                            }
                            // holeIndex / 9 is 0 for holes 1..9 (OUT) and 1 for holes 10..18 (IN).
                            joinedScores[p][holeIndex / 9] += holeResults[holeIndex][p];
                            isJoined[p][holeIndex / 9] = true;
                            isJoined[p][2] = true; // sum of both
                        }
                    } else if (scores[holeIndex][p] > 0
                        && (holeIndex < currentHole || playerFinished[mode == 13 ? 0 : p] || p < round)) {

                        // Strokes relative to par. For example, 5 on a par 4 gives +1. OUT, IN and
                        // TOTAL sum these margins rather than strokes, which is why positive sums
                        // get a "+".
                        int margin = scores[holeIndex][p] - GameData.holePars[holeIndex];

                        if (margin > 0) {
                            lineWidths[p][i] = 0xFF3600;//red
                        } else if (margin < 0) {
                            lineWidths[p][i] = 0x80a1;//teal
                        }

                        tableData[2 + p][i] = Integer.toString(scores[holeIndex][p]);

                        joinedScores[p][holeIndex / 9] += margin;
                        isJoined[p][holeIndex / 9] = true;
                        isJoined[p][2] = true; // sum of both
                    }
                }
            }

        }

        for (int p = 0; p < activeCount; ++p) {
            joinedScores[p][2] = joinedScores[p][0] + joinedScores[p][1]; // OUT + IN

            // Set OUT (9), IN (19) and totals (20)
            for (int part = 0; part < 3; ++part) { // OUT, IN, total
                // Maps part 0, 1 and 2 to the summary columns 9 (OUT), 19 (IN) and 20 (TOTAL):
                // (18)/2 = 9, (18 + 29 - 9)/2 = 19, (18 + 58 - 36)/2 = 20.
                int i = (18 + 29 * part - 9 * part * part) / 2;
                lineWidths[p][i] = 0x5AAE3C; //green

                if (mode == 25) {
                    if (isJoined[p][part]) {
                        tableData[2 + p][i] = Integer.toString(joinedScores[p][part]);
                    }
                } else if (isJoined[p][part]) {
                    tableData[2 + p][i] = Integer.toString(joinedScores[p][part]);
                    if (joinedScores[p][part] > 0) {
                        lineWidths[p][i] = 0xFF3600;//red
                        tableData[2 + p][i] = "+" + tableData[2 + p][i];
                    } else if (joinedScores[p][part] < 0) {
                        lineWidths[p][i] = 0x80a1;//teal
                    }
                }
            }
        }

        // Widest entry of each column goes into the last row of lineWidths
        for (int col = 0; col < 21; ++col) {
            int columnWidth = 0;
            for (int row = 0; row < activeCount + 2; ++row) {
                // Empty cells become "" so that measuring and drawing never see null.
                if (tableData[row][col] == null) {
                    tableData[row][col] = "";
                }
                // The extra 2 px pads each column beyond its widest entry.
                columnWidth = Math.max(measureText(tableData[row][col], 1) + 2, columnWidth);
            }
            lineWidths[activeCount][col] = columnWidth;
        }
    }

    public boolean paintLeaderboard(Graphics graphics) {
        int column = 0;
        int cellX = 0;
        if (!initialized) {
            isFirstShow = true;

            buildScoreTable();

            initialized = true;

            int row = tableData.length - 2;

            for (int pos = 0; pos < currentHole % 18; ++pos) {
                // Shifts the view left past the columns before the current hole. The index pos +
                // pos / 9 skips column 9, whose width is subtracted once after the ninth hole,
                // without a gap pixel. Row tableData.length - 2 of lineWidths holds the column
                // widths.
                lineCount -= lineWidths[row][pos + pos / 9] + 1;
                if (pos == 8) {
                    lineCount -= lineWidths[row][9];
                }
            }

            // Centers the current hole's column in the 79-pixel area. The clamp keeps the first
            // column from starting right of its home position.
            lineCount += (79 - lineWidths[row][currentHole % 18 + currentHole % 18 / 9]) / 2;

            lineCount = Math.min(lineCount, 0);
        }
        if (isFirstShow) {

            paintPanel(graphics, 325);

            int rowCount = tableData.length;
            int rowsToRender = Math.min(rowCount, maxVisibleLines);
            int row = rowCount - 2;

            // skip the columns scrolled out on the left
            int pos = lineCount;
            int firstColumn;
            // Stops at the first column whose right edge is past the left edge, with pos as that
            // column's start.
            for (firstColumn = 0; pos + lineWidths[row][firstColumn] <= 0; ++firstColumn) {
                pos += lineWidths[row][firstColumn] + 1;
            }

            int rowY = 18 + (86 - rowsToRender * linePitch) / 2;

            for (int index = 0; index < rowsToRender; ++index) {
                clipToScreen(graphics);

                // the first two rows stay fixed, the others scroll by textOffset
                int dataRow = index < 2 ? index : index + textOffset;

                int color = 5942844;
                int textStyle = 3;

                if (index == 0) {
                    color = 3702559;
                    textStyle = 0;
                }

                cellX = pos + 45;
                column = firstColumn;
                while (cellX < 124) {
                    if (index > 1) {
                        color = lineWidths[dataRow - 2][column];
                    }

                    graphics.setColor(color);
                    graphics.fillRect(cellX, rowY, lineWidths[row][column], lineHeight);
                    drawText(graphics, tableData[dataRow][column], cellX + lineWidths[row][column] / 2, rowY + 5, 2, 1, textStyle);
                    cellX += lineWidths[row][column] + 1;
                    column++;
                }

                if (index > 1) {
                    color = 5942844;
                }

                graphics.setColor(color);
                graphics.fillRect(6, rowY, 38, lineHeight);
                drawText(graphics, rowLabels[dataRow], 25, rowY + 5, 2, 1, textStyle);
                graphics.setColor(13951988);
                paintRegion(graphics, 44, 45, rowY, rowY + lineHeight + 6);
                paintRegion(graphics, 124, SCREEN_WIDTH, rowY, rowY + lineHeight + 6);

                rowY += linePitch;
            }

            // Once the last column is drawn and ends by 129, the next right scroll moves only by
            // the overhang past 124, less one. cellX ending at 127 gives 2, and 0 hides the right
            // arrow. Otherwise the step is 4 pixels.
            if (cellX <= 129 && column >= 21) {
                menuItemCount = Math.max(0, cellX - 124 - 1);
            } else {
                menuItemCount = 4;
            }
            isFirstShow = false;

            if (lineCount < 0) {
                drawArrow(graphics, 1, 59, 0);
            }
            if (menuItemCount > 0) {
                drawArrow(graphics, 125, 59, 1);
            }
        }

        if (GameData.gameState == 101) {
            drawSelectionLabels(graphics, 74, -1);
        } else {
            drawSelectionLabels(graphics, 60, -1);
        }

        drawTicker(graphics, strings[348]);

        switch (action) {
            case 1:
                if (textOffset > 0) {
                    --textOffset;
                }
                break;
            case 3:
                if (textOffset < tableData.length - maxVisibleLines) {
                    ++textOffset;
                }
                break;
            case 5:
            case 7:
                playTrack(14);
                lineCount = 0;
                textOffset = 0;
                initialized = false;
                tableData = null;
                rowLabels = null;
                lineWidths = null;
                selectItem(26, 29);
                break;
            default:
                break;
        }

        // idleTime 2 scrolls right by the step above. idleTime 4 scrolls left by 4 pixels, never
        // past the first column.
        if (idleTime == 2) {
            lineCount -= menuItemCount;
        } else if (idleTime == 4) {
            lineCount += 4;
            lineCount = Math.min(lineCount, 0);
        }

        // The panel is drawn only once; any input marks it for a full repaint.
        if (action > 0 || idleTime > 0) {
            action = 0;
            heldKey = 0;
            isFirstShow = true;
        }
        // Returns true once case 5 or 7 has closed the screen and cleared its tables.
        return !initialized;
    }

    public static int angleBetween(int[] point1, int[] point2) {
        int result = 0;
        if (point2[0] - point1[0] == 0) {
            // Screen y grows downward, so straight up is 90 and straight down is 270. Angles run
            // counterclockwise from 0 pointing right.
            if (point2[1] - point1[1] < 0) result = 90; else result = 270;
        } else if (point2[1] - point1[1] != 0) {
            // This is the slope |dy / dx| scaled by 10000, and dx is non-zero in this branch. The
            // product fits an int only while |dy| stays under 214748.
            int accuracy = Math.abs((point2[1] - point1[1]) * 10000 / (point2[0] - point1[0]));
            int angle = 0;

            for (int i = 0; i < 90; i++) {
                // The angle is the first index whose table value is at least the scaled slope.
                // Slopes beyond entry 89 count as 90 degrees.
                if (accuracy <= GameData.tanTable[i] && accuracy <= GameData.tanTable[i]) {
                    angle = i;
                    break;
                }
            }

            if (accuracy > GameData.tanTable[89]) {
                angle = 90;
            }

            // Places the 0-90 angle in its quadrant: down-right gives 360 - angle, down-left 180 +
            // angle, up-left 180 - angle and up-right the angle itself.
            if (point2[0] - point1[0] > 0   && point2[1] - point1[1] > 0) {
                result = 360 - angle;
            }

            if (point2[0] - point1[0] < 0   && point2[1] - point1[1] > 0) {
                result = 180 + angle;
            }

            if (point2[0] - point1[0] < 0   && point2[1] - point1[1] < 0) {
                result = 180 - angle;
            }

            if (point2[0] - point1[0] > 0   && point2[1] - point1[1] < 0) {
                result = angle;
            }
        } else if (point2[0] - point1[0] > 0   ) {
            result = 0;
        } else {
            result = 180;
        }

        if (result >= 360) {
            result %= 360;
        }

        return result;
    }

    public static int distanceBetween(int[] point1, int[] point2) {
        long unusedDistance = 0L;
        int quadrant = quadrantAngle(angleBetween(point1, point2));
        long dy = Math.abs((long)(point2[1] - point1[1]));
        long distance;
        // The distance is |dy| * 10000 over the table value for the reference angle. It is
        // computed in long so the product cannot overflow. A zero entry falls back to |dx|.
        if (GameData.sinTable [quadrant] == 0) {
            distance = Math.abs((long)(point2[0] - point1[0]));
        } else {
            distance = dy * 10000L / GameData.sinTable [quadrant];
        }

        return (int)distance;
    }

    public static void clipToScreen(Graphics graphics) {
        graphics.setClip(0, 0, SCREEN_WIDTH, 130);
    }

    public static void drawOutlinedText(Graphics graphics, String text, int x, int y, int outlineColor, int color) {
        clipToScreen(graphics);
        graphics.setColor(outlineColor);
        // Anchor 17 is TOP | HCENTER. The four one-pixel offsets in the outline color form the
        // border under the final string.
        graphics.drawString(text, x - 1, y, 17);
        graphics.drawString(text, x + 1, y, 17);
        graphics.drawString(text, x, y - 1, 17);
        graphics.drawString(text, x, y + 1, 17);
        graphics.setColor(color);
        graphics.drawString(text, x, y, 17);
    }

    private static void drawArrow(Graphics graphics, int x, int y, int index) {
        int[][] arrowData = new int[][]{{34, 25, 4, 6}, {37, 25, 4, 6}, {34, 18, 6, 4}, {34, 21, 6, 4}};
        graphics.setClip(x, y, arrowData[index][2], arrowData[index][3]);
        // Each arrowData row holds source x, y, width and height in images[0]. Shifting the image
        // by the source position puts that sprite at (x, y) inside the clip.
        graphics.drawImage(images[0], x - arrowData[index][0], y - arrowData[index][1], 20);
        graphics.setClip(0, 0, SCREEN_WIDTH, 130);
    }

    private static void drawPackedImage(Graphics graphics, int x, int y, int index) {
        // For example, 444648 decodes to source (13, 18) with size 7 x 8.
        int sourceX = tileColors[index] >> 15;
        int sourceY = (tileColors[index] >> 10) & 31;
        int width = 31 & (tileColors[index] >> 5);
        int height = tileColors[index] & 31;
        // clip the sprite to the box from (108, 5) to (123, 20)
        int clipWidth = x + width > 123 ? 123 - x : (x < 108 ? width + x - 108 : width);
        int clipHeight = y + height > 20 ? 20 - y : (y < 5 ? height + y - 5 : height);
        graphics.setClip(Math.max(x, 108), Math.max(y, 5), clipWidth, clipHeight);
        graphics.drawImage(images[0], x - sourceX, y - sourceY, 20);
    }

    /**
     * Reads the low byte first and sign-extends through the short cast. Bytes 0x34, 0x12 give
     * 4660, and 0xFF, 0xFF give -1.
     */
    public static int readShortLE(byte[] data, int offset) {
        return (short)((data[offset] & 255) | ((data[offset + 1] & 255) << 8));
    }

    /**
     * Writes the low byte first, matching readShortLE. Bits above 16 are dropped.
     */
    public static void writeShortLE(int value, byte[] data, int offset) {
        data[offset] = (byte)(value & 255);
        data[offset + 1] = (byte)((value >> 8) & 255);
    }

    public static void updatePower() {
        if (GameData.ballOnGreen) {
            // Both branches scale distance to power steps against getMaxDistance(), which must be
            // non-zero. With a maximum of 100, a distance of 50 gives 11. Only the upper bound is
            // clamped.
            power = 20 * distanceBetween(greenBallPos, greenAimPos) / (getMaxDistance() * 4) + 2;
        } else {
            int distance = distanceBetween(ballPos, targetPos);
            power = distance * 20 / getMaxDistance() + 1;
            if (distance > 100) {
                --power;
            } else if (distance < 40) {
                ++power;
            }
        }

        if (power > 20) {
            power = 20;
        }
    }

    public static void copyPoint(int[] source, int[] target) {
        target[0] = source[0];
        target[1] = source[1];
    }

    public static void emptyHook() {}

    /**
     * Reduces an angle to its reference angle between 0 and 90. 135 gives 45, 200 gives 20, 300
     * gives 60 and 360 gives 0.
     */
    public static int quadrantAngle(int angle) {
        int result = angle;

        if (angle >= 90 && angle < 180) {
            result = 180 - result;
        } else if (angle >= 180 && angle < 270) {
            result -= 180;
        } else if (angle >= 270 && angle <= 360) {
            result = 360 - result;
        }

        return result;
    }

    public static void updateAimTarget() {
        int index = 0;

        GameData.clubIndex = 0;
        // Moves to the next target while the current one is out of reach and the aim point lies
        // below the next one. The length check is made before index + 1 is read, so the walk stops
        // at the last target.
        while ( distanceBetween(ballPos,  GameData.holePaths[currentHole][index]) > getMaxDistance()
               && index < GameData.holePaths[currentHole].length - 1
               && ballPos[1] > GameData.holePaths[currentHole][index + 1][1]) {
            ++index;
        }

        copyPoint(GameData.holePaths[currentHole][index], targetPos);
    }

    public void buildLeaderboard(boolean advanceRivals) {
        // cumulative per-mille odds of a rival's hole result, by difficulty and rival group
        short[] scoreOdds = {20, 175, 875, 965, 985, 994, 999, 15, 155, 855, 951, 976, 989, 997, 10, 135, 835, 937, 967, 984,
                995, 21, 177, 827, 932, 969, 989, 997, 15, 143, 793, 911, 957, 983, 995, 9, 109, 759, 890, 945, 977,
                993, 20, 170, 770, 928, 963, 985, 995, 13, 131, 731, 903, 948, 977, 992, 6, 92, 692, 878, 933, 969, 989};
        int holeLimit = 18 * (1 << difficulty);
        int playerScore = 0;
        int holesPlayed;
        int strokes;
        // Counts consecutive holes with a positive stroke count, up to 18, 36 or 72 by difficulty.
        // Unless flags[0] is set, only holes before level * 18 + currentHole are counted.
        // scores is indexed by hole within the round, then by round.
        for (holesPlayed = 0; holesPlayed < holeLimit && (holesPlayed < round * 18 + currentHole || playerFinished[0])
                && (strokes = scores[holesPlayed % 18][holesPlayed / 18]) > 0 && holesPlayed < holeLimit; holesPlayed++) {
            playerScore += strokes - GameData.holePars[holesPlayed % 18];
        }
        // per entry: holes played, score, string index of the name (-1 for the player)
        int[][] entries = new int[30][3];
        int worstRival = 0;
        int worstScore = Integer.MIN_VALUE;
        // Rounds holes played up to the end of the current 18-hole round. 20 gives 36 and 18 stays
        // 18. 0 gives 18 because -1 / 18 truncates to 0.
        int roundEnd = ((holesPlayed - 1) / 18 + 1) * 18;
        for (int rival = 0; rival < 30; rival++) {
            // A rival moves 0 to 2 holes per call, never past the round end. Once the player has
            // finished the round, every rival is brought to its end.
            int holes = Math.min(Math.abs(random.nextInt()) % 3, roundEnd - holeRecords[rival][0]);
            if (holesPlayed == roundEnd) {
                holes = roundEnd - holeRecords[rival][0];
            }
            if (!advanceRivals) {
                holes = 0;
            }
            holeRecords[rival][0] += holes;
            for (int hole = 0; hole < holes; hole++) {
                int roll = Math.abs(random.nextInt()) % 1000;
                int outcome;
                // The seven thresholds in this rival's row are cumulative per-mille odds. outcome
                // counts how many of them the roll reaches, so the hole result outcome - 2 runs
                // from -2 to +5. With a row starting 20, 175, 875, a roll of 500 gives outcome 2
                // (par) and a roll of 10 gives -2. difficulty must stay within 0 to 2 or the row
                // index leaves the 63 entries.
                for (outcome = 0; outcome < 7 && roll >= scoreOdds[((2 - difficulty) * 3 + rival / 10) * 7 + outcome]; outcome++) {}
                holeRecords[rival][1] += outcome - 2;
            }
            if (worstScore < holeRecords[rival][1]) {
                worstScore = holeRecords[rival][1];
                worstRival = rival;
            }
            entries[rival][0] = holeRecords[rival][0];
            entries[rival][1] = holeRecords[rival][1];
            entries[rival][2] = 27 + rival;
        }
        // the player takes the place of the worst rival
        int playerSlot = playerName == "TESTER" ? 9 : worstRival;
        entries[playerSlot][0] = holesPlayed;
        entries[playerSlot][1] = playerScore;
        entries[playerSlot][2] = -1;
        // per row: entry index, rank
        int[][] order = new int[30][2];
        for (int i = 0; i < 30; i++) {
            order[i][0] = i;
        }
        order[0][1] = 1;
        for (int i = 0; i < 30; i++) {
            int[] current = order[i];
            int[] currentEntry = entries[current[0]];
            for (int k = i + 1; k < 30; k++) {
                int[] other = order[k];
                int[] otherEntry = entries[other[0]];
                // Sorts by ascending score relative to par. On equal scores the entry with more
                // holes played comes first.
                if (currentEntry[1] > otherEntry[1] || currentEntry[1] == otherEntry[1] && currentEntry[0] < otherEntry[0]) {
                    int swap = current[0];
                    current[0] = other[0];
                    other[0] = swap;
                    currentEntry = entries[current[0]];
                }
            }
            if (i > 0) {
                int[] previousEntry = entries[order[i - 1][0]];
                // Entries equal in both score and holes share the previous rank, so ranks run 1,
                // 1, 3.
                current[1] = currentEntry[1] == previousEntry[1] && currentEntry[0] == previousEntry[0] ? order[i - 1][1] : i + 1;
            }
        }
        tableData = new String[30][4];
        int featuredRow = -1;
        for (int row = 0; row < 30; row++) {
            if (order[row][0] == playerSlot) {
                playerRow = row;
            }
            if (entries[order[row][0]][2] == 36 && playerSlot != 9) {
                featuredRow = row;
            }
            tableData[row][0] = Integer.toString(order[row][1]);
            tableData[row][1] = entries[order[row][0]][2] > 0 ? strings[entries[order[row][0]][2]] : playerName;
            tableData[row][2] = new StringBuffer().append(entries[order[row][0]][1] > 0 ? "+" : "")
                    .append(Integer.toString(entries[order[row][0]][1])).toString();
            tableData[row][3] = Integer.toString(entries[order[row][0]][0]);
        }
        // keep the rival at index 9 among the top rows
        if (featuredRow > 2) {
            int swapRow;
            if (playerRow == 2) {
                swapRow = 1;
            } else {
                swapRow = 2;
            }
            for (int k = 0; k < 2; k++) {
                int swap = holeRecords[order[swapRow][0]][k];
                holeRecords[order[swapRow][0]][k] = holeRecords[9][k];
                holeRecords[9][k] = swap;
            }
            String name = tableData[swapRow][1];
            tableData[swapRow][1] = tableData[featuredRow][1];
            tableData[featuredRow][1] = name;
        }
        cursorMode = order[playerRow][1] == 1;
        roundScore = order[playerRow][1];
    }

    public boolean paintStandings(Graphics graphics, boolean advanceRivals) {
        if (!initialized) {
            isFirstShow = true;
            buildLeaderboard(advanceRivals);
            initialized = true;
            // Centers the player's row in the window, clamped between row 0 and maxScrollRow.
            lineCount = playerRow - (visibleRows - 1) / 2;
            lineCount = Math.max(0, lineCount);
            lineCount = Math.min(lineCount, maxScrollRow);
        }
        if (isFirstShow) {
            paintPanel(graphics, 174);
            // Column widths are 15, 57, 25 and 13 with one pixel between them, 113 pixels in all.
            int columnX = titleX;
            for (int column = 0; column < 4; column++) {
                int headerY = listTop;
                int columnWidth = titleSegments[column] & 0xffff;
                graphics.setColor(3702559);
                graphics.fillRect(columnX, headerY, columnWidth, rowHeight);
                drawTextById(graphics, titleSegments[column] >> 16 & 0xffff, columnX + columnWidth / 2, headerY + 6, 2, 1, 0);
                int rowY = secondRowY;
                for (int row = lineCount; row < visibleRows - 1 + lineCount; row++) {
                    graphics.setColor(row == playerRow ? 3702559 : 5942844);
                    graphics.fillRect(columnX, rowY, columnWidth, rowHeight);
                    drawText(graphics, tableData[row][column], columnX + columnWidth / 2, rowY + 6, 2, 1, 3);
                    rowY += rowPitch;
                }
                columnX += columnWidth + 1;
                drawSelectionLabels(graphics, 60, -1);
            }
            if (lineCount > 0) {
                drawArrow(graphics, 62, listFrameTop, 2);
            }
            if (lineCount < maxScrollRow) {
                drawArrow(graphics, 62, listBottom, 3);
            }
            isFirstShow = false;
        }
        drawTicker(graphics, strings[194]);
        switch (action) {
            case 1:
                playTrack(12);
                if (lineCount > 0) {
                    lineCount--;
                }
                break;
            case 3:
                playTrack(12);
                if (lineCount < maxScrollRow) {
                    lineCount++;
                }
                break;
            case 5:
            case 7:
                playTrack(14);
                lineCount = 0;
                initialized = false;
                tableData = null;
                break;
            default:
                break;
        }
        if (action > 0) {
            action = 0;
            heldKey = 0;
            isFirstShow = true;
        }
        return !initialized;
    }

    public void loadGameData() {
        try {
            if (dataStream == null) {
                dataStream = new DataInputStream(GameCanvas.class.getResourceAsStream("/o.bin"));
            }

            int itemCount = dataStream.readUnsignedShort();
            byte[] offsetBuffer = new byte[itemCount * 4];
            dataStream.readFully(offsetBuffer, 0, offsetBuffer.length);
            // Absolute position of the first block: the 2-byte count, plus the offset table, plus
            // the first offset.
            dataOffset = 2 + offsetBuffer.length + readInt(offsetBuffer, 0);

            loadStrings(dataStream);

            dataStream.skipBytes(readInt(offsetBuffer, 4) - readInt(offsetBuffer, 0));
            loadObjectTable(dataStream);

            loadAnimations(dataStream);
            dataStream.close();
            dataStream = null;

            initObjects();

            loadName();
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = "18. " + e.toString();
        }

    }

    public void loadStrings(DataInputStream dis) {
        try {
            int count = dis.readUnsignedShort();

            // The per-string offsets are not needed because strings are read in order.
            dis.skipBytes(count * 4);
            // The array is allocated only once, so a later call must not carry more strings than
            // the first.
            if (strings == null) {
                strings = new String[count];
            }

            for (int i = 0; i < count; ++i) {
                strings[i] = dis.readUTF();
            }

            StringBuffer version = new StringBuffer();
            // The MIDlet-Version property is appended to string 215, so the resource must hold at
            // least 216 strings.
            version.append(strings[215]);
            version.append(Midlet.instance.getAppProperty("MIDlet-Version"));
            strings[215] = version.toString();
        } catch (Exception e) {
            errorMessage = "19. " + e.toString();
            e.printStackTrace();
        }

    }

    public static void loadMapLayers(DataInputStream dis, int index) {
        try {
            byte[] offsets = null;
            int count = dis.readUnsignedShort();
            offsets = new byte[count * 4];
            dis.readFully(offsets, 0, offsets.length);
            // An out-of-range index falls back to entry 0, while the loop bound still uses the
            // given index.
            int idx = index < count && index >= 0 ? index : 0;
            // Offsets mark where entries end, so entry k starts at the offset of entry k - 1. With
            // offsets 120 and 300 and index 1, the skip is 120 and the entry is 180 bytes, 175
            // after its header.
            int offset =  idx  > 0 ? readInt(offsets, (idx  - 1) * 4) : 0;

            dis.skipBytes(offset);

            // Reads at most two consecutive entries, none past entry 36. The first goes to slot 1
            // and the second to slot 0.
            for (int i = 0; 2 > i & index + i < 37; ++i) {
                int length = readInt(offsets, (idx  + i) * 4) - offset;

                // The header is five bytes: one ignored, then width, height, tileWidth and
                // tileHeight. tileWidth and tileHeight keep only the last entry's values.
                dis.readUnsignedByte();
                cellWidths[1 - i] = dis.readUnsignedByte();
                cellHeights[1 - i] = dis.readUnsignedByte();
                tileWidth = dis.readUnsignedByte();
                tileHeight = dis.readUnsignedByte();
                length -= 5;
                fileData[1 - i] = new byte[length];

                dis.readFully(fileData[1 - i], 0, length);
                offset += length + 5;
            }
        } catch (Exception e) {
            errorMessage = "20. " + e.toString();
            e.printStackTrace();
        }

    }

    /**
     * The stream holds an unsigned-short entry count, then count four-byte offsets. The object
     * block runs up to the first offset; the stream is then skipped up to the last offset. For
     * example, offsets 40 and 100 read 40 bytes and skip 60. Any exception is only recorded in
     * errorMessage with the "21." prefix.
     */
    public void loadObjectTable(DataInputStream stream) {
        try {
            int count = stream.readUnsignedShort();
            // offset table: one 4-byte entry per block
            byte[] table = new byte[count * 4];
            stream.readFully(table, 0, table.length);
            int base = 0;
            // With count 0 the table is empty, so readInt returns 0 for both lookups: nothing is
            // read and nothing is skipped.
            int size = readInt(table, 0) - base;
            stream.skip(base);
            readObjects(stream, size);
            stream.skip(readInt(table, (count - 1) * 4) - size - base);
        } catch (Exception ex) {
            errorMessage = new StringBuffer().append("21. ").append(ex.toString()).toString();
            ex.printStackTrace();
        }
    }

    /**
     * Each animation is preceded by an unsigned short that is read and discarded. On an exception,
     * the remaining slots stay null and errorMessage gets the "22." prefix.
     */
    public void loadAnimations(DataInputStream stream) {
        try {
            int count = stream.readUnsignedShort();
            spriteBanks = new SpriteBank[count];
            for (int i = 0; i < count; i++) {
                stream.readUnsignedShort();
                SpriteBank animation = new SpriteBank();
                spriteBanks[i] = animation;
                animation.readSprites(stream);
            }
            return;
        } catch (Exception ex) {
            errorMessage = new StringBuffer().append("22. ").append(ex.toString()).toString();
            ex.printStackTrace();
        }
    }

    /**
     * Layout: a two-byte object count, then per object a two-byte length followed by that many
     * bytes. The byte at offset + 2 is the object's type. objectData is kept, because initObjects
     * later loads each actor from its recorded offset.
     */
    public void readObjects(DataInputStream stream, int size) throws Exception {
        objectData = new byte[size];
        stream.readFully(objectData, 0, size);
        objectCount = readShort(objectData, 0);
        actors = new FrameCursor[objectCount];
        blockOffsets = new int[objectCount];
        int offset = 2;
        for (int i = 0; i < objectCount; i++) {
            blockOffsets[i] = offset;
            // the type byte selects which shared actor slot the object fills
            if (objectData[offset + 2] == 0) {
                golfer = new FrameCursor();
                actors[i] = golfer;
            } else if (objectData[offset + 2] == 2) {
                effect = new FrameCursor();
                actors[i] = effect;
            } else if (objectData[offset + 2] == 1) {
                ball = new FrameCursor();
                actors[i] = ball;
            } else {
                actors[i] = new FrameCursor();
            }
            // The length field does not count itself. A record at offset 2 with length 10 puts the
            // next record at 14.
            offset += 2 + readShort(objectData, offset);
        }
    }

    public void initObjects() {
        for (int i = 0; i < objectCount; i++) {
            if (actors[i] != null) {
                actors[i].load(objectData, blockOffsets[i]);
            }
        }
    }

    /**
     * Reads four bytes big-endian starting at offset. An empty array yields 0 before any index is
     * touched; otherwise offset + 3 must lie inside the array.
     */
    public static int readInt(byte[] data, int offset) {
        if (data.length == 0) {
            return 0;
        }
        return (data[offset] & 0xff) << 24 | (data[offset + 1] & 0xff) << 16 | (data[offset + 2] & 0xff) << 8 | data[offset + 3] & 0xff;
    }

    /**
     * Combines two bytes big-endian as unsigned, correcting each byte's sign extension. For
     * example, bytes 0x01, 0xFF give 256 + 255 = 511. The return type is short, so combined values
     * from 32768 upward come back negative.
     */
    public static final short readShort(byte[] data, int offset) {
        short high = (short) data[offset++];
        if (high < 0) {
            high += 256;
        }
        short value = (short) ((short) (high << 8) + data[offset]);
        if (data[offset] < 0) {
            value += 256;
        }
        return value;
    }

    /**
     * Paints three bands 130 wide: black for y 0 to 30, images[15] anchored top-left (20 is TOP |
     * LEFT) from y 30, and black from y 85. drawHud starts with the clip still on the bottom band.
     */
    public static void drawScreen(Graphics graphics) {
        graphics.setClip(0, 0, SCREEN_WIDTH, 30);
        graphics.setColor(0);
        graphics.fillRect(0, 0, SCREEN_WIDTH, 30);
        graphics.setClip(0, 30, SCREEN_WIDTH, 57);
        graphics.drawImage(images[15], 0, 30, 20);
        graphics.setClip(0, 85, SCREEN_WIDTH, 45);
        graphics.setColor(0);
        graphics.fillRect(0, 85, SCREEN_WIDTH, 45);
        drawHud(graphics);
    }

    public void paintShot(Graphics graphics) {
        drawScreen(graphics);
        // Swing selection runs once per shot, until swingChosen is cleared elsewhere. Club 13 uses
        // animation 4, clubs above 2 use 7, and the rest use 1. effect is marked finished so it
        // stays hidden until launch.
        if (!swingChosen) {
            if (GameData.clubIndex == 13) {
                golfer.setSequence(4);
            } else if (GameData.clubIndex > 2) {
                golfer.setSequence(7);
            } else {
                golfer.setSequence(1);
            }
            ball.setSequence(1);
            swingChosen = true;
            effect.finished = true;
        }
        if (!golfer.finished) {
            // powerStep is power / 8 + 1, so power 20 gives 3. While it is below delay during a
            // swing, delay grows by 3 - powerStep: +2 at power 0, nothing at power 16 to 23, and
            // less from power 24 up.
            int powerStep = GameData.powerLevel / 8 + 1;
            drawLieShadow(graphics);
            if (GameData.clubIndex < 13) {
                ball.sheet.drawSprite(graphics, 77, 99, ball.frame, false);
                ball.advance(false);
            }
            golfer.sheet.drawSprite(graphics, 77, 99, golfer.frame, true);
            if (powerStep < golfer.ticks && (golfer.sequence == 1 || golfer.sequence == 7)) {
                golfer.ticks += 3 - powerStep;
            }
            golfer.advance(false);
        }
        if (!effect.finished) {
            effect.sheet.drawSprite(graphics, 74, 95, effect.frame, false);
            effect.advance(false);
        }
        // Follow-through is always the swing animation plus one, so 1, 7 and 4 become 2, 8 and 5.
        // Once the animation has moved past those values, this branch cannot fire again.
        if (golfer.finished && (golfer.sequence == 1 || golfer.sequence == 7 || golfer.sequence == 4)) {
            golfer.setSequence(golfer.sequence + 1);
            if (GameData.clubIndex == 13) {
                playTrack(6);
            } else {
                playTrack(8);
            }
            if (GameData.clubIndex < 13 && !isNewRecord) {
                int sideStep = -3 * GameData.shotError;
                int dist = distanceBetween(ballPos, targetPos);
                if (dist > 300) {
                    dist = 300;
                }
                // build the ball's flight path over 13 frames
                int lift = -70 * (dist * 2 / 3 + 100) / 300;
                int height = -3;
                for (int i = 0; i < 13; i++) {
                    height += lift / 3;
                    lift -= lift / 3;
                    // Sideways drift grows linearly to the full sideStep by frame 13. Aim 2 gives
                    // sideStep -6, and frame i gets -6 * (i + 1) / 13, truncated toward zero.
                    ball.sheet.sprites[i][2] = (short) (sideStep * (i + 1) / 13);
                    ball.sheet.sprites[i][3] = (short) height;
                }
                ball.setSequence(0);
                if (lieType == 4) {
                    effect.setSequence(0);
                    return;
                }
                effect.setSequence(1);
                return;
            }
        }
    }

    /**
     * Resets golfer.finished so the next paintShot draws the swing. Club 13 or isNewRecord always
     * takes the address pose 3.
     */
    public void paintAddress(Graphics graphics) {
        drawScreen(graphics);
        if (GameData.clubIndex != 13 && !isNewRecord) {
            if (GameData.clubIndex > 2) {
                golfer.setSequence(6);
            } else if (golfer.sequence != 0) {
                golfer.setSequence(0);
            }
        } else {
            golfer.setSequence(3);
        }
        drawLieShadow(graphics);
        golfer.sheet.drawSprite(graphics, 74, 95, golfer.frame, true);
        golfer.finished = false;
        ball.finished = true;
    }

    /**
     * -1 means no lie is set yet and falls back to terrainType. Only 0 to 4 have a colour in
     * groundColors; 5 and above draw neither course nor shadow.
     */
    public void drawLieShadow(Graphics graphics) {
        if (lieType == -1) {
            lieType = terrainType;
        }
        if (lieType < 5) {
            clipToScreen(graphics);
            graphics.setColor(groundColors[lieType]);
            graphics.fillArc(23, 87, 72, 20, 0, 360);
        }
    }

    public void hideNotify() {
        isHidden = true;
    }

    /**
     * Clears key state so a key held before the canvas was hidden does not carry over. In state
     * 110 on any screen but 0 or 15, it pauses into state 101 and keeps the screen in resumeScreen
     * for returning.
     */
    public void showNotify() {
        isHidden = false;
        action = 0;
        heldKey = 0;
        menuActive = true;
        drawPasses = 0;
        isFirstShow = true;
        if (GameData.gameState == 110 && !busy && GameData.playState != 0 && GameData.playState != 15) {
            GameData.gameState = 101;
            GameData.menuScreen = -11;
            resumeScreen = GameData.playState;
            selectItem(26, 27);
        }
    }

    /**
     * Does nothing while the timer runs, so repeated calls never reset the count.
     */
    public static void startTimer() {
        if (!paused) {
            frameIndex = 0;
            paused = true;
            keyReleaseTime = 0L;
            animStart = 0L;
        }
    }

    /**
     * Returns true after only moving messageStep, so the caller can call again for the next step.
     * Returns false with messageStep 0 when the sequence ends; otherwise it returns drawMessage's
     * result. Types outside 1 to 9 reset the step.
     */
    private boolean showMessage(Graphics graphics) {
        if (messageType >= 1 && messageType <= 9) {
            // messageSide picks the side by whose message it is; characterIndex 4 mirrors the choice.
            if ((messageType != 1 && messageType <= 2 || currentPlayer != 0) && (messageType != 2 || shotPlayer != 0)) {
                if (characterIndex == 4) {
                    messageSide = 0;
                } else {
                    messageSide = 1;
                }
            } else if (characterIndex == 4) {
                messageSide = 1;
            } else {
                messageSide = 0;
            }
            if (messageType == 1) {
                // The upcoming stroke number, hence +1. Mode 13 reads round's column instead
                // of currentPlayer's.
                int holeStrokes = scores[currentHole][mode == 13 ? round : currentPlayer] + 1;
                switch (messageStep) {
                    case 0:
                        messageStep = 1;
                        return true;
                    case 1:
                        {
                            int line = 0;
                            if (mode != 2 && mode != 13) {
                                messageLines = new String[3];
                                String name;
                                if (currentPlayer == 0) {
                                    name = playerName;
                                } else {
                                    // The opponent is shown as "VIJAY" unless the player already
                                    // uses that name.
                                    name = "VIJAY".equals(playerName) ? strings[34] : "VIJAY";
                                }
                                messageLines[0] = new StringBuffer().append(name).append(strings[72]).toString();
                                line++;
                            } else {
                                messageLines = new String[2];
                            }
                            if (holeStrokes == 1) {
                                messageLines[line] = strings[373];
                            } else {
                                messageLines[line] = new StringBuffer().append(strings[157]).append(Integer.toString(holeStrokes)).toString();
                            }
                            line++;
                            if (GameData.ballOnGreen) {
                                messageLines[line] = new StringBuffer().append(Integer.toString(distanceBetween(greenBallPos, greenHolePos) * 3 / 4))
                                        .append(strings[163]).append(strings[162]).toString();
                                break;
                            }
                            messageLines[line] = new StringBuffer().append(Integer.toString(distanceBetween(ballPos, holePos))).append(strings[164])
                                    .append(strings[162]).toString();
                            break;
                        }
                    case 2:
                        {
                            showCatchUpHint = false;
                            int behind = 0;
                            if (currentPlayer == 0 && GameData.ballOnGreen && !playerFinished[0]) {
                                if (currentHole != lastHole && !playoff) {
                                    if (mode == 25) {
                                        int holeCount = lastHole - firstHole + 1;
                                        // Holes left after this one, counting from firstHole. For
                                        // holes 0 to 8 with currentHole 3: 9 - 4 = 5.
                                        int remaining = holeCount - (currentHole + 1) % holeCount;
                                        if (Math.abs(holesWonFirst + 1 - holesWonSecond) > remaining) {
                                            showCatchUpHint = true;
                                        } else if (playerFinished[1]) {
                                            behind = scores[currentHole][0] + 1 < scores[currentHole][1] ? 1 : 0;
                                        } else if (!playerFinished[1]) {
                                            behind = scores[currentHole][0] < scores[currentHole][1] ? 1 : 0;
                                        }
                                    }
                                } else if (mode == 25 && holesWonFirst >= holesWonSecond) {
                                    if (playerFinished[1]) {
                                        showCatchUpHint = scores[currentHole][0] + 1 < scores[currentHole][1];
                                    } else if (!playerFinished[1]) {
                                        showCatchUpHint = scores[currentHole][0] < scores[currentHole][1];
                                    }
                                }
                            }
                            if (showCatchUpHint) {
                                messageLines = new String[2];
                                messageLines[0] = strings[127];
                                messageLines[1] = strings[129];
                                break;
                            }
                            if (behind != 0) {
                                messageLines = new String[2];
                                messageLines[0] = strings[127];
                                messageLines[1] = strings[129];
                                break;
                            }
                            messageStep = 3;
                            return true;
                        }
                    case 3:
                        {
                            // Only 0 to 3 strokes under par get a remark, using texts 134 to 137.
                            int toPar = GameData.holePars[currentHole] - holeStrokes;
                            if (GameData.ballOnGreen && toPar >= 0 && toPar <= 3) {
                                messageLines = new String[2];
                                messageLines[0] = strings[133];
                                messageLines[1] = strings[133 + toPar + 1];
                                break;
                            }
                            messageStep = 8;
                            return true;
                        }
                    case 8:
                        if (GameData.playState == 18) {
                            messageLines = new String[1];
                            messageLines[0] = strings[153];
                            break;
                        }
                        messageStep = 0;
                        return false;
                    default:
                        break;
                }
            } else if (messageType == 2) {
                // In mode 13, once player 0 has finished the last hole and round is above 0,
                // the previous player's column is scored.
                int holeStrokes = scores[resultHole][mode == 13 ? resultHole == lastHole && playerFinished[0] && round > 0 ? round - 1 : round : shotPlayer];
                int savedHole = currentHole;
                // currentHole is swapped to resultHole only for the terrain lookup and restored
                // right after.
                currentHole = resultHole;
                boolean useGreen = isInBounds(targetPos, false);
                short lie = getTerrain(useGreen ? greenTargetPos : targetPos, useGreen);
                currentHole = savedHole;
                // From 12 strokes without holing, the sequence diverts to step 9 and texts[154].
                if (holeStrokes >= 12 && !ballInHole && messageStep != 9) {
                    messageStep = 9;
                    return true;
                }
                if (messageStep == 9) {
                    messageLines = null;
                    messageLines = new String[1];
                    messageLines[0] = strings[154];
                } else if (ballInHole) {
                    if (messageStep != 7 && messageStep != 8) {
                        messageStep = 7;
                    }
                    if (messageStep == 7) {
                        int overPar = holeStrokes - GameData.holePars[resultHole];
                        // The under-par sound is skipped if sound 7 is already current, so redraws
                        // do not restart it.
                        if (overPar < 0 && currentTrack != 7) {
                            playTrack(7);
                        }
                        if (holeStrokes == 1) {
                            messageLines = new String[2];
                            messageLines[0] = strings[138];
                            messageLines[1] = strings[139];
                        } else if (overPar >= -3 && overPar < 0) {
                            messageLines = new String[2];
                            messageLines[0] = strings[146 + overPar * 2];
                            messageLines[1] = strings[146 + overPar * 2 + 1];
                        } else if (overPar == 0) {
                            messageLines = new String[1];
                            messageLines[0] = strings[146];
                        } else if (overPar == 1) {
                            messageLines = new String[3];
                            messageLines[0] = strings[147];
                            messageLines[1] = strings[148];
                            messageLines[2] = strings[149];
                        } else if (overPar != 2 && overPar != 3) {
                            messageLines = new String[2];
                            messageLines[0] = new StringBuffer().append(Integer.toString(overPar)).append(strings[152]).toString();
                            messageLines[1] = strings[121 + textY];
                        } else {
                            messageLines = new String[1];
                            messageLines[0] = strings[150 + overPar - 2];
                        }
                    } else if (messageStep == 8) {
                        if (mode != 25 && mode != 24 || !playerFinished[0] || !playerFinished[1]) {
                            messageStep = 0;
                            return false;
                        }
                        // A negative margin means player 0 leads, shown with its absolute value;
                        // zero uses texts[132].
                        int margin = 0;
                        if (mode == 24) {
                            margin = totalStrokes[0] - totalStrokes[1];
                        }
                        if (mode == 25) {
                            margin = holesWonSecond - holesWonFirst;
                        }
                        if (characterIndex == 4) {
                            messageSide = 1;
                        } else {
                            messageSide = 0;
                        }
                        messageLines = new String[1];
                        if (margin < 0) {
                            messageLines[0] = new StringBuffer().append(Integer.toString(Math.abs(margin))).append(strings[130])
                                    .toString();
                        } else if (margin > 0) {
                            messageLines[0] = new StringBuffer().append(Integer.toString(margin)).append(strings[131]).toString();
                        } else {
                            messageLines[0] = strings[132];
                        }
                    }
                } else if (!GameData.ballInWater && lie != 6 && (lie != 9 || holeFinished)) {
                    if (messageStep == 0) {
                        messageStep = 6;
                    }
                    switch (messageStep) {
                        case 6:
                            if (holeFinished) {
                                if (GameData.ballOnGreen) {
                                    messageLines = new String[1];
                                    messageLines[0] = new StringBuffer().append(Integer.toString(menuSelection)).append(strings[165])
                                            .toString();
                                    break;
                                }
                                messageLines = new String[2];
                                messageLines[0] = new StringBuffer().append(Integer.toString(menuSelection)).append(strings[165]).toString();
                                // Lie values index texts from 75.
                                messageLines[1] = strings[lie + 75];
                                break;
                            }
                            messageLines = new String[2];
                            messageLines[0] = strings[lie + 75];
                            messageLines[1] = new StringBuffer().append(Integer.toString(menuSelection)).append(strings[166]).toString();
                            break;
                        case 7:
                            if (lie == 0) {
                                int remaining = distanceBetween(targetPos, holePos);
                                // The putting tip shows once per shotPlayer; attempts has two
                                // slots, so shotPlayer must be 0 or 1.
                                if (attempts[shotPlayer] != 0 && !greenTipShowing) {
                                    if (holeStrokes >= 12) {
                                        messageStep = 9;
                                        return true;
                                    }
                                    greenTipShowing = false;
                                    messageStep = 0;
                                    return false;
                                }
                                if (!greenTipShowing) {
                                    greenTipShowing = true;
                                    if (shotPlayer == 0) {
                                        puttHintPending = true;
                                    }
                                }
                                if (attempts[shotPlayer] == 0) {
                                    attempts[shotPlayer] = 1;
                                }
                                messageLines = new String[1];
                                // More than 5 units from the hole, fewer than 3, and 3 to 5 each
                                // get their own tip.
                                if (remaining > 5) {
                                    messageLines[0] = strings[123];
                                } else if (remaining < 3) {
                                    messageLines[0] = strings[125];
                                } else {
                                    messageLines = new String[1];
                                    messageLines[0] = strings[124];
                                }
                                playTrack(0);
                                break;
                            }
                            if (lie == 1 && GameData.powerLevel > 16 && GameData.shotError == 0 && GameData.clubIndex != 13) {
                                messageLines = new String[1];
                                messageLines[0] = strings[120];
                                break;
                            }
                            if (holeStrokes >= 12) {
                                messageStep = 9;
                                return true;
                            }
                            messageStep = 8;
                            return true;
                        case 8:
                            if (lie == 0) {
                                messageStep = 0;
                                return false;
                            }
                            if (lie == 1 && missDistance < 10) {
                                messageLines = new String[1];
                                messageLines[0] = strings[126];
                                playTrack(5);
                                break;
                            }
                            if (holeStrokes >= 12) {
                                messageStep = 9;
                                return true;
                            }
                            messageStep = 0;
                            return false;
                        default:
                            break;
                    }
                } else {
                    if (messageStep == 0) {
                        messageStep = 4;
                    }
                    switch (messageStep) {
                        case 4:
                            messageLines = new String[1];
                            messageLines[0] = strings[81];
                            if (GameData.ballInWater) {
                                messageLines[0] = strings[83];
                            }
                            break;
                        case 5:
                            messageLines = new String[1];
                            messageLines[0] = strings[121 + textY];
                            break;
                        default:
                            break;
                    }
                }
            } else if (messageType == 3) {
                if (messageStep == 0) {
                    messageStep = 8;
                } else if (messageStep == 8) {
                    if (GameData.gameStarted || !GameData.tipsEnabled || !mapHintEnabled) {
                        messageStep = 0;
                        return false;
                    }
                    messageLines = new String[7];
                    for (int i = 0; i < 7; i++) {
                        messageLines[i] = strings[84 + i];
                    }
                }
            } else if (messageType == 4) {
                menuActive = true;
                if (messageStep == 0) {
                    messageStep = 7;
                }
                if (messageStep == 7) {
                    if (difficulty == 0) {
                        messageLines = new String[3];
                        for (int i = 0; i < 3; i++) {
                            messageLines[i] = strings[94 + i];
                        }
                    } else if (difficulty == 1 || difficulty == 2) {
                        messageLines = new String[3];
                        for (int i = 0; i < 3; i++) {
                            messageLines[i] = strings[94 + i];
                        }
                    }
                } else if (messageStep == 8) {
                    if (difficulty == 0) {
                        messageLines = new String[6];
                        for (int i = 0; i < 6; i++) {
                            messageLines[i] = strings[97 + i];
                        }
                    } else if (difficulty == 1) {
                        messageLines = new String[5];
                        for (int i = 0; i < 5; i++) {
                            messageLines[i] = strings[105 + i];
                        }
                    } else {
                        messageLines = new String[7];
                        for (int i = 0; i < 7; i++) {
                            messageLines[i] = strings[105 + i];
                        }
                    }
                }
            } else if (messageType == 6) {
                if (messageStep == 0) {
                    messageStep = 7;
                }
                if (messageStep == 7) {
                    messageLines = new String[7];
                    for (int i = 0; i < 7; i++) {
                        messageLines[i] = strings[84 + i];
                    }
                } else if (messageStep == 8) {
                    messageLines = new String[3];
                    for (int i = 0; i < 3; i++) {
                        messageLines[i] = strings[91 + i];
                    }
                }
            } else if (messageType == 7) {
                if (messageStep == 0) {
                    messageStep = 7;
                }
                if (messageStep == 7) {
                    messageLines = new String[6];
                    for (int i = 0; i < 2; i++) {
                        messageLines[i] = strings[84 + i];
                    }
                    for (int i = 0; i < 4; i++) {
                        messageLines[i + 2] = strings[112 + i];
                    }
                }
                if (messageStep == 8) {
                    messageLines = new String[4];
                    for (int i = 0; i < 4; i++) {
                        messageLines[i] = strings[116 + i];
                    }
                }
            } else if (messageType == 8) {
                // Type 8 always jumps straight to step 8 with a single line.
                messageStep = 8;
                messageLines = new String[1];
                messageLines[0] = strings[351];
            }
            return drawMessage(graphics);
        }
        messageStep = 0;
        return false;
    }

    /**
     * Draws message overlay if present.
     *
     * @param g Graphics context to draw on.
     * @return true if the message is handled; false otherwise.
     */
    public boolean drawMessage(Graphics g) {

        // Check if the message buffer is empty
        if (messageLines == null) {
            return false;
        }

        // Initialize timestamp if not set
        if (messageTime <= 0) {
            // Zero means no timer is running; it is reset to 0 when the message ends, so each
            // message gets its own two seconds.
            messageTime = System.currentTimeMillis();
        }

        // Keep the message up until action 5 or 7 arrives or two seconds have passed;
        // for messageType values above 3 other than 8 it stays until one of these actions
        if ((action != 5) && (action != 7)
                && ((System.currentTimeMillis() - messageTime <= 2000)
                || ((messageType > 3) && (messageType != 8)))) {

            // Drop any other pending action while the message is shown
            if (action != 0) {
                action = 0;
                heldKey = 0;
            }

            // Size the box to the number of lines, at least the icon height
            int textHeight = messageLines.length * 7 + 2 * (messageLines.length + 1);
            int boxHeight = textHeight < 38 ? 38 : textHeight;
            boxHeight += 4;
            // Ten lines give 70 + 22 + 4 = 96, exactly the cap.
            int height = Math.min(96, boxHeight);
            // Centres the box in the 96-pixel band starting at y 25; e.g. 3 lines give 21 + 8 =
            // 29, raised to 38, plus 4 is 42, so top is 25 + 27 = 52.
            int top = 25 + (96 - height) / 2;

            // Draw box
            g.setClip(1, top, 128, height);
            g.setColor(14939135);
            g.fillRect(1, top, 128, height);
            g.setColor(0);
            g.drawRect(1, top + 1, 127, height - 3);

            // Draw icon frame and icon
            g.setClip(4, top + 4, 31, 34);
            g.drawRect(4, top + 4, 30, 33);
            g.setClip(6, top + 6, 27, 30);
            // images[17] is a strip of frames 27 pixels wide; shifting it left by 27 per
            // messageSide lets the 27-pixel clip show one frame.
            g.drawImage(images[17], 6 - 27 * messageSide - 1, top + 6, 20);

            // Measure the lines
            int[] widths = new int[messageLines.length];
            int maxWidth = 0;
            for (int i = 0; i < messageLines.length; i++) {
                widths[i] = measureText(messageLines[i], 0);
                if (widths[i] > maxWidth) {
                    maxWidth = widths[i];
                }
            }

            // Draw the lines
            for (int i = 0; i < messageLines.length; i++) {
                drawText(g, messageLines[i], 36, top + 2 + 2 + 9 * i, 0, 0, 0);
            }

        } else {

            // Stop the message
            greenTipShowing = false;
            messageTime = 0;

            // Only at state 8 do actions 5 and 7 have side effects: messageType 3 clears
            // mapHintEnabled and messageType 7 clears running.
            if ((action == 5) || (action == 7)) {

                if (messageType == 3) {
                    if (messageStep == 8) {
                        mapHintEnabled = false;
                    }
                }

                if (messageType == 7) {
                    if (messageStep == 8) {
                        puttHintEnabled = false;
                    }
                }

                // Consume action
                action = 0;
                heldKey = 0;

            } else if (action == 6) {

                // Consume action
                action = 0;
                heldKey = 0;
            }

            // Advance to the next message state
            if ((((messageStep == 1) || (messageStep == 2)) && GameData.ballOnGreen)
                    || ((messageStep == 4) || (messageStep == 6) || (messageStep == 7))) {

                // Returning here skips clearing lines and leaves messageTime at 0, so the next
                // call shows the next state's message with a fresh two-second timer.
                messageStep++;
                return true;

            }

            if ((((messageStep == 1) || (messageStep == 2)) && !GameData.ballOnGreen)
                    || ((messageStep == 3) || (messageStep == 5) || (messageStep == 8) || (messageStep == 9))) {

                // With messageType 1, state 3 jumps straight to state 8 instead of ending.
                if ((messageType == 1) && (messageStep == 3)) {
                    messageStep = 8;
                    return true;
                }

                // A score of at least 12 in this cell branches to state 9 once; the messageStep != 9
                // test stops state 9 from leading back into itself.
                if ((messageType == 2) && (messageStep != 9) && !ballInHole
                        && (scores[resultHole][(mode == 13) ? round : (shotPlayer)] >= 12)) {
                    messageStep = 9;
                    return true;
                }

                // No further message
                messageStep = 0;
                return false;
            }

            // Clear message buffer
            messageLines = null;

        }

        if (((messageType == 3) && (messageStep == 8)) || ((messageType > 3) && (messageType < 8))) {
            drawSelectionLabels(g, 60, -1);
        } else {
            drawSelectionLabels(g, -1, -1);
        }

        return true;
    }

    /**
     * Plays a track.
     *
     * @param id Track identifier
     */
    public synchronized void playTrack(int id) {
        // Exit method if sound is disabled
        if (!soundOn) {
            // Stop any currently active sound
            stopPlayer();
            return;
        }

        // Check if id is within valid range (-1 to 14)
        if ((id < -1) || (id >= 15)) {
            return;
        }

        // Stop audio if id is -1
        if (id == -1) {
            // Stop any currently active sound
            stopPlayer();
            return;
        }

        // Only tracks 12 to 14 are restarted when requested again
        if (id == currentTrack) {
            // A repeat request for any other track returns here and leaves the current playback
            // running.
            switch (currentTrack) {
            case 12:
            case 13:
            case 14:
                // Stop any currently active sound
                if (currentTrack >= 0) {
                    stopPlayer();
                }
                try {
                    // Create new player
                    musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/" + GameData.soundFiles[id]), "audio/midi");
                    musicPlayer.addPlayerListener(this);
                    musicPlayer.realize();
                    musicPlayer.start();
                    currentTrack = id;
                } catch (Exception e) {
                }
                break;
            }
            return;

        } else {
            // Stop any currently active sound
            if (currentTrack >= 0) {
                stopPlayer();
            }
        }

        // Load and play audio
        try {
            // Create new player
            musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/" + GameData.soundFiles[id]), "audio/midi");
            musicPlayer.addPlayerListener(this);
            musicPlayer.realize();
            musicPlayer.start();
            // Set only after start succeeds; if creation or start throws, currentTrack stays at the
            // -1 left by stopPlayer, so nothing counts as playing.
            currentTrack = id;
        } catch (Exception e) {
        }
    }

    /**
     * Stops the currently playing sound.
     */
    public synchronized void stopPlayer() {

        // Nothing is playing
        if (currentTrack < 0) {
            return;
        }

        // Stop player if it is running
        if ((musicPlayer != null) && (musicPlayer.getState() == Player.STARTED)) {

            try {

                // Stop player
                musicPlayer.stop();
                musicPlayer.deallocate();
            } catch (Exception e) {
            }
        }

        // Release player
        musicPlayer = null;
        // -1 means nothing is playing; playTrack only stops before a new track while this is 0 or
        // above.
        currentTrack = -1;

    }

    /**
     * Stops the player when playback ends.
     *
     * @param player The player for which the update occurred
     * @param event The event being reported
     * @param eventData Additional data relevant to the event
     */
    public void playerUpdate(Player player, String event, Object eventData) {
        // Stop the media player when all content has been rendered
        if ((event == PlayerListener.END_OF_MEDIA) || (event == PlayerListener.STOPPED_AT_TIME)) {

            // Stop player
            stopPlayer();
        }
    }

    private void setupAudio()
            throws Exception {
    }

    /**
     * Action 1 and 3 step the character under the cursor with wraparound, 4 and 2 move the cursor
     * within 0 to 5, 7 confirms and 6 cancels.
     */
    private void drawNameEntry(Graphics g) {
        // Draw backdrop plate
        if (menuActive) {
            drawPanel(g, 12, 42, 106, 9, false);
        }

        // Iterate all name entry characters
        for (int i = 0; i < 6; ++i) {
            // Check if character is under the cursor
            if (i != nameCursor) {
                // Slots are 7 pixels apart from x 44, and each nameCharIndices entry indexes the
                // 39-character set, 0 to lastCharIndex.
                drawText(g, "" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.- ".charAt(nameCharIndices[i]), 44 + i * 7, 44, 2, 1, 2);
            } else {
                // Draw selection indicators
                drawArrow(g, 44 + i * 7 - 2, 38, 2);
                drawArrow(g, 44 + i * 7 - 2, 51, 3);

                // Blink the selected character
                if ((System.currentTimeMillis() % 8L) < 4L) {
                    drawText(g, "" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.- ".charAt(nameCharIndices[i]), 44 + i * 7, 44, 2, 1, 1);
                } else {
                    drawText(g, "" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.- ".charAt(nameCharIndices[i]), 44 + i * 7, 44, 2, 1, 2);
                }
            }
        }

        drawPasses = 0;

        // Handle the player's action
        switch (action) {
        case 1:

            // Decrement character offset, loop
            --nameCharIndices[nameCursor];

            // Check if offset is before first character
            if (nameCharIndices[nameCursor] < 0) {

                // Loop to last character
                nameCharIndices[nameCursor] = lastCharIndex;
            }

            // Consume action
            heldKey = 0;
            break;

        case 3:

            // Increment character offset, loop
            ++nameCharIndices[nameCursor];

            // Check if offset is after last character
            if (nameCharIndices[nameCursor] > lastCharIndex) {

                // Loop to first character
                nameCharIndices[nameCursor] = 0;
            }

            // Consume action
            heldKey = 0;
            break;

        case 4:

            // Decrement cursor, saturate
            --nameCursor;

            // Check if cursor is before first character
            if (nameCursor < 0) {

                // Saturate
                nameCursor = 0;
            }

            // Consume action
            heldKey = 0;
            break;

        // The cursor moves right and heldKey is cleared only when the slot reached holds the last
        // character.
        case 2:

            // Increment cursor, saturate
            ++nameCursor;

            // Check if cursor is after last character
            if (nameCursor > 5) {

                // Saturate
                nameCursor = 5;
            }

            // Check if the character under the cursor is the last one
            if (nameCharIndices[nameCursor] == lastCharIndex) {

                // Consume action
                heldKey = 0;
            }
            break;

        case 7:

            // Erase name
            currentName = "";

            // Iterate all name entry characters
            for (int i = 0; i < 6; ++i) {
                // Build player name string
                currentName += "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.- ".charAt(nameCharIndices[i]);
            }

            // Ignore empty names
            if (currentName.trim().length() == 0) {

                // Reject action event
                return;
            }

            playTrack(12);

            // Assign new name
            defaultName = currentName;

            // Reset letter cursor
            nameCursor = 0;

            // Consume action
            heldKey = 0;
            break;

        case 6:

            // Only currentName is restored; nameCharIndices keep the edited characters, so the slots
            // still show them.
            playTrack(13);

            // Assign default name
            currentName = defaultName;

            // Reset letter cursor
            nameCursor = 0;

            // Consume action
            heldKey = 0;
            break;

        }
    }

    /**
     * frameIndex must be 0 to 7 to index bubbleOffsets.
     */
    public void drawBubble(int frameIndex, Graphics g) {
        // Read designated bubble position
        int[] locus = new int[2];

        // Determine which position to use
        if (GameData.greenView) {
            copyPoint(greenBallPos, locus);
        } else {
            copyPoint(ballPos, locus);
        }

        // Screen position of the frame
        int[] pos = new int[2];
        // For example, locus (100, 50), scroll (40, 20) and frame 2 with offsets (10, 9) place the
        // frame at (50, 21).
        pos[0] = locus[0] - scrollX - bubbleOffsets[frameIndex][0];
        pos[1] = locus[1] - scrollY - bubbleOffsets[frameIndex][1];

        // Set draw region
        g.setClip(pos[0], pos[1], 11, 13);

        // Skip drawing where the terrain type is 8
        if (getTerrain(pos, GameData.greenView) != 8) {
            try {
                // Draw frame
                g.drawImage(images[19], pos[0] - frameIndex * 11, pos[1], topLeftAnchor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Integer division truncates toward zero, e.g. 100 gives 2 and -10 gives 0.
     */
    public int cellIndex(int columnCount) {
        int row = 0;
        return columnCount / 45;
    }
}
