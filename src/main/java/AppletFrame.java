import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JFrame;

/**
 * Lets a JApplet run in a standalone window by acting as its stub and its context. Applets are
 * kept by id for getApplet. Closing the window exits the JVM.
 */
public class AppletFrame extends JFrame implements AppletContext, AppletStub, WindowListener {

	public AppletFrame() {super();this.addWindowListener(this);}
	public AppletFrame(String title) {super(title); this.addWindowListener(this);}

	/**
	 * The stub must be set before init, because init may call getCodeBase or getImage, and those
	 * go through the stub.
	 */
	public void addApplet(JApplet applet,String id) {
		appletMap.put(id,applet);

		applet.setStub(this);

		getContentPane().add("Center",applet);
		applet.init();
		applet.start();
	}


	public void windowActivated(WindowEvent evt){}
	public void windowClosed(WindowEvent evt){}
	/**
	 * This exits the whole process, so stop and destroy are never called on the hosted applets.
	 */
	public void windowClosing(WindowEvent evt){System.exit(0);}
	public void windowDeactivated(WindowEvent evt){}
	public void windowDeiconified(WindowEvent evt){}
	public void windowIconified(WindowEvent evt){}
	public void windowOpened(WindowEvent evt){}

    // Methods from AppletStub

    public void appletResize(int width,int height){
	}

    public AppletContext getAppletContext(){
		return this;
	}

    /**
     * The code base and document base are the same, so applet resources resolve against the
     * working directory.
     */
    public URL getCodeBase(){
		return getDocumentBase();
	}

    public URL getDocumentBase(){
		try {
			// getDocumentBase is meant to return the URL of the page the Applet lives on - instead
			// now pretend that it's the directory we started the application in.
			return new File(System.getProperty("user.dir")).toURL();
		}
		catch (Exception ex) {
			// If the URL cannot be built, this returns null, and so does getCodeBase.
			return null;
		}
	}

    /**
     * There is no parameter source, so every lookup yields null.
     */
    public String getParameter(String name){
		return null;
	}

    public boolean isActive() {
		// This implementation not quite right  .. the Applet when a different AppletStub is
		// connected to it will probably be asking the AppletContext if it is active, instead.
		return true;
	}

    // Methods from AppletContext

    public Applet getApplet(String name){
		return (Applet)appletMap.get(name);
	}

    public Enumeration getApplets(){
		// The enumeration runs over a copy of the current applets, so a later addApplet does not
		// change it.
		return (new Vector(appletMap.values())).elements();
	}

    public AudioClip getAudioClip(URL url){
		try {
			return Applet.newAudioClip(url);
		}
		catch (Exception ex) {
			return null;
		}
	}

    public Image getImage(URL url){
		return Toolkit.getDefaultToolkit().getImage(url);
	}

    public java.io.InputStream getStream(java.lang.String key){
		return null;
	}

    public java.util.Iterator getStreamKeys(){
		return null;
	}

    public void setStream(java.lang.String key,java.io.InputStream stream){

	}

    public void showDocument(URL url){

	}

    public void showDocument(URL url,String target){

	}

    public void showStatus(String status){
		System.out.println(status);
	}

	private HashMap appletMap = new HashMap(1);
}
