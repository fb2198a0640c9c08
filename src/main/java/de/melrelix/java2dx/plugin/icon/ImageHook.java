/*
 * Loads classpath images relative to this class and returns them as AWT images or Swing icons,
 * optionally smoothly scaled. The other loaders build on getImage and return null whenever it
 * does, which happens for a missing or unreadable resource. scaleIcon first rasterizes non-image
 * icons through renderIcon, then scales them.
 */
package de.melrelix.java2dx.plugin.icon;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A class that manages images.
 * 
 */
public class ImageHook{

	/**
	 * Tries to load a image and returns it as a java.awt.image.BufferedImage.
	 * 
	 * @param imagePath - the path of the image
	 * @return the image or null, if the image cannot be loaded
	 */
	public static Image getImage(String imagePath) {
		// A path without a leading slash resolves relative to this class's package.
		InputStream imgStream = ImageHook.class.getResourceAsStream(imagePath);
		if (imgStream == null)
			return null;
		
		BufferedImage myImg = null;
		try{
			// ImageIO.read returns null for unsupported formats, and a read failure also leaves
			// null.
			myImg = ImageIO.read(imgStream);
		}catch (IOException e) {
		}finally {
			try{
				imgStream.close();
			}catch (IOException e) {}
		}
		return myImg;
	}
	
	public static Image getImage(String imagePath, int width, int height) {
		Image image = getImage(imagePath);
		if (image == null) {
			return null;
		}
		// A negative width or height keeps the aspect ratio, so 32 and -1 gives an image 32 pixels
		// wide.
		image = image.getScaledInstance(width, height, Image.SCALE_SMOOTH);
		return image;
	}
	
	public static Icon getIcon(String imagePath) {
		Image img = getImage(imagePath);
		if (img == null) {
			return null;
		}
		return new ImageIcon(img);
	}

	public static Icon getIcon(String imagePath, int width, int height) {
		Image img = getImage(imagePath, width, height);
		if (img == null) {
			return null;
		}
		return new ImageIcon(img);
	}

	public static Image renderIcon(Icon icon) {
		// This throws if the icon reports a zero width or height.
		BufferedImage img = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		icon.paintIcon(null, img.createGraphics(), 0, 0);
		return img;
	}
	
	public static Icon scaleIcon(Icon icon, int width, int height) {
		Image img = null;
		if (icon instanceof ImageIcon) {
			img = ((ImageIcon)icon).getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH);
		} else {
			// An icon that is not an ImageIcon has no image to scale, so it is painted into an
			// ARGB buffer first.
			img = renderIcon(icon);
			img = scaleImage(img, width, height);
		}
		return new ImageIcon(img);
	}
	
	public static Image scaleImage(Image image, int width, int height) {
		return image.getScaledInstance(width, height, Image.SCALE_SMOOTH);
	}

}
