package unnamed;

import CalvaVio.Midlet;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

public class GameCanvas extends Canvas implements Runnable, PlayerListener
{
    public static String message;
    public static GameCanvas instance;
    public static byte initStep = 9;
    public static boolean firstRun = true;
    public static int[][] grid = null;
    public static boolean redraw;
    private static boolean introShown;
    public static int selectionLimit;
    public static int letterIndex = 0;
    public static int cursor = 0;
    public static int titleId;
    public static int[] coords = new int[2];
    private static int rightSoftkey = 294;
    private static int leftSoftkey = 60;
    private static String hintText = "To Be Define!";
    private static int scrollY = 65;
    public static boolean fullRepaint = true;
    public static int menuId = 0;
    /**
     * menuFirst to menuLast are the absolute item ids of the open menu; menuSelected is one of
     * those ids, not an offset.
     */
    public static int menuFirst = 1;
    public static int menuLast = 8;
    public static int menuSelected = 1;
    public static short resumeState;
    public static boolean active = true;
    public static Image[] images = new Image[22];
    private static boolean scrollPaused = false;
    public static boolean suspended;
    private static final byte[] HOLE_PATTERN = {1, 2, 3, 4, 1, 2, 3, 4, 2, 5, 4, 3, 1, 3, 4, 1, 2, 3, 4, 1, 3, 2, 1,
            3, 4, 1, 2, 3, 3, 4};
    private static int roundType = 0;
    private static boolean dialogActive = false;
    public static byte mode;
    public static boolean started = false;
    private static String inputText = "";
    private static int lastMenuFirst = menuFirst;
    public static int difficulty = 0;
    public static int gameMode = 0;
    private static byte[] recordData;
    public static int[][] mapData;
    public static int[] mapRow;
    public static int[] mapExtra;
    public static long[] timers = new long[2];
    public static boolean loaded = false;
    public static boolean ready = false;
    public static int unlockedHoles = 0;
    public static int counter = 0;
    public static boolean loading = false;
    public static String playerName = "AAA   ";
    public static String currentName = playerName;
    public static int characterIndex = 1;
    public static int[] barColors = {16737596, 16612936, 16492894, 16370286, 16308854};
    public static boolean optionEnabled = false;
    public static boolean infoActive = false;
    private static boolean holeChosen = false;
    private static final int AREA_HEIGHT = GameCanvas.viewHeight - 16;
    public static int points;
    public static int[] players = new int[4];
    public static int firstHole;
    public static int lastHole;
    public static int[] totals = new int[4];
    public static int offset = 0;
    public static Random random = new Random();
    public static Image[] icons = new Image[7];
    public static byte drawPasses = 0;
    public static String[] scoreNames = new String[10];
    public static int[] scoreCharacters = new int[10];
    public static int[] scoreValues = new int[10];
    public static final int ROW_HEIGHT = GameCanvas.fontHeight + 2;
    public static final int ROW_STEP = ROW_HEIGHT + 1;
    /**
     * The row count includes the header row, so 11 is the header plus ten entries. When fewer fit,
     * the rest are reached by scrolling.
     */
    public static final int VISIBLE_ROWS = (GameCanvas.tableHeight + 1) / (ROW_HEIGHT + 1) >= 11 ? 11
            : (GameCanvas.canvasHeight + 1) / (ROW_HEIGHT + 1);
    /**
     * For example, 8 visible rows leave 7 for entries, so MAX_SCROLL is 3 and the last window
     * shows entries 3 to 9.
     */
    public static final int MAX_SCROLL = 11 - VISIBLE_ROWS;
    public static final boolean SCROLLABLE = VISIBLE_ROWS < 11;
    public static final int TABLE_TOP = (105 + GameCanvas.fontHeight + 4 - GameCanvas.tableBodyHeight) / 2;
    public static final int UP_ARROW_Y = TABLE_TOP - 1 - 4;
    public static final int DOWN_ARROW_Y = TABLE_TOP + GameCanvas.tableBodyHeight + 1;
    public static final int[] COLUMN_WIDTHS = {12, 55, 15, 22};
    public static final int FIRST_ROW_Y = TABLE_TOP + ROW_STEP;
    public static int scrollRow;
    public static int highlightRow;
    /**
     * Ten entries of 9 bytes each.
     */
    public static int recordSize = 90;
    public static final int[] STAT_LABELS = {66, 67, 68, 193};
    public static int frameCounter = 0;
    public static int keyAction = 0;
    public static boolean resumeRequested = false;
    public static String[] strings;
    public static Round round;
    public int frameState;

    // Each menu link packs parent * 1000000 + selected item * 1000 + item count.
    private static void navigate(boolean enter)
    {
        // In menu 36 every call, forward or back, returns to the character screen.
        if (menuId == 36)
        {
            GameData.screen = -3;
            return;
        }
        if (menuId == 40)
        {
            // Mode 13 has no round menu, so going back from difficulty lands straight on the
            // character screen.
            if (gameMode == 13)
            {
                GameData.screen = -3;
            }
            else
            {
                // Going back from difficulty reopens the round menu on the item for the round type
                // chosen before (37 + 0..2).
                openMenu(36, 37 + roundType);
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
                GameData.returnState = resumeState;
                GameData.state = 110;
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
        lastMenuFirst = menuFirst;
        refreshMenu(true);
    }

    private void drawScrollingText(Graphics graphics, boolean credits)
    {
        int y = 0;
        int lineCount = credits ? GameData.creditLines : GameData.aboutLines;
        int firstString = credits ? GameData.creditStart : GameData.aboutStart;
        int lineOffset = 0;
        int style = 0;
        for (int line = 0; line < lineCount; line++)
        {
            y = lineOffset + scrollY;
            // Only lines strictly between y 16 and 108 are drawn; the rest are skipped but still
            // advance the offset.
            if (y > 16 && y < 108)
            {
                int x;
                if (!credits)
                {
                    // Centred on the 130 px wide screen.
                    x = (130 - textWidth(strings[line + firstString], 1)) / 2;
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
                drawStringId(graphics, line + firstString, x, y, 0, 1, style);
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
            scrollY -= 2;
        }
        // y is the last line's position. Once that has scrolled above 16, the text restarts from
        // the bottom at 108.
        if (y < 16)
        {
            scrollY = 108;
        }
        leftSoftkey = -1;
        rightSoftkey = 294;
        // Key 5 toggles the pause; key 7 is consumed without effect.
        if (keyAction == 5)
        {
            scrollPaused = !scrollPaused;
            keyAction = 0;
        }
        keyAction = keyAction == 7 ? 0 : keyAction;
        leftSoftkey = -1;
        rightSoftkey = 294;
        if (keyAction == 5)
        {
            scrollPaused = !scrollPaused;
            keyAction = 0;
        }
        keyAction = keyAction == 7 ? 0 : keyAction;
        // Reset every frame so paintMenus keeps redrawing the moving text.
        drawPasses = 0;
    }

    private void handleMenuKey(Graphics graphics, boolean select)
    {
        // Any key forces the next menu frame to redraw in full.
        fullRepaint = true;
        drawPasses = 0;
        switch (GameData.screen)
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
                            resumeRequested = true;
                            startLoading(graphics);
                            break;
                        case 2:
                            // gameMode holds the menu item that picked the mode (2, 13, 24 or 25).
                            // The back path from name entry relies on it to reselect that item.
                            gameMode = menuSelected;
                            difficulty = 1;
                            characterIndex = 4;
                            playerName = "VIJAY";
                            currentName = "VIJAY";
                            players[0] = characterIndex;
                            GameData.screen = GameData.menuLinks[menuSelected];
                            titleId = 307;
                            selectionLimit = 18;
                            break;
                        case 5:
                            GameData.state = 123;
                            letterIndex = -1;
                            break;
                        case 6:
                        case 7:
                            scrollPaused = false;
                            GameData.screen = GameData.menuLinks[menuSelected];
                            break;
                        case 8:
                        case 28:
                        case 31:
                            GameData.screen = GameData.menuLinks[menuSelected];
                            keyAction = 0;
                            dialogActive = true;
                            break;
                        case 13:
                        case 24:
                        case 25:
                            gameMode = menuSelected;
                            GameData.screen = GameData.menuLinks[menuSelected];
                            break;
                        case 16:
                        case 34:
                            optionEnabled = !optionEnabled;
                            break;
                        case 17:
                        case 35:
                            GameData.soundOn = !GameData.soundOn;
                            saveSettings((byte) 3);
                            break;
                        case 27:
                            GameData.returnState = resumeState;
                            GameData.state = 110;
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
                            roundType = menuSelected - 37;
                            round.reset(0);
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
                            openMenu(40, 42);
                            break;
                        case 41:
                        case 42:
                        case 43:
                            // An existing save must be confirmed before it is overwritten. Dialog
                            // -15 repeats these steps and reads menuSelected again, so it must
                            // still hold 41..43 there.
                            if (hasSave())
                            {
                                GameData.screen = -15;
                                keyAction = 0;
                                dialogActive = true;
                                break;
                            }
                            if (gameMode == 13)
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
                openMenu(0, 2);
                break;
            case -3:
                if (select)
                {
                    GameData.screen = -10;
                    // Mode 13 always plays all 18 holes, so it skips the round menu and goes
                    // straight to difficulty.
                    if (gameMode == 13)
                    {
                        openMenu(40, 42);
                        break;
                    }
                    openMenu(36, 37);
                    break;
                }
                GameData.screen = -2;
                break;
            case -2:
                if (select)
                {
                    GameData.screen = -3;
                    break;
                }
                // Going back from name entry reopens the mode menu on the gameMode item: mode 13
                // is listed under menu 12, the others under menu 23.
                if (gameMode == 13)
                {
                    openMenu(12, gameMode);
                    break;
                }
                openMenu(23, gameMode);
                break;
            case -1:
            case 0:
                // Any key leaves credits or about and reselects the item that opened them (6 or
                // 7). scrollY is reset so the text starts mid-screen next time.
                if (GameData.screen == -1)
                {
                    openMenu(0, 6);
                }
                else
                {
                    openMenu(0, 7);
                }
                scrollY = 65;
                clearInput();
                break;
            default:
                break;
        }
        refreshMenu(false);
    }

    private static void startLoading(Graphics graphics)
    {
        // The loading screen is drawn at once, before state 109 takes over.
        instance.drawLoading(graphics);
        GameData.state = 109;
        hintText = "";
    }

    private void paintMenus(Graphics graphics)
    {
        if (!dialogActive && !infoActive)
        {
            // The screen body is drawn only on the first two frames after drawPasses is reset to
            // 0. The hint and softkeys are drawn on every frame.
            if (drawPasses < 2)
            {
                if (fullRepaint)
                {
                    drawBackground(graphics, titleId);
                }
                switch (GameData.screen)
                {
                    case -11:
                    case -10:
                        drawMenu(graphics);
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
            drawHint(graphics, hintText);
            if (GameData.state == 101)
            {
                drawSoftkeys(graphics, leftSoftkey, rightSoftkey);
            }
        }
        else if (dialogActive)
        {
            int result = 0;
            switch (GameData.screen)
            {
                case -16:
                case -12:
                    {
                        Object target = null;
                        // Choice 2 quits. Choice 1 returns to the item that asked: item 8 of the
                        // main menu for -12, or item 31 of menu 26 for -16.
                        int choice = showDialog(graphics, new int[]{195, 196}, 62, 61);
                        if (choice == 2)
                        {
                            Midlet midlet = Midlet.instance;
                            Midlet.quit();
                            break;
                        }
                        if (choice == 1)
                        {
                            if (GameData.screen == -12)
                            {
                                openMenu(0, 8);
                            }
                            else
                            {
                                openMenu(26, 31);
                            }
                            keyAction = 0;
                            frameCounter = 0;
                        }
                        break;
                    }
                case -15:
                    {
                        int choice = showDialog(graphics, new int[]{199, 200, 198}, 61, 62);
                        if (choice == 1)
                        {
                            deleteSave();
                            if (gameMode == 13)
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
                            openMenu(40, menuSelected);
                        }
                        break;
                    }
                case -13:
                    {
                        int choice = showDialog(graphics, new int[]{197, 198}, 61, 62);
                        if (choice == 1)
                        {
                            // Leaving the course frees its images and map data before returning to
                            // main menu item 1.
                            releaseCourse();
                            if (gameMode != 2) {}
                            openMenu(0, 1);
                            break;
                        }
                        if (choice == 2)
                        {
                            openMenu(26, 28);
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
            if (!introShown && gameMode == 13)
            {
                if (drawIntroPage(graphics, true))
                {
                    introShown = true;
                }
                return;
            }
            if (drawInfoPage(graphics))
            {
                // Both flags clear together, so the intro shows again the next time info is
                // opened. The selection returns to item 29, which opened it.
                introShown = false;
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
        // With courseReady false, the course has to be loaded again before play.
        GameData.courseReady = false;
        mapData = null;
        mapRow = null;
        mapExtra = null;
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
        int labelId = GameData.menuLabels[item] & 0xffff;
        String label = strings[labelId];
        String state = "";
        switch (item)
        {
            case 16:
            case 34:
                // Toggle items append the on or off string (177 or 178) after the label.
                state = optionEnabled ? strings[177] : strings[178];
                break;
            case 17:
            case 35:
                state = GameData.soundOn ? strings[177] : strings[178];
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
        int top = TABLE_TOP;
        // letterIndex -1 is set when the table is opened from the menu. Loading once and moving to
        // -2 keeps later frames from reloading, and -1 in highlightRow means no row is marked.
        if (letterIndex == -1)
        {
            loadHighScores();
            letterIndex = -2;
            highlightRow = -1;
        }
        if (fullRepaint)
        {
            drawBackground(graphics, 350);
            graphics.setColor(3702559);
            for (int col = 0; col < 4; col++)
            {
                graphics.fillRect(x, top, COLUMN_WIDTHS[col], ROW_HEIGHT);
                drawStringId(graphics, 298 + col, x + COLUMN_WIDTHS[col] / 2, top + 6, 2, 1, 0);
                x += COLUMN_WIDTHS[col] + 1;
            }
            int rowY = FIRST_ROW_Y;
            // One row goes to the column headers, so VISIBLE_ROWS - 1 entries are drawn, starting
            // at scrollRow.
            for (int row = scrollRow; row < VISIBLE_ROWS - 1 + scrollRow; row++)
            {
                int cellX = 11;
                for (int col = 0; col < 4; col++)
                {
                    int color;
                    if (row == highlightRow)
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
                    graphics.fillRect(cellX, rowY, COLUMN_WIDTHS[col], ROW_HEIGHT);
                    drawText(graphics, cell, cellX + COLUMN_WIDTHS[col] / 2, rowY + 6, 2, 1, 3);
                    cellX += COLUMN_WIDTHS[col] + 1;
                }
                rowY += ROW_STEP;
            }
            if (SCROLLABLE && scrollRow > 0)
            {
                drawArrow(graphics, 62, UP_ARROW_Y, 2);
            }
            if (SCROLLABLE && scrollRow < MAX_SCROLL)
            {
                drawArrow(graphics, 62, DOWN_ARROW_Y, 3);
            }
        }
        drawHint(graphics, strings[347]);
        leftSoftkey = 294;
        drawSoftkeys(graphics, leftSoftkey, -1);
        fullRepaint = false;
        switch (keyAction)
        {
            case 1:
                playSound(12);
                scrollRow--;
                scrollRow = Math.max(scrollRow, 0);
                break;
            case 3:
                playSound(12);
                scrollRow++;
                scrollRow = Math.min(scrollRow, MAX_SCROLL);
                break;
            case 5:
            case 7:
                playSound(13);
                GameData.state = 101;
                openMenu(0, 5);
                break;
            default:
                break;
        }
        // Any handled key invalidates the whole table so the next frame redraws it.
        if (keyAction > 0)
        {
            fullRepaint = true;
            drawPasses = 0;
            frameCounter = 0;
            keyAction = 0;
        }
    }

    // Each entry is stored as 6 alphabet codes, the character byte and a 2-byte score.
    public void saveHighScore()
    {
        byte[] record = new byte[recordSize];
        int pos = 0;
        int score = totals[0] - 284;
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
            scoreNames[rank] = currentName;
            highlightRow = rank;
            cursor = 0;
            letterIndex = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.- ".indexOf(scoreNames[rank].charAt(0));
            // Keeps the new row on screen; with MAX_SCROLL 3, a rank of 7 scrolls to 3.
            scrollRow = Math.min(highlightRow, MAX_SCROLL);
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
                // = 90 = recordSize.
                pos += 6;
                record[pos] = (byte) scoreCharacters[entry];
                pos++;
                writeShort(scoreValues[entry], record, pos);
                pos += 2;
            }
            saveRecord((byte) 6, 1, record, 0, recordSize);
            return;
        }
    }

    public void loadHighScores()
    {
        byte[] record = loadRecord((byte) 6, 1);
        int pos = 0;
        for (int entry = 0; entry < 10; entry++)
        {
            // A missing record, or one under 90 bytes, gives the default table for every entry.
            if (record != null && record.length >= recordSize)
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
                scoreValues[entry] = readShort(record, pos);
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
        if (fullRepaint)
        {
            if (cursor == -1)
            {
                cursor = 0;
            }
            // Index 4 can be selected only when the bonus is unlocked.
            selectionLimit = bonusUnlocked() ? 5 : 4;
            drawPanel(graphics, 12, 40, 106, 9, false);
            drawArrow(graphics, 4, 65, 0);
            drawArrow(graphics, 122, 65, 1);
            drawText(graphics, cursor == 4 ? strings[213] : new StringBuffer().append(strings[65]).append(cursor + 1).toString(), 65, 42,
                    2, 1, 2);
            int y = 55;
            for (int stat = 0; stat < 4; stat++)
            {
                // Each bar has stat + 2 segments, 14 px each, coloured from barColors in order.
                // For example, stat 1 gives 3 segments at x 47, 61 and 75 on a 44 px backing.
                int level = 2 + GameData.characterStats[cursor][stat];
                drawStringId(graphics, STAT_LABELS[stat], 12, y, 0, 1, 1);
                resetClip(graphics);
                graphics.setColor(56575);
                graphics.fillRect(46, y, level * 14 + 2, 5);
                int barX = 47;
                for (int segment = 0; segment < level; segment++)
                {
                    graphics.setColor(barColors[segment]);
                    graphics.fillRect(barX, y + 1, 14, 3);
                    barX += 14;
                }
                y += 8;
            }
        }
        leftSoftkey = 59;
        rightSoftkey = 294;
        if (keyAction == 7 || keyAction == 5)
        {
            characterIndex = cursor;
            // Character 4 plays under the fixed name, except in mode 13, which keeps the entered
            // name.
            if (cursor == 4)
            {
                if (gameMode == 13)
                {
                    currentName = playerName;
                }
                else
                {
                    currentName = "VIJAY";
                }
            }
            else
            {
                currentName = playerName;
            }
            frameCounter = 0;
            if (characterIndex >= 0 && characterIndex <= 3)
            {
                players[1] = 4;
            }
            else
            {
                // Picking 0..3 makes the opponent character 4; picking 4 gives a random 0..3.
                // Math.abs of Integer.MIN_VALUE stays negative, but its remainder by 4 is 0, so
                // the result is always 0..3.
                players[1] = Math.abs(random.nextInt()) % 4;
            }
            players[0] = characterIndex;
            GameData.character = (byte) characterIndex;
        }
    }

    private void drawLoading(Graphics graphics)
    {
        resetClip(graphics);
        // Covers the full 130 × 130 screen, with lines at y 60 and 70 around the text.
        graphics.setClip(0, 0, 130, 130);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, 130, 130);
        graphics.setColor(6993194);
        int centerY = 65;
        graphics.drawLine(0, centerY - 5, 129, centerY - 5);
        graphics.drawLine(0, centerY + 5, 129, centerY + 5);
        drawText(graphics, strings[179], 65, centerY - 2, 2, 1, 1);
    }

    private void drawHoleSelect(Graphics graphics)
    {
        if (fullRepaint)
        {
            if (cursor == -1)
            {
                // The cursor starts on the highest unlocked hole, or on hole 0 once all 18 are
                // open.
                cursor = unlockedHoles >= 18 ? 0 : unlockedHoles;
            }
            drawArrow(graphics, 13, 48 + AREA_HEIGHT / 2 - 2, 0);
            drawArrow(graphics, 113, 48 + AREA_HEIGHT / 2 - 2, 1);
            drawHolePreview(graphics, 9, 20, cursor);
            leftSoftkey = 59;
            rightSoftkey = 294;
        }
        // Locked holes cannot be confirmed
        if ((keyAction == 7 || keyAction == 5) && cursor > unlockedHoles)
        {
            keyAction = 0;
        }
        // Moving left or right updates the hint to show whether the hole under the cursor is
        // locked.
        if (keyAction == 2 || keyAction == 4)
        {
            if (cursor > unlockedHoles)
            {
                hintText = strings[372];
            }
            else
            {
                hintText = strings[349];
            }
        }
        // firstHole follows the cursor on every frame, so the hole shown when loading starts is
        // the one played.
        firstHole = cursor;
        holeChosen = true;
    }
}
