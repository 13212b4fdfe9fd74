// Stand-in for the editor host's listener interface: the host calls raiseEvent on each registered
// plug-in for its editor events.
package com.ephox.editlive.common;

public interface EventListener {
	void raiseEvent(TextEvent evt);
}
