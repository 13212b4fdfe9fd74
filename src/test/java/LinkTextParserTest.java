/*
 * Checks LinkTextParser.parseText: which tags and attributes survive, how span and font sizes are
 * rewritten, and what image mode keeps.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class LinkTextParserTest {
	@BeforeClass
	public static void init() {
		LinkTextParser.init();
	}

	@Test
	public void keepsWhitelistedTagsAndStripsTheRest() {
		assertEquals("An <b>old</b> <a href=\"x.pdf\">report</a> in a table",
			LinkTextParser.parseText("<html><body><p>An <b>old</b> <a href=\"x.pdf\">report</a> in a <table><tr><td>table</td></tr></table></p></body></html>"));
		assertEquals("big", LinkTextParser.parseText("<B>big</B>"));
		// The control characters \025 and \026 are dropped.
		assertEquals("ab", LinkTextParser.parseText("a\025b\026"));
		// Event-handler attributes are dropped, and a javascript: href leaves a bare a tag.
		assertEquals("<b>a</b><a href=\"x.pdf\">b</a><a>c</a>",
			LinkTextParser.parseText("<b onclick=\"go()\">a</b><a href=\"x.pdf\" onmouseover='go()'>b</a><a href=\"javascript:go()\">c</a>"));
	}

	@Test
	public void spanBecomesFontAndOnlyAWordSizeBecomesAStyle() {
		assertEquals("<font class=\"x\">note", LinkTextParser.parseText("<span class=\"x\">note</span>"));
		// A word size becomes an inline style with exactly this spacing, while a numeric size
		// stays as it is.
		assertEquals("<font   style=\"font-size: small\" >a</font><font size=\"3\">b</font>",
			LinkTextParser.parseText("<font size=\"small\">a</font><font size=\"3\">b</font>"));
	}

	@Test
	public void imageModeKeepsOnlyImgTags() {
		assertEquals("<img src=\"a.gif\" alt=\"A\">caption",
			LinkTextParser.parseText("<html><body><p><img src=\"a.gif\" alt=\"A\"><b>caption</b></p></body></html>", true));
		// In image mode the onerror attribute and the control characters go as well.
		assertEquals("<img src=\"a.gif\">bx", LinkTextParser.parseText("<img src=\"a.gif\" onerror=\"go()\">\025b\026x", true));
	}
}
