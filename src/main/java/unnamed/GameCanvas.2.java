package unnamed;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

public class GameCanvas extends Canvas implements Runnable, PlayerListener {
   public static String errorMessage;
   public static GameCanvas instance;
   public static final short[] stepCodes = {0, 1, 2, 3, 10, 1};
   public static Font font;
   public static byte difficulty = 9;
   public static boolean running = true;
   public static int[][] cellMap = null;
   public static int levelIndex;
   public static int cursorX;
   public static boolean dirty;
   public static int hitCount = 0;
   public static int missCount = 0;
   public static int angle;
   public static int[] ballPosition = new int[2];
   public static boolean isAimed = false;
   private static int screenWidth = 294;
   private static int frameDelay = 60;
   private static String message = "To Be Define!";
   public static boolean menuActive = true;
   public static int menuState = 0;
   public static int lineCount = 1;
   public static int ballsPerRow = 8;
   public static int ballDirection = 1;
   public static boolean visible = true;
   public static Image[] images = new Image[22];
   public static byte barLevel;
   // first visible menu line
   private static int difficulty3 = lineCount;
   public static int mode = 0;
   public static int[] altPoints;
   public static int[][] pathPoints;
   public static int lineCount2 = 4;
   public final int bottomBound;
   /**
    * Index of the last character in the set string, 38.
    */
   public static final int charCount = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.- ".length() - 1;
   public int[] ballOffsets;
   public int cursor;
   public static int holeIndex;
   public static boolean[] flags = new boolean[4];
   public static final int[] charHeights = {7, 5, 6};
   public static Image[] iconImages = new Image[7];
   public static final int[] paletteColors = {10808679, 5942844, 16777215, 13564074, 56575, 16777215, 13957862};
   // each entry: bits 28+ = y offset, bits 24-27 = height, low 24 bits = colour
   public static final int[] bands = {201334825, 304186087, 941137655, 1426100983, 1913192447};
   public static int[] highStrokes = new int[10];
   public int bottomY;
   public static long startTime = 0L;
   public static long lastTime = 0L;
   public static String[] strings;
   public int bestScore;

   // Builds the ball's path between two points of the hole into cellMap.
   public static void buildPath(int fromPoint, int toPoint) {
      // cursorX and levelIndex end up as the first and last used cellMap entries; in training mode
      // the path ends at index 85, and when aimed it passes through index 40.
      cursorX = 0;
      levelIndex = 0;
      cellMap = null;
      cellMap = new int[86][2];
      int[] start = new int[2];
      int[] end = new int[2];
      int[] center = {65, 65};
      // Map points are taken relative to altPoints, scaled by 4 and centred on 65; e.g. a point 5
      // units left of altPoints gives x = 65 - 20 = 45.
      start[0] = (pathPoints[fromPoint][0] - altPoints[0]) * 4 + center[0];
      start[1] = (pathPoints[fromPoint][1] - altPoints[1]) * 4 + center[1];
      end[0] = (pathPoints[toPoint][0] - altPoints[0]) * 4 + center[0];
      end[1] = (pathPoints[toPoint][1] - altPoints[1]) * 4 + center[1];
      int[] step = {0, 0};
      int pathIndex = 0;
      if (GameData.trainingMode) {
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
         // the limit is written, but cursorX leaves it out.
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

         cursorX = index + 1;
      } else if (isAimed) {
         // Entries 40 down to cursorX run from the centre back toward the start, and entries 41 up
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

         cursorX = index + 1;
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
         offset[1] = 1;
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
         screenPoint[0] = (mapPoint[0] - GameData.holeAdjustments[holeIndex][0]) * 4;
         screenPoint[1] = (mapPoint[1] - GameData.holeAdjustments[holeIndex][1]) * 4;
      } else {
         // The reverse divides with truncation toward zero, so screen values 0 to 3 and -3 to -1
         // all map to the adjustment itself.
         mapPoint[0] = screenPoint[0] / 4 + GameData.holeAdjustments[holeIndex][0];
         mapPoint[1] = screenPoint[1] / 4 + GameData.holeAdjustments[holeIndex][1];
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
         for(int charPos = 0; charPos < text.length() && x <= 130; ++charPos) {
            int glyph = charIndex(text.charAt(charPos), fontId);
            // Characters without a glyph draw nothing and advance by spaceWidth.
            if (glyph > -1) {
               // glyph data: width * 1000 + x offset in the font image
               int glyphWidth = levelData[fontId][glyph] / 1000;
               // Glyphs starting at or left of -8 are not drawn but still advance x.
               if (x > -8) {
                  int glyphOffset = levelData[fontId][glyph] % 1000;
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
               width += spacing + levelData[fontId][glyph] / 1000;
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
      if (glyph >= levelData[fontId].length) {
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
         // strings[24]; the image is tinted with paletteColors[colorIndex].
         InputStream stream = "".getClass().getResourceAsStream(strings[23 + colorIndex / 5]);
         stream.skip(4L);
         // big-endian length of the image data follows a 4-byte header
         byte[] data = new byte[(stream.read() << 24) + (stream.read() << 16) + (stream.read() << 8) + stream.read()];
         stream.read(data);
         stream.close();
         Object unusedBefore = null;
         iconImages[colorIndex] = SpriteBank.buildPngImage(data, paletteColors[colorIndex]);
         SpriteBank.pngBuffer = null;
         Object unusedAfter = null;
         reset();
      } catch (Exception exception) {
         // Failures are kept in errorMessage with a "10. " prefix; iconImages[colorIndex] then
         // stays null, so the next call tries again.
         errorMessage = new StringBuffer().append("10. ").append(exception.toString()).toString();
         exception.printStackTrace();
      }

   }

   public static void paintMenu(Graphics graphics) {
      if (menuActive) {
         if (!hasSavedGame() && menuState == 0) {
            GameData.eventCodes[1] = 7;
            menuState = 1;
            ballsPerRow = 8;
            lineCount = 2;
            difficulty3 = lineCount;
            if (ballDirection == 1) {
               ballDirection = 2;
            }

            updateTitle(true);
         } else {
            GameData.eventCodes[1] = -20;
         }

         // In eventCodes, value % 1000 is the item count and value % 1000000 / 1000 is an index
         // into GameData.ballColors.
         int itemCount = GameData.eventCodes[menuState] % 1000;
         int shownCount = Math.min(itemCount, 7);

         // scroll so that the selected line stays visible
         while(difficulty3 > ballDirection) {
            --difficulty3;
         }

         while(difficulty3 + shownCount - 1 < ballDirection) {
            ++difficulty3;
         }

         // Centres the shown lines in a 78-pixel area below y 22; 7 lines start at y 26, 3 lines
         // at y 46.
         int y = 22 + (78 - 10 * shownCount) / 2;

         for(int line = difficulty3; line < difficulty3 + shownCount; line++) {
            drawOption(graphics, line, 65, y);
            y += 10;
         }

         if (itemCount > 7) {
            // The up arrow shows when lines above the first shown one are hidden; the down arrow
            // shows when more than 7 lines remain from the first shown line to the last item,
            // ballsPerRow.
            if (difficulty3 > lineCount) {
               drawArrow(graphics, 63, 21, 2);
            }

            if (ballsPerRow - difficulty3 + 1 > 7) {
               drawArrow(graphics, 63, 96, 3);
            }
         }

         if (menuState == 1) {
            menuState = 0;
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
         graphics.fillRect(0, y, 130, 8);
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
            graphics.setColor(bands[band] & 0xffffff);
            graphics.fillRect(17, 4 + (bands[band] >> 28), 96, bands[band] >> 24 & 0xf);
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
      bottomBound = 44;
      ballOffsets = new int[]{0, 0, 0, charCount, charCount, charCount};
      cursor = 0;
      bottomY = 40;
      bestScore = -1;
      initGlobals();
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
      initState();
      startTime = System.currentTimeMillis();
      lastTime = startTime;
      setFullScreenMode(true);
      // A failing startUp is only printed; the canvas is still constructed.
      try {
         startUp();
      } catch (Exception exception) {
         exception.printStackTrace();
      }
   }

   private static void selectItem(int state, int direction) {
      int[] eventCodes = GameData.eventCodes;
      menuState = state;
      int itemCount = eventCodes[state] % 1000;
      lineCount = state + 1;
      ballsPerRow = state + itemCount;
      ballDirection = direction;
      difficulty3 = lineCount;
      // States 26 and above use start offset -11, the others -10.
      if (menuState >= 26) {
         GameData.startOffset = -11;
      } else {
         GameData.startOffset = -10;
      }

      updateTitle(true);
   }

   private static void updateTitle(boolean fromMenu) {
      if (fromMenu) {
         int[] eventCodes = GameData.eventCodes;
         angle = 74;
         if (menuState == 36) {
            angle = 307;
         }

         if (menuState == 40) {
            angle = 25;
         }

         int colorIndex = eventCodes[menuState] % 1000000 / 1000;
         int unusedIndex = 0;
         if (colorIndex != 0) {
            // The low 16 bits of a ballColors entry give the angle; the bits above them give the
            // title string index.
            angle = GameData.ballColors[colorIndex] & 0xffff;
         }

         // Repeated after the colour lookup so that states 36 and 40 always keep angles 307 and
         // 25.
         if (menuState == 36) {
            angle = 307;
         }

         if (menuState == 40) {
            angle = 25;
         }

         int titleIndex = GameData.ballColors[ballDirection] >> 16;
         message = strings[titleIndex];
         // String 345 is replaced by string 370 unless mode is 13.
         if (mode != 13 && titleIndex == 345) {
            message = strings[370];
         }

         if (menuState > 1) {
            // screenWidth is -1 for states 0, 1 and 26.
            screenWidth = menuState == 26 ? -1 : 294;
            frameDelay = 59;
         } else {
            screenWidth = -1;
            frameDelay = 59;
         }
      } else {
         hitCount = -1;
         missCount = -1;
         // With startOffset below -7 only the two counts are cleared.
         if (GameData.startOffset < -7) {
            return;
         }

         int offset = -1 * GameData.startOffset;
         int halfOffset = offset / 2;
         // startOffset -3 and above sets the angle to 303 + offset; e.g. -2 gives 305.
         if (GameData.startOffset >= -3) {
            angle = 303 + offset;
         }

         if (offset == 3) {
            message = strings[341];
         } else if (offset == 2) {
            message = strings[339];
         } else if (offset == 7) {
            message = strings[349];
         } else {
            message = "";
         }
      }

   }
}
