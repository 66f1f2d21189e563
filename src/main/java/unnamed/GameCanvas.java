package unnamed;

import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Most state here is static, so it is shared by every instance and lasts as long as the class.
 * Starting a new game means reassigning these fields, because creating another canvas does not
 * reset them.
 */
public class GameCanvas extends Canvas implements Runnable, PlayerListener {
    public static boolean isInputLocked = false;
    private boolean active = false;
    public static String errorMessage;
    public static GameCanvas instance;
    public static boolean soundEnabled = true;
    public static boolean gameOver = false;
    public static int lastResult;
    public static int roundScore;
    /**
     * Entries line up by index with the images array, which has the same 22 slots.
     */
    public static final String[] imagePaths = {"/information.png", "/letter.png", "/flag.png", "/adari.png",
            "/pwac.png", "/title.png", "/ball.png", "/invalidlp.png", "/validlp.png", "/powbar.png", "/power.png",
            "/cusor.png", "/greendir.png", "/logotower.png", "/logo.png", "/sky.png", "/menu.png", "/head.png",
            "/tile.png", "/actor.png", "/scene6.png", "/other.png"};
    public static final short[] stepCodes = {0, 1, 2, 3, 10, 1};
    public static Font font;
    public static byte barLevel = 9;
    public static byte difficulty2 = 0;
    private static boolean hintShown;
    public static boolean cursorMode = false;
    public static int cursorSprite;
    public static boolean autoPilot = false;
    public static boolean isVisible = true;
    public static int[][] pathPoints = null;
    public static int targetX;
    public static int startFrame;
    public static boolean aimingCell;
    public static int heldGlobalId = -1;
    public static int lastHeldGlobalId = -1;
    public static int cursorPosition;
    private static boolean busy;
    public boolean isJump = false;
    public static int endFrame;
    public static int finalStep;
    public static int endLevel = 0;
    public static int lastScore = 0;
    public static int score;
    public static boolean isNewRecord = false;
    public static int[] ballPosition = new int[2];
    public static int[] checkPoints = new int[2];
    public static boolean isFirst = false;
    private static int screenWidth = 294;
    private static int frameTime = 60;
    private static String message = "To Be Define!";
    private static int fieldTop = 65;
    public static boolean menuActive = true;
    public static int activeSlot = -1;
    public static int mode = 0;
    public static int menuState = 1;
    public static int ballsPerRow = 8;
    public static int animSpeed = 1;
    public static short exitCode;
    public static boolean flashOn = true;
    public static boolean visible = true;
    /**
     * Sized to match imagePaths. Adding a path without growing this array leaves the new index out
     * of range.
     */
    public static Image[] images = new Image[22];
    private static boolean blink = false;
    public static boolean inBonus;
    public static boolean visibleWind = true;
    public static boolean canFire = true;
    private static final byte[] pattern = {1, 2, 3, 4, 1, 2, 3, 4, 2, 5, 4, 3, 1, 3, 4, 1, 2, 3, 4, 1, 3, 2, 1, 3, 4,
            1, 2, 3, 3, 4};
    /**
     * Font.getFont(0, 1, 0) is the MIDP system face, bold style, medium size. Two pixels of
     * padding are added. Several layout constants below derive from this value, so it must stay
     * declared ahead of them.
     */
    private static final int fontHeight = Font.getFont(0, 1, 0).getHeight() + 2;
    private static int lastKey = 0;
    private static boolean isBusy = false;
    public static byte difficulty;
    public static boolean keyPress = false;
    private static int lastRow = -1;
    private static int timer = 0;
    private static String statusText = "";
    /**
     * Copies menuState's starting value of 1 once, at class load. Later changes to menuState do
     * not affect it.
     */
    private static int initialMenuState = menuState;
    public static int velX = 0;
    public static int currentStep = 0;
    public static int[] currentPos = new int[2];
    /**
     * Four rows of 15 entries each, and every row starts and ends at 0.
     */
    public static int[][] displacementMaps = {{0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 1, 1, 1, 0, 0},
            {0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 1, 1, 0, 0}, {0, 1, 1, 2, 2, 2, 3, 3, 3, 3, 2, 2, 1, 1, 0},
            {0, 1, 2, 2, 2, 3, 3, 3, 3, 3, 3, 2, 1, 1, 0}};
    private static byte[] buffer;
    public static int mapWidth;
    public static int mapHeight;
    public static int cacheTileX;
    public static int cacheTileY;
    public static int scrollX = 0;
    public static int scrollY = 0;
    public static int altScrollX = 0;
    public static int altScrollY = 0;
    public static int rowOffset;
    public static int columnOffset;
    public static int maxBarrier;
    public static int maxRowLength;
    public static int[] rowLengths;
    public static int[] altPoints;
    public static int[] ballPos;
    public static int[][] tileMap;
    public static int[] ballSpeed = new int[2];
    public static int[] bonusTable;
    public static int[] pathFlags;
    public static long[] timestamps = new long[2];
    public static int levelCount = 4;
    public static int[] playerPos = new int[2];
    public static int[] aimPos = new int[2];
    public static int[] aimTarget = new int[2];
    public static int accumulated = 0;
    public static int shotAngle = 0;
    public static int lastSpriteId = 0;
    public static int cursorOffset = 0;
    public static int lastStep = 0;
    public static int bonusLevel = 0;
    public static boolean dirty = false;
    public static boolean changeBar = false;
    public static int angle;
    public static int gameTimer;
    public static int hitCount = 0;
    public static int missCount = 0;
    public static int hitBubbles = 0;
    public static int aimAngle = 0;
    public static int[] aimRange = new int[2];
    public static int animFrame = 0;
    public static int edgeFlipX = 0;
    public static int pathLength = 0;
    public static int barOffset = 0;
    public static int lives = 3;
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
     * Three letters padded with three spaces to six characters.
     */
    public static String defaultName = "AAA   ";
    public String currentName = "AAA   ";
    /**
     * A blank final, so each constructor must assign it exactly once.
     */
    public final int nameLength;
    /**
     * The alphabet holds 26 letters, 10 digits, '.', '-' and a space, 39 characters in all, so the
     * last valid index is 38.
     */
    public static final int lastCharIndex = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.- ".length() - 1;
    public int[] nameCharIndices;
    public int nameCursor;
    public static String playerName = defaultName;
    public static int playerCount = 1;
    public static int[] palette = {16737596, 16612936, 16492894, 16370286, 16308854};
    public static boolean extraMode = false;
    public static boolean showHint = true;
    private static boolean isFirstShow = true;
    public static int scrollOffset = 0;
    public static int scrollTarget = 0;
    /**
     * System face, plain style, small size. Every metric derived from it is fixed at class load
     * for the device's font.
     */
    public static final Font smallFont = Font.getFont(0, 0, 8);
    public static final int smallFontHeight = smallFont.getHeight();
    public static final int smallCharWidth = smallFont.charWidth('H');
    public static boolean isPreview = false;
    public static boolean isExiting = false;
    private static boolean isPaused = false;
    /**
     * With contentHeight 83 this gives 67.
     */
    private static final int boxHeight = contentHeight - 16;
    public static int menuSelection = 0;
    public static boolean holeFinished;
    public static boolean ballInHole;
    public static int cupX;
    public static int cupY;
    public static int[] bonusSlots = new int[4];
    public static int boardOriginX;
    public static int boardOriginY;
    public static int boardWidth;
    public static int boardHeight;
    public static int[][] tileRects = new int[19][4];
    public static int[][] flagPositions = new int[4][2];
    public static boolean[] slotUsed = new boolean[4];
    public static int[] clubTypes = new int[4];
    public static boolean windChanged;
    public static int windIndex = 0;
    public static int[][] holeScores = new int[18][2];
    public static int holeIndex = 0;
    public static Random random = new Random();
    public static int[][] windVectors = new int[2][2];
    public static final int[] groundColors = {7523167, 10077482, 6656790, 818721, 15785411};
    public static boolean ballMoving = false;
    public static boolean ballStopped = false;
    public static boolean onGreen;
    public static boolean inWater = false;
    public static boolean showTrajectory = true;
    public static boolean aiming;
    public static int clubIndex = 1;
    public static int power = 20;
    public static int[] attempts = {0, 0};
    public static final int[] charHeights = {7, 5, 6};
    public static Image[] iconImages = new Image[7];
    public static final int[] uiColors = {10808679, 5942844, 16777215, 13564074, 56575, 16777215, 13957862};
    public static final int[] packedData = {201334825, 304186087, 941137655, 1426100983, 1913192447};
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
    public static byte courseIndex = 0;
    public static String[] highNames = new String[10];
    public static int[] highScores = new int[10];
    public static int[] highStrokes = new int[10];
    public static final int rowHeight = fontHeight + 2;
    public static final int rowPitch = rowHeight + 1;
    public static final int listAreaHeight = 105 - fontHeight - 4 - 8;
    public static final int listAreaHeightSmall = 105 - fontHeight - 4 - 12;
    /**
     * Rows are spaced one pixel apart with no gap after the last row, so n rows take n *
     * (rowHeight + 1) - 1 pixels. That is why 1 is added before dividing. Up to 11 rows fit in the
     * larger area; otherwise the count is taken from the smaller area. For example, with
     * fontHeight 14 the row height is 16 and the pitch 17. Then 80 / 17 = 4, which is below 11, so
     * the smaller area gives 76 / 17 = 4 rows.
     */
    public static final int visibleRows = (listAreaHeight + 1) / (rowHeight + 1) >= 11 ? 11
            : (listAreaHeightSmall + 1) / (rowHeight + 1);
    /**
     * With 4 visible rows, 7 of the 11 are hidden and needsScroll is true.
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
    public static final int[] columnXs = {12, 55, 15, 22};
    public static final int secondRowY = listTop + rowPitch;
    /**
     * The top of a row placed mid-list. With the same numbers this is 28 + (67 - 16) / 2 = 53,
     * using integer division.
     */
    public static final int listCenterY = listTop + (listHeight - rowHeight) / 2;
    public static int scrollRow;
    public static int selectedRow;
    public static String bottomLabel = "";
    public static int shotDirection = 90;
    public static final int[] specialKeys = {66, 67, 68, 193};
    private static int defaultSpeed = 20;
    public static String topLabel = null;
    public int bestTime;
    /**
     * With a small-font character width of 5, the field spans x = 37 to 77, and nameFieldY is 29 +
     * 5 / 2 = 31.
     */
    public static final int nameFieldRight = smallCharWidth + 72;
    public static final int nameFieldLeft = 72 - 7 * smallCharWidth;
    public static final int nameFieldY = 29 + smallCharWidth / 2;
    public static long lastTime = 0L;
    public static long startTime = 0L;
    public static byte pauseState = 0;
    public static long pauseTime = 0L;
    public static boolean paused;
    public static int totalStrokes = 0;
    public static int totalPar = 0;
    public static int bestScore = 9999;
    public static int[] achievements = {0, 0, 0};
    public int flickerFrames;
    private static boolean isAvailable = true;
    public static Image backBuffer;
    public static Graphics backGraphics;
    public static Image logoImage;
    public static byte[][] fileData = new byte[2][];
    public static int[] fileLengths = new int[2];
    public static int[] fileOffsets = new int[2];
    public static int viewX;
    public static int viewY;
    public static int cacheEndX;
    public static int cacheEndY;
    public static int bufferHeight;
    public static boolean altView = true;
    private static final int[] levelPoints = {1, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7};
    public static final int[][] spriteRanges = {{19, 3}, {29, 3}, {32, 3}, {26, 3}, {35, 3}, {38, 3}, {41, 3}, {4, 3},
            {4, 1}, {44, 2}, {45, 4}, {49, 3}, {52, 5}, {57, 4}, {8, 3}, {15, 3}, {61, 4}, {23, 3}, {0, 3}, {12, 3},
            {65, 3}, {68, 3}, {68, 5}, {73, 3}, {76, 3}, {79, 3}, {111, 3}, {87, 2}, {89, 3}, {92, 3}, {95, 3},
            {98, 3}, {101, 3}, {104, 3}, {106, 3}, {109, 3}, {82, 5}};
    private static int lastFrame = -1;
    private static int lastSprite = -1;
    /**
     * The y positions below are computed from baseY once, at class load. Assigning baseY later
     * does not move them. The casts are needed because short + int is an int.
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
    public static int windX = 0;
    public static int windY = 0;
    public static int windSpeed = 0;
    public static int ballDirection = 1;
    public static boolean ballLanded = false;
    public static boolean ballRolling = false;
    public static int shotCount = 0;
    public static int parCount = 0;
    public static int holeScore = 0;
    public static final int[] thresholdsEasy = {5, 4, 4, 3};
    public static final int[] thresholdsNormal = {6, 5, 4, 3};
    public static final int[] thresholdsHard = {7, 5, 4, 3};
    public static final int[] bonusPoints = {10, 8, 2, 0};
    public static int resultIndex = 0;
    public static int resultTimer = 0;
    public static final String[] ordinalSuffixes = {"ST", "ND", "RD"};
    public static final int[][] iconOffsets = {{0, 0}, {0, 0}, {10, 0}, {19, 0}, {0, 7}, {10, 7}};
    public static final int[] holeTypes = {1, 3, 5, 5, 1, 6, 6, 5, 6, 7, 7, 7, 1, 4, 0, 1, 3, 1};
    public static int[] nameChars = {65, 65};
    public static int textLineCount;
    public static String[][] pages;
    public static String[] lines;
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
    public static int menuTop = 0;
    public static int menuStep = 1;
    public static final int[][] arrowRects = {{35, 17, 4, 6}, {39, 17, 4, 6}, {29, 17, 6, 4}, {9, 14, 6, 4}};
    private static final int[] tileColors = {444648, 215271, 870663, 221415, 641256, 24807, 876807, 18663};
    public static long keyPressTime = 0L;
    public static long keyReleaseTime = 0L;
    public static long lastTickTime = 0L;
    public static long elapsedTime = 0L;
    public static int[][] trailPoints = new int[30][2];
    public static int trailLength;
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
     * which shows rows 27 to 30.
     */
    public static final int maxScrollRow = 30 - (visibleRows - 1);
    public static int scrollPos = 0;
    public static int[] rankOrder = {1, 2, 3};
    public static DataInputStream dataStream = null;
    public static String[] strings;
    public static int dataOffset;
    public static SpriteBank[] categories;
    public static int[] blockOffsets;
    public static byte[] blockData;
    public static FrameCursor currentScreen;
    public static FrameCursor menuBlock;
    public static FrameCursor listBlock;
    public static int blockCount;
    public static FrameCursor[] blocks;
    public static boolean flagReset = false;
    public static boolean isHidden = false;
    public static String[] wrappedLines = null;
    public static int pageCount = 1;
    public static int textX;
    public static int textY;
    public static long messageTime = 0L;
    public static int currentTrack = -1;
    public Player musicPlayer;
    public int volume;
    public static final int[][] bubbleOffsets = {{2, 11}, {8, 11}, {10, 9}, {10, 4}, {8, 0}, {2, 1}, {0, 3}, {1, 9}};

    /**
     * Whether the point lies within range of the ball position on both axes.
     */
    public static boolean isNear(int[] point, int range) {
        // This is a square test, not a circular one, and both bounds are inclusive. A range of 0
        // matches only the exact position, and a negative range never matches. ballPos has no
        // initial value, so it must be assigned before this is called. Both arrays need at least
        // two elements.
        if (Math.abs(point[0] - ballPos[0]) <= range && Math.abs(point[1] - ballPos[1]) <= range) {
            return true;
        }
        return false;
    }
}
