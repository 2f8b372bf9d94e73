import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

/**
 * Text that grows at a fixed centre each time it is drawn and darkens in its last ticks. Unlike
 * FloatingText, it does not rise.
 */
public class ExplodingText extends FloatingText {

	protected Rectangle2D nextBounds = null;
	private Color color = Color.red;
	Font origFont = null, drawFont = null;
	Point drawPoint = null;


	public ExplodingText(String text, Point loc, int decay) {
		super(text, loc, decay);
		drawPoint = new Point(loc);
	}

	public void update() {
		if (decay > 0) {
			// The colour darkens on each of the final nine ticks, when decay is 9 down to 1.
			if (decay < 10)
				color = color.darker();

			decay --;
		}
	}

	public void draw(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;


		// The first draw measures the text, because the font is only known from the Graphics.
		if (nextBounds == null) {
			// Well derive a big bold font from the original font to draw the text
			// And we'll save the metrics for the boundaries of the text in a big
			// old font for future use.  We'll also change the graphics object to use
			// the bigger font.
			origFont = g2.getFont();
			drawFont = origFont.deriveFont(Font.BOLD);
			g2.setFont(drawFont);

			FontRenderContext frc = g2.getFontRenderContext();
			nextBounds = drawFont.getStringBounds(text, frc);
		}

		// establish where we are going to draw the text.  By default it is drawn from
		// its baseline, left end.  To centre the text we need to offset the draw position
		// relative to the centre of the "nextBounds"

		drawPoint.setLocation(loc);
		int wid = (int)nextBounds.getWidth(), hth = (int)nextBounds.getHeight();
		// Centres the text on loc. For example, 80x20 bounds at (100,100) start at (60,90).
		drawPoint.translate(wid/-2, hth/-2);

		// set the colour we will draw in
		Color origColor = g2.getColor();
		g2.setColor(color);

		// The most recent thing we did was change the Graphics object's font to "drawFont"
		// to draw big letters for the purposes of getting our nextBounds measurements.  So
		// lets draw scary text.
		g2.setFont(drawFont);
		g.drawString(text, drawPoint.x, drawPoint.y);

		// let's create the font for the next drawing.  We'll make it one (or "dy") bigger.
		// the bounds associated with that font then becomes our new bounds.
		float biggerSize = drawFont.getSize() + dy;
		drawFont = drawFont.deriveFont(biggerSize);
		g2.setFont(drawFont);
		FontRenderContext frc = g2.getFontRenderContext();
		nextBounds = drawFont.getStringBounds(text, frc);

		// and reset the font in the Graphics object from our "exploding" one back to
		// the original, drab one.
		g2.setFont(origFont);

		g.setColor(origColor);
	}

	public boolean gone() {
		return (decay <= 0);
	}

}
