package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

public class GameCanvas extends Canvas implements Runnable, PlayerListener {
    public static String errorMessage;
    public static GameCanvas instance;
    public static int shotPower;
    public static final short[] stepValues = {0, 1, 2, 3, 10, 1};
    public static byte settingValue = 9;
    public static boolean firstTipShown = false;
    public static int[][] gridData = null;
    public static boolean stateFlag;
    public boolean tipActive = false;
    public static boolean noFlightShot = false;
    public static int[] auxPoint = new int[2];
    private static int leftMargin = 60;
    private static int topMargin = 65;
    public static boolean needsRepaint = true;
    public static int lieType = -1;
    public static short resumeScreen;
    public static Image[] images = new Image[22];
    public static boolean optionEnabled;
    private static final byte[] sequence = {1, 2, 3, 4, 1, 2, 3, 4, 2, 5, 4, 3, 1, 3, 4, 1, 2, 3, 4, 1, 3, 2, 1, 3, 4, 1, 2,
            3, 3, 4};
    private static boolean pauseDisabled = false;
    public static byte matchPlayer;
    public static int tutorialType = 0;
    public static int gameMode = 0;
    public static int[] holePos;
    public static int[] scaledHolePos;
    public static int[] ballPos = new int[2];
    public static int[] waypoint;
    public static int[] altBallPos = new int[2];
    public static int[] scaledBallPos = new int[2];
    public static int[] shotStartPos = new int[2];
    public static int frameCounter = 0;
    public static final int lineSpacing = 20 + fontHeight - 4;
    public static String playerName = defaultPlayerName;
    public static int layoutMode = 1;
    public static boolean showCatchUpHint = true;
    private static boolean resumed = true;
    public static int lastShotValue = 0;
    public static boolean distanceMeasured;
    public static boolean ballHoled;
    public static int scoreHole;
    public static int shotPlayer;
    public static int turnPlayer;
    public static int firstHole;
    public static int lastHole;
    public static int currentHole;
    /**
     * Indexed by hole (0 to 18), then by player (0 to 3).
     */
    public static int[][] strokes = new int[19][4];
    public static boolean[] playerFinished = new boolean[4];
    public static int[] playerTotals = new int[4];
    public static boolean matchDecided;
    public static int playerHolesWon = 0;
    public static int opponentHolesWon = 0;
    /**
     * One RGB colour per lie type 0 to 4, used for the shadow under the golfer.
     */
    public static final int[] lieColors = {7523167, 10077482, 6656790, 818721, 15785411};
    public static int[] tipShown = {0, 0};
    public static byte pressedKey = 0;
    public static String[] textLines = new String[10];
    public static final int charSpacing = charWidth + 2;
    public static String inputText = "";
    public static boolean timerRunning;
    public static int timerTicks = 0;
    private static boolean tipsEnabled = true;
    public static int keyRepeat = 0;
    public static int keyHoldTime = 0;
    public static int defaultLieType;
    public static long timerStart = 0L;
    public static long timerElapsed = 0L;
    public static String[] texts;
    public static Animation[] animations;
    public static int[] objectOffsets;
    public static byte[] objectData;
    public static Actor golfer;
    public static Actor ball;
    public static Actor effect;
    public static int objectCount;
    public static Actor[] actors;
    public static boolean shotStarted = false;
    public static boolean hidden = false;
    public static String[] messageLines = null;
    public static int messageStep = 1;
    public static int messageType;
    public static int commentIndex;
    public static int messageSide = -1;
    public int currentSound;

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
            animations = new Animation[count];
            for (int i = 0; i < count; i++) {
                stream.readUnsignedShort();
                Animation animation = new Animation();
                animations[i] = animation;
                animation.load(stream);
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
        actors = new Actor[objectCount];
        objectOffsets = new int[objectCount];
        int offset = 2;
        for (int i = 0; i < objectCount; i++) {
            objectOffsets[i] = offset;
            // the type byte selects which shared actor slot the object fills
            if (objectData[offset + 2] == 0) {
                golfer = new Actor();
                actors[i] = golfer;
            } else if (objectData[offset + 2] == 2) {
                effect = new Actor();
                actors[i] = effect;
            } else if (objectData[offset + 2] == 1) {
                ball = new Actor();
                actors[i] = ball;
            } else {
                actors[i] = new Actor();
            }
            // The length field does not count itself. A record at offset 2 with length 10 puts the
            // next record at 14.
            offset += 2 + readShort(objectData, offset);
        }
    }

    public void initObjects() {
        for (int i = 0; i < objectCount; i++) {
            if (actors[i] != null) {
                actors[i].load(objectData, objectOffsets[i]);
            }
        }
    }

    /**
     * Reads four bytes big-endian starting at offset. An empty array yields 0 before any index is
     * touched; otherwise offset + 3 must lie inside the array.
     */
    public static int readInt(byte[] bs, int offset) {
        if (bs.length == 0) {
            return 0;
        }
        return (bs[offset] & 0xff) << 24 | (bs[offset + 1] & 0xff) << 16 | (bs[offset + 2] & 0xff) << 8 | bs[offset + 3] & 0xff;
    }

    /**
     * Combines two bytes big-endian as unsigned, correcting each byte's sign extension. For
     * example, bytes 0x01, 0xFF give 256 + 255 = 511. The return type is short, so combined values
     * from 32768 upward come back negative.
     */
    public static final short readShort(byte[] bs, int offset) {
        short high = (short) bs[offset++];
        if (high < 0) {
            high += 256;
        }
        short value = (short) ((short) (high << 8) + bs[offset]);
        if (bs[offset] < 0) {
            value += 256;
        }
        return value;
    }

    /**
     * Paints three bands 130 wide: black for y 0 to 30, images[15] anchored top-left (20 is TOP |
     * LEFT) from y 30, and black from y 85. drawHud starts with the clip still on the bottom band.
     */
    public static void drawScreen(Graphics graphics) {
        graphics.setClip(0, 0, 130, 30);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 130, 30);
        graphics.setClip(0, 30, 130, 57);
        graphics.drawImage(images[15], 0, 30, 20);
        graphics.setClip(0, 85, 130, 45);
        graphics.setColor(0);
        graphics.fillRect(0, 85, 130, 45);
        drawHud(graphics);
    }

    public void paintShot(Graphics graphics) {
        drawScreen(graphics);
        // Swing selection runs once per shot, until shotStarted is cleared elsewhere. Club 13 uses
        // animation 4, clubs above 2 use 7, and the rest use 1. effect is marked finished so it
        // stays hidden until launch.
        if (!shotStarted) {
            if (GameState.club == 13) {
                golfer.setAnimation(4);
            } else if (GameState.club > 2) {
                golfer.setAnimation(7);
            } else {
                golfer.setAnimation(1);
            }
            ball.setAnimation(1);
            shotStarted = true;
            effect.finished = true;
        }
        if (!golfer.finished) {
            // powerStep is power / 8 + 1, so power 20 gives 3. While it is below delay during a
            // swing, delay grows by 3 - powerStep: +2 at power 0, nothing at power 16 to 23, and
            // less from power 24 up.
            int powerStep = GameState.power / 8 + 1;
            drawLieShadow(graphics);
            if (GameState.club < 13) {
                ball.sprite.draw(graphics, 77, 99, ball.frame, false);
                ball.update(false);
            }
            golfer.sprite.draw(graphics, 77, 99, golfer.frame, true);
            if (powerStep < golfer.delay && (golfer.animation == 1 || golfer.animation == 7)) {
                golfer.delay += 3 - powerStep;
            }
            golfer.update(false);
        }
        if (!effect.finished) {
            effect.sprite.draw(graphics, 74, 95, effect.frame, false);
            effect.update(false);
        }
        // Follow-through is always the swing animation plus one, so 1, 7 and 4 become 2, 8 and 5.
        // Once the animation has moved past those values, this branch cannot fire again.
        if (golfer.finished && (golfer.animation == 1 || golfer.animation == 7 || golfer.animation == 4)) {
            golfer.setAnimation(golfer.animation + 1);
            if (GameState.club == 13) {
                playSound(6);
            } else {
                playSound(8);
            }
            if (GameState.club < 13 && !noFlightShot) {
                int sideStep = -3 * GameState.aim;
                int dist = distance(shotStartPos, ballPos);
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
                    ball.sprite.frames[i][2] = (short) (sideStep * (i + 1) / 13);
                    ball.sprite.frames[i][3] = (short) height;
                }
                ball.setAnimation(0);
                if (lieType == 4) {
                    effect.setAnimation(0);
                    return;
                }
                effect.setAnimation(1);
                return;
            }
        }
    }

    /**
     * Resets golfer.finished so the next paintShot draws the swing. Club 13 or noFlightShot always
     * takes the address pose 3.
     */
    public void paintAddress(Graphics graphics) {
        drawScreen(graphics);
        if (GameState.club != 13 && !noFlightShot) {
            if (GameState.club > 2) {
                golfer.setAnimation(6);
            } else if (golfer.animation != 0) {
                golfer.setAnimation(0);
            }
        } else {
            golfer.setAnimation(3);
        }
        drawLieShadow(graphics);
        golfer.sprite.draw(graphics, 74, 95, golfer.frame, true);
        golfer.finished = false;
        ball.finished = true;
    }

    /**
     * -1 means no lie is set yet and falls back to defaultLieType. Only 0 to 4 have a colour in
     * lieColors; 5 and above draw neither course nor shadow.
     */
    public void drawLieShadow(Graphics graphics) {
        if (lieType == -1) {
            lieType = defaultLieType;
        }
        if (lieType < 5) {
            drawCourse(graphics);
            graphics.setColor(lieColors[lieType]);
            graphics.fillArc(23, 87, 72, 20, 0, 360);
        }
    }

    public void hideNotify() {
        hidden = true;
    }

    /**
     * Clears key state so a key held before the canvas was hidden does not carry over. In state
     * 110 on any screen but 0 or 15, it pauses into state 101 and keeps the screen in resumeScreen
     * for returning.
     */
    public void showNotify() {
        hidden = false;
        keyHoldTime = 0;
        keyRepeat = 0;
        needsRepaint = true;
        pressedKey = 0;
        resumed = true;
        if (GameState.state == 110 && !pauseDisabled && GameState.screen != 0 && GameState.screen != 15) {
            GameState.state = 101;
            GameState.stateTimer = -11;
            resumeScreen = GameState.screen;
            switchScreen(26, 27);
        }
    }

    /**
     * Does nothing while the timer runs, so repeated calls never reset the count.
     */
    public static void startTimer() {
        if (!timerRunning) {
            timerTicks = 0;
            timerRunning = true;
            timerElapsed = 0L;
            timerStart = 0L;
        }
    }

    /**
     * Returns true after only moving messageStep, so the caller can call again for the next step.
     * Returns false with messageStep 0 when the sequence ends; otherwise it returns drawMessage's
     * result. Types outside 1 to 9 reset the step.
     */
    private boolean showMessage(Graphics graphics) {
        if (messageType >= 1 && messageType <= 9) {
            // messageSide picks the side by whose message it is; layoutMode 4 mirrors the choice.
            if ((messageType != 1 && messageType <= 2 || turnPlayer != 0) && (messageType != 2 || shotPlayer != 0)) {
                if (layoutMode == 4) {
                    messageSide = 0;
                } else {
                    messageSide = 1;
                }
            } else if (layoutMode == 4) {
                messageSide = 1;
            } else {
                messageSide = 0;
            }
            if (messageType == 1) {
                // The upcoming stroke number, hence +1. Mode 13 reads matchPlayer's column instead
                // of turnPlayer's.
                int holeStrokes = strokes[currentHole][gameMode == 13 ? (int) matchPlayer : turnPlayer] + 1;
                switch (messageStep) {
                    case 0:
                        messageStep = 1;
                        return true;
                    case 1:
                        {
                            int line = 0;
                            if (gameMode != 2 && gameMode != 13) {
                                messageLines = new String[3];
                                String name;
                                if (turnPlayer == 0) {
                                    name = playerName;
                                } else {
                                    // The opponent is shown as "VIJAY" unless the player already
                                    // uses that name.
                                    name = "VIJAY".equals(playerName) ? texts[34] : "VIJAY";
                                }
                                messageLines[0] = new StringBuffer().append(name).append(texts[72]).toString();
                                line++;
                            } else {
                                messageLines = new String[2];
                            }
                            if (holeStrokes == 1) {
                                messageLines[line] = texts[373];
                            } else {
                                messageLines[line] = new StringBuffer().append(texts[157]).append(Integer.toString(holeStrokes)).toString();
                            }
                            line++;
                            if (GameState.extendedInfo) {
                                messageLines[line] = new StringBuffer().append(Integer.toString(distance(scaledBallPos, scaledHolePos) * 3 / 4))
                                        .append(texts[163]).append(texts[162]).toString();
                                break;
                            }
                            messageLines[line] = new StringBuffer().append(Integer.toString(distance(shotStartPos, holePos))).append(texts[164])
                                    .append(texts[162]).toString();
                            break;
                        }
                    case 2:
                        {
                            showCatchUpHint = false;
                            int behind = 0;
                            if (turnPlayer == 0 && GameState.extendedInfo && !playerFinished[0]) {
                                if (currentHole != lastHole && !matchDecided) {
                                    if (gameMode == 25) {
                                        int holeCount = lastHole - firstHole + 1;
                                        // Holes left after this one, counting from firstHole. For
                                        // holes 0 to 8 with currentHole 3: 9 - 4 = 5.
                                        int remaining = holeCount - (currentHole + 1) % holeCount;
                                        if (Math.abs(playerHolesWon + 1 - opponentHolesWon) > remaining) {
                                            showCatchUpHint = true;
                                        } else if (playerFinished[1]) {
                                            behind = strokes[currentHole][0] + 1 < strokes[currentHole][1] ? 1 : 0;
                                        } else if (!playerFinished[1]) {
                                            behind = strokes[currentHole][0] < strokes[currentHole][1] ? 1 : 0;
                                        }
                                    }
                                } else if (gameMode == 25 && playerHolesWon >= opponentHolesWon) {
                                    if (playerFinished[1]) {
                                        showCatchUpHint = strokes[currentHole][0] + 1 < strokes[currentHole][1];
                                    } else if (!playerFinished[1]) {
                                        showCatchUpHint = strokes[currentHole][0] < strokes[currentHole][1];
                                    }
                                }
                            }
                            if (showCatchUpHint) {
                                messageLines = new String[2];
                                messageLines[0] = texts[127];
                                messageLines[1] = texts[129];
                                break;
                            }
                            if (behind != 0) {
                                messageLines = new String[2];
                                messageLines[0] = texts[127];
                                messageLines[1] = texts[129];
                                break;
                            }
                            messageStep = 3;
                            return true;
                        }
                    case 3:
                        {
                            // Only 0 to 3 strokes under par get a remark, using texts 134 to 137.
                            int toPar = GameState.par[currentHole] - holeStrokes;
                            if (GameState.extendedInfo && toPar >= 0 && toPar <= 3) {
                                messageLines = new String[2];
                                messageLines[0] = texts[133];
                                messageLines[1] = texts[133 + toPar + 1];
                                break;
                            }
                            messageStep = 8;
                            return true;
                        }
                    case 8:
                        if (GameState.screen == 18) {
                            messageLines = new String[1];
                            messageLines[0] = texts[153];
                            break;
                        }
                        messageStep = 0;
                        return false;
                    default:
                        break;
                }
            } else if (messageType == 2) {
                // In mode 13, once player 0 has finished the last hole and matchPlayer is above 0,
                // the previous player's column is scored.
                int holeStrokes = strokes[scoreHole][gameMode == 13 ? scoreHole == lastHole && playerFinished[0] && matchPlayer > 0 ? matchPlayer - 1 : (int) matchPlayer : shotPlayer];
                int savedHole = currentHole;
                // currentHole is swapped to scoreHole only for the terrain lookup and restored
                // right after.
                currentHole = scoreHole;
                boolean useAlt = useAltPosition(ballPos, false);
                short lie = terrainAt(useAlt ? altBallPos : ballPos, useAlt);
                currentHole = savedHole;
                // From 12 strokes without holing, the sequence diverts to step 9 and texts[154].
                if (holeStrokes >= 12 && !ballHoled && messageStep != 9) {
                    messageStep = 9;
                    return true;
                }
                if (messageStep == 9) {
                    messageLines = null;
                    messageLines = new String[1];
                    messageLines[0] = texts[154];
                } else if (ballHoled) {
                    if (messageStep != 7 && messageStep != 8) {
                        messageStep = 7;
                    }
                    if (messageStep == 7) {
                        int overPar = holeStrokes - GameState.par[scoreHole];
                        // The under-par sound is skipped if sound 7 is already current, so redraws
                        // do not restart it.
                        if (overPar < 0 && currentSound != 7) {
                            playSound(7);
                        }
                        if (holeStrokes == 1) {
                            messageLines = new String[2];
                            messageLines[0] = texts[138];
                            messageLines[1] = texts[139];
                        } else if (overPar >= -3 && overPar < 0) {
                            messageLines = new String[2];
                            messageLines[0] = texts[146 + overPar * 2];
                            messageLines[1] = texts[146 + overPar * 2 + 1];
                        } else if (overPar == 0) {
                            messageLines = new String[1];
                            messageLines[0] = texts[146];
                        } else if (overPar == 1) {
                            messageLines = new String[3];
                            messageLines[0] = texts[147];
                            messageLines[1] = texts[148];
                            messageLines[2] = texts[149];
                        } else if (overPar != 2 && overPar != 3) {
                            messageLines = new String[2];
                            messageLines[0] = new StringBuffer().append(Integer.toString(overPar)).append(texts[152]).toString();
                            messageLines[1] = texts[121 + commentIndex];
                        } else {
                            messageLines = new String[1];
                            messageLines[0] = texts[150 + overPar - 2];
                        }
                    } else if (messageStep == 8) {
                        if (gameMode != 25 && gameMode != 24 || !playerFinished[0] || !playerFinished[1]) {
                            messageStep = 0;
                            return false;
                        }
                        // A negative margin means player 0 leads, shown with its absolute value;
                        // zero uses texts[132].
                        int margin = 0;
                        if (gameMode == 24) {
                            margin = playerTotals[0] - playerTotals[1];
                        }
                        if (gameMode == 25) {
                            margin = opponentHolesWon - playerHolesWon;
                        }
                        if (layoutMode == 4) {
                            messageSide = 1;
                        } else {
                            messageSide = 0;
                        }
                        messageLines = new String[1];
                        if (margin < 0) {
                            messageLines[0] = new StringBuffer().append(Integer.toString(Math.abs(margin))).append(texts[130])
                                    .toString();
                        } else if (margin > 0) {
                            messageLines[0] = new StringBuffer().append(Integer.toString(margin)).append(texts[131]).toString();
                        } else {
                            messageLines[0] = texts[132];
                        }
                    }
                } else if (!GameState.penalty && lie != 6 && (lie != 9 || distanceMeasured)) {
                    if (messageStep == 0) {
                        messageStep = 6;
                    }
                    switch (messageStep) {
                        case 6:
                            if (distanceMeasured) {
                                if (GameState.extendedInfo) {
                                    messageLines = new String[1];
                                    messageLines[0] = new StringBuffer().append(Integer.toString(lastShotValue)).append(texts[165])
                                            .toString();
                                    break;
                                }
                                messageLines = new String[2];
                                messageLines[0] = new StringBuffer().append(Integer.toString(lastShotValue)).append(texts[165]).toString();
                                // Lie values index texts from 75.
                                messageLines[1] = texts[lie + 75];
                                break;
                            }
                            messageLines = new String[2];
                            messageLines[0] = texts[lie + 75];
                            messageLines[1] = new StringBuffer().append(Integer.toString(lastShotValue)).append(texts[166]).toString();
                            break;
                        case 7:
                            if (lie == 0) {
                                int remaining = distance(ballPos, holePos);
                                // The putting tip shows once per shotPlayer; tipShown has two
                                // slots, so shotPlayer must be 0 or 1.
                                if (tipShown[shotPlayer] != 0 && !tipActive) {
                                    if (holeStrokes >= 12) {
                                        messageStep = 9;
                                        return true;
                                    }
                                    tipActive = false;
                                    messageStep = 0;
                                    return false;
                                }
                                if (!tipActive) {
                                    tipActive = true;
                                    if (shotPlayer == 0) {
                                        firstTipShown = true;
                                    }
                                }
                                if (tipShown[shotPlayer] == 0) {
                                    tipShown[shotPlayer] = 1;
                                }
                                messageLines = new String[1];
                                // More than 5 units from the hole, fewer than 3, and 3 to 5 each
                                // get their own tip.
                                if (remaining > 5) {
                                    messageLines[0] = texts[123];
                                } else if (remaining < 3) {
                                    messageLines[0] = texts[125];
                                } else {
                                    messageLines = new String[1];
                                    messageLines[0] = texts[124];
                                }
                                playSound(0);
                                break;
                            }
                            if (lie == 1 && GameState.power > 16 && GameState.aim == 0 && GameState.club != 13) {
                                messageLines = new String[1];
                                messageLines[0] = texts[120];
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
                            if (lie == 1 && shotPower < 10) {
                                messageLines = new String[1];
                                messageLines[0] = texts[126];
                                playSound(5);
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
                            messageLines[0] = texts[81];
                            if (GameState.penalty) {
                                messageLines[0] = texts[83];
                            }
                            break;
                        case 5:
                            messageLines = new String[1];
                            messageLines[0] = texts[121 + commentIndex];
                            break;
                        default:
                            break;
                    }
                }
            } else if (messageType == 3) {
                if (messageStep == 0) {
                    messageStep = 8;
                } else if (messageStep == 8) {
                    if (GameState.tutorialDone || !GameState.tutorialEnabled || !tipsEnabled) {
                        messageStep = 0;
                        return false;
                    }
                    messageLines = new String[7];
                    for (int i = 0; i < 7; i++) {
                        messageLines[i] = texts[84 + i];
                    }
                }
            } else if (messageType == 4) {
                needsRepaint = true;
                if (messageStep == 0) {
                    messageStep = 7;
                }
                if (messageStep == 7) {
                    if (tutorialType == 0) {
                        messageLines = new String[3];
                        for (int i = 0; i < 3; i++) {
                            messageLines[i] = texts[94 + i];
                        }
                    } else if (tutorialType == 1 || tutorialType == 2) {
                        messageLines = new String[3];
                        for (int i = 0; i < 3; i++) {
                            messageLines[i] = texts[94 + i];
                        }
                    }
                } else if (messageStep == 8) {
                    if (tutorialType == 0) {
                        messageLines = new String[6];
                        for (int i = 0; i < 6; i++) {
                            messageLines[i] = texts[97 + i];
                        }
                    } else if (tutorialType == 1) {
                        messageLines = new String[5];
                        for (int i = 0; i < 5; i++) {
                            messageLines[i] = texts[105 + i];
                        }
                    } else {
                        messageLines = new String[7];
                        for (int i = 0; i < 7; i++) {
                            messageLines[i] = texts[105 + i];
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
                        messageLines[i] = texts[84 + i];
                    }
                } else if (messageStep == 8) {
                    messageLines = new String[3];
                    for (int i = 0; i < 3; i++) {
                        messageLines[i] = texts[91 + i];
                    }
                }
            } else if (messageType == 7) {
                if (messageStep == 0) {
                    messageStep = 7;
                }
                if (messageStep == 7) {
                    messageLines = new String[6];
                    for (int i = 0; i < 2; i++) {
                        messageLines[i] = texts[84 + i];
                    }
                    for (int i = 0; i < 4; i++) {
                        messageLines[i + 2] = texts[112 + i];
                    }
                }
                if (messageStep == 8) {
                    messageLines = new String[4];
                    for (int i = 0; i < 4; i++) {
                        messageLines[i] = texts[116 + i];
                    }
                }
            } else if (messageType == 8) {
                // Type 8 always jumps straight to step 8 with a single line.
                messageStep = 8;
                messageLines = new String[1];
                messageLines[0] = texts[351];
            }
            return drawMessage(graphics);
        }
        messageStep = 0;
        return false;
    }
}
