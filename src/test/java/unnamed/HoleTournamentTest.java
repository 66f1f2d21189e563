/*
 * Starts an easy tournament through the menus and checks the hole card and fly-over, the one-press
 * swing with a hand-set hook, the standings and scorecard tables, and the saved round that
 * Continue restores. newTournament leaves any round in play first, so each test begins on a new
 * hole card, and saved reads the round back from storage.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHost.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Holes of a tournament on the easy difficulty: the hole card, the one-press swing, standings, saving. */
public class HoleTournamentTest
{
	@BeforeClass
	public static void mainMenu() throws Exception
	{
		HolePlay.mainMenu();
	}

	/** Main menu item 3, tournament, name and golfer as offered, easy; a saved round is overwritten. */
	private static void newTournament()
	{
		if (GameData.gameState == 110)
			HolePlay.leaveRound();
		// Steps down until item 3 is selected, failing after eight presses.
		for (int i = 0; GameCanvas.menuSelected != 3; i++)
		{
			assertTrue("main menu", i < 8);
			press(DOWN);
		}
		press(FIRE);
		press(FIRE);
		press(RIGHT_SOFT);
		press(FIRE);
		// UP lands on item 41, which the check of difficulty 0 below shows is easy.
		press(UP);
		assertEquals(41, GameCanvas.menuSelected);
		press(FIRE);
		// If the menu loop still runs, a question is up, and the right soft key answers it.
		if (GameData.gameState == 101)
			press(RIGHT_SOFT);
		until(() -> GameData.gameState == 110, 5000);
		frames(2);
		assertEquals(13, GameCanvas.mode);
		assertEquals(0, GameCanvas.difficulty);
	}

	/** Ball x and y and the strokes on hole 1 as stored in record store "5". */
	private static int[] saved()
	{
		// Record 1 is 251 bytes; the ball's x and y are little-endian shorts at offsets 20 and 24,
		// and hole 1's strokes the byte at 50.
		byte[] record = GameCanvas.loadRecord((byte) 5, 1);
		assertEquals(251, record.length);
		return new int[] {GameCanvas.readShortLE(record, 20), GameCanvas.readShortLE(record, 24), record[50]};
	}

	@Test
	public void holeCardWaitsThenFiveAndTheRightSoftKeySkipItAndTheFlyOver()
	{
		newTournament();
		assertEquals(0, GameData.playState);
		frames(30);
		assertEquals("the hole card waits for a key", 0, GameData.playState);
		press(FIRE);
		assertEquals(1, GameData.playState);
		// After FIRE the fly-over runs; past step 40 the view has scrolled, and the right soft key
		// skips the rest to aiming.
		until(() -> GameCanvas.currentStep > 40, 5000);
		assertTrue("the view flies from the green down the hole", GameCanvas.scrollY > 0);
		press(RIGHT_SOFT);
		assertEquals(2, GameData.playState);
	}

	@Test
	public void easySwingIsOnePressWithHookOrSliceSetByHand() throws Exception
	{
		newTournament();
		HolePlay.ready();
		press(UP);
		press(FIRE);
		assertEquals(5, GameData.playState);
		// On easy the arrows in the meter set shotError by hand: LEFT makes it positive, two RIGHT
		// presses take it below zero.
		press(LEFT);
		int hook = GameData.shotError;
		assertTrue(hook > 0);
		press(RIGHT);
		press(RIGHT);
		assertTrue(GameData.shotError < 0);
		hook = GameData.shotError;
		// One press starts the power and the next ends the swing at once, skipping the accuracy
		// phase.
		press(FIRE);
		frames(10);
		assertEquals(1, GameCanvas.powerPhase);
		press(FIRE);
		assertEquals("no accuracy marker", 6, GameData.playState);
		// The shot plays the hand-set value negated: a setting of -1 leaves shotError at 1.
		assertEquals("the shot takes the hook set by hand", -hook, GameData.shotError);
	}

	@Test
	public void standingsThenScorecardFromThePauseMenu()
	{
		newTournament();
		HolePlay.ready();
		press(LEFT_SOFT);
		press(DOWN);
		press(DOWN);
		press(FIRE);
		assertTrue(GameCanvas.infoActive);
		assertEquals("standings", 4, GameCanvas.tableData[0].length);
		press(FIRE);
		assertTrue(GameCanvas.infoActive);
		assertEquals("scorecard", 21, GameCanvas.tableData[0].length);
		HolePlay.closeTableAndResume();
	}

	@Test
	public void roundIsSavedAtTheHoleAndAfterEachShotAndContinues() throws Exception
	{
		newTournament();
		assertArrayEquals("saved at the hole start", new int[] {GameCanvas.ballPos[0], GameCanvas.ballPos[1], 0}, saved());
		HolePlay.ready();
		press(UP);
		press(FIRE);
		press(FIRE);
		// A low-power tee shot; FIRE in state 6 skips the flight.
		HolePlay.pressWhen(() -> GameCanvas.swingPower >= 45, FIRE);
		HolePlay.reach(6, 1000);
		press(FIRE);
		HolePlay.ready();
		int[] ball = GameCanvas.playerBallPos[0].clone();
		assertArrayEquals("saved after the shot", new int[] {ball[0], ball[1], 1}, saved());
		int wind = GameData.windSpeed;
		HolePlay.leaveRound();
		assertEquals("continue", 1, GameCanvas.menuSelected);
		// a restart: the round in memory is gone
		GameCanvas.playerBallPos[0] = new int[2];
		// With position, scores, mode and hole all changed, anything matching after Continue can
		// only come from the stored record.
		GameCanvas.scores = new int[18][4];
		GameCanvas.mode = 2;
		GameCanvas.currentHole = 9;
		// FIRE on item 1 continues, reopening in aiming on hole 0 with one stroke, the stored ball
		// and the same wind.
		press(FIRE);
		until(() -> GameData.gameState == 110, 5000);
		frames(2);
		assertEquals(2, GameData.playState);
		assertEquals(13, GameCanvas.mode);
		assertEquals(0, GameCanvas.currentHole);
		assertEquals(1, GameCanvas.scores[0][0]);
		assertArrayEquals(ball, GameCanvas.ballPos);
		assertEquals(wind, GameData.windSpeed);
	}
}
