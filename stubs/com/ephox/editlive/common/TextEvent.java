// Stand-in for the editor host's event: an action command, an extra int and an extra string, which
// a listener may mark as handled.
package com.ephox.editlive.common;

public class TextEvent {
	private int actionCommand;
	private int extraInt;
	private String extraString;
	private boolean handled;

	public TextEvent(int actionCommand, int extraInt, String extraString) {
		this.actionCommand = actionCommand;
		this.extraInt = extraInt;
		this.extraString = extraString;
	}

	public int getActionCommand() {
		return actionCommand;
	}

	public int getExtraInt() {
		return extraInt;
	}

	public String getExtraString() {
		return extraString;
	}

	public void setHandled(boolean handled) {
		this.handled = handled;
	}
}
