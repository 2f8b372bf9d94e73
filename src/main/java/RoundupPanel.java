import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/* RoundupPanel: component which implements the actual game "pieces":
 * falling snow, gifts, elves and the mouse-drawn lasso.
 */

	public class RoundupPanel extends JPanel implements ActionListener
	{
		// Game state variables
		public final int STATE_INIT = 0;
		public final int STATE_DEMO = 1;
		public final int STATE_RUN  = 2;
		public final int STATE_PAUSE = 3;
		public final int STATE_WAIT_FOR_PLAYERS = 4;
		public final int STATE_GAME_OVER = 5;
		public final int STATE_WON = 6;
	
		// Debugging flags
		public static final int DEBUG_NONE = 0;
		public static final int DEBUG_FAIL = 1;
		public static final int DEBUG_IMPOSSIBLE = 2;
		public static final int DEBUG_CRITICAL = 3;
		public static final int DEBUG_IMPORTANT = 4;
		public static final int DEBUG_ALGORITHM = 5;
		public static final int DEBUG_EVERYTHING = 6;

		static final BasicStroke wideStroke = new BasicStroke(2.0f);
		static final float[] dash1 = { 10.0f };
		static final BasicStroke dashed = new BasicStroke(
			1.0f, BasicStroke.CAP_BUTT,
			BasicStroke.JOIN_MITER, 10.0f, dash1, 0.0f);

		public static Cursor oldCursor;

		// Image Resources
    	HashMap images = new HashMap();
		
		private Vector trails = new Vector(); // Vector fo points; points in time
		private Vector tempTrails = new Vector(); // Vector fo points; points in time
		private Vector loop = new Vector(); // points in trails which get looped
		private Vector decayLoops = new Vector(); // Vector of Vectors of lasso points
		private Vector decayLoopTimers = new Vector(); // Vector of Integers
		private Vector gifts = new Vector(); // Vector of Prizes
		private Vector elves = new Vector(); // Vector of elves
		private Vector floaters = new Vector(); // text/graphics that float off-screen
	
		private Vector snow = new Vector(); // list of little points

		private int debug = DEBUG_NONE; // what we want to see the program print
		private int lasso_length = 500; // maximum lasso distance
		private int adjustmentLimit = 8; // (Vector distance); points which are less that this distance from another will not be added

		// The following parameters determine overall game dynamics.
		private int score = 0;
		private int state = STATE_INIT;
		private final int frameRate = 50; // milliseconds per frame
		private int loopDecayTime = 5; // # of ticks until loop disappears
		private Vector inputs = new Vector(); // points
		private int maxFlakes = 100;

		private int maxGifts = 3;
		private int giftsToGo = 50;
		/**
		 * Gifts whose position is lower than this line count as having reached the ground.
		 */
		private int ground = 477; // Y position of ground.  Entities that reach this level are removed (at the very least)
		
		Point latest_pos;
		boolean on_field = false; // true IFF mouse currently inside our rectangle
		private Timer frame_timer = null; 

		private final int drawBehind = 2;

		public Random rng;

		// Current level progression
		private int level = 1;
		private int levelGiftsToGo = 20; // level advancement
		private int minGiftSpeed = 1;
		private int maxGiftSpeed = 3;

		// Initial values, restored by newGame()
		private int initDebug = DEBUG_NONE;
		private int initLassoLength = 500;
		private int initAdjustmentLimit = 8;
		private int initScore = 0;
		private int initMaxGifts = 3;
		private int initGiftsToGo = 100;
		private int initGround = 477;
		private int initElves = 4;
		// Level progression information
		private int initLevel = 1;
		private int initLevelGiftsToGo = 20;
		private int initMinGiftSpeed = 1;
		private int initMaxGiftSpeed = 3;

		private JLabel message = null;
		private JButton playButton = null;
		private JPanel buttonPanel = null;

		String captureFilename = "capture.wav";
		String moveFilename = "move.wav";
		Clip captureClip = null;
		Clip moveClip = null;
		boolean soundAvailable = true;

		/** Default constructor.
		  * Sets up display components, the snow and the frame timer.
		  * @see loadResources
		  */
		public RoundupPanel()
		{
			// The intersection self-tests run only when debug is above DEBUG_NONE, and a failing
			// case exits the program.
			if (debug > DEBUG_NONE) runTestCases();

			state = STATE_INIT;

			// UI
			this.setLayout(new GridBagLayout());

			buttonPanel = new JPanel();
			buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
			message = new JLabel("Press Button to Play");
			message.setForeground(Color.cyan);
			message.setAlignmentX(Component.CENTER_ALIGNMENT);
			buttonPanel.add(message);
			playButton = new JButton("Play!");
			playButton.addActionListener(this);
			playButton.setAlignmentX(Component.CENTER_ALIGNMENT);
			buttonPanel.add(playButton);
			buttonPanel.setOpaque(false);
			this.add(buttonPanel);

			// Play-field coordinates throughout assume this fixed 640x480 size.
			Dimension d = new Dimension(640,480);
			this.setPreferredSize(d);
			this.setMinimumSize(d);
			this.setMaximumSize(d);

			rng = new Random();
		
			snow = new Vector(maxFlakes);
			for (int i = 0; i < maxFlakes; ++i)
			{
				Point flake = new Point(rng.nextInt(640), rng.nextInt(480));
				snow.addElement(flake);
			}

			frame_timer = new Timer(frameRate, this);
		}
		
		/** Should be called after resources are provided via setImageResource.
		  * Configure event handlers, load resources.
		  * Wait for resources to load.
		  * @see setImageResource
		  */
		public void loadResources()
		{
			addMouseStuff();

			// get sound resources
			captureClip = prepareClip(captureFilename);
			moveClip = prepareClip(moveFilename);

			// This MediaTracker is used for tracking image loading.
			MediaTracker tracker = new MediaTracker(this);

			// Gets the values from the HashMap
			giftImage = (Image) images.get("gift");
			elfImage = (Image) images.get("elf");
			bgImage = (Image) images.get("background");
			// The tracker IDs 0, 1 and 2 match the isErrorID checks below.
			tracker.addImage(bgImage, 0);
			tracker.addImage(giftImage, 1);
			tracker.addImage(elfImage, 2);

			// This blocks the calling thread until every image has loaded or failed.
			try { tracker.waitForAll(); }
			catch (InterruptedException e) {
				System.out.println("Interrupted while loading images!");
				System.out.println("Ah, well.  Whatcha gonna do?  If you have any ");
				System.out.println("trouble, restart and try again.");
			}

			if (tracker.isErrorAny())
			{
				System.out.println("===ERROR=== Images not loaded!");
				// Images that failed to load are set to null, so paintComponent clears the
				// background instead of drawing it.
				if (tracker.isErrorID(0)) bgImage = null;
				if (tracker.isErrorID(1)) giftImage = null;
				if (tracker.isErrorID(2)) elfImage = null;
			} else
				if (tracker.statusAll(false) != MediaTracker.COMPLETE)
					System.out.println("===ERROR=== MediaTracker finished before image loading complete!");

			state = STATE_DEMO;
			// Be sure the timer gets stopped first
			if (frame_timer.isRunning()) frame_timer.stop();
			frame_timer.setDelay(frameRate);
			frame_timer.start();
		}

		/** Initiates new game.
		  * Resets most internal variables to their initial values,
		  * creates the gifts and elves,
		  * and (re)starts the frame timer (which also drives screen animation).
		  * @see Timer.start
		  */
		public void newGame()
		{
			// While this method runs, the state is STATE_INIT, and paintComponent shows only
			// "Initializing...".
			this.state = STATE_INIT;

			// Reference initial values for internal class variables
			lasso_length = initLassoLength;
			adjustmentLimit = initAdjustmentLimit;
			score = initScore;
			maxGifts = initMaxGifts;
			giftsToGo = initGiftsToGo;
			ground = initGround;
			// on_field is set so input is accepted before the first mouseEntered event arrives.
			on_field = true;
		
			trails = new Vector();
			tempTrails = new Vector();
		
			level = initLevel;
			levelGiftsToGo = initLevelGiftsToGo;
			minGiftSpeed = initMinGiftSpeed;
			maxGiftSpeed = initMaxGiftSpeed;
			gifts.removeAllElements();
			// Gifts are created anywhere inside the 640x480 field, with speeds between the current
			// level's minimum and maximum.
			for (int i = 0; i < maxGifts; ++i)
			{
				Prize gift = new Prize(0, 640, 0, 480, 0, 0, minGiftSpeed, maxGiftSpeed, rng);
				gift.setImage(giftImage);
				gifts.add(gift);
			}

			elves.removeAllElements();
			for (int i = 0; i < initElves; ++i)
			{
				Elf elf = new Elf(-1, -1);
				elves.addElement(elf);
				elf.setImage(elfImage);
			}

			// start the game
			state = STATE_RUN;
			// Be sure the timer gets stopped first
			if (frame_timer.isRunning()) frame_timer.stop();
			frame_timer.setDelay(frameRate);
			frame_timer.start();
		}
		
    	/** Accepts the resource name -> image map.
    	  * @param images A HashMap from resource names ("gift", "elf", "background") to Images.
    	  */
        public void setImageResource (HashMap images) {
          this.images = images;
        }

		Image giftImage;
		Image elfImage;
		Image bgImage;

		/** Registers the mouse listeners that track the pointer inside the panel.
		 */
		public void addMouseStuff()
		{
			addMouseListener(new MouseAdapter()
				{
					public void mouseEntered(MouseEvent event)
					{ on_field = true; }
					public void mouseExited(MouseEvent event)
					{ on_field = false; }
				} );
			addMouseMotionListener(new MouseMotionAdapter()
				{
					public void mouseMoved(MouseEvent event)
					{ if (on_field) latest_pos = event.getPoint(); }
					public void mouseDragged(MouseEvent event)
					{ if (on_field) {
					latest_pos = event.getPoint();
					} }
				} );
		}

		public Clip prepareClip (String filename) {
			Clip clip = null;
			URL url = this.getClass().getClassLoader().getResource(filename);
			AudioInputStream file = null;
			try { file = AudioSystem.getAudioInputStream(url); }
			catch (Exception e) {
			  System.out.println("Sound file format not supported!");
			  soundAvailable = false;
			}
		
			// soundAvailable is shared by all clips. One failure, including a missing resource,
			// makes every later prepareClip call return null without loading.
			if (soundAvailable && file != null) {
				// Ensure a supported audio format, or explain things to the user
				AudioFormat format = file.getFormat();
				// mu-law and A-law data are converted to signed PCM with twice the sample size and
				// frame size. For example, 8-bit mono at 8000 Hz becomes 16-bit samples in 2-byte
				// frames.
				if (format.getEncoding() == AudioFormat.Encoding.ULAW ||
					format.getEncoding() == AudioFormat.Encoding.ALAW)
				{
					AudioFormat newFormat = new AudioFormat(
						AudioFormat.Encoding.PCM_SIGNED,
						format.getSampleRate(),
						2 * format.getSampleSizeInBits(),
						format.getChannels(),
						2 * format.getFrameSize(),
						format.getFrameRate(),
						format.isBigEndian() );
				
					file = AudioSystem.getAudioInputStream(newFormat, file);	
					format = newFormat;
				}

				// Set up clip from the format
				DataLine.Info info = new DataLine.Info(Clip.class, format);
				if (!AudioSystem.isLineSupported(info)) {
					System.out.println("This kind of clip is not supported!");
					soundAvailable = false;
				} else {
					// Preload clip with file data
					try { clip = (Clip) AudioSystem.getLine(info);
					try { clip.open(file); }
					catch (IOException e) { System.out.println("Couldn't open capture stream!"); }
					// The clip plays once as soon as it is loaded.
					clip.start();
					} catch (LineUnavailableException e) { soundAvailable = false; }
				}
			}
			// The clip holds its own copy of the data, so the stream is done with either way.
			if (file != null)
				try { file.close(); } catch (IOException e) { }

			return clip;
		}

		/** Timer (as well as Button) event handler.
		  * Here occurs the actual motion (and livelihood) in the game.
		  * Each of the major entities runs its "update" routine, as well as the 
		  * decay loop handler and the collision detection loop.
		  * Whenever a gift reaches the ground, an elf is removed from the
		  * elf queue (or, if that is empty, the game ends).
		  * @param e The event causing control to be passed to this method (prob. Timer).
		  * @see Elf.update
		  * @see Prize.update
		  * @see decayLoops
		  * @see decayLoopTimers
		  */
		public void actionPerformed(ActionEvent e)
		{
			// Do button thing first.  This should lead to
			// a newGame() call, which must complete before
			// the code below should be executed.
			Object source = e.getSource();
			if (source == playButton)
			{
				// newGame restarts the timer. Execution then falls through so the first frame of
				// the new game is computed immediately.
				remove(buttonPanel);
				newGame();
				state = STATE_RUN;
			}
			else if (source == frame_timer);
			else if (source instanceof java.awt.Component)
			  System.out.println("Got an action from " + ((Component)source).getName());
			else
			  System.out.println("Got an action from non-Component source!");

			// Advance all animation components

			// Animate snow
			int snowCount = snow.size();
			for ( int i = 0; i < snowCount; ++i)
			{
				Point pos = (Point) (snow.elementAt(i));
				// Each frame a flake drifts -1..+1 in x and falls 1..2 in y. Flakes below the
				// bottom reappear at a random x on the top row.
				pos.translate(1 - rng.nextInt(3), 1 + rng.nextInt(2));
				if (pos.x > 640)
					pos.x = 640 - pos.x;
				if (pos.y > 480)
				{ pos.y = 0; pos.x = rng.nextInt(640); }
			}

			// Advance the floating text animations
			for (Iterator it = floaters.iterator(); it.hasNext(); )
			{
				FloatingText f = (FloatingText) it.next();
				f.update();
				if (f.gone()) it.remove();
			}

			// Mouse positions are used a couple of frames after they arrive
 			inputs.add(latest_pos);

			if (inputs.size() > drawBehind)
				latest_pos = (Point) inputs.remove(0);
			else
				latest_pos = null;

			if (latest_pos != null)
			{
				// The trail is ordered newest first: index 0 is the most recent point, and later
				// indices are older points.
				if (trails.size() > 0)
				{
					if (latest_pos.equals(trails.firstElement()))
					{
						if (debug >= DEBUG_IMPOSSIBLE)
						{
							System.out.println("How'd we get two identical points? ("
								+ latest_pos.x + "," + latest_pos.y + ")");
						}
					} else
					if (trails.size() > 1)
					{
						// Don't update the whole array locations
						// if the mouse is moving within the same general area.
						// If the newest point is close to the new input and
						// its segment is short, move it instead of adding a point.
						Point p = (Point) (trails.firstElement());
						int dx = p.x - latest_pos.x;
						int dy = p.y - latest_pos.y;
						// A new point within 3 pixels of the newest point on both axes is a small
						// move. For example, newest (100,100), input (102,101), and a newest
						// segment of length 5 (below the limit of 8) means the newest point slides
						// to (102,101) instead of adding a short segment.
						if ( (dx > 3) || (dx < -3) || (dy > 3) || (dy < -3) )
						{
							trails.add(0, latest_pos);
						} else {
							// moves are small (inside grid box)
							if (Geometry.fastLength(p,(Point) trails.elementAt(1)) < adjustmentLimit)
							{
								// Move P to latest_pos
								p.setLocation(latest_pos);
							} else {
								// else, add latest_pos as a new point
								trails.add(0, latest_pos);
							}
						}
					} else // only one point so far
						trails.add(0, latest_pos);
				} else // no existing points
					trails.add(0, latest_pos);
			}
			// Clearing the position means each mouse position is queued only once. Frames without
			// movement queue null and add nothing to the trail.
			latest_pos = null;

			// Trim the trail to the lasso length

			int seg_length = 0; // temporary; later stores length of current line segment
			int total_length = 0; // length of string so far
			int seg_no = 0;
			int diffX, diffY;
			boolean too_long = false;
			Vector new_trails = new Vector(trails.size());

			// Remove excess points and set up for subsequent collision detection loop
			if (trails.size() > 1)
			{
				if (debug > DEBUG_EVERYTHING)
				{
					System.out.println("Trimming trails (size " + trails.size() + ")...");
				}
				Point p1 = (Point) (trails.remove(0));
				Point p2;
				new_trails.add(p1);
				
				while ((too_long == false) &&
					( ! this.trails.isEmpty() ))
				{
					++seg_no;
					p2 = p1; // previous point
					p1 = (Point) (trails.remove(0)); // get next point
					seg_length = Geometry.fastLength(p2,p1);
					if (debug >= DEBUG_EVERYTHING)
					{
						System.out.println("Segment " + seg_no + ": ("
						+ p2.x + "," + p2.y + ") to ("
						+ p1.x + "," + p1.y + ") length = "
						+ seg_length );
					}
					// The walk goes from newest to oldest and adds up segment lengths. The first
					// segment that passes lasso_length is cut back, and everything older is
					// dropped. The remaining length is never negative, so seg_length is at least 1
					// here and the division below cannot be by zero.
					if (seg_length > (lasso_length - total_length))
					{
						// Shorten the segment p2..p1 to the remaining lasso length:
						// (dx, dy) = (p1 - p2) * across_remaining / seg_length
						
						int across_remaining = lasso_length - total_length;
						diffX = p1.x - p2.x;
						diffY = p1.y - p2.y;

						// For example, with lasso_length 500 and total_length 480, 20 is left. A
						// segment from (100,100) to (140,100) of length 40 gives dx = 40*20/40 =
						// 20, so p1 moves to (120,100). Integer division truncates toward zero. If
						// both offsets are zero, the end point is dropped and not kept as a
						// duplicate.
						int dx = diffX * across_remaining / seg_length;
						int dy = diffY * across_remaining / seg_length;

						if ((dx == 0) && (dy == 0)) p1 = null;
						else p1.move(p2.x + dx, p2.y + dy);
						if (debug >= DEBUG_EVERYTHING)
						{
							diffX = p2.x - p1.x;
							diffY = p2.y - p1.y;
							int length = Geometry.fastLength(p2, p1);
							System.out.println("Segment " + seg_no + " (" + seg_length
								+ ") too long, truncated by (" + dx + "," + dy + ") : "
								+ total_length + "/" + lasso_length + "\n"
								+ "New segment (" + p2.x + "," + p2.y + ") to ("
								+ p1.x + "," + p1.y + ") d("
								+ diffX + "," + diffY + "), length = "
								+ length + " (expected " + across_remaining + ")");
						}
						too_long = true;
					}
					total_length += seg_length;
					if (p1 != null) new_trails.add(p1);
				}
				trails = new_trails;
				p1 = p2 = null;
			}

			// Now do collision detection (next loop).
			// Move gifts on the field

			for (int j = 0; j < gifts.size(); ++j) {
				((Prize)(gifts.elementAt(j))).update();
			}

			Vector new_loops = new Vector();
			Vector new_loop_timers = new Vector();
			int loopcount = decayLoops.size();

			// decayLoopTimers runs parallel to decayLoops, one counter per loop. A counter above
			// zero is kept and decremented; a counter at zero drops its loop. A loop added with 5
			// is therefore drawn on the frame it closes and the five after it, 6 frames or about
			// 300 ms.
			if (loopcount > 0)
			{
				if (loopcount != decayLoopTimers.size())
				{
					System.out.println("Parallel array mismatch!");
					System.out.println("  number of decay loops:  " + loopcount);
					System.out.println("  number of decay timers: " + decayLoopTimers.size());
					System.out.println("  The programmer goofed.  Weird things may start happenning.");
					System.out.println("  If you tell him about this message, he may be able to fix it in a later");
					System.out.println("  release of this program.");
				}
				for (int i = 0; i < loopcount; ++i)
				{
					Integer ctr = (Integer) (decayLoopTimers.elementAt(i));
					if (ctr.intValue() > 0)
					{
						new_loops.add(decayLoops.elementAt(i));
						new_loop_timers.add(new Integer(ctr.intValue() - 1));
					}
				}
				// Store our active loops into the decay loop array
				decayLoops = new_loops;
				decayLoopTimers = new_loop_timers;
			
				// Could save on (some) object allocation by
				// not allocating a new Vector each time.
				new_loops = null;
				new_loop_timers = null;
			}

			// Once the game is over or won, nothing more is caught, scored or lost
			if ((state == STATE_GAME_OVER) || (state == STATE_WON))
			{ this.repaint(); return; }

			if (debug > DEBUG_EVERYTHING)
			{
				System.out.println("Checking for loops...");
			}
			Vector new_trail = new Vector();
			// At least four points are needed. The newest segment (p1,p2) is tested only against
			// segments starting at index 2. The adjacent segment (p2,p3) shares p2, and shared
			// endpoints count as crossings, so testing it would close a loop on every frame.
			if (trails.size() > 3)
			{
				// Line collision loop:
				// check the newest segment against each older segment;
				// the first crossing closes a loop.

				Point p1, p2, p3, p4, pt;
				p1 = (Point) trails.firstElement();
				p2 = (Point) trails.elementAt(1);
				new_trail.add(p2);
				p3 = (Point) trails.elementAt(2);
				new_trail.add(p3);
				
				// Begin inspection loop:
				int trailcount = trails.size();
				for (int i = 3; i < trailcount; ++i)
				{
					p4 = p3;
					p3 = (Point) trails.elementAt(i);

					// p4 is the previous point and p3 the current one, so each pass tests the
					// older segment from trails[i-1] to trails[i].
					if ((pt = Geometry.intersection(p1, p2, p4, p3)) != null)
					{
						if (debug >= DEBUG_CRITICAL)
						{
							System.out.println("Discovered loop!");
							System.out.println("[(" + p1.x + "," + p1.y + "),(" + p2.x + "," + p2.y + ")] "
								+ "intersect "
								+ "[(" + p4.x + "," + p4.y + "),(" + p3.x + "," + p3.y + ")]"
								+ " == (" + pt.x + "," + pt.y + ")!");
						}
						
						// The crossing point goes in front of p2, p3, ... and the last point
						// before the crossing, so the lasso polygon is closed there. The old trail
						// moves to tempTrails, where it is drawn for one repaint, and drawing
						// starts over from an empty trail.
						new_trail.add(0, pt);
						loop = new_trail;
						tempTrails = trails;

						trails = new Vector();
						// Only the first crossing, the one nearest the newest end, closes a loop.
						i = trailcount;
					} else // loop not complete yet
					{
						new_trail.add(p3);
					}
				}

				Vector giftPos = new Vector();
				Point tempPt;
				int giftsHit = 0;
				// loop is reset to empty after each use, so a given lasso scores only once. A new
				// loop always has at least three points: the crossing, p2 and p3.
				if (loop.size() >= 3)
				{
					for (int j = 0; j < gifts.size(); ++j)
					{
						Prize f = (Prize) (gifts.elementAt(j));
						if (f.surroundedBy(loop))
						{
							// Prize was just captured!
								giftsHit++;
								tempPt = new Point(f.getLocation());
								giftPos.addElement(tempPt);

							// Recycle the gift while more are to come, else remove it
							if (giftsToGo > gifts.size())
								f.warp();
							else
								{ gifts.remove(j); --j; }

							// process capture
							{
								--giftsToGo;
								--levelGiftsToGo;
								// Every initLevelGiftsToGo captures (20 by default) the level goes
								// up. Each new level makes the lasso 100 longer and adds a gift.
								// Gift speeds rise by one on even levels only.
								if (levelGiftsToGo <= 0)
								{
									++level;
									levelGiftsToGo += initLevelGiftsToGo;
									lasso_length += 100;
									if (level % 2 == 0) {
										minGiftSpeed += 1;
										maxGiftSpeed += 1;
									}

									Prize f1 = new Prize(
										0,640,0,480,0,0,minGiftSpeed,
										maxGiftSpeed,rng);
									f1.setImage(giftImage);
									gifts.add(f1);
									pt = new Point(tempPt);
									pt.translate(0, 30);
									floaters.addElement(new ExplodingText("Level " + level + "!", pt, 50));
								}
							}
							if (captureClip != null)
							{
								// A capture sound that is already playing is left alone, not
								// restarted.
								if (captureClip.isRunning() == false)
								{
									captureClip.stop();
									captureClip.setFramePosition(0);
									captureClip.start();
								}
							}
						}
					}
					// Score grows with the square of the gifts caught in one loop
					if (giftsHit > 0)
					{
						int pointsPer = 1;
						int points = pointsPer * giftsHit;
						score += points * giftsHit;

						// Now do the floating text
						for (int i = 0; i < giftPos.size(); ++i)
						{
							pt = (Point) (giftPos.elementAt(i));
							String s = "+" + points + "point" + ((points > 1) ? "s!!" : "!");
							floaters.addElement(new FloatingText(s, pt, 30));
						}
					}

					decayLoops.add(loop);
					decayLoopTimers.add(new Integer(loopDecayTime));

					loop = new Vector();
				}
			}
		
			int giftcount = gifts.size();
			Vector gifts_sorted = new Vector(giftcount);
		
			// Insertion sort: gifts with the greatest y (closest to the ground) come first
			for (int i = 0; i < giftcount; ++i)
			{
				Prize f1 = (Prize) (gifts.elementAt(i));
				boolean ready_2_insert = false;
			
				for (int j = 0; (ready_2_insert == false) && (j < gifts_sorted.size()); ++j)
				{
					Prize f2 = (Prize) (gifts_sorted.elementAt(j));
					// The strict comparison puts gifts with equal Y after those already sorted, so
					// equal gifts keep their original order.
					if (f1.getY() > f2.getY()) // sort elements by decreasing Y coordinate
					{
						gifts_sorted.insertElementAt(f1,j);
						ready_2_insert = true;
					}
				} // end list insertion loop
			
				// if f1 did not need to be inserted into the sorted
				// list, we should append it to the very end
				if ( ! ready_2_insert ) gifts_sorted.addElement(f1);
			} // end gift-sorting loop
		
			Point pLoc = new Point(0, 0);
			for (int i = 0; i < elves.size(); ++i)
			{
				Elf elf = (Elf) (elves.elementAt(i));
				// A fresh Point each pass means setLocation(-1,-1) never writes into a Point
				// already handed to another elf.
				pLoc = new Point(0,0);
				// Elf i chases the i-th lowest gift. Elves left over when there are fewer gifts
				// get (-1,-1) as their destination.
				if (gifts_sorted.size() > i)
					pLoc = ((Prize) (gifts_sorted.elementAt(i))).getLocation();
				else
					pLoc.setLocation(-1, -1);

				elf.setDestination(pLoc);
				elf.update();
			} // end elf loop

			// Recycle gifts that have hit the ground and dock one elf
			for (int i = 0; i < gifts.size(); ++i)
			{
				Prize f1 = (Prize) (gifts.elementAt(i));
				if (f1.lowerThan(ground))
				{
					// Each gift that lands costs the front elf. When no elves remain the game
					// ends. Either way the gift is reused and counts against giftsToGo, so missed
					// gifts also bring the game closer to its end.
					if (elves.size() > 0)
					{
						// remove (end) elf and sequester the gift
						((Elf) (elves.remove(0))).end(f1);
					} else {
						// No elves left: end game
						state = STATE_GAME_OVER;
						message.setText("GAME OVER");
						playButton.setText("Play Again?");
						this.add(buttonPanel);
						this.revalidate();
					}
					f1.warp();
					--giftsToGo;
				}
			}
			// The win check requires STATE_RUN, so a game that ended this frame is not also marked
			// won.
			if ((state == STATE_RUN) && (giftsToGo <= 0))
			{
				state = STATE_WON;
				message.setText("YOU SAVED CHRISTMAS!!");
				playButton.setText("Play Again?");
				this.add(buttonPanel);
				this.revalidate();
			}
		
			if (debug == DEBUG_EVERYTHING)
			{
				System.out.println("Path length = " + total_length);
			}

			this.repaint();
		}

		protected void paintComponent(Graphics g)
		{
			if (bgImage != null)
				g.drawImage(bgImage, 0, 0, null);
			else
				g.clearRect(0, 0, 640, 480);

			g.setColor(Color.cyan);
			g.drawString("Score: " + score, 20, 20);
			g.drawString("Elves left: " + elves.size(), 20, 40);

			if (state == STATE_INIT)
			{
				g.drawString("Initializing...", 280, 240);
			} else
			if (state == STATE_DEMO)
			{
				drawSnow(g);
			} else
			if (state == STATE_RUN)
			{
				Graphics2D g2d = (Graphics2D) g;

				drawSnow(g);

				// Draw floating text
				for (int i = 0; i < floaters.size(); ++i)
					((FloatingText)floaters.elementAt(i)).draw(g2d);
	
				for (int i = 0; i < elves.size(); ++i)
					((Elf)(elves.elementAt(i))).draw(g2d);
				for (int i = 0; i < gifts.size(); ++i)
					((Prize)(gifts.elementAt(i))).draw(g2d);

				if (trails.size() > 1)
				{
					Point p1, p2;
					p1 = (Point) trails.elementAt(0);
					g.drawRect(p1.x - 1, p1.y - 1, 2, 2);
					for (int i = 1; i < trails.size(); ++i)
					{
						p2 = (Point) trails.elementAt(i);
	
						g.drawLine(p1.x, p1.y, p2.x, p2.y);
	
						p1 = p2;
					}
				} else if (trails.size() == 1)
				{
						Point p1 = (Point) trails.elementAt(0);
						g.drawRect(p1.x - 1, p1.y - 1, 2, 2);
				}
	
				if (tempTrails.size() > 1)
				{
					Point p1, p2;
					p1 = (Point) tempTrails.elementAt(0);
					g.drawRect(p1.x - 1, p1.y - 1, 2, 2);
					for (int i = 1; i < tempTrails.size(); ++i)
					{
						p2 = (Point) tempTrails.elementAt(i);
	
						g.drawRect(p2.x - 1, p2.y - 1, 2, 2);
						g.drawLine(p1.x, p1.y, p2.x, p2.y);
	
						p1 = p2;
					}
	
					// We only want to see the playfield until the first
					// step of the next cycle
					tempTrails = new Vector();
				}
	
				// Draw the decaying loops with a wide stroke
				for (int i = 0; i < decayLoops.size(); ++i)
				{
					Vector l = (Vector) (decayLoops.elementAt(i));
	
					// Loops with three or fewer points are not drawn. The last line joins the
					// final point back to the first to close the shape.
					if (l.size() > 3)
					{
						// The previous stroke is restored so the wide stroke does not carry over
						// into later drawing.
						Stroke previousStroke = g2d.getStroke();
						g2d.setStroke(wideStroke);
						
						Point p1, p2;
						p1 = (Point) (l.elementAt(0));
						for (int j = 1; j < l.size(); ++j)
						{
							p2 = (Point) (l.elementAt(j));
	
							g2d.drawLine(p1.x, p1.y, p2.x, p2.y);
	
							p1 = p2;
						}
						// close the loop
						p2 = (Point) (l.firstElement());
						g2d.drawLine(p1.x, p1.y, p2.x, p2.y);
	
						g2d.setStroke(previousStroke);
					}
				}
			} else
			if (state == STATE_GAME_OVER)
			{
				drawSnow(g);
			} else
			if (state == STATE_WON)
			{
				drawSnow(g);
			} else
			{
				g.drawString("Sorry, I goofed the programming.", 250, 220);
				g.drawString("Please try starting the game again.", 245, 240);
			}
		}

		public void drawSnow(Graphics g)
		{
			Color c = g.getColor();
			g.setColor(Color.lightGray);
			int snowCount = snow.size();
			for (int i = 0; i < snowCount; ++i)
			{
				Point pSnow = (Point) snow.elementAt(i);
				g.draw3DRect(pSnow.x, pSnow.y, 1, 1, true);
			}
			g.setColor(c);
		}

		public void pause() { frame_timer.stop(); }

        public void unpause() { frame_timer.start(); }

        // Self-test of the line segment intersection routine;
        // each failing case exits with its own status code.
        private void runTestCases()
        {
            System.out.println("Testing line intersection algorithms...");

            // Reusable point objects
            Point p1 = new Point(2,1);
            Point p2 = new Point(4,3);
            Point p3 = new Point(2,2);
            Point p4 = new Point(3,1);
            Point ret = null;
            
            ret = Geometry.intersection(p1, p2, p3, p4);
            if (ret == null)
            {
                System.out.println("Test case 1 FAILED: lines did not intersect!");
                System.out.println("[(2,1),(4,3)] I [(2,2),(3,1)] should be true");
                // Each case exits with its own status, -101 to -107, which identifies the failing
                // case.
                System.exit(-101);
            } else {
                System.out.println("Test case 1 PASSED");
            }
            
            // lines intersect, segments don't
            p1.move(1,1);
            p2.move(4,4);
            p3.move(3,7);
            p4.move(6,4);
            
            ret = Geometry.intersection(p1, p2, p3, p4);
            if (ret != null)
            {
                System.out.println("Test case 2 FAILED: returned intersection of segments when only lines intersected!");
                System.out.println("[(1,1),(4,4)] I [(3,7),(6,4)] returned (" + ret.x + "," + ret.y + ")");
                System.exit(-102);
            } else {
                System.out.println("Test case 2 PASSED");
            }
            
            // colinear, overlapping segments
            p1.move(1,2);
            p2.move(7,6);
            p3.move(4,4);
            p4.move(10,8);
            
            // For overlapping collinear segments, any point in the shared part [(4,4),(7,6)]
            // passes.
            ret = Geometry.intersection(p1, p2, p3, p4);
            if (ret == null)
            {
                System.out.println("Test case 3 FAILED: colinear overlapping lines did not intersect!");
                System.out.println("[(1,2),(7,6)] I [(4,4),(10,8)] returned null; should return a point in ");
                System.out.println("[(4,4),(7,6)], preferably (4,4)");
                System.exit(-103);
            } else {
                System.out.println("Test case 3 PASSED: intersect at (" + ret.x + "," + ret.y + ")");
            }
            
            // colinear, no overlap; should not intersect
            p2.move(4,4);
            p3.move(7,6);
            
            ret = Geometry.intersection(p1, p2, p3, p4);
            if (ret != null)
            {
                System.out.println("Test case 4 FAILED: colinear non-overlapping lines intersected!");
                System.out.println("[(1,2),(4,4)] I [(7,6),(10,8)] returned (" + ret.x + "," + ret.y + ")");
                System.exit(-104);
            } else {
                System.out.println("Test case 4 PASSED");
            }
        
            // colinear, sharing an endpoint; should intersect
            p3.move(4,4);
        
            ret = Geometry.intersection(p1, p2, p3, p4);
            if (ret == null)
            {
                System.out.println("Test case 5 FAILED: colinear endpoint-sharing lines did not intersect!");
                System.out.println("[(1,2),(4,4)] I [(4,4),(10,8)] returned null");
                System.exit(-105);
            } else {
                System.out.println("Test case 5 PASSED: [(1,2),(4,4)] " +
                    "I [(4,4),(10,8)] returned (" + ret.x + "," + ret.y + ")");
            }
            
            // not colinear, sharing an endpoint; should intersect
            p4.move(3,1);
        
            ret = Geometry.intersection(p1, p2, p3, p4);
            if (ret == null)
            {
                System.out.println("Test case 6 FAILED: non-colinear endpoint-sharing lines did not intersect!");
                System.out.println("[(1,2),(4,4)] I [(4,4),(3,1)] returned null");
                System.exit(-106);
            } else {
                System.out.println("Test case 6 PASSED: [(1,2),(4,4)] " +
                    "I [(4,4),(3,1)] returned (" + ret.x + "," + ret.y + ")");
            }
        
            // vertical segment vs. a distant horizontal segment; should not intersect
            p1.move(1,1);
            p2.move(1,5);
            p3.move(10,5);
            p4.move(15,5);
        
            ret = Geometry.intersection(p1, p2, p3, p4);
            if (ret != null)
            {
                System.out.println("Test case 7 FAILED: " +
                    "[(1,1),(1,5)] I [(10,5),(15,5)] returned (" + ret.x + "," + ret.y + ")");
                System.exit(-107);
            } else {
                System.out.println("Test case 7 PASSED" +
                    " (no intersection between a horizontal line and a vertically dislocated line)");
            }
        }
      
      Line line;
	}
