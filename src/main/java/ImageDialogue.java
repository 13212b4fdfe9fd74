import com.ephox.editlive.ELJBean;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/**
 * Sample Image Selection dialog for Java EditLive!
 *
   This example has two tabs, the Image Library selection tab and the
   tab for inserting an image from the local computer.
 *
 */
public class ImageDialogue extends JFrame {
 public ELJBean bean;
 public BasicELJ parent;
 /**
  * The library tab appears only when the count page reports more than zero images.
  */
 public ImageDialogue(ELJBean libean, BasicELJ liparent) {
 	   // Build and show the dialogue box
 	   super("Insert Image");
 	   this.bean = libean;
 	   this.parent = liparent;
 	   
 	   this.setSize(600, 350);	   
 	   this.setResizable(false);
 	    
 	   // Make tabbed pane for the various dialogue boxes
 	   JTabbedPane tabbedPane = new JTabbedPane();
     // A dose of error handling
     // See if there are images in library
     String globalBase = parent.globalBase;
     // Any failure reaching or reading the count page leaves the library tab out without a
     // message.
     String countURL = globalBase + "qry_getImgCount.cfm";
     try {
       URL countImg = new URL(countURL);
       URLConnection imgCount = countImg.openConnection();
       BufferedReader countIn = new BufferedReader(new InputStreamReader(imgCount.getInputStream()));
       String countLine;
       while ((countLine = countIn.readLine()) != null) {
        if (countLine != null && !countLine.equals("")) {
          if (countLine.trim().matches("\\d+")) {
            if (Integer.parseInt(countLine.trim()) > 0) {
	             tabbedPane.addTab("Insert From Image Library",new ImageLibTab(this));
            }
          }
        }
      }
     countIn.close();
     } catch(Exception e) {
     }
        // Always added, after the library tab, so the library tab comes first when it is present.
        tabbedPane.addTab("Insert From your Computer",new ImageLocalTab(this));
        add(tabbedPane);	    

    this.setVisible(true);
 	 }

 // called by the function handling the "OK" button
 // expects html text coming from the image selection interface
	public void updateHTML(String html) {
		// Inserts into the editor first, then closes the dialogue.
		parent.updateHTML(html);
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
		 if (!LinkTextParser.isInit) {
			 LinkTextParser.init();
		 }
		 String pHTML = parent.getHTML();
       return LinkTextParser.parseText(pHTML,true);
   }
}
