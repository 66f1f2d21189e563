package unnamed;

import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

public class GameCanvas extends Canvas implements Runnable, PlayerListener
{

	public static String errorMessage;
	public static GameCanvas instance;
	public static final short[] optionValues = { 0, 1, 2, 3, 10, 1 };
	public static Font font;
	public static byte barLevel = 9;
	public static byte subState = 0;
	private static boolean hintShown2;
	public static boolean loaded = false;
	public static int[] tempPoint = new int[2];
	private static int frameDelay = 60;
	public static short tick;
	public static Image[] images = new Image[22];
	public static byte gameState;
	public static boolean extraMode = false;
	private static String currentMessage = "";
	public static int difficulty = 0;
	public static int mode = 0;
	public static int mapWidth;
	public static int mapHeight;
	public static int altMapWidth;
	public static int altMapHeight;
	public static int scrollX = 0;
	public static int scrollY = 0;
	public static int altScrollX = 0;
	public static int altScrollY = 0;
	public static int cacheTileX;
	public static int cacheTileY;
	public static int bubbleSpeed;
	public static int cacheEndY;
	public static int[] rowLengths;
	public static int[] columnOffsets;
	public static int[] altPoints;
	public static int[][] pathPoints;
	public static int[] characterPosObject2 = new int[2];
	public static int[] bonusTable;
	public static int[] pathFlags;
	public static long[] times = new long[2];
	public static int[] currentPos = new int[2];
	public static int[] playerPos = new int[2];
	public static int[] aimPos = new int[2];
	public static int boardOriginX;
	public static int boardOriginY;
	public static int animPhase = 0;
	public static int accumulated = 0;
	public static int barOffset = 0;
	public static short stepCount = 0;
	public static boolean firstRun;
	public static final int barBaseX = 20 + SCREEN_HEIGHT - 4;
	public String currentName = "AAA   ";
	public static String playerName = defaultName;
	public static boolean enabled = true;
	public static int selection;
	public static int levelIndex2;
	public static int[][] cannonPositions = new int[4][2];
	public static boolean[] flags = new boolean[4];
	public static Random random = new Random();
	public static int[][] checkPoints = new int[2][2];
	public static boolean isPreview = false;
	public static int health = 20;
	public static String statusText = "";
	public static byte bonusState = 0;
	private static boolean isAvailable = true;
	public static Image backBuffer;
	public static Graphics backGraphics;
	public static Image logoImage;
	public static byte[][] fileData = new byte[2][];
	public static int[] cellWidths = new int[2];
	public static int[] cellHeights = new int[2];
	public static int rowOffset;
	public static int hitBubbles;
	public static int bubbleDelay;
	public static int bufferHeight;
	public static int aimDirection;
	public static boolean cacheSide = true;
	private static final int levelPoints[] = { 1, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7};
	public static int action = 0;
	public static boolean cacheValid = false;
	public static DataInputStream dataStream = null;
	public static int tileDataOffset;
	public static boolean flagReset = false;
	public static long elapsedTime = 0L;

	public static boolean canReach(int i, int j)
	{
		// Any j of 0 or below passes without looking at the points.
		if (j <= 0)
			return true;
		int ai[] = new int[2];
		copyPoint(pathPoints[i], ai);
		// When the pathFlags of the two points differ, convertCoords is applied first, in the
		// direction set by which flag is 1. The points then have to be at least 8 apart.
		if (pathFlags[i] == 1 && pathFlags[j] == 0)
			convertCoords(ai, pathPoints[i], false);
		if (pathFlags[i] == 0 && pathFlags[j] == 1)
			convertCoords(pathPoints[i], ai, true);
		if (distanceBetween(ai, pathPoints[j]) >= 8)
			return true;
		return false;
	}

	public void loadLevel(int i)
	{
		// Per-hole state must be reset before loadMapData reads the new map.
		bonusState = 0;
		elapsedTime = 0L;
		cacheSide = true;
		GameData.windy = false;
		isAvailable = true;
		GameData.multiplayer = false;
		hintShown2 = false;
		flagReset = false;
		loadMapData(i);
		// Holes 18 and above keep altPoints and the board origin from the previous hole.
		if (i < 18)
		{
			altPoints = GameData.holeOffsets[i];
			boardOriginX = GameData.holeAdjustments[i][0];
			boardOriginY = GameData.holeAdjustments[i][1];
		}
		rowLengths = GameData.holeLayouts[i][difficulty];
		columnOffsets = GameData.holePositions[i];
		// && binds tighter than ||. A fresh placement happens when no cache is valid, in mode 13
		// with flags[0], or in modes 24 and 25 with both flags. Otherwise the saved cannon and
		// checkpoint are restored.
		if (!cacheValid || mode == 13 && flags[0] || (mode == 25 || mode == 24) && flags[0] && flags[1])
		{
			randomizeAngle(true, false);
			randomizeAngle(false, firstRun);
			copyPoint(rowLengths, aimPos);
			copyPoint(rowLengths, cannonPositions[0]);
			copyPoint(rowLengths, cannonPositions[1]);
			syncPositions(true);
			copyPoint(playerPos, checkPoints[0]);
			copyPoint(playerPos, checkPoints[1]);
		}
		else
		{
			copyPoint(cannonPositions[0], aimPos);
			copyPoint(checkPoints[0], playerPos);
			cacheSide = !isInBounds(aimPos, false);
		}
		saveGame();
	}

	public static void cycleMenuState()
	{
		if (action == 8)
		{
			// The forward order runs 0..9, 10, 12, 11, 13 and then back to 0. Action 11 walks the
			// same cycle in reverse, so 8 and 11 undo each other.
			if (GameData.counterL == 11)
				GameData.counterL = 13;
			else
			if (GameData.counterL == 10)
				GameData.counterL = 12;
			else
			if (GameData.counterL == 12)
				GameData.counterL = 11;
			else
				GameData.counterL = (byte)((GameData.counterL + 1) % 14);
		}
		if (action == 11)
		{
			if (GameData.counterL == 13)
				GameData.counterL = 11;
			else
			if (GameData.counterL == 11)
				GameData.counterL = 12;
			else
			if (GameData.counterL == 12)
				GameData.counterL = 10;
			else
				GameData.counterL = (byte)((GameData.counterL - 1 + 14) % 14);
		}
		barLevel = 0;
		extraMode = GameData.counterL == 13;
	}

	// Converts between map coordinates and the 4x scaled local coordinates of the current hole
	public static void syncPositions(boolean flag)
	{
		if (!flag)
		{
			characterPosObject2[0] = (short)((currentPos[0] - 2) / 4 + GameData.holeAdjustments[levelIndex2][0]);
			characterPosObject2[1] = (short)((currentPos[1] - 2) / 4 + GameData.holeAdjustments[levelIndex2][1]);
			aimPos[0] = (short)((playerPos[0] - 2) / 4 + GameData.holeAdjustments[levelIndex2][0]);
			aimPos[1] = (short)((playerPos[1] - 2) / 4 + GameData.holeAdjustments[levelIndex2][1]);
		} else
		{
			// Local = (map - adjustment) * 4 + 2, and the way back is (local - 2) / 4 +
			// adjustment. Map 10 with adjustment 3 gives 30, and both 30 and 31 map back to 10.
			// The short cast cuts results to 16 bits.
			currentPos[0] = (short)((characterPosObject2[0] - GameData.holeAdjustments[levelIndex2][0]) * 4 + 2);
			currentPos[1] = (short)((characterPosObject2[1] - GameData.holeAdjustments[levelIndex2][1]) * 4 + 2);
			playerPos[0] = (short)((aimPos[0] - GameData.holeAdjustments[levelIndex2][0]) * 4 + 2);
			playerPos[1] = (short)((aimPos[1] - GameData.holeAdjustments[levelIndex2][1]) * 4 + 2);
		}
	}

	public static void centerView(int ai[], int i, int j)
	{
		scrollX = ai[0] - i;
		scrollY = ai[1] - j;
		if (!GameData.loaded)
		{
			// The view is 130 px, so scroll is capped at the map size minus 131. The Y floor is
			// applied after the cap, so a map shorter than the view keeps scrollY at 0.
			if (scrollY > mapHeight - 130 - 1)
				scrollY = mapHeight - 130 - 1;
			if (scrollY < 0)
				scrollY = 0;
			if (scrollX < 0)
				scrollX = 0;
			if (scrollX > mapWidth - 130 - 1)
				scrollX = mapWidth - 130 - 1;
		} else
		{
			if (scrollY > altMapHeight - 130 - 1)
				scrollY = altMapHeight - 130 - 1;
			if (scrollY < 0)
				scrollY = 0;
			if (scrollX < 0)
				scrollX = 0;
			if (scrollX > altMapWidth - 130 - 1)
				scrollX = altMapWidth - 130 - 1;
		}
	}

	// Splits the polyline into steps of the given length along its dominant axis,
	// stopping early when a step lands next to the hole
	public static void buildPath(int ai[][], int i)
	{
		int ai1[] = new int[2];
		if (GameData.windy)
		{
			ai1[0] = GameData.holeOffsets[levelIndex2][0];
			ai1[1] = GameData.holeOffsets[levelIndex2][1];
		} else
		{
			ai1[0] = GameData.holePositions[levelIndex2][0];
			ai1[1] = GameData.holePositions[levelIndex2][1];
		}
		pathPoints = (int[][])null;
		int j = 0;
		// The major axis is chosen from the first and last points only and is used for every
		// segment.
		if (Math.abs(ai[0][1] - ai[ai.length - 1][1]) > Math.abs(ai[0][0] - ai[ai.length - 1][0]))
		{
			int k;
			for (k = 0; k < ai.length - 1; k++)
			{
				// A segment spanning d > 0 on the major axis adds ceil(d / i) points: its start
				// plus the interior steps. With i = 8, d = 20 gives 3 (0, 8, 16) and d = 16 gives
				// 2. The extra slot holds the final point.
				j += Math.abs(ai[k][1] - ai[k + 1][1]) / i + 1;
				if (Math.abs(ai[k][1] - ai[k + 1][1]) % i == 0)
					j--;
			}

			pathPoints = new int[j + 1][2];
			int l = 0;
			k = 0;
			for (int i1 = 0; i1 < ai.length - 1; i1++)
			{
				pathPoints[k][0] = ai[i1][0];
				pathPoints[k++][1] = ai[i1][1];
				int j1 = Math.abs(ai[i1][1] - ai[i1 + 1][1]) / i;
				if (Math.abs(ai[i1][1] - ai[i1 + 1][1]) % i == 0)
					j1--;
				for (int k1 = 1; k1 <= j1; k1++)
				{
					if (ai[i1 + 1][1] - ai[i1][1] > 0)
						pathPoints[k][1] = ai[i1][1] + k1 * i;
					else
						pathPoints[k][1] = ai[i1][1] - k1 * i;
					pathPoints[k][0] = ai[i1][0] + ((ai[i1 + 1][0] - ai[i1][0]) * k1 * i) / Math.abs(ai[i1 + 1][1] - ai[i1][1]);
					// A step within 1 unit of the hole on both axes ends the path. The hole goes
					// into the next slot, trainingMode is set, and any later slots stay {0, 0}.
					if (pathPoints[k][0] >= ai1[0] - 1 && pathPoints[k][0] <= ai1[0] + 1 && pathPoints[k][1] >= ai1[1] - 1 && pathPoints[k][1] <= ai1[1] + 1)
					{
						pathPoints[k + 1][0] = ai1[0];
						pathPoints[k + 1][1] = ai1[1];
						GameData.trainingMode = true;
						return;
					}
					k++;
				}

			}

			// This stores the caller's last point array itself, not a copy.
			pathPoints[k] = ai[ai.length - 1];
		} else
		{
			int l1;
			for (l1 = 0; l1 < ai.length - 1; l1++)
			{
				j += Math.abs(ai[l1][0] - ai[l1 + 1][0]) / i + 1;
				if (Math.abs(ai[l1][0] - ai[l1 + 1][0]) % i == 0)
					j--;
			}

			pathPoints = new int[j + 1][2];
			int i2 = 0;
			l1 = 0;
			for (int j2 = 0; j2 < ai.length - 1; j2++)
			{
				pathPoints[l1][0] = ai[j2][0];
				pathPoints[l1++][1] = ai[j2][1];
				int k2 = Math.abs(ai[j2][0] - ai[j2 + 1][0]) / i;
				if (Math.abs(ai[j2][0] - ai[j2 + 1][0]) % i == 0)
					k2--;
				for (int l2 = 1; l2 <= k2; l2++)
				{
					if (ai[j2 + 1][0] - ai[j2][0] > 0)
						pathPoints[l1][0] = ai[j2][0] + l2 * i;
					else
						pathPoints[l1][0] = ai[j2][0] - l2 * i;
					pathPoints[l1][1] = ai[j2][1] + ((ai[j2 + 1][1] - ai[j2][1]) * l2 * i) / Math.abs(ai[j2 + 1][0] - ai[j2][0]);
					if (pathPoints[l1][0] >= ai1[0] - 1 && pathPoints[l1][0] <= ai1[0] + 1 && pathPoints[l1][1] >= ai1[1] - 1 && pathPoints[l1][1] <= ai1[1] + 1)
					{
						pathPoints[l1 + 1][0] = ai1[0];
						pathPoints[l1 + 1][1] = ai1[1];
						GameData.trainingMode = true;
						return;
					}
					l1++;
				}

			}

			pathPoints[l1] = ai[ai.length - 1];
		}
	}

	public static void drawMarker(Graphics g)
	{
		if (GameData.windy && GameData.bonusScore != 8)
			return;
		int i = 0;
		int j = 0;
		int k;
		int l;
		if (GameData.bonusScore == 8)
		{
			i = altScrollX;
			j = altScrollY;
		} else
		{
			i = scrollX;
			j = scrollY;
		}
		if (GameData.loaded)
		{
			k = GameData.holeOffsets[levelIndex2][0];
			l = GameData.holeOffsets[levelIndex2][1];
		} else
		{
			k = GameData.holePositions[levelIndex2][0];
			l = GameData.holePositions[levelIndex2][1];
		}
		// The 8x16 marker is drawn top-left anchored (20 is TOP | LEFT), so its bottom edge sits 2
		// px below the hole.
		g.setClip(k - i - 3, l - j - 14, 8, 16);
		g.drawImage(images[2], (k - i) + 1 - 4, l - j - 14, 20);
	}

	public static void loadMapData(int i)
	{
		pathPoints = (int[][])null;
		pathFlags = null;
		bonusTable = null;
		reset();
		try
		{
			// The stream is reopened when null, then closed and cleared after each load. On
			// failure errorMessage is set, and the sizes below come from whatever cellWidths and
			// cellHeights already hold.
			if (dataStream == null)
				dataStream = new DataInputStream("/o.bin".getClass().getResourceAsStream("/o.bin"));
			dataStream.skip(tileDataOffset);
			GameCanvas.loadSound(dataStream, i * 2);
			dataStream.close();
			dataStream = null;
		}
		catch (Exception exception)
		{
			errorMessage = (new StringBuffer()).append("16. ").append(exception.toString()).toString();
			exception.printStackTrace();
		}
		mapWidth = cellWidths[1] * 8;
		mapHeight = cellHeights[1] * 8;
		altMapWidth = cellWidths[0] * 8;
		altMapHeight = cellHeights[0] * 8;

		loadImage((short)18);
		logoImage = images[18];
		// Tiles are 8 px, so this is the number of tiles per row of the sheet.
		aimDirection = logoImage.getWidth() >> 3;

		// + binds tighter than &, so this is (130 + 2 * rowOffset) rounded down to a multiple of
		// rowOffset when rowOffset is a power of two. A rowOffset of 8 gives 146 & ~7 = 144, an
		// 18-tile wrapping buffer wider than the 130 px view.
		bubbleDelay = 130 + (rowOffset << 1) & ~(rowOffset - 1);
		bufferHeight = 130 + (hitBubbles << 1) & ~(hitBubbles - 1);
		backBuffer = Image.createImage(bubbleDelay, bufferHeight);
		backGraphics = backBuffer.getGraphics();

	}

	// The back buffer is a wrapping tile cache; only newly exposed tile rows and columns are redrawn
	public static void drawMap(Graphics g, int i, int j)
	{
		// A coordinate of -1 is treated as 0.
		if (i == -1)
			i = 0;
		if (j == -1)
			j = 0;
		// Columns k..l span 18 tiles, enough for 130 px starting anywhere inside a tile.
		int k = i >> 3;
		int l = (k + 16) + 1;
		int j1 = j >> 3;
		int k1 = (j1 + 16) + 1;
		// The whole cache is rebuilt when the layer changed or the view jumped farther than the
		// buffer holds. Otherwise only the newly exposed columns and rows are drawn below.
		if (cacheSide != GameData.loaded || Math.abs(cacheTileX - k) > bubbleDelay >> 3 || Math.abs(cacheTileY - j1) > bufferHeight >> 3)
		{
			drawTiles(k, j1, l, k1);
			cacheTileX = k;
			cacheTileY = j1;
			bubbleSpeed = l;
			cacheEndY = k1;
			cacheSide = GameData.loaded;
		}
		if (cacheTileX != k)
		{
			int l1;
			int i2;
			if (cacheTileX < k)
			{
				l1 = bubbleSpeed + 1;
				i2 = l;
			} else
			{
				l1 = k;
				i2 = cacheTileX - 1;
			}
			drawTiles(l1, j1, i2, k1);
			cacheTileX = k;
			bubbleSpeed = l;
		}
		if (cacheTileY != j1)
		{
			int i1;
			int j2;
			if (cacheTileY < j1)
			{
				i1 = cacheEndY + 1;
				j2 = k1;
			} else
			{
				i1 = j1;
				j2 = cacheTileY - 1;
			}
			drawTiles(k, i1, l, j2);
			cacheTileY = j1;
			cacheEndY = k1;
		}
		// These are positions inside the wrapping buffer. When the view's far edge wraps past the
		// buffer edge, the view is copied in two or four pieces. With width 144 and i = 100, k2 =
		// 100 and i3 = 86, so 44 px come from x 100 and 86 px from x 0.
		int k2 = i % bubbleDelay;
		int l2 = j % bufferHeight;
		int i3 = (i + 130) % bubbleDelay;
		int j3 = (j + 130) % bufferHeight;
		if (i3 > k2)
		{
			if (j3 > l2)
			{
				drawBufferRegion(g, k2, l2, 130, 130, 0, 0);
			} else
			{
				drawBufferRegion(g, k2, l2, 130, 130 - j3, 0, 0);
				drawBufferRegion(g, k2, 0, 130, j3, 0, 130 - j3);
			}
		} else
		if (j3 > l2)
		{
			drawBufferRegion(g, k2, l2, 130 - i3, 130, 0, 0);
			drawBufferRegion(g, 0, l2, i3, 130, 130 - i3, 0);
		} else
		{
			drawBufferRegion(g, k2, l2, 130 - i3, 130 - j3, 0, 0);
			drawBufferRegion(g, k2, 0, 130 - i3, j3, 0, 130 - j3);
			drawBufferRegion(g, 0, l2, i3, 130 - j3, 130 - i3, 0);
			drawBufferRegion(g, 0, 0, i3, j3, 130 - i3, 130 - j3);
		}
	}

	public static void drawTiles(int i, int j, int k, int j1)
	{
		int k1 = (j << 3) % bufferHeight;
		for (int k2 = j; k2 <= j1; k2++)
		{
			int i2 = (i << 3) % bubbleDelay;
			int i3 = i;
			do
			{
				if (i3 > k)
					break;
				int j3 = tileIndex(i3, k2);
				byte tile;
				if (j3 >= 0 && (tile = fileData[layerIndex(GameData.loaded)][j3]) != -1)
				{
					int l3 = tile & 0xff;
					// Tile n sits at row n / aimDirection and column n % aimDirection of the
					// sheet. With 16 tiles per row, tile 37 is read from (40, 16). A byte of -1
					// marks an empty cell, so tile 255 is never drawn.
					int j2 = (l3 / aimDirection) << 3;
					int l2 = (l3 % aimDirection) << 3;
					// Placement steps by rowOffset and hitBubbles while tile coordinates use 8 px,
					// so the two agree only when both are 8.
					backGraphics.setClip(i2, k1, rowOffset, hitBubbles);
					backGraphics.drawImage(logoImage, i2 - l2, k1 - j2, 0);
				}
				i2 += rowOffset;
				if (i2 >= bubbleDelay)
					i2 -= bubbleDelay;
				i3++;
			} while (true);
			k1 += hitBubbles;
			if (k1 >= bufferHeight)
				k1 -= bufferHeight;
		}

	}

	public static int tileIndex(int i, int j)
	{
		// The index is row-major, or -1 off the map, which drawTiles skips.
		if (i >= 0 && i < cellWidths[layerIndex(GameData.loaded)] && j >= 0 && j < cellHeights[layerIndex(GameData.loaded)])
			return j * cellWidths[layerIndex(GameData.loaded)] + i;
		else
			return -1;
	}

	public static int layerIndex(boolean flag)
	{
		// Layer 0 is the alternative map used while GameData.loaded is set, and layer 1 is the
		// main map, matching the sizes in loadMapData.
		return !flag ? 1 : 0;
	}

	public static void drawBufferRegion(Graphics graphics, int i, int j, int k, int l, int i1, int j1)
	{
		graphics.setClip(i1, j1, k, l);
		graphics.drawImage(backBuffer, i1 - i, j1 - j, 0);
	}

	public static void pickTarget(int ai[])
	{
		if (GameData.windy)
		{
			int ai1[] = playerPos;
		} else
		{
			int ai2[] = aimPos;
		}
	}

	public static void moveByAngle(int i, int j)
	{
		int k = -1;
		int l = 1;
		// k is the vertical sign and is negative up to 180 because screen y grows downward. l is
		// the horizontal sign and is negative between 90 and 270.
		if (j > 180 && j < 360)
			k = 1;
		if (j > 90 && j < 270)
			l = -1;
		int i1 = quadrantAngle(j);
		// distanceTableA is scaled by 10000, so the vertical offset is i * A / 10000.
		long l1 = i * GameData.distanceTableA[i1];
		characterPosObject2[1] = aimPos[1] + k * (int)(l1 / 10000L);
		// At the axis angles the horizontal position is set directly: unchanged at 90 and 270, and
		// moved by i at 0 and 180.
		if (j != 90 && j != 270 && j != 180 && j != 0)
		{
			characterPosObject2[0] = aimPos[0] + l * (int)(l1 / GameData.distanceTableB[i1]);
		} else
		{
			if (j != 180 && j != 0)
				characterPosObject2[0] = aimPos[0];
			else
				characterPosObject2[0] = aimPos[0] + l * i;
		}
	}

	public static void drawHud(Graphics g)
	{
		g.setClip(13, 100, 77, 18);
		g.drawImage(images[9], 13, 100, 20);
		String s1 = new String("0Y");
		if (loaded)
			s1 = new String("10F");
		else
		if (!isPreview)
			s1 = new String((new StringBuffer()).append(getMaxDistance()).append("Y").toString());
		else
			s1 = new String((new StringBuffer()).append((getMaxDistance() * 3) / 10).append("Y").toString());
		drawText(g, "0", 76, 98, 2, 0, 0);
		drawText(g, s1, 23, 90, 1, 0, 0);
		if (accumulated > 0)
		{
			// The meter fills leftward from x 76 by accumulated pixels.
			g.setClip(76 - accumulated, 103, accumulated, 10);
			g.drawImage(images[10], 16, 103, 20);
		}
		if (animPhase >= 4)
		{
			g.setClip(67, 111, 30, 6);
			if (barOffset <= 10 && barOffset >= -10)
			{
				g.setColor(65280);
				if (barOffset <= 0)
					g.fillRect(64, 111, 13 - barOffset, 2);
				else
					g.fillRect(65, 111, 12 - barOffset, 2);
			}
		}
		if (difficulty != 2)
		{
			int i = 0;
			if (!isPreview)
				i = health * 3;
			else
				i = health * 10;
			// j stays within the 20 entries of levelPoints only while health is at most 20. In
			// preview, the cap of 59 keeps j at 18 or less. Health 20 gives i = 59 and j = 19, a
			// lift of 7 px.
			if (i >= 60)
				i = 59;
			int j = 0;
			if (!isPreview)
				j = Math.max(health - 1, 0);
			else
				j = Math.max(i / 3 - 1, 0);
			g.setClip(73 - i, 103 - levelPoints[j], 5, 30);
			g.drawImage(images[11], 73 - i, 103 - levelPoints[j], 20);
			g.setColor(0xffffff);
			g.drawLine(75 - i, 110 - levelPoints[j], 75 - i, 113);
			g.setClip(75, 107, 2, 10);
			g.drawLine(76, 108, 76, 113);
		}
		if (difficulty == 0)
		{
			if (animPhase == 0)
			{
				g.setClip(73 - GameData.strokes * 2, 115, 7, 6);
				g.drawImage(images[11], 68 - GameData.strokes * 2, 115, 20);
			} else
			if (animPhase <= 2)
			{
				int k = accumulated;
				g.setClip(73 - k, 115, 7, 6);
				g.drawImage(images[11], 68 - k, 115, 20);
			}
		} else
		{
			int l;
			if (animPhase <= 2)
				l = accumulated;
			else
				l = barOffset;
			g.setClip(73 - l, 115, 7, 6);
			g.drawImage(images[11], 68 - l, 115, 20);
		}
	}

	public static void randomizeAngle(boolean flag, boolean flag1)
	{
		Random random1 = new Random();
		// counterP picks one of 8 directions. counterG is 0..20, or 30..50 when flag1 is set.
		if (flag)
			GameData.counterP = Math.abs(random1.nextInt()) % 8;
		else
		{
			GameData.counterG = Math.abs(random1.nextInt()) % 21;
			if (flag1)
				GameData.counterG += 30;
		}
		// These are eight 45-degree steps of 10 times the sine, rounded. counterH reads two steps
		// further on, a quarter turn. With counterP 1 and counterG 20, counterF is 14 and counterH
		// is 20.
		int ai[] = {
			0, 7, 10, 7, 0, -7, -10, -7
		};
		GameData.counterF = GameData.counterG * ai[GameData.counterP] / 10;
		GameData.counterH = GameData.counterG * ai[(GameData.counterP + 2) % 8] / 10;
	}

}
