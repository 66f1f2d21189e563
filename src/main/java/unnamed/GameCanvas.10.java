package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

public class GameCanvas extends Canvas implements Runnable, PlayerListener {
    public static final int SCREEN_WIDTH = 130;

    public static String text;
    public static GameCanvas instance;
    public static byte barLevel = 9;
    public static byte difficulty2 = 0;
    public static int[][] grid = null;
    public static boolean active;
    public static int counter = 0;
    public static Image images[] = new Image[22];
    public static byte difficulty3;
    public static int difficulty = 0;
    public static int mode = 0;
    public static int mapWidth;
    public static int mapHeight;
    public static int altMapWidth;
    public static int altMapHeight;
    public static int scrollX = 0;
    public static int scrollY = 0;
    public static int[] targetPos;
    public static int[] altTargetPos;
    public static int[][] pathPoints;
    public static int ballPos2[] = new int[2];
    public static int[] pathFlags;
    public static long timestamps[] = new long[2];
    public static int currentPos[] = new int[2];
    public static int playerPos[] = new int[2];
    public static int aimPos[] = new int[2];
    public static int currentStep = 0;
    public static int pathLength = 0;
    public static boolean cursorMode = false;
    public static boolean flightMode = false;
    public static int cursorPos[] = new int[2];
    public String currentName = "AAA   ";  // name entry
    /**
     * The same rule applies here: the read through a null reference only works for a static field.
     */
    public static String playerName = ((GameCanvas) null).defaultName;
    public static int layoutMode = 1;
    public static boolean altView = true;
    public static boolean toggled;
    public static int selection;
    public static int[] playerSlots = new int[4];
    public static int activeSlot;
    public static int currentHole;
    public static int[][] scores = new int[19][4];
    public static boolean[] playerWon = new boolean[4];
    public static int[][] holePars = new int[18][2];
    public static int snapshotPos[][] = new int[2][2];
    public static boolean holeincheck = false;
    /**
     * This works without an instance only if the field read is static. An instance field here
     * would throw during class initialisation.
     */
    public static final int cellSize = (((GameCanvas) null).lineHeight + 2);
    public static String text0FatalError = "";
    private static int hoverIndex = -1;
    private static int focusIndex = -1;
    public static int blinkFrame = 0;
    /**
     * One icon frame index for each of the 18 holes.
     */
    public final static int menuStates[] = {
        1, 3, 5, 5, 1, 6, 6, 5, 6, 7,
        7, 7, 1, 4, 0, 1, 3, 1
    };
    public static int terrainType;
    public static String[][] tableData;
    public static String[] rowLabels;
    public static int[][] scoreState;
    public static String[] strings;
    public int loadingDotPhase;

    /** Draw the aiming cursor, the aim line and its distance readout. */
    public static void drawCursor(Graphics g) {
        int cursorX;
        int cursorY;
        if (cursorMode) {
            // Clamping writes back into the shared arrays, so the later distance and terrain
            // checks see the clamped position.
            if (cursorPos[0] < 0) {
                cursorPos[0] = 0;
            }
            if (cursorPos[1] < 0) {
                cursorPos[1] = 0;
            }
            if (cursorPos[0] > altMapWidth) {
                cursorPos[0] = altMapWidth;
            }
            if (cursorPos[1] > altMapHeight) {
                cursorPos[1] = altMapHeight;
            }
            cursorX = cursorPos[0] - scrollX;
            cursorY = cursorPos[1] - scrollY;
        } else {
            if (ballPos2[0] < 0) {
                ballPos2[0] = 0;
            }
            if (ballPos2[1] < 0) {
                ballPos2[1] = 0;
            }
            if (ballPos2[0] > mapWidth) {
                ballPos2[0] = mapWidth;
            }
            if (ballPos2[1] > mapHeight) {
                ballPos2[1] = mapHeight;
            }
            if (Game.perspectiveView) {
                projectPosition(ballPos2, currentPos, true);
                cursorX = currentPos[0] - scrollX;
                cursorY = currentPos[1] - scrollY;
            } else {
                cursorX = ballPos2[0] - scrollX;
                cursorY = ballPos2[1] - scrollY;
            }
        }
        cursorX -= 2;
        Game.cursorTerrain = getTerrain(Game.perspectiveView ? currentPos : ballPos2, Game.perspectiveView);
        // Terrain 9, 8 or 6, or holeincheck, blocks the shot unless windy. The shot is also
        // blocked beyond getMaxDistance(). The line colour test below must stay in step with this
        // condition.
        if ((Game.cursorTerrain != 9 && Game.cursorTerrain != 8 && Game.cursorTerrain != 6 && Game.cursorTerrain != 6
                && !holeincheck || Game.windy) && getDistance(aimPos, ballPos2) <= getMaxDistance()) {
            // blinkFrame runs 0..5, so mod 4 gives 0,1,2,3,0,1. Forcing frame 4 to 2 turns this
            // into 0,1,2,3,2,1, a smooth bob instead of a jump back to 0.
            int bounce = blinkFrame % 4;
            if (blinkFrame == 4) {
                bounce = 2;
            }
            g.setClip(cursorX - 1, cursorY - 1 - 2, 3, 3);
            g.drawImage(images[8], cursorX - 1 - 6, cursorY - 1 - 12 - 2, 20);
            if (!Game.windy) {
                g.setClip(cursorX - 4, cursorY - 9 - bounce - 3, 9, 9);
                g.drawImage(images[8], cursorX - 4, cursorY - 9 - bounce - 3, 20);
            }
            // Crosshair size depends on the selected club
            int outer = 0;
            if (Game.clubIndex < 3 || Game.clubIndex >= 6 && Game.clubIndex < 11) {
                outer = 12;
            }
            if (Game.clubIndex >= 3 && Game.clubIndex < 6) {
                outer = 10;
            }
            if (Game.clubIndex >= 11) {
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
        if (!cursorMode) {
            int labelX;
            int labelY;
            if (Game.perspectiveView) {
                labelX = currentPos[0];
                labelY = currentPos[1];
            } else {
                labelX = ballPos2[0];
                labelY = ballPos2[1];
            }
            drawText(g, Integer.toString(getDistance(ballPos2, aimPos)) + strings[164],
                labelX - scrollX - 6, labelY - scrollY - 4, 1, 0, 0);
            // Aim distance as a share of the club's full power for this golfer, capped at 100.
            int percent = getDistance(ballPos2, aimPos) * 100
                / Game.powerTable[Game.golferTable[playerSlots[activeSlot]][0]][Game.clubIndex];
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
        if (cursorMode) {
            endX = playerPos[0] - scrollX;
            endY = playerPos[1] - scrollY;
        } else if (Game.perspectiveView) {
            endX = playerPos[0] - scrollX;
            endY = playerPos[1] - scrollY;
        } else {
            endX = aimPos[0] - scrollX;
            endY = aimPos[1] - scrollY;
        }
        // The clip is the line's bounding box. The +1 keeps a purely horizontal or vertical line
        // from getting zero width.
        g.setClip(cursorX <= endX ? cursorX : endX, cursorY <= endY ? cursorY : endY,
            Math.abs(endX - cursorX) + 1, Math.abs(endY - cursorY) + 1);
        g.setColor(16777215);
        if ((Game.cursorTerrain == 9 || Game.cursorTerrain == 8 || Game.cursorTerrain == 6 || holeincheck) && !Game.windy
                || getDistance(aimPos, ballPos2) > getMaxDistance()) {
            g.setColor(14692352);
        }
        g.drawLine(cursorX, cursorY, endX, endY);
        g.setColor(16757810);
        clipToScreen(g);
        if (cursorMode && difficulty == 0) {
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
        if (Game.state != 4 && Game.state != 5 && Game.state != 6 && Game.state != 16) {
            int infoPanelY = 55;
            int infoPanelX;

            if (layoutMode == 4) {
                infoPanelX = (flightMode) ? 297 : 36;
            } else {
                infoPanelX = flightMode ? 36 : 297;
            }

            drawText(g, playerName, 2,
                infoPanelY, 0, 0, 0);

            drawText(g, strings[69] + "  " + (currentHole + 1), 2,
                infoPanelY + 6 + 8, 0, 0, 0);

            drawText(g, strings[70] + "    " + Game.pars[currentHole], 2,
                infoPanelY + 6 + 8 + 8, 0, 0, 0);

            // Mode 13 reads the score column from difficulty3 instead of activeSlot. The value
            // shown is the stored count plus one.
            drawText(
                g,
                strings[157] + " "
                + (scores[currentHole][mode == 13 ? (int) difficulty3 : activeSlot] + 1),
                2, infoPanelY + 6 + 8 + 8 + 8, 0, 0, 0);
        }

        /* CURSOR */

        int cursorDrawX = Game.perspectiveView ? currentPos[0] : ballPos2[0],
            cursorDrawY = Game.perspectiveView ? currentPos[1] : ballPos2[1];

        // In state 4, the terrain, wind and power panels are hidden while the cursor overlaps the
        // strip from x scrollX+43 to +88 above y scrollY+25. Its half-width is 12 in cursor mode
        // and 26 otherwise, to cover the distance labels.
        if (Game.state != 4
            || (cursorDrawX - ((cursorMode) ? 12 : 26) < scrollX + 43 || cursorDrawX - ((cursorMode) ? 12 : 26) > scrollX + 43 + 45)
            && (cursorDrawX + ((cursorMode) ? 12 : 26) < scrollX + 43 || cursorDrawX + ((cursorMode) ? 12 : 26) > scrollX + 43 + 45)
            && (cursorDrawX < scrollX + 43 || cursorDrawX > scrollX + 43 + 45)
            || cursorDrawY - 12 > scrollY + 22 + 3) {

            /* TERRAIN DISPLAY */

            int terrainColors[] = {
                7523167, 10077482, 6656790, 818721, 15785411, 10077482
            };

            boolean inBounds = isInBounds(aimPos, false);
            // When the aim is in bounds, the terrain is sampled at playerPos rather than aimPos.
            terrainType = getTerrain(inBounds ? playerPos : aimPos, inBounds);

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

            if (Game.state != 5 && Game.state != 6) {
                String windSpeedText = Integer.toString(Game.windSpeed);
                drawText(g, windSpeedText + " MPH",
                    126, 25, 1, 0, 0);

                drawColoredBox(g, 105, 2, 20, 2176913);
                drawColoredBox(g, 107, 4, 16, 4218065);

                // Holds a dx,dy pair for each of 8 wind directions, so windDirection must be 0..7.
                byte animX[] = {
                    0, -1, 1, -1, 1, 0, 1, 1,
                    0, 1, -1, 1, -1, 0, -1, -1
                };

                if (Game.windSpeed > 0) {
                    drawPackedImage(g,
                        112 + difficulty2 * animX[Game.windDirection * 2],
                        9 + difficulty2 * animX[Game.windDirection * 2 + 1],
                        Game.windDirection);
                }

                // The check runs after the increment, so the offset cycles -6,-4,-2,0,2,4,6 and
                // then wraps. Multiplied by a step of -1..1 per axis, the arrow sways up to 6 px.
                if ((difficulty2 += 2) > 6) {
                    difficulty2 = -6;
                }
            }

            cursorDrawX = Game.perspectiveView ? currentPos[0] : ballPos2[0];
            cursorDrawY = Game.perspectiveView ? currentPos[1] : ballPos2[1];
            // This return also skips the hole icon and the distance text further down.
            if (Game.state == 4 && cursorDrawX - 26 < scrollX + 28 && cursorDrawY - 12 < scrollY + 27) {
                return;
            }

            /* POWER OR ACCEL METER */

            String levelStr = "";

            // Background box for power panel
            drawColoredBox(g, 3, 2, 25, 2176913);
            drawColoredBox(g, 5, 4, 21, 4218065);

            // Each club group uses a different width and horizontal offset into the club strip
            // image.
            int barWidth = Game.clubIndex < 3 ? 16 : Game.clubIndex < 13 ? 14 : 13;
            int stringWidth = Game.clubIndex < 3 ? 0 : Game.clubIndex < 13 ? 16 : 30;
            levelStr = Game.powerTable[Game.golferTable[playerSlots[activeSlot]][0]][Game.clubIndex] + "Y";
            int levelID = Game.clubIndex + 180;

            // Grows by one step per frame up to 9. At 2 px per step a full bar is 18 px.
            if (barLevel < 9) {
                barLevel++;
            }
            // States 5 and 6 always show the bar at full height.
            if (Game.state == 5 || Game.state == 6) {
                barLevel = 9;
            }

            // Club image grows upwards while barLevel counts up to 9
            g.setClip(8, 25 - 2 * barLevel, barWidth, barLevel * 2);
            g.drawImage(images[0], 8 - stringWidth, 25 - 2 * barLevel, 20);
            drawText(g, levelStr, 29, 21, 1, 0, 0);
            drawTextById(g, levelID, 3, 2, 0, 0, 0);
        }

        /* HOLE ICON */

        if (Game.windy
            && Game.state != 5
            && Game.state != 6
            && (cursorDrawX + ((cursorMode) ? 12 : 26) <= scrollX + 110
            || (cursorDrawY + 12 < scrollY + 67 - 2 || cursorDrawY - 12 > scrollY + 74 + 17)
            && (cursorDrawY < scrollY + 67 - 2 || cursorDrawY > scrollY + 74 + 17))) {

            clipToScreen(g);
            drawColoredBox(g, 110, 74, 17, 16777215);

            g.setClip(112, 76, 14, 14);

            // images[12] is a vertical strip of 14 px frames. menuStates holds one frame index per
            // hole.
            g.drawImage(images[12], 112, 76 - menuStates[currentHole] * 14, 20);
        }

        /* CURSOR DISTANCE */

        String levelName = "";

        // Windy mode measures from the player to altTargetPos scaled by 3/4; for example 10
        // becomes 7. Math.max keeps the readout at 1 or more.
        String yardageDisplay = (Game.windy)
            ? "" + (Math.max(getDistance(playerPos, altTargetPos) * 3 / 4, 1))
            + strings[163]
            : "" + (Math.max(getDistance(aimPos, targetPos), 1))
            + strings[164];
        levelName = strings[162];

        drawSplitText(g, yardageDisplay, levelName);
    }

    /** Split cursor distance text */
    private static void drawSplitText(Graphics g, String yardageText, String levelText) {
        int availX = 0;
        int availWidth = SCREEN_WIDTH;
        // Each side label reserves 12 px plus its text width.
        if (focusIndex != -1) {
            availWidth -= 12 + measureText(strings[focusIndex], 0);
        }
        if (hoverIndex != -1) {
            availX = 12 + measureText(strings[hoverIndex], 0);
            availWidth -= availX;
        }

        // With only one side label, keep the text centred on the screen
        if (focusIndex != -1 && hoverIndex == -1 || focusIndex == -1 && hoverIndex != -1) {
            availX = SCREEN_WIDTH - availWidth;
            availWidth -= availX;
        }

        int textWidth1 = measureText(yardageText, 0);
        int textWidth2 = measureText(levelText, 0);

        // Text that does not fit on one line is split over y 113 and y 122.
        if (textWidth1 + textWidth2 > availWidth) {
            drawText(g, yardageText, availX + (availWidth - textWidth1) / 2,
                113, 0, 0, 0);
            drawText(g, levelText, availX + (availWidth - textWidth2) / 2,
                122, 0, 0, 0);
        } else {
            drawText(
                g,
                new StringBuffer().append(yardageText).append(levelText).toString(),
                availX + (availWidth - textWidth1 - textWidth2) / 2,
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
            // In mode 13, difficulty 0, 1 and 2 give 1, 2 and 4 rows. scores and playerSlots have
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
        scoreState = new int[2 + activeCount - 1][21];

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
                tableData[1][i] = Integer.toString(Game.pars[holeIndex]);

                for (int p = 0; p < activeCount; ++p) {
                    scoreState[p][i] = 0x5AAE3C; //green
                    if (mode == 25) {
                        if (holePars[holeIndex][p] > -1) {
                            // -1 marks a hole without a result. Equal results for both players
                            // show "-". This reads column 1 - p, so mode 25 relies on exactly two
                            // rows.
                            if (holePars[holeIndex][p] == holePars[holeIndex][1 - p]) {
                                tableData[2 + p][i] = "-";
                            } else if (holePars[holeIndex][p] == 1) {
                                scoreState[p][i] = 0x80a1;//teal
                                tableData[2 + p][i] = "O";
                            } else {
                                scoreState[p][i] = 0xFF3600;//red
                                tableData[2 + p][i] = "X";
                            }
                            // holeIndex / 9 is 0 for holes 1..9 (OUT) and 1 for holes 10..18 (IN).
                            joinedScores[p][holeIndex / 9] += holePars[holeIndex][p];
                            isJoined[p][holeIndex / 9] = true;
                            isJoined[p][2] = true; // sum of both
                        }
                    } else if (scores[holeIndex][p] > 0
                        && (holeIndex < currentHole || playerWon[mode == 13 ? 0 : p] || p < difficulty3)) {

                        // Strokes relative to par. For example, 5 on a par 4 gives +1. OUT, IN and
                        // TOTAL sum these margins rather than strokes, which is why positive sums
                        // get a "+".
                        int margin = scores[holeIndex][p] - Game.pars[holeIndex];

                        if (margin > 0) {
                            scoreState[p][i] = 0xFF3600;//red
                        } else if (margin < 0) {
                            scoreState[p][i] = 0x80a1;//teal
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
                scoreState[p][i] = 0x5AAE3C; //green

                if (mode == 25) {
                    if (isJoined[p][part]) {
                        tableData[2 + p][i] = Integer.toString(joinedScores[p][part]);
                    }
                } else if (isJoined[p][part]) {
                    tableData[2 + p][i] = Integer.toString(joinedScores[p][part]);
                    if (joinedScores[p][part] > 0) {
                        scoreState[p][i] = 0xFF3600;//red
                        tableData[2 + p][i] = "+" + tableData[2 + p][i];
                    } else if (joinedScores[p][part] < 0) {
                        scoreState[p][i] = 0x80a1;//teal
                    }
                }
            }
        }

        // Widest entry of each column goes into the last row of scoreState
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
            scoreState[activeCount][col] = columnWidth;
        }
    }
}
