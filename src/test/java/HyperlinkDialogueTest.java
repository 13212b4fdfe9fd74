/*
 * Tests the external-page and e-mail tabs of the hyperlink dialogue when no library answers at the
 * base URL: links replacing a selection, tabs prefilled from a selected link, and prompts for
 * empty fields. JUnit builds a new instance for each test, and so a new editor and plug-in, so no
 * document carries over.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.Test;

/** The external page and e-mail tabs, with no library server behind the base URL. */
public class HyperlinkDialogueTest {
	static final String EXT = "Link to external web page";
	static final String MAIL = "Link to E-mail address";
	HostDriver host;

	public HyperlinkDialogueTest() throws Exception {
		host = new HostDriver("http://127.0.0.1:9/site/");
	}

	/**
	 * Fields come in depth-first component order, so tests address them by position: on the
	 * external tab 0 is the URL and 1 the link text; on the mail tab 0 is the address, 1 the link
	 * text and 2 the subject.
	 */
	static List<JTextField> fields(Container tab) {
		return HostDriver.find(tab, JTextField.class);
	}

	static void type(JTextField field, String text) throws Exception {
		HostDriver.onEdt(() -> { field.setText(text); return null; });
	}

	@Test
	public void externalLinkReplacesTheSelectedText() throws Exception {
		host.select("<p>Hello world</p>", "world");
		JFrame dialogue = host.raise("linkInsert");
		assertEquals(Arrays.asList(EXT, MAIL), HostDriver.tabTitles(dialogue));
		Container tab = HostDriver.tab(dialogue, EXT);
		type(fields(tab).get(0), "http://example.org/");
		HostDriver.click(tab, "OK");
		// A new link gets target _blank; document() collapses whitespace, which lets a
		// single-spaced fragment match.
		assertTrue(host.document(), host.document().contains("Hello <a href=\"http://example.org/\" target=\"_blank\">world</a>"));
		assertFalse(dialogue.isDisplayable());
	}

	@Test
	public void selectedLinkPrefillsTheExternalTab() throws Exception {
		// The selection spans a link's text including bold markup; the link text field is then
		// disabled, and OK keeps the inner HTML, href and target.
		host.select("<p>See <a href=\"http://example.org/page\" target=\"_self\">the <b>page</b></a> now</p>", "the page");
		Container tab = HostDriver.tab(host.raise("linkInsert"), EXT);
		assertEquals("http://example.org/page", fields(tab).get(0).getText());
		assertEquals("the page", fields(tab).get(1).getText());
		assertFalse(fields(tab).get(1).isEnabled());
		assertEquals("Same Window", HostDriver.find(tab, JComboBox.class).get(0).getSelectedItem());
		HostDriver.click(tab, "OK");
		assertTrue(host.document(), host.document().contains("See <a href=\"http://example.org/page\" target=\"_self\">the <b>page</b></a> now"));
	}

	@Test
	public void mailLinkReplacesTheSelectedTextOrLink() throws Exception {
		// The second pass selects an existing mailto link, which must be replaced rather than
		// nested to give the same result as plain text.
		for (String html : new String[] {"<p>Please write to us today</p>", "<p>Please <a href=\"mailto:old@example.org\">write to us</a> today</p>"}) {
			host.select(html, "write to us");
			Container tab = HostDriver.tab(host.raise("linkInsert"), MAIL);
			type(fields(tab).get(0), "info@example.org");
			type(fields(tab).get(2), "Question");
			HostDriver.click(tab, "OK");
			assertTrue(host.document(), host.document().contains("Please <a href=\"mailto:info@example.org?subject=Question\">write to us</a> today"));
		}
	}

	@Test
	public void selectedMailLinkPrefillsTheMailTab() throws Exception {
		host.select("<p><a href=\"mailto:info@example.org?subject=Question\">Mail us</a></p>", "Mail us");
		// The mailto href is split back into address and subject, and the link text fills field 1.
		List<JTextField> fields = fields(HostDriver.tab(host.raise("linkInsert"), MAIL));
		assertEquals("info@example.org", fields.get(0).getText());
		assertEquals("Mail us", fields.get(1).getText());
		assertEquals("Question", fields.get(2).getText());
	}

	@Test
	public void missingFieldsAreAskedFor() throws Exception {
		JFrame dialogue = host.raise("linkInsert");
		Container ext = HostDriver.tab(dialogue, EXT);
		// With nothing selected or typed, each OK shows one prompt and leaves the dialogue open;
		// the URL is asked for before the title, and on the mail tab the subject after address and
		// text.
		assertEquals("Please provide a URL (web address) to link to", HostDriver.message(ext, "OK"));
		type(fields(ext).get(0), "http://example.org/");
		assertEquals("Please provide title text for the link", HostDriver.message(ext, "OK"));
		Container mail = HostDriver.tab(dialogue, MAIL);
		type(fields(mail).get(0), "info@example.org");
		type(fields(mail).get(1), "Mail us");
		assertEquals("Please provide a subject for the E-mail", HostDriver.message(mail, "OK"));
		assertTrue(dialogue.isDisplayable());
	}
}
