/*
 * Checks the segment-intersection, winding-number and fast-length helpers of Geometry against
 * fixed integer coordinates. Two builders turn flat int lists into the Points and Vector of Points
 * those helpers take, so each case fits on one line.
 */
import static org.junit.Assert.*;

import java.awt.Point;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import org.junit.Test;

public class GeometryTest {

	/**
	 * The first four numbers are one segment and the last four the other; the result is whatever
	 * Geometry.intersection returns, which these tests expect to be null when the segments do not
	 * meet.
	 */
	static Point cross(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
		return Geometry.intersection(new Point(x1, y1), new Point(x2, y2), new Point(x3, y3), new Point(x4, y4));
	}

	/**
	 * Reads the arguments in x,y pairs, so an odd count throws on the unpaired last value.
	 */
	static Vector polygon(int... xy) {
		Vector v = new Vector();
		for (int i = 0; i < xy.length; i += 2)
			v.add(new Point(xy[i], xy[i + 1]));
		return v;
	}

	// The cases of RoundupPanel.runTestCases
	@Test
	public void intersectionOfSegments() {
		assertEquals(new Point(3, 2), cross(2,1, 4,3, 2,2, 3,1)); // (2.5,1.5), rounded
		assertNull(cross(1,1, 4,4, 3,7, 6,4)); // the lines cross, the segments don't
		// The overlap runs from (4,4) to (7,6), so either of its ends is accepted as the shared
		// point.
		Point shared = cross(1,2, 7,6, 4,4, 10,8); // collinear, overlapping
		assertTrue(Arrays.asList(new Point(4,4), new Point(7,6)).contains(shared));
		assertNull(cross(1,2, 4,4, 7,6, 10,8)); // collinear, apart
		assertEquals(new Point(4,4), cross(1,2, 4,4, 4,4, 10,8)); // collinear, sharing an end
		assertEquals(new Point(4,4), cross(1,2, 4,4, 4,4, 3,1)); // sharing an end
		assertNull(cross(1,1, 1,5, 10,5, 15,5)); // vertical beside a distant horizontal
	}

	@Test
	public void windingNumberIsNonzeroInsideAndSignedByTheTurn() {
		Vector square = polygon(0,0, 10,0, 10,10, 0,10);
		assertEquals(1, Geometry.windingNumber(new Point(5,5), square));
		assertEquals(0, Geometry.windingNumber(new Point(15,5), square));
		// Reversing the vertex order runs the same square the other way round, which flips the
		// sign of the count to -1.
		Collections.reverse(square);
		assertEquals(-1, Geometry.windingNumber(new Point(5,5), square));

		// vertices level with the point count once
		Vector diamond = polygon(5,0, 10,5, 5,10, 0,5);
		assertEquals(1, Geometry.windingNumber(new Point(2,5), diamond));
		assertEquals(0, Geometry.windingNumber(new Point(-1,5), diamond));
	}

	@Test
	public void fastLengthIsExactOnAnAxisAndOverestimatesElsewhere() {
		assertEquals(7, Geometry.fastLength(new Point(3,9), new Point(3,2)));
		// The true length of a (40,30) offset is 50, so 63 is above it; the next line shows that
		// swapping the ends gives the same value.
		assertEquals(63, Geometry.fastLength(new Point(0,0), new Point(40,30)));
		assertEquals(63, Geometry.fastLength(new Point(40,30), new Point(0,0)));
	}
}
