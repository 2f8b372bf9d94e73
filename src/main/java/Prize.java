/*
 * A prize that warps to a random x on the top edge with a random downward speed, then bounces
 * inside the playfield rectangle on each update; surroundedBy tests it against a polygon of Points
 * and lowerThan against a y line.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.util.Random;
import java.util.Vector;

public class Prize {

	public Prize(int leftEdge, int rightEdge, int topEdge, int bottomEdge,
			int xminSpeed, int xmaxSpeed, int yminSpeed, int ymaxSpeed,
			Random rng) {
		super();
		loc = new Point();
		this.leftEdge = leftEdge;
		this.rightEdge = rightEdge;
		this.topEdge = topEdge;
		this.bottomEdge = bottomEdge;
		this.xminSpeed = xminSpeed;
		this.xmaxSpeed = xmaxSpeed;
		this.yminSpeed = yminSpeed;
		this.ymaxSpeed = ymaxSpeed;

		this.rng = rng;
		warp();
	}

	public void update() {
		loc.translate(dx, dy);
		// Bounces off the playfield edges. For example, with leftEdge 0, x=-3 becomes 3 and dx
		// flips.
		if (loc.x < leftEdge) {
			loc.x = leftEdge+(leftEdge-loc.x);
			dx = -dx;
		} else if (loc.x > rightEdge) {
			loc.x = rightEdge-(loc.x-rightEdge);
			dx = -dx;
		}
		if (loc.y < topEdge) {
			loc.y = topEdge+(topEdge-loc.y);
			dy = -dy;
		} else if (loc.y > bottomEdge) {
			loc.y = bottomEdge-(loc.y-bottomEdge);
			dy = -dy;
		}
	}

	public void warp() {
		// x is drawn from [leftEdge+5, rightEdge-5-width); with the defaults 0 to 640 and width 32
		// that is 5 to 602, and end must exceed start or nextInt throws.
		int start = leftEdge+5, end = rightEdge-5-width;
		int x = rng.nextInt(end-start)+start;
		loc.move(x, 0);

		// dy falls in [yminSpeed, ymaxSpeed), so ymaxSpeed must exceed yminSpeed; with dx zeroed
		// the prize starts falling straight down.
		int yr = ymaxSpeed-yminSpeed;
		dx = 0;
		dy = rng.nextInt(yr)+yminSpeed;
	}

	public boolean surroundedBy(Vector v) {
		// Any nonzero winding number counts as inside, so polygons wound either way work.
		if (Geometry.windingNumber(loc, v) != 0)
			return true;
		return false;
	}

	public boolean lowerThan(int y) {
		if (loc.y > y)
			return true;
		return false;
	}

	public Point getLocation() { return loc; }

	public int getX() {return loc.x;}
	public int getY() {return loc.y;}

	public void setImage(Image pic) {
		this.pic = pic;
	}

	public void draw(Graphics g) {
		g.drawRect(loc.x-1, loc.y-2, 2, 2);
		if (pic != null)
			g.drawImage(pic, loc.x, loc.y, null);
	}


	/**
	 * New edges take effect at the next update or warp; the current location is left as is.
	 */
	public void setPlayfieldExtents(int leftEdge, int rightEdge, int topEdge, int bottomEdge) {
		this.leftEdge = leftEdge;
		this.rightEdge = rightEdge;
		this.topEdge = topEdge;
		this.bottomEdge = bottomEdge;
	}

	public void setSpeedExtents(int yMinSpeed, int yMaxSpeed) {
		this.yminSpeed = yMinSpeed;
		this.ymaxSpeed = yMaxSpeed;
	}

	public void setRNG(Random rng) {
		this.rng = rng;
	}


	private Point loc;
	private int width=32, height=32;

	private int leftEdge=0, rightEdge=640, topEdge=0, bottomEdge=480;
	private int dx,dy;
	private int xminSpeed, xmaxSpeed, yminSpeed, ymaxSpeed;

	private Image pic;

	private Random rng;

	private Prize() {
		super();
		loc = new Point();
		dx=0; dy=0;
	}
}
