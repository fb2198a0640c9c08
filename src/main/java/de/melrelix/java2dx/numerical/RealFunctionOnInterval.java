package de.melrelix.java2dx.numerical;

/**
 * Defines a function of one variable that can be evaluated anywhere 
 * in its domain of definition. Used e.g. for plotting.
 */
public abstract class RealFunctionOnInterval {

	/**
	 * Defaults span every finite double, so the domain is unbounded until a bound is set.
	 */
	protected double lowerBoundOfInterval = -Double.MAX_VALUE;
	/**
	 * The bounds are only stored; value does not check them, and nothing keeps the lower bound at
	 * or below the upper.
	 */
	protected double upperBoundOfInterval = Double.MAX_VALUE;

	/**
	 * Returns the value of the function at x.
	 * 
	 * @param x the point the function is evaluated at.
	 * @return the value of the function at x.
	 */
	public abstract double value(double x);

	/**
	 * @return the lowerBoundOfInterval
	 */
	public double getLowerBoundOfInterval() {
		return lowerBoundOfInterval;
	}

	/**
	 * @param lowerBoundOfInterval the lowerBoundOfInterval to set
	 */
	public void setLowerBoundOfInterval(double lowerBoundOfInterval) {
		this.lowerBoundOfInterval = lowerBoundOfInterval;
	}

	/**
	 * @return the upperBoundOfInterval
	 */
	public double getUpperBoundOfInterval() {
		return upperBoundOfInterval;
	}

	/**
	 * @param upperBoundOfInterval the upperBoundOfInterval to set
	 */
	public void setUpperBoundOfInterval(double upperBoundOfInterval) {
		this.upperBoundOfInterval = upperBoundOfInterval;
	}

}
