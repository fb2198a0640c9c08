package de.melrelix.java2dx.numerical;

/**
 * Defines a user-friendly function of two variables that can be evaluated anywhere 
 * in a rectangular domain of definition. Used e.g. for plotting of heights fields.
 */
public abstract class RealFunctionOnRectangle {

	/**
	 * Each axis defaults to all finite doubles, making the domain the whole plane until set.
	 */
	protected double lowerBoundOfXInterval = -Double.MAX_VALUE;
	protected double upperBoundOfXInterval = Double.MAX_VALUE;
	protected double lowerBoundOfYInterval = -Double.MAX_VALUE;
	/**
	 * The bounds are never checked against each other or enforced when value is called; that is
	 * left to callers.
	 */
	protected double upperBoundOfYInterval = Double.MAX_VALUE;

	/**
	 * Returns the value of the function at the point (x,y).
	 * 
	 * @param x the x-coordinate of the point the function is evaluated at.
	 * @param y the y-coordinate of the point the function is evaluated at.
	 * @return the value of the function at (x,y).
	 */
	public abstract double value(double x, double y);

	/**
	 * @return the lowerBoundOfXInterval
	 */
	public double getLowerBoundOfXInterval() {
		return lowerBoundOfXInterval;
	}

	/**
	 * @param lowerBoundOfXInterval the lowerBoundOfXInterval to set
	 */
	public void setLowerBoundOfXInterval(double lowerBoundOfXInterval) {
		this.lowerBoundOfXInterval = lowerBoundOfXInterval;
	}

	/**
	 * @return the lowerBoundOfYInterval
	 */
	public double getLowerBoundOfYInterval() {
		return lowerBoundOfYInterval;
	}

	/**
	 * @param lowerBoundOfYInterval the lowerBoundOfYInterval to set
	 */
	public void setLowerBoundOfYInterval(double lowerBoundOfYInterval) {
		this.lowerBoundOfYInterval = lowerBoundOfYInterval;
	}

	/**
	 * @return the upperBoundOfXInterval
	 */
	public double getUpperBoundOfXInterval() {
		return upperBoundOfXInterval;
	}

	/**
	 * @param upperBoundOfXInterval the upperBoundOfXInterval to set
	 */
	public void setUpperBoundOfXInterval(double upperBoundOfXInterval) {
		this.upperBoundOfXInterval = upperBoundOfXInterval;
	}

	/**
	 * @return the upperBoundOfYInterval
	 */
	public double getUpperBoundOfYInterval() {
		return upperBoundOfYInterval;
	}

	/**
	 * @param upperBoundOfYInterval the upperBoundOfYInterval to set
	 */
	public void setUpperBoundOfYInterval(double upperBoundOfYInterval) {
		this.upperBoundOfYInterval = upperBoundOfYInterval;
	}

}
