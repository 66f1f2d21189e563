/*
 * Saves a high score and the unlocked hole through the running game, clears both from memory and
 * reloads them, checking each save leaves the other intact and that a better score sorts above an
 * older one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The high-score table and the challenge's unlocked hole are stored apart and survive a restart. */
public class HighScoreStoreTest
{
	/**
	 * Sets the unlocked hole and all ten score rows to values no save here writes, then reloads
	 * both, so later assertions see only stored data.
	 */
	private static void restart()
	{
		GameCanvas.animFrame = 0;
		for (int i = 0; i < 10; i++)
		{
			GameCanvas.scoreNames[i] = null;
			GameCanvas.scoreValues[i] = 99;
		}
		GameCanvas.loadSettings();
		GameCanvas.instance.loadHighScores();
	}

	private static void finishRound(String name, int strokesToPar)
	{
		GameCanvas.playerName = name;
		// The table holds totalStrokes minus 284: 284 + -5 = 279 strokes reads back as -5.
		GameCanvas.totalStrokes[0] = 284 + strokesToPar;
		GameCanvas.instance.saveHighScore();
	}

	@Test
	public void unlockedHoleAndHighScoresKeepEachOther() throws Exception
	{
		GameHost.start();
		GameCanvas.instance.loadHighScores();
		finishRound("ZED   ", -5);
		GameCanvas.animFrame = 7;
		GameCanvas.saveSetting((byte) 6);
		restart();
		assertEquals("ZED   ", GameCanvas.scoreNames[0]);
		assertEquals(-5, GameCanvas.scoreValues[0]);
		assertEquals(7, GameCanvas.animFrame);

		finishRound("AMY   ", -9);
		restart();
		assertEquals(7, GameCanvas.animFrame);
		assertEquals("AMY   ", GameCanvas.scoreNames[0]);
		assertEquals("ZED   ", GameCanvas.scoreNames[1]);
	}
}
