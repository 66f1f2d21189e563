package unnamed;

import CalvaVio.Midlet;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

public class GameCanvas extends Canvas implements Runnable, PlayerListener {
    public static String errorMessage;
    public static GameCanvas instance = null;
    public static Font font;
    public static byte barLevel = 0x9;
    public static byte difficulty2 = 0;
    public static int[][] rawLines = null;
    public static boolean ready;
    public static int ballsLeft;
    public static int ballCount;
    public static int hitCount = 0;
    public static int missCount = 0;
    public static boolean menuActive = true;
    public static int menuState2 = 0;
    public static int firstItem = 1;
    public static int ballsPerRow = 8;
    public static int ballDirection = 1;
    public static Image[] images = new Image[22];
    public static boolean active;
    private static final byte[] pattern = {
        1, 2, 3, 4, 1, 2, 3, 4, 2, 5, 4, 3, 1, 3, 4, 1, 2, 3, 4, 1, 3, 2, 1, 3, 4, 1, 2, 3, 3, 4
    };
    private static boolean busy = false;
    public static boolean extraMode = false;
    private static String currentMessage = "";
    public static int difficulty = 0;
    public static int mode = 0;
    public static int[] aimAngles = new int[2];
    
    // terrain type of every pixel in the tile sheet, 64 pixels per row
    private static byte[] buffer;
    public static int mapWidth;
    public static int mapHeight;
    public static int altMapWidth;
    public static int altMapHeight;
    public static int[] altPoints;
    public static int[] ballPos2 = new int[2];
    public static long[] timestamps = new long[2];
    public static int[] playerPos = new int[2];
    public static int[] aimPos = new int[2];
    public static int endFrame = 0;
    public static int shotAngle = 0;
    public static boolean dirty = false;
    public static boolean cursorMode = false;
    public static int[] aimAngles2 = new int[2];
    public static int animFrame = 0;
    public static int score = 0;
    public static final int lineHeight = 20 + GameCanvas.baseLineHeight - 4;
    public static String playerName = ((GameCanvas) null).defaultName;
    public static final Font smallFont = Font.getFont(0, 0, Font.SIZE_SMALL);
    public static final int charWidth = smallFont.charWidth('H');
    public static boolean gameOver2 = false;
    public static boolean enabled;
    public static int state;
    public static int[] bonusSlots = new int[4];
    public static int activeSlot2;
    public static int levelIndex2;
    public static int[][] scores = new int[19][4];
    public static boolean[] flags = new boolean[4];
    public static Random random = new Random();
    public static int[][] powerGrid = new int[2][2];
    public static boolean acceptInput = true;
    public static final int[] barColors = {201334825, 304186087, 941137655, 1426100983, 1913192447};
    public static byte cardIndex = 0;
    public static final int menuRowCount = GameCanvas.menuItemCount + 2;
    public static String statusText = "";
    public static byte[][] fileData = new byte[2][];
    public static int[] cellWidths = new int[2];
    
    private static int focusIndex = -1;
    private static int hoverIndex = -1;
    
    /**
     * Power-bar rows, all offsets from baseY; changing baseY moves the whole bar.
     */
    private static short baseY = 118;
    private static short iconId = (short) (baseY + 2);
    private static short barY = (short) (baseY + 1);
    private static short gaugeY = (short) (baseY + 4);
    private static short lowerY = (short) (baseY + 7);
    private static short footerY = (short) (baseY + 8);
    private static short effectId = (short) (baseY + 9);
    private static short bottomY2 = (short) (baseY + 10);
    
    public static int heldKey = 0;
    public static int action = 0;
    public static int brickCount = 0;
    public static int idleTime = 0;
    public static String[] strings;
    
    public static short getTerrain(int[] pos, boolean useAlt) {
        int[] mapPos = new int[2];
        copyPoint(pos, mapPos);
        
        // The map comes from the bounds test, not from the caller. The point is converted whenever
        // the test result differs from useAlt.
        if (isInBounds(mapPos, useAlt) ^ useAlt) {
            useAlt = !useAlt;
            convertCoords(mapPos, mapPos, useAlt);
        }
        
        int[] basePos = new int[2];
        
        // basePos always holds base-map coordinates for the bounds check below. The alt map is
        // kept only while the point also lies inside it.
        if (useAlt) {
            convertCoords(basePos, mapPos, false);
            
            if (mapPos[0] < 0 || mapPos[0] >= altMapWidth || mapPos[1] < 0 || mapPos[1] >= altMapHeight) {
                useAlt = false;
                copyPoint(basePos, mapPos);
            }
        } else {
            copyPoint(mapPos, basePos);
        }
        
        if (basePos[0] >= 0 && basePos[0] < mapWidth && basePos[1] >= 0 && basePos[1] < mapHeight) {
            int tileX = mapPos[0] / 8;
            int tileY = mapPos[1] / 8;
            int tile;
            
            if (useAlt) {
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
            // stores its result in GameData.currentLevel, but the 9 and 0 returns elsewhere leave
            // it unchanged.
            switch (buffer[(sheetY + pixelY) * 64 + (sheetX + pixelX)]) {
                case 0:
                    GameData.currentLevel = 2;
                    return 2;
                case 1:
                    GameData.currentLevel = 1;
                    return 1;
                case 2:
                    GameData.currentLevel = 4;
                    return 4;
                case 3:
                    GameData.currentLevel = 3;
                    return 3;
                case 4:
                    GameData.currentLevel = 8;
                    return 8;
                case 5:
                    GameData.currentLevel = 6;
                    return 6;
                case 6:
                    GameData.currentLevel = 0;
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
            
            drawButton(g, x + 29, y + 23 + offsetFlag, 68, 56, false);
            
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
            if (GameData.playMode == 101 && hole > animFrame) {
                drawText(g, strings[355], x + 63, y + 51, 2, 1, 2);
            } else {
                drawText(g, strings[70], x + 37, y + 38, 0, 1, 0);
                drawText(g, String.valueOf(GameData.clubSpeeds[hole]), x + 90, y + 38, 1, 1, 0);
                
                // Rows read holeLayouts[hole] in reverse, starting at index 2.
                for (int i = 0; i < 3; i++) {
                    drawTextById(g, 310 + i, x + 37, y + 51 + i * 8, 0, 1, 0);
                    drawText(g, String.valueOf(canReach(GameData.holeLayouts[hole][2 - i], GameData.holePositions[hole])), x + 90, y + 51 + i * 8, 1, 1, 0);
                }
            }
        }
    }
    
    public void drawPowerBar(Graphics g, int stringId, int x, int barWidth, int flag) {
        clipToScreen(g);
        
        // The left cap is a 6×12 window of image 16. clipToScreen restores the full clip before
        // the fills.
        g.setClip(x, baseY, 6, 12);
        g.drawImage(images[16], x - 16, baseY, 20);
        
        clipToScreen(g);
        
        // Only the low 24 RGB bits of each colour are kept. The bar spans baseY to bottomY2, 11
        // rows.
        g.setColor(barColors[0] & 0xFFFFFF);
        g.drawLine(x + 5, baseY, x + 5 + barWidth, baseY);
        g.drawLine(x + 5, bottomY2, x + 5 + barWidth, bottomY2);
        
        g.setColor(barColors[2] & 0xFFFFFF);
        g.fillRect(x + 5, barY, barWidth, 3);
        g.drawLine(x + 5, effectId, x + 5 + barWidth, effectId);
        
        g.setColor(barColors[1] & 0xFFFFFF);
        g.drawLine(x + 5 + 2, barY + 2, x + 5 + barWidth, barY);
        
        g.setColor(barColors[3] & 0xFFFFFF);
        g.fillRect(x + 5, gaugeY, barWidth, 5);
        g.drawLine(x + 5, footerY, x + 5 + barWidth, footerY);
        
        g.setColor(barColors[4] & 0xFFFFFF);
        g.drawLine(x + 5, lowerY, x + 5 + barWidth, lowerY);
        
        g.setClip(x + 5 + barWidth, baseY, 6, 12);
        g.drawImage(images[16], x + 5 + barWidth - 23, baseY, 20);
        
        drawTextById(g, stringId, x + 5, iconId, 0, 0, 0);
    }
    
    public void drawSelectionLabels(Graphics g, int newId, int oldId) {
        g.setFont(smallFont);
        
        if (newId != -1) {
            int w = textWidth(strings[newId], 0);
            
            // Right-aligned so that the right cap ends at x+5+w+6 = 130. The old label starts at x
            // 1.
            drawPowerBar(g, newId, 130 - w - 11, w, 0);
        }
        
        // -1 means no label.
        hoverIndex = newId;
        
        if (oldId != -1) {
            int flag = 1;
            
            drawPowerBar(g, oldId, flag, textWidth(strings[oldId], 0), flag);
        }
        
        focusIndex = oldId;
    }
    
    public void keyPressed(int i) {
        if (i == 255) {
            return;
        }
        
        // idleTime is set only for the keys that map to actions 2 and 4, and any release clears
        // it.
        switch (i) {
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
            heldKey = i;
        }
    }
    
    public void keyReleased(int i) {
        idleTime = 0;
        
        // Releasing a different key leaves heldKey set.
        if (heldKey == i) {
            heldKey = 0;
        }
    }
    
    private static void mapKeyToCommand() {
        // brickCount keeps the previous frame's action.
        brickCount = action;
        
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
        if (buffer != null) {
            return;
        }
        
        // 12800 bytes make 200 rows of 64 pixels, which covers tile indices 0..127 (the last byte
        // used is 127*64+63 = 8191). The data loads once; a failed load keeps the allocated buffer
        // and is not retried.
        buffer = new byte[12800];
        
        try {
            // A missing resource gives a null stream, which also lands in the catch.
            InputStream in = Midlet.instance.getClass().getResourceAsStream(strings[22]);
            in.read(buffer);
            in.close();
            
            for (int i = 0; i < 12800; i++) {
                // Values outside 0..6 become 0, keeping every pixel within the cases of
                // getTerrain's switch.
                if (buffer[i] < 0 || buffer[i] > 6) {
                    buffer[i] = 0;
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
            cardIndex = 0;
        }
        
        // Navigation is applied before painting so the frame shows the new selection.
        // ballDirection wraps within firstItem..ballsPerRow, hitCount within 0..ballsLeft-1, and
        // missCount within 0..ballCount-1.
        if (!busy && !gameOver2) {
            switch (action) {
                case 1:
                    if (GameData.startOffset == -10 || GameData.startOffset == -11) {
                        playTrack(12);
                    }
                    
                    ballDirection--;
                    
                    if (ballDirection < firstItem) {
                        ballDirection = ballsPerRow;
                    }

                    if (GameData.startOffset == -10 || GameData.startOffset == -11) {
                        updateTitle(true);
                    }
                                                            
                    hitCount--;
                    
                    if (hitCount < 0) {
                        hitCount = ballsLeft - 1;
                    }
                    
                    break;
                    
                case 2:
                    if (GameData.startOffset == -2 || GameData.startOffset == -7 || GameData.startOffset == -3) {
                        playTrack(12);
                    }
                    
                    missCount++;
                    
                    if (missCount == ballCount) {
                        missCount = 0;
                    }
                    
                    break;
                    
                case 3:
                    if (GameData.startOffset == -10 || GameData.startOffset == -11) {
                        playTrack(12);
                    }
                    
                    ballDirection++;
                    
                    if (ballDirection > ballsPerRow) {
                        ballDirection = firstItem;
                    }
                    
                    if (GameData.startOffset == -10 || GameData.startOffset == -11) {
                        updateTitle(true);
                    }
                    
                    hitCount++;
                    
                    if (hitCount == ballsLeft) {
                        hitCount = 0;
                    }
                    
                    break;
                    
                case 4:
                    if (GameData.startOffset == -2 || GameData.startOffset == -7 || GameData.startOffset == -3) {
                        playTrack(12);
                    }
                    
                    missCount--;
                    
                    if (missCount < 0) {
                        missCount = ballCount - 1;
                    }
                    
                    break;
                    
                default:
                    break;
            }
        }
        
        if (images[0] == null) {
            loadImage((short) 0);
        }
        
        paintScreen(g);
        
        switch (action) {
            case 5:
            case 7:
                handleInput(g, true);
                
                playTrack(14);
                heldKey = 0;
                action = 0;
                
                break;
                
            case 6:
                // && binds tighter than ||. Back is therefore handled unless menuState2 is 0, 1 or
                // 26 while startOffset is -10 or -11.
                if (menuState2 > 1 && menuState2 != 26 || GameData.startOffset != -11 && GameData.startOffset != -10) {
                    handleInput(g, false);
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
        maxDistance = (((GameData.powerTable[GameData.terrainTable[bonusSlots[activeSlot2]][0]][GameData.counterL]) * (getAccuracy())) / 100);
        
        return maxDistance;
    }
    
    public static int getAccuracy() {
        int x = 0;
        
        boolean b = isInBounds(aimPos, false);
        
        // When aimPos passes the base-map bounds test, terrain is read at playerPos with useAlt
        // set instead.
        int type = getTerrain((b) ? playerPos : aimPos, b);
        
        switch (type) {
            case 1:
                if (GameData.counterL == 13) {
                    x = 40;
                }
                
                break;
                
            case 2:
            case 3:
                if (GameData.counterL < 3) {
                    x = 40;
                }
                
                if (GameData.counterL >= 3 && GameData.counterL < 6) {
                    x = 10;
                }
                
                if (GameData.counterL >= 6 && GameData.counterL < 11) {
                    x = 40;
                }
                
                if (GameData.counterL == 13) {
                    x = 80;
                }
                
                break;
                
            case 4:
                if (GameData.counterL < 11) {
                    x = 80;
                }
                
                if (GameData.counterL == 13) {
                    x = 100;
                }
                
                break;
                
            default:
                break;
        }
        
        // The penalty is halved by integer division, so 10 becomes 5. The result is 0..100;
        // terrain 4 with club 13 at difficulty 2 or higher gives 0.
        if (difficulty == 0 || difficulty == 1) {
            x /= 2;
        }
        
        return 100 - x;
    }
    
    public static void computeShot() {
        // ee is in 1..100 and picks the error bucket stored in GameData.strokes.
        int ee = Math.abs(random.nextInt()) % 100 + 1;
        
        int distance;
        
        if (cursorMode) {
            int aimDistance = distanceBetween(aimPos, ballPos2);
            
            // Difficulty 0 scales the aimed distance by a random 90..110%. Its bucket odds are: 5
            // at 15%, 4 at 10%, 3, 2 and 1 at 19% each, and 0 at 18%. Any other difficulty keeps
            // the previous strokes.
            switch (difficulty) {
                case 0:
                    aimDistance = ((aimDistance * (100 + (Math.abs(random.nextInt()) % 21) - 10)) / 100);
                    
                    if (ee >= 0 && ee <= 15) {
                        GameData.strokes = 5;
                    }
                    
                    if (ee >= 16 && ee <= 25) {
                        GameData.strokes = 4;
                    }
                    
                    if (ee >= 26 && ee <= 44) {
                        GameData.strokes = 3;
                    }
                    
                    if (ee >= 45 && ee <= 63) {
                        GameData.strokes = 2;
                    }
                    
                    if (ee >= 64 && ee <= 82) {
                        GameData.strokes = 1;
                    }
                    
                    if (ee >= 83 && ee <= 100) {
                        GameData.strokes = 0;
                    }
                    
                    break;
                    
                case 1:
                case 2:
                    // This scaling is 90..100%. Bucket odds are: 5 at 10%, 4 at 5%, 3, 2 and 1 at
                    // 21% each, and 0 at 22%.
                    aimDistance = ((aimDistance * (100 + (Math.abs(random.nextInt()) % 11) - 10)) / 100);
                    
                    if (ee >= 0 && ee <= 10) {
                        GameData.strokes = 5;
                    }
                    
                    if (ee >= 11 && ee <= 15) {
                        GameData.strokes = 4;
                    }
                    
                    if (ee >= 16 && ee <= 36) {
                        GameData.strokes = 3;
                    }
                    
                    if (ee >= 37 && ee <= 57) {
                        GameData.strokes = 2;
                    }
                    
                    if (ee >= 58 && ee <= 78) {
                        GameData.strokes = 1;
                    }
                    
                    if (ee >= 79 && ee <= 100) {
                        GameData.strokes = 0;
                    }
                    
                    break;
                    
                default:
                    break;
            }
            
            distance = ((aimDistance * GameData.percentTable[difficulty][GameData.strokes]) / 100);
            
            // Half the time the bucket is negated, so its sign gives the side of the error. Later
            // indexing uses Math.abs for this reason.
            if ((Math.abs(random.nextInt()) % 2) == 0) {
                GameData.strokes *= -1;
            }
        } else {
            // Evaluated left to right: full reach times shotCount out of 20, then the bucket's
            // percentage. For example, 150*10/20 = 75 before the percentage is applied.
            distance = getMaxDistance() * GameData.shotCount / 20 * GameData.percentTable[difficulty][Math.abs(GameData.strokes)] / 100;
        }
        
        // Keeps 85% of the distance, or 90% for clubs 7 to 10. A distance of 100 gives 85 or 90.
        endFrame = (short) ((distance * 17) / 20);
        
        if (GameData.counterL > 6 && GameData.counterL <= 10) {
            endFrame = (short) ((distance * 18) / 20);
        }
        
        if (GameData.windy) {
            GameData.angle2 = angleBetween(playerPos, aimAngles2);
            
            shotAngle = GameData.angle2;
        } else {
            GameData.angle2 = angleBetween(aimPos, ballPos2);
            
            int caf = 0;
            
            if (GameData.strokes > 0) {
                caf = 1;
            }
            
            if (GameData.strokes < 0) {
                caf = -1;
            }
            
            // Adds the bucket's angle error on the side given by the sign of strokes. Adding 360
            // and then taking %360 keeps the result in 0..359 while angle2 is non-negative and the
            // error is under 360. For example, 10 with an error of -15 gives 355.
            shotAngle = (short) ((GameData.angle2 + caf * GameData.parTable[difficulty][Math.abs(GameData.strokes)] + 360) % 360);
        }
    }
    
    public static void chooseClub() {
        int j = distanceBetween(ballPos2, aimPos);
        
        // On terrain type 4 with input accepted, only clubs 11 and 12 are tried and the step-down
        // loop is skipped.
        if (getTerrain(aimPos, false) == 4 && acceptInput) {
            GameData.counterL = 11;
            
            if (j > getMaxDistance()) {
                GameData.counterL = 12;
            }
            
            return;
        }
        
        GameData.counterL = ((byte) ((extraMode) ? 13 : 11));
        
        // Clubs step down in the order 13, 11, 12, 10, 9, … 0. getMaxDistance is re-read on each
        // pass because it depends on counterL. The loop stops at club 0 even if the target is
        // still out of reach.
        while (GameData.counterL > 0 && j > getMaxDistance()) {
            if (GameData.counterL == 13) {
                GameData.counterL = 11;
            } else if (GameData.counterL == 11) {
                GameData.counterL = 12;
            } else if (GameData.counterL == 12) {
                GameData.counterL = 10;
            } else {
                GameData.counterL--;
            }
        }
        
        // extraMode stays set only when club 13 was enough.
        extraMode = (GameData.counterL == 13);
    }
    
    public static void performShot() {
        updateAimTarget();
        
        chooseClub();
        
        int[] xx = new int[2];
        
        if (scores[levelIndex2][1] == 0) {
            moveByAngle(GameData.powerTable[GameData.terrainTable[bonusSlots[1]][0]][GameData.counterL], angleBetween(aimPos, ballPos2));
        }
        
        // planShot works on the copy xx, which is then written back to ballPos2.
        copyPoint(ballPos2, xx);
        
        planShot(aimPos, xx, false);
        
        copyPoint(xx, ballPos2);
        
        GameData.angle2 = angleBetween(aimPos, ballPos2);
        
        // While a shot is in progress, the club is forced to 12. If the target is beyond its
        // reach, the target moves to the full reach and is then pulled back off terrain types 4,
        // 6, 8 and 9.
        if (GameData.shotInProgress) {
            GameData.counterL = 12;
            
            if (getMaxDistance() < distanceBetween(aimPos, ballPos2)) {
                int max = getMaxDistance();
                
                moveByAngle(max, GameData.angle2);
                
                GameData.currentLevel = getTerrain(ballPos2, false);
                
                // pull the ball back until it is off water, bunker or out of bounds
                while (max > 0 && (GameData.currentLevel == 4 || GameData.currentLevel == 6 || GameData.currentLevel == 8 || GameData.currentLevel == 9)) {
                    max -= 4;
                    
                    moveByAngle(max, GameData.angle2);
                    
                    // The return value is dropped because the loop condition reads
                    // GameData.currentLevel, which getTerrain sets for pixels inside the map. Each
                    // pass pulls back 4 units, and the loop stops once max reaches 0.
                    getTerrain(ballPos2, false);
                }
            }
        }
        
        // This copy is taken before computeShot runs, so aimAngles keeps the point from before the
        // random error.
        copyPoint(ballPos2, aimAngles);
        
        computeShot();
        
        moveByAngle(endFrame, shotAngle);
        
        // This is the power in steps out of 20, plus 1. A distance of 75 with a max of 150 gives
        // 75*20/150+1 = 11. getMaxDistance must be nonzero here, because integer division by zero
        // throws ArithmeticException.
        GameData.shotCount = ((distanceBetween(aimPos, ballPos2) * 20) / getMaxDistance()) + 1;
        
        planShot(aimPos, ballPos2, false);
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

}
