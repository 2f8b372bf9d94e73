/*
 * Keeps a point inside a rectangle and lets it fall: setExtents records the rectangle and its
 * bottom edge, setLocation clamps a point into it, and update moves the point down by dy each tick
 * until it reaches that bottom.
 */
import java.awt.Point;
import java.awt.Rectangle;

public class FallingMotion implements Motion {
	Rectangle extents = null;
	Point location = null;
	int dy = 0;
	int bottom = 0;

	public FallingMotion() {
		extents = new Rectangle(-1, -1, -1, -1);
		location = new Point(-1, -1);
	}

	public void setExtents(Rectangle r) {
		extents = r;
		bottom = extents.y+extents.height;
	}

	public Rectangle getExtents(){ return extents; }

	public Point getLocation() { return location; }

	public void setLocation(Point p) {
		location = p;
		if (location.x < extents.x)
			location.x = extents.x;
		else if (location.x > extents.x+extents.width)
			location.x = extents.x+extents.width;
		if (location.y < extents.y)
			location.y = extents.y;
		else if (location.y > extents.y+extents.height)
			location.y = extents.y+extents.height;
	}

	public void update() {
		if (dy != 0) {
			// A step may overshoot bottom for one tick; the next update snaps it back and stops.
			if (location.y >= bottom) { // At the bottom really already
				location.y = bottom;
				dy = 0;
			} else {
				location.y += dy;
			}
		}
	}

	public void resetMotion() {
		location.y = extents.y;
		dy = 0;
	}
}
