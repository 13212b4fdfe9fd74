/*
 * Builds an anchor to an external URL from three fields and passes it to the owning
 * HyperlinkDialogue through updateHTML. parseLink runs last in the constructor, after the fields
 * and target choices exist, and prefills them from any anchor in the parent's HTML. exportHTML
 * checks the input and assembles the tag when OK is pressed.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LinkExtTab extends JPanel {
  
  private JButton extok = new JButton ("OK");
  private JButton extcancel = new JButton ("Cancel");
  public HyperlinkDialogue parent;
  private JTextField url_t = new JTextField(30);
  private JTextField text_t = new JTextField(30);
  private JComboBox target_c = new JComboBox();
  /**
   * Parsed from the parent's HTML; title keeps the anchor's inner markup and, when non-empty,
   * takes the place of the text field in exportHTML.
   */
  private String href;
  private String linkText;
  private String title = "";
  
  public LinkExtTab (HyperlinkDialogue parent) { 
    this.parent = parent;
    setLayout(null);
    Font baseFont = new Font ("Arial", Font.PLAIN, 12);
    setFont (baseFont);
    Insets insets = getInsets();
    Dimension d = new Dimension (70,25);
    extok.setBounds (430, 230, d.width, d.height);
    extcancel.setBounds (500 + insets.left, 230, d.width, d.height);

    //URL
    JLabel url_l = new JLabel ("Link URL:");
    url_l.setBounds(50, 50, 100, 20);
    add (url_l);
    url_t.setBounds(140, 50, 300, 20);
    add (url_t);
    
    //Text
    JLabel text_l = new JLabel ("Link Text:");
    text_l.setBounds(50, 75, 100, 20);
    add (text_l);
    text_t.setBounds(140, 75, 300, 20);
    add (text_t);
    
    //Target
    JLabel target_l = new JLabel ("Link Target:");
    target_l.setBounds(50, 100, 100, 20);
    add (target_l);
    ////Combo box
    target_c.addItem("New Window");
    target_c.addItem("Same Window");
    target_c.setBounds(140, 100, 300, 20);
    add(target_c);
    
    add(extok);
    add(extcancel);
    
    extcancel.addActionListener(
      new ActionListener() {
       public void actionPerformed(ActionEvent e) {
         parent.dispose();
       }
      }
    );
    
    extok.addActionListener(
      new ActionListener() {
       public void actionPerformed(ActionEvent e) {
        exportHTML();
       }
      }
    );
    
    // Must come after the combo box items are added, because it may select index 1.
    parseLink();
    
  }
  
 
  /**
   * URL and text are required. For URL "page.html", text "Home" and Same Window the result is <a
   * href="page.html" target="_self">Home</a>.
   */
  public void exportHTML() {
    url_t.setEnabled(true);
    text_t.setEnabled(true);
    String url = url_t.getText();
    String text = (title.equals("")?text_t.getText():title);
    String target = (target_c.getSelectedIndex() == 0 ? "_blank":"_self");
    if (url.equals("")) {
      JOptionPane.showMessageDialog(null, "Please provide a URL (web address) to link to");
      return;
    }
    else if (text.equals("")) {
      JOptionPane.showMessageDialog(null, "Please provide title text for the link");
      return;
    }
    String html = new StringBuffer().append("<a href=\"").append(url.trim()).append("\" target=\"").append(target.trim()).append("\">").append(text.trim()).append("</a>").toString();
    parent.updateHTML(html);
  }
  
  public void parseLink() {
    String sample = parent.getHTML().replaceAll("\\n","");
    href = sample.replaceAll(".*<a([^>]*)href=\"([^\"]*)\"([^>]*)>.*</?a>.*","$2").trim();
    // replaceAll returns the whole sample when its pattern fails, so this check clears href when
    // there is no anchor with an href.
    if (!sample.matches(".*<a[^>]*href[^>]*>.*</?a>.*")) href = "";
    // For the same reason, with no anchor, linkText and title become the whole selection, which
    // then locks the text field.
    linkText = sample.replaceAll(".*<a([^>]*)href=\"([^\"]*)\"([^>]*)>(.*)</?a>.*","$4");
    title = linkText;
    linkText = linkText.replaceAll("(<[^>]*>)|(&[^;]*;)","");
    href = href.replaceAll("(<[^>]*>)|(&[^;]*;)","");
    if (!href.equals("")) url_t.setText(href);
    if (!linkText.equals("")) { text_t.setText(linkText); text_t.setEnabled(false); }    
    // Yields "_self" only when the selection is one anchor with target="_self"; anything else
    // selects New Window.
    if (sample.replaceAll("<a[^>]*target=\"([^\"]*)\"[^>]*>.*</?a>","$1").trim().equals("_self")) target_c.setSelectedIndex(1);
    else target_c.setSelectedIndex(0);
   }
  
}
