/*
 * Checks which raised events open a dialogue, and that on a Java version below 1.5 building the
 * plug-in shows a version warning and a later event shows a refusal instead.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ephox.editlive.ELJBean;
import com.ephox.editlive.common.TextEvent;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class BasicELJTest {
	static final String NO_SERVER = "http://127.0.0.1:9/site/";

	@Test
	public void onlyTheImageAndLinkEventsOpenADialogue() throws Exception {
		HostDriver host = new HostDriver(NO_SERVER);
		// Only action command 82 with extra int 0, as the toolbar sends it, opens anything;
		// another command, another extra int or another extra string opens no frame.
		assertNull(host.raise(83, 0, "imageInsert"));
		assertNull(host.raise(82, 1, "linkInsert"));
		assertNull(host.raise(82, 0, "tableInsert"));
		assertEquals("Insert Image", host.raise("imageInsert").getTitle());
		assertEquals("Insert Hyperlink", host.raise("linkInsert").getTitle());
	}

	@Test
	public void javaOlderThanOnePointFiveIsWarnedAndRefused() throws Exception {
		String version = System.getProperty("java.version");
		System.setProperty("java.version", "1.4.2_08");
		try {
			ELJBean bean = HostDriver.onEdt(() -> new ELJBean(NO_SERVER));
			// The plug-in is built later on the event thread inside message, so it is kept here
			// for the second call.
			AtomicReference<BasicELJ> plugin = new AtomicReference<BasicELJ>();
			assertTrue(HostDriver.message(() -> plugin.set(new BasicELJ(bean))).endsWith("Your version: 1.4\nRequired version: 1.5+"));
			assertTrue(HostDriver.message(() -> plugin.get().raiseEvent(new TextEvent(82, 0, "linkInsert"))).startsWith("This feature unavailable"));
		} finally {
			System.setProperty("java.version", version);
		}
	}
}
