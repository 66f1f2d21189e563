package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHost.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Putting on the first green of the challenge, 34 green units below the cup: the cup close-up, a
 * lip-out, the tap-in and the end of the hole.
 */
public class HolePuttTest
{
	@BeforeClass
	public static void mainMenu() throws Exception
	{
		HolePlay.mainMenu();
	}

	/** The ball is set on the green (the same field a finished shot writes); the putter comes by itself. */
	@Before
	public void onTheGreen() throws Exception
	{
		if (GameData.shotPower == 110)
			HolePlay.leaveRound();
		HolePlay.challenge(0);
		GameCanvas.playerBallPos[0][0] = 44;
		GameCanvas.playerBallPos[0][1] = 40;
		HolePlay.reach(4, 3000);
		assertTrue(GameData.inputDown);
		assertEquals(13, GameData.parCount);
		assertEquals(GameCanvas.altHolePos[0], GameCanvas.altAimPos[0]);
	}

	@Test
	public void puttDropsAfterTheCupCloseUpAndTheNextHoleStarts() throws Exception
	{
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
		assertEquals(0, GameData.shotAngle);
		assertEquals(1, GameCanvas.currentHole);
		assertEquals(0, GameCanvas.scores[1][0]);
		assertEquals(GameData.pinPositions[1][1][1], GameCanvas.aimPos[1]);
	}

	@Test
	public void firmPuttLipsOut() throws Exception
	{
		HolePlay.swing(9);
		assertTrue(GameCanvas.isFirst);
		HolePlay.reach(17, 5000);
		HolePlay.reach(7, 8000);
		assertFalse(GameCanvas.ballInHole);
		assertEquals(1, GameCanvas.scores[0][0]);
		assertEquals(0, GameCanvas.getTerrain(GameCanvas.aimPos, false));
		assertFalse(GameCanvas.altBallPos[0] == GameCanvas.altHolePos[0] && GameCanvas.altBallPos[1] == GameCanvas.altHolePos[1]);
	}

	@Test
	public void shortPuttIsTappedIn() throws Exception
	{
		HolePlay.swing(6);
		HolePlay.reach(7, 8000);
		assertFalse(GameCanvas.ballInHole);
		HolePlay.skipTo(18, 5000);
		HolePlay.skipTo(6, 8000);
		HolePlay.reach(7, 8000);
		assertTrue(GameCanvas.ballInHole);
		assertEquals(2, GameCanvas.scores[0][0]);
	}
}
