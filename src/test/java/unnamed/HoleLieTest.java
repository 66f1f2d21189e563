/*
 * Plays tee shots on hole 1 by keys and checks where the ball ends and how strokes count, each
 * test starting in targeting on a new hole. The out-of-bounds helper is repeated to drive the
 * stroke count to its cap, after which the scorecard and the retry question are checked.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHost.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Where the tee shot of hole 1 ends: on the course, out of bounds, and the 12-stroke cap. */
public class HoleLieTest
{
	@BeforeClass
	public static void mainMenu() throws Exception
	{
		HolePlay.mainMenu();
	}

	@Before
	public void atTheTee()
	{
		HolePlay.targeting(0);
	}

	/** A quick swing to the left of the tee, off the map, whatever the accuracy; the flight is skipped with 5. */
	private static void outOfBounds() throws Exception
	{
		HolePlay.ready();
		if (GameData.playState == 2)
			press(UP);
		// x -60 lies left of the map, and keeping y on the ball's row sends the shot sideways off
		// the course whatever its length.
		GameCanvas.targetPos[0] = -60;
		GameCanvas.targetPos[1] = GameCanvas.ballPos[1];
		press(FIRE);
		press(FIRE);
		// Power stops once swingPower reaches 45, and the accuracy press comes in phase 4 without
		// waiting for the marker's middle.
		HolePlay.pressWhen(() -> GameCanvas.swingPower >= 45, FIRE);
		HolePlay.pressWhen(() -> GameCanvas.powerPhase == 4, FIRE);
		HolePlay.reach(6, 3000);
		press(FIRE);
		HolePlay.reach(7, 3000);
	}

	@Test
	public void shotOnTheCourseLeavesTheBallWhereItStopsForOneStroke() throws Exception
	{
		int[] tee = GameCanvas.ballPos.clone();
		HolePlay.swing(16);
		press(FIRE);
		HolePlay.reach(7, 3000);
		assertEquals(1, GameCanvas.scores[0][0]);
		assertArrayEquals(GameCanvas.targetPos, GameCanvas.ballPos);
		assertTrue(tee[1] - GameCanvas.ballPos[1] > 100);
		int lie = GameCanvas.getTerrain(GameCanvas.ballPos, false);
		assertTrue("fairway or rough: " + lie, lie >= 1 && lie <= 3);
	}

	@Test
	public void outOfBoundsCostsTwoAndTheBallReturns() throws Exception
	{
		int[] tee = GameCanvas.ballPos.clone();
		outOfBounds();
		// Terrain 9 is the code of the landing spot off the map.
		assertEquals(9, GameCanvas.getTerrain(GameCanvas.targetPos, false));
		assertEquals(2, GameCanvas.scores[0][0]);
		assertArrayEquals(tee, GameCanvas.ballPos);
		HolePlay.ready();
		assertArrayEquals(tee, GameCanvas.playerBallPos[0]);
	}

	@Test
	public void twelveStrokesEndTheHoleAndItCanBePlayedAgain() throws Exception
	{
		// Each out-of-bounds shot adds two strokes, so from the new hole's 0 six shots reach 12.
		while (GameCanvas.scores[0][0] < 12)
			outOfBounds();
		HolePlay.reach(15, 8000);
		assertEquals(GameCanvas.strings[154], GameCanvas.messageLines[0]);
		assertEquals("the retry question follows", 6, GameCanvas.resultState);
		assertTrue("scorecard", GameCanvas.initialized);
		assertEquals("12", GameCanvas.tableData[2][0]);
		press(FIRE);
		// FIRE closes the scorecard and the right soft key answers yes to the retry, putting hole
		// 0 back on its card (playState 0) with no strokes.
		press(RIGHT_SOFT);
		assertEquals(0, GameData.playState);
		assertEquals(0, GameCanvas.currentHole);
		assertEquals(0, GameCanvas.scores[0][0]);
	}
}
