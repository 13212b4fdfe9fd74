/*
 * Tests the tab that inserts an image from a local file: browsing, previewing and inserting a GIF,
 * rejecting other types, and prompting on an empty path.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.TextField;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The image from your computer, with no library server behind the base URL. */
public class ImageDialogueTest {
	static final String LOCAL = "Insert From your Computer";
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Browse opens a modal file chooser, so the click goes through HostDriver.dialogue, which
	 * starts it later and polls until the chooser shows.
	 */
	static void browse(Container tab, File file) throws Exception {
		JFileChooser chooser = HostDriver.find(HostDriver.dialogue(() -> HostDriver.button(tab, "Browse", 0).doClick()), JFileChooser.class).get(0);
		HostDriver.onEdt(() -> { chooser.setSelectedFile(file); chooser.approveSelection(); return null; });
		// chooseFile goes on once the chooser closes: wait for it on the event thread.
		HostDriver.onEdt(() -> null);
	}

	@Test
	public void browsedImageIsPreviewedAndInserted() throws Exception {
		// A 4 by 3 GIF whose name holds a space: the preview should be 4 wide, and the inserted
		// src must be a URL from which ImageIO reads a height of 3.
		File gif = folder.newFile("photo one.gif");
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "gif", gif);
		HostDriver host = new HostDriver("http://127.0.0.1:9/site/");
		host.select("<p>Hello world</p>", "world");
		JFrame dialogue = host.raise("imageInsert");
		assertEquals(Arrays.asList(LOCAL), HostDriver.tabTitles(dialogue));
		Container tab = HostDriver.tab(dialogue, LOCAL);
		browse(tab, gif);
		assertEquals(4, HostDriver.find(tab, JLabel.class).get(0).getIcon().getIconWidth());
		HostDriver.click(tab, "OK");
		String src = host.document().replaceAll(".*Hello <img src=\"([^\"]*)\" alt=\"\" border=\"0\">.*", "$1");
		assertEquals(3, ImageIO.read(new URL(src)).getHeight());
		assertFalse(dialogue.isDisplayable());
	}

	@Test
	public void onlyGifOrJpgIsTakenAndAnEmptyPathIsAskedFor() throws Exception {
		Container tab = HostDriver.tab(new HostDriver("http://127.0.0.1:9/site/").raise("imageInsert"), LOCAL);
		HostDriver.find(tab, TextField.class).get(0).setText("/tmp/old.gif");
		browse(tab, folder.newFile("photo.png"));
		// The type warning is already open once browse returns, so an empty action just waits for
		// it and closes it; the next OK asks for an image, so the test expects the rejection to
		// have cleared the earlier path.
		assertEquals("Please select only a GIF or JPG image.", HostDriver.message(() -> { }));
		assertEquals("Please select an image to insert", HostDriver.message(tab, "OK"));
		assertTrue(tab.isDisplayable());
	}
}
