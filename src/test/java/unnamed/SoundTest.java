package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;

import org.junit.Test;

/**
 * With sound on, the title music, a menu move and a swing each start a Player made from their
 * file, which END_OF_MEDIA releases; with sound off none is made.
 */
public class SoundTest
{
	private static void assertPlaying(int track)
	{
		GameHost.until(() -> GameCanvas.instance.currentTrack == track, 5000);
		Player player = GameCanvas.instance.musicPlayer;
		assertEquals(Player.STARTED, player.getState());
	}

	@Test
	public void soundOnPlaysEachTrackUntilItsEndAndSoundOffPlaysNone() throws Exception
	{
		GameHost.start();
		GameHost.until(() -> GameData.gameState == 107, 10000);
		GameHost.press(GameHost.RIGHT_SOFT);
		assertPlaying(10);
		GameHost.until(() -> GameCanvas.instance.musicPlayer == null, 10000);
		assertEquals(-1, GameCanvas.instance.currentTrack);

		GameHost.press(GameHost.FIRE);
		GameHost.until(() -> GameData.gameState == 101, 3000);
		GameHost.press(GameHost.DOWN);
		assertPlaying(12);

		// main menu item 2, the hole-by-hole challenge: hole select, then fire until the swing,
		// which is left to play out (fire would skip it)
		GameHost.press(GameHost.UP);
		GameHost.press(GameHost.FIRE);
		GameHost.press(GameHost.FIRE);
		for (int i = 0; i < 100 && GameData.playState != 6; i++)
		{
			if (GameData.gameState == 110 && GameData.playState == 5 && GameCanvas.powerPhase == 1)
				GameHost.until(() -> GameCanvas.swingPower >= 30 || GameCanvas.powerPhase != 1, 3000);
			GameHost.press(GameHost.FIRE);
		}
		assertPlaying(8);

		GameHost.until(() -> GameData.gameState == 110 && GameData.playState == 2, 20000);
		GameHost.press(GameHost.LEFT_SOFT);
		for (int i = 0; i < 40 && GameData.gameState != 101; i++)
			GameHost.press(GameHost.LEFT_SOFT);
		// pause menu: options, sound off, then a menu move
		GameHost.press(GameHost.DOWN);
		GameHost.press(GameHost.DOWN);
		GameHost.press(GameHost.DOWN);
		GameHost.press(GameHost.FIRE);
		GameHost.press(GameHost.FIRE);
		GameHost.press(GameHost.DOWN);
		assertEquals(false, GameCanvas.soundOn);
		assertNull(GameCanvas.instance.musicPlayer);
		assertEquals(-1, GameCanvas.instance.currentTrack);
	}
}
