import java.awt.Point;
import java.util.Vector;

public class Geometry {

	// Returns a value greater than 0 if c is to the left of the line ab, meaning
	// that the turn from a to b to c is counter clockwise.
	// Returns 0 if the the three points are collinear
	// Returns a value less than 0 if the point c is to the right of the line ab,
	// meaning that the turn from a to b to c is clockwise.

	public static int sideOf(Point a, Point b, Point c) {
		// Cross product of ab and ac, equal to twice the signed triangle area. For a=(0,0),
		// b=(1,0), c=(0,1) it gives 1. With y pointing down on screen, the visual turn direction
		// appears reversed.
		return(((b.x-a.x)*(c.y-a.y)-(c.x-a.x)*(b.y-a.y)));
	}

	// Return the winding number about pt with respect to the polygon defined as
	// a Vector of Points.
	// From complex number theory we know that the turn number of loop is encoded
	// by the winding number, whose value is increased by 1 whenever the path of a
	// loop, oriented with the parameter, makes a positive (counterclock- wise)
	// transition of the ray emanating from pt that is parallel to the real axis as
	// the parameter varies.

	public static int windingNumber(Point pt, Vector v) {
		// The polygon is closed implicitly from the last point back to the first. An empty Vector
		// throws. A nonzero result means pt is inside.
		Point A, B;
		int wn = 0;

		A = (Point)v.elementAt(0);
		// i runs up to size inclusive, so the last edge wraps to element 0.
		for (int i = 1; i <= v.size(); A = B, i++) {
			if (i == v.size())
				B = (Point)v.elementAt(0);
			else
				B = (Point)v.elementAt(i);

			// The half-open rule (start at or below, end above) counts a vertex lying exactly at
			// pt.y only once.
			if (A.y <= pt.y) {	// a upward crossing
			if ((B.y > pt.y) && (sideOf(A, B, pt) > 0))
				++wn;
			} else {			// start y > point.y (no test needed)
			if ((B.y <= pt.y) && (sideOf(A, B, pt) < 0))
				--wn;	// a downward crossing
			}
		}
		return(wn);
	}


	// Calculate the intersection between two line segments.  Return null if there isnt an intersection point
	// for some reason (usually the segments overlap or lie collinear without intersecting)
	public static Point intersection(Point p1, Point p2, Point p3, Point p4) {
		// If an endpoint lies on the other segment, that endpoint is returned as it is. Otherwise
		// the crossing point is rounded to the nearest integer.
		int r1, r2, r3, r4;
		int  denom, numer1, numer2;
		int offset;
		Point ip = new Point();

		// Calculate the parameters of line (p4 - p3)
		int a, b, a1, b1, c1, c2;
		a = p4.y-p3.y;      // x coefficient
		b = p3.x-p4.x;	    // y coefficient
		r1 = -b*(p1.y-p3.y)-(p1.x-p3.x)*a;

		if (r1 == 0) { // P1 lies on the line defined by P3-P4
			if (debug >= 5)
				System.out.println("intersection(): (" + p1.x + "," + p1.y + ") lies on [(" + p3.x + "," + p3.y +
						"),(" + p4.x + "," + p4.y + ")]");

			// If it lies on the line between p3 and p4 then these
			// two lines have contact somewhere?
			if (a == 0) { // horizontal line
				if ((p1.x >= p3.x && p1.x <= p4.x) || (p1.x <= p3.x && p1.x >= p4.x))
					return p1;
			} else if ((p1.y >= p3.y && p1.y <= p4.y) || (p1.y <= p3.y && p1.y >= p4.y))
				return p1;
		} // else P1 does not lie on the P3P4 line

		r2 = -b*(p2.y-p3.y)-(p2.x-p3.x)*a;

		if (r2 == 0) { // P2 lies on the line defined by P3-P4
			if (debug >= 5)
				System.out.println("intersection(): (" + p2.x + "," + p2.y + ") lies on [(" + p3.x + "," + p3.y +
						"),(" + p4.x + "," + p4.y + ")]");

			// If it lies on the line between p3 and p4 then these
			// two lines have contact somewhere?
			if (a == 0) { // horizontal line
				if ((p2.x >= p3.x && p2.x <= p4.x) || (p2.x <= p3.x && p2.x >= p4.x))
					return p2;
			} else if ((p2.y >= p3.y && p2.y <= p4.y) || (p2.y <= p3.y && p2.y >= p4.y))
				return p2;
		} // else P2 does not lie on the P3P4 line

		// A point on the line but outside the segment still gives zero, so it is rejected here.
		if ((r1*r2) >= 0) { // Both endpoints lie on the same side, no intersection
			if (debug >= 5)
				System.out.println("intersection(): (" + p1.x + "," + p1.y + ") and (" + p2.x + "," + p2.y +
						"lie on the same side of [(" + p3.x + "," + p3.y + "),(" + p4.x + "," + p4.y +
						")] ; r1 = " + r1 + ", r2 = " + r2);
			return null;
		}

		a1 = p2.y-p1.y;    // x coefficient
		b1 = p1.x-p2.x;    // y coefficient
		r3 = -b1*(p3.y-p1.y)-(p3.x-p1.x)*a1;

		if (r3 == 0) { // P3 lies on the line defined by P1-P2
			if (debug >= 5)
				System.out.println("intersection(): (" + p3.x + "," + p3.y + ") lies on [(" + p1.x + "," + p1.y +
						"),(" + p2.x + "," + p2.y + ")]");

			// If it lies on the line between p1 and p2 then these
			// two lines have contact somewhere?
			if (a1 == 0) { // horizontal line
				if ((p3.x >= p1.x && p3.x <= p2.x) || (p3.x <= p1.x && p3.x >= p2.x))
					return p3;
			} else if ((p3.y >= p1.y && p3.y <= p2.y) || (p3.y <= p1.y && p3.y >= p2.y))
				return p3;
		} // else P3 does not lie on the P1P2 line

		r4 = -b1*(p4.y-p1.y)-(p4.x-p1.x)*a1;

		if (r4 == 0) { // P4 lies on the line defined by P1-P2
			if (debug >= 5)
				System.out.println("intersection(): (" + p4.x + "," + p4.y + ") lies on [(" + p1.x + "," + p1.y +
						"),(" + p2.x + "," + p2.y + ")]");

			// If it lies on the line between p1 and p2 then these
			// two lines have contact somewhere?
			if (a1 == 0) { // horizontal line
				if ((p4.x >= p1.x && p4.x <= p2.x) || (p4.x <= p1.x && p4.x >= p2.x))
					return p4;
			} else if ((p4.y >= p1.y && p4.y <= p2.y) || (p4.y <= p1.y && p4.y >= p2.y))
				return p4;
		} // else P4 does not lie on the P1P2 line

		if ((r3*r4) >= 0)	 { // Both endpoints lie on the same side, no intersection
			if (debug >= 5)
				System.out.println("intersection(): (" + p3.x + "," + p3.y + ") and (" + p4.x + "," + p4.y +
						") lie on the same side of [(" + p1.x + "," + p1.y + "),(" + p2.x + "," + p2.y +
						")] ; r3 = " + r3 + ", r4 = " + r4);
			return null;
		}

		// Compute C1 and C2
		c1 = p2.x*p1.y-p1.x*p2.y;
		c2 = p4.x*p3.y-p3.x*p4.y;

		// Zero means the lines are parallel.
		denom = a1*b-a*b1;

		if (denom == 0) {
			if (debug >= 5)
				System.out.println("intersection(): [(" + p1.x + "," + p1.y + "),(" + p2.x + "," + p2.y +
						")] and [(" + p3.x + "," + p3.y + "),(" + p4.x + "," + p4.y +
						")] are colinear, but do not intersect.");
			return null;
		}

		// half the denominator, used to round the divisions to the nearest integer
		if (denom < 0)
			offset = -denom/2;
		else
			offset = denom/2;

		// Compute numerators.  We may lose a bit of precision here as if the
		// line segments are near-colinear the numers will be near zero, but
		// we work on the principle that the intersection has to be within
		// the extents of the lines.  This helps us minimise precision problems
		// in the divides performed further on as the difference in magnitudes
		// between the numers and denoms will be smaller.
		numer1 = b1*c2-b*c1;
		if (numer1 < 0)
			ip.x = (numer1-offset)/denom;
		else
			ip.x = (numer1+offset)/denom;

		numer2 = a*c1-a1*c2;
		if (numer2 < 0)
			ip.y = (numer2-offset)/denom;
		else
			ip.y = (numer2+offset)/denom;

		return ip;
	}


	/**
	 * Approximates distance as x+y-min/4. It is exact along an axis and overestimates elsewhere.
	 * For example, (40,30) gives 63, while the true distance is 50.
	 */
	static public int fastLength(Point a,Point b) {
		int x = b.x - a.x, y = b.y - a.y;
		if (x < 0) x = -x; if (y < 0) y = -y;
		int min = x;
		if (x > y) min = y;
		return(x + y - (min >> 2));
	}

	/**
	 * A value of 5 or more prints traces from intersection.
	 */
	static private int debug = 0;
}
