package unnamed;

import CalvaVio.Midlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas
implements Runnable, PlayerListener {

    /**
     * run spins on this each pass until it becomes true.
     */
    private boolean frameReady = false;

    public static String errorMessage;

    public static GameCanvas instance;

    public static boolean soundEnabled = true;

    public static boolean gameOver = false;

    public static byte defaultSetting = 9;

    public static boolean pendingFlag;

    public static int[] ballPos = new int[2];

    private static int centerX = 65;

    public static short activeIndex;

    public static boolean optionEnabled = true;

    public static boolean secondOptionEnabled = true;

    public static Image[] images = new Image[22];

    private static final byte[] patternTable = {1, 2, 3, 4, 1, 2, 3, 4, 2, 5, 4, 3, 1, 3, 4, 1, 2, 3, 4, 1, 3, 2, 1, 3, 4, 1, 2,
            3, 3, 4};

    private static int lastKey = 0;

    private static boolean busy = false;

    public static byte difficulty3;

    private static int lastRow = -1;

    private static int lastColumn = 0;

    private static String currentMessage = "";

    public static int difficulty = 0;

    public static int mode = 0;

    public static int counterValue;

    public static long[] timestamps = new long[2];

    public static boolean autoPilot = false;

    public static int[] coords = new int[2];

    public static int animFrame = 0;

    public static int counter = 0;

    public static short shortCounter = 0;

    public static boolean stateFlag = false;

    /**
     * Six characters, matching the six name bytes in the saved round.
     */
    public static String defaultName = "AAA   ";

    public String nameBuffer = "AAA   ";

    public int[] ballOffsets;

    /**
     * defaultName is static, so reading it through a null reference does not throw.
     */
    public static String playerName = ((GameCanvas) null).defaultName;

    public static boolean altView = true;

    public static int points;

    public static int[] bonusSlots = new int[4];

    public static int activeSlot2;

    public static int bounces;

    public static int bunkerHits;

    public static int levelIndex2;

    public static int[][] scores = new int[19][4];

    public static int[][] cannonPositions = new int[4][2];

    public static boolean[] flags = new boolean[4];

    public static int[] clubTypes = new int[4];

    public static boolean hasWind;

    public static int mulligans = 0;

    public static int[][] holePars = new int[18][2];

    public static int difficulty4 = 0;

    public static int[][] checkPoints = new int[2][2];

    public static boolean cupVisible;

    public static boolean hintShown;

    public static final int extendedLimit = ((GameCanvas) null).baseLimit + 2;

    public static final boolean fewLevels = ((GameCanvas) null).levelCount < 11;

    /**
     * 20 is Graphics.TOP | Graphics.LEFT.
     */
    private static int anchor = 20;

    // name of the record store currently in use
    public static String messageText = null;

    public int bottomY;

    public static boolean animating;

    public static int frameIndex = 0;

    public static int[] achievements = {0, 0, 0};

    public static int heldKey = 0;

    public static int action = 0;

    public static long animStart = 0L;

    public static long animElapsed = 0L;

    public static int[][] holeRecords = new int[30][2];

    public static int particleCount;

    public static String[] stringTable;

    public static boolean isHidden = false;

    public int offsetValue;

    public static void loadSettings() {
        loadAchievements();
        loadSetting((byte) 3);
        loadSetting((byte) 6);
    }

    /**
     * Stores 3 and 6 each hold one byte in record 1. A missing or empty record keeps the current
     * value.
     */
    public static void loadSetting(byte storeId) {
        byte[] bs = loadRecord(storeId, 1);
        if(bs == null || bs.length < 1) {
            return;
        }
        if(3 == storeId) {
            GameData.holePlayed = (bs[0] == 1);
            return;
        }
        if(6 == storeId) {
            animFrame = bs[0];
            return;
        }
    }

    /**
     * Any other id still writes a single zero byte.
     */
    public static void saveSetting(byte storeId) {
        byte[] bs = new byte[1];
        if(3 == storeId) {
            if(GameData.holePlayed) {
                bs[0] = 1;
            }
        }
        else if(6 == storeId) {
            bs[0] = (byte) animFrame;
        }
        saveRecord(storeId, 1, bs, 0, 1);
    }

    /**
     * Returns 1 when action 7 confirms firstOption, 2 when action 6 confirms secondOption, and
     * otherwise 0. An option of -1 ignores its key. busy stays set until a choice is made.
     */
    private int drawOptionsMenu(Graphics graphics, int[] items, int secondOption, int firstOption) {
        byte b = 0;
        busy = true;
        paintPanel(graphics, 0);
        // Centres the list in 121 pixels at 8 pixels per line, so three items start at (121 - 24)
        // / 2 = 48.
        int startY = (121 - items.length * 8) / 2;
        for(int i2 = 0; i2 < items.length; i2++) {
            // A negative entry is shown as its number rather than as a string id, so -5 prints
            // "5".
            drawText(graphics, (items[i2] >= 0) ? stringTable[items[i2]] : Integer.toString(-items[i2]), 65, startY + i2 * 8, 2, 1, 0);
        }
        drawSelectionLabels(graphics, firstOption, secondOption);
        switch(action) {
            case 6:
                if(secondOption != -1) {
                    b = 2;
                    break;
                }
                break;
            case 7:
                if(firstOption != -1) {
                    b = 1;
                    break;
                }
                break;
        }
        if(b == 1) {
            // Option 61 plays track 13, and any other option plays track 14.
            if(firstOption == 61) {
                playTrack(13);
            }
            else {
                playTrack(14);
            }
        }
        else if(b == 2) {
            if(secondOption == 61) {
                playTrack(13);
            }
            else {
                playTrack(14);
            }
        }
        if(b > 0) {
            busy = false;
        }
        // Clearing action and heldKey every call means each key press is handled by one call only.
        action = (heldKey = 0);
        return b;
    }

    /**
     * Scrolls the message one pixel left per call in the strip from y 105 to 113. An empty message
     * draws nothing.
     */
    private void drawMessage(Graphics graphics, String message) {
        if (message.equals("")) {
            return;
        }
        if (!message.equals(currentMessage)) {
            // A new message starts at x 131, just past the 130-pixel width.
            lastRow = 131;
            currentMessage = message;
            lastColumn = measureText(message, 1);
        }
        graphics.setClip(0, 105, 130, 9);
        paintRegion(graphics, 0, 130, 105, 114);
        graphics.setColor(5942844);
        graphics.drawLine(0, 105, 130, 105);
        graphics.drawLine(0, 113, 130, 113);
        drawText(graphics, message, lastRow, 107, 0, 1, 1);
        lastRow--;
        // Restarts once the whole text has left the left edge, so a 50-pixel text wraps after
        // reaching -51.
        if (lastRow < 0 - lastColumn) {
            lastRow = 131;
        }
        clipToScreen(graphics);
    }

    /**
     * Store names are the decimal ids "0" to "6". Any other id, or a record id below 1, does
     * nothing.
     */
    public static void saveRecord(byte storeId, int recordId, byte[] data, int offset, int length) {
        if (storeId >= 0 && storeId <= 6 && recordId > 0) {
            messageText = Integer.toString(storeId);
            try {
                RecordStore store = RecordStore.openRecordStore(messageText, true);
                if (store.getNumRecords() < recordId) {
                    // add empty records until the requested id exists
                    while (store.addRecord(null, 0, 0) < recordId) {
                    }
                }
                store.setRecord(recordId, data, offset, length);
                store.closeRecordStore();
            } catch (Exception e) {
                // Failures are swallowed, and the message is kept only while GameData.soundOn is
                // set.
                if (GameData.soundOn) {
                    errorMessage = "11. " + e.toString();
                }
            }
            return;
        }
    }

    public static byte[] loadRecord(byte storeId, int recordId) {
        if (storeId >= 0 && storeId <= 6 && recordId > 0) {
            messageText = Integer.toString(storeId);
            // Listing stores first avoids opening a missing one, which would throw with create set
            // to false. A missing store returns null.
            String[] stores = RecordStore.listRecordStores();
            int found = 0;
            if (stores != null) {
                for (int i = 0; i < stores.length; i++) {
                    if (stores[i].compareTo(messageText) == 0) {
                        found = 1;
                        break;
                    }
                }
            }
            if (found == 0) {
                return null;
            }
            byte[] bs = null;
            try {
                RecordStore store = RecordStore.openRecordStore(messageText, false);
                // If getRecord fails, null is returned, the same as for a missing store.
                bs = store.getRecord(recordId);
                store.closeRecordStore();
            } catch (Exception e) {
                if (GameData.soundOn) {
                    errorMessage = "12. " + e.toString();
                }
            }
            return bs;
        }
        return null;
    }

    /**
     * Reads only the name from the saved round, and only when the whole record is 251 bytes.
     */
    public void loadName() {
        byte[] bs = loadRecord((byte) 5, 1);
        if (bs == null) {
            return;
        }
        if (bs.length != 251) {
            return;
        }
        int i = 0;
        defaultName = "";
        for (int i2 = 0; i2 < 6; i2++) {
            ballOffsets[i2] = bs[i + i2];
            defaultName += "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.- ".charAt(this.ballOffsets[i2]) + "";
        }
        playerName = defaultName;
        return;
    }

    /**
     * True when store 5 exists, whatever its record holds.
     */
    public static boolean hasSavedGame() {
        boolean found = false;
        try {
            String[] stores = RecordStore.listRecordStores();
            if (stores != null) {
                for (int i = 0; i < stores.length; i++) {
                    messageText = Integer.toString(5);
                    if (stores[i].compareTo(messageText) == 0) {
                        found = true;
                    }
                }
            } else {
                found = false;
            }
        } catch (Exception e) {
            if (GameData.soundOn) {
                errorMessage = "13. " + e.toString();
            }
            found = false;
        }
        return found;
    }

    // the saved round is a 251-byte record in store 5
    public void saveGame() {
        if ((((GameData.shotPower != 110) || (mode == 2)) && ((GameData.shotPower != 101) || ((GameData.startOffset != -12) && (GameData.startOffset != -13))))) {
            return;
        }
        int i = 0;
        // A round is saved only when shotPower is 110 outside mode 2, or when shotPower is 101 and
        // startOffset is -12 or -13. Every other state returns without touching store 5.
        byte[] bs = new byte[251];
        try {
            // Each name character is stored as its index in the 39-character table, so 'A' is 0
            // and space is 38.
            for (int i2 = 0; i2 < 6; i2++) {
                byte b;
                for (b = 0; defaultName.charAt(i2) != "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.- ".charAt(b); b = (byte) (b + 1)) {
                }
                bs[i + i2] = b;
            }
        } catch (Exception e) {
        }
        i += 6;
        bs[i] = (byte) (bonusSlots[0]);
        i++;
        bs[i] = (byte) (bonusSlots[1]);
        i++;
        bs[i] = (byte) (mode);
        i++;
        bs[i] = (byte) (difficulty3);
        i++;
        bs[i] = (byte) (difficulty);
        i++;
        bs[i] = (byte) (lastKey);
        i++;
        bs[i] = (byte) (bounces);
        i++;
        bs[i] = (byte) (bunkerHits);
        i++;
        bs[i] = (byte) (levelIndex2);
        i++;
        bs[i] = (byte) (GameData.counterG);
        i++;
        bs[i] = (byte) (GameData.counterP);
        i++;
        bs[i] = (byte) (GameData.counterF);
        i++;
        bs[i] = (byte) (GameData.counterH);
        i++;
        bs[i] = (byte) (GameData.counterL);
        i++;
        // Only the first two of the four slots are stored. Slots 2 and 3 keep whatever is in
        // memory.
        for (int i3 = 0; i3 < 2; i3++) {
            for (int i4 = 0; i4 < 2; i4++) {
                writeShort(cannonPositions[i3][i4], bs, i);
                i += 2;
                writeShort(checkPoints[i3][i4], bs, i);
                i += 2;
            }
            // Values are narrowed to one byte, so anything outside -128 to 127 comes back changed.
            bs[i] = (byte) (clubTypes[i3]);
            i++;
            if (flags[i3]) {
                bs[i] = 1;
            }
            i++;
        }
        bs[i] = (byte) (activeSlot2);
        i++;
        if (hasWind) {
            bs[i] = 1;
        }
        i++;
        if (autoPilot) {
            bs[i] = 1;
        }
        i++;
        if (cupVisible) {
            bs[i] = 1;
        }
        i++;
        if (hintShown) {
            bs[i] = 1;
        }
        i++;
        if (gameOver) {
            bs[i] = 1;
        }
        i++;
        if (soundEnabled) {
            bs[i] = 1;
        }
        i++;
        if (altView) {
            bs[i] = 1;
        }
        i++;
        bs[i] = (byte) (mulligans);
        i++;
        bs[i] = (byte) (difficulty4);
        i++;
        // Each hole takes six bytes: four scores, with the two pars written after the first and
        // second score. Only rows 0 to 17 of scores are saved.
        for (int i5 = 0; i5 < 18; i5++) {
            for (int i6 = 0; i6 < 4; i6++) {
                bs[i] = (byte) (scores[i5][i6]);
                i++;
                if (i6 <= 1) {
                    bs[i] = (byte) (holePars[i5][i6]);
                    i++;
                }
            }
        }
        for (int i7 = 0; i7 < 30; i7++) {
            writeShort(holeRecords[i7][1], bs, i);
            i += 2;
            bs[i] = (byte) ((byte) (holeRecords[i7][0]));
            i++;
        }
        bs[i] = (byte) (particleCount);
        i++;
        bs[i] = (byte) (ballPos[0]);
        i++;
        bs[i] = (byte) (ballPos[1]);
        i++;
        saveRecord((byte) 5, 1, bs, 0, i);
        return;
    }

    /**
     * This must mirror saveGame field by field. Values come back sign-extended from single bytes,
     * and a boolean is true only for a stored 1.
     */
    public void loadGame() {
        byte[] bs = loadRecord((byte) 5, 1);
        if (bs == null) {
            return;
        }
        // A record of any other length is ignored, and every field keeps its current value.
        if (bs.length != 251) {
            return;
        }
        int i = 0;
        defaultName = "";
        for (int i2 = 0; i2 < 6; i2++) {
            // ballOffsets must hold at least six entries. A stored index above 38 makes charAt
            // throw.
            ballOffsets[i2] = bs[i + i2];
            defaultName += "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.- ".charAt(this.ballOffsets[i2]) + "";
        }
        playerName = defaultName;
        i += 6;
        bonusSlots[0] = bs[i];
        i++;
        bonusSlots[1] = bs[i];
        i++;
        mode = bs[i];
        i++;
        difficulty3 = bs[i];
        i++;
        difficulty = bs[i];
        i++;
        lastKey = bs[i];
        i++;
        bounces = bs[i];
        i++;
        bunkerHits = bs[i];
        i++;
        levelIndex2 = bs[i];
        i++;
        GameData.counterG = bs[i];
        i++;
        GameData.counterP = bs[i];
        i++;
        GameData.counterF = bs[i];
        i++;
        GameData.counterH = bs[i];
        i++;
        GameData.counterL = bs[i];
        i++;
        for (int i3 = 0; i3 < 2; i3++) {
            for (int i4 = 0; i4 < 2; i4++) {
                cannonPositions[i3][i4] = (short) readShort2(bs, i);
                i += 2;
                checkPoints[i3][i4] = (short) readShort2(bs, i);
                i += 2;
            }
            clubTypes[i3] = bs[i];
            i++;
            flags[i3] = (bs[i] == 1);
            i++;
        }
        activeSlot2 = bs[i];
        i++;
        hasWind = (bs[i] == 1);
        i++;
        autoPilot = (bs[i] == 1);
        i++;
        cupVisible = (bs[i] == 1);
        i++;
        hintShown = (bs[i] == 1);
        i++;
        gameOver = (bs[i] == 1);
        i++;
        soundEnabled = (bs[i] == 1);
        i++;
        altView = (bs[i] == 1);
        i++;
        mulligans = bs[i];
        i++;
        difficulty4 = bs[i];
        i++;
        for (int i5 = 0; i5 < 18; i5++) {
            for (int i6 = 0; i6 < 4; i6++) {
                scores[i5][i6] = bs[i];
                i++;
                if (i6 <= 1) {
                    holePars[i5][i6] = bs[i];
                    i++;
                }
            }
        }
        for (int i7 = 0; i7 < 30; i7++) {
            holeRecords[i7][1] = readShort2(bs, i);
            i += 2;
            holeRecords[i7][0] = bs[i];
            i++;
        }
        particleCount = bs[i];
        i++;
        ballPos[0] = bs[i];
        i++;
        ballPos[1] = bs[i];
        i++;
        return;
    }

    /**
     * Loads each image at most once. On failure the slot stays null, so a later call tries again.
     */
    public static void loadImage(short index) {
        if (images[index] != null) {
            return;
        }
        images[index] = null;
        reset();
        try {
            images[index] = Image.createImage(imagePaths[index]);
            reset();
        } catch (Exception e) {
            errorMessage = "14. " + e.toString();
            e.printStackTrace();
        }
    }

    public void start2() {
        Display.getDisplay(Midlet.instance).setCurrent(this);
        new Thread(this).start();
        return;
    }

    /**
     * Each pass requests a repaint and waits until frameReady is true. It then yields until
     * bottomY milliseconds from the pass start have gone by, so bottomY is the frame period. The
     * loop ends once Midlet.instance is null.
     */
    public void run() {
        while (Midlet.instance != null) {
            final long frameEnd = System.currentTimeMillis() + bottomY;

            // While hidden, no repaint is requested, but passes keep the same pacing.
            if (!isHidden) {
                frameReady = false;
                if (isHidden) {
                } else {
                    requestRepaint();
                }
                // wait until the frame has been painted
                while (!frameReady) {
                    Thread.yield();
                }
            }

            while (System.currentTimeMillis() < frameEnd) {
                Thread.yield();
            }
        }
        Midlet midlet = Midlet.instance;
        Midlet.quit();
    }

    private void requestRepaint() {
        if (isHidden) {
            return;
        }
        repaint();
    }

    public static void drawAnimation(Graphics graphics, int type) {
        // When not animating, the frame and its timer are reset so the next animation starts at
        // frame 0.
        if (animating == false) {
            frameIndex = 0;
            animElapsed = 0;
            animStart = 0;
            return;
        }
        // Types 5, 6 and 7 select shot profiles 0, 1 and 2.
        switch (type) {
            case 5:
            case 6:
            case 7:
                type -= 5;
                drawShotFrame(graphics, type);
                break;
            default:
                break;
        }
    }

    public static void drawShotFrame(Graphics graphics, int type) {
        // Element 0 of each profile entry is that frame's duration in milliseconds.
        int frameDuration = GameData.aiProfiles[type][frameIndex][0];
        if (animElapsed > frameDuration) {
            animStart = 0L;
            animElapsed = 0L;
            // After the last frame the animation stops, and nothing is drawn on this call.
            if ((frameIndex >= GameData.aiProfiles[type].length - 1) || (frameIndex < 0)) {
                if (animating) {
                    animating = false;
                }
                frameIndex = 0;
                int done = 0;
                return;
            }
            frameIndex++;
        }
        int baseImage = -1;
        int overlayImage = -1;
        int offsetX = 0;
        int offsetY = 0;
        switch (type) {
            case 0:
                baseImage = 21;
                overlayImage = 21;
                offsetX = 0;
                offsetY = 0;
                break;
            case 1:
                baseImage = 21;
                overlayImage = 21;
                offsetX = 64;
                offsetY = 0;
                break;
            case 2:
                baseImage = 21;
                overlayImage = 20;
                offsetX = 0;
                offsetY = 64;
                break;
            default:
                break;
        }
        graphics.setClip(31, 31, 68, 68);
        graphics.setColor(4282118);
        graphics.drawRect(33, 33, 65, 65);
        graphics.setColor(0);
        graphics.drawRect(31, 31, 66, 66);
        graphics.setClip(32, 32, 65, 65);
        if (images[baseImage] != null) {
            graphics.drawImage(images[baseImage], 32 - offsetX, 32 - offsetY, anchor);
        }
        // Entries of 7 values add an overlay. Values 1 and 2 place its clip inside the window at
        // 32,32, values 3 and 4 size it, and values 5 and 6 shift the image under the clip.
        if (GameData.aiProfiles[type][frameIndex].length == 7) {
            graphics.setClip(32 + GameData.aiProfiles[type][frameIndex][1], 32 + GameData.aiProfiles[type][frameIndex][2], GameData.aiProfiles[type][frameIndex][3], GameData.aiProfiles[type][frameIndex][4]);
            loadImage((short) overlayImage);
            if (images[overlayImage] != null) {
                graphics.drawImage(images[overlayImage], 32 + GameData.aiProfiles[type][frameIndex][1] - GameData.aiProfiles[type][frameIndex][5], 32 + GameData.aiProfiles[type][frameIndex][2] - GameData.aiProfiles[type][frameIndex][6], anchor);
            }
        }
        if (type == 2 && frameIndex == 5) {
            graphics.setClip(32, 32, 65, 65);
            graphics.setColor(3970281);
            graphics.drawLine(2, 46, 3, 46);
            graphics.drawLine(8, 42, 8, 42);
            graphics.drawLine(15, 40, 15, 40);
            graphics.drawLine(28, 39, 28, 39);
            graphics.drawLine(44, 38, 44, 38);
            graphics.drawLine(49, 39, 49, 39);
            graphics.drawLine(60, 44, 60, 44);
            graphics.drawLine(60, 48, 60, 48);
        }
        long now = System.currentTimeMillis();
        // An animStart of 0 marks a frame not yet shown, so its time counts from its first draw.
        if (animStart == 0L) {
            animStart = now;
        }
        animElapsed = now - animStart;
    }

    /**
     * Modes 13, 24 and 25 need achievements 0, 1 and 2 to equal 1. Every other mode counts as
     * unlocked.
     */
    public static boolean isAchievementUnlocked() {
        int achievement = -1;
        switch (mode) {
            case 13:
                achievement = 0;
                break;
            case 24:
                achievement = 1;
                break;
            case 25:
                achievement = 2;
                break;
            default:
                return true;
        }
        if (achievements[achievement] == 1) {
            return true;
        }
        return false;
    }

    /**
     * markerSize 0 draws only the panel, while 1 and 2 pick a 4- or 6-pixel marker. Larger values
     * index past both tables.
     */
    public static void drawBallMarker(Graphics graphics, int markerSize) {
        clipToScreen(graphics);
        graphics.setColor(7523167);
        graphics.fillRect(35, 35, 60, 60);
        graphics.setColor(0);
        graphics.drawRect(34, 34, 61, 61);
        graphics.fillArc(61, 61, 7, 7, 0, 360);
        if (markerSize > 0) {
            int[] offsets = {14, 8};
            int[] sizes = {4, 6};
            int size = sizes[markerSize - 1];
            int clipX = ballPos[0] - size / 2;
            int clipY = ballPos[1] - size / 2;
            int clipW = size;
            int clipH = size;
            // Clips the marker to the panel from 35 to 95. A 6-pixel marker centred at x 34 starts
            // at 31, so it keeps 6 + 31 - 35 = 2 columns from 35.
            if (clipX < 35) {
                clipW = Math.max(0, size + clipX - 35);
                clipX = 35;
            } else if ((clipX + size) > 95) {
                clipW = Math.max(0, 95 - clipX);
            }
            if (clipY < 35) {
                clipH = Math.max(0, size + clipY - 35);
                clipY = 35;
            } else if ((clipY + size) > 95) {
                clipH = Math.max(0, 95 - clipY);
            }
            graphics.setClip(clipX, clipY, clipW, clipH);
            // The offsets shift the sprite sheet so the chosen marker falls inside the clip.
            graphics.drawImage(images[6], ballPos[0] - size / 2 - offsets[markerSize - 1], ballPos[1] - size / 2, 20);
            return;
        }
    }

    /**
     * Store 4 holds the three achievement values, one byte each.
     */
    public static void saveAchievements() {
        byte[] data = new byte[3];
        for (int i = 0; i < 3; i++) {
            data[i] = (byte) achievements[i];
        }
        saveRecord((byte) 4, 1, data, 0, 3);
        data = null;
    }

    public static void loadAchievements() {
        byte[] data = loadRecord((byte) 4, 1);
        // A shorter record is ignored, and the current values are kept.
        if (data != null && data.length >= 3) {
            for (int i = 0; i < 3; i++) {
                achievements[i] = data[i];
            }
        }
        data = null;
    }

    /**
     * Mode 2 neither saves nor deletes store 5.
     */
    public static void deleteSave() {
        if (mode == 2) {
            return;
        }
        messageText = Integer.toString(5);
        String[] stores = RecordStore.listRecordStores();
        if (stores != null) {
            for (int i = 0; i < stores.length; i++) {
                if (stores[i].compareTo(messageText) == 0) {
                    try {
                        RecordStore.deleteRecordStore(messageText);
                        return;
                    } catch (Exception e) {
                        if (GameData.soundOn) {
                            errorMessage = "15. " + e.toString();
                        }
                        return;
                    }
                }
            }
        }
    }

}
