/*
 * Gives applets a double-buffered drawing scheme and makes each applet its own layout manager.
 * Painting goes from paint to offUpdate, then to the subclass's offPaint on an offscreen image
 * that is copied to the screen. Layout goes from layoutContainer to the subclass's position.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;

abstract public class Base extends Applet implements LayoutManager {
	public Dimension offDim;
	public Image offImage;
	public Graphics offGraphics;
	
	public void init(){
		super.init();
		setBackground(Color.lightGray);
		setLayout(this);
		// The buffer starts at the applet's current size here, and paint replaces it whenever that
		// size changes.
		offDim = getSize();  
        offImage = createImage(offDim.width, offDim.height); 
        offGraphics = offImage.getGraphics();
	}

	/**
	 * Skips the default background clearing before paint, since the buffer covers the whole area
	 * anyway.
	 */
	public void update(Graphics g){
		paint(g);
	}
	
    public void offUpdate(Graphics g) {
    	g.setColor(Color.lightGray);
        g.fillRect(0, 0, offDim.width, offDim.height);
        g.setColor(Color.black);
        // Width and height minus one keep the one-pixel border inside the image.
        g.drawRect(0, 0, offDim.width-1, offDim.height-1);
        offPaint(g);
    }
    
    public abstract void offPaint(Graphics g);
    public abstract void position();
    
	public void paint(Graphics g) {
		Dimension d = getSize();  
        if ((d.width != offDim.width) || (d.height != offDim.height)) {
        	offDim = getSize();
            offImage = createImage(offDim.width, offDim.height);
            offGraphics = offImage.getGraphics();
        }
        offUpdate(offGraphics);
        g.drawImage(offImage, 0, 0, this);
	}
	 // für LayoutManager:
    public void addLayoutComponent(String name, Component comp){}
    public void removeLayoutComponent(Component comp){}
    public Dimension minimumLayoutSize(Container target){return getSize();} 
    public Dimension preferredLayoutSize(Container target){return getSize();}  
    public void layoutContainer(Container target){ position(); }
}
