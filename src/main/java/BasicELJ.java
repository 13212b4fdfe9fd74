/*
 * Handles editor events from an ELJBean and, for the "imageInsert" and "linkInsert" requests,
 * opens its own image or hyperlink dialog. It first sets globalBase, which each dialog reads in
 * its constructor to build server query URLs. The dialogs then call back into getHTML to read the
 * current selection and into updateHTML to insert their markup at the cursor. The constructor
 * records the runtime's Java version, and raiseEvent opens no dialog below 1.5.
 */
import com.ephox.editlive.ELJBean;
import com.ephox.editlive.common.EventListener;
import com.ephox.editlive.common.TextEvent;

import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLWriter;

/**
 * Sample application for Java EditLive!
 *
 * This is a very basic implementation that opens its own dialogs
 * for the image and hyperlink buttons.
 *
 */
public class BasicELJ implements EventListener {
	ELJBean _bean;
	/**
	 * When non-empty, getHTML returns this as is instead of serializing the editor selection.
	 */
	public String selHTML = "";
	public String globalBase;
  /**
   * Image count above which ImageLibTab shows a narrow-your-search message instead of the list.
   */
  public static final int maxResults = 500;
  public String passinHTML = "";
  public double javaVersion;

	public BasicELJ(ELJBean bean) {
		_bean = bean;
		bean.addEditorEventListener(this);
    // Must run before any raiseEvent, since javaVersion starts at 0.0 and would otherwise block
    // both dialogs.
    getJavaVersion();
	}

	public void raiseEvent(TextEvent evt) {
		// Only command 82 with extra int 0 is acted on; the extra string then picks the dialog,
		// and any other string leaves the event unhandled.
		if (evt.getActionCommand()==82) {
			if (evt.getExtraInt()==0) {
        if (javaVersion < 1.5) {
          JOptionPane.showMessageDialog(null,"This feature unavailable for your Java version.\nPlease go to www.java.com and update your Java Runtime Environment\nand try again.");
        } else {
          if (evt.getExtraString().equals("imageInsert")) {
					 globalBase = _bean.getBaseURL() + "../_editlive/redistributables/editlivejava/";
  				 evt.setHandled(true); 
  				 new ImageDialogue(_bean, this);
				} else if (evt.getExtraString().equals("linkInsert")) {
					 globalBase = _bean.getBaseURL() + "../_editlive/redistributables/editlivejava/";
					 evt.setHandled(true); 
					 new HyperlinkDialogue(_bean, this);
				}	 
        }
			}
		}
	}
	
	public void updateHTML(String html) {
		_bean.insertHTMLAtCursor(html);
		System.err.println(html);
	}
	
	/*
	 * Collects the HTML content of location in the current document 
	 */
	public String getHTML() {	
		if (selHTML.equals("")) {
			try {
				 JTextPane tp = _bean.getHTMLPane();
				 HTMLDocument doc = (HTMLDocument)tp.getDocument();
				 StringWriter sw = new StringWriter();
				 // Writes only the selected range, given as start offset and length, e.g. a
				 // selection from 10 to 25 passes offset 10 and length 15.
				 HTMLWriter hw = new HTMLWriter(sw,doc,tp.getSelectionStart(),tp.getSelectionEnd()-tp.getSelectionStart());
				 hw.write();
				 return sw.toString().trim();
			} catch (Exception e) {
				System.err.println(e);
			}
			return "";
		}
		return selHTML;
	}

  /**
   * Checks the Java version and warns when it is older than 1.5
   */
  public void getJavaVersion() {
  	String v = System.getProperty("java.version");
  	// Keeps at most three characters so the prefix parses as a double: "1.8.0_292" gives 1.8, and
  	// "17.0.2" gives "17." which parses to 17.0.
  	String j = v.substring(0,Math.min(3,v.length()));
    System.err.println("Checking for java version, found version: "+j);
    double jd = Double.parseDouble(j);
    if (jd < 1.5) {
      JOptionPane.showMessageDialog(null,"You do not have the latest version of the Java Runtime Environment installed.\n\nSome editor features may not work correctly without it.  It is STRONGLY recommended\nthat you upgrade to the newest version now.\n\nPlease go to www.java.com and click \"Download now\" to update your Java Runtime Environment.\n\nYour version: "+j+"\nRequired version: 1.5+");
    }
    javaVersion = jd;
   }
}
