import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

public class Elf {

	public void end(Prize prize) {
	}

	public Elf(int x, int y) {
		loc = new Point(x, y);
		dest = new Point(-1, -1);
	}

	/**
	 * Moves horizontally only. Each step is dx/30 plus one pixel toward the target. For example,
	 * dx=90 moves 4 and dx=1 moves 1, so the elf never overshoots.
	 */
	public void update() {
		if ((dest.x != -1)&&(loc.x != -1)) {			// destination defined?
			if (loc.x != dest.x) {				// are we there yet?
				int dx = dest.x - loc.x;
				int xDirection = dx>0 ? 1 : -1; // 1 for right, -1 for left
				// A destination below y=400 jumps straight to its x.
				if (dest.y > 400)
					loc.translate(dx, 0);			// warp
				else {
					int xAdj = dx/30+xDirection;
					loc.translate(xAdj, 0);
				}
			}
		} else {
			// With no destination, the elf parks near the left edge, just above the bottom.
			loc.setLocation(3, bottomEdge-height-5);
		}
	}

	public int getX() {return loc.x;}

	public int getY() {return loc.y;}

	/**
	 * Set the Image for the elf
	 *
	 * @param pic the Image for the elf
	 */
	public void setImage(Image pic) {
		this.pic = pic;
	}

	public void draw(Graphics g) {
		if (pic != null) {
			// The vertical position comes from bottomEdge, not loc.y.
			g.drawImage(pic, loc.x, bottomEdge-height-3, null);
		} else {
			g.drawRect(loc.x, bottomEdge-height-3, width, height);
		}
	}


	/**
	 * Move the elf to a location.
	 */
	public void setDestination(Point dest) {
		this.dest = dest;
	}

	private Point loc, dest;
	private int width=26, height=33; // standard size

	private int leftEdge=0, rightEdge=640, topEdge=0, bottomEdge=480;
	private Image pic;

	private Elf() {
		super();
		loc = new Point(-1, -1);
		dest = new Point(-1, -1);
	}
}
