/*
 * Lets the user pick an image from a server-side library and inserts it as an img tag. Categories
 * are fetched once into the combo box and categoryMap, name to ID. Each search first asks the
 * count endpoint and stops with a message above BasicELJ.maxResults; otherwise it fetches name/URL
 * lines into imageMap and the list, using the same category and keyword parameters for both
 * requests. Activating a list row shows a preview, and OK passes escaped markup to
 * ImageDialogue.updateHTML, which inserts it and closes the window.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/*
	The tab function for inserting linked images from the library
 */
public class ImageLibTab extends JPanel 
{
	
	/** Filter function toggles **/
	JButton unfilter;
	List imageList;
	String searchCategory = new String();
	String searchKeyword = new String();	
	TextField keyword;
	JComboBox cats;
	
	/** Preview panel **/
	private JLabel preview;
	
	private JButton libok;
	private JButton libcancel;	
	
	/** Maps from category names to IDs and from image names to URLs **/
	private HashMap categoryMap;		
	private HashMap imageMap;
	
	// Tab class' own parent utility
	public ImageDialogue parent;
	
    /*
	 constructor for the class.  Handle dialog creation here
	 */
public ImageLibTab(ImageDialogue pParent)
{
		categoryMap = new HashMap();
		imageMap = new HashMap();
		
		parent = pParent;
		// With no layout manager, every child is placed by the setBounds calls below.
		this.setLayout(null);
		this.setFont(new Font("Arial",Font.PLAIN,12));
		libok = new JButton("OK");
		libcancel = new JButton("Cancel");
		Insets insets = this.getInsets();
   	Dimension dib = new Dimension(70,25);
   	libok.setBounds(430,230,dib.width,dib.height);
		libcancel.setBounds(500 + insets.left,230,dib.width,dib.height);   	
				
		Label info = new Label("Tip: Double-click an image name from your Image Library in the list");
		Label info2 = new Label("above to view a preview of the image.");
      info.setBounds(10,210,400,20);
      info2.setBounds(10,230,400,20);
		
		/** Add the filter buttons and menus **/
		Label filter = new Label("Filter by category:");
		filter.setBounds(10,80,100,20);
		
		// The combo must exist before loadCategories fills it, and index 0 is the placeholder that
		// doSearch treats as no category.
		cats = new JComboBox();
		cats.setMaximumRowCount(4);
		cats.addItem("--Select Category--");
		loadCategories();
		cats.setBounds(10,100,150,20);				
		
		JButton doFilter = new JButton("Filter");
		doFilter.setBounds(10,125,70,20);
		
		Label search = new Label("Image Keyword Search:");
		search.setBounds(10,10,150,20);
		
		keyword = new TextField(30);
		keyword.setBounds(10,30,150,20);
		
		JButton doSearch = new JButton("Search");
		doSearch.setBounds(10,50,70,20);
		
		Label clear = new Label("Clear Search:");
		clear.setBounds(10,160,150,20);
		
		// Created here but only added to the panel by doSearch when a category or keyword is
		// active.
		unfilter = new JButton("List all images in library");
		unfilter.setBounds(10,180,150,20);
		
		/** Add the file list **/
		imageList = new List(10,false);
		imageList.setBounds(190,10,200,190);		

		add(libok);
		add(libcancel);
		add(info);
		add(info2);
		add(filter);
		add(cats);
		add(doFilter);
		add(search);
		add(keyword);
		add(doSearch);
		add(imageList);
		
		unfilter.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					clearSearch();
				}
			}
		);
		
		doSearch.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					searchKeyword = keyword.getText();
					doSearch();
				}
			}
		);		
		
		doFilter.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					// searchCategory only decides whether the clear button shows; doSearch reads
					// the category for the query from the combo itself.
					searchCategory = (String)cats.getSelectedItem();		
					doSearch();	
				}
			}
		);
						
		// An AWT List fires its action on a double-click or Enter on a row, which loads the
		// preview.
		imageList.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					updateThumb();
				}
			}
		);
									
		libok.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					exportHTML();
				}
			}
		);

		libcancel.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					parent.dispose();
				}
			}
		);
								    	
    	// Trigger an initial search
    	doSearch();
}
						
/*------------------------------------------------------------------------------------------------*/
	
public void clearSearch()
{
	this.remove(unfilter);
	keyword.setText("");
	searchKeyword = "";
	// Resetting to the placeholder drops the catID parameter from the next query.
	cats.setSelectedIndex(0);
	searchCategory = "";
	doSearch();
	repaint();
}

/*------------------------------------------------------------------------------------------------*/

public void doSearch()
{
        String cHTML = parent.getHTML();
	String selectedImg = "";
	// Only when the selection is exactly one img tag is its src extracted, e.g. <img alt="x"
	// src="a.gif"> gives a.gif, used below to preselect that row.
	if (cHTML.matches("<img[^>]*>")) {
		selectedImg = cHTML.replaceAll("<img[^>]*src=\"([^\"]*)\"[^>]*>","$1");
	}
  
   // Clear out the existing list
   imageList.removeAll();
	 // Any exception from removing the old preview is ignored, for example when none has been
	 // shown yet.
	 try {
		 this.remove(preview);
	 } catch (Exception ex) { }
	// Check count 
   String globalBase = parent.parent.globalBase;
   String countURL = globalBase + "qry_getImgCount.cfm?el=1";
   String params = "";
 
   if (!this.cats.getSelectedItem().equals("--Select Category--")) {
     // Parameters start with "&" because both URLs already carry "?el=1"; e.g. category ID 7 and
     // keyword "red car" give "?el=1&catID=7&keyword=red+car".
     params += "&catID=" + categoryMap.get(this.cats.getSelectedItem());
   }
   
   if (!searchKeyword.equals("")) {
    	 params += "&keyword=" + URLEncoder.encode(searchKeyword);
   	}
    	
   try {
    URL countImg = new URL(countURL + params); 
    URLConnection imgCount = countImg.openConnection();
    BufferedReader countIn = new BufferedReader(new InputStreamReader(imgCount.getInputStream()));
    String countLine;
    
    while ((countLine = countIn.readLine()) != null) {
          if (countLine != null && !countLine.equals("")) {
             if (countLine.trim().matches("\\d+")) {
               // Returning here leaves only the message rows, with no preview and no clear button
               // added.
               if (Integer.parseInt(countLine.trim()) > BasicELJ.maxResults) {
               	imageList.add("Search returned too many images to display");
                imageList.add("");
                imageList.add("Please narrow your search using the filters");
                imageList.add("or keyword search on the right");
                countIn.close();
                return;
               }
             }
          }
        }
     countIn.close();

   // Fetch the image list
   String listURL = globalBase + "qry_getImgList.cfm?el=1";
    URL aURL = new URL(listURL + params); 
    URLConnection ic = aURL.openConnection();
    BufferedReader listIn = new BufferedReader(new InputStreamReader(ic.getInputStream()));
    String line;
    String[] fields;    
    
    int count = 0;
        
    // Each line is "name<TAB>url", and lines with a different field count are skipped. count
    // counts every line read.
    while ((line = listIn.readLine()) != null) {
     if (line != null && !line.equals("")) {
      fields = line.split("\t");
      if (fields.length == 2) {    
       imageMap.put(fields[0],fields[1]);
       imageList.add(fields[0]);
        // The row whose URL equals the current selection's src is selected and previewed.
        if (!selectedImg.equals("") && selectedImg.equals(fields[1])) {
        	imageList.select(imageList.getItemCount() - 1);
        	updateThumb();
       }      
      }  
     }
     count++;
    }
    
    // The message appears only when the response has no lines at all.
    if (count == 0) {
    	imageList.add("No matches found");
    }
    
    listIn.close();
   } catch(Exception e) {
   	// Failures are shown as rows in the list itself, so exportHTML later finds no URL for them.
   	imageList.add("Error occurred while listing images");
   	imageList.add(e.toString());
    e.printStackTrace(System.err);
   }
   
   // Add the Clear button if appropriate
   if (!searchCategory.equals("") || !searchKeyword.equals("")) {
   	this.add(unfilter);
   }
   
   this.repaint();
    
}

/*------------------------------------------------------------------------------------------------*/

public void updateThumb()
{
	try {
		remove(preview);
	} catch (Exception ex) { }
	
	try {
		// A null selection or a row with no map entry, such as a message row, fails here and falls
		// through to the text label.
		URL imageURL = new URL((String)imageMap.get(imageList.getSelectedItem()));
		preview = new JLabel(new ImageIcon(imageURL));
		preview.setBounds(420,10,150,200);
		add(preview);
	} catch (Exception e) {
		e.printStackTrace(System.err);
		preview = new JLabel("Image preview unavailable");
		preview.setBounds(420,10,150,200);
		add(preview);
	}	
	
	this.repaint();
}

/*------------------------------------------------------------------------------------------------*/

public void loadCategories()
{
	// Each line is "ID<TAB>name"; e.g. "7\tLogos" maps Logos to 7 and shows Logos. If two lines
	// share a name, the later ID wins in the map.
	String url = parent.parent.globalBase + "qry_getCatList.cfm";
	try {
		// Send data
		URL categoryURL = new URL(url);
		URLConnection catConnection = categoryURL.openConnection();

		// Get the response
		BufferedReader categoryIn = new BufferedReader(new InputStreamReader(catConnection.getInputStream()));
		String line;
		String[] thisCatL;
		while ((line = categoryIn.readLine()) != null) {
			if (line != null && !line.equals("")) {
				thisCatL = line.split("\t");
				if (thisCatL.length == 2) {
					categoryMap.put(thisCatL[1],thisCatL[0]);
					cats.addItem(thisCatL[1]);
				}
			}
		}
	  categoryIn.close();

	} catch (Exception e) {
		// On failure the combo keeps only the placeholder, so category filtering adds no
		// parameter.
		e.printStackTrace(System.err);
		}

	this.repaint();
}

/*------------------------------------------------------------------------------------------------*/

public void exportHTML()
{
		// Get the filename
	    String imagesrc = imageList.getSelectedItem();
	    String urlpath = "";
      // No selected row is caught here; a selected message row has no URL and is caught by the
      // empty check below.
      if (imagesrc == null) {
        JOptionPane.showMessageDialog(null,"Please select an image to insert");
        return;
      }
        urlpath = (String)imageMap.get(imagesrc);
        if (urlpath == null) {
          urlpath = "";
        }
        if (urlpath.equals("")) {
          JOptionPane.showMessageDialog(null,"Please select an image to insert");
          return;
        }

	    
	    // Both values come from the server and are escaped, e.g. a"b becomes a&quot;b.
	    String fullTag = "<img src=\"" + escapeAttribute(urlpath) + "\" alt=\"" + escapeAttribute(imagesrc) +"\" border=0>";
	    
	    // Update parent
	    parent.updateHTML(fullTag);
}	

/**
 * Escapes each character on its own, so existing entities are not kept: "Tom's <b>" becomes
 * "Tom&#39;s &lt;b&gt;" and "&lt;" becomes "&amp;lt;".
 */
private static String escapeAttribute(String s)
{
	StringBuilder sb = new StringBuilder(s.length());
	for (int i = 0; i < s.length(); i++) {
		char c = s.charAt(i);
		switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
		}
	}
	return sb.toString();
}


} //End ImageLibTab
