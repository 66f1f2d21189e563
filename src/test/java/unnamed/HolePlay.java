package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static unnamed.GameHost.*;

import java.util.function.BooleanSupplier;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.device.DeviceFactory;

/**
 * Plays a hole the way a player does, for the Hole*Test classes: menus, aiming and the swing meter
 * all go through key codes and painted frames.
 */
final class HolePlay
{
	static final int CLUB_NEXT = 51, CLUB_PREVIOUS = 49, SCALE = 55;

	private HolePlay() {}

	/** Starts the game without sound and turns the tips off (main menu item 4, item 17), back on item 2. */
	static void mainMenu() throws Exception
	{
		GameHost.start();
		until(() -> GameData.gameState == 107, 10000);
		press(LEFT_SOFT);
		until(() -> GameData.gameState == 120, 3000);
		press(FIRE);
		until(() -> GameData.gameState == 101, 3000);
		press(DOWN);
		press(DOWN);
		press(FIRE);
		press(DOWN);
		press(FIRE);
		press(LEFT_SOFT);
		press(UP);
		press(UP);
		assertEquals(false, GameData.tipsEnabled);
		assertEquals(2, GameCanvas.menuSelected);
	}

	/**
	 * Main menu item 2, hole select, leaving a round in play first: the cursor starts on the highest
	 * open hole, here the one given.
	 */
	static void challenge(int hole)
	{
		if (GameData.gameState == 110)
			leaveRound();
		GameCanvas.animFrame = hole;
		press(FIRE);
		press(FIRE);
		until(() -> GameData.gameState == 110, 5000);
		assertEquals(hole, GameCanvas.currentHole);
		ready();
	}

	/** The challenge on the given hole, in targeting (one arrow from aiming). */
	static void targeting(int hole)
	{
		challenge(hole);
		press(UP);
		assertEquals(4, GameData.playState);
	}

	/** From a table opened in the pause menu: 5 closes it on the scorecard item, Resume plays on. */
	static void closeTableAndResume()
	{
		press(FIRE);
		assertFalse(GameCanvas.infoActive);
		assertEquals(29, GameCanvas.menuSelected);
		press(UP);
		press(UP);
		press(FIRE);
		assertEquals(110, GameData.gameState);
	}

	/** Skips the hole card, the fly-over and the messages, and waits for the player's turn. */
	static void ready()
	{
		until(() -> {
			if (GameData.gameState == 110 && GameData.playState <= 1 || messageShown())
				press(FIRE);
			return GameData.gameState == 110 && (GameData.playState == 2 || GameData.playState == 4) && GameCanvas.startHintShown;
		}, 30000);
	}

	/** A message box that times out by itself is up, with time left to close it by key. */
	private static boolean messageShown()
	{
		return GameCanvas.messageTime > 0 && System.currentTimeMillis() - GameCanvas.messageTime < 1500;
	}

	/** Closes a scorecard or dialog that ends a hole ("yes"/"OK" on the right) until a turn or hole card comes. */
	static void settle()
	{
		until(() -> {
			if (GameData.playState == 15 && (GameCanvas.initialized || GameCanvas.resultState >= 5))
				press(RIGHT_SOFT);
			else if (messageShown())
				press(FIRE);
			int state = GameData.playState;
			return state == 0 || state == 1 || state == 2 || state == 4;
		}, 30000);
	}

	/** Leaves the round from the pause menu (item 28, "yes") to the main menu. */
	static void leaveRound()
	{
		settle();
		ready();
		press(LEFT_SOFT);
		press(DOWN);
		press(FIRE);
		press(RIGHT_SOFT);
		until(() -> GameData.gameState == 101 && GameData.menuScreen == -10, 3000);
	}

	private static volatile BooleanSupplier pressWhen;
	private static volatile int pressKey;

	/**
	 * Presses the key right after the first painted frame where the condition holds, so the game reads
	 * it on the next frame, as a player watching the meter would; then releases it.
	 */
	static void pressWhen(BooleanSupplier condition, int key) throws Exception
	{
		Object display = DeviceFactory.getDevice().getDeviceDisplay();
		DisplayComponent screen = ((EmulatorContext) field(display, "context")).getDisplayComponent();
		DisplayRepaintListener painted = (DisplayRepaintListener) field(screen, "displayRepaintListener");
		if (!(painted instanceof Hook))
			screen.addDisplayRepaintListener((Hook) image -> {
				painted.repaintInvoked(image);
				if (pressWhen != null && pressWhen.getAsBoolean())
				{
					pressWhen = null;
					GameCanvas.instance.keyPressed(pressKey);
				}
			});
		pressKey = key;
		pressWhen = condition;
		until(() -> pressWhen == null, 10000);
		frames(2);
		GameCanvas.instance.keyReleased(key);
	}

	private interface Hook extends DisplayRepaintListener {}

	/** Closes the messages on the way (5) until the play state comes, painted to the end. */
	static void skipTo(int state, long ms)
	{
		until(() -> {
			if (messageShown())
				press(FIRE);
			return GameData.playState == state;
		}, ms);
		frames(1);
	}

	/** Waits for the play state and for the frame that entered it to be painted to the end. */
	static void reach(int state, long ms)
	{
		until(() -> GameData.playState == state, ms);
		frames(1);
	}

	/**
	 * The meter from targeting on difficulty 1 or 2: 5 opens it, 5 starts the swing, 5 sets the power
	 * (steps of the meter's scale, 20 = full) and 5 stops the accuracy marker in the middle.
	 */
	static void swing(int power) throws Exception
	{
		press(FIRE);
		until(() -> GameData.playState == 5, 3000);
		frames(1);
		if (GameCanvas.ballMoving && power > 6)
			press(SCALE);
		press(FIRE);
		int scale = GameCanvas.ballMoving ? 10 : GameCanvas.powerScale;
		pressWhen(() -> GameCanvas.powerPhase == 1 && GameCanvas.swingPower / scale >= power, FIRE);
		assertEquals("meter stopped late", power, GameCanvas.swingPower / scale);
		pressWhen(() -> GameCanvas.powerPhase == 4 && GameCanvas.accuracy <= 1, FIRE);
		until(() -> GameData.playState == 6, 3000);
		assertEquals(0, GameData.shotError);
	}

	/**
	 * From targeting, aims into the wind and swings so that a straight shot lands on the spot: the
	 * target goes where the arrows move it, one arrow step lets the game choose the club, and '1' takes
	 * a longer club while the chosen one falls short at full power.
	 */
	static void landOn(int x, int y) throws Exception
	{
		int[] ball = GameCanvas.ballPos.clone();
		GameCanvas.targetPos[0] = x;
		GameCanvas.targetPos[1] = y + 1;
		press(UP);
		while (GameCanvas.getMaxDistance() * 17 / 20 < Math.hypot(x - ball[0], y - ball[1]) - 4 && GameData.clubIndex > 0)
			press(CLUB_PREVIOUS);
		int club = GameData.clubIndex, reach = GameCanvas.getMaxDistance(), best = 0;
		int factor = club < 3 || club > 10 ? 5 : 4;
		double error = 1e9;
		int[] aim = new int[2];
		for (int power = 2; power <= 20; power++)
		{
			int strength = reach * power / 20 * (club > 6 && club <= 10 ? 18 : 17) / 20;
			int dx = drift(GameData.windX, factor, strength, club), dy = drift(GameData.windY, factor, strength, club);
			double miss = Math.abs(Math.hypot(x - dx - ball[0], y - dy - ball[1]) - strength);
			if (miss < error)
			{
				error = miss;
				best = power;
				aim[0] = x - dx;
				aim[1] = y - dy;
			}
		}
		GameCanvas.targetPos[0] = aim[0];
		GameCanvas.targetPos[1] = aim[1];
		swing(best);
	}

	private static int drift(int wind, int factor, int strength, int club)
	{
		return wind == 0 ? 0 : wind * factor / 7 * strength / GameData.clubDistances[0][club] + 2 * Integer.signum(wind);
	}
}
