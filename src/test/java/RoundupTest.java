/*
 * Runs the game through its outer host, either Roundup.main or an AppletFrame holding a Roundup.
 * The real frame timer drives the frames, so the checks sleep and then compare positions instead
 * of stepping frames by hand. RoundupPanel fields are read by reflection through get, and every
 * frame is disposed after each test. The last test covers what AppletFrame serves its applets:
 * lookup by name, code and document base, image and sound loading, status printing, and exit on
 * window close.
 */
import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Point;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.security.Permission;
import java.util.Collections;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Test;

/**
 * The game as Roundup.main hosts it, running on its own frame timer.
 */
public class RoundupTest {

	/**
	 * Searches only the fields declared by the object's runtime class, so a field inherited from a
	 * superclass raises NoSuchFieldException.
	 */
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
		// main does not return its frame, so the frame is taken as the one showing; frames from
		// earlier tests are no longer showing.
		for (Frame f : Frame.getFrames())
			if (f.isShowing()) frame = (AppletFrame) f;
		assertEquals("Christmas Roundup", frame.getTitle());
		RoundupPanel panel = ((Roundup) frame.getApplet("Roundup")).roundup_panel;

		// getWidth returns -1 while an image is unknown, so these widths confirm that each image
		// loaded.
		assertEquals(640, panel.bgImage.getWidth(null));
		assertEquals(32, panel.giftImage.getWidth(null));
		assertEquals(26, panel.elfImage.getWidth(null));
		assertEquals(panel.STATE_DEMO, get(panel, "state"));
		JButton play = (JButton) get(panel, "playButton");
		assertEquals("Play!", play.getText());
		assertTrue(play.isShowing());

		// the snow falls
		assertTrue(((Timer) get(panel, "frame_timer")).isRunning());
		// The Point is kept by reference, so the same flake's y is read again after 300 ms of
		// timer frames.
		Point flake = (Point) ((Vector) get(panel, "snow")).get(0);
		int y = flake.y;
		Thread.sleep(300);
		assertNotEquals(y, flake.y);
	}

	@Test
	public void stopPausesTheGameAndStartResumesIt() throws Exception {
		Roundup game = new Roundup();
		new AppletFrame("Christmas Roundup").addApplet(game, "Roundup");
		RoundupPanel panel = game.roundup_panel;
		SwingUtilities.invokeAndWait(((JButton) get(panel, "playButton"))::doClick);
		// Counted here so the check after start can show that resuming adds no second mouse-motion
		// listener.
		int listeners = panel.getMouseMotionListeners().length;

		SwingUtilities.invokeAndWait(game::stop);
		// gift is the live location and where is a copy, so the two can differ only if the gift
		// moves.
		Point gift = ((Prize) ((Vector) get(panel, "gifts")).get(0)).getLocation();
		Point where = new Point(gift);
		Thread.sleep(300);
		assertEquals(where, gift);

		game.start();
		assertEquals(panel.STATE_RUN, get(panel, "state"));
		assertEquals(0, panel.getComponentCount()); // the button panel stays hidden
		assertEquals(listeners, panel.getMouseMotionListeners().length);
		Thread.sleep(300);
		assertNotEquals(where, gift);
	}

	@Test
	public void appletFrameServesItsApplets() throws Exception {
		Roundup game = new Roundup();
		AppletFrame frame = new AppletFrame("Christmas Roundup");
		frame.addApplet(game, "Roundup");
		assertSame(game, frame.getApplet("Roundup"));
		assertEquals(Collections.singletonList(game), Collections.list(frame.getApplets()));

		URL dir = new File(System.getProperty("user.dir")).toURI().toURL();
		assertEquals(dir, game.getCodeBase());
		assertEquals(dir, game.getDocumentBase());
		assertEquals(640, new ImageIcon(game.getImage(dir, "bg.png")).getIconWidth());
		assertNotNull(game.getAudioClip(dir, "capture.wav"));

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The PrintStream flushes on each println, so the status text is already in the buffer
		// when System.out is put back.
		System.setOut(new PrintStream(printed, true));
		game.showStatus("Loading");
		System.setOut(out);
		assertEquals("Loading", printed.toString().trim());

		// This manager allows every permission except exit, which it turns into a
		// SecurityException naming the status; closing the window can then be seen to call
		// System.exit(0) without ending the test run.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {}
			public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
			fail("the window closed without exiting");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Cleared in finally so later code can exit normally even when an assertion above
			// fails.
			System.setSecurityManager(null);
		}
	}
}
