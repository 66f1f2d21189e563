package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Play modes menu item 14: stroke play (mode 24) and match play (mode 25) against the computer. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ModeVersusTest
{
	/** From main menu item 3 through the versus menu, name, golfer, round (holes 1-9) and difficulty menus into play. */
	private static void startOut(int modeKeys)
	{
		assertEquals(3, GameCanvas.menuSelected);
		GameHost.press(GameHost.FIRE);
		GameHost.press(GameHost.DOWN);
		GameHost.press(GameHost.FIRE);
		assertEquals(23, GameCanvas.menuId);
		for (int i = 0; i < modeKeys; i++) GameHost.press(GameHost.DOWN);
		GameHost.press(GameHost.FIRE);
		GameHost.press(GameHost.RIGHT_SOFT);
		GameHost.press(GameHost.FIRE);
		assertEquals(36, GameCanvas.menuId);
		GameHost.press(GameHost.FIRE);
		assertEquals(40, GameCanvas.menuId);
		GameHost.press(GameHost.FIRE);
		ModePlay.until(() -> GameData.gameState == 110);
	}

	/** Plays a hole in turn order: each side ends it with the strokes given when its turn comes. */
	private static void playHole(int player, int computer)
	{
		for (int turn = 0; turn < 2; turn++)
		{
			ModePlay.toTurn();
			ModePlay.finishHole(GameCanvas.currentPlayer == 0 ? player : computer);
		}
	}

	@Test
	public void t1_strokePlayTieGoesToAPlayoffHoleThenWin() throws Exception
	{
		ModePlay.toMainMenu();
		GameHost.press(GameHost.DOWN);
		startOut(0);
		assertEquals(24, GameCanvas.mode);

		// the player tees off and holes out; the computer then plays its own shots to the end of the hole
		ModePlay.toTurn();
		assertTrue(ModePlay.at(2));
		ModePlay.finishHole(2);
		while (!GameCanvas.playerFinished[1])
		{
			ModePlay.toTurn();
			assertTrue("computer's turn", ModePlay.at(9));
			int strokes = GameCanvas.scores[0][1];
			// the fire key only skips the messages and the flight
			for (int taps = 0; GameCanvas.scores[0][1] == strokes || !ModePlay.at(15) && !ModePlay.at(9); taps++)
			{
				assertTrue("the computer's shot ends", taps < 60);
				ModePlay.tap(GameHost.FIRE);
			}
		}
		ModePlay.closeTable();

		// the winner of a hole tees off first
		ModePlay.toTurn();
		assertTrue(ModePlay.at(2));
		playHole(5, 3);
		ModePlay.closeTable();
		ModePlay.toTurn();
		assertTrue(ModePlay.at(9));
		playHole(4, 4);
		ModePlay.closeTable();
		for (int hole = 3; hole < 8; hole++)
		{
			playHole(4, 4);
			ModePlay.closeTable();
		}
		// the last hole leaves the totals level
		playHole(4 + GameCanvas.totalStrokes[1] - GameCanvas.totalStrokes[0], 4);
		assertEquals(GameCanvas.totalStrokes[0], GameCanvas.totalStrokes[1]);
		ModePlay.closeTable();
		ModePlay.until(() -> ModePlay.at(0));
		assertEquals("playoff on the first hole", 0, GameCanvas.currentHole);
		assertEquals(0, GameCanvas.scores[8][0]);

		playHole(3, 5);
		ModePlay.closeTable();
		ModePlay.until(ModePlay::dialogUp);
		assertEquals(1, GameCanvas.resultState);
		GameHost.press(GameHost.RIGHT_SOFT);
		assertEquals(101, GameData.gameState);
		assertEquals(3, GameCanvas.menuSelected);
		assertEquals("no round to continue", 2, GameCanvas.menuFirst);
		assertEquals(1, GameCanvas.loadRecord((byte) 4, 1)[1]);
	}

	@Test
	public void t2_matchPlayEndsOnceTheLeadExceedsTheHolesLeft() throws Exception
	{
		ModePlay.toMainMenu();
		startOut(1);
		assertEquals(25, GameCanvas.mode);
		for (int hole = 0; hole < 5; hole++)
		{
			playHole(5, 3);
			ModePlay.closeTable();
		}
		ModePlay.until(ModePlay::dialogUp);
		assertEquals("lost after hole 5 of 9", 4, GameCanvas.currentHole);
		assertEquals(2, GameCanvas.resultState);
		GameHost.press(GameHost.RIGHT_SOFT);
		assertEquals(101, GameData.gameState);
		assertEquals(3, GameCanvas.menuSelected);
		assertEquals(0, GameCanvas.achievements[2]);
	}
}
