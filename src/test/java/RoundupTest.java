import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Point;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Test;

/**
 * The game as Roundup.main hosts it, running on its own frame timer.
 */
public class RoundupTest {

	static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@After
	public void closeWindows() {
		for (Frame f : Frame.getFrames())
			f.dispose();
	}

	@Test
	public void startShowsTheDemoBehindThePlayButton() throws Exception {
		Roundup.main(new String[0]);
		AppletFrame frame = null;
		for (Frame f : Frame.getFrames())
			if (f.isShowing()) frame = (AppletFrame) f;
		assertEquals("Christmas Roundup", frame.getTitle());
		RoundupPanel panel = ((Roundup) frame.getApplet("Roundup")).roundup_panel;

		assertEquals(640, panel.bgImage.getWidth(null));
		assertEquals(32, panel.giftImage.getWidth(null));
		assertEquals(26, panel.elfImage.getWidth(null));
		assertEquals(panel.STATE_DEMO, get(panel, "state"));
		JButton play = (JButton) get(panel, "playButton");
		assertEquals("Play!", play.getText());
		assertTrue(play.isShowing());

		// the snow falls
		assertTrue(((Timer) get(panel, "frame_timer")).isRunning());
		Point flake = (Point) ((Vector) get(panel, "snow")).get(0);
		int y = flake.y;
		Thread.sleep(300);
		assertNotEquals(y, flake.y);
	}
}
