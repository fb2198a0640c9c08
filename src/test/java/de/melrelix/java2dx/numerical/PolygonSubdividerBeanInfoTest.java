/*
 * Checks, through the standard bean introspection, that PolygonSubdivider exposes three properties
 * and that the editor of subdivisionMethod offers four labels in a fixed order, shows the default
 * method as "cubic", turns a label into the value written through the setter, and keeps its last
 * value when a label is rejected.
 */
package de.melrelix.java2dx.numerical;

import static org.junit.Assert.*;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;

import org.junit.Test;

public class PolygonSubdividerBeanInfoTest {

	@Test
	public void subdivisionMethodEditorShowsOffersAndSetsMethodsByLabel() throws Exception {
		BeanInfo info = Introspector.getBeanInfo(PolygonSubdivider.class);
		PropertyDescriptor[] descriptors = info.getPropertyDescriptors();
		assertEquals(3, descriptors.length);
		PropertyDescriptor method = null;
		for (int i = 0; i < descriptors.length; i++)
			if (descriptors[i].getName().equals("subdivisionMethod"))
				method = descriptors[i];

		PolygonSubdivider subdivider = new PolygonSubdivider();
		PropertyEditor editor = method.createPropertyEditor(subdivider);
		assertArrayEquals(new String[] {"linear", "cubic", "parametrized cubic", "circular"}, editor.getTags());
		// The getter's result is passed to the editor so that getAsText reports the subdivider's
		// current method.
		editor.setValue(method.getReadMethod().invoke(subdivider));
		assertEquals("cubic", editor.getAsText());

		editor.setAsText("circular");
		method.getWriteMethod().invoke(subdivider, editor.getValue());
		assertEquals(PolygonSubdivider.CIRCULAR, subdivider.getSubdivisionMethod());

		try {
			editor.setAsText("spline");
			fail();
		} catch (IllegalArgumentException e) {
			// The failed call leaves CIRCULAR in place; the value is compared as a boxed Integer.
			assertEquals(new Integer(PolygonSubdivider.CIRCULAR), editor.getValue());
		}
	}
}
