/*
 * Loads a classpath image and icon from ImageHook, checking size and a pixel colour and that a
 * missing resource yields null, then renders and scales an Icon drawn by code rather than from an
 * image.
 */
package de.melrelix.java2dx.plugin.icon;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

import org.junit.Test;

public class ImageHookTest {

	@Test
	public void loadsImagesAndIconsFromTheClasspath() {
		Image image = ImageHook.getImage("/red.png");
		assertEquals(4, image.getWidth(null));
		assertEquals(Color.RED.getRGB(), ((BufferedImage) image).getRGB(3, 1));
		// With -1 as the height, the 4-pixel-wide image scaled to width 2 comes out 1 high.
		Icon icon = ImageHook.getIcon("/red.png", 2, -1);
		assertEquals(2, icon.getIconWidth());
		assertEquals(1, icon.getIconHeight());
		assertNull(ImageHook.getImage("/missing.png"));
		assertNull(ImageHook.getIcon("/missing.png", 2, 2));
	}

	@Test
	public void rendersAndScalesAnIconThatIsNoImageIcon() {
		Icon square = new Icon() {
			public void paintIcon(Component c, Graphics g, int x, int y) {
				g.setColor(Color.BLUE);
				g.fillRect(x, y, 3, 3);
			}
			public int getIconWidth() { return 3; }
			public int getIconHeight() { return 3; }
		};
		BufferedImage image = (BufferedImage) ImageHook.renderIcon(square);
		assertEquals(Color.BLUE.getRGB(), image.getRGB(2, 2));
		// The 3 by 3 square scaled to width 6 comes out 6 high.
		Icon scaled = ImageHook.scaleIcon(square, 6, -1);
		assertEquals(6, scaled.getIconWidth());
		assertEquals(6, scaled.getIconHeight());
	}
}
