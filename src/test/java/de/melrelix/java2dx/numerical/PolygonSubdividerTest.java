/*
 * Exercises PolygonSubdivider on small hand-made polygons: unit-circle arcs, a unit square,
 * collinear points and a closed polygon whose rows carry a parameter before x and y. Most tests go
 * through one helper that sets method, closedness, maximal edge length and maximal curvature
 * length on a fresh subdivider before subdividing. They check that the circular methods keep
 * points on the circle, that open ends stay fixed, that no edge stays longer than the limit, and
 * where the extra points land.
 */
package de.melrelix.java2dx.numerical;

import static org.junit.Assert.*;

import org.junit.Test;

public class PolygonSubdividerTest {

	/**
	 * For a full turn the step is angle/n, so n=4 gives 0, 90, 180 and 270 degrees without
	 * repeating the start; otherwise it is angle/(n-1), so both ends of the arc are included.
	 */
	static double[][] arc(int n, double angle) {
		double[][] points = new double[n][];
		for (int i = 0; i < n; i++) {
			double a = angle * i / (angle == 2 * Math.PI ? n : n - 1);
			points[i] = new double[] {Math.cos(a), Math.sin(a)};
		}
		return points;
	}

	static double[][] subdivide(int method, boolean closed, double edge, double curvature, double[][] polygon) {
		PolygonSubdivider subdivider = new PolygonSubdivider();
		subdivider.setSubdivisionMethod(method);
		subdivider.setClosed(closed);
		subdivider.setMaximalEdgeLength(edge);
		subdivider.setMaximalCurvatureLength(curvature);
		return subdivider.subdivide(polygon);
	}

	@Test
	public void circularMethodsKeepPointsOnTheCircle() {
		int[] methods = {PolygonSubdivider.CIRCULAR, PolygonSubdivider.BISECTING_CIRCULAR};
		for (int m = 0; m < methods.length; m++) {
			double[][] open = subdivide(methods[m], false, 0.2, 0.05, arc(5, Math.PI));
			// Four points a quarter turn apart, treated as closed, so the closing edge is
			// subdivided as well.
			double[][] closed = subdivide(methods[m], true, 0.2, 0.05, arc(4, 2 * Math.PI));
			assertTrue(open.length > 5 && closed.length > 4);
			double[][][] results = {open, closed};
			for (int r = 0; r < 2; r++)
				for (int i = 0; i < results[r].length; i++)
					assertEquals(1.0, Math.hypot(results[r][i][0], results[r][i][1]), 1e-9);
		}
	}

	@Test
	public void cubicKeepsOpenEndsAndSubdividesClosingEdge() {
		double[][] square = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
		double[][] open = subdivide(PolygonSubdivider.CUBIC, false, 0.6, 10, square);
		assertArrayEquals(square[0], open[0], 0);
		assertArrayEquals(square[3], open[open.length - 1], 0);
		for (int i = 0; i < open.length; i++)
			assertTrue(open[i][0] >= 0);

		double[][] closed = subdivide(PolygonSubdivider.CUBIC, true, 0.6, 10, square);
		assertEquals(8, closed.length);
		// the point after (0,1) lies on the closing edge's curve, beyond the square
		assertArrayEquals(new double[] {-0.125, 0.5}, closed[7], 1e-12);
	}

	@Test
	public void linearLeavesNoEdgeLongerThanTheLimit() {
		double[][] polygon = {{0, 0}, {3, 0}, {3, 1}};
		boolean[] closed = {false, true};
		for (int c = 0; c < 2; c++) {
			double[][] result = subdivide(PolygonSubdivider.LINEAR, closed[c], 0.5, 0.01, polygon);
			// A closed result has one edge per point, the last wrapping back to the first through
			// the modulo below.
			int edges = closed[c] ? result.length : result.length - 1;
			for (int i = 0; i < edges; i++) {
				double[] p = result[i], q = result[(i + 1) % result.length];
				assertTrue(Math.hypot(q[0] - p[0], q[1] - p[1]) <= 0.5);
			}
		}
	}

	@Test
	public void polygonWithinTheLimitsComesBackUnchanged() {
		double[][] polygon = {{0, 0}, {1, 0}, {2, 0}, {3, 0}};
		int[] methods = {PolygonSubdivider.LINEAR, PolygonSubdivider.CUBIC};
		for (int m = 0; m < methods.length; m++) {
			// Every edge has length 1, within the limit 1.5, so neither method adds a point.
			double[][] result = subdivide(methods[m], false, 1.5, 0.1, polygon);
			assertEquals(4, result.length);
			for (int i = 0; i < 4; i++)
				assertArrayEquals(polygon[i], result[i], 1e-12);
		}
	}

	@Test
	public void parametrizedCubicOpenSplitsEdgesAtTheirParameterMidpoints() {
		double[][] line = {{0, 0}, {1, 0}, {3, 0}, {6, 0}};
		double[][] result = subdivide(PolygonSubdivider.PARAMETRIZED_CUBIC, false, 1.5, 0.05, line);
		// Edge lengths 1, 2 and 3 against the limit 1.5: the first stays, the second gains its
		// midpoint 2, the third gains 4.5.
		double[] xs = {0, 1, 2, 3, 4.5, 6};
		assertEquals(xs.length, result.length);
		for (int i = 0; i < xs.length; i++)
			assertArrayEquals(new double[] {xs[i], 0}, result[i], 1e-12);

		// evenly spaced points have evenly spaced parameters, where the rules are those of CUBIC
		double[][] half = arc(5, Math.PI);
		result = subdivide(PolygonSubdivider.PARAMETRIZED_CUBIC, false, 0.5, 10, half);
		double[][] cubic = subdivide(PolygonSubdivider.CUBIC, false, 0.5, 10, half);
		// Each quarter-turn edge of the half circle is a chord of about 0.77, over 0.5, so each of
		// the four edges gains one point.
		assertEquals(9, result.length);
		for (int i = 0; i < 9; i++)
			assertArrayEquals(cubic[i], result[i], 1e-12);
	}

	@Test
	public void coarseningAClosedPolygonTestsTheFirstPointAgainstItsPreviousEdge() {
		// rows are parameter, x, y; dropping the first point leaves (-1,0)-(1,0), which bends
		// sharply against the edge before it but not against the edge after it
		double[][] polygon = {{0, 0, -0.1}, {0.2, 1, 0}, {0.4, 2, 0}, {0.6, 0, 5}, {0.8, -1, 0}};
		PolygonSubdivider subdivider = new PolygonSubdivider();
		subdivider.setMaximalEdgeLength(3);
		subdivider.setMaximalCurvatureLength(1);
		// Only one coarsening pass runs, so at most one point is expected to go.
		double[][] result = subdivider.coarsenClosedOnce(polygon);
		assertEquals(4, result.length);
		// The result starts at the old second point, showing that the first point was the one
		// removed.
		assertArrayEquals(polygon[1], result[0], 0);
	}
}
