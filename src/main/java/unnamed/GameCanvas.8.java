package unnamed;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.PlayerListener;

public class GameCanvas extends Canvas implements Runnable, PlayerListener {
    public static GameCanvas instance;

    public static byte barLevel = 9;
    public static int[][] cellMap = null;
    public static int levelIndex;
    /**
     * First and last path indices inside range 7, or -1 when there is none.
     */
    public static int firstMarker = -1;
    public static int lastIndex = -1;
    public static int[] ballPosition = new int[2];
    public static boolean isAimed = false;
    private static int frameDelay = 60;
    public static boolean dirty2;
    public static int difficulty = 0; // уровень сложности
    public static int[] alternateDirection;
    public static int[][] pathPoints;
    public static int[] current = new int[2];
    public static int[] bonusTable;
    public static int[] bonusMap;
    public static long[] timestamps = new long[2];
    public static int[] currentPos = new int[2];
    public static int[] playerPos = new int[2];
    public static int pathLength = 0;
    public static int endFrame = 0;
    public static int shotAngle = 0;
    public static boolean autoPilot = false;
    public static String defaultName = "AAA   ";
    public static String playerName = defaultName;
    public static boolean altView = true;
    public static int levelIndex2;
    public static boolean[] flags = new boolean[4];
    public static Random random = new Random();
    public static final int cellSize = GameCanvas.instance.lineHeight + 2;
    public static String statusText = "";
    public static byte[][] fileData = new byte[2][];
    public static int[] cellWidths = new int[2];

    private static short barY = (short) (instance.baseY + 1);

    /**
     * Builds the ball path into pathPoints, bonusMap and bonusTable from index pathLength until
     * travelled exceeds dist, lastScore goes negative, or a hole, overshoot or stopping terrain
     * ends it. With prev false, end is computed from start, angle and dist; with prev true, dist
     * is the distance between them. Leaves the resting point in current and currentPos.
     */
    public static void planMove(int selector, int[] start, int[] end, int angle,
                                int[] direction, boolean prev, int defaultDistance) {
        int CONST_SOME = 4;

        int[] localStart = new int[2];
        int[] adjustedEnd = new int[2];
        firstMarker = -1;
        lastIndex = -1;
        isAimed = false;

        cellMap = null;

        // Zero is treated as a distance of 4.
        if (defaultDistance == 0) defaultDistance = 4;
        int dist = !prev ? defaultDistance : distanceBetween(end, start);

        // автопилот может срезать путь прямо к цели
        int shortcut = 0;
        if (prev) {
            if (autoPilot) {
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
                        // On difficulty 2 endFrame is also scaled to 90..100 percent, since
                        // nextInt() % 11 gives -10..10 and its abs 0..10: endFrame 200 becomes
                        // 180..200.
                        endFrame = (short) (endFrame * (100 + Math.abs(random.nextInt()) % 11 - 10) / 100);
                        if (dist <= 40) {
                            if (roll < 80) {shortcut = 1; }
                        } else { if (roll < 50) {shortcut = 1; }}
                        break;
                    default:
                        break;
                }
            }
        }

        // With counterL 13 the start value comes from shotCount: loaded gives 2 -> 10, 4 -> 17, 10
        // -> 32, otherwise shotCount itself. The cap of 40 applies after advanceStep, so this
        // step's increments use the uncapped value minus one.
        if (GameData.counterL == 13) {
            if (GameData.loaded) {
                if (GameData.shotCount <= 2) {
                    lastScore = (short) (GameData.shotCount * 5);
                } else if (GameData.shotCount <= 4) {
                    lastScore = (short) (GameData.shotCount * 4) + 1;
                } else {
                    lastScore = (short) (GameData.shotCount * 3) + 2;
                }
            } else {
                lastScore = (short) GameData.shotCount;
            }
            advanceStep(angle);
            if (lastScore >= 40) {
                lastScore = 40;
            }
        }
        else {
            // Starts at 5; advanceStep lowers it to 4 before the first step.
            lastScore = 5;
            advanceStep(angle);
        }

        if (!prev) {
            convertCoords(end, localStart, true);
            copyPoint(end, start);
        }
        else {
            if (!GameData.windy) {
                // Local coordinates are (world - holeAdjustment) * 4; the shift binds looser than
                // the subtraction, so x 30 with adjustment 10 gives 80.
                localStart[0] = (short) ((start[0] - GameData.holeAdjustments[levelIndex2][0] << 2));
                localStart[1] = (short) ((start[1] - GameData.holeAdjustments[levelIndex2][1] << 2));
                adjustedEnd[0] = (short) ((end[0] - GameData.holeAdjustments[levelIndex2][0] << 2));
                adjustedEnd[1] = (short) ((end[1] - GameData.holeAdjustments[levelIndex2][1] << 2));
            } else {
                copyPoint(playerPos, localStart);
                copyPoint(currentPos, adjustedEnd);
            }
        }
        // The sign of each axis comes from shotAngle, not from the angle parameter.
        int dirX = shotAngle > 90 && shotAngle < 270 ? -1 : 1;
        int dirY = shotAngle > 180 && shotAngle < 360 ? 1 : -1;

        if (!prev) {
            // Table values are fixed-point scaled by 10000, hence the division for y; x divides by
            // distanceTableB instead.
            long step = dist * GameData.distanceTableA[angle];
            end[1] = (short) (start[1] + dirY * (int) (step / 10000L));
            if (shotAngle == 90 || shotAngle == 270 || shotAngle == 180 || shotAngle == 0) {
                if (shotAngle == 180 && shotAngle == 0) {end[0] = start[0]; }
                else {end[0] += dirX * dist; }
            } else {end[0] = (short) (start[0] + dirX * (int) (step / GameData.distanceTableB[angle]));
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

        // Steps append after the existing path; pathLength must be at least 1 because bonusMap[i -
        // 1] is read on the first step.
        int i = pathLength;
        int offsetX = 0, offsetY = 0, travelled = 0;
        while (travelled <= dist) {
            // With zero-cost terrain travelled may not grow, so this exit, fed by advanceStep
            // lowering lastScore, is what ends such paths.
            if (lastScore < 0) break;

            int actual_step = 1;

            // A step right after an in-bounds step moves a third as far.
            if (bonusMap[i - 1] == 1) { actual_step = 3; }

            posX = posX + ((direction[0] * 4) * timestamps[0] + offsetX * timestamps[0] / 14L) / actual_step;
            posY = posY + ((direction[1] * 4) * timestamps[1] + offsetY * timestamps[1] / 14L) / actual_step;
            point[0] = (short) (int) (posX / 10000L);
            point[1] = (short) (int) (posY / 10000L);

            if (isInBounds(point, true)) {
                slopeSteps++;
                advanceStep(angle);
                inBounds = true;
                bonusMap[i] = 1;
                copyPoint(point, pathPoints[i]);

                // On a shortcut within 20 units of alternateDirection on both axes, four points
                // are inserted at 1/5..4/5 of the way: from (100,100) to (150,120) they are
                // (110,104), (120,108), (130,112), (140,116). Setting holed makes the branch below
                // end the path on the target.
                if (prev && autoPilot && shortcut != 0) {
                    if (Math.abs(pathPoints[i][0] - alternateDirection[0]) <= 20 && Math.abs(pathPoints[i][1] - alternateDirection[1]) <= 20) {
                        GameData.holed = true;
                        for (int j = 1; j < 5; j++) {
                            i++;
                            bonusMap[i] = 1;
                            pathPoints[i][0] = (short) (point[0] + ((alternateDirection[0] - point[0]) / 5) * j);
                            pathPoints[i][1] = (short) (point[1] + ((alternateDirection[1] - point[1]) / 5) * j);
                            if (isWithinRange(pathPoints[i], 7) && firstMarker == -1) {
                                firstMarker = i;
                            }
                        }
                        shortcut = 0;
                        pathLength += 4;
                    }
                }
                if (isWithinRange(pathPoints[i], 7) && firstMarker == -1) {
                    firstMarker = i;
                }
                if (!isWithinRange(pathPoints[i], 7) && firstMarker != -1 && lastIndex == -1) {
                    lastIndex = i;
                }

                // Once holed, the last point is snapped to alternateDirection and the method
                // returns here, skipping the range cleanup and the final pathLength trim.
                if (GameData.holed) {
                    copyPoint(alternateDirection, pathPoints[i]);
                    convertCoords(current, pathPoints[i], false);
                    lastIndex = i;
                    buildPath(firstMarker, lastIndex);
                    copyPoint(pathPoints[i], currentPos);
                    return;
                }

                // Holed at range 0 always, at range 1 only when lastScore is 10 or less, at range
                // 2 only when it is 5 or less.
                GameData.holed = (isWithinRange(pathPoints[i], 0));

                GameData.holed = GameData.holed || (isWithinRange(pathPoints[i], 1) && lastScore <= 10);
                GameData.holed = GameData.holed || (isWithinRange(pathPoints[i], 2) && lastScore <= 5);

                // слишком быстро: мяч проскакивает мимо цели
                if ((isWithinRange(pathPoints[i], 1) && lastScore > 10) || (isWithinRange(pathPoints[i], 2) && lastScore > 5)) {
                    isAimed = true;
                    copyPoint(alternateDirection, pathPoints[i]);
                    i++;
                    lastIndex = i;
                    bonusMap[i] = 1;
                    int rand1 = 0, rand2 = 0;
                    while (rand1 == 0 || rand2 == 0) {
                        // nextInt() % 10 is -9..9, so each offset is -6..12; the loop rejects zero
                        // so the extra point always differs from the target on both axes.
                        rand1 = random.nextInt() % 10 + 3;
                        rand2 = random.nextInt() % 10 + 3;
                    }
                    pathPoints[i][0] = (short) (alternateDirection[0] + rand1);
                    pathPoints[i][1] = (short) (alternateDirection[1] + rand2);
                    copyPoint(pathPoints[i], currentPos);
                    convertCoords(current, currentPos, false);
                    pathLength = (short) i;
                    buildPath(firstMarker, lastIndex);
                    return;
                }
                // Map lookup in 8x8-unit cells, row-major with cellWidths[0] cells per row, masked
                // to 0..255: point (20,35) with width 40 reads index 4*40+2 = 162.
                int t = GameCanvas.fileData[0][(pathPoints[i][1] / 8) * GameCanvas.cellWidths[0] + (pathPoints[i][0] / 8)] & 0xFF;
                // Values 128..135 each push the offsets by 2 in a fixed direction. Moving against
                // the push costs one lastScore each time slopeSteps reaches 2, moving with it
                // gains one; slopeSteps resets only when one of these adjustments fires.
                switch (t) {
                    case 132:
                        offsetX += 2;
                        if (direction[0] == -1 && slopeSteps == 2) {
                            lastScore--;
                            slopeSteps = 0;
                        }
                        if (direction[0] == 1 && slopeSteps == 2) {
                            lastScore++;
                            slopeSteps = 0;
                        }
                        break;
                    case 128:
                        offsetX -= 2;
                        if (direction[0] == 1 && slopeSteps == 2) {
                            lastScore--;
                            slopeSteps = 0;
                        }
                        if (direction[0] == -1 && slopeSteps == 2) {
                            lastScore++;
                            slopeSteps = 0;
                        }
                        break;
                    case 130:
                        offsetY -= 2;
                        if (direction[1] == 1 && slopeSteps == 2) {
                            lastScore--;
                            slopeSteps = 0;
                        }
                        if (direction[1] == -1 && slopeSteps == 2) {
                            lastScore++;
                            slopeSteps = 0;
                        }
                        break;
                    case 134:
                        offsetY += 2;
                        if (direction[1] == -1 && slopeSteps == 2) {
                            lastScore--;
                            slopeSteps = 0;
                        }
                        if (direction[1] == 1 && slopeSteps == 2) {
                            lastScore++;
                            slopeSteps = 0;
                        }
                        break;
                    case 133:
                        offsetY += 2;
                        offsetX -= 2;
                        if (direction[0] == 1 && direction[1] == -1 && slopeSteps == 2) {
                            lastScore--;
                            slopeSteps = 0;
                        }
                        if (direction[0] == -1 && direction[1] == 1 && slopeSteps == 2) {
                            lastScore++;
                            slopeSteps = 0;
                        }
                        break;
                    case 135:
                        offsetY += 2;
                        offsetX += 2;
                        if (direction[0] == -1 && direction[1] == -1 && slopeSteps == 2) {
                            lastScore--;
                            slopeSteps = 0;
                        }
                        if (direction[0] == 1 && direction[1] == 1 && slopeSteps == 2) {
                            lastScore++;
                            slopeSteps = 0;
                        }
                        break;
                    case 129:
                        offsetY -= 2;
                        offsetX -= 2;
                        if (direction[0] == 1 && direction[1] == 1 && slopeSteps == 2) {
                            lastScore--;
                            slopeSteps = 0;
                        }
                        if (direction[0] == -1 && direction[1] == -1 && slopeSteps == 2) {
                            lastScore++;
                            slopeSteps = 0;
                        }
                        break;
                    case 131:
                        offsetY -= 2;
                        offsetX += 2;
                        if (direction[0] == -1 && direction[1] == 1 && slopeSteps == 2) {
                            lastScore--;
                            slopeSteps = 0;
                        }
                        if (direction[0] == 1 && direction[1] == -1 && slopeSteps == 2) {
                            lastScore++;
                            slopeSteps = 0;
                        }
                        break;
                    // These values act only outside range 7, push by 1 per axis, and the push
                    // depends on levelIndex2; unlisted levels get no push.
                    case 84:
                    case 71:
                    case 76:
                    case 80:
                    case 85:
                    case 77:
                        if (!isWithinRange(pathPoints[i], 7)) {
                            switch (levelIndex2){
                                case 7:
                                case 2:
                                case 3:
                                    offsetY++;
                                    offsetX--;
                                    if (direction[0] == 1 && direction[1] == -1) {
                                        if (slopeSteps == 2) {
                                            lastScore--;
                                            slopeSteps = 0;
                                        }
                                    }
                                    if (direction[0] == -1 && direction[1] == 1) {
                                        if (slopeSteps == 2) {
                                            lastScore++;
                                            slopeSteps = 0;
                                        }
                                    }
                                    break;
                                case 5:
                                case 6:
                                case 8:
                                    offsetY++;
                                    if (direction[1] == -1 && slopeSteps == 2) {
                                        lastScore--;
                                        slopeSteps = 0;
                                    }
                                    if (direction[1] == 1 && slopeSteps == 2) {
                                        lastScore++;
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
                                            lastScore--;
                                            slopeSteps = 0;
                                        }
                                    }
                                    if (direction[0] == 1 && direction[1] == 1) {
                                        if (slopeSteps == 2) {
                                            lastScore++;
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
                                            lastScore--;
                                            slopeSteps = 0;
                                        }
                                    }
                                    if (direction[0] == 1 && direction[1] == -1) {
                                        if (slopeSteps == 2) {
                                            lastScore++;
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
                                            lastScore--;
                                            slopeSteps = 0;
                                        }
                                    }
                                    if (direction[0] == -1 && direction[1] == -1) {
                                        if (slopeSteps == 2) {
                                            lastScore++;
                                            slopeSteps = 0;
                                        }
                                    }
                                    break;
                                case 14:
                                    offsetX += 1;
                                    if (direction[0] == -1 && slopeSteps == 2) {
                                        lastScore--;
                                        slopeSteps = 0;
                                    }
                                    if (direction[0] == 1 && slopeSteps == 2) {
                                        lastScore++;
                                        slopeSteps = 0;
                                    }
                                    break;
                                case 13:
                                    offsetX -= 1;
                                    if (direction[0] == 1 && slopeSteps == 2) {
                                        lastScore--;
                                        slopeSteps = 0;
                                    }
                                    if (direction[0] == -1 && slopeSteps == 2) {
                                        lastScore++;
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
                int m = getTerrain(pathPoints[i], true);
                // Terrain 0 costs nothing, 1 costs 3 lastScore and one extra travelled unit, 4
                // ends the loop, 8 ends it and sets multiplayer, any other value costs 5 lastScore
                // and 3 units.
                switch (m) {
                    case 0:
                        break;
                    case 1:
                        lastScore -= 3;
                        travelled++;
                        break;
                    case 4:
                        travelled = dist + 1;
                        break;
                    case 8:
                        travelled = dist + 1;
                        GameData.multiplayer = true;
                        break;
                    default:
                        lastScore -= 5;
                        travelled += 3;
                        break;
                }
            } else {
                advanceStep(angle);
                inBounds = false;
                bonusMap[i] = 0;

                convertCoords(pathPoints[i], point, false);
                copyPoint(end, target);
                short m = getTerrain(pathPoints[i], false);
                // Out-of-bounds results 9, 6 and 8 stop the path at this point and return early;
                // values 0..5 add stepCodes[m] to travelled, anything else adds nothing.
                if (m == 9) {
                    copyPoint(pathPoints[i], current);
                    return;
                }
                if (m == 6) {
                    copyPoint(pathPoints[i], current);
                    GameData.shotInProgress = true;
                    return;
                }
                if (m == 8) {
                    copyPoint(pathPoints[i], current);
                    GameData.multiplayer = true;
                    return;
                }
                if (m <= 5) {
                    travelled += stepCodes[m];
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

        idleCounter = 0;
        // idx - 1 is the last written point; an in-bounds end is mapped back to world coordinates,
        // and ending on playerPos sets dirty2.
        if (!isInBounds(pathPoints[idx - 1], inBounds)) {
            copyPoint(pathPoints[idx - 1], current);
            copyPoint(point, currentPos);
        } else {
            // Inverse of the local mapping: local 80 with adjustment 10 gives 30 again.
            current[0] = (short) ((pathPoints[idx - 1][0] / CONST_SOME) + GameData.holeAdjustments[levelIndex2][0]);
            current[1] = (short) ((pathPoints[idx - 1][1] / CONST_SOME) + GameData.holeAdjustments[levelIndex2][1]);
            copyPoint(pathPoints[idx - 1], currentPos);
            if (currentPos[0] == playerPos[0] && currentPos[1] == playerPos[1]) {
                dirty2 = true;
            }
        }
        // Each step added one, so pathLength now indexes the last written point and a later call
        // starts writing there.
        pathLength = pathLength -1;
    }

    /**
     * Travel cost per out-of-bounds terrain value 0..5.
     */
    public static final short[] stepCodes = new short[]{0, 1, 2, 3, 10, 1};

    public static int lastScore = 0;

    public static int idleCounter = 0;

    public static int slopeSteps = 0;
    /**
     * Lowers lastScore by one, holding it at 2 for at most five calls while idleCounter is 4 or
     * less; after that it can fall below 2 and reach negative. idleCounter is reset only near the
     * end of planMove.
     */
    public static void advanceStep(int angle) {
        lastScore--;
        if (lastScore < 2 && idleCounter <= 4) {
            lastScore = 2;
            idleCounter++;
        }
        // timestamps holds the per-step y and x increments: lastScore 10 at angle 0 gives x =
        // 100000 / 10 = 10000, which moves posX by direction * 40000, four whole units per step.
        timestamps[1] = lastScore * GameData.distanceTableA[angle];
        if (angle == 0) {
            timestamps[0] = lastScore * 10000;
        } else if (angle == 90) {
            timestamps[0] = 0;
        } else {
            timestamps[0] = timestamps[1] * 10000 / GameData.distanceTableB[angle];
        }
        timestamps[0] = timestamps[0] / 10;
        timestamps[1] = timestamps[1] / 10;
    }
}
