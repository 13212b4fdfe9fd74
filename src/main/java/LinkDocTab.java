/*
 * Lets the user pick a document from a server-side library and turns it into an anchor for the
 * HyperlinkDialogue that owns this panel. The constructor first reads any existing anchor from the
 * parent's HTML through parseLink. It then fills the category and type combo boxes from
 * tab-separated server lists and runs an unfiltered doSearch. Each Search or Filter button stores
 * one criterion in a field and calls doSearch again, which sends all three criteria together;
 * clearSearch resets them. OK hands the finished anchor to parent.updateHTML, and Cancel disposes
 * the parent.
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

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LinkDocTab extends JPanel {
  private JButton unfilter;
  /**
   * Each entry is either a key into documentMap or one of the status lines doSearch writes.
   */
  private List docList;
  /**
   * Current search criteria; an empty string means that criterion is left out of the query string.
   */
  private String searchCategory = new String();
  private String searchKeyword = new String();
  private String searchType = new String();
  private TextField keyword;
  private JComboBox cats,types;
  private JTextField linkTitle;
  private JButton libok = new JButton ("OK");
  private JButton libcancel = new JButton ("Cancel");
  /**
   * Maps a display name to its server id, from the second and first tab fields of each category
   * line; doSearch sends the id.
   */
  private HashMap categoryMap = new HashMap();
  /**
   * Maps a document name to its href. Every listing adds to it and nothing removes entries, so a
   * name seen in an earlier search still resolves.
   */
  private HashMap documentMap = new HashMap();
  private HashMap typeMap = new HashMap();
  public HyperlinkDialogue parent;
  /**
   * Set by parseLink from the parent's HTML; title keeps the anchor's inner markup and is reused
   * by exportHTML.
   */
  private String href;
  private String linkText;
  private String title = "";
  private String prepend = "";
  
  public LinkDocTab (HyperlinkDialogue parent) { 
    this.parent = parent;
    // Null layout: each component is placed only by its setBounds call below.
    setLayout(null);
    Font baseFont = new Font ("Arial", Font.PLAIN, 12);
    setFont (baseFont);
    Insets insets = getInsets();

    // Must run before linkTitle is set up, which reads linkText and title, and before doSearch,
    // which compares listed hrefs with href.
    parseLink();
    Dimension d = new Dimension (70,25);
    libok.setBounds (430, 255, d.width, d.height);
    libcancel.setBounds (500 + insets.left, 255, d.width, d.height);
    
    Label lcat = new Label ("Document Keyword Search:");
    lcat.setBounds(10, 10, 160, 20);
    keyword = new TextField(30);
    keyword.setBounds(10, 30, 150, 20);
    JButton searchKey = new JButton ("Search");
    searchKey.setBounds(10, 50, 70, 20);
    //Category select combo box
    cats = new JComboBox();
    cats.setMaximumRowCount(4);
    cats.addItem ("--Filter by Category--");
    loadCategories();
    cats.setBounds(10, 100, 150, 20);
    JButton searchCat = new JButton ("Filter");
    searchCat.setBounds(10, 125, 70, 20);
    //Document type select combo box
    types = new JComboBox();
    types.setMaximumRowCount(4);
    types.addItem ("--Filter by doc Type--");
    loadTypes();
    types.setBounds(10, 165, 150, 20);
    JButton searchTypeButton = new JButton ("Filter");
    searchTypeButton.setBounds(10, 185, 70, 20);
    Label lunfilter = new Label ("Clear Search:");
    lunfilter.setBounds(10, 160, 150, 20);
    // Not added to the panel here; doSearch adds it only while a criterion is set, and clearSearch
    // removes it.
    unfilter = new JButton ("List all documents in library");
    unfilter.setBounds(10, 225, 200, 25);
    JLabel linkTitleLabel = new JLabel ("Link Text:");
    linkTitleLabel.setBounds(10, 255, 100, 20);    
    linkTitle = new JTextField (30);
    linkTitle.setBounds(70, 255, 300, 20);
    // An existing link keeps its own text: the field shows it with tags and entities stripped and
    // is locked, while exportHTML uses title with its markup.
    if (!linkText.equals("") || !title.equals("")) {linkTitle.setText(linkText); linkTitle.setEnabled(false); }
    else linkTitle.setText("");
    docList = new List(10, false);
    docList.setBounds(190, 10, 380, 210);
    add(libok);
    add(libcancel);
    add(cats);
    add(searchCat);
    add(lcat);
    add(keyword);
    add(searchKey);
    add(types);
    add(searchTypeButton);
    add(docList);
    add(linkTitle);
    add(linkTitleLabel);
    
    unfilter.addActionListener(
      new ActionListener() {
       public void actionPerformed(ActionEvent e) {
        clearSearch();
       }
      }
    );
    
    searchKey.addActionListener(
      new ActionListener() {
       public void actionPerformed(ActionEvent e) {
        searchKeyword = keyword.getText();
        doSearch();
       }
      }
    );
    
    searchCat.addActionListener(
      new ActionListener() {
       public void actionPerformed(ActionEvent e) {
        // The placeholder at index 0 clears this filter.
        searchCategory = cats.getSelectedIndex() == 0 ? "" : (String)cats.getSelectedItem();
        doSearch();
       }
      }
    );
    
    searchTypeButton.addActionListener(
      new ActionListener() {
       public void actionPerformed(ActionEvent e) {
        searchType = types.getSelectedIndex() == 0 ? "" : (String)types.getSelectedItem();
        doSearch();
       }
      }
    );
    
    libok.addActionListener(
      new ActionListener() {
       public void actionPerformed(ActionEvent e) {
        exportHTML();
       }
      }
    );
    
    libcancel.addActionListener(
      new ActionListener() {
       public void actionPerformed(ActionEvent e) {
         parent.dispose();
       }
      }
    );
    
    // First listing, with no criteria; it also preselects the document whose href matches an
    // existing link.
    doSearch();
  }
  
  
  /**
   * Index 0 of each combo box is the placeholder, so selecting it matches the emptied criterion.
   */
  public void clearSearch() {
    remove(unfilter);
    keyword.setText("");
    searchKeyword = "";
    cats.setSelectedIndex(0);
    searchCategory = "";
    types.setSelectedIndex(0);
    searchType = "";
    doSearch();
    repaint();
  }
  
  
  /**
   * Makes two requests with the same parameters. qry_getDocCount returns a number that is checked
   * against BasicELJ.maxResults; only when it is not over the limit does qry_getDocList return one
   * "name<TAB>href" line per document. For example, keyword "tax plan" and type "Report" with id 7
   * add "&keyword=tax+plan&type=7" after "?el=1".
   */
  public void doSearch() {
    docList.removeAll();
    String url = new StringBuffer().append(parent.parent.globalBase).append("qry_getDocCount.cfm?el=1").toString();
    String parms = "";
    if (!searchCategory.equals("")) parms = new StringBuffer().append(parms).append("&category=").append(categoryMap.get(searchCategory)).toString();
    if (!searchKeyword.equals("")) parms = new StringBuffer().append(parms).append("&keyword=").append(URLEncoder.encode(searchKeyword)).toString(); 
    if (!searchType.equals("")) parms = new StringBuffer().append(parms).append("&type=").append(URLEncoder.encode((String)typeMap.get(searchType))).toString(); 
    try {
     URL docListURL = new URL (new StringBuffer().append(url).append(parms).toString());
     URLConnection docListConn = docListURL.openConnection();
     BufferedReader docListIn = new BufferedReader (new InputStreamReader(docListConn.getInputStream()));
     String inLine;
     int count = 0;
     while ((inLine = docListIn.readLine()) != null) {  
      count++;
      // Any non-empty, all-digit line in the count response is treated as the count; other lines
      // are ignored.
      if (inLine != null && !inLine.equals("") && inLine.trim().matches("\\d+")) {
       int limit = Integer.parseInt(inLine.trim());
       // With a limit of 100, a count of 150 replaces the list with a hint and returns before the
       // second request is made.
       if (limit > BasicELJ.maxResults) {
        docList.add("Search returned too many documents to display");
        docList.add("");
        docList.add("Please narrow your search using the filters");  
        docList.add("or keyword search on the right");  
        docListIn.close();
        return;
       }
      }
      
     }
       
     docListIn.close();
     
     url = new StringBuffer().append(parent.parent.globalBase).append("qry_getDocList.cfm?el=1").toString();
     docListURL = new URL (new StringBuffer().append(url).append(parms).toString());
     docListConn = docListURL.openConnection();
     docListIn = new BufferedReader (new InputStreamReader(docListConn.getInputStream()));
     count = 0;
     while ((inLine = docListIn.readLine()) != null) {
      if (inLine != null && !inLine.equals("")) {
       String[] line = inLine.split("\t");
       // Lines without exactly one tab are skipped.
       if (line.length==2) {
        documentMap.put (line[0], line[1]);
        docList.add(line[0]);
        // Preselects the entry whose href equals the href of the link being edited.
        if (!href.equals("") && href.equals(line[1])) docList.select(docList.getItemCount() - 1);
       }
      }
      // count includes blank and skipped lines, so "No matches found" appears only when the
      // response has no lines at all.
      count++;   
     }
     if (count == 0) docList.add ("No matches found");
     docListIn.close();
    } catch (Exception e) {docList.add ("Error occurred while listing documents"); docList.add(e.toString()); e.printStackTrace(System.err); }
    // Shows the clear button while any of the three criteria is set.
    if (!searchCategory.equals("") || !searchKeyword.equals("") || !searchType.equals("")) add (unfilter);
    repaint();
  }
  
  
  /**
   * Reads "id<TAB>name" lines from qry_getDocCatList and adds each name after the placeholder. On
   * an exception the box keeps whatever was added before it.
   */
  public void loadCategories() {
    String catURL = new StringBuffer().append(parent.parent.globalBase).append("qry_getDocCatList.cfm").toString();
    try {
     URL categoryURL = new URL (catURL);
     URLConnection categoryConn = categoryURL.openConnection();
     BufferedReader categoryIn = new BufferedReader (new InputStreamReader(categoryConn.getInputStream()));
     String inLine;
     while ((inLine = categoryIn.readLine()) != null) {
      if (inLine != null && !inLine.equals("")) { 
       String[] line = inLine.split("\t");
       if (line.length==2) { 
        // A repeated name overwrites the earlier id but still adds a second combo entry.
        categoryMap.put(line[1],line[0]);
        cats.addItem (line[1]);
       }
      }
     }
     categoryIn.close();
    } catch (Exception e) { e.printStackTrace(System.err); }
    repaint();
  }
  
  /**
   * Same line format and handling as loadCategories, feeding the types box and typeMap.
   */
  public void loadTypes() {
    String typeURL = new StringBuffer().append(parent.parent.globalBase).append("qry_getDocTypeList.cfm").toString();
    try {
     URL typeListURL = new URL (typeURL);
     URLConnection typeConn = typeListURL.openConnection();
     BufferedReader typeIn = new BufferedReader (new InputStreamReader(typeConn.getInputStream()));
     String inLine;
     while ((inLine = typeIn.readLine()) != null) {
      if (inLine != null && !inLine.equals("")) { 
       String[] line = inLine.split("\t");
       if (line.length==2) {
        typeMap.put(line[1],line[0]);
        types.addItem (line[1]);
       }
      }
     }
     typeIn.close();
    } catch (Exception e) { e.printStackTrace(System.err); }
    repaint();
  }  
  
  /**
   * The title comes from the existing link if there was one, otherwise from the text field. An
   * empty title, no selection, or a selection with no known href, stops with a message.
   */
  public void exportHTML() {
    // The selected display name; documentMap turns it into the href, and the name itself becomes
    // the title attribute.
    String path = docList.getSelectedItem();
    linkTitle.setEnabled(true);
    // Once title is set it is kept, so a later OK reuses it instead of reading the field again.
    if (title.equals("")) title = linkTitle.getText();
    if (title == null || title.equals("")) { JOptionPane.showMessageDialog(null, "Please provide link text"); return; }
    if (path!=null) {
     path = (String)documentMap.get(path);
     if (path == null || path.equals("")) { JOptionPane.showMessageDialog(null, "Please select a document to insert"); return; }
    }
    else { JOptionPane.showMessageDialog(null, "Please select a document to insert"); return; }
   // A selected "Budget" mapped to docs/b.pdf with title "Read" gives <a href="docs/b.pdf"
   // title="Budget" target="_blank">Read</a>.
   String html = new StringBuffer().append("<a href=\"").append(path).append("\" title=\"").append(docList.getSelectedItem()).append("\" target=\"_blank\">").append(title).append("</a>").toString();
   parent.updateHTML(html);
  }
  
  public void parseLink() {
   // Newlines are removed first so that "." in the patterns can span the whole selection. For <a
   // href="x.pdf">Read <b>it</b></a>, href is "x.pdf", title is "Read <b>it</b>" and linkText is
   // "Read it".
   String sample = parent.getHTML().replaceAll("\\n","");
    if (sample.matches(".*<a[^>]*>.*</?a>.*")) href = sample.replaceAll(".*<a([^>]*)href=\"([^\"]*)\"([^>]*)>.*</?a>.*","$2").trim();
    else href = "";
    // Has no leading or trailing .*, so text around the anchor stays in linkText, and plain text
    // with no anchor passes through unchanged.
    linkText = sample.replaceAll("<a[^>]*href=\"[^\"]*\"[^>]*>(.*)</?a>","$1").trim();
    if (!linkText.equals("")) title = linkText;
    linkText = linkText.replaceAll("(<[^>]*>)|(&[^;]*;)","");
  }
}
