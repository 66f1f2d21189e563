package unnamed;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

/**
 * Shot state lives in static fields shared by planShot, adjustSpeed and drawCursor, so drawing
 * code reads a planned shot back through these fields.
 */
public class GameCanvas extends Canvas implements Runnable, PlayerListener {
    public static int pathLength = 0;
    public static int shotAngle = 0;
    public static int[] playerPos = new int[2];
    /**
     * currentStep walks pathPoints; lastStep ends the flight and finalStep ends the second
     * segment, equal to lastStep when there is none.
     */
    public static int currentStep = 0;
    public static int finalStep = 0;
    public static int lastStep = 0;
    public static boolean isAimed = false;
    /**
     * These are per-axis step sizes, not times: fixed point scaled by 10000, index 0 for x and 1
     * for y.
     */
    public static long[] timestamps = new long[2];
    public static byte barLevel = 9;
    public static int firstMarker = -1;
    public static int lastIndex = -1;
    public static int[] ballPosition = new int[2];
    /**
     * 1 where the matching pathPoints entry is in alt-map coordinates, 0 where it is in board
     * coordinates.
     */
    public static int[] pathFlags;
    public static int[][] pathPoints;
    public static int[] bonusTable;
    public static String errorMessage;
    public static int scrollX = 0;
    public static int scrollY = 0;
    public static GameCanvas instance;
    public static final short[] stateSequence = {0, 1, 2, 3, 10, 1};
    private static int frameDelay = 60;
    public static Image[] images = new Image[22];
    public static int altMapWidth;
    public static int altMapHeight;
    public static int[] columnOffsets;
    public static int[] altPoints;
    public static int[] ballPos2 = new int[2];
    public static int lineCount2 = 4;
    public static int[] currentPos = new int[2];
    public static int[] aimPos = new int[2];
    public static int boardOriginX;
    public static int boardOriginY;
    /**
     * Negative values draw the ball higher; drawCursor never leaves it positive.
     */
    public static int ballLift = 0;
    public static int auxValue = 0;
    public static String entryName = "AAA   ";
    public static String savedEntryName = entryName;
    public static final Font smallFont = Font.getFont(0, 0, 8);
    public static int levelIndex2;
    public static boolean[] optionFlags = new boolean[4];
    public static Random random = new Random();
    public static final int extendedLimit = GameCanvas.baseLimit + 2;
    public static int[] cellWidths = new int[2];
    public static int[] cellHeights = new int[2];
    private static short nextIndex = (short) (GameCanvas.baseIndex + 1);
    public static final int[] bubbleSizes = {5, 4, 4, 3};
    public static final int[] ballSpeeds = {6, 5, 4, 3};
    public static final int[] ballRadii = {7, 5, 4, 3};
    public static final int[] dropChances = {10, 8, 2, 0};
    public static int scoreDelay = 0;

    /**
     * type -1 and -2 draw a marker at a stored point shifted by the scroll. Types 0 to 3 draw the
     * ball at x, y with a frame chosen by type, after updating ballLift for currentStep.
     */
    public static void drawCursor(Graphics graphics, int x, int y, int type) {
        int l = 0;
        int i = 0;
        int i1 = 0;
        int j = 0;
        if (type < 0) {
            int[] ai = new int[2];
            int k;
            int j2;
            int i2;
            if (GameData.loaded) {
                k = 4;
                j2 = 15;
                i2 = 1;
                int k2 = 1;
                if (type == -1) {
                    copyPoint(playerPos, ai);
                } else if (type == -2) {
                    copyPoint(currentPos, ai);
                }
            } else {
                k = 3;
                j2 = 9;
                i2 = 7;
                int k2 = 1;
                if (type == -1) {
                    copyPoint(aimPos, ai);
                } else if (type == -2) {
                    copyPoint(ballPos2, ai);
                }
            }
            // The 4x4 clip shows the shadow frame of images[6], and the k by k clip shows the
            // marker frame. Anchor 20 is TOP|LEFT.
            graphics.setClip(-scrollX + ai[0] - 1, -scrollY + ai[1], 4, 4);
            graphics.drawImage(images[6], -scrollX + ai[0] - 1 - 14, -scrollY + ai[1] - 4, 20);
            graphics.setClip(-scrollX + ai[0] - 1, -scrollY + ai[1] - 1, k, k);
            graphics.drawImage(images[6], -scrollX + ai[0] - j2, -scrollY + ai[1] - i2, 20);
            return;
        }
        // l is the clip size, j and i the offsets into images[6], and i1 the inset of the frame.
        switch (type) {
            default:
                break;

            case 0:
                if (GameData.loaded) {
                    l = 4;
                    j = 15;
                    i = 1;
                    i1 = 1;
                    break;
                }
                l = 3;
                j = 9;
                i = 7;
                i1 = 1;
                break;

            case 1:
                l = 4;
                j = 15;
                i = 1;
                i1 = 1;
                break;

            case 2:
                l = 6;
                j = 10;
                i = 2;
                i1 = 2;
                break;

            case 3:
                l = 8;
                j = 4;
                i = 4;
                i1 = 4;
                break;
        }

        // vertical lift of the ball along its flight, scrolling the view when it leaves the screen
        if (GameData.counterL != 13) {
            // Screen y grows downward, so lowering ballLift raises the ball over the first half of
            // the flight and raising it lowers the ball over the second half. The view scrolls 3
            // pixels when the lifted ball would leave rows 0 to 130.
            if (currentStep <= lastStep / 2) {
                ballLift += -1;
                if ((y - i1 + ballLift + (-1)) > 130) {
                    scrollY += 3;
                }
                if ((y - i1 + ballLift + (-1)) < 0) {
                    scrollY -= 3;
                }
            } else if (currentStep > lastStep / 2 && currentStep < lastStep) {
                ballLift++;
                if (y - i1 + ballLift + 1 > 130) {
                    scrollY += 3;
                }
                if (y - i1 + ballLift + 1 < 0) {
                    scrollY -= 3;
                }
            } else if (currentStep == lastStep) {
                ballLift = 0;
                scoreDelay = 0;
            } else if (currentStep > lastStep && currentStep <= finalStep) {
                // k1 is the half-width of a level stretch around the middle of the second segment.
                // Example: 40 steps give k1 = (40 - 30) / 2 = 5, so the ball rises below step 15,
                // holds to 25 and falls after. 24 steps give 3, 10 to 19 give 2, 7 to 9 keep 1, 6
                // or fewer give 0.
                int k1 = 1;
                boolean flag = false;
                if (finalStep - lastStep >= 34) {
                    flag = true;
                    k1 = (finalStep - lastStep - 30) / 2;
                } else if (finalStep - lastStep >= 20) {
                    k1 = (finalStep - lastStep - 18) / 2;
                } else if (finalStep - lastStep >= 10) {
                    k1 = 2;
                } else if (finalStep - lastStep <= 6) {
                    k1 = 0;
                }
                if (currentStep - lastStep < ((finalStep - lastStep) / 2 - k1)) {
                    if (scoreDelay % 2 == 0 && flag) {
                        ballLift += -1;
                        scoreDelay++;
                    } else {
                        ballLift += -1;
                    }
                } else if ((currentStep - lastStep < ((finalStep - lastStep) / 2 - k1))
                        || (currentStep - lastStep > ((finalStep - lastStep) / 2 + k1))) {
                    if (scoreDelay++ % 2 == 0 && flag) {
                        ballLift += 1;
                        scoreDelay++;
                    } else {
                        ballLift += 1;
                    }
                }
            } else if (currentStep >= finalStep) {
                ballLift = 0;
                int l1 = 0;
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
        graphics.setClip(x - i1, y - i1 + ballLift, l, l);
        graphics.drawImage(images[6], x - j, (y - i) + ballLift, 20);
        // The frame above is drawn with the unclamped scroll; only later frames see the clamp.
        if (scrollY < 0) {
            scrollY = 0;
        }
    }


    /**
     * Plans a shot from ai to ai1 into pathPoints, pathFlags and bonusTable, and sets lastStep,
     * finalStep, currentPos and ballPos2. flag true means both points are alt-map coordinates,
     * false means board coordinates. Earlier shot state is cleared first so an early return keeps
     * nothing from the previous shot.
     */
    public static void planShot(int[] ai, int[] ai1, boolean flag) {
        firstMarker = -1;
        lastIndex = -1;
        isAimed = false;
        lastStep = 0;
        finalStep = 0;
        shotAngle = angleBetween(ai, ai1);
        GameData.shotInProgress = false;
        GameData.trainingMode = false;
        pathPoints = null;
        bonusTable = null;
        pathFlags = null;
        reset();

        // ai3 and ai5 hold start and target in alt-map form, ai4 and ai6 in board form. alt =
        // (board - holeAdjustments) * 4 and board = alt / 4 + holeAdjustments; board x 50 with
        // adjustment 10 gives 160, and 160 / 4 + 10 gives 50 back.
        int ai3[] = new int[2];
        int ai4[] = new int[2];
        int ai5[] = new int[2];
        int ai6[] = new int[2];
        if (!flag) {
            ai3[0] = (short) ((ai[0] - GameData.holeAdjustments[levelIndex2][0]) * 4);
            ai3[1] = (short) ((ai[1] - GameData.holeAdjustments[levelIndex2][1]) * 4);
            ai5[0] = (short) ((ai1[0] - GameData.holeAdjustments[levelIndex2][0]) * 4);
            ai5[1] = (short) ((ai1[1] - GameData.holeAdjustments[levelIndex2][1]) * 4);
            copyPoint(ai, ai4);
            copyPoint(ai1, ai6);
        } else {
            copyPoint(ai, ai3);
            copyPoint(ai1, ai5);
            ai4[0] = (short) ((ai[0] / 4) + GameData.holeAdjustments[levelIndex2][0]);
            ai4[1] = (short) ((ai[1] / 4) + GameData.holeAdjustments[levelIndex2][1]);
            ai6[0] = (short) ((ai1[0] / 4) + GameData.holeAdjustments[levelIndex2][0]);
            ai6[1] = (short) ((ai1[1] / 4) + GameData.holeAdjustments[levelIndex2][1]);
        }
        // Only the alt-map target is replaced; the board target ai6 stays.
        if ((ai1[0] == columnOffsets[0]) && (ai1[1] == columnOffsets[1])) {
            copyPoint(altPoints, ai5);
        }
        int ai7[] = new int[2];
        copyPoint(GameData.holePositions[levelIndex2], ai7);
        // Room for 300 steps; each loop pass writes one.
        pathPoints = new int[300][2];
        bonusTable = new int[300];
        pathFlags = new int[300];
        pathLength = 0;
        int ai2[] = new int[4];
        int ai8[] = new int[2];
        ai8[0] = 1;
        ai8[1] = 1;
        if (ai1[1] - ai[1] < 0) {
            ai8[1] = -1;
        }
        if (ai1[0] - ai[0] < 0) {
            ai8[0] = -1;
        }
        // j3 is the major axis, y unless x travel is strictly longer. Loop ends and bucket
        // progress are measured on it.
        int j3 = 1;
        if (Math.abs(ai1[1] - ai[1]) < Math.abs(ai1[0] - ai[0])) {
            j3 = 0;
        }
        int l1 = 0;
        // counterL picks the table ai2, the starting multiplier lineCount2 and the bubbleLayouts
        // row l1. Outside 0 to 13, ai2 stays a zeroed array of four and l1 stays 0.
        if ((GameData.counterL >= 0) && (GameData.counterL <= 2)) {
            lineCount2 = 4;
            l1 = 0;
            ai2 = GameData.clubIndicesA;
        }
        if ((GameData.counterL >= 3) && (GameData.counterL <= 6)) {
            l1 = 1;
            lineCount2 = 3;
            ai2 = bubbleSizes;
        }
        if ((GameData.counterL >= 7) && (GameData.counterL <= 10)) {
            l1 = 2;
            lineCount2 = 3;
            ai2 = ballSpeeds;
        }
        if ((GameData.counterL >= 11) && (GameData.counterL <= 12)) {
            l1 = 3;
            lineCount2 = 3;
            ai2 = ballRadii;
        }
        if (GameData.counterL == 13) {
            l1 = 4;
            lineCount2 = 1;
            ai2 = dropChances;
        }
        // Angles 0 and 90 are set directly, so distanceTableB is never a divisor at them.
        int l = quadrantAngle(shotAngle);
        timestamps[1] = lineCount2 * GameData.distanceTableA[l];
        if (l == 0) {
            timestamps[0] = lineCount2 * 10000;
        } else if (l == 90) {
            timestamps[0] = 0;
        } else {
            timestamps[0] = (timestamps[1] * 10000) / GameData.distanceTableB[l];
        }
        int j = 0;
        bonusTable[j] = 0;
        int ai10[] = new int[2];
        // A start inside its own area is stored in alt-map form with flag 1, otherwise in board
        // form with flag 0. ai10 gets the target in the same form for the loop end test.
        if (!isInBounds(ai, flag)) {
            pathFlags[j] = 0;
            copyPoint(ai4, pathPoints[j]);
            copyPoint(ai6, ai10);
        } else {
            pathFlags[j] = 1;
            copyPoint(ai3, pathPoints[j]);
            copyPoint(ai5, ai10);
        }
        pathLength++;
        short word1 = (short) (j + 1);
        // i1 splits the major-axis distance into about 15 buckets. Example: 300 units give i1 =
        // 21, so progress 290 maps to bucket 13. The + 1 keeps i1 at least 1, and buckets past 14
        // reuse the previous entry.
        int i1 = Math.abs(ai5[j3] - ai3[j3]) / 15 + 1;
        int ai9[] = new int[2];
        short word0 = getTerrain(ai, flag);
        copyPoint(ai3, ai9);
        // 0x2710 is 10000; positions accumulate in the same fixed point as the steps so fractions
        // add up.
        long l2 = ai9[0] * 0x2710;
        long l3 = ai9[1] * 0x2710;
        if (GameData.counterL != 13) {
            while (isPastLimit(pathPoints[word1 - 1][j3], ai10[j3], ai8[j3], j3)) {
                // Steps are halved while the previous point lies in the alt map.
                int j2 = 1;
                if (pathFlags[word1 - 1] == 1) {
                    j2 = 2;
                }
                l2 += (((4 * ai8[0]) * timestamps[0]) / j2);
                l3 += (((4 * ai8[1]) * timestamps[1]) / j2);
                ai9[0] = (short) (l2 / 10000);
                ai9[1] = (short) (l3 / 10000);
                // Points outside the alt map are converted to board form and checked for terrain.
                if (isInBounds(ai9, true)) {
                    pathFlags[word1] = 1;
                    copyPoint(ai9, pathPoints[word1]);
                    if (Math.abs(ai9[j3] - ai3[j3]) / i1 > 14) {
                        bonusTable[word1] = bonusTable[word1 - 1];
                    } else {
                        bonusTable[word1] = bubbleLayouts[l1][Math.abs(ai9[j3] - ai3[j3]) / i1];
                    }
                    adjustSpeed(l, ai9[j3], ai3[j3], ai5[j3], false);
                    copyPoint(ai5, ai10);
                } else {
                    pathFlags[word1] = 0;
                    pathPoints[word1][0] = (short) ((ai9[0] / 4) + GameData.holeAdjustments[levelIndex2][0]);
                    pathPoints[word1][1] = (short) ((ai9[1] / 4) + GameData.holeAdjustments[levelIndex2][1]);
                    if (Math.abs(ai9[j3] - ai3[j3]) / i1 > 14) {
                        bonusTable[word1] = bonusTable[word1 - 1];
                    } else {
                        bonusTable[word1] = bubbleLayouts[l1][Math.abs(ai9[j3] - ai3[j3]) / i1];
                    }
                    adjustSpeed(l, ai9[j3], ai3[j3], ai5[j3], false);
                    copyPoint(ai6, ai10);
                    short word2 = getTerrain(pathPoints[word1], false);
                    if (word2 == 9) {
                        lastStep = word1;
                        finalStep = word1;
                        return;
                    }
                    // Terrain 6 only stops the flight with a zero bucket entry after at least 10
                    // steps.
                    if (word2 == 6 && bonusTable[word1] == 0 && word1 >= 10) {
                        copyPoint(pathPoints[word1], ballPos2);
                        GameData.shotInProgress = true;
                        lastStep = word1;
                        finalStep = word1;
                        return;
                    }
                }
                word1++;
                pathLength++;
            }
            // word1 is one past the last step written.
            lastStep = (short) (word1 - 1);
            if (isInBounds(ai9, true)) {
                copyPoint(pathPoints[word1 - 1], ai5);
                ai6[0] = (short) ((ai5[0] / 4) + GameData.holeAdjustments[levelIndex2][0]);
                ai6[1] = (short) ((ai5[1] / 4) + GameData.holeAdjustments[levelIndex2][1]);
            } else {
                copyPoint(pathPoints[word1 - 1], ai6);
                copyPoint(ai9, ai5);
            }
            copyPoint(ai5, currentPos);
            copyPoint(ai6, ballPos2);
            short word3 = getTerrain(ai6, false);
            boolean flag6 = false;
            int k3 = distanceBetween(ai6, ai4);
            // Landing on columnOffsets within 10 of the start sets trainingMode and drops the last
            // step from pathLength.
            if ((pathPoints[word1 - 1][0] == columnOffsets[0]) && (pathPoints[word1 - 1][1] == columnOffsets[1]) && (k3 < 10)) {
                GameData.trainingMode = true;
                pathLength--;
                return;
            }
            if ((word3 != 8) && (word3 != 4) && (word3 != 6)) {
                // k4 is the second-segment length: a third of the flight length times the ai2
                // entry for the landing terrain, over 10. Example: k3 = 90 and entry 5 give 30 * 5
                // / 10 = 15. The terrain code indexes ai2, so it must lie within that table.
                int k4 = (k3 / 3) * ai2[word3] / 10;
                // Below the band's threshold (18 for counterL up to 6, 10 for 7 to 10, 4 for 11
                // and 12) the rest goes to planMove with length k4 * 4. At or above it the ball
                // continues along the path.
                if (!((GameData.counterL <= 6) && (k4 >= 18)) && !((GameData.counterL >= 7) && (GameData.counterL <= 10) && (k4 >= 10)) && !(((GameData.counterL == 11) || (GameData.counterL == 12)) && (k4 >= 4))) {
                    adjustSpeed(l, ai9[j3], ai3[j3], ai5[j3], true);
                    finalStep = lastStep;
                    planMove(word3, ai4, ai6, l, ai8, false, k4 * 4);
                    return;
                }
                // the ball carries on from its landing point for a second segment
                copyPoint(ai5, ai3);
                copyPoint(ai6, ai4);
                int k1 = -1;
                int j4 = 1;
                // Signs of the second segment: angles between 180 and 360 move down the screen,
                // angles between 90 and 270 move left.
                if ((shotAngle > 180) && (shotAngle < 360)) {
                    k1 = 1;
                }
                if ((shotAngle > 90) && (shotAngle < 270)) {
                    j4 = -1;
                }
                // l4 is scaled by 10000, so the y offset is l4 / 10000.
                long l4 = k4 * GameData.distanceTableA[l];
                ai6[1] = (short) (ai4[1] + k1 * (l4 / 10000));
                if ((shotAngle == 90) || (shotAngle == 270) || (shotAngle == 180) || (shotAngle == 0)) {
                    if ((shotAngle == 180) && (shotAngle == 0)) {
                        ai6[0] = ai4[0];
                    } else {
                        ai6[0] += j4 * k4;
                    }
                } else {
                    ai6[0] = (short) (ai4[0] + j4 * (l4 / GameData.distanceTableB[l]));
                }
                ai5[0] = (short) ((ai6[0] - GameData.holeAdjustments[levelIndex2][0]) * 4);
                ai5[1] = (short) ((ai6[1] - GameData.holeAdjustments[levelIndex2][1]) * 4);
                copyPoint(ai3, ai9);
                if (!isInBounds(ai1, false)) {
                    copyPoint(ai6, ai10);
                } else {
                    copyPoint(ai5, ai10);
                }
                long l5 = ai9[0] * 0x2710;
                long l6 = ai9[1] * 0x2710;
                while (isPastLimit(pathPoints[word1 - 1][j3], ai10[j3], ai8[j3], j3)) {
                    int k2 = 1;
                    if (pathFlags[word1 - 1] == 1) {
                        k2 = 2;
                    }
                    l5 += 4 * ai8[0] * timestamps[0] / k2;
                    l6 += 4 * ai8[1] * timestamps[1] / k2;
                    ai9[0] = (short) (l5 / 10000);
                    ai9[1] = (short) (l6 / 10000);
                    if (isInBounds(ai9, true)) {
                        pathFlags[word1] = 1;
                        copyPoint(ai9, pathPoints[word1]);
                        copyPoint(ai5, ai10);
                    } else {
                        pathFlags[word1] = 0;
                        pathPoints[word1][0] = (short) ((ai9[0] / 4) + GameData.holeAdjustments[levelIndex2][0]);
                        pathPoints[word1][1] = (short) ((ai9[1] / 4) + GameData.holeAdjustments[levelIndex2][1]);
                        copyPoint(ai6, ai10);
                        short word4 = getTerrain(pathPoints[word1], false);
                        if (word4 == 9) {
                            copyPoint(pathPoints[word1], ballPos2);
                            finalStep = word1;
                            return;
                        }
                        if ((word4 == 6) && (bonusTable[word1] == 0)) {
                            copyPoint(pathPoints[word1], ballPos2);
                            GameData.shotInProgress = true;
                            finalStep = word1;
                            return;
                        }
                    }
                    // flag true sets the multiplier to 2 for the second segment.
                    adjustSpeed(l, ai9[j3], ai3[j3], ai5[j3], true);
                    bonusTable[word1] = 0;
                    if ((Math.abs(ai9[j3] - ai3[j3]) >= Math.abs(ai5[j3] - ai3[j3]) / 4) || (Math.abs(ai9[j3] - ai3[j3]) <= Math.abs(ai5[j3] - ai3[j3]) * 3 / 4)) {
                        bonusTable[word1] = 1;
                    }
                    word1++;
                    pathLength++;
                }
                finalStep = (short) (word1 - 1);
                if (isInBounds(ai9, true)) {
                    copyPoint(pathPoints[word1 - 1], ai5);
                    ai6[0] = (short) ((ai5[0] / 4) + GameData.holeAdjustments[levelIndex2][0]);
                    ai6[1] = (short) ((ai5[1] / 4) + GameData.holeAdjustments[levelIndex2][1]);
                } else {
                    copyPoint(pathPoints[word1 - 1], ai6);
                    copyPoint(ai9, ai5);
                }
                copyPoint(ai5, currentPos);
                copyPoint(ai6, ballPos2);
                short word5 = getTerrain(ai6, false);
                // Terrain 7 at the second landing sets trainingMode and drops the last step.
                if (word5 == 7) {
                    pathLength--;
                    GameData.trainingMode = true;
                    return;
                }
                // Terrain 8, 4 and 6 end the move here; 8 also sets multiplayer.
                if ((word5 == 8) || (word5 == 4) || (word5 == 6)) {
                    pathLength--;
                    if (word5 == 8) {
                        GameData.multiplayer = true;
                    }
                    return;
                } else {
                    planMove(word5, ai4, ai6, l, ai8, false, k4 * 4);
                    return;
                }
            } else {
                pathLength--;
                if (word3 == 8) {
                    GameData.multiplayer = true;
                }
                return;
            }
        } else {
            // counterL 13 has no flight; planMove gets both points in board form.
            if (flag) {
                ai4[0] = (ai[0] / 4) + GameData.holeAdjustments[levelIndex2][0];
                ai4[1] = (ai[1] / 4) + GameData.holeAdjustments[levelIndex2][1];
                ai6[0] = (ai1[0] / 4) + GameData.holeAdjustments[levelIndex2][0];
                ai6[1] = (ai1[1] / 4) + GameData.holeAdjustments[levelIndex2][1];
                planMove(word0, ai4, ai6, l, ai8, true, -1);
            } else {
                planMove(word0, ai, ai1, l, ai8, true, -1);
            }
            return;
        }
    }

    /**
     * Sets lineCount2 from counterL and the progress of j from k toward l, then recomputes
     * timestamps for angle index i. j == -999 or counterL 13 forces 1, and flag forces 2 over
     * everything.
     */
    public static void adjustSpeed(int i, int j, int k, int l, boolean flag) {
        if ((GameData.counterL != 13) && (j != -999)) {
            if ((GameData.counterL >= 0) && (GameData.counterL <= 2)) {
                if (Math.abs(j - k) < Math.abs(l - k) / 2) {
                    lineCount2 = 4;
                } else if (Math.abs(j - k) < Math.abs(l - k) * 5 / 6) {
                    lineCount2 = 3;
                } else {
                    lineCount2 = 3;
                }
            }
            if ((GameData.counterL >= 3) && (GameData.counterL <= 6)) {
                if (Math.abs(j - k) < Math.abs(l - k) * 2 / 3) {
                    lineCount2 = 3;
                } else {
                    lineCount2 = 3;
                }
            }
            if ((GameData.counterL >= 7) && (GameData.counterL <= 10)) {
                if ((Math.abs(j - k) < Math.abs(l - k) / 3) && (Math.abs(j - k) > Math.abs(l - k) * 2 / 3)) {
                    lineCount2 = 3;
                } else {
                    lineCount2 = 3;
                }
            }
            if ((GameData.counterL >= 11) && (GameData.counterL <= 12)) {
                lineCount2 = 2;
            }
        } else {
            lineCount2 = 1;
        }
        if (flag) {
            lineCount2 = 2;
        }
        // per-axis step in fixed point, scaled by 10000
        timestamps[1] = lineCount2 * GameData.distanceTableA[i];
        if (i == 0) {
            timestamps[0] = lineCount2 * 10000;
        } else if (i == 90) {
            timestamps[0] = 0;
        } else {
            timestamps[0] = (timestamps[1] * 10000) / GameData.distanceTableB[i];
        }
    }

    /**
     * flag false tests the board rectangle, exclusive on every edge and two cells wide and high.
     * flag true tests the alt map, inclusive from 0 to width - 1 and height - 1.
     */
    public static boolean isInBounds(int[] ai, boolean flag) {
        if (!flag) {
            if ((ai[0] > boardOriginX) && (ai[1] > boardOriginY) && (ai[0] < boardOriginX + cellWidths[0] * 2) && (ai[1] < boardOriginY + cellHeights[0] * 2)) {
                return true;
            }
        } else if ((ai[0] >= 0) && (ai[1] >= 0) && (ai[0] <= altMapWidth - 1) && (ai[1] <= altMapHeight - 1)) {
            return true;
        }

        return false;
    }
}
