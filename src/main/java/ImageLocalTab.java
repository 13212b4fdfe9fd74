/*
 * Lets the user pick a local GIF or JPG file and inserts it as an img tag pointing at that file's
 * URI. chooseFile puts the chosen path in the text field and shows a preview, and exportHTML later
 * builds the tag from whatever text the field holds, so a typed path is used too. OK hands the tag
 * to ImageDialogue.updateHTML, which inserts it and closes the window; Cancel closes it through
 * closeWin.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ImageLocalTab extends JPanel

{ 
public ImageDialogue parent;	
public TextField filePath;

//Image preview 
public JLabel preview;

private JButton localok;
private JButton localcancel;		
		        
public ImageLocalTab(ImageDialogue pParent) {
        // Build the tab
         parent = pParent;
         // All children below are placed by explicit setBounds with no layout manager.
         this.setLayout(null);
         this.setFont(new Font("Arial",Font.PLAIN,12));
         localok = new JButton("OK");
         localcancel = new JButton("Cancel");
         
         filePath = new TextField(80);
         filePath.setBounds(10,50,300,20);
         
		 Label tabNotice = new Label("Click Browse to select an image from your computer.");
		 tabNotice.setBounds(10,10,500,25);		        
        
        //Pick the image from the Browse button
		    JButton browseBtn = new JButton("Browse");
		    browseBtn.setBounds(320,50,100,25);
		    
		     browseBtn.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent event)
					{
						chooseFile();
					}
				}
			);

			localok.addActionListener(new ActionListener()
				{
						public void actionPerformed(ActionEvent ae) {
							exportHTML();
						}
					}
			);				

			localcancel.addActionListener(new ActionListener()
				{
						public void actionPerformed(ActionEvent ae) {
							parent.closeWin();
						}
					}
			);
			
			Insets insets = this.getInsets();
	    	Dimension dib = new Dimension(70,25);
	       localok.setBounds(430,230,dib.width,dib.height);
			 localcancel.setBounds(500 + insets.left,230,dib.width,dib.height);			

			this.add(browseBtn);    				 
		    this.add(tabNotice);
		    this.add(filePath);
			this.add(localok);
			this.add(localcancel);						
					
}

	public void chooseFile() {
		// Clearing first means a cancelled or rejected choice leaves the field empty, so OK then
		// shows the select-an-image message.
		filePath.setText("");
	    final JFileChooser chooser = new JFileChooser();                
	    if(chooser.showOpenDialog(parent)==JFileChooser.APPROVE_OPTION)
	    {	    	
	         String imgName = chooser.getSelectedFile().getName();	    				
	         String filepath = chooser.getSelectedFile().getAbsolutePath();
	         // Load the image preview
			 try {
				// The old preview goes even if the new file is then rejected; an exception here,
				// as when no preview exists yet, is ignored.
				remove(preview);
			 } catch(Exception e) { }
			 // The check is on the file name and case-sensitive, so "photo.jpg" passes but
			 // "photo.JPG" or "photo.png" is rejected.
			 if (imgName.matches(".*\\.jpg") || imgName.matches(".*\\.gif")) {
             filePath.setText(filepath);				 
	    	 try {
			         // Built from the path's file URI, e.g. file:/tmp/a.gif or file:/C:/a.gif. exportHTML
			         // builds it the same way, so the preview and the inserted tag point at the same file.
			         URL imageURL = new File(filePath.getText()).toURI().toURL();
			         preview = new JLabel(new ImageIcon(imageURL));
			         preview.setBounds(10,80,300,200);
			         add(preview);
		     } catch (Exception e) {
				System.err.println(e);
		     }
	         } else {
	         	JOptionPane.showMessageDialog(null,"Please select only a GIF or JPG image.");
		}
	    }
	} // End chooseFile()

	public void exportHTML()
			{
				// Get the filename
			    String uplPath = filePath.getText();
			    String imagesrc = "";
          // An empty field stops here with a message rather than inserting a tag.
          if (uplPath != null && !uplPath.equals("")) {
            imagesrc = uplPath;

		    // The URI text percent-encodes characters such as spaces, e.g. /tmp/my pic.gif becomes
		    // file:/tmp/my%20pic.gif.
		    String fullTag = "<img src=\"" + new File(imagesrc).toURI() + "\" alt=\"\" border=0>";

		    // Update parent
		    parent.updateHTML(fullTag);
          } else {
                  JOptionPane.showMessageDialog(null,"Please select an image to insert");
          }
			}	
}
