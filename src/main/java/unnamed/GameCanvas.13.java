package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Most state is static so other code reaches it through the class; playerUpdate can arrive on a
 * media thread, which is why the playback methods are synchronized.
 */
public class GameCanvas extends Canvas implements Runnable, PlayerListener {

    /**
     * Shared instance of the canvas.
     */
    public static GameCanvas instance;

    public static byte barLevel = 9;

    /**
     * Indicates if the application is currently running.
     */
    public static boolean running = true;

    public boolean active = false;

    public static boolean menuActive = true;

    /**
     * The array of images used in the game.
     */
    public static Image[] images = new Image[22];

    public static byte difficulty3;

    /**
     * The current mode of the game.
     */
    public static int mode = 0;

    /**
     * Horizontal scroll position.
     */
    public static int scrollX = 0;

    /**
     * Vertical scroll position.
     */
    public static int scrollY = 0;

    /**
     * World x and y; drawBubble subtracts scrollX and scrollY to get the screen position.
     */
    public static int[] playerPos = new int[2];

    public static int[] aimPos = new int[2];

    /**
     * Default high score name.
     */
    public static String defaultName = "AAA   ";

    /**
     * Current high score name being entered.
     */
    public String currentName = "AAA   ";

    /**
     * Index of the last selectable name entry character.
     */
    public static final int charCount = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.- ".length() - 1;

    /**
     * Selected character index of each name entry slot.
     */
    public int[] ballOffsets;

    /**
     * Cursor position within the name entry string.
     */
    public int cursor;

    /**
     * Indicates if sound playback is enabled.
     */
    public static boolean isGameActive = false;

    public static boolean altView = true;

    /**
     * Small system font.
     */
    public static final Font tinyFont;

    public static boolean inBonus;

    public static int animSpeed;

    public static int angle2;

    /**
     * Read by drawMessage as scores[animSpeed][difficulty3 in mode 13, otherwise angle2].
     */
    public static int[][] scores = new int[19][4];

    public static boolean[] flags = new boolean[4];

    public static byte cardIndex = 0;

    public static String[] textBuffer = new String[10];

    public static String statusText = "";

    /**
     * Anchor used when drawing bubble frames.
     */
    private static int anchor = 20;

    private static boolean isAvailable = true;

    public static int heldKey = 0;

    /**
     * The player action to take.
     */
    public static int action = 0;

    /**
     * Message lines to display.
     */
    public static String[] lines = null;

    public static int menuState = 1;

    public static int bonusTimer;

    /**
     * Time at which the current message was first shown.
     */
    public static long elapsedTime = 0;

    /**
     * Frame of the icon image shown beside a message.
     */
    public static int frameOffset = -1;

    /**
     * Player for the current track.
     */
    public Player musicPlayer;

    /**
     * Index of the track currently playing, or -1.
     */
    public int bestScore;

    /**
     * Offsets of each bubble animation frame.
     */
    public static final int[][] bubbleOffsets = { { 2, 11 }, { 8, 11 }, { 10, 9 }, { 10, 4 }, { 8, 0 }, { 2, 1 }, { 0, 3 }, { 1, 9 } };

    static {
        tinyFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    /**
     * Draws message overlay if present.
     *
     * @param g Graphics context to draw on.
     * @return true if the message is handled; false otherwise.
     */
    public boolean drawMessage(Graphics g) {

        // Check if the message buffer is empty
        if (lines == null) {
            return false;
        }

        // Initialize timestamp if not set
        if (elapsedTime <= 0) {
            // Zero means no timer is running; it is reset to 0 when the message ends, so each
            // message gets its own two seconds.
            elapsedTime = System.currentTimeMillis();
        }

        // Keep the message up until action 5 or 7 arrives or two seconds have passed;
        // for bonusTimer values above 3 other than 8 it stays until one of these actions
        if ((action != 5) && (action != 7)
                && ((System.currentTimeMillis() - elapsedTime <= 2000)
                || ((bonusTimer > 3) && (bonusTimer != 8)))) {

            // Drop any other pending action while the message is shown
            if (action != 0) {
                action = 0;
                heldKey = 0;
            }

            // Size the box to the number of lines, at least the icon height
            int textHeight = lines.length * 7 + 2 * (lines.length + 1);
            int boxHeight = textHeight < 38 ? 38 : textHeight;
            boxHeight += 4;
            // Ten lines give 70 + 22 + 4 = 96, exactly the cap.
            int height = Math.min(96, boxHeight);
            // Centres the box in the 96-pixel band starting at y 25; e.g. 3 lines give 21 + 8 =
            // 29, raised to 38, plus 4 is 42, so top is 25 + 27 = 52.
            int top = 25 + (96 - height) / 2;

            // Draw box
            g.setClip(1, top, 128, height);
            g.setColor(14939135);
            g.fillRect(1, top, 128, height);
            g.setColor(0);
            g.drawRect(1, top + 1, 127, height - 3);

            // Draw icon frame and icon
            g.setClip(4, top + 4, 31, 34);
            g.drawRect(4, top + 4, 30, 33);
            g.setClip(6, top + 6, 27, 30);
            // images[17] is a strip of frames 27 pixels wide; shifting it left by 27 per
            // frameOffset lets the 27-pixel clip show one frame.
            g.drawImage(images[17], 6 - 27 * frameOffset - 1, top + 6, 20);

            // Measure the lines
            int[] widths = new int[lines.length];
            int maxWidth = 0;
            for (int i = 0; i < lines.length; i++) {
                widths[i] = textWidth(lines[i], 0);
                if (widths[i] > maxWidth) {
                    maxWidth = widths[i];
                }
            }

            // Draw the lines
            for (int i = 0; i < lines.length; i++) {
                drawText(g, lines[i], 36, top + 2 + 2 + 9 * i, 0, 0, 0);
            }

        } else {

            // Stop the message
            active = false;
            elapsedTime = 0;

            // Only at state 8 do actions 5 and 7 have side effects: bonusTimer 3 clears
            // isAvailable and bonusTimer 7 clears running.
            if ((action == 5) || (action == 7)) {

                if (bonusTimer == 3) {
                    if (menuState == 8) {
                        isAvailable = false;
                    }
                }

                if (bonusTimer == 7) {
                    if (menuState == 8) {
                        running = false;
                    }
                }

                // Consume action
                action = 0;
                heldKey = 0;

            } else if (action == 6) {

                // Consume action
                action = 0;
                heldKey = 0;
            }

            // Advance to the next message state
            if ((((menuState == 1) || (menuState == 2)) && GameData.windy)
                    || ((menuState == 4) || (menuState == 6) || (menuState == 7))) {

                // Returning here skips clearing lines and leaves elapsedTime at 0, so the next
                // call shows the next state's message with a fresh two-second timer.
                menuState++;
                return true;

            }

            if ((((menuState == 1) || (menuState == 2)) && !GameData.windy)
                    || ((menuState == 3) || (menuState == 5) || (menuState == 8) || (menuState == 9))) {

                // With bonusTimer 1, state 3 jumps straight to state 8 instead of ending.
                if ((bonusTimer == 1) && (menuState == 3)) {
                    menuState = 8;
                    return true;
                }

                // A score of at least 12 in this cell branches to state 9 once; the menuState != 9
                // test stops state 9 from leading back into itself.
                if ((bonusTimer == 2) && (menuState != 9) && !inBonus
                        && (scores[animSpeed][(mode == 13) ? difficulty3 : (angle2)] >= 12)) {
                    menuState = 9;
                    return true;
                }

                // No further message
                menuState = 0;
                return false;
            }

            // Clear message buffer
            lines = null;

        }

        if (((bonusTimer == 3) && (menuState == 8)) || ((bonusTimer > 3) && (bonusTimer < 8))) {
            drawSelectionLabels(g, 60, -1);
        } else {
            drawSelectionLabels(g, -1, -1);
        }

        return true;
    }

    /**
     * Plays a track.
     *
     * @param id Track identifier
     */
    public synchronized void playTrack(int id) {
        // Exit method if sound is disabled
        if (!isGameActive) {
            // Stop any currently active sound
            stopPlayer();
            return;
        }

        // Check if id is within valid range (-1 to 14)
        if ((id < -1) || (id >= 15)) {
            return;
        }

        // Stop audio if id is -1
        if (id == -1) {
            // Stop any currently active sound
            stopPlayer();
            return;
        }

        // Only tracks 12 to 14 are restarted when requested again
        if (id == bestScore) {
            // A repeat request for any other track returns here and leaves the current playback
            // running.
            switch (bestScore) {
            case 12:
            case 13:
            case 14:
                // Stop any currently active sound
                if (bestScore >= 0) {
                    stopPlayer();
                }
                try {
                    // Create new player
                    musicPlayer = Manager.createPlayer(GameData.soundFiles[id]);
                    musicPlayer.realize();
                    musicPlayer.start();
                    bestScore = id;
                } catch (Exception e) {
                }
                break;
            }
            return;

        } else {
            // Stop any currently active sound
            if (bestScore >= 0) {
                stopPlayer();
            }
        }

        // Load and play audio
        try {
            // Create new player
            musicPlayer = Manager.createPlayer(GameData.soundFiles[id]);
            musicPlayer.realize();
            musicPlayer.start();
            // Set only after start succeeds; if creation or start throws, bestScore stays at the
            // -1 left by stopPlayer, so nothing counts as playing.
            bestScore = id;
        } catch (Exception e) {
        }
    }

    /**
     * Stops the currently playing sound.
     */
    public synchronized void stopPlayer() {

        // Nothing is playing
        if (bestScore < 0) {
            return;
        }

        // Stop player if it is running
        if ((musicPlayer != null) && (musicPlayer.getState() == Player.STARTED)) {

            try {

                // Stop player
                musicPlayer.stop();
                musicPlayer.deallocate();
            } catch (Exception e) {
            }
        }

        // Release player
        musicPlayer = null;
        // -1 means nothing is playing; playTrack only stops before a new track while this is 0 or
        // above.
        bestScore = -1;

    }

    /**
     * Stops the player when playback ends.
     *
     * @param player The player for which the update occurred
     * @param event The event being reported
     * @param eventData Additional data relevant to the event
     */
    public void playerUpdate(Player player, String event, Object eventData) {
        // Stop the media player when all content has been rendered
        if ((event == PlayerListener.END_OF_MEDIA) || (event == PlayerListener.STOPPED_AT_TIME)) {

            // Stop player
            stopPlayer();
        }
    }

    private void setupAudio()
            throws Exception {
    }

    /**
     * Action 1 and 3 step the character under the cursor with wraparound, 4 and 2 move the cursor
     * within 0 to 5, 7 confirms and 6 cancels.
     */
    private void drawNameEntry(Graphics g) {
        // Draw backdrop plate
        if (menuActive) {
            drawButton(g, 12, 42, 106, 9, false);
        }

        // Iterate all name entry characters
        for (int i = 0; i < 6; ++i) {
            // Check if character is under the cursor
            if (i != cursor) {
                // Slots are 7 pixels apart from x 44, and each ballOffsets entry indexes the
                // 39-character set, 0 to charCount.
                drawText(g, "" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.- ".charAt(ballOffsets[i]), 44 + i * 7, 44, 2, 1, 2);
            } else {
                // Draw selection indicators
                drawArrow(g, 44 + i * 7 - 2, 38, 2);
                drawArrow(g, 44 + i * 7 - 2, 51, 3);

                // Blink the selected character
                if ((System.currentTimeMillis() % 8L) < 4L) {
                    drawText(g, "" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.- ".charAt(ballOffsets[i]), 44 + i * 7, 44, 2, 1, 1);
                } else {
                    drawText(g, "" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.- ".charAt(ballOffsets[i]), 44 + i * 7, 44, 2, 1, 2);
                }
            }
        }

        cardIndex = 0;

        // Handle the player's action
        switch (action) {
        case 1:

            // Decrement character offset, loop
            --ballOffsets[cursor];

            // Check if offset is before first character
            if (ballOffsets[cursor] < 0) {

                // Loop to last character
                ballOffsets[cursor] = charCount;
            }

            // Consume action
            heldKey = 0;
            break;

        case 3:

            // Increment character offset, loop
            ++ballOffsets[cursor];

            // Check if offset is after last character
            if (ballOffsets[cursor] > charCount) {

                // Loop to first character
                ballOffsets[cursor] = 0;
            }

            // Consume action
            heldKey = 0;
            break;

        case 4:

            // Decrement cursor, saturate
            --cursor;

            // Check if cursor is before first character
            if (cursor < 0) {

                // Saturate
                cursor = 0;
            }

            // Consume action
            heldKey = 0;
            break;

        // The cursor moves right and heldKey is cleared only when the slot reached holds the last
        // character.
        case 2:

            // Increment cursor, saturate
            ++cursor;

            // Check if cursor is after last character
            if (cursor > 5) {

                // Saturate
                cursor = 5;
            }

            // Check if the character under the cursor is the last one
            if (ballOffsets[cursor] == charCount) {

                // Consume action
                heldKey = 0;
            }
            break;

        case 7:

            // Erase name
            currentName = "";

            // Iterate all name entry characters
            for (int i = 0; i < 6; ++i) {
                // Build player name string
                currentName += "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.- ".charAt(ballOffsets[i]);
            }

            // Ignore empty names
            if (currentName.trim().length() == 0) {

                // Reject action event
                return;
            }

            playTrack(12);

            // Assign new name
            defaultName = currentName;

            // Reset letter cursor
            cursor = 0;

            // Consume action
            heldKey = 0;
            break;

        case 6:

            // Only currentName is restored; ballOffsets keep the edited characters, so the slots
            // still show them.
            playTrack(13);

            // Assign default name
            currentName = defaultName;

            // Reset letter cursor
            cursor = 0;

            // Consume action
            heldKey = 0;
            break;

        }
    }

    /**
     * frameIndex must be 0 to 7 to index bubbleOffsets.
     */
    public void drawBubble(int frameIndex, Graphics g) {
        // Read designated bubble position
        int[] locus = new int[2];

        // Determine which position to use
        if (GameData.loaded) {
            copyPoint(playerPos, locus);
        } else {
            copyPoint(aimPos, locus);
        }

        // Screen position of the frame
        int[] pos = new int[2];
        // For example, locus (100, 50), scroll (40, 20) and frame 2 with offsets (10, 9) place the
        // frame at (50, 21).
        pos[0] = locus[0] - scrollX - bubbleOffsets[frameIndex][0];
        pos[1] = locus[1] - scrollY - bubbleOffsets[frameIndex][1];

        // Set draw region
        g.setClip(pos[0], pos[1], 11, 13);

        // Skip drawing where the terrain type is 8
        if (getTerrain(pos, GameData.loaded) != 8) {
            try {
                // Draw frame
                g.drawImage(images[19], pos[0] - frameIndex * 11, pos[1], anchor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Integer division truncates toward zero, e.g. 100 gives 2 and -10 gives 0.
     */
    public int cellIndex(int columnCount) {
        int row = 0;
        return columnCount / 45;
    }

}
