import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;

/**
 * The game as Roundup builds it in AppletFrame, after "Play!", with the frames driven by the
 * test instead of the frame timer.
 */
public class RoundupPanelTest {

	// Each test runs whole on the event thread, so no frame or repaint comes between its steps.
	@Rule
	public TestRule onEventThread = (base, description) -> new Statement() {
		public void evaluate() throws Throwable {
			Throwable[] thrown = new Throwable[1];
			SwingUtilities.invokeAndWait(() -> {
				try { base.evaluate(); } catch (Throwable t) { thrown[0] = t; }
			});
			if (thrown[0] != null) throw thrown[0];
		}
	};

	AppletFrame frame;
	RoundupPanel panel;
	Timer timer;

	@Before
	public void play() throws Exception {
		Roundup game = new Roundup();
		frame = new AppletFrame("Christmas Roundup");
		frame.addApplet(game, "Roundup");
		panel = game.roundup_panel;
		timer = (Timer) get("frame_timer");
		panel.rng.setSeed(1);
		click();
		frames(3); // the queue of mouse positions fills
	}

	@After
	public void close() {
		frame.dispose();
	}

	Object get(String name) throws Exception {
		Field f = RoundupPanel.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(panel);
	}

	void set(String name, int value) throws Exception {
		Field f = RoundupPanel.class.getDeclaredField(name);
		f.setAccessible(true);
		f.setInt(panel, value);
	}

	int num(String name) throws Exception {
		return (Integer) get(name);
	}

	JButton button() throws Exception {
		return (JButton) get("playButton");
	}

	Vector gifts() throws Exception {
		return (Vector) get("gifts");
	}

	Vector elves() throws Exception {
		return (Vector) get("elves");
	}

	Prize gift(int i) throws Exception {
		return (Prize) gifts().get(i);
	}

	void click() throws Exception {
		button().doClick();
		timer.stop();
	}

	void frames(int n) {
		while (n-- > 0)
			panel.actionPerformed(new ActionEvent(timer, ActionEvent.ACTION_PERFORMED, null));
	}

	/** Moves the mouse over the field, then lets one frame pass. */
	void move(int x, int y) {
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
		frames(1);
	}

	/** Puts the gifts at (300,200) and draws a loop around them that closes by crossing its first side. */
	void lasso(Prize... caught) {
		for (Prize p : caught)
			p.getLocation().setLocation(300, 200);
		move(250, 150); move(350, 150); move(350, 250); move(250, 250); move(280, 120);
		frames(2);
	}

	/** Puts the gift just above the ground, from where it lands on the next frame. */
	void land(Prize p) {
		p.getLocation().y = 477;
		frames(1);
	}

	Vector floaterTexts() throws Exception {
		Vector texts = new Vector();
		for (Object f : (Vector) get("floaters"))
			texts.add(f.getClass().getName() + " " + ((FloatingText) f).text);
		return texts;
	}

	/** The game has ended with the message over the "Play Again?" button. */
	void assertEnded(int state, String message) throws Exception {
		assertEquals(state, get("state"));
		assertEquals(message, ((JLabel) get("message")).getText());
		assertEquals("Play Again?", button().getText());
		assertEquals(1, panel.getComponentCount());
	}

	@Test
	public void playStartsAGameWhoseElvesChaseTheLowestGifts() throws Exception {
		assertEquals(0, panel.getComponentCount());
		assertEquals(panel.STATE_RUN, get("state"));
		assertEquals(0, num("score"));
		assertEquals(3, gifts().size());
		assertEquals(4, elves().size());
		for (int i = 0; i < 3; ++i)
			assertTrue(gift(i).getY() < 10);

		// the elves reach the gifts long before the gifts near the ground, and stay under them
		frames(110);
		for (int frame = 0; frame < 2; ++frame, frames(1)) {
			Vector giftX = new Vector(), elfX = new Vector();
			for (int i = 0; i < 3; ++i) {
				giftX.add(gift(i).getX());
				elfX.add(((Elf) elves().get(i)).getX());
			}
			assertTrue(elfX.containsAll(giftX));
			assertEquals(3, ((Elf) elves().get(3)).getX()); // no gift left to chase
		}
	}

	@Test
	public void theTrailFollowsTheMouseTwoFramesLateAndIsCutToTheLasso() throws Exception {
		move(100, 100);
		frames(1);
		assertEquals(0, ((Vector) get("trails")).size());
		move(104, 100);
		assertEquals(Arrays.asList(new Point(100, 100)), get("trails"));
		move(106, 101); // a small move slides the newest point
		frames(2);
		assertEquals(Arrays.asList(new Point(106, 101), new Point(100, 100)), get("trails"));

		// 450 of 500 are taken by the newest segment, and the older one is cut to the rest.
		move(400, 100);
		move(100, 300);
		frames(2);
		assertEquals(Arrays.asList(new Point(100, 300), new Point(400, 100), new Point(351, 100)),
				get("trails"));
	}

	@Test
	public void aLoopCatchesTheGiftsInsideItForTheSquareOfTheirNumber() throws Exception {
		Prize first = gift(0);
		lasso(first);
		assertEquals(1, num("score"));
		assertEquals(99, num("giftsToGo"));
		assertEquals(0, first.getY()); // back at the top
		assertEquals(0, ((Vector) get("trails")).size());
		assertEquals(Arrays.asList("FloatingText +1point!"), floaterTexts());
		frames(5);
		assertEquals(1, ((Vector) get("decayLoops")).size());
		frames(1);
		assertEquals(0, ((Vector) get("decayLoops")).size());

		lasso(gift(1), gift(2));
		assertEquals(1 + 4, num("score"));

		// with no more gifts to come, a caught gift is removed
		set("giftsToGo", 3);
		lasso(first);
		assertEquals(2, gifts().size());
		assertFalse(gifts().contains(first));
	}

	@Test
	public void every20GiftsTheLevelGoesUp() throws Exception {
		set("levelGiftsToGo", 1);
		lasso(gift(0));
		assertEquals(2, num("level"));
		assertEquals(600, num("lasso_length"));
		assertEquals(4, gifts().size());
		assertEquals(2, num("minGiftSpeed"));
		assertEquals(4, num("maxGiftSpeed"));
		assertTrue(floaterTexts().contains("ExplodingText Level 2!"));
		assertEquals(20, num("levelGiftsToGo"));

		// odd levels keep the speed
		set("levelGiftsToGo", 1);
		lasso(gift(0));
		assertEquals(3, num("level"));
		assertEquals(700, num("lasso_length"));
		assertEquals(5, gifts().size());
		assertEquals(2, num("minGiftSpeed"));
	}

	@Test
	public void eachLandedGiftCostsTheFrontElfAndTheLastEndsTheGame() throws Exception {
		Prize p = gift(0);
		Field dy = Prize.class.getDeclaredField("dy");
		dy.setAccessible(true);
		p.getLocation().y = 477 - dy.getInt(p); // reaches the ground line, not below it
		frames(1);
		assertEquals(4, elves().size());

		Object second = elves().get(1);
		land(p);
		assertEquals(3, elves().size());
		assertSame(second, elves().get(0));
		assertEquals(0, p.getY());
		assertEquals(99, num("giftsToGo"));
		assertEquals(panel.STATE_RUN, get("state"));

		for (int i = 0; i < 3; ++i)
			land(p);
		assertEquals(panel.STATE_RUN, get("state"));
		set("giftsToGo", 1); // the gift that ends the game does not also win it
		land(p);
		assertEnded(panel.STATE_GAME_OVER, "GAME OVER");
	}

	@Test
	public void theLastGiftToGoSavesChristmas() throws Exception {
		set("giftsToGo", 1);
		land(gift(0));
		assertEnded(panel.STATE_WON, "YOU SAVED CHRISTMAS!!");
	}

	@Test
	public void playAgainStartsFresh() throws Exception {
		set("levelGiftsToGo", 1);
		lasso(gift(0));
		for (int i = 0; i < 5; ++i)
			land(gift(0));
		assertEquals(panel.STATE_GAME_OVER, get("state"));

		click();
		assertEquals(0, panel.getComponentCount());
		assertEquals(panel.STATE_RUN, get("state"));
		assertEquals(0, num("score"));
		assertEquals(4, elves().size());
		assertEquals(3, gifts().size());
		assertEquals(1, num("level"));
		assertEquals(500, num("lasso_length"));
	}
}
