import java.awt.Image;
import java.net.URL;
import java.util.HashMap;

import javax.swing.JApplet;

public class Roundup extends JApplet {
  /**
   * Run as an application, AppletFrame supplies the stub, so the code base is the working
   * directory.
   */
  public static void main(String[] args) {
	Roundup game = new Roundup();

	AppletFrame mf = new AppletFrame("Christmas Roundup");
	mf.addApplet(game, "Roundup");
    mf.pack();
    mf.setVisible(true);
  }
  public void init() {
	roundup_panel = new RoundupPanel();
	getContentPane().add(roundup_panel);

	URL cb = getCodeBase();
	// The images are resolved against the code base and may still be loading when they are handed
	// over.
	Image gifticon = getImage(cb, "gift.png" );
	Image elficon = getImage(cb, "elf.png" );
	Image bgicon = getImage(cb, "bg.png" );

	HashMap images = new HashMap();
	images.put("gift", gifticon);
	images.put("elf", elficon);
	images.put("background", bgicon);

	roundup_panel.setImageResource(images);
  }

  /**
   * start and stop pair with unpause and pause, so the game halts whenever the applet is stopped.
   * Only the first start loads the resources and begins the demo.
   */
  public void start() {
	  if (!started) roundup_panel.loadResources();
	  started = true;
	  roundup_panel.unpause();
  }
  public void stop() {
	  roundup_panel.pause();
  }

  RoundupPanel roundup_panel = null;
  boolean started = false;
}
