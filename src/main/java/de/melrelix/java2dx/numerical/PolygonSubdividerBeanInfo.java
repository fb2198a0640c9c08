package de.melrelix.java2dx.numerical;

import de.melrelix.beans.ChoiceEditor;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * A class that provides customizing support for fields inside a PolygonSubdivider object.
 */
public class PolygonSubdividerBeanInfo extends SimpleBeanInfo {
	/**
	 * Returns the descriptors for all properties that are interesting
	 * for users of a PolygonSubdivider object.
	 * 
	 * <p>This class extends <code>SimpleBeanInfo</code>,
	 * meaning that all parameters that are not mentioned here
	 * are by default not shown together with a PolygonSubdivider object.</p>
	 * 
	 * @return Returns the descriptors for all properties that are interesting
	 * for users of a PolygonSubdivider object.
	 */
	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		// Only these three properties are exposed; closed is not listed, so bean editors do not
		// show it.
		Class c = PolygonSubdivider.class;
		try {
			PropertyDescriptor subdivisionMethod = new PropertyDescriptor("subdivisionMethod", c);
			subdivisionMethod.setPropertyEditorClass(SubdivisionMethodEditor.class);
			PropertyDescriptor maximalCurvatureLength = new PropertyDescriptor("maximalCurvatureLength", c);
			PropertyDescriptor maximalEdgeLength = new PropertyDescriptor("maximalEdgeLength", c);
			
			PropertyDescriptor[] descriptors = {maximalCurvatureLength, maximalEdgeLength, subdivisionMethod};
			return descriptors;
		} catch (IntrospectionException e) {
			// Introspection fails only if the getter or setter for a name is absent, so this is
			// turned into an unchecked error.
			throw new Error(e.toString());
		}
	}
	
	/**
	 * A class whose objects offer a choice among the subdivision methods.
	 */
	public static class SubdivisionMethodEditor extends ChoiceEditor {
		/** Initialize the string representation for the subdivision methods. */
		protected void defineValuesToStrings() {
			// BISECTING_CIRCULAR has no label, so an editor cannot offer it.
			valuesToStrings.put(new Integer(PolygonSubdivider.LINEAR), "linear");
			valuesToStrings.put(new Integer(PolygonSubdivider.CUBIC), "cubic");
			valuesToStrings.put(new Integer(PolygonSubdivider.PARAMETRIZED_CUBIC), "parametrized cubic");
			valuesToStrings.put(new Integer(PolygonSubdivider.CIRCULAR), "circular");
		}
	}
}
