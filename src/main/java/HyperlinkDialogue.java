/*
 * Builds the "Insert Hyperlink" window as a tabbed frame and shows it at once. The
 * document-library tab is added only when the server's document count endpoint under the parent's
 * globalBase returns a positive number, and any failure of that request is swallowed. The
 * external-page and e-mail tabs are then added in all cases. Tabs call back into updateHTML,
 * closeWin and getHTML, which forward to BasicELJ and close the frame as needed.
 */
import com.ephox.editlive.ELJBean;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public class HyperlinkDialogue extends JFrame {
	public ELJBean bean;
	public BasicELJ parent;
	
	 public HyperlinkDialogue(ELJBean libean, BasicELJ liparent) {
	 	   super("Insert Hyperlink");
	 	   this.bean = libean;
	 	   this.parent = liparent;
	 	   
	 	   this.setSize(600, 370); 
	 	   
	 	   this.setResizable(false);
	 	   
	 	   JTabbedPane tabbedPane = new JTabbedPane();
       String globalBase = parent.globalBase;
       String countURL = globalBase + "qry_getDocCount.cfm";
       try {
         URL countDoc = new URL(countURL); 
         URLConnection docCount = countDoc.openConnection();
         BufferedReader countIn = new BufferedReader(new InputStreamReader(docCount.getInputStream()));
         String countLine;
         while ((countLine = countIn.readLine()) != null) {
           if (countLine != null && !countLine.equals("")) {
             // A line must be all digits after trimming, e.g. " 12 " adds the tab, while "0" or
             // "n/a" do not.
             if (countLine.trim().matches("\\d+")) {
               if (Integer.parseInt(countLine.trim()) > 0) {
	                tabbedPane.addTab("Link to Doc. Library Document",new LinkDocTab(this));
               }
             }
           }
         }
         countIn.close();
       } catch(Exception e) {
       }
         	tabbedPane.addTab("Link to external web page",new LinkExtTab(this));
        tabbedPane.addTab("Link to E-mail address",new LinkMailTab(this));
        add(tabbedPane);	    
	    this.setVisible(true);
 	 }	

   /*
	 * Insert HTML into the currently selected portion of the current document
	 */
	public void updateHTML(String html) {
		parent.updateHTML(html);
		// The frame is disposed only after the parent has inserted the HTML.
		this.dispose();
	}
	
	/*
	 * Close the dialog box
	 */
	public void closeWin() {
		this.dispose();
	}	
	
	/*
	 * Collects the HTML content of location in the current document 
	 */
	public String getHTML() {	
		// LinkTextParser is initialized on first use before it parses the parent's selection HTML.
		if (!LinkTextParser.isInit) {
			LinkTextParser.init();
		}
		String cHTML = parent.getHTML();
		return LinkTextParser.parseText(cHTML);
	}
}
