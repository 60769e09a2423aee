/*
 * Pair of flags for a list row; selected chooses the image MyViewBinder_BATCH shows, and equality
 * and hashing use both flags.
 */
package bazinga.uninstaller;

public class SelectState {
	boolean selected;
	boolean changed;

	public SelectState(boolean selected, boolean changed) {
		super();
		this.selected = selected;
		this.changed = changed;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are Boolean.hashCode's values for true and false; for example, selected
		// true and changed false give 31*(31+1237)+1231 = 40539.
		result = prime * result + (changed ? 1231 : 1237);
		result = prime * result + (selected ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SelectState other = (SelectState) obj;
		if (changed != other.changed)
			return false;
		if (selected != other.selected)
			return false;
		return true;
	}
}
