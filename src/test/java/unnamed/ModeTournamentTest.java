package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Play modes menu item 13: the tournament against the 30 rivals (mode 13). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ModeTournamentTest
{
	/** The rows of the last standings seen. */
	private static String[][] standings;

	/** From the main menu through the tournament item, name entry and golfer choice to the difficulty menu. */
	private static void toDifficultyMenu(int golferKey)
	{
		assertEquals(3, GameCanvas.menuSelected);
		GameHost.press(GameHost.FIRE);
		assertEquals(12, GameCanvas.menuId);
		GameHost.press(GameHost.FIRE);
		assertEquals(-2, GameData.menuScreen);
		GameHost.press(GameHost.RIGHT_SOFT);
		assertEquals(-3, GameData.menuScreen);
		if (golferKey != 0) GameHost.press(golferKey);
		GameHost.press(GameHost.FIRE);
		assertEquals(40, GameCanvas.menuId);
	}

	/** Plays the hole with the standings and the scorecard after it; returns the player's row of the standings. */
	private static String[] playHole(int strokes)
	{
		int played = GameCanvas.round * 18 + GameCanvas.currentHole + 1;
		ModePlay.finishHole(strokes);
		ModePlay.until(() -> ModePlay.tableUp() && GameCanvas.tableData.length == 30);
		GameHost.frames(1);
		standings = GameCanvas.tableData;
		String[] row = standings[GameCanvas.playerRow];
		assertEquals("holes played in the standings", Integer.toString(played), row[3]);
		ModePlay.closeTable();
		ModePlay.closeTable();
		return row;
	}

	@Test
	public void t1_leadingUntilTheLastHoleThenLosingShowsTheFinalRank() throws Exception
	{
		ModePlay.toMainMenu();
		GameHost.press(GameHost.DOWN);
		toDifficultyMenu(GameHost.LEFT);
		assertEquals("golfer 5 is locked", 3, GameCanvas.characterIndex);
		GameHost.press(GameHost.UP);
		GameHost.press(GameHost.FIRE);
		ModePlay.until(() -> GameData.gameState == 110);
		assertTrue(GameCanvas.hasSavedGame());
		// easy is one round: lead the field by two through hole 17, then take 12 on the last hole
		int toPar = 0, best = 0;
		String[] row = null;
		for (int hole = 0; hole < 18; hole++)
		{
			row = playHole(hole == 17 ? 12 : Math.max(1, GameData.holePars[hole] + best - 2 - toPar));
			toPar = Integer.parseInt(row[2]);
			best = 99;
			for (String[] other : standings)
			{
				if (other != row) best = Math.min(best, Integer.parseInt(other[2]));
			}
			if (hole == 16) assertEquals("1", row[0]);
		}
		ModePlay.until(ModePlay::dialogUp);
		assertEquals("lost", 2, GameCanvas.resultState);
		assertEquals("final rank", row[0], Integer.toString(GameCanvas.roundScore));
		GameHost.press(GameHost.RIGHT_SOFT);
		assertEquals(101, GameData.gameState);
		assertEquals(3, GameCanvas.menuSelected);
		assertEquals("no round to continue", 2, GameCanvas.menuFirst);
		assertEquals(0, GameCanvas.achievements[0]);
	}

	@Test
	public void t2_winAtHardAfterFourRoundsUnlocksGolferFiveAndEntersTheHighScores() throws Exception
	{
		// an earlier session left a table in store "2"; this session has not opened the table yet
		GameCanvas.instance.loadHighScores();
		GameCanvas.playerName = "EARLY ";
		GameCanvas.totalStrokes[0] = 284 - 9;
		GameCanvas.instance.saveHighScore();
		java.util.Arrays.fill(GameCanvas.scoreNames, null);
		java.util.Arrays.fill(GameCanvas.scoreValues, 0);
		toDifficultyMenu(0);
		GameHost.press(GameHost.DOWN);
		GameHost.press(GameHost.FIRE);
		ModePlay.until(() -> ModePlay.at(0));
		// the first two rounds and 17 holes of the third pass as played, one stroke a hole
		for (int hole = 0; hole < 54; hole++)
		{
			GameCanvas.scores[hole % 18][hole / 18] = hole < 53 ? 1 : 0;
		}
		GameCanvas.totalStrokes[0] += 53;
		GameCanvas.round = 2;
		GameCanvas.currentHole = 17;
		playHole(1);
		assertEquals("fourth round", 3, GameCanvas.round);
		ModePlay.until(() -> ModePlay.at(0));
		assertEquals(0, GameCanvas.currentHole);
		String[] row = null;
		for (int hole = 0; hole < 18; hole++)
		{
			row = playHole(1);
		}
		assertEquals("1", row[0]);
		ModePlay.until(ModePlay::dialogUp);
		assertEquals(1, GameCanvas.resultState);
		GameHost.press(GameHost.RIGHT_SOFT);
		assertEquals(123, GameData.gameState);
		assertEquals(0, GameCanvas.selectedRow);
		assertEquals(GameCanvas.playerName, GameCanvas.scoreNames[0]);
		assertEquals(72 + 1 - 284, GameCanvas.scoreValues[0]);
		assertEquals("the earlier entry stays", "EARLY ", GameCanvas.scoreNames[1]);
		GameHost.press(GameHost.FIRE);
		assertEquals(101, GameData.gameState);
		assertEquals(5, GameCanvas.menuSelected);

		// golfer 5 now waits left of golfer 1
		assertEquals(1, GameCanvas.loadRecord((byte) 4, 1)[0]);
		GameHost.press(GameHost.UP);
		GameHost.press(GameHost.UP);
		toDifficultyMenu(GameHost.LEFT);
		assertEquals(4, GameCanvas.characterIndex);
	}
}
