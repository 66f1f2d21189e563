package unnamed;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

/**
 * The game runs as a state machine driven from paint. GameData.shotPower holds the top-level
 * screen, and during play GameData.bonusScore holds the sub-state inside case 110. Almost all
 * state is static, so a value set by one state is still there when the next state reads it.
 */
public class GameCanvas extends Canvas implements Runnable, PlayerListener
{
    /**
     * This is set in the finally block of paint, so it becomes true after every frame, including
     * frames that return early or throw.
     */
    private boolean paintFinished = false;
    public static String errorMessage;
    public static GameCanvas instance;
    /**
     * False makes the after-shot state (7) show hint 2 once. It is cleared again each time a shot
     * is evaluated or a flight is skipped.
     */
    public static boolean resultHintShown = true;
    public static boolean startHintShown = false;
    public static int lastResult;
    public static int bonusValue;
    public static Font font;
    /**
     * Reset to 0 in the targeting state whenever moving the target makes chooseClub pick a
     * different club.
     */
    public static byte barLevel = 9;
    public static byte difficulty2 = 0;
    private static boolean rangeHintPending;
    public static boolean bunkerRecord = false;
    public static int nextHole;
    public static boolean isFirst = false;
    public static boolean running = true;
    public static int[][] markerPoints = null;
    public static int markerCount;
    public static int markerIndex;
    public static boolean showingMarkers;
    /**
     * -1 means no marker step. The flight compares currentStep against it, so it has to be reset
     * to -1 before every new flight.
     */
    public static int firstMarker = -1;
    /**
     * The step where the flight resumes after the marker state (17). Like firstMarker, -1 is its
     * reset value.
     */
    public static int lastIndex = -1;
    public static int resultState;
    private static boolean summaryShown;
    public boolean suspended = false;
    public static int lastPos = 0;
    public static boolean lowPowerLocked = false;
    /**
     * Like every int[2] position in this class, this holds {x, y}.
     */
    public static int[] markerPos = new int[2];
    public static int[] cursorPos = new int[2];
    private static int frameDelay = 60;
    public static boolean menuActive = true;
    public static int activeSlot = -1;
    public static short exitCode;
    public static boolean aimHintPending = true;
    public static boolean powerHintPending = true;
    /**
     * Slot 5 holds the title image and slot 14 the splash logo. Slot 5 is cleared when a game
     * starts and reloaded on demand by the title screen.
     */
    public static Image[] images = new Image[22];
    public static boolean pathInterrupted;
    public static boolean mapHintPending = true;
    public static boolean greenMapHintPending = true;

    // key sequence
    private static final byte[] pattern = {1, 2, 3, 4, 1, 2, 3, 4, 2, 5, 4, 3, 1, 3, 4, 1, 2, 3, 4, 1, 3, 2, 1, 3, 4, 1, 2,
            3, 3, 4};

    /**
     * When true, result screens in modes 13, 22, 24 and 25 skip their summary and leaderboard. The
     * sound question clears it.
     */
    private static boolean busy = false;
    public static byte bunkerRound;
    public static boolean aimLocked = false;
    private static String currentMessage = "";
    public static int difficulty = 0;
    public static int mode = 0;
    public static int[] shotOrigin = new int[2];
    private static byte[] buffer;

    // map sizes in pixels
    public static int mapWidth;
    public static int mapHeight;
    public static int altMapWidth;
    public static int altMapHeight;

    // camera position
    public static int scrollX = 0;
    public static int scrollY = 0;
    public static int altScrollX = 0;
    public static int altScrollY = 0;

    public static int tickCount;
    public static int[] holePos;
    public static int[] altHolePos;
    public static int[][] pathPoints;
    public static int[] targetPos = new int[2];
    public static int[] pathSprites;
    public static int[] pathFlags;
    public static long[] timestamps = new long[2];
    public static int[] altTargetPos = new int[2];
    public static int[] altBallPos = new int[2];
    public static int[] ballPos = new int[2];
    public static int currentStep = 0;
    public static int pathLength = 0;
    public static int pathX = 0;
    public static int pathY = 0;
    public static int shotStrength = 0;
    public static int shotDirection = 0;
    public static boolean greenPreview = false;
    public static boolean secondPlayerTurn = false;
    public static int pathLayer = 0;
    public static int ballHeight = 0;
    public static int landStep = 0;
    public static int bounceStep = 0;
    public static int[] altAimPos = new int[2];
    public static int unlockedHole = 0;

    // power bar
    public static int powerPhase = 0;
    public static int power = 0;
    public static int accuracy = 0;
    public static int powerScale = 3;

    public static short returnState = 0;
    public static boolean windFlag;
    public static final int menuTop = 20 + fontHeight - 4;
    public static boolean clearedLevel = false;
    public static String playerName = defaultName;
    public static int volume = 1;
    public static boolean musicOn = false;
    public static boolean hintsEnabled = true;
    /**
     * In MIDP constants this is the system face, plain style, small size.
     */
    public static final Font smallFont = Font.getFont(0, 0, 8);
    public static final int charWidth = smallFont.charWidth('H');
    public static boolean hintsOff = false;
    private static boolean autoStart = false;
    public static int lastShotLength = 0;
    public static boolean onGreen;
    public static boolean holedOut;
    public static int lastHole;
    public static int lastPlayer;
    public static int[] settings = new int[4];

    // players and holes
    public static int currentPlayer;
    public static int firstHole;
    public static int finalHole;
    public static int currentHole;
    /**
     * One row per hole. The column is the player, or in mode 13 the bunker round.
     */
    public static int[][] scores = new int[19][4];
    public static int[][] playerBallPos = new int[4][2];
    public static boolean[] holeFinished = new boolean[4];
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
     * Each player's ball on the second map layer, the layer used while GameData.loaded is true and
     * pathFlags is 1.
     */
    public static int[][] playerAltBallPos = new int[2][2];
    public static boolean weakShot = false;
    public static boolean precisionAim = false;
    public static boolean firstShot;
    public static boolean outOfRange = false;
    public static boolean aimReady = true;
    public static boolean aimUpdateNeeded;
    /**
     * Runs from 1 to 5 and is the number of pixels the cursor moves per frame. Holding the same
     * direction raises it by one each frame, and any other direction resets it to 1.
     */
    public static int speedLevel = 1;
    /**
     * Below 6, a shot is weak unless precisionAim or lowPowerLocked is set. A weak shot gets 3/10
     * of the normal shot count.
     */
    public static int health = 20;
    /**
     * One counter per player, indexed by currentPlayer.
     */
    public static int[] attempts = {0, 0};
    public static Image[] iconImages = new Image[7];
    public static byte cardIndex = 0;
    public static final int rowHeight = lineHeight + 2;
    /**
     * The number of menu rows is capped at 11. For example, with rowHeight 12 the divisor is 13,
     * so a height of 150 gives 151 / 13 = 11 rows, the cap.
     */
    public static final int visibleRows = (menuHeight + 1) / (rowHeight + 1) >= 11 ? 11
            : (menuAreaHeight + 1) / (rowHeight + 1);
    public static String inputText = "";

    // timing
    public static long stateTime = 0L;
    public static long splashStart = 0L;
    public static byte resultSaved = 0;
    public static long currentTime = 0L;

    public static boolean animating;
    public static int hazardType = 0;
    /**
     * Index 0 is set by a bunker-mode (13) win, 1 by a mode 24 win and 2 by a mode 25 win. Each is
     * stored with saveAchievements.
     */
    public static int[] achievements = {0, 0, 0};
    public int loopIndex;
    /**
     * Layer widths in 8-pixel tiles, so << 3 gives pixels. For example, 40 tiles is 320 pixels.
     */
    public static int[] layerWidths = new int[2];

    // input
    public static int heldKey = 0;
    public static int action = 0;
    /**
     * Compared with action in the targeting state to decide whether the cursor accelerates.
     */
    public static int lastAction = 0;

    public static boolean resumeGame = false;
    public static boolean greenShot = false;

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
            switch (GameData.shotPower)
            {
                // splash screen
                case 100:
                    // The splash holds for 3000 ms and only advances while no action is pending.
                    // It then moves to the sound question (107) and starts a transition.
                    currentTime = System.currentTimeMillis();
                    if (currentTime - splashStart > 3000L && action == 0)
                    {
                        GameData.shotPower = 107;
                        soundManager.play(0);
                        transition.pending = true;
                        return;
                    }
                    g.setColor(0);
                    g.fillRect(0, 0, 130, 130);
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
                        musicOn = true;
                        GameData.shotPower = 120;
                        playTrack(10);
                        busy = false;
                        action = 0;
                        heldKey = 0;
                    }
                    if (choice == 2)
                    {
                        musicOn = false;
                        GameData.shotPower = 120;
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
                    // GameData.muted is used here as a once-only flag, so images 2 and 6 are
                    // loaded on the first game start only.
                    if (!GameData.muted)
                    {
                        loadImage((short) 2);
                        loadImage((short) 6);
                        GameData.muted = true;
                    }
                    loadTileData();
                    startHintShown = false;
                    resultHintShown = true;
                    // A new game resets both players. A resumed game restores the saved state
                    // instead.
                    if (!resumeGame)
                    {
                        holesWonSecond = 0;
                        holesWonFirst = 0;
                        GameData.windy = false;
                        playoff = false;
                        secondPlayerTurn = false;
                        outOfRange = false;
                        aimUpdateNeeded = true;
                        firstShot = true;
                        currentPlayer = 0;
                        scores = new int[18][4];
                        attempts = new int[2];
                        shotHistory = new int[30][2];
                        bunkerRound = 0;
                        // Mode 13 always plays through to hole 17.
                        currentHole = firstHole;
                        if (mode == 13)
                        {
                            finalHole = 17;
                        }
                        for (int player = 0; player < 2; player++)
                        {
                            // A new game starts each player's total at 1, not 0.
                            totalStrokes[player] = 1;
                            holeFinished[player] = false;
                            for (int hole = 0; hole < 18; hole++)
                            {
                                holeResults[hole][player] = -1;
                            }
                        }
                        GameData.shotPower = 110;
                        GameData.bonusScore = 0;
                    }
                    else
                    {
                        // After loading, play continues with the aiming state of whichever player
                        // was to move: 2 for player 0, 9 for player 1.
                        loadGame();
                        volume = settings[0];
                        GameData.shotPower = 110;
                        if (currentPlayer == 0)
                        {
                            GameData.bonusScore = 2;
                        }
                        else
                        {
                            GameData.bonusScore = 9;
                        }
                        aimUpdateNeeded = true;
                    }
                    aimUpdateNeeded = true;
                    startHintShown = false;
                    // The level is loaded only after the hole has been chosen. resumeGame is
                    // cleared so the next entry to 109 starts a new game.
                    loadLevel(currentHole);
                    resumeGame = false;
                    aimHintPending = true;
                    powerHintPending = true;
                    running = true;
                    return;

                // playing a hole
                case 110:
                    switch (GameData.bonusScore)
                    {
                        // hole info screen
                        case 0:
                            // The info screen waits for action 7 or 5. In mode 2 it also passes
                            // straight on when autoStart is set.
                            if (action != 7 && action != 5 && (mode != 2 || !autoStart))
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
                            GameData.bonusScore = 1;
                            // stateTime starts the 2000 ms hold at the start of the fly-over.
                            showHoleIntro(GameData.holeTargets[currentHole], 3);
                            stateTime = System.currentTimeMillis();
                            autoStart = false;
                            action = 0;
                            heldKey = 0;
                            return;

                        // fly-over of the hole
                        case 1:
                            GameData.loaded = false;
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
                                    GameData.bonusScore = 9;
                                }
                                else
                                {
                                    GameData.bonusScore = 2;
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
                            reset();
                            currentStep = 0;
                            if (secondPlayerTurn)
                            {
                                GameData.bonusScore = 9;
                            }
                            else
                            {
                                GameData.bonusScore = 2;
                            }
                            startHintShown = false;
                            heldKey = 0;
                            action = 0;
                            return;

                        // first player's turn: aiming
                        case 2:
                        {
                            aimLocked = false;
                            // The stored position of player 0 is copied into ballPos every frame,
                            // so changes to ballPos elsewhere do not persist past this point.
                            copyPoint(playerBallPos[0], ballPos);
                            syncPositions(true);
                            // loaded records whether the ball lies on the second layer. windy is
                            // true when the terrain under the ball, read on that layer, is 0.
                            GameData.loaded = isInBounds(ballPos, false);
                            GameData.windy = getTerrain(GameData.loaded ? altBallPos : ballPos, GameData.loaded) == 0;
                            // The aim target and club are recomputed only while aimUpdateNeeded is
                            // set. It is cleared once the player moves or snaps the target.
                            if (aimUpdateNeeded)
                            {
                                updateAimTarget();
                                chooseClub();
                            }
                            int[] viewPos = new int[2];
                            greenPreview = false;
                            if (GameData.loaded)
                            {
                                GameData.loaded = true;
                                if (aimUpdateNeeded)
                                {
                                    copyPoint(altHolePos, altAimPos);
                                }
                                // On terrain 0 the club is forced to 13 and the green preview is
                                // drawn.
                                if (GameData.windy)
                                {
                                    GameData.clubIndex = 13;
                                    greenPreview = true;
                                }
                                copyPoint(altBallPos, viewPos);
                            }
                            else
                            {
                                copyPoint(ballPos, viewPos);
                            }
                            centerView(viewPos, GameData.windOffsets[GameData.byteLevel][0],
                                    GameData.windOffsets[GameData.byteLevel][1]);
                            drawMap(g, scrollX, scrollY);
                            drawMarker(g);
                            drawCursor(g, 0, 0, -1);
                            // frameCount carries the ball-to-target angle into the drawing code.
                            // The arrow index adds 16 before directionIndex, and % 8 keeps it
                            // within the 8 arrow sprites.
                            GameData.frameCount = angleBetween(ballPos, targetPos);
                            drawArrow(directionIndex(GameData.frameCount + 16) % 8, g);
                            paintInfoPanel(g);
                            // updateMenu returns true while the hint is still open, so the frame
                            // returns and this state repeats. The flag is set only after the hint
                            // is closed, so each hint appears once.
                            if (!startHintShown)
                            {
                                hintId = 1;
                                if (updateMenu(g))
                                {
                                    return;
                                }
                                startHintShown = true;
                            }
                            if (GameData.holePlayed && aimHintPending)
                            {
                                hintId = 6;
                                if (updateMenu(g))
                                {
                                    return;
                                }
                                aimHintPending = false;
                            }
                            if (GameData.holePlayed && isFirst && running)
                            {
                                hintId = 7;
                                if (updateMenu(g))
                                {
                                    return;
                                }
                                isFirst = false;
                            }
                            drawSelectionLabels(g, GameData.windy ? -1 : 73, 74);
                            // Actions 11 and 8 move the target to the club's maximum distance
                            // along the current direction. They are ignored on terrain 0.
                            if ((action == 11 || action == 8) && !GameData.windy)
                            {
                                paused();
                                aimUpdateNeeded = false;
                                moveByAngle(getMaxDistance(), angleBetween(ballPos, targetPos));
                                action = 0;
                                heldKey = 0;
                            }
                            // The map view (8) starts from the current camera position and returns
                            // to state 2 through returnState.
                            if (action == 7 && !GameData.windy)
                            {
                                playTrack(13);
                                altScrollX = scrollX;
                                altScrollY = scrollY;
                                mapHintPending = false;
                                GameData.bonusScore = 8;
                                GameData.loaded = false;
                                returnState = 2;
                                heldKey = 0;
                                action = 0;
                            }
                            // The in-game menu records exitCode 2 so it can return to this aiming
                            // state.
                            if (action == 6)
                            {
                                playTrack(14);
                                GameData.shotPower = 101;
                                GameData.startOffset = -11;
                                exitCode = 2;
                                selectItem(26, 27);
                                heldKey = 0;
                                action = 0;
                                menuActive = true;
                            }
                            // With no direction key and no action 5, the frame stops here only if
                            // the ball is on the main layer and the hole is outside the 130-pixel
                            // view. Otherwise it falls through, and without action 5 that leads
                            // into targeting (4).
                            if (action != 5 && action != 4 && action != 2 && action != 1 && action != 3 && !GameData.loaded
                                    && (GameData.loaded || holePos[0] <= scrollX || holePos[0] >= scrollX + 130
                                    || holePos[1] <= scrollY || holePos[1] >= scrollY + 130))
                            {
                                return;
                            }
                            playTrack(14);
                            // Action 5 after the first shot of a hole goes straight to the power
                            // bar. Anything else opens targeting with the cursor at the screen
                            // centre (65, 65).
                            if (!firstShot && action == 5)
                            {
                                if (!isInBounds(ballPos, false))
                                {
                                    GameData.loaded = false;
                                }
                                // Integer division, so any volume below 4 sets 0 here.
                                soundManager.player.setVolume(volume / 4);
                                powerPhase = 0;
                                GameData.bonusScore = 5;
                                GameData.strokes = 0;
                                updatePower();
                                menuActive = true;
                            }
                            else
                            {
                                GameData.bonusScore = 4;
                                aimReady = false;
                                aimUpdateNeeded = false;
                                firstShot = false;
                                aimLocked = false;
                                cursorPos[0] = 65;
                                cursorPos[1] = 65;
                                if (GameData.windy && difficulty == 0)
                                {
                                    // On terrain 0 at difficulty 0, a preview path is planned
                                    // before targeting starts. For example, a distance of 68 gives
                                    // 68 * 20 / 136 + 1 = 11 steps.
                                    GameData.shotCount = distanceBetween(altBallPos, altAimPos) * 20 / 136 + 1;
                                    planShot(altBallPos, altAimPos, true);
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
                            if (GameData.windy)
                            {
                                GameData.loaded = true;
                                copyPoint(altAimPos, altTargetPos);
                                GameData.frameCount = angleBetween(altBallPos, altAimPos);
                                centerView(altAimPos, 65, 64);
                                greenPreview = true;
                            }
                            else if (GameData.loaded = isInBounds(targetPos, false))
                            {
                                convertCoords(targetPos, altTargetPos, true);
                                centerView(altTargetPos, 65, 64);
                            }
                            else
                            {
                                centerView(targetPos, 65, 64);
                            }
                            drawMap(g, scrollX, scrollY);
                            drawMarker(g);
                            drawCursor(g, 0, 0, -1);
                            paintPointer(g);
                            GameData.frameCount = angleBetween(ballPos, targetPos);
                            drawArrow(directionIndex(GameData.frameCount + 16) % 8, g);
                            paintInfoPanel(g);
                            if (GameData.holePlayed && aimHintPending)
                            {
                                hintId = 6;
                                if (updateMenu(g))
                                {
                                    return;
                                }
                                aimHintPending = false;
                            }
                            // Hint 8 is the out-of-range notice raised by action 5 below. Closing
                            // it clears rangeHintPending.
                            if (rangeHintPending)
                            {
                                hintId = 8;
                                if (updateMenu(g))
                                {
                                    return;
                                }
                                rangeHintPending = false;
                            }
                            drawSelectionLabels(g, GameData.windy ? -1 : 73, 74);
                            if (action == 7 && !GameData.windy)
                            {
                                playTrack(13);
                                altScrollX = scrollX;
                                altScrollY = scrollY;
                                mapHintPending = false;
                                GameData.bonusScore = 8;
                                returnState = 4;
                                GameData.loaded = false;
                                heldKey = 0;
                                action = 0;
                            }
                            if (action == 6)
                            {
                                playTrack(14);
                                GameData.shotPower = 101;
                                GameData.startOffset = -11;
                                selectItem(26, 27);
                                exitCode = 4;
                                heldKey = 0;
                                action = 0;
                                menuActive = true;
                                cardIndex = 0;
                            }
                            if (action == 5)
                            {
                                // the first time the target is out of reach only a hint is shown
                                if (distanceBetween(ballPos, targetPos) > getMaxDistance() && !rangeHintPending)
                                {
                                    // While the target is beyond getMaxDistance, each press of 5
                                    // only raises the range hint and returns. The power bar opens
                                    // only with the target in reach.
                                    heldKey = 0;
                                    action = 0;
                                    rangeHintPending = true;
                                    return;
                                }
                                playTrack(14);
                                if (!isInBounds(ballPos, false))
                                {
                                    GameData.loaded = false;
                                }
                                soundManager.player.setVolume(volume / 4);
                                powerPhase = 0;
                                GameData.bonusScore = 5;
                                GameData.strokes = 0;
                                updatePower();
                                heldKey = 0;
                                action = 0;
                                menuActive = true;
                            }
                            // Snapping to maximum distance also recomputes outOfRange.
                            if ((action == 11 || action == 8) && !GameData.windy)
                            {
                                paused();
                                moveByAngle(getMaxDistance(), angleBetween(ballPos, targetPos));
                                outOfRange = false;
                                if (distanceBetween(ballPos, targetPos) > getMaxDistance())
                                {
                                    outOfRange = true;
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
                                if (lastAction == action)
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
                                if (GameData.loaded && GameData.windy)
                                {
                                    altAimPos[0] += speedLevel * step[action - 1];
                                    altAimPos[1] -= speedLevel * step[action % 4];
                                    if (GameData.windy)
                                    {
                                        copyPoint(altAimPos, altTargetPos);
                                        convertCoords(targetPos, altTargetPos, false);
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
                                        GameData.shotCount = distanceBetween(altBallPos, altAimPos) * 20 / 136 + 1;
                                        planShot(altBallPos, altAimPos, true);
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
                                outOfRange = false;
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
                            // weakShot is recomputed every frame of the power bar, so toggling
                            // precisionAim changes it immediately.
                            if (health < 6 && !precisionAim && !lowPowerLocked)
                            {
                                weakShot = true;
                            }
                            else
                            {
                                weakShot = false;
                            }
                            // Phases 1 to 4 redraw only the 15-pixel strip at the bottom with the
                            // distance text. Phases 0 and 5 redraw the whole view.
                            if (powerPhase != 0 && powerPhase != 5)
                            {
                                g.setColor(0);
                                g.setClip(0, 115, 130, 15);
                                g.fillRect(0, 115, 130, 15);
                                int textOffset = 0;
                                String distanceText;
                                if (GameData.windy)
                                {
                                    // On terrain 0 the displayed distance is 3/4 of the
                                    // second-layer distance and is never shown below 1. For
                                    // example, 10 shows as 7.
                                    int distance = distanceBetween(altBallPos, altHolePos) * 3 / 4;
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
                                if (GameData.loaded)
                                {
                                    centerView(altBallPos, 65, 65);
                                }
                                else
                                {
                                    centerView(ballPos, 65, 65);
                                }
                                paintResult(g);
                            }
                            // powerStep is how far the bar moves per frame. It is chosen from
                            // terrainTable for the target or, on terrain 0, for the ball's layer.
                            // It is never below 2.
                            int basePower = 2;
                            int powerStep = 2;
                            if (GameData.windy && GameData.loaded)
                            {
                                switch (GameData.terrainTable[GameData.byteFlag][3])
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
                                    if (GameData.terrainTable[GameData.byteFlag][2] == 0)
                                    {
                                        powerStep = 3;
                                    }
                                    else if (GameData.terrainTable[GameData.byteFlag][2] == 1)
                                    {
                                        powerStep = 1;
                                    }
                                    else
                                    {
                                        powerStep = 2;
                                    }
                                }
                                else if (GameData.terrainTable[GameData.byteFlag][1] <= 2)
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
                                    if (GameData.holePlayed && powerHintPending)
                                    {
                                        hintId = 4;
                                        if (updateMenu(g))
                                        {
                                            return;
                                        }
                                        powerHintPending = false;
                                    }
                                    drawSelectionLabels(g, -1, 294);
                                    // Action 6 backs out to targeting and drops precision aiming.
                                    if (action == 6)
                                    {
                                        playTrack(13);
                                        heldKey = 0;
                                        action = 0;
                                        GameData.bonusScore = 4;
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
                                    // At difficulty 0, left and right set GameData.strokes by
                                    // hand, kept within -5..5. At other difficulties it comes from
                                    // the accuracy marker in phase 5.
                                    if (difficulty == 0 && (action == 4 || action == 2))
                                    {
                                        if ((action == 4 || pressedKey == 4) && GameData.strokes < 5)
                                        {
                                            GameData.strokes++;
                                        }
                                        if ((action == 2 || pressedKey == 2) && GameData.strokes > -5)
                                        {
                                            GameData.strokes--;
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
                                    power += fillStep;
                                    if (difficulty != 0)
                                    {
                                        accuracy += fillStep;
                                    }
                                    // The bar tops out once power / powerScale exceeds 20. For
                                    // example, with powerScale 3 and step 4 that happens at frame
                                    // 16 (power 64), and power is then clamped to 60.
                                    if (power / powerScale > 20)
                                    {
                                        power = 20 * powerScale;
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
                                            accuracy = power;
                                        }
                                        else
                                        {
                                            powerPhase = 5;
                                        }
                                        drawHud(g);
                                        return;
                                    }
                                    // With GameData.powerRetry set, action 3 sends the bar back to
                                    // rising instead of falling.
                                    if (action != 5 && action != 3 || !GameData.powerRetry)
                                    {
                                        power -= fillStep;
                                        // When power falls to 0 the whole swing resets to the
                                        // waiting phase.
                                        if (power <= 0)
                                        {
                                            power = 0;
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
                                        if (power == 0)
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
                                    if (!weakShot)
                                    {
                                        // shotCount runs from 0 to 20 for a normal shot. For
                                        // example, power 60 with powerScale 3 gives 20. A weak
                                        // shot gets 60 * 3 / 30 = 6.
                                        GameData.shotCount = power / powerScale;
                                    }
                                    else
                                    {
                                        GameData.shotCount = power * 3 / (powerScale * 10);
                                    }
                                    precisionAim = false;
                                    if (difficulty != 0)
                                    {
                                        // accuracy / 2 is negated and clamped to -5..5. For
                                        // example, accuracy 8 gives -4, accuracy -10 gives 5, and
                                        // accuracy 60 gives -30, clamped to -5.
                                        GameData.strokes = accuracy / 2;
                                    }
                                    power = 0;
                                    accuracy = 0;
                                    powerPhase = 0;
                                    GameData.strokes = -GameData.strokes;
                                    heldKey = 0;
                                    if (GameData.strokes >= 5)
                                    {
                                        GameData.strokes = 5;
                                    }
                                    if (GameData.strokes <= -5)
                                    {
                                        GameData.strokes = -5;
                                    }
                                    computeShot();
                                    // The minimum shot strength is 4 on terrain 0 and 8 elsewhere.
                                    if (shotStrength <= 4 && GameData.windy)
                                    {
                                        shotStrength = 4;
                                    }
                                    if (shotStrength <= 8 && !GameData.windy)
                                    {
                                        shotStrength = 8;
                                    }
                                    moveByAngle(shotStrength, shotDirection);
                                    int clubPower = GameData.powerTable[0][GameData.clubIndex];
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
                                    if (GameData.counterF != 0)
                                    {
                                        // Evaluated left to right in integer arithmetic, so the
                                        // division by 7 happens before the multiplication by
                                        // strength. For example, wind 7, factor 4, strength 50 and
                                        // club power 100 give 7 * 4 / 7 = 4, then 4 * 50 / 100 =
                                        // 2, plus 2 in the wind's direction, for a drift of 4.
                                        int drift = GameData.counterF * windFactor / 7 * shotStrength / clubPower
                                                + 2 * GameData.counterF / Math.abs(GameData.counterF);
                                        targetPos[0] += drift;
                                    }
                                    if (GameData.counterH != 0)
                                    {
                                        int drift = GameData.counterH * windFactor / 7 * shotStrength / clubPower
                                                + 2 * GameData.counterH / Math.abs(GameData.counterH);
                                        targetPos[1] += drift;
                                    }
                                    // A shot always gets at least 2 steps.
                                    if (GameData.shotCount < 2)
                                    {
                                        GameData.shotCount = 2;
                                    }
                                    if (GameData.windy)
                                    {
                                        greenShot = true;
                                        GameData.frameCount = angleBetween(altBallPos, altTargetPos);
                                        pickTarget(altTargetPos);
                                        int distance = distanceBetween(altBallPos, altAimPos);
                                        // On terrain 0 the landing point lies 4 * shotStrength
                                        // pixels from the ball towards the aim point. For example,
                                        // ball (0, 0), aim (30, 40), distance 50 and strength 5
                                        // give (20 * 30 / 50, 20 * 40 / 50) = (12, 16).
                                        altTargetPos[0] = shotStrength * 4 * (altAimPos[0] - altBallPos[0]) / distance + altBallPos[0];
                                        altTargetPos[1] = shotStrength * 4 * (altAimPos[1] - altBallPos[1]) / distance + altBallPos[1];
                                        planShot(altBallPos, altTargetPos, true);
                                    }
                                    else
                                    {
                                        GameData.frameCount = angleBetween(ballPos, targetPos);
                                        pickTarget(targetPos);
                                        planShot(ballPos, targetPos, false);
                                    }
                                    currentStep = 0;
                                    GameData.bonusScore = 6;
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
                            if ((secondPlayerTurn && GameData.gameOver && !GameData.paused && action == 7 || action == 7 || action == 5)
                                    && (action == 7 || action == 5))
                            {
                                GameData.loaded = isInBounds(targetPos, false);
                                centerView(GameData.loaded ? altTargetPos : targetPos, 64, 100);
                                drawMap(g, scrollX, scrollY);
                                drawCursor(g, 0, 0, -2);
                                rolling = false;
                                ballHeight = 0;
                                landStep = 0;
                                bounceStep = 0;
                                pathLayer = 0;
                                GameData.gameOver = false;
                                GameData.paused = false;
                                GameData.canPlay = false;
                                firstMarker = -1;
                                lastIndex = -1;
                                // randomSide is always 0 or 1. Even Math.abs(Integer.MIN_VALUE),
                                // which stays negative, leaves a remainder of 0.
                                randomSide = Math.abs(random.nextInt()) % 2;
                                GameData.bonusScore = 14;
                                resultHintShown = false;
                                // In multiplayer the path is kept, because state 14 scans
                                // pathPoints and pathFlags for the landing point.
                                if (!GameData.multiplayer)
                                {
                                    pathPoints = null;
                                    pathFlags = null;
                                }
                                pathSprites = null;
                                activeSlot = -1;
                                return;
                            }
                            // The flight runs in three stages. While gameOver is false, the shot
                            // animation plays until the sound finishes. Then the ball steps along
                            // the path. Once paused is set, the result is handled.
                            if (!GameData.paused)
                            {
                                if (!GameData.gameOver)
                                {
                                    if (GameData.loaded)
                                    {
                                        centerView(altBallPos, GameData.windOffsets[GameData.byteLevel][0],
                                                GameData.windOffsets[GameData.byteLevel][1]);
                                    }
                                    else
                                    {
                                        centerView(ballPos, GameData.windOffsets[GameData.byteLevel][0],
                                                GameData.windOffsets[GameData.byteLevel][1]);
                                    }
                                    if (GameData.loaded)
                                    {
                                        pathLayer = 1;
                                    }
                                    else
                                    {
                                        pathLayer = 0;
                                    }
                                    drawShotFrame(g);
                                    if (soundManager.playbackDone)
                                    {
                                        GameData.gameOver = true;
                                        activeSlot = -1;
                                    }
                                    return;
                                }
                                if (currentStep <= pathLength + 1 && !pathInterrupted)
                                {
                                    // On reaching the first marker step, the marker state (17)
                                    // takes over. It resumes the flight afterwards.
                                    if (currentStep == firstMarker)
                                    {
                                        drawMap(g, scrollX, scrollY);
                                        GameData.bonusScore = 17;
                                        stateTime = System.currentTimeMillis();
                                        showingMarkers = true;
                                        return;
                                    }
                                    pathX = pathPoints[currentStep][0];
                                    pathY = pathPoints[currentStep][1];
                                    // pathFlags gives the layer of each step. A change of layer
                                    // switches loaded and recentres the view.
                                    if (pathFlags[currentStep] != pathLayer)
                                    {
                                        pathLayer = pathFlags[currentStep];
                                        if (pathLayer == 1)
                                        {
                                            GameData.loaded = true;
                                        }
                                        else
                                        {
                                            GameData.loaded = false;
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
                                    if (!GameData.loaded)
                                    {
                                        layerWidth = mapWidth;
                                        layerHeight = mapHeight;
                                    }
                                    else
                                    {
                                        layerWidth = altMapWidth;
                                        layerHeight = altMapHeight;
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
                                        if (pathX + 8 > scrollX + 130)
                                        {
                                            scrollX = pathX + 8 - 130;
                                        }
                                        if (scrollX + 130 > layerWidth - 1)
                                        {
                                            scrollX = layerWidth - 130 - 1;
                                        }
                                    }
                                    // The vertical check includes ballHeight and moves the full
                                    // distance at once.
                                    if (pathY + ballHeight - scrollY < 32)
                                    {
                                        scrollY -= 32 - (pathY + ballHeight - scrollY);
                                        if (scrollY < 0)
                                        {
                                            scrollY = 0;
                                        }
                                    }
                                    if (pathY + ballHeight - scrollY > 97)
                                    {
                                        scrollY += pathY + ballHeight - scrollY - 97;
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
                                    if (pathSprites != null && pathSprites.length >= currentStep)
                                    {
                                        drawCursor(g, pathX - scrollX, pathY - scrollY, pathSprites[currentStep]);
                                    }
                                    else
                                    {
                                        drawCursor(g, pathX - scrollX, pathY - scrollY, 1);
                                    }
                                    GameData.frameCount = angleBetween(ballPos, targetPos);
                                    drawArrow(directionIndex(GameData.frameCount + 16) % 8, g);
                                    drawMarker(g);
                                    // A (0, 0) point ahead in the path marks where the flight
                                    // pauses.
                                    if (currentStep + 1 < pathPoints.length && pathPoints[currentStep][0] == 0
                                            && pathPoints[currentStep][1] == 0)
                                    {
                                        GameData.paused = true;
                                        stateTime = System.currentTimeMillis();
                                        if (GameData.multiplayer || GameData.trainingMode)
                                        {
                                            drawMap(g, scrollX, scrollY);
                                            drawArrow(directionIndex(GameData.frameCount + 16) % 8, g);
                                            drawMarker(g);
                                        }
                                    }
                                    int track = -1;
                                    // The terrain under the next point chooses the sound. Landing
                                    // or bouncing on terrain 0 or 1 plays track 6. At the last
                                    // step, terrain 2 or 4 plays 1, 6 or 9 plays 2, and 8 plays 3.
                                    // A finished hole by the first player overrides this with
                                    // track 4.
                                    GameData.currentLevel = getTerrain(pathPoints[currentStep], GameData.loaded);
                                    if (currentStep == landStep || currentStep == bounceStep)
                                    {
                                        switch (GameData.currentLevel)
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
                                        switch (GameData.currentLevel)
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
                                        if (GameData.trainingMode && !secondPlayerTurn)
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
                                pathInterrupted = false;
                                GameData.paused = true;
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
                            if (hazardType < 1 && System.currentTimeMillis() - stateTime <= 2000L && !GameData.trainingMode)
                            {
                                drawMap(g, scrollX, scrollY);
                                if (!GameData.trainingMode)
                                {
                                    drawCursor(g, pathX - scrollX, pathY - scrollY, pathSprites[currentStep - 1]);
                                    drawMarker(g);
                                }
                                return;
                            }
                            GameData.gameOver = false;
                            GameData.paused = false;
                            pathSprites = null;
                            rolling = false;
                            reset();
                            drawMarker(g);
                            if (hazardType == 0)
                            {
                                GameData.bonusScore = 14;
                                return;
                            }
                            if (hazardType > 0 && hazardType < 8)
                            {
                                resetTimers();
                                GameData.bonusScore = 11;
                            }
                            return;

                        // after the shot: save progress
                        case 7:
                            // resultSaved stops the first save from repeating inside this same
                            // frame. It is cleared again at the end of the state.
                            if (resultSaved == 0 && (resultState == 1 || resultState == 2))
                            {
                                saveResult();
                                resultSaved = 1;
                            }
                            drawMap(g, scrollX, scrollY);
                            if (!GameData.trainingMode && !holedOut)
                            {
                                drawMarker(g);
                            }
                            if (!GameData.multiplayer && !GameData.trainingMode && !holedOut)
                            {
                                drawCursor(g, 0, 0, -2);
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
                                    saveResult();
                                }
                            }
                            else
                            {
                                saveGame();
                            }
                            if (!hintsOff && !resultHintShown)
                            {
                                hintId = 2;
                                if (updateMenu(g))
                                {
                                    return;
                                }
                                resultHintShown = true;
                            }
                            // The next state is always the result state (15). Actions 5 and 7 are
                            // cleared so they do not also confirm a result screen.
                            GameData.bonusScore = 15;
                            if (action == 5 || action == 7)
                            {
                                action = 0;
                                heldKey = 0;
                            }
                            resultSaved = 0;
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
                            // If the view would run past the right edge of the layer, altScrollX
                            // is pulled back so the view ends at that edge. For example, a 20-tile
                            // (160-pixel) layer with altScrollX 50 leaves 110 pixels, so
                            // altScrollX becomes 30.
                            if ((layerWidths[getLayer(GameData.loaded)] << 3) - altScrollX < 130)
                            {
                                savedScrollX = altScrollX;
                                altScrollX = (layerWidths[getLayer(GameData.loaded)] << 3) - 130;
                            }
                            drawMap(g, altScrollX, altScrollY);
                            int layerHeight;
                            int layerWidth;
                            if (!GameData.loaded)
                            {
                                if (mapHintPending)
                                {
                                    hintId = 3;
                                    if (updateMenu(g))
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
                                    hintId = 3;
                                    if (updateMenu(g))
                                    {
                                        break;
                                    }
                                    greenMapHintPending = false;
                                }
                                drawSelectionLabels(g, 60, 294);
                                layerHeight = altMapHeight;
                                layerWidth = altMapWidth;
                            }
                            // The map scrolls 2 pixels per press using the same direction table as
                            // targeting, clamped to 0 and the layer size minus 131.
                            if (action >= 1 && action <= 4)
                            {
                                altScrollY -= step[action % 4] * 2;
                                altScrollX += step[action - 1] * 2;
                                altScrollY = Math.max(0, Math.min(altScrollY, layerHeight - 130 - 1));
                                altScrollX = Math.max(0, Math.min(altScrollX, layerWidth - 130 - 1));
                            }
                            canScroll[0] = altScrollX > 0;
                            canScroll[1] = altScrollX < layerWidth - 130 - 1;
                            canScroll[2] = altScrollY > 0;
                            canScroll[3] = altScrollY < layerHeight - 130 - 1;
                            // An arrow is drawn only on sides that can still scroll, in the order
                            // left (1, 62), right (125, 62), up (63, 1), down (63, 123).
                            for (byte side = 0; side < 4; side++)
                            {
                                if (canScroll[side])
                                {
                                    drawScrollArrow(g, arrowPositions[side * 2], arrowPositions[side * 2 + 1], side);
                                }
                            }
                            // Action 6 on the main layer returns to the saved state. On the second
                            // layer it goes back to the main layer first.
                            if (action == 6)
                            {
                                if (!GameData.loaded)
                                {
                                    GameData.bonusScore = returnState;
                                }
                                else
                                {
                                    GameData.loaded = false;
                                    altScrollX = savedScrollX;
                                    altScrollY = savedScrollY;
                                }
                                action = 0;
                                heldKey = 0;
                            }
                            // Action 7 on the main layer opens the second layer at (0, 0). On the
                            // second layer it returns to the saved state.
                            if (action == 7)
                            {
                                if (!GameData.loaded)
                                {
                                    GameData.loaded = true;
                                    greenMapHintPending = false;
                                    int previousScrollX = altScrollX;
                                    int previousScrollY = altScrollY;
                                    altScrollX = 0;
                                    altScrollY = 0;
                                }
                                else
                                {
                                    GameData.bonusScore = returnState;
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
                            aimLocked = false;
                            GameData.loaded = isInBounds(ballPos, false);
                            if (GameData.loaded)
                            {
                                if (aimUpdateNeeded)
                                {
                                    copyPoint(altHolePos, altAimPos);
                                }
                                if (GameData.windy)
                                {
                                    GameData.clubIndex = 13;
                                }
                                convertCoords(ballPos, altBallPos, true);
                                copyPoint(altBallPos, viewPos);
                            }
                            else
                            {
                                copyPoint(ballPos, viewPos);
                            }
                            centerView(viewPos, GameData.windOffsets[GameData.byteLevel][0],
                                    GameData.windOffsets[GameData.byteLevel][1]);
                            drawMap(g, scrollX, scrollY);
                            if (!startHintShown)
                            {
                                hintId = 1;
                                if (updateMenu(g))
                                {
                                    return;
                                }
                                startHintShown = true;
                            }
                            // Off terrain 0, performShot plans the shot. On terrain 0 a straight
                            // putt at the hole is planned with club 13. For example, a distance of
                            // 17 gives 17 * 20 / 34 + 1 = 11 steps.
                            if (getTerrain(GameData.loaded ? altBallPos : ballPos, GameData.loaded) != 0)
                            {
                                performShot();
                            }
                            else
                            {
                                GameData.clubIndex = 13;
                                GameData.shotCount = distanceBetween(ballPos, holePos) * 20 / 34 + 1;
                                planShot(ballPos, holePos, false);
                            }
                            currentStep = 0;
                            GameData.bonusScore = 6;
                            // Integer division, so volume 0 to 3 sets 1 here, the opposite of the
                            // first player's setting.
                            soundManager.player.setVolume(1 - volume / 4);
                            return;
                        }

                        // hazard animation
                        case 11:
                            drawMap(g, scrollX, scrollY);
                            drawMarker(g);
                            if (!GameData.trainingMode && !GameData.multiplayer)
                            {
                                drawCursor(g, 0, 0, -2);
                            }
                            drawAnimation(g, hazardType);
                            // The animation repeats every frame until animating clears. hazardType
                            // is then reset so the next shot starts with no hazard.
                            if (!animating)
                            {
                                drawMap(g, scrollX, scrollY);
                                drawMarker(g);
                                if (!GameData.trainingMode && !GameData.multiplayer)
                                {
                                    drawCursor(g, 0, 0, -2);
                                }
                                GameData.bonusScore = 14;
                                hazardType = 0;
                            }
                            return;

                        // evaluating where the ball ended
                        case 14:
                        {
                            lastResult = distanceBetween(shotOrigin, targetPos);
                            // A finished attempt counter is cleared if the ball left terrain 0
                            // after a shot that started there.
                            if (attempts[currentPlayer] == 1 && GameData.windy && getTerrain(targetPos, false) != 0)
                            {
                                attempts[currentPlayer] = 0;
                            }
                            if (!GameData.trainingMode)
                            {
                                // This sets whether the ball may be played from where it stopped.
                                // Terrain 0 to 4 is playable. Terrain 6 and 9 set replayMode.
                                // Terrain 7 finishes the hole through GameData.trainingMode.
                                // Terrain 8 is not playable.
                                switch (getTerrain(targetPos, false))
                                {
                                    case 0:
                                        GameData.windy = true;
                                        GameData.canPlay = true;
                                        break;
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                        GameData.canPlay = true;
                                        GameData.windy = false;
                                        break;
                                    case 6:
                                    case 9:
                                        GameData.replayMode = true;
                                        GameData.canPlay = false;
                                        break;
                                    case 7:
                                        GameData.trainingMode = true;
                                        GameData.canPlay = false;
                                        break;
                                    case 8:
                                        GameData.canPlay = false;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            else
                            {
                                GameData.currentLevel = 7;
                            }
                            // From here on, GameData.trainingMode marks the hole as finished for
                            // the current player.
                            holedOut = GameData.trainingMode;
                            lastHole = currentHole;
                            lastPlayer = currentPlayer;
                            onGreen = getTerrain(ballPos, false) == 0;
                            // The shot length is scaled by 3/4 when the ball is on terrain 0 and
                            // by 1/4 otherwise.
                            lastShotLength = distanceBetween(altBallPos, altTargetPos) * (onGreen ? 3 : 1) / 4;
                            if (GameData.trainingMode)
                            {
                                attempts = new int[2];
                            }
                            GameData.replayMode = false;
                            GameData.bonusScore = 7;
                            resultHintShown = false;
                            if (GameData.multiplayer)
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
                                    copyPoint(pathPoints[back], altTargetPos);
                                }
                                else
                                {
                                    copyPoint(pathPoints[back], targetPos);
                                    convertCoords(pathPoints[back], altTargetPos, true);
                                }
                            }
                            pathFlags = null;
                            pathPoints = null;
                            reset();
                            // The ball moves to where it stopped only if that spot is playable or
                            // in multiplayer. Otherwise it stays where it was.
                            if (GameData.canPlay || GameData.multiplayer)
                            {
                                copyPoint(targetPos, ballPos);
                                copyPoint(altTargetPos, altBallPos);
                            }
                            // In mode 13 scores are recorded per bunker round, otherwise per
                            // player.
                            int column = mode == 13 ? (int) bunkerRound : currentPlayer;
                            // A shot that leaves the ball unplayable costs 2 strokes.
                            if (!GameData.canPlay && !GameData.trainingMode)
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
                                GameData.trainingMode = true;
                            }
                            if (GameData.trainingMode)
                            {
                                holeFinished[currentPlayer] = true;
                            }
                            switch (mode)
                            {
                                case 2:
                                    copyPoint(ballPos, playerBallPos[0]);
                                    copyPoint(altBallPos, playerAltBallPos[0]);
                                    if (GameData.trainingMode)
                                    {
                                        summaryShown = false;
                                        // In mode 2 a hole scored at or under its value in
                                        // bonusScore2Array advances play. After hole 17 the game
                                        // is won and hole 18 is unlocked. Otherwise resultState 6
                                        // offers a retry.
                                        if (scores[currentHole][0] <= GameData.bonusScore2Array[currentHole])
                                        {
                                            if (currentHole < 17)
                                            {
                                                nextHole = (byte) (currentHole + 1);
                                                resultState = 5;
                                            }
                                            else
                                            {
                                                resultState = 1;
                                                unlockedHole = 18;
                                                saveSetting((byte) 6);
                                            }
                                            // A newly reached hole is stored with saveSetting(6),
                                            // and clearedLevel makes state 15 announce it once.
                                            if (unlockedHole < nextHole)
                                            {
                                                unlockedHole = (byte) nextHole;
                                                saveSetting((byte) 6);
                                                clearedLevel = true;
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
                                    GameData.canPlay = false;
                                    copyPoint(ballPos, playerBallPos[0]);
                                    copyPoint(altBallPos, playerAltBallPos[0]);
                                    if (GameData.trainingMode)
                                    {
                                        summaryShown = false;
                                        if (currentHole == finalHole)
                                        {
                                            bunkerRound++;
                                            // The number of rounds is 1 << difficulty, so
                                            // difficulty 0, 1 and 2 play 1, 2 and 4 rounds through
                                            // to finalHole.
                                            if (bunkerRound >= 1 << difficulty)
                                            {
                                                if (bunkerRecord)
                                                {
                                                    resultState = 1;
                                                    achievements[0] = 1;
                                                    saveAchievements();
                                                }
                                                else
                                                {
                                                    resultState = 2;
                                                }
                                                GameData.windy = false;
                                                GameData.trainingMode = false;
                                                return;
                                            }
                                            nextHole = 0;
                                        }
                                        else
                                        {
                                            nextHole = (byte) (currentHole + 1);
                                        }
                                        randomizeAngle(false, windFlag);
                                        resultState = 5;
                                        GameData.windy = false;
                                        GameData.trainingMode = false;
                                    }
                                    break;

                                case 24:
                                case 25:
                                {
                                    copyPoint(ballPos, playerBallPos[currentPlayer]);
                                    copyPoint(altBallPos, playerAltBallPos[currentPlayer]);
                                    int nextRound = 0;
                                    if (GameData.trainingMode)
                                    {
                                        holeFinished[currentPlayer] = true;
                                        // In mode 25, when one player finishes, an opponent still
                                        // playing who already has as many strokes or more gets one
                                        // stroke added and is finished too.
                                        if (mode == 25 && !holeFinished[1 - currentPlayer]
                                                && scores[currentHole][1 - currentPlayer] >= scores[currentHole][currentPlayer])
                                        {
                                            scores[currentHole][1 - currentPlayer]++;
                                            holeFinished[1 - currentPlayer] = true;
                                        }
                                    }
                                    else if (mode == 25 && holeFinished[1 - currentPlayer]
                                            && scores[currentHole][1 - currentPlayer] <= scores[currentHole][currentPlayer])
                                    {
                                        scores[currentHole][currentPlayer]++;
                                        holeFinished[currentPlayer] = true;
                                    }
                                    int leader = 0;
                                    // The hole is scored only when both players have finished. A
                                    // tie leaves leader at 0.
                                    if (holeFinished[0] && holeFinished[1])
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
                                            int holeCount = finalHole - firstHole + 1;
                                            // holesLeft counts the remaining holes. For example,
                                            // with holes 0 to 17 there are 18, and on hole 5 that
                                            // leaves 18 - 6 = 12. A lead greater than that ends
                                            // mode 25 early.
                                            holesLeft = holeCount - (currentHole + 1) % holeCount;
                                        }
                                        if (currentHole != finalHole && !playoff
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
                                                    // playoff that wraps from finalHole back to
                                                    // firstHole.
                                                    if (totalStrokes[0] == totalStrokes[1])
                                                    {
                                                        playoff = true;
                                                        nextRound = 1;
                                                        nextHole = currentHole == finalHole ? firstHole : (int) (byte) (currentHole + 1);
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
                                                        nextHole = currentHole == finalHole ? firstHole : (int) (byte) (currentHole + 1);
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
                                        randomizeAngle(false, windFlag);
                                        currentPlayer = leader;
                                        if (!playoff)
                                        {
                                            nextHole = (byte) (currentHole + 1);
                                        }
                                        for (int player = 0; player < 2; player++)
                                        {
                                            copyPoint(GameData.holeLayouts[currentHole][difficulty], playerBallPos[player]);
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
                                        if (holeFinished[0])
                                        {
                                            currentPlayer = 1;
                                        }
                                        else if (holeFinished[1])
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
                                    copyPoint(playerAltBallPos[currentPlayer], altBallPos);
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
                            if (GameData.trainingMode)
                            {
                                firstShot = true;
                            }
                            GameData.trainingMode = false;
                            GameData.canPlay = false;
                            return;
                        }

                        // result screens and moving on
                        case 15:
                        {
                            // bunkerRound is reset only after all rounds are done, so a finished
                            // run starts again from round 0.
                            if (bunkerRound >= 1 << difficulty)
                            {
                                bunkerRound = 0;
                            }
                            GameData.multiplayer = false;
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
                                        if (paintSummary(g, true))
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
                                        GameData.shotPower = 101;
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
                                    // screen (123) with lastPos -1. The scores are saved and
                                    // reloaded there.
                                    if (difficulty == 2 && mode == 13)
                                    {
                                        lastPos = -1;
                                        GameData.shotPower = 123;
                                        saveHighScores();
                                        loadHighScores();
                                    }
                                    else
                                    {
                                        selectItem(0, 3);
                                        GameData.shotPower = 101;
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
                                        options = new int[]{366, (short) -bonusValue};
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
                                    GameData.shotPower = 101;
                                    selectItem(0, 3);
                                    return;
                                }
                                case 3:
                                    GameData.bonusScore = 2;
                                    // The first player usually returns to aiming. If the ball
                                    // rests near tile 7 on terrain 0 of the second layer, the
                                    // automatic putt (18) is used instead.
                                    if (isNearTile(altBallPos, 7) && getTerrain(altBallPos, true) == 0)
                                    {
                                        GameData.bonusScore = 18;
                                    }
                                    startHintShown = false;
                                    aimUpdateNeeded = true;
                                    return;
                                case 4:
                                    GameData.bonusScore = 9;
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
                                    if (mode == 2 && clearedLevel)
                                    {
                                        if (drawOptionsMenu(g, new int[]{356, 371, (short) (-currentHole - 1)}, -1, 58) == 0)
                                        {
                                            return;
                                        }
                                        clearedLevel = false;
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
                                    holeFinished[0] = holeFinished[1] = false;
                                    loadLevel(currentHole);
                                    aimUpdateNeeded = true;
                                    GameData.bonusScore = 0;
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
                                    GameData.shotPower = 101;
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
                                if (!showingMarkers && !GameData.trainingMode)
                                {
                                    drawBallMarker(g, 2);
                                    return;
                                }
                                drawBallMarker(g, 0);
                                return;
                            }
                            if (showingMarkers)
                            {
                                if (markerIndex < markerCount)
                                {
                                    copyPoint(markerPoints[markerIndex], markerPos);
                                    drawBallMarker(g, 2);
                                    if (markerIndex == markerCount - 1 && GameData.trainingMode)
                                    {
                                        drawBallMarker(g, 1);
                                    }
                                    markerIndex++;
                                    return;
                                }
                                if (GameData.trainingMode)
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
                            markerPoints = null;
                            markerIndex = 0;
                            markerCount = 0;
                            reset();
                            // A finished hole skips the rest of the flight and goes to evaluation
                            // with the flight state cleared.
                            if (GameData.trainingMode)
                            {
                                ballHeight = 0;
                                landStep = 0;
                                bounceStep = 0;
                                pathLayer = 0;
                                GameData.gameOver = false;
                                GameData.paused = false;
                                GameData.canPlay = false;
                                firstMarker = -1;
                                lastIndex = -1;
                                randomSide = Math.abs(random.nextInt()) % 2;
                                rolling = false;
                                GameData.bonusScore = 14;
                                drawMap(g, scrollX, scrollY);
                                return;
                            }
                            GameData.bonusScore = 6;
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
                            // GameData.trainingMode.
                            GameData.loaded = true;
                            centerView(altBallPos, 65, 97);
                            drawMap(g, scrollX, scrollY);
                            if (!startHintShown)
                            {
                                hintId = 1;
                                if (updateMenu(g))
                                {
                                    return;
                                }
                                startHintShown = true;
                            }
                            isFirst = false;
                            pathPoints = new int[10][2];
                            pathFlags = new int[10];
                            pathSprites = new int[10];
                            pathLength = 6;
                            GameData.trainingMode = true;
                            GameData.clubIndex = 13;
                            currentStep = 0;
                            lastIndex = -1;
                            firstMarker = -1;
                            loopIndex = 0;
                            while (loopIndex < 6)
                            {
                                pathFlags[loopIndex] = 1;
                                pathSprites[loopIndex] = 1;
                                // Point i is (hole * i + ball * (6 - i)) / 6. For example, a ball
                                // at x 0 and a hole at x 60 give 0, 10, 20, 30, 40 and 50.
                                pathPoints[loopIndex][0] = (short) ((altHolePos[0] * loopIndex + altBallPos[0] * (6 - loopIndex)) / 6);
                                pathPoints[loopIndex][1] = (short) ((altHolePos[1] * loopIndex + altBallPos[1] * (6 - loopIndex)) / 6);
                                loopIndex++;
                            }
                            hazardType = 0;
                            soundManager.player.setVolume(volume / 4);
                            GameData.bonusScore = 6;
                            return;

                        default:
                            return;
                    }
                    break;

                // title screen
                case 120:
                    g.setClip(0, 0, 130, 130);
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
                        GameData.shotPower = 101;
                        selectItem(0, 1);
                        action = 0;
                        heldKey = 0;
                    }
                    return;

                case 123:
                    // frameDelay is raised from its initial 60 to 74 for the high-score screen.
                    frameDelay = 74;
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
            paintFinished = true;
        }
    }
}
