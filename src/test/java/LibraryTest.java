/*
 * Tests the image and document library tabs against LibraryServer, started once on a free port.
 * Each test gets a fresh editor whose base URL points at that server, which makes the dialogues
 * add their library tabs. It covers search, filters, previews, inserted markup, and preselection
 * from a selected image or link.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.Container;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The image and document library tabs, against the library pages' stand-in on a free port. */
public class LibraryTest {
	static final String IMAGES = "Insert From Image Library";
	static final String DOCS = "Link to Doc. Library Document";
	static HttpServer server;
	static String images;
	HostDriver host;

	@BeforeClass
	public static void startServer() throws Exception {
		server = LibraryServer.start(0);
		// Expected image URLs: the server builds them from the request's Host header plus
		// /images/.
		images = "http://127.0.0.1:" + server.getAddress().getPort() + "/images/";
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	public LibraryTest() throws Exception {
		host = new HostDriver("http://127.0.0.1:" + server.getAddress().getPort() + "/site/");
	}

	static void search(Container tab, String keyword) throws Exception {
		HostDriver.find(tab, TextField.class).get(0).setText(keyword);
		HostDriver.click(tab, "Search");
	}

	static void pick(Container tab, int combo, String item) throws Exception {
		HostDriver.onEdt(() -> { HostDriver.find(tab, JComboBox.class).get(combo).setSelectedItem(item); return null; });
	}

	/**
	 * Each combo box has its own Filter button, so the button index equals the combo index; in the
	 * document tab 0 is category and 1 is type.
	 */
	static void filter(Container tab, int combo, String item) throws Exception {
		pick(tab, combo, item);
		HostDriver.click(tab, "Filter", combo);
	}

	/**
	 * The library list is an AWT List, not a Swing one, hence the java.awt imports.
	 */
	static List list(Container tab) {
		return HostDriver.find(tab, List.class).get(0);
	}

	static String[] items(Container tab) {
		return list(tab).getItems();
	}

	static void choose(Container tab, String item) {
		list(tab).select(Arrays.asList(items(tab)).indexOf(item));
	}

	@Test
	public void libraryImageIsSearchedPreviewedAndInserted() throws Exception {
		host.select("<p>Hello world</p>", "world");
		JFrame dialogue = host.raise("imageInsert");
		assertEquals(Arrays.asList(IMAGES, "Insert From your Computer"), HostDriver.tabTitles(dialogue));
		Container tab = HostDriver.tab(dialogue, IMAGES);
		assertEquals(6, items(tab).length);
		search(tab, "LOGO");
		assertArrayEquals(new String[] {"Blue logo", "Red logo"}, items(tab));
		choose(tab, "Red logo");
		List list = list(tab);
		// Fires the list's first action listener directly, as a double-click on the item would,
		// which loads the preview checked next.
		HostDriver.onEdt(() -> { list.getActionListeners()[0].actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, "Red logo")); return null; });
		assertEquals(80, HostDriver.find(tab, JLabel.class).get(0).getIcon().getIconWidth());
		HostDriver.click(tab, "OK");
		// The inserted src is the server's image URL and the alt is the list label.
		assertTrue(host.document(), host.document().contains("Hello <img src=\"" + images + "logo-red.gif\" alt=\"Red logo\" border=\"0\">"));
		assertFalse(dialogue.isDisplayable());
	}

	@Test
	public void imageFiltersCombineAndClear() throws Exception {
		Container tab = HostDriver.tab(host.raise("imageInsert"), IMAGES);
		assertEquals("Please select an image to insert", HostDriver.message(tab, "OK"));
		filter(tab, 0, "Buildings");
		assertArrayEquals(new String[] {"Campus map", "Library entrance"}, items(tab));
		search(tab, "map");
		assertArrayEquals(new String[] {"Campus map"}, items(tab));
		search(tab, "picnic");
		// With Buildings still applied, a keyword that matches none of it leaves a single
		// placeholder item; listing all clears both the filter and the keyword field.
		assertArrayEquals(new String[] {"No matches found"}, items(tab));
		HostDriver.click(tab, "List all images in library");
		assertEquals(6, items(tab).length);
		assertEquals("", HostDriver.find(tab, TextField.class).get(0).getText());
	}

	@Test
	public void selectedImageComesPreselected() throws Exception {
		host.select("<p>A<img src=\"" + images + "staff-picnic.gif\" alt=\"Staff picnic\">B</p>", "A");
		// Narrows the selection to the image after the text A, so the dialogue can preselect the
		// entry whose URL matches its src.
		HostDriver.onEdt(() -> { host.bean.getHTMLPane().select(2, 3); return null; });
		Container tab = HostDriver.tab(host.raise("imageInsert"), IMAGES);
		assertEquals("Staff picnic", list(tab).getSelectedItem());
	}

	@Test
	public void libraryDocumentIsFilteredAndLinked() throws Exception {
		host.select("<p>See it</p>", "See");
		// Moving the caret drops the selection, so the link text must be typed; OK asks for it
		// before asking for a document.
		HostDriver.onEdt(() -> { host.bean.getHTMLPane().setCaretPosition(4); return null; });
		JFrame dialogue = host.raise("linkInsert");
		assertEquals(DOCS, HostDriver.tabTitles(dialogue).get(0));
		Container tab = HostDriver.tab(dialogue, DOCS);
		assertEquals(6, items(tab).length);
		filter(tab, 1, "Spreadsheet");
		assertArrayEquals(new String[] {"Budget report 2025", "Expenses form"}, items(tab));
		search(tab, "EXPENSES");
		assertArrayEquals(new String[] {"Expenses form"}, items(tab));
		filter(tab, 0, "Reports");
		assertArrayEquals(new String[] {"No matches found"}, items(tab));
		// Picking Forms without pressing Filter applies nothing: the next search still uses
		// Reports with Spreadsheet and gives only the budget report. Clearing the type filter then
		// gives both Reports documents, and clearing the category gives all 6.
		pick(tab, 0, "Forms");
		search(tab, "");
		assertArrayEquals(new String[] {"Budget report 2025"}, items(tab));
		filter(tab, 1, "--Filter by doc Type--");
		assertArrayEquals(new String[] {"Annual report 2025", "Budget report 2025"}, items(tab));
		filter(tab, 0, "--Filter by Category--");
		assertEquals(6, items(tab).length);
		HostDriver.click(tab, "List all documents in library");
		assertEquals(6, items(tab).length);
		assertEquals("Please provide link text", HostDriver.message(tab, "OK"));
		HostDriver.find(tab, JTextField.class).get(0).setText("the budget");
		assertEquals("Please select a document to insert", HostDriver.message(tab, "OK"));
		choose(tab, "Budget report 2025");
		HostDriver.click(tab, "OK");
		assertTrue(host.document(), host.document().contains("See<a href=\"/documents/budget-2025.xls\" title=\"Budget report 2025\" target=\"_blank\">the budget</a> it"));
	}

	@Test
	public void selectedLinkKeepsItsTextAndPreselectsItsDocument() throws Exception {
		host.select("<p>Read <a href=\"/documents/privacy-policy.pdf\">our <i>policy</i></a></p>", "our policy");
		Container tab = HostDriver.tab(host.raise("linkInsert"), DOCS);
		// The document is preselected by matching the link's href and the text field is disabled;
		// OK keeps the inner italic markup while adding title and target.
		assertEquals("Privacy policy", list(tab).getSelectedItem());
		assertFalse(HostDriver.find(tab, JTextField.class).get(0).isEnabled());
		HostDriver.click(tab, "OK");
		assertTrue(host.document(), host.document().contains("Read <a href=\"/documents/privacy-policy.pdf\" title=\"Privacy policy\" target=\"_blank\">our <i>policy</i></a>"));
	}
}
