package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Main menu item 2: the hole-by-hole challenge (mode 2). */
public class ModeChallengeTest
{
	private static int storedHole()
	{
		return GameCanvas.loadRecord((byte) 6, 1)[0];
	}

	private static void toHoleSelect()
	{
		assertEquals(101, GameData.gameState);
		assertEquals(2, GameCanvas.menuSelected);
		GameHost.press(GameHost.FIRE);
		assertEquals(-7, GameData.menuScreen);
	}

	@Test
	public void holesUnlockOneByOneUpToTheEnd() throws Exception
	{
		ModePlay.toMainMenu();
		toHoleSelect();
		assertEquals(0, GameCanvas.horizontalChoice);
		GameHost.press(GameHost.RIGHT);
		assertEquals(GameCanvas.strings[372], ModePlay.hint());
		GameHost.press(GameHost.FIRE);
		assertEquals("a locked hole is not played", 101, GameData.gameState);
		GameHost.press(GameHost.LEFT);
		assertEquals(GameCanvas.strings[349], ModePlay.hint());
		GameHost.press(GameHost.FIRE);
		assertEquals(110, GameData.gameState);

		// over par (4): retry dialog; the left soft key goes back to the menu
		ModePlay.finishHole(5);
		ModePlay.closeTable();
		assertTrue(ModePlay.dialogUp());
		GameHost.press(GameHost.LEFT_SOFT);
		assertEquals(0, GameCanvas.animFrame);
		toHoleSelect();
		GameHost.press(GameHost.FIRE);

		// over par again: the right soft key replays the hole from 0 strokes
		ModePlay.finishHole(6);
		ModePlay.closeTable();
		GameHost.press(GameHost.RIGHT_SOFT);
		ModePlay.until(() -> ModePlay.at(0));
		assertEquals(0, GameCanvas.currentHole);
		assertEquals(0, GameCanvas.scores[0][0]);

		// every hole made within par unlocks and announces the next one, then the game returns to the menu
		for (int hole = 0; hole < 18; hole++)
		{
			ModePlay.finishHole(GameData.holePars[hole]);
			ModePlay.closeTable();
			if (hole == 17) break;
			assertTrue("hole " + (hole + 2) + " announced", ModePlay.dialogUp());
			assertEquals(hole + 1, GameCanvas.animFrame);
			assertEquals(hole + 1, storedHole());
			GameHost.press(GameHost.RIGHT_SOFT);
			ModePlay.until(() -> ModePlay.at(0));
			assertEquals(hole + 1, GameCanvas.currentHole);
		}
		ModePlay.until(() -> GameData.gameState == 101);
		assertEquals(2, GameCanvas.menuSelected);
		assertEquals(18, storedHole());

		// a hole already open is not announced again
		toHoleSelect();
		GameHost.press(GameHost.RIGHT);
		GameHost.press(GameHost.FIRE);
		assertEquals("play starts on the chosen hole", 1, GameCanvas.currentHole);
		ModePlay.finishHole(1);
		ModePlay.closeTable();
		ModePlay.until(() -> ModePlay.at(0));
		assertFalse(ModePlay.dialogUp());
		assertEquals(2, GameCanvas.currentHole);
	}
}
