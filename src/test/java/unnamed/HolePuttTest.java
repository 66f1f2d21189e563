package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHost.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Putting on the first green of the challenge, 34 green units below the cup: the cup close-up, a
 * lip-out, the tap-in and the end of the hole; across the green's sloped ring, putts with and against
 * the slope.
 */
public class HolePuttTest
{
	@BeforeClass
	public static void mainMenu() throws Exception
	{
		HolePlay.mainMenu();
	}

	/**
	 * The ball is set on the green at main-map (x, y), the cup being at (44, 32) (the same field a
	 * finished shot writes); the putter comes by itself.
	 */
	private static void onTheGreen(int x, int y) throws Exception
	{
		HolePlay.challenge(0);
		GameCanvas.playerBallPos[0][0] = x;
		GameCanvas.playerBallPos[0][1] = y;
		HolePlay.reach(4, 3000);
		assertTrue(GameData.ballOnGreen);
		assertEquals(13, GameData.clubIndex);
		assertEquals(GameCanvas.greenHolePos[0], GameCanvas.greenAimPos[0]);
	}

	@Test
	public void puttDropsAfterTheCupCloseUpAndTheNextHoleStarts() throws Exception
	{
		onTheGreen(44, 40);
		HolePlay.swing(7);
		HolePlay.reach(17, 5000);
		HolePlay.reach(7, 8000);
		assertTrue(GameCanvas.ballInHole);
		HolePlay.skipTo(15, 5000);
		assertEquals("hole in one", GameCanvas.strings[138], GameCanvas.messageLines[0]);
		frames(2);
		assertTrue("scorecard", GameCanvas.initialized);
		assertEquals("1", GameCanvas.tableData[2][0]);
		press(FIRE);
		assertFalse(GameCanvas.initialized);
		assertEquals("the next hole is open", 1, GameCanvas.animFrame);
		press(RIGHT_SOFT);
		assertEquals(0, GameData.playState);
		assertEquals(1, GameCanvas.currentHole);
		assertEquals(0, GameCanvas.scores[1][0]);
		assertEquals(GameData.teeBoxes[1][1][1], GameCanvas.ballPos[1]);
	}

	@Test
	public void firmPuttLipsOut() throws Exception
	{
		onTheGreen(44, 40);
		HolePlay.swing(9);
		assertTrue(GameCanvas.lippedOut);
		HolePlay.reach(17, 5000);
		HolePlay.reach(7, 8000);
		assertFalse(GameCanvas.ballInHole);
		assertEquals(1, GameCanvas.scores[0][0]);
		assertEquals(0, GameCanvas.getTerrain(GameCanvas.ballPos, false));
		assertFalse(GameCanvas.greenBallPos[0] == GameCanvas.greenHolePos[0] && GameCanvas.greenBallPos[1] == GameCanvas.greenHolePos[1]);
	}

	@Test
	public void shortPuttIsTappedIn() throws Exception
	{
		onTheGreen(44, 40);
		HolePlay.swing(6);
		HolePlay.reach(7, 8000);
		assertFalse(GameCanvas.ballInHole);
		HolePlay.skipTo(18, 5000);
		HolePlay.skipTo(6, 8000);
		HolePlay.reach(7, 8000);
		assertTrue(GameCanvas.ballInHole);
		assertEquals(2, GameCanvas.scores[0][0]);
	}

	/** Rolled distance in green px of a putt aimed at the cup from main-map (x, 32). */
	private static int puttAcross(int x, int power) throws Exception
	{
		onTheGreen(x, 32);
		int start = GameCanvas.greenBallPos[0];
		assertEquals("the ring", 131, GameCanvas.fileData[0][(GameCanvas.greenBallPos[1] / 8) * GameCanvas.cellWidths[0] + start / 8] & 0xFF);
		HolePlay.swing(power);
		HolePlay.reach(7, 8000);
		return Math.abs(GameCanvas.greenBallPos[0] - start);
	}

	@Test
	public void theGreensSlopedRingSpeedsAPuttWithItAndSlowsOneAgainstIt() throws Exception
	{
		// Hole 1's green slopes north-east: east across the ring goes with the slope, west against it;
		// on a flat green the two putts roll alike (26 and 27 px).
		int with = puttAcross(32, 6), against = puttAcross(55, 6);
		assertTrue(with + " against " + against, with >= against + 5);
	}
}
