/*
 * Refines a polygon, given as an array of coordinate arrays, by inserting points wherever an edge
 * is too long or bends too sharply against a neighbouring edge. subdivide runs single passes until
 * a pass adds no point or maxDepth passes have run; subdivisionMethod and closed choose the pass
 * and the point rule. Each pass tests every edge with isTooLong, collects kept and new points in
 * the shared points list and copies them into a fresh array. For PARAMETRIZED_CUBIC, a normalized
 * arc-length parameter is prepended as coordinate 0 before the passes and stripped afterwards.
 * coarsenClosed runs the opposite process on a closed parametrized polygon, removing at most one
 * point per pass.
 */
package de.melrelix.java2dx.numerical;

import java.util.ArrayList;

/**
 * <P>A class that adaptively subdivides a polygon to approximate a 
 * smooth line. It features linear interpolation, cubic interpolation,
 * and circular interpolation as subdivision methods.</P>
 * 
 * <P>Linear: The maximum length of an edge of some subdivided polygon obtained 
 * from a given polygon by iterating the subdivision process can
 * be prescribed arbitrarily small.</P>
 * 
 * <P>Cubic: The two maximum lengths (of edges and curvatures)
 * of some subdivided polygon obtained 
 * from a given polygon by iterating the subdivision process can
 * be prescribed arbitrarily small.</P>
 * 
 * <P>Circular: The maximum curvature of some subdivided polygon obtained 
 * from a given polygon by iterating the subdivision process can
 * be prescribed arbitrarily small. The maximum edge length cannot be 
 * prescribed, i. e. it will vanish in the limit, but the iteration
 * process will never lead to bogus polygons (like many other subdivision algorithms),
 * i. e. there are no self-intersections and the parameters vary monotonously.</P>
 */
public class PolygonSubdivider {
	
	/**
	 * Values for subdivisionMethod. subdivide gives only PARAMETRIZED_CUBIC and LINEAR their own
	 * passes; every other value, BISECTING_CIRCULAR included, goes through subdivideOnce, whose
	 * point rules branch on the value again.
	 */
	public static final int LINEAR = 0;
	public static final int CUBIC = 1;
	public static final int CIRCULAR = 2;
	public static final int PARAMETRIZED_CUBIC = 3;
	public static final int BISECTING_CIRCULAR = 4;
	
	final static double CUTOFF = 1E-10;

	/**
	 * Both limits are kept squared so the tests compare squared lengths without square roots;
	 * MAX_VALUE leaves a limit inactive until its setter is called.
	 */
	double edgeLengthSquared = Double.MAX_VALUE;
	double curvatureLengthSquared = Double.MAX_VALUE;
	
	/**
	 * Reused by every single pass: each clears it, fills it and copies it into the returned array
	 * before the next pass starts.
	 */
	ArrayList points = new ArrayList();

	int subdivisionMethod = CUBIC;
	boolean closed = false;

	/**
	 * @return the closed
	 */
	public boolean isClosed() {
		return closed;
	}

	/**
	 * @param closed the closed to set
	 */
	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	/**
	 * Static, so the cap on the number of passes is shared by all instances.
	 */
	static int maxDepth = 10;
	
	/**
	 * Subdivides the given polygon repeatedly until no more points are added
	 * or the maximal depth is reached.
	 */
	public double[][] subdivide(double[][] polygon)
	{
		// Starting from MAX_VALUE makes the first test pass, so at least one pass runs when
		// maxDepth is positive. Example: 4 points, pass one yields 7, pass two yields 7 again, and
		// the loop stops after two passes.
		int oldLength = Integer.MAX_VALUE;
		double[][] newPolygon = polygon;
		
		if (subdivisionMethod == PARAMETRIZED_CUBIC)
			newPolygon = constantSpeedParametrization(polygon);
		
		int depth = 0;
		while (oldLength != newPolygon.length && depth < maxDepth)
		{
			oldLength = newPolygon.length;
			if (subdivisionMethod == PARAMETRIZED_CUBIC)
				if (closed)
					newPolygon = subdivideParametrizedClosedOnce(newPolygon);
				else
					newPolygon = subdivideParametrizedOpenOnce(newPolygon);
			else if (subdivisionMethod == LINEAR)
				newPolygon = subdivideLinearOnce(newPolygon);
			else
				newPolygon = subdivideOnce(newPolygon);
			depth ++;
		}
		// Drops the parameter column again so the caller gets back points of the dimension it
		// passed in.
		if (subdivisionMethod == PARAMETRIZED_CUBIC)
			newPolygon = forgetParametrization(newPolygon);
		
		return newPolygon;
	}
	
	
	/**
	 * Returns the maximal edge length of the inner polygon.
	 * 
	 * @return the maximal edge length of the inner polygon.
	 */
	public double getMaximalEdgeLength() {
		// With the default limit this returns the square root of MAX_VALUE, about 1.34E154, not
		// MAX_VALUE itself.
		return Math.sqrt(edgeLengthSquared);
	}
	
	/**
	 * Sets the maximal edge length of the inner polygon.
	 * 
	 * @param maximalEdgeLength the maximal edge length of the inner polygon.
	 */
	public void setMaximalEdgeLength(double maximalEdgeLength) {
		// Squaring discards the sign, so a negative length acts like its absolute value.
		edgeLengthSquared = maximalEdgeLength*maximalEdgeLength;
	}

	/**
	 * Returns the maximal curvature length of the inner polygon.
	 * 
	 * @return the maximal curvature length of the inner polygon.
	 */
	public double getMaximalCurvatureLength() {
		return Math.sqrt(curvatureLengthSquared);
	}

	/**
	 * Sets the maximal curvature length of the inner polygon.
	 * 
	 * @param maximalCurvatureLength the maximal curvature length of the inner polygon.
	 */
	public void setMaximalCurvatureLength(double maximalCurvatureLength) {
		this.curvatureLengthSquared = maximalCurvatureLength*maximalCurvatureLength;
	}

	public int getSubdivisionMethod() {
		return subdivisionMethod;
	}

	public void setSubdivisionMethod(int subdivisionMethod) {
		this.subdivisionMethod = subdivisionMethod;
	}
	
	/**
	 * Plain midpoint over every coordinate, e.g. (0,0) and (2,4) give (1,2).
	 */
	double[] twoPointSubdivision(double[] p1, double[] p2)
	{
		int length = p1.length;
		double[] newPoint = new double[length];
		for(int i = 0; i < length; i++)
			newPoint[i] = 0.5*p1[i]+0.5*p2[i];
		return newPoint;
	}
	
	// can only handle affine invariant method
	double[] parametrizedThreePointSubdivision(double[] p1, double[] p2, double[] p3)
	{
		int length = p1.length;
		
		// Coordinate 0 holds each point's parameter; the rule evaluates the quadratic through the
		// three points at the midpoint of t2 and t3, so the parameters must be distinct or a
		// denominator becomes zero.
		double t1 = p1[0],
				t2 = p2[0],
				t3 = p3[0];
		double newt = (t2+t3)/2;

		// Lagrange weights. With parameters 0, 1, 2, newt is 1.5 and the weights are -1/8, 3/4,
		// 3/8, the same as the cubic threePointSubdivision weights.
		double c1 = (newt-t2)*(newt-t3)/((t1-t2)*(t1-t3));
		double c2 = (newt-t1)*(newt-t3)/((t2-t1)*(t2-t3));
		double c3 = (newt-t1)*(newt-t2)/((t3-t1)*(t3-t2));
		
		double[] newPoint = new double[length];
		newPoint[0] = newt;
		for(int i = 1; i < length; i++)
			newPoint[i] = c1*p1[i]+c2*p2[i]+c3*p3[i];
		return newPoint;
	}

	double[] fourPointSubdivision(double[] p1, double[] p2, double[] p3, double[] p4)
	{
		int length = p1.length;
		double[] newPoint = new double[length];
		// Weights sum to 1; collinear points at 0, 1, 2, 3 give -3/16 + 27/16 = 1.5, the middle of
		// the centre edge.
		if (subdivisionMethod == CUBIC)
		{
			// cubic affine invariant method
			for(int i = 0; i < length; i++)
				newPoint[i] = (-1/16.)*(p1[i]+p4[i])+(9/16.)*(p2[i]+p3[i]);
		}
		else if (subdivisionMethod == CIRCULAR) {
			// only defined for interior points, guarantees shorter
			// curvature length

			double[] newPointLeft = threePointSubdivision(p1, p2, p3);
			// The right triple is passed reversed so both calls place their point on the edge
			// between p2 and p3; for CIRCULAR, threePointSubdivision takes its inversion branch,
			// and the two results are averaged.
			double[] newPointRight = threePointSubdivision(p4, p3, p2);
			for(int i = 0; i < length; i++)
				newPoint[i] = 0.5*(newPointLeft[i]+newPointRight[i]);
		}
		else {
			// only defined for interior points, guarantees shorter
			// curvature length

			double[] v = new double[length],
						vinv = new double[length],
						u = new double[length],
						w = new double[length];
			// Vectors are taken relative to p3; invert maps x to x/|x|^2, an inversion that turns
			// circles through p3 into lines.
			for(int i = 0; i < length; i++) {
				v[i] =  p3[i]-p2[i];
				u[i] =  p1[i]-p3[i];
				w[i] =  p4[i]-p3[i];
				vinv[i] = v[i];
			}
			// After this and the additions below, u and w point from the image of p2 toward the
			// images of p1 and p4; any of p1, p2, p4 equal to p3 gives a zero norm and NaN.
			invert(vinv);
			invert(u);
			invert(w);

			for(int i = 0; i < length; i++) {
				u[i] += vinv[i];
				w[i] += vinv[i];
			}
			
			double vlength = Math.sqrt( normSquared(v) );
			double ulength = Math.sqrt( normSquared(u) );
			double wlength = Math.sqrt( normSquared(w) );
					
			// The negated sum of the two unit directions; dividing by its norm times |v| below
			// gives it length 1/|v|, the distance of p2's image, at -vinv, from the origin.
			for (int i = 0; i < length; i++) {
				u[i] = -(u[i] / ulength + w[i] / wlength);
			}
			double scale = Math.sqrt( normSquared(u) )*vlength;
			for (int i = 0; i < length; i++) {
				u[i] = u[i] / scale - vinv[i];
			}
			// Inverting back and adding v + p2, which equals p3, returns the new point to the
			// original coordinates.
			invert(u);
			for (int i = 0; i < length; i++) {
				newPoint[i] = u[i] + v[i] + p2[i];
			}
		}
		return newPoint;
	}

	
	double[] parametrizedFourPointSubdivision(double[] p1, double[] p2, double[] p3, double[] p4)
	{
		int length = p1.length;
		double[] newPoint = new double[length];
		
		double t1 = p1[0],
			t2 = p2[0],
			t3 = p3[0],
			t4 = p4[0];
		
		double newt = (t2+t3)/2;

		double d1 = (newt-t2)*(newt-t3)*(newt-t4)/((t1-t2)*(t1-t3)*(t1-t4));
		double d2 = (newt-t1)*(newt-t3)*(newt-t4)/((t2-t1)*(t2-t3)*(t2-t4));
		double d3 = (newt-t1)*(newt-t2)*(newt-t4)/((t3-t1)*(t3-t2)*(t3-t4));
		double d4 = (newt-t1)*(newt-t2)*(newt-t3)/((t4-t1)*(t4-t2)*(t4-t3));

		newPoint[0] = newt;
		for (int i = 1; i < length; i++) {
			newPoint[i] = d1 * p1[i] + d2 * p2[i] + d3 * p3[i] + d4 * p4[i];
		}
		return newPoint;
	}

	double[] threePointSubdivision(double[] p1, double[] p2, double[] p3)
	{
		int length = p1.length;
		double[] newPoint = new double[length];
		// For both cubic methods the fixed weights fit the quadratic through equally spaced points
		// and evaluate it halfway between p2 and p3: points 0, 1, 2 give 1.5.
		if (subdivisionMethod == CUBIC || subdivisionMethod == PARAMETRIZED_CUBIC) {
			for (int i = 0; i < length; i++)
				newPoint[i] = (-1 / 8.) * p1[i] + (3 / 4.) * p2[i] + (3 / 8.) * p3[i];
		} else {
			// only defined for interior points, guarantees shorter
			// curvature length
			
			double[] v = new double[length],
					u = new double[length],
					vinv = new double[length];

			// Same inversion about p3 as in fourPointSubdivision; u ends up as the direction from
			// the image of p2 to the image of p1.
			for(int i = 0; i < length; i++) {
				v[i] =  p3[i]-p2[i];
				u[i] =  p1[i]-p3[i];
				vinv[i] = v[i];
			}
			invert(vinv);
			invert(u);

			for(int i = 0; i < length; i++) {
				u[i] += vinv[i];
			}
			double length1 = Math.sqrt( normSquared(u) );
			double length2 = Math.sqrt( normSquared(v) );

			
			for (int i = 0; i <length; i++) {
				// Steps 1/|v| from the image of p2, along that line and away from p1's image;
				// since the line is the image of the circle through the three points, the inverted
				// point lies on that circle.
				u[i] = -u[i] / (length1 * length2) - vinv[i];
			}
			invert(u);
			for (int i = 0; i < length; i++) {
				newPoint[i] += u[i] + v[i] + p2[i];
			}
		}
		return newPoint;
	}
	
	/**
	 * Works in place; (2,0) becomes (0.5,0), and a zero vector becomes NaN.
	 */
	void invert(double[] vector)
	{
		double norm = normSquared(vector);
		int length = vector.length;
		for(int i = 0; i < length; i++)
			vector[i] /= norm;
	}
	
	double normSquared(double[] vector)
	{
		int length = vector.length;
		double norm = 0;
		for(int i = 0; i < length; i++)
			norm += vector[i]*vector[i];
		return norm;
	}
	
	/**
	 * Removes coordinate 0 from each point; reads polygon[0], so the polygon must not be empty.
	 */
	double[][] forgetParametrization(double[][] polygon)
	{
		int length = polygon.length;
		int dim = polygon[0].length;
		double[][] newPolygon = new double[length][dim-1];
		for(int i = 0; i < length; i++)
		{
			System.arraycopy(polygon[i], 1, newPolygon[i], 0, dim-1);
		}
		return newPolygon;
	}

	/**
	 * Coordinate 0 becomes the cumulative edge length divided by the total. Open
	 * (0,0),(3,4),(3,10) has edges 5 and 6, giving parameters 0, 5/11 and 1.
	 */
	double[][] constantSpeedParametrization(double[][] polygon)
	{
		int length = polygon.length;
		int dim = polygon[0].length;
		double[][] parPolygon = new double[length][dim+1];
		double totalLength = 0.0;
		double lengthIncrement = 0.0;
		for(int i = 0; i < length-1; i++)
		{
			parPolygon[i][0] = totalLength;
			System.arraycopy(polygon[i], 0, parPolygon[i], 1, dim);
			lengthIncrement = 0;
			for(int j = 0; j < dim; j++)
			{
				double summand = polygon[i+1][j]-polygon[i][j];
				lengthIncrement += summand*summand;
			}
			totalLength += Math.sqrt(lengthIncrement);
		}
		System.arraycopy(polygon[length-1], 0, parPolygon[length-1], 1, dim);
		parPolygon[length-1][0] = totalLength;
		// For a closed polygon the closing edge joins the total, so the last point stays below 1
		// and 1 stands for point 0 again, matching the +1.0 and -1.0 shifts in the closed passes.
		// If all points coincide the total is 0 and every parameter becomes NaN.
		if (closed) {
			lengthIncrement = 0;
			for(int i = 0; i < dim; i++)
			{
				double summand = polygon[length-1][i]-polygon[0][i];
				lengthIncrement += summand*summand;
			}
			totalLength += Math.sqrt(lengthIncrement);
		}
		double ilength = 1.0/totalLength;
		for(int i = 0; i < length; i++)
		{
			parPolygon[i][0] *= ilength;
		}
		return parPolygon;
	}
	
	// drops the first point whose adjacent edges are too long and keeps the rest
	double[][] coarsenClosedOnce(double[][] polygon)
	{
		int length = polygon.length;
		int dim = polygon[0].length;
		points.clear();
		double[] prevEdge = new double[dim-1];
		double[] edge = new double[dim-1];
		double[] nextEdge = new double[dim-1];
		double[] realPreviousPreviousPoint = new double[dim];
		double[] realPreviousPoint = new double[dim];
		double[] realNextPoint = new double[dim];
		int i = 0;
		
		// Neighbours past either end wrap around with the parameter shifted by 1; the edges below
		// read only coordinates 1 onward, so the shift does not change the tests.
		while (i < length) {
			double[] previousPreviousPoint;
			if (i < 2) {
				System.arraycopy(polygon[i + length - 2], 0, realPreviousPreviousPoint, 0, dim);
				realPreviousPreviousPoint[0] -= 1.0;
				previousPreviousPoint = realPreviousPreviousPoint;
			} else
				previousPreviousPoint = polygon[i - 2];
			double[] previousPoint;
			if (i < 1) {
				System.arraycopy(polygon[i + length - 1], 0, realPreviousPoint, 0, dim);
				realPreviousPoint[0] -= 1.0;
				previousPoint = realPreviousPoint;
			} else
				previousPoint = polygon[i - 1];
			double[] nextPoint;
			if (i > length - 2) {
				System.arraycopy(polygon[i - length + 1], 0, realPreviousPoint, 0, dim);
				realPreviousPoint[0] += 1.0;
				nextPoint = realPreviousPoint;
			} else
				nextPoint = polygon[i + 1];
			double[] nextNextPoint;
			if (i > length - 3) {
				System.arraycopy(polygon[i - length + 2], 0, realNextPoint, 0, dim);
				realNextPoint[0] += 1.0;
				nextNextPoint = realNextPoint;
			} else
				nextNextPoint = polygon[i + 2];
			
			// edge is the chord from the previous to the next point, the edge left if point i were
			// removed.
			for (int j = 1; j < dim; j++) {
				prevEdge[j - 1] = previousPoint[j] - previousPreviousPoint[j];
				edge[j - 1] = nextPoint[j] - previousPoint[j];
				nextEdge[j - 1] = nextNextPoint[j] - nextPoint[j];
			}
			// Point i is omitted and the rest copied unchanged, so one call removes at most one
			// point: with 5 points and a hit at i = 2 the result is points 0, 1, 3, 4.
			if (isTooLong(edge, prevEdge) || isTooLong(edge, nextEdge)) {
				for (int j = i + 1; j < length; j++) {
					double[] oldPoint = new double[dim];
					System.arraycopy(polygon[j], 0, oldPoint, 0, dim);
					points.add(oldPoint);
					i++;
				}
				break;
			}
			double[] oldPoint = new double[dim];
			System.arraycopy(polygon[i], 0, oldPoint, 0, dim);
			points.add(oldPoint);
			i++;
		}
	
		// convert to array format
		length = points.size();
		double[][] result = new double[length][];
	
		for (i = 0; i < length; i++)
			result[i] = (double[]) points.get(i);
	
		return result;
	}

	/**
	 * Only the edge length limit applies here; the curvature limit is ignored.
	 */
	double[][] subdivideLinearOnce(double[][] polygon)
	{
		int length = polygon.length;
		int dim = polygon[0].length;
		points.clear();
		double edgeLength2;
		for (int i = 0; i < length; i++)
		{
			double[] oldPoint = new double[dim];
			System.arraycopy(polygon[i], 0, oldPoint, 0, dim);
			points.add(oldPoint);

			// An open polygon has no closing edge after its last point; a closed one wraps to
			// point 0 through the modulo.
			if (!closed && i == length - 1)
				break;
			
			double[] nextPoint = polygon[(i+1)%length];
			edgeLength2 = 0;
			for (int j = 0; j < dim; j++) {
				double d = nextPoint[j] - polygon[i][j];
				edgeLength2 += d*d;
			}

			// Example: limit 1 and an edge of length 3 get a midpoint; the next pass halves the
			// 1.5 edges; the third pass adds nothing and subdivide stops.
			if (edgeLength2 > edgeLengthSquared) {
				points.add(twoPointSubdivision(polygon[i], nextPoint));
			}
		}
		length = points.size();
		double[][] result = new double[length][];
		for (int i = 0; i < length; i++)
			result[i] = (double[]) points.get(i);
		return result;
	}
	
	/**
	 * Every edge, including the one from the last point back to the first, is tested and may get
	 * one four-point insertion after its start point.
	 */
	double[][] subdivideParametrizedClosedOnce(double[][] polygon)
	{
		int length = polygon.length;
		int dim = polygon[0].length;
		points.clear();
		double[] prevEdge = new double[dim-1];
		double[] edge = new double[dim-1];
		double[] nextEdge = new double[dim-1];
		double[] realPreviousPoint = new double[dim];
		double[] realNextPoint = new double[dim];
		
		for(int i = 0; i < length; i++)
		{
			double[] oldPoint = new double[dim];
			System.arraycopy(polygon[i], 0, oldPoint, 0, dim);
			points.add(oldPoint);

			double[] previousPoint;
			// The wrapped neighbour gets parameter minus 1 here and plus 1 at the end, so the four
			// parameters increase across the seam. With parameters 0, .25, .5, .75 and i = 3, the
			// next points carry 1.0 and 1.25 and the new point gets .875.
			if (i == 0) {
				System.arraycopy(polygon[length-1], 0, realPreviousPoint, 0, dim);
				realPreviousPoint[0] -= 1.0;
				previousPoint = realPreviousPoint;
			} else
				previousPoint = polygon[i-1];
			double[] currentPoint = polygon[i];
			double[] nextPoint;
			// Same buffer reuse as in coarsenClosedOnce; with fewer than two points
			// previousPoint and nextPoint would share it.
			if (i == length-1) {
				System.arraycopy(polygon[0], 0, realPreviousPoint, 0, dim);
				realPreviousPoint[0] += 1.0;
				nextPoint = realPreviousPoint;
			} else
				nextPoint = polygon[i+1];
			double[] nextNextPoint;
			int indexOfNextNextPoint = (i + 2) % length;
			if (i > length-3) {
				System.arraycopy(polygon[indexOfNextNextPoint], 0, realNextPoint, 0, dim);
				realNextPoint[0] += 1.0;
				nextNextPoint = realNextPoint;
			} else
				nextNextPoint = polygon[i+2];
			
			// Edges skip coordinate 0 so the parameter never counts toward the length or curvature
			// tests.
			for (int j = 1; j < dim; j++) {
				prevEdge[j-1] = currentPoint[j] - previousPoint[j];
				edge[j-1] = nextPoint[j] - currentPoint[j];
				nextEdge[j-1] = nextNextPoint[j] - nextPoint[j];
			}
			if (isTooLong(edge, prevEdge) || isTooLong(edge, nextEdge)) {
				double[] subdivisionPoint = parametrizedFourPointSubdivision(previousPoint,currentPoint,nextPoint,nextNextPoint);
				points.add(subdivisionPoint);
			}
		}
		
		// convert to array format
		length = points.size();
		double[][] result = new double[length][];
		
		for(int i = 0; i < length; i++)
			result[i] = (double[]) points.get(i);
		
		return result;
	}
	
	/**
	 * Open polygons need at least 3 points: the two end edges use three-point rules and the edges
	 * in between four-point rules, so 3 points give no four-point step at all.
	 */
	double[][] subdivideOnce(double[][] polygon)
	{
		int length = polygon.length;
		int dim = polygon[0].length;
		points.clear();
		
		double[] prevEdge = new double[dim];
		double[] edge = new double[dim];
		double[] nextEdge = new double[dim];
		
		// Open: the loop covers the edges starting at points 1 through length-3; closed: all
		// edges, with neighbours wrapping by modulo.
		int startIndex = 1;
		int endIndex = length-2;
		if(closed)
		{
			startIndex = 0;
			endIndex = length;
		}
		
		if (!closed)
		{
			double[] oldPoint = new double[dim];
			System.arraycopy(polygon[0], 0, oldPoint, 0, dim);
			points.add(oldPoint);

			// first edge: subdivided from the three first points
			for (int j = 0; j < dim; j++) {
				// This neighbour edge points back toward point 1, but isTooLong uses only its
				// squared length and the squared dot product, so its sign does not matter.
				prevEdge[j] = polygon[2][j] - polygon[1][j];
				edge[j] = polygon[1][j] - polygon[0][j];
			}
			if (isTooLong(edge, prevEdge)) {
				// Arguments are reversed so the rule lands between polygon[1] and polygon[0].
				double[] subdivisionPoint = threePointSubdivision(polygon[2], polygon[1], polygon[0]);
				points.add(subdivisionPoint);
			}
		}
		for(int i = startIndex; i < endIndex; i++)
		{
			double[] oldPoint = new double[dim];
			System.arraycopy(polygon[i], 0, oldPoint, 0, dim);
			points.add(oldPoint);
				
			double[] previousPoint = polygon[(i == 0) ? length - 1 : i - 1];
			double[] currentPoint = polygon[i];
			double[] nextPoint = polygon[(i + 1) % length];
			double[] followingPoint = polygon[(i + 2) % length];
			
			for(int j = 0; j < dim; j++)
			{
				prevEdge[j] = currentPoint[j] - previousPoint[j];
				edge[j] = nextPoint[j] - currentPoint[j];
				nextEdge[j] = followingPoint[j] - nextPoint[j];
			}
			if(isTooLong(edge, prevEdge) || isTooLong(edge, nextEdge))
			{
				double[] subdivisionPoint = fourPointSubdivision(previousPoint,currentPoint,nextPoint,followingPoint);
				points.add(subdivisionPoint);
			}
		}
		// Point length-2 is added here because the loop stops before it; the last edge is then
		// tested and the last point appended.
		if(!closed)
		{
			double[] oldPoint = new double[dim];
			System.arraycopy(polygon[length - 2], 0, oldPoint, 0, dim);
			points.add(oldPoint);
			// last edge: subdivided from the three last points
			for (int j = 0; j < dim; j++) {
				prevEdge[j] = polygon[length-3][j] - polygon[length-2][j];
				edge[j] = polygon[length-2][j] - polygon[length-1][j];
			}
			if (isTooLong(edge, prevEdge)) {
				double[] subdivisionPoint = threePointSubdivision(polygon[length - 3], polygon[length - 2], polygon[length - 1]);
				points.add(subdivisionPoint);
			}
			
			double[] lastPoint = new double[dim];
			System.arraycopy(polygon[length - 1], 0, lastPoint, 0, dim);
			points.add(lastPoint);
		}
		// convert to array format
		length = points.size();
		double[][] result = new double[length][];
		for(int i = 0; i < length; i++)
			result[i] = (double[]) points.get(i);
		return result;
	}
	
	/**
	 * Mirrors the open branch of subdivideOnce with the parametrized rules, so it also needs at
	 * least 3 points; coordinate 0 is left out of every edge.
	 */
	double[][] subdivideParametrizedOpenOnce(double[][] polygon)
	{
		int length = polygon.length;
		int dim = polygon[0].length;
		
		points.clear();

		double[] prevEdge = new double[dim-1];
		double[] edge = new double[dim-1];
		double[] nextEdge = new double[dim-1];
		double[] subdivisionPoint = null;

		double[] oldPoint = new double[dim];
		System.arraycopy(polygon[0], 0, oldPoint, 0, dim);
		points.add(oldPoint);

		double[] firstPoint = polygon[0], secondPoint = polygon[1], thirdPoint = polygon[2];
		for(int j = 1; j < dim; j++) {
			edge[j-1] = secondPoint[j] - firstPoint[j];
			nextEdge[j-1] = thirdPoint[j] - secondPoint[j];
		}
		if(isTooLong(edge, nextEdge)) {
			// The three-point rule takes its points reversed, as in subdivideOnce.
			subdivisionPoint = parametrizedThreePointSubdivision(thirdPoint, secondPoint, firstPoint);
			points.add(subdivisionPoint);
		}
		
		// Interior edges from point 1 to point length-2, each with both neighbouring edges
		// available for the four-point rule.
		for(int i = 1; i < length-2; i++)
		{
			oldPoint = new double[dim];
			System.arraycopy(polygon[i], 0, oldPoint, 0, dim);
			points.add(oldPoint);

			double[] previousPoint = polygon[i-1],
						currentPoint = polygon[i],
						nextPoint = polygon[i+1],
						followingPoint = polygon[i+2];
			
			for(int j = 1; j < dim; j++)
			{
				prevEdge[j-1] = currentPoint[j] - previousPoint[j];
				edge[j-1] = nextPoint[j] - currentPoint[j];
				nextEdge[j-1] = followingPoint[j] - nextPoint[j];
			}
			if((isTooLong(edge, prevEdge) || isTooLong(edge, nextEdge)) )
			{
				subdivisionPoint = parametrizedFourPointSubdivision(previousPoint,currentPoint,nextPoint,followingPoint);
				points.add(subdivisionPoint);
			}
		}
		// last edge: subdivided from the three last points
		oldPoint = new double[dim];
		System.arraycopy(polygon[length-2], 0, oldPoint, 0, dim);
		points.add(oldPoint);
		for(int j = 1; j < dim; j++) {
			prevEdge[j-1] = polygon[length-2][j] - polygon[length-3][j];
			edge[j-1] = polygon[length-1][j] - polygon[length-2][j];
		}
		if(isTooLong(edge, prevEdge)) {
			// Here newt is the midpoint of the last two parameters, so the point falls on the last
			// edge.
			subdivisionPoint = parametrizedThreePointSubdivision(polygon[length-3], polygon[length-2], polygon[length-1]);
			points.add(subdivisionPoint);
		}
		oldPoint = new double[dim];
		System.arraycopy(polygon[length-1], 0, oldPoint, 0, dim);
		points.add(oldPoint);
		// convert to array format
		length = points.size();
		double[][] result = new double[length][];
		for(int i = 0; i < length; i++)
			result[i] = (double[]) points.get(i);
		return result;
	}
	
	/**
	 * Squared-length tests for edge1; edge2 only supplies a direction.
	 */
	boolean isTooLong(double[] edge1, double[] edge2)
	{
		int dim = edge1.length;
		double len1 = 0;
		double len2 = 0;
		double dot = 0;
		for (int i = 0; i < dim; i++)
		{
			len1 += edge1[i] * edge1[i];
			len2 += edge2[i] * edge2[i];
			dot += edge1[i] * edge2[i];
		}
		// By Pythagoras, len1 - dot*dot/len2 is the squared length of edge1's part perpendicular
		// to edge2: (1,1) against (1,0) gives 2 - 1 = 1, too long for a curvature limit of 0.5. A
		// zero edge2 gives NaN, which fails the comparison, so only the edge length test decides.
		return (len1 - dot * dot / len2 > curvatureLengthSquared) || len1 > edgeLengthSquared;
	}
	
	/**
	 * Expects a closed polygon carrying a parameter in coordinate 0, as coarsenClosedOnce shifts
	 * that coordinate when wrapping.
	 */
	double[][] coarsenClosed(double[][] polygon)
	{
		int oldLength = Integer.MAX_VALUE;
		double[][] newPolygon = polygon;
		// Stops once a pass removes nothing or 3 or fewer points remain.
		while (oldLength != newPolygon.length && newPolygon.length > 3)
		{
			oldLength = newPolygon.length;
			newPolygon = coarsenClosedOnce(newPolygon);
		}
		return newPolygon;
	}
}
