/*
 * Steps through one animation sequence of a SpriteBank, keeping the current tile, its place in the
 * sequence and the ticks spent on it; frame -1 marks an empty cursor.
 */
package unnamed;

public class FrameCursor
{
	public SpriteBank sheet;

	public int frame;
	public int index;
	public int sequence;	
	public byte ticks;
	public boolean loop;
	public boolean finished;


	/**
	 * With halt set the wait is skipped and the cursor steps at once; otherwise a frame lasting 3
	 * ticks returns the same tile on two calls and moves on at the third.
	 */
	public int advance(boolean halt)
	{
		if (frame==-1 || ticks<0) return -1;

		if (!halt)
		{
			ticks++;
			if (ticks < sheet.getFrameTicks(sequence, index))
				return frame;
		}

		index++;
		if (index >= sheet.frameCounts[sequence])
		{
			// With loop set the cursor wraps to 0, otherwise it holds on the last frame; both mark
			// finished.
			if (loop) index = 0;
			else index--;
			finished = true;
		}

		frame = sheet.getFrameTile(sequence, index);
		ticks = 0;
		return frame;
	}

	public void load(byte[] buf, int pos)
	{
		pos += 2;
		sheet = GameCanvas.spriteBanks[buf[pos++]];
		sequence = buf[pos++] & 0xff;
		setSequence(sequence);
	}

	public void setSequence(int seq)
	{
		finished = false;
		sequence = seq;
		if (sequence==-1) {frame = -1; index = -1;}
		else {index = 0; ticks = 0; frame = sheet.getFrameTile(sequence, index); loop = false;}
	}
}
