import java.awt.Point;
import java.awt.Rectangle;

/**
 * Moves a point within a rectangle of extents. update is called once per game tick, and
 * resetMotion returns to a starting position.
 */
public interface Motion {
	/**
	 * Set the extents of the motions.
	 */
	void setExtents(Rectangle r);

	/**
	 * Get the extents of the motions.
	 */
	Rectangle getExtents();

	/**
	 * Allow the motion implementation to their current location.
	 */
	void setLocation(Point p);

	/**
	 * Get the motion implementation to their current location.
	 */
	Point getLocation();

	/**
	 * Update the implementation with motion appropriate for the
	 * tick iteration of the game loop.
	 */
	void update();

	/**
	 * Reset the location of the implementation for further motion.
	 */
	void resetMotion();
}
