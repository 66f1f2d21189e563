package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The menu jobs, run in order on one game as a player does them: start (sound on), main menu, options,
 * high scores, texts, name entry, golfer, round and difficulty, the pause menu's options and exit dialog,
 * the overwrite dialog, and at last "exit" from the pause menu, which ends the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuJobsTest
{
	/** The last of the 39 name letters (GameCanvas.lastCharIndex, read here before the game class loads). */
	private static final int SPACE = 38;

	private static void press(int... keys)
	{
		for (int key : keys) GameHost.press(key);
	}

	private static void assertMenu(int menu, int selected)
	{
		assertEquals("state", 101, GameData.gameState);
		assertEquals("screen", menu >= 26 ? -11 : -10, GameData.menuScreen);
		assertEquals("menu", menu, GameCanvas.menuId);
		assertEquals("selected item", selected, GameCanvas.menuSelected);
	}

	private static void assertScreen(int screen)
	{
		assertEquals("state", 101, GameData.gameState);
		assertEquals("screen", screen, GameData.menuScreen);
	}

	/** The y of the first line of the scrolling text (a private field of the game). */
	private static int fieldTop()
	{
		return (Integer) ModePlay.field("fieldTop");
	}

	/** Plays from the hole card into aiming and opens the pause menu with the left soft key. */
	private static void pauseMenuFromPlay()
	{
		GameHost.until(() -> GameData.gameState == 110, 5000);
		press(GameHost.FIRE, GameHost.FIRE);
		// the first message closes by itself after 2 s; tips are off, so no other message waits for a key
		for (int i = 0; i < 40 && GameData.gameState != 101; i++)
			GameHost.press(GameHost.LEFT_SOFT);
		assertMenu(26, 27);
	}

	/** Simulates a restart for the tips flag: it is set to the other value, then the game reads its settings. */
	private static boolean tipsAfterRestart()
	{
		GameData.tipsEnabled = !GameData.tipsEnabled;
		GameCanvas.loadSettings();
		return GameData.tipsEnabled;
	}

	@Test
	public void job01_startAsksForSoundThenShowsTitleAndMainMenu() throws Exception
	{
		GameHost.start();
		GameHost.until(() -> GameData.gameState == 107, 6000);
		press(GameHost.RIGHT_SOFT);
		assertEquals(120, GameData.gameState);
		assertTrue("yes turns the sound on", GameCanvas.soundOn);
		press(GameHost.FIRE);
		GameHost.frames(2);
		// no round is saved: "Continue" (item 1) is left out and the menu starts on item 2
		assertMenu(0, 2);
		assertEquals(2, GameCanvas.menuFirst);
	}

	@Test
	public void job02_mainMenuWrapsSelectsAndGoesBack()
	{
		press(GameHost.UP);
		assertMenu(0, 8);
		press(GameHost.DOWN);
		assertMenu(0, 2);
		press(GameHost.LEFT_SOFT);
		assertMenu(0, 2);

		// item 2: the hole choice starts on the highest unlocked hole (the first), wraps, and refuses a locked hole
		press(GameHost.FIRE);
		assertScreen(-7);
		assertEquals(0, GameCanvas.horizontalChoice);
		press(GameHost.LEFT);
		assertEquals(17, GameCanvas.horizontalChoice);
		press(GameHost.FIRE);
		assertScreen(-7);
		press(GameHost.RIGHT);
		assertEquals(0, GameCanvas.horizontalChoice);
		press(GameHost.LEFT_SOFT);
		assertMenu(0, 2);

		press(GameHost.DOWN, GameHost.FIRE);
		assertMenu(12, 13);
		press(GameHost.LEFT_SOFT);
		assertMenu(0, 3);
	}

	@Test
	public void job03_optionsToggleSoundAndTipsAndKeepTipsAcrossARestart()
	{
		press(GameHost.DOWN, GameHost.FIRE);
		assertMenu(15, 16);
		press(GameHost.FIRE);
		assertFalse("sound off", GameCanvas.soundOn);
		press(GameHost.DOWN, GameHost.FIRE);
		assertMenu(15, 17);
		assertFalse("tips off", GameData.tipsEnabled);
		assertArrayEquals(new byte[] {0}, GameCanvas.loadRecord((byte) 3, 1));
		assertFalse("tips stay off after a restart", tipsAfterRestart());
		press(GameHost.LEFT_SOFT);
		assertMenu(0, 4);
	}

	@Test
	public void job04_highScoreTableOpensAndGoesBack()
	{
		press(GameHost.DOWN, GameHost.FIRE);
		assertEquals(123, GameData.gameState);
		// no table is stored yet: the default rows are shown
		assertEquals(GameCanvas.strings[297], GameCanvas.scoreNames[0]);
		press(GameHost.RIGHT_SOFT);
		assertMenu(0, 5);
	}

	@Test
	public void job05_textsScrollPauseAndGoBackToTheirItem()
	{
		press(GameHost.DOWN, GameHost.FIRE);
		assertScreen(-1);
		int top = fieldTop();
		GameHost.frames(3);
		assertTrue("scrolls", fieldTop() < top);
		press(GameHost.FIRE);
		top = fieldTop();
		GameHost.frames(3);
		assertEquals("5 pauses", top, fieldTop());
		press(GameHost.FIRE);
		GameHost.frames(2);
		assertTrue("5 resumes", fieldTop() < top);
		// once the last line has left the top the text starts again from the bottom
		GameHost.until(() -> fieldTop() > 100, 8000);
		press(GameHost.LEFT_SOFT);
		assertMenu(0, 6);

		press(GameHost.DOWN, GameHost.FIRE);
		assertScreen(0);
		top = fieldTop();
		GameHost.frames(3);
		assertTrue("scrolls", fieldTop() < top);
		press(GameHost.LEFT_SOFT);
		assertMenu(0, 7);
	}

	@Test
	public void job06_nameEntryEditsConfirmsAndKeepsTheOldNameWhenBlank()
	{
		GameCanvas game = GameCanvas.instance;
		press(GameHost.UP, GameHost.UP, GameHost.UP, GameHost.UP, GameHost.FIRE, GameHost.FIRE);
		assertScreen(-2);
		assertArrayEquals(new int[] {0, 0, 0, SPACE, SPACE, SPACE}, game.nameCharIndices);
		press(GameHost.DOWN, GameHost.RIGHT, GameHost.UP, GameHost.LEFT, GameHost.LEFT);
		assertArrayEquals(new int[] {1, SPACE, 0, SPACE, SPACE, SPACE}, game.nameCharIndices);
		assertEquals(0, game.nameCursor);
		press(GameHost.RIGHT_SOFT);
		assertScreen(-3);
		assertEquals("B A   ", GameCanvas.defaultName);

		press(GameHost.LEFT_SOFT);
		assertScreen(-2);
		press(GameHost.UP, GameHost.UP, GameHost.RIGHT, GameHost.RIGHT, GameHost.UP);
		assertArrayEquals(new int[] {SPACE, SPACE, SPACE, SPACE, SPACE, SPACE}, game.nameCharIndices);
		press(GameHost.RIGHT_SOFT);
		assertScreen(-3);
		assertEquals("a blank name keeps the old one", "B A   ", GameCanvas.defaultName);

		press(GameHost.LEFT_SOFT, GameHost.LEFT_SOFT);
		assertMenu(12, 13);
	}

	@Test
	public void job07_golferFiveIsLockedUntilTheModeIsWon()
	{
		press(GameHost.FIRE, GameHost.RIGHT_SOFT);
		assertScreen(-3);
		press(GameHost.LEFT);
		assertEquals("four golfers: left from the first wraps to the fourth", 3, GameCanvas.horizontalChoice);
		press(GameHost.RIGHT);
		assertEquals(0, GameCanvas.horizontalChoice);

		// the tournament (mode 13) has been won: achievement 0 in store "4", read at start
		GameCanvas.saveRecord((byte) 4, 1, new byte[] {1, 0, 0}, 0, 3);
		GameCanvas.loadSettings();
		press(GameHost.LEFT_SOFT, GameHost.RIGHT_SOFT);
		assertScreen(-3);
		press(GameHost.LEFT);
		assertEquals("the fifth golfer", 4, GameCanvas.horizontalChoice);
		press(GameHost.FIRE);
		assertEquals(4, GameCanvas.characterIndex);
		assertEquals("B A   ", GameCanvas.playerName);
		// the tournament has no round menu
		assertMenu(40, 42);
		press(GameHost.LEFT_SOFT);
		assertScreen(-3);
	}

	@Test
	public void job08_roundAndDifficultyStartTheGame()
	{
		press(GameHost.LEFT_SOFT, GameHost.LEFT_SOFT, GameHost.DOWN, GameHost.FIRE, GameHost.FIRE, GameHost.RIGHT_SOFT, GameHost.FIRE);
		assertEquals(24, GameCanvas.mode);
		assertMenu(36, 37);
		press(GameHost.DOWN, GameHost.FIRE);
		assertEquals(9, GameCanvas.firstHole);
		assertEquals(17, GameCanvas.lastHole);
		assertMenu(40, 42);
		press(GameHost.LEFT_SOFT);
		assertMenu(36, 38);
		press(GameHost.DOWN, GameHost.FIRE);
		assertEquals(0, GameCanvas.firstHole);
		assertEquals(17, GameCanvas.lastHole);
		press(GameHost.LEFT_SOFT, GameHost.UP, GameHost.UP, GameHost.FIRE);
		assertEquals(0, GameCanvas.firstHole);
		assertEquals(8, GameCanvas.lastHole);
		assertFalse(GameCanvas.hasSavedGame());
		press(GameHost.UP, GameHost.FIRE);
		GameHost.until(() -> GameData.gameState == 110, 5000);
		assertEquals(0, GameCanvas.difficulty);
		assertEquals(0, GameData.playState);
		assertTrue("the new round is saved", GameCanvas.hasSavedGame());
	}

	@Test
	public void job09_pauseMenuExitNoReturnsAndQuitRoundShowsContinue()
	{
		pauseMenuFromPlay();
		press(GameHost.UP, GameHost.FIRE);
		assertScreen(-16);
		press(GameHost.RIGHT_SOFT);
		assertMenu(26, 31);

		// leave the round: it stays saved, and the main menu offers "Continue"
		press(GameHost.UP, GameHost.UP, GameHost.UP, GameHost.FIRE);
		assertScreen(-13);
		press(GameHost.RIGHT_SOFT);
		GameHost.frames(2);
		assertMenu(0, 1);
		assertEquals(1, GameCanvas.menuFirst);
	}

	@Test
	public void job10_overwriteDialogNoGoesBackYesStartsANewRound()
	{
		press(GameHost.DOWN, GameHost.DOWN, GameHost.FIRE, GameHost.FIRE, GameHost.RIGHT_SOFT, GameHost.FIRE);
		assertMenu(40, 42);
		press(GameHost.FIRE);
		assertScreen(-15);
		press(GameHost.LEFT_SOFT);
		assertMenu(40, 42);
		assertTrue(GameCanvas.hasSavedGame());

		press(GameHost.FIRE);
		assertScreen(-15);
		GameCanvas.instance.keyPressed(GameHost.RIGHT_SOFT);
		GameHost.until(() -> GameData.gameState != 101, 2000);
		if (GameData.gameState == 109) assertFalse("yes deletes the saved round", GameCanvas.hasSavedGame());
		GameCanvas.instance.keyReleased(GameHost.RIGHT_SOFT);
		GameHost.until(() -> GameData.gameState == 110, 5000);
		assertEquals(13, GameCanvas.mode);
		assertEquals(1, GameCanvas.difficulty);
		assertEquals(0, GameData.playState);
	}

	@Test
	public void job11_pauseMenuOptionsThenExitYesEndsTheMidlet() throws Exception
	{
		pauseMenuFromPlay();
		press(GameHost.DOWN, GameHost.DOWN, GameHost.DOWN, GameHost.FIRE);
		assertMenu(33, 34);
		press(GameHost.FIRE);
		assertTrue("sound on", GameCanvas.soundOn);
		press(GameHost.DOWN, GameHost.FIRE);
		assertTrue("tips on", GameData.tipsEnabled);
		assertTrue("tips stay on after a restart", tipsAfterRestart());
		press(GameHost.LEFT_SOFT);
		assertMenu(26, 30);

		press(GameHost.DOWN, GameHost.FIRE);
		assertScreen(-16);
		MenuExitTest.assertYesEndsTheMidlet();
	}
}
