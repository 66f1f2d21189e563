package unnamed;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Drives the game of the Mode*Test classes: menus by key codes, holes finished the way state 17 finishes them. */
final class ModePlay
{
	private ModePlay() {}

	/** A field of the game that tests cannot reach by name. */
	static Object field(String name)
	{
		try
		{
			Field f = GameCanvas.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(null);
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
	}

	static boolean dialogUp()
	{
		return (Boolean) field("busy");
	}

	static String hint()
	{
		return (String) field("tickerText");
	}

	/** Starts the game and goes past the splash, the sound question (no) and the title to the main menu. */
	static void toMainMenu() throws Exception
	{
		GameHost.start();
		if (GameData.gameState == 101) return;
		GameHost.until(() -> GameData.gameState == 107, 10000);
		GameHost.press(GameHost.LEFT_SOFT);
		GameHost.until(() -> GameData.gameState == 120, 3000);
		GameHost.press(GameHost.FIRE);
		GameHost.until(() -> GameData.gameState == 101, 3000);
	}

	/** Presses a key for two painted frames, then releases it (one frame less than GameHost.press). */
	static void tap(int key)
	{
		GameCanvas.instance.keyPressed(key);
		GameHost.frames(2);
		GameCanvas.instance.keyReleased(key);
		GameHost.frames(1);
	}

	static void until(BooleanSupplier condition)
	{
		GameHost.until(condition, 8000);
	}

	static boolean at(int subState)
	{
		return GameData.gameState == 110 && GameData.playState == subState;
	}

	/** Goes past the hole card and the fly-over to the turn of the player to move. */
	static void toTurn()
	{
		long end = System.currentTimeMillis() + 8000;
		while (!at(2) && !at(9))
		{
			if (System.currentTimeMillis() > end) throw new AssertionError("no turn; state " + GameData.gameState + "/" + GameData.playState);
			if (at(0) || at(1)) tap(GameHost.FIRE);
			else GameHost.frames(1);
		}
	}

	/**
	 * Ends the hole of the player to move with this many strokes, as the cup close-up (state 17) ends a holed shot:
	 * the strokes before the last are counted, the holed flag is set and the scoring state 14, which counts the last
	 * stroke, takes over. Closes the result message and returns in state 15.
	 */
	static void finishHole(int strokes)
	{
		toTurn();
		int player = GameCanvas.currentPlayer;
		GameCanvas.scores[GameCanvas.currentHole][GameCanvas.mode == 13 ? GameCanvas.round : player] += strokes - 1;
		GameCanvas.totalStrokes[player] += strokes - 1;
		GameData.holedOut = true;
		GameData.playState = 14;
		until(() -> at(15) || at(7) && !GameData.holedOut);
		while (at(7))
		{
			tap(GameHost.FIRE);
		}
	}

	/** The standings or the scorecard are on screen. */
	static boolean tableUp()
	{
		return GameCanvas.initialized && GameCanvas.tableData != null;
	}

	/** Closes the scorecard (or standings) that state 15 shows. */
	static void closeTable()
	{
		until(ModePlay::tableUp);
		String[][] table = GameCanvas.tableData;
		tap(GameHost.FIRE);
		until(() -> GameCanvas.tableData != table);
	}
}
