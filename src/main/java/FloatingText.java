/*
 * Text that rises dy pixels per update and darkens during its last nine updates; once decay
 * reaches zero, gone reports true and update changes nothing.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public class FloatingText {

	public FloatingText(String text, Point p, int decay) {
		this.text = text;
		this.loc = p;
		this.decay = decay;
	}

	public void update() {
		if (decay > 0) {
			if (decay < 10)
				color = color.darker();

			decay --;
			loc.y -= dy;
		}
	}

	public void draw(Graphics g) {
		Color prev = g.getColor();
		g.setColor(color);
		g.drawString(text, loc.x, loc.y);
		g.setColor(prev);
	}

	public boolean gone() {
		return (decay <= 0);
	}

	protected Point loc;
	protected int dy = 2;
	protected String text;
	protected int decay;
	protected Color color = Color.cyan;
}
