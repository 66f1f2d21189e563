package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHost.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tee shots into the sand, the trees and the water, each on the open hole that has it in reach: the
 * hazard's scene plays, then the stroke is counted and the ball is placed.
 */
public class HoleHazardTest
{
	@BeforeClass
	public static void mainMenu() throws Exception
	{
		HolePlay.mainMenu();
	}

	/** Opens the hole in the challenge, checks the map has the hazard at the spot and plays onto it. */
	private static int[] shootInto(int hole, int x, int y, int lie, int scene) throws Exception
	{
		HolePlay.challenge(hole);
		press(UP);
		assertEquals(lie, GameCanvas.getTerrain(new int[] {x, y}, false));
		int[] tee = GameCanvas.ballPos.clone();
		HolePlay.landOn(x, y);
		HolePlay.reach(11, 10000);
		assertEquals(scene, GameCanvas.hazardType);
		HolePlay.reach(7, 10000);
		return tee;
	}

	@Test
	public void bunkerKeepsTheBallInTheSandForOneStrokeAndAsksForAWedge() throws Exception
	{
		shootInto(16, 40, 60, 4, 5);
		assertEquals(1, GameCanvas.scores[16][0]);
		assertArrayEquals(GameCanvas.targetPos, GameCanvas.ballPos);
		assertEquals(4, GameCanvas.getTerrain(GameCanvas.ballPos, false));
		HolePlay.ready();
		assertTrue("a wedge out of the sand", GameData.clubIndex == 11 || GameData.clubIndex == 12);
	}

	@Test
	public void treesCostTwoStrokesAndTheBallPlaysAgainFromTheTee() throws Exception
	{
		int[] tee = shootInto(13, 30, 110, 6, 6);
		assertEquals(2, GameCanvas.scores[13][0]);
		assertEquals(6, GameCanvas.getTerrain(GameCanvas.targetPos, false));
		assertArrayEquals(tee, GameCanvas.ballPos);
	}

	@Test
	public void waterCostsTwoStrokesAndTheBallIsDroppedBeforeIt() throws Exception
	{
		int[] tee = shootInto(3, 56, 130, 8, 7);
		assertEquals(2, GameCanvas.scores[3][0]);
		int[] drop = GameCanvas.ballPos;
		assertTrue("dry", GameCanvas.getTerrain(drop, false) != 8);
		assertTrue("between the water and the tee: " + drop[1], drop[1] > 130 && drop[1] < tee[1]);
	}
}
