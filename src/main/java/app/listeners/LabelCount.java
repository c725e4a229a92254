/*
 * Mutable holder pairing a text label with an integer count.
 */
package app.listeners;

public class LabelCount {
	public String label;
	public int count;
	public LabelCount(String label, int count, String category) {
		this.label = label;
		this.count = count;
	}

}
