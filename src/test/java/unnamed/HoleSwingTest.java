/*
 * Drives the swing meter from targeting on hole 1 and checks the order of presses, the short-shot
 * scale on key 7 and the wind's sideways push. powerPhase follows the meter: 0 before the swing, 1
 * while power rises, 3 or 4 once power is set, with FIRE in phase 4 ending accuracy.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHost.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The power and accuracy meter on the normal difficulty of the challenge, and the wind. */
public class HoleSwingTest
{
	@BeforeClass
	public static void mainMenu() throws Exception
	{
		HolePlay.mainMenu();
	}

	/** Each test starts in targeting on the tee of hole 1. */
	@Before
	public void atTheTee() throws Exception
	{
		HolePlay.targeting(0);
	}

	@Test
	public void meterTakesThreePressesAndTheLeftSoftKeyBacksOutBeforeTheSwing() throws Exception
	{
		// Before the swing starts, the left soft key takes the meter (5) back to targeting (4).
		press(FIRE);
		assertEquals(5, GameData.playState);
		press(LEFT_SOFT);
		assertEquals(4, GameData.playState);
		press(FIRE);
		assertEquals(0, GameCanvas.powerPhase);
		press(FIRE);
		frames(3);
		assertEquals("power rises", 1, GameCanvas.powerPhase);
		int power = GameCanvas.swingPower;
		assertTrue(power > 0);
		press(LEFT_SOFT);
		assertEquals("no way back once the swing started", 5, GameData.playState);
		// The third press fixes the power, so the value read right after must be unchanged three
		// frames later.
		press(FIRE);
		power = GameCanvas.swingPower;
		frames(3);
		assertEquals("the power stays", power, GameCanvas.swingPower);
		assertTrue(GameCanvas.powerPhase == 3 || GameCanvas.powerPhase == 4);
		HolePlay.pressWhen(() -> GameCanvas.powerPhase == 4, FIRE);
		HolePlay.reach(6, 2000);
		press(FIRE);
		HolePlay.reach(7, 2000);
		assertEquals(1, GameCanvas.scores[0][0]);
	}

	@Test
	public void sevenTogglesTheShortShotScale() throws Exception
	{
		// A target 15 units from the ball is a short shot, so the meter opens with ballMoving set,
		// the flag that marks the short scale; key 7 toggles it.
		GameCanvas.targetPos[0] = GameCanvas.ballPos[0];
		GameCanvas.targetPos[1] = GameCanvas.ballPos[1] - 15;
		press(DOWN);
		press(FIRE);
		assertEquals(5, GameData.playState);
		assertTrue("a short shot uses the short scale", GameCanvas.ballMoving);
		press(HolePlay.SCALE);
		assertFalse(GameCanvas.ballMoving);
		press(HolePlay.SCALE);
		assertTrue(GameCanvas.ballMoving);
		press(HolePlay.SCALE);
		press(LEFT_SOFT);
		assertFalse("backing out drops the full scale", GameCanvas.precisionAim);
	}

	@Test
	public void windPushesTheShotSideways() throws Exception
	{
		// a new hole draws a new wind; play on one where the wind is clearly felt
		for (int i = 0; Math.max(Math.abs(GameData.windX), Math.abs(GameData.windY)) < 7; i++)
		{
			// Up to twenty new holes are drawn until one has a wind component of 7 or more on
			// either axis.
			assertTrue(i < 20);
			atTheTee();
		}
		int x = GameData.windX, y = GameData.windY;
		int[] tee = GameCanvas.ballPos.clone();
		// The shot goes across the stronger axis: straight up the hole when windX dominates, to
		// the right when windY does; with windX -8 and windY 3 it goes 130 up and the ball must
		// land left of the tee, side below 0.
		boolean up = Math.abs(x) >= Math.abs(y);
		GameCanvas.targetPos[0] = tee[0] + (up ? 0 : 130);
		GameCanvas.targetPos[1] = tee[1] - (up ? 130 : 0);
		HolePlay.swing(16);
		press(FIRE);
		HolePlay.reach(7, 2000);
		// After the shot targetPos holds where the ball stopped, so side is its offset across the
		// line of aim.
		int side = up ? GameCanvas.targetPos[0] - tee[0] : GameCanvas.targetPos[1] - tee[1];
		int wind = up ? x : y;
		assertEquals("the ball drifts with the wind: " + x + "," + y + " moved " + side, Integer.signum(wind), Integer.signum(side));
	}
}
