/*
 * Starts the game and checks that its loaders fill the strings, sprite banks, images, font icons
 * and both map layers of all 18 holes without setting an error message. It then loads the tiles
 * and map of a hole and checks that getTerrain gives the expected terrain code at chosen points.
 * onHole sets the current hole and its green origin before loading that hole's map.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

/** The game's own loaders read every data file, and the maps lay the terrain the holes are built on. */
public class ResourcesTest
{
	@Test
	public void loadersReadStringsMapsBanksObjectsAndImages() throws Exception
	{
		GameHost.start();
		assertTrue(GameCanvas.strings.length >= 374);
		// Strings 22 to 24 hold resource paths; each must open as a stream, and the path is the
		// failure message.
		for (int i = 22; i <= 24; i++)
			assertNotNull(GameCanvas.strings[i], GameCanvas.class.getResourceAsStream(GameCanvas.strings[i]));
		assertEquals(3, GameCanvas.spriteBanks.length);
		// Each sprite must hold its bank by identity, not a copy.
		assertTrue(GameCanvas.golfer.sheet == GameCanvas.spriteBanks[0] && GameCanvas.ball.sheet == GameCanvas.spriteBanks[1]
				&& GameCanvas.effect.sheet == GameCanvas.spriteBanks[2]);
		for (short i = 0; i < GameCanvas.imagePaths.length; i++)
		{
			GameCanvas.loadImage(i);
			assertNotNull(GameCanvas.imagePaths[i], GameCanvas.images[i]);
		}
		for (int c = 0; c < 7; c++)
		{
			GameCanvas.loadFontImage(c);
			assertNotNull(GameCanvas.iconImages[c]);
		}
		GameCanvas.golfer.sheet.selectPalette(1);
		SpriteBank.loadImage(SpriteBank.images, 0);
		assertNotNull(SpriteBank.images[0]);
		assertNotNull(SpriteBank.images[1]);
		for (int hole = 0; hole < 18; hole++)
		{
			GameCanvas.loadMapData(hole);
			// Each layer holds exactly one entry per cell, so its length is width times height.
			assertEquals(GameCanvas.cellWidths[1] * GameCanvas.cellHeights[1], GameCanvas.fileData[1].length);
			assertEquals(GameCanvas.cellWidths[0] * GameCanvas.cellHeights[0], GameCanvas.fileData[0].length);
		}
		// None of the loads above may have left an error message.
		assertNull(GameCanvas.errorMessage);
	}

	private static void onHole(int hole) throws Exception
	{
		// loadTileData is private, so it is reached by reflection; it runs before loadMapData.
		Method loadTileData = GameCanvas.class.getDeclaredMethod("loadTileData");
		loadTileData.setAccessible(true);
		loadTileData.invoke(null);
		GameCanvas.currentHole = hole;
		GameCanvas.greenOriginX = GameData.greenOrigins[hole][0];
		GameCanvas.greenOriginY = GameData.greenOrigins[hole][1];
		GameCanvas.loadMapData(hole);
	}

	private static int terrain(int x, int y)
	{
		return GameCanvas.getTerrain(new int[] {x, y}, false);
	}

	@Test
	public void getTerrainFindsWhatTheMapLays() throws Exception
	{
		GameHost.start();
		onHole(1);
		assertEquals("cup", 0, terrain(GameData.cupPositions[1][0], GameData.cupPositions[1][1]));
		assertEquals("tee", 1, terrain(GameData.teeBoxes[1][0][0], GameData.teeBoxes[1][0][1]));
		assertEquals("rough", 2, terrain(248, 300));
		assertEquals("deep rough", 3, terrain(44, 103));
		assertEquals("bunker", 4, terrain(70, 30));
		assertEquals("water", 8, terrain(56, 250));
		assertEquals("out of bounds", 9, terrain(300, 300));
		onHole(0);
		assertEquals("trees", 6, terrain(24, 150));
		assertEquals("fairway", 1, terrain(52, 86));
	}
}
