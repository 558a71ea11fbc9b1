/*
 * Alternating flag: toggle flips the state and returns the previous one as text, so successive
 * calls return false, true, false.
 */
package cl.selvelio.agil.weblog;

public class ToggleFlag {
	
	private boolean state;
	
	public static final String FALSE_VALUE = "false";
	public static final String TRUE_VALUE = "true";

	public ToggleFlag() {
		
		reset();
	}

	public void reset() {
		state = false;
	}

	public String toggle() {
		if (state == true) {
			state = !state;
			return TRUE_VALUE;
		} else {
			state = !state;
			return FALSE_VALUE;
		}
	}
}
