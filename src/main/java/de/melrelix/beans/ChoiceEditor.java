package de.melrelix.beans;

import java.beans.PropertyEditorSupport;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A property editor that offers a choice among a fixed set of values,
 * each shown by its label.
 * 
 * <p>Subclasses put their values and labels into <code>valuesToStrings</code>
 * in <code>defineValuesToStrings</code>; the labels are offered in the order they were put.</p>
 */
public abstract class ChoiceEditor extends PropertyEditorSupport {
	/**
	 * Maps each value that can be chosen to its label.
	 */
	protected Map valuesToStrings = new LinkedHashMap();
	
	/**
	 * This runs before any subclass constructor body or field initializer, so
	 * defineValuesToStrings must not rely on subclass fields. valuesToStrings is already set.
	 */
	public ChoiceEditor() {
		defineValuesToStrings();
	}
	
	/** Puts the values that can be chosen and their labels into valuesToStrings. */
	protected abstract void defineValuesToStrings();
	
	/**
	 * @return the label of the current value, or null if it has none.
	 */
	public String getAsText() {
		// A value that was never put, including an unset null, has no label.
		return (String) valuesToStrings.get(getValue());
	}
	
	/**
	 * Sets the value whose label is the given text.
	 * 
	 * @param text the label of the chosen value.
	 * @throws IllegalArgumentException if no value has this label.
	 */
	public void setAsText(String text) throws IllegalArgumentException {
		// The search follows insertion order, so with duplicate labels the first value put wins.
		// Null text matches no label.
		for (Iterator it = valuesToStrings.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (entry.getValue().equals(text)) {
				setValue(entry.getKey());
				return;
			}
		}
		// On failure the current value stays as it was.
		throw new IllegalArgumentException("No choice is labelled " + text);
	}
	
	/**
	 * @return the labels of all values, in the order they were put.
	 */
	public String[] getTags() {
		// Each call returns a new array.
		return (String[]) valuesToStrings.values().toArray(new String[0]);
	}
}
