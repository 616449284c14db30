// Stand-in for the applet host (a browser's Java plug-in, or the JDK's appletviewer, gone since
// Java 11): it does the host's part for Spots and no more. Not part of the product.
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class AppletViewer {
	public static void main(String[] args) {
		Spots applet = new Spots();
		Frame frame = new Frame(applet.getAppletInfo());
		applet.setSize(1200, 800);
		applet.setVisible(false); // a visible applet is painted before Base.init() has made offGraphics
		frame.add(applet);
		frame.addNotify(); // Base.init() needs a peer for createImage
		applet.init();
		applet.setVisible(true);
		applet.start();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) { System.exit(0); }
		});
		frame.pack();
		frame.setVisible(true);
	}
}
