import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;

import de.melrelix.java2dx.numerical.PolygonSubdivider;

/**
 * Subdivides a quarter of the unit circle, given by three points, by the method
 * chosen through its label, as a bean editor would, and prints the points.
 */
public class SubdivideExample {
	public static void main(String[] args) throws Exception {
		// With no argument the example uses the "circular" label.
		String label = args.length > 0 ? args[0] : "circular";
		double s = Math.sqrt(0.5);
		// Three points of the unit circle at 0, 45 and 90 degrees, with s = sqrt(0.5).
		double[][] polygon = {{1, 0}, {s, s}, {0, 1}};

		PolygonSubdivider subdivider = new PolygonSubdivider();
		PropertyDescriptor[] descriptors = Introspector.getBeanInfo(PolygonSubdivider.class).getPropertyDescriptors();
		for (int i = 0; i < descriptors.length; i++) {
			if (descriptors[i].getName().equals("subdivisionMethod")) {
				PropertyEditor editor = descriptors[i].createPropertyEditor(subdivider);
				// An unknown label makes setAsText throw, which ends main.
				editor.setAsText(label);
				// The editor only holds the chosen value; writing it to the bean takes this call.
				descriptors[i].getWriteMethod().invoke(subdivider, editor.getValue());
			}
		}
		// Each given edge is sqrt(2 - 2s), about 0.765, so all are longer than 0.2.
		subdivider.setMaximalEdgeLength(0.2);

		double[][] points = subdivider.subdivide(polygon);
		System.out.println(points.length + " points by the " + label + " method:");
		for (int i = 0; i < points.length; i++)
			System.out.printf("%.6f %.6f%n", points[i][0], points[i][1]);
	}
}
