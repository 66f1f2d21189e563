package unnamed;

import CalvaVio.Midlet;

import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

public class GameCanvas extends Canvas implements Runnable, PlayerListener {

    public static String errorMessage;
    public static GameCanvas instance;
    public static int playerRank;
    public static Font font;
    public static byte barLevel = 9;
    public static boolean isFirst = false;
    public static boolean running;
    public boolean active = false;
    public static int[] ballPosition = new int[2];
    private static int fieldTop = 65;
    public static int menuState2 = 0;
    public static Image[] images = new Image[22];

    private static final byte[] pattern =
            { 1, 2, 3, 4, 1, 2, 3,
                    4, 2, 5, 4, 3, 1, 3,
                    4, 1, 2, 3, 4, 1, 3,
                    2, 1, 3, 4, 1, 2, 3, 3, 4 };

    public static byte level;
    public static int difficulty = 0;
    private static byte[] rawData;
    public static int[] ballPos2 = new int[2];
    public static long[] timestamps = new long[2];
    public static int stepCount = 4;
    public static int[] playerPos = new int[2];
    public static int[] aimPos = new int[2];
    public static int[] aimAngles2 = new int[2];
    public static String defaultName = "AAA   ";
    public static String playerName = defaultName;
    private static boolean isFirstShow = true;
    public static int lineCount = 0;
    public static int textOffset = 0;
    public static boolean initialized = false;
    public static int levelIndex2;
    public static int[][] scoreCard = new int[19][4];
    public static boolean[] flags = new boolean[4];
    public static Random random = new Random();
    public static int health = 20;
    public static int[] counters = {0, 0};
    public static Image[] iconImages = new Image[7];
    public static final int cellSize = GameCanvas.lineHeight + 2;
    public static final int cellSpacing = cellSize + 1;
    public static final int visibleRows = (GameCanvas.listHeight + 1) / (cellSize + 1) >= 11 ? 11
            : (GameCanvas.gridHeight + 1) / (cellSize + 1);
    public static final int gridLeft = (105 + GameCanvas.lineHeight + 4 - GameCanvas.gridRight) / 2;
    public static final int upArrowY = gridLeft - 1 - 4;
    public static final int downArrowY = gridLeft + GameCanvas.gridRight + 1;
    public static final int firstRowY = gridLeft + cellSpacing;
    public static String statusText = "";
    public static byte[][] fileData = new byte[2][];
    public static int[] cellWidths = new int[2];
    public static int[] cellHeights = new int[2];
    public static int rowOffset;
    public static int hitBubbles;
    public static int heldKey = 0;
    public static int action = 0;
    public static String[][] cellText;
    public static String[] rowLabels;
    public static int[][] cellColors;
    public static final int cellHeight = GameCanvas.textHeight + 2;
    public static final int rowHeight = cellHeight + 1;
    public static final int maxRows = Math.min(GameCanvas.maxRows2, 6);
    public static int bubblesPerColor = 4;
    public static int idleTime = 0;

    // Packed sprite rectangles in images[0]: source x (bits 15 and up), source y (bits 10-14),
    // width (bits 5-9), height (bits 0-4)
    private static final int[] packedImageCoords = {444648, 215271, 870663, 221415, 641256, 24807, 876807, 18663};

    // Per rival: [0] holes played, [1] score relative to par
    public static int[][] holeRecords = new int[30][2];
    public static int playerRow;

    // Standings columns: high 16 bits hold the header string index, low 16 bits the column width
    public static final int[] checksumParts = {11468815, 19595321, 11534361, 10354701};
    public static final int checksumOffset = (130 - GameCanvas.TYPE_COURSE) / 2;
    /**
     * This is the last first row that keeps the window's visibleRows - 1 data rows within row 29.
     * With 11 visible rows it is 20.
     */
    public static final int footerRow = 30 - (visibleRows - 1);
    public static DataInputStream dataStream = null;
    public static String[] strings;
    public static int dataOffset;
    public int bubbleCount;

    public boolean paintLeaderboard(Graphics graphics) {
        int column = 0;
        int cellX = 0;
        if (!initialized) {
            isFirstShow = true;

            buildScoreTable();

            initialized = true;

            int row = cellText.length - 2;

            for (int pos = 0; pos < levelIndex2 % 18; ++pos) {
                // Shifts the view left past the columns before the current hole. The index pos +
                // pos / 9 skips column 9, whose width is subtracted once after the ninth hole,
                // without a gap pixel. Row cellText.length - 2 of cellColors holds the column
                // widths.
                lineCount -= cellColors[row][pos + pos / 9] + 1;
                if (pos == 8) {
                    lineCount -= cellColors[row][9];
                }
            }

            // Centers the current hole's column in the 79-pixel area. The clamp keeps the first
            // column from starting right of its home position.
            lineCount += (79 - cellColors[row][levelIndex2 % 18]) / 2;

            lineCount = Math.min(lineCount, 0);
        }
        if (isFirstShow) {

            paintPanel(graphics, 325);

            int rowCount = cellText.length;
            int rowsToRender = Math.min(rowCount, maxRows);
            int row = rowCount - 2;

            // skip the columns scrolled out on the left
            int pos = lineCount;
            int charIndex;
            // Stops at the first column whose right edge is past the left edge, with pos as that
            // column's start.
            for (charIndex = 0; pos + cellColors[row][charIndex] <= 0; ++charIndex) {
                pos += cellColors[row][charIndex] + 1;
            }

            int textX = 18 + (86 - rowsToRender * rowHeight) / 2;

            for (int index = 0; index < rowsToRender; ++index) {
                clipToScreen(graphics);

                // the first two rows stay fixed, the others scroll by textOffset
                int c = index < 2 ? index : index + textOffset;

                int color = 5942844;
                int textStyle = 3;

                if (index == 0) {
                    color = 3702559;
                    textStyle = 0;
                }

                cellX = pos + 45;
                column = charIndex;
                while (cellX < 124) {
                    if (index > 1) {
                        color = cellColors[c - 2][column];
                    }

                    graphics.setColor(color);
                    graphics.fillRect(cellX, textX, cellColors[row][column], cellHeight);
                    drawText(graphics, cellText[c][column], cellX + cellColors[row][column] / 2, textX + 5, 2, 1, textStyle);
                    cellX += cellColors[row][column] + 1;
                    column++;
                }

                if (index > 1) {
                    color = 5942844;
                }

                graphics.setColor(color);
                graphics.fillRect(6, textX, 38, cellHeight);
                drawText(graphics, rowLabels[c], 25, textX + 5, 2, 1, textStyle);
                graphics.setColor(13951988);
                paintRegion(graphics, 44, 45, textX, textX + cellHeight + 6);
                paintRegion(graphics, 124, 130, textX, textX + cellHeight + 6);

                textX += rowHeight;
            }

            // Once the last column is drawn and ends by 129, the next right scroll moves only by
            // the overhang past 124, less one. cellX ending at 127 gives 2, and 0 hides the right
            // arrow. Otherwise the step is 4 pixels.
            if (cellX <= 129 && column >= 21) {
                bubblesPerColor = Math.max(0, cellX - 124 - 1);
            } else {
                bubblesPerColor = 4;
            }
            isFirstShow = false;

            if (lineCount < 0) {
                drawArrow(graphics, 1, 59, 0);
            }
            if (bubblesPerColor > 0) {
                drawArrow(graphics, 125, 59, 1);
            }
        }

        if (GameData.shotPower == 101) {
            drawSelectionLabels(graphics, 74, -1);
        } else {
            drawSelectionLabels(graphics, 60, -1);
        }

        drawMessage(graphics, strings[348]);

        switch (action) {
            case 1:
                if (textOffset > 0) {
                    --textOffset;
                }
                break;
            case 3:
                if (textOffset < cellText.length - maxRows) {
                    ++textOffset;
                }
                break;
            case 5:
            case 7:
                playTrack(14);
                lineCount = 0;
                textOffset = 0;
                initialized = false;
                cellText = null;
                rowLabels = null;
                cellColors = null;
                switchScreen(26, 29);
                break;
            default:
                break;
        }

        // idleTime 2 scrolls right by the step above. idleTime 4 scrolls left by 4 pixels, never
        // past the first column.
        if (idleTime == 2) {
            lineCount -= bubblesPerColor;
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
                if (accuracy <= GameData.distanceTableB[i] && accuracy <= GameData.distanceTableB[i]) {
                    angle = i;
                    break;
                }
            }

            if (accuracy > GameData.distanceTableB[89]) {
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
        if (GameData.distanceTableA [quadrant] == 0) {
            distance = Math.abs((long)(point2[0] - point1[0]));
        } else {
            distance = dy * 10000L / (long)GameData.distanceTableA [quadrant];
        }

        return (int)distance;
    }

    public static void clipToScreen(Graphics graphics) {
        graphics.setClip(0, 0, 130, 130);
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
        graphics.setClip(0, 0, 130, 130);
    }

    private static void drawPackedImage(Graphics graphics, int x, int y, int index) {
        // For example, 444648 decodes to source (13, 18) with size 7 x 8.
        int sourceX = packedImageCoords[index] >> 15;
        int sourceY = (packedImageCoords[index] >> 10) & 31;
        int width = 31 & (packedImageCoords[index] >> 5);
        int height = packedImageCoords[index] & 31;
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
    public static int readShort2(byte[] data, int offset) {
        return (short)((data[offset] & 255) | ((data[offset + 1] & 255) << 8));
    }

    /**
     * Writes the low byte first, matching readShort2. Bits above 16 are dropped.
     */
    public static void writeShort(int value, byte[] data, int offset) {
        data[offset] = (byte)(value & 255);
        data[offset + 1] = (byte)((value >> 8) & 255);
    }

    public static void updatePower() {
        if (GameData.windy) {
            // Both branches scale distance to power steps against getMaxDistance(), which must be
            // non-zero. With a maximum of 100, a distance of 50 gives 11. Only the upper bound is
            // clamped.
            health = 20 * distanceBetween(playerPos, aimAngles2) / (getMaxDistance() * 4) + 2;
        } else {
            int distance = distanceBetween(aimPos, ballPos2);
            health = distance * 20 / getMaxDistance() + 1;
            if (distance > 100) {
                --health;
            } else if (distance < 40) {
                ++health;
            }
        }

        if (health > 20) {
            health = 20;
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

        GameData.counterL = 0;
        // Moves to the next target while the current one is out of reach and the aim point lies
        // below the next one. The length check is made before index + 1 is read, so the walk stops
        // at the last target.
        while ( distanceBetween(aimPos,  GameData.holeTargets[levelIndex2][index]) > getMaxDistance()
               && index < GameData.holeTargets[levelIndex2].length - 1
               && aimPos[1] > GameData.holeTargets[levelIndex2][index + 1][1]) {
            ++index;
        }

        copyPoint(GameData.holeTargets[levelIndex2][index], ballPos2);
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
        // Unless flags[0] is set, only holes before level * 18 + levelIndex2 are counted.
        // scoreCard is indexed by hole within the round, then by round.
        for (holesPlayed = 0; holesPlayed < holeLimit && (holesPlayed < level * 18 + levelIndex2 || flags[0])
                && (strokes = scoreCard[holesPlayed % 18][holesPlayed / 18]) > 0 && holesPlayed < holeLimit; holesPlayed++) {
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
        cellText = new String[30][4];
        int featuredRow = -1;
        for (int row = 0; row < 30; row++) {
            if (order[row][0] == playerSlot) {
                playerRow = row;
            }
            if (entries[order[row][0]][2] == 36 && playerSlot != 9) {
                featuredRow = row;
            }
            cellText[row][0] = Integer.toString(order[row][1]);
            cellText[row][1] = entries[order[row][0]][2] > 0 ? strings[entries[order[row][0]][2]] : playerName;
            cellText[row][2] = new StringBuffer().append(entries[order[row][0]][1] > 0 ? "+" : "")
                    .append(Integer.toString(entries[order[row][0]][1])).toString();
            cellText[row][3] = Integer.toString(entries[order[row][0]][0]);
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
            String name = cellText[swapRow][1];
            cellText[swapRow][1] = cellText[featuredRow][1];
            cellText[featuredRow][1] = name;
        }
        isFirst = order[playerRow][1] == 1;
        playerRank = order[playerRow][1];
    }

    public boolean paintStandings(Graphics graphics, boolean advanceRivals) {
        if (!initialized) {
            isFirstShow = true;
            buildLeaderboard(advanceRivals);
            initialized = true;
            // Centers the player's row in the window, clamped between row 0 and footerRow.
            lineCount = playerRow - (visibleRows - 1) / 2;
            lineCount = Math.max(0, lineCount);
            lineCount = Math.min(lineCount, footerRow);
        }
        if (isFirstShow) {
            paintPanel(graphics, 174);
            // Column widths are 15, 57, 25 and 13 with one pixel between them, 113 pixels in all.
            int columnX = checksumOffset;
            for (int column = 0; column < 4; column++) {
                int headerY = gridLeft;
                int columnWidth = checksumParts[column] & 0xffff;
                graphics.setColor(3702559);
                graphics.fillRect(columnX, headerY, columnWidth, cellSize);
                drawTextById(graphics, checksumParts[column] >> 16 & 0xffff, columnX + columnWidth / 2, headerY + 6, 2, 1, 0);
                int rowY = firstRowY;
                for (int row = lineCount; row < visibleRows - 1 + lineCount; row++) {
                    graphics.setColor(row == playerRow ? 3702559 : 5942844);
                    graphics.fillRect(columnX, rowY, columnWidth, cellSize);
                    drawText(graphics, cellText[row][column], columnX + columnWidth / 2, rowY + 6, 2, 1, 3);
                    rowY += cellSpacing;
                }
                columnX += columnWidth + 1;
                drawSelectionLabels(graphics, 60, -1);
            }
            if (lineCount > 0) {
                drawArrow(graphics, 62, upArrowY, 2);
            }
            if (lineCount < footerRow) {
                drawArrow(graphics, 62, downArrowY, 3);
            }
            isFirstShow = false;
        }
        drawMessage(graphics, strings[194]);
        switch (action) {
            case 1:
                playTrack(12);
                if (lineCount > 0) {
                    lineCount--;
                }
                break;
            case 3:
                playTrack(12);
                if (lineCount < footerRow) {
                    lineCount++;
                }
                break;
            case 5:
            case 7:
                playTrack(14);
                lineCount = 0;
                initialized = false;
                cellText = null;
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
                dataStream = new DataInputStream("/o.bin".getClass().getResourceAsStream("/o.bin"));
            }

            int itemCount = dataStream.readUnsignedShort();
            byte[] offsetBuffer = new byte[itemCount * 4];
            dataStream.readFully(offsetBuffer, 0, offsetBuffer.length);
            // Absolute position of the first block: the 2-byte count, plus the offset table, plus
            // the first offset.
            dataOffset = 2 + offsetBuffer.length + readInt(offsetBuffer, 0);

            loadStrings(dataStream);

            dataStream.skip(readInt(offsetBuffer, 4) - readInt(offsetBuffer, 0));
            loadTable(dataStream);

            loadCategories(dataStream);
            dataStream.close();
            dataStream = null;

            applyBlocks();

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
            dis.skip(count * 4);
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
            version.append(Midlet.midlet.getAppProperty("MIDlet-Version"));
            strings[215] = version.toString();
        } catch (Exception e) {
            errorMessage = "19. " + e.toString();
            e.printStackTrace();
        }

    }

    public static void loadSound(DataInputStream dis, int index) {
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

            dis.skip(offset);

            // Reads at most two consecutive entries, none past entry 36. The first goes to slot 1
            // and the second to slot 0.
            for (int i = 0; 2 > i & index + i < 37; ++i) {
                int length = readInt(offsets, (idx  + i) * 4) - offset;

                // The header is five bytes: one ignored, then width, height, rowOffset and
                // hitBubbles. rowOffset and hitBubbles keep only the last entry's values.
                dis.readUnsignedByte();
                cellWidths[1 - i] = dis.readUnsignedByte();
                cellHeights[1 - i] = dis.readUnsignedByte();
                rowOffset = dis.readUnsignedByte();
                hitBubbles = dis.readUnsignedByte();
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

}
