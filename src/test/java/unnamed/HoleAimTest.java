/*
 * Plays the challenge's first hole by key presses in the headless emulator and checks aiming:
 * playState 2 is aiming, 4 targeting, 5 the swing meter and 8 the map, as the assertions pair each
 * key with the state it leads to. Each test starts from the tee through HolePlay.challenge, which
 * leaves any round in play first, so a test may move the target and change the club freely.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHost.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Aiming on the first hole of the challenge: the info panel, the target, the clubs and the map. */
public class HoleAimTest
{
	@BeforeClass
	public static void mainMenu() throws Exception
	{
		HolePlay.mainMenu();
	}

	/** Each test aims from the tee of hole 1, the target and club where the game put them. */
	@Before
	public void atTheTee()
	{
		HolePlay.challenge(0);
		assertEquals(2, GameData.playState);
	}

	/**
	 * Reads one pixel of the emulator's display image and masks off the alpha byte, so it compares
	 * with plain 0xRRGGBB colours.
	 */
	private static int pixel(int x, int y)
	{
		int[] rgb = new int[1];
		org.microemu.device.DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage().getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	@Test
	public void infoPanelShowsTheHoleTheLieTheWindAndTheChosenClub()
	{
		frames(2);
		// No stroke is counted on hole index 0 yet, and the ball stands on the tee box's x.
		assertEquals(0, GameCanvas.scores[0][0]);
		assertEquals(GameData.teeBoxes[0][1][0], GameCanvas.ballPos[0]);
		// the stroke message named the distance to the pin (the tee is 390 from the cup)
		assertEquals("390" + GameCanvas.strings[164] + GameCanvas.strings[162], GameCanvas.messageLines[1]);
		// the lie box is drawn in the fairway's colour
		assertEquals(1, GameCanvas.terrainType);
		assertEquals(0x99C52A, pixel(65, 10));
		assertTrue(GameData.windSpeed >= 0 && GameData.windSpeed <= 20);
		assertTrue(GameData.windDirection >= 0 && GameData.windDirection < 8);
		// the target is the first waypoint in reach, with the shortest club that gets there
		int distance = GameCanvas.distanceBetween(GameCanvas.ballPos, GameCanvas.targetPos);
		assertTrue(distance <= GameCanvas.getMaxDistance());
		assertEquals(2, GameData.clubIndex);
	}

	@Test
	public void arrowsMoveTheTargetTheClubFollowsAndATargetOutOfReachIsRefused()
	{
		// The starting club and target y are kept to compare once the arrows have moved the target
		// up the hole.
		int club = GameData.clubIndex, y = GameCanvas.targetPos[1];
		press(UP);
		assertEquals(4, GameData.playState);
		assertEquals("the first arrow only opens targeting", y, GameCanvas.targetPos[1]);
		// Each further UP moves the target away from the tee until the game switches to a longer
		// club, which is a lower index; after twenty presses the test fails.
		for (int i = 0; GameData.clubIndex == club; i++)
		{
			assertTrue("a longer club comes", i < 20);
			press(UP);
		}
		assertTrue(GameCanvas.targetPos[1] < y);
		assertTrue(GameData.clubIndex < club);
		assertTrue(GameCanvas.distanceBetween(GameCanvas.ballPos, GameCanvas.targetPos) <= GameCanvas.getMaxDistance());
		int x = GameCanvas.targetPos[0];
		press(RIGHT);
		assertTrue(GameCanvas.targetPos[0] > x);
		press(LEFT);
		press(LEFT);
		assertTrue(GameCanvas.targetPos[0] < x);

		// A target 300 units up the hole is past every club: UP still ends on index 0, FIRE shows
		// message type 8 instead of opening the meter, and a second FIRE closes it, staying in
		// targeting.
		GameCanvas.targetPos[1] = GameCanvas.ballPos[1] - 300;
		press(UP);
		assertEquals("even the driver falls short", 0, GameData.clubIndex);
		press(FIRE);
		frames(2);
		assertEquals(4, GameData.playState);
		assertEquals(8, GameCanvas.messageType);
		assertEquals(GameCanvas.strings[351], GameCanvas.messageLines[0]);
		press(FIRE);
		assertEquals(4, GameData.playState);
		// At 200 units the driver reaches, so FIRE opens the meter; the left soft key backs out
		// before the swing starts.
		GameCanvas.targetPos[1] = GameCanvas.ballPos[1] - 200;
		press(FIRE);
		assertEquals("in reach, 5 opens the meter", 5, GameData.playState);
		press(LEFT_SOFT);
	}

	@Test
	public void clubKeysStepThroughTheBagAndSnapTheTarget()
	{
		// CLUB_NEXT goes to the next index, a shorter club, and the target jumps to that club's
		// full reach within 2 units; two CLUB_PREVIOUS presses end one index below the start,
		// again snapping the target.
		int club = GameData.clubIndex;
		press(HolePlay.CLUB_NEXT);
		assertEquals(club + 1, GameData.clubIndex);
		assertEquals(GameCanvas.getMaxDistance(), GameCanvas.distanceBetween(GameCanvas.ballPos, GameCanvas.targetPos), 2);
		press(HolePlay.CLUB_PREVIOUS);
		press(HolePlay.CLUB_PREVIOUS);
		assertEquals(club - 1, GameData.clubIndex);
		assertEquals(GameCanvas.getMaxDistance(), GameCanvas.distanceBetween(GameCanvas.ballPos, GameCanvas.targetPos), 2);
		assertEquals("the club keys stay in aiming", 2, GameData.playState);
	}

	@Test
	public void mapAndGreenViewFromAimingAndTargeting()
	{
		// The right soft key opens the hole map from aiming; the arrows then pan the view, not the
		// target.
		press(RIGHT_SOFT);
		assertEquals(8, GameData.playState);
		assertFalse(GameData.greenView);
		int x = GameCanvas.mapViewX, y = GameCanvas.mapViewY;
		press(UP);
		press(RIGHT);
		assertTrue(GameCanvas.mapViewY < y);
		assertTrue(GameCanvas.mapViewX > x);
		press(RIGHT_SOFT);
		assertTrue("green view", GameData.greenView);
		press(LEFT_SOFT);
		assertFalse("back to the hole map", GameData.greenView);
		assertEquals(8, GameData.playState);
		press(LEFT_SOFT);
		assertEquals(2, GameData.playState);

		// The map also opens from targeting, and from there the green view leads back to targeting
		// rather than to the hole map.
		press(UP);
		assertEquals(4, GameData.playState);
		press(RIGHT_SOFT);
		assertEquals(8, GameData.playState);
		press(RIGHT_SOFT);
		assertTrue(GameData.greenView);
		press(RIGHT_SOFT);
		assertEquals("the green view's right soft key returns to targeting", 4, GameData.playState);
	}
}
