/*
 * Builds a mailto anchor with a subject from three fields and passes it to the owning
 * HyperlinkDialogue through updateHTML. parseLink runs first in the constructor. It can fill the
 * text fields because they are created by their field initializers before the constructor body
 * runs. exportHTML requires an address, link text and a subject.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LinkMailTab extends JPanel {
  private JButton mailok = new JButton ("OK");
  private JButton mailcancel = new JButton ("Cancel");
  public HyperlinkDialogue parent;
  private JTextField address_t = new JTextField(30);
  private JTextField text_t = new JTextField(30);
  private JTextField subject_t = new JTextField(30);
  /**
   * Parsed from the parent's HTML by parseLink; when title is non-empty, exportHTML uses it
   * instead of the text field.
   */
  private String address;
  private String linkText;
  private String subject;
  private String title = "";
  
  public LinkMailTab (HyperlinkDialogue parent) { 
    this.parent = parent;
    parseLink();
    setLayout(null);
    Font baseFont = new Font ("Arial", Font.PLAIN, 12);
    setFont (baseFont);
    Insets insets = getInsets();
    Dimension d = new Dimension (70,25);
    mailok.setBounds (430, 230, d.width, d.height);
    mailcancel.setBounds (500 + insets.left, 230, d.width, d.height);

    //Address
    JLabel address_l = new JLabel ("E-mail Address:");
    address_l.setBounds(50, 50, 100, 20);
    add (address_l);
    address_t.setBounds(140, 50, 300, 20);
    add (address_t);
    
    //Text
    JLabel text_l = new JLabel ("Link Text:");
    text_l.setBounds(50, 75, 100, 20);
    add (text_l);
    text_t.setBounds(140, 75, 300, 20);
    add (text_t);
    
    //Subject
    JLabel subject_l = new JLabel ("E-mail Subject:");
    subject_l.setBounds(50, 100, 100, 20);
    add (subject_l);
    subject_t.setBounds(140, 100, 300, 20);
    add (subject_t);
    
    add(mailok);
    add(mailcancel);
    
    mailcancel.addActionListener(
      new ActionListener() {
       public void actionPerformed(ActionEvent e) {
         parent.dispose();
       }
      }
    );
    
    mailok.addActionListener(
      new ActionListener() {
       public void actionPerformed(ActionEvent e) {
        exportHTML();
       }
      }
    );
    
  }
  
/**
 * Address "x", text "Mail us" and subject "Hi" give <a href="mailto:x?subject=Hi">Mail us</a>; the
 * subject is inserted as typed.
 */
public void exportHTML() {
    String address_s = address_t.getText();
    String text_s = (title.equals("")?text_t.getText():title);
    String subject_s = subject_t.getText();
    if (address_s.equals("")) {
      JOptionPane.showMessageDialog(null, "Please provide an E-mail address to link to");
      return;
    }
    else if (text_s.equals("")) {
      JOptionPane.showMessageDialog(null, "Please provide title text for the link");
      return;
    }
    else if (subject_s.equals("")) {
      JOptionPane.showMessageDialog(null, "Please provide a subject for the E-mail");
      return;
    }
    String html = new StringBuffer().append("<a href=\"mailto:").append(address_s).append("?subject=").append(subject_s).append("\">").append(text_s).append("</a>").toString();
    parent.updateHTML(html);
  }
  
  public void parseLink() {
    // Newlines and every HTML entity are dropped before any pattern is applied.
    String sample = parent.getHTML().replaceAll("\\n","").replaceAll("&[^;]*;","");
    // The anchor's href, such as "mailto:x?subject=Hi"; empty when the selection has no anchor.
    if (sample.matches (".*<a[^>]*>.*</?a>.*")) address = sample.replaceAll(".*<a([^>]*)href=\"([^\"]*)\"([^>]*)>.*</?a>.*","$2").trim();
    else address = "";
    // With no anchor carrying an href, the whole sample becomes the link text.
    linkText = sample.replaceAll(".*<a([^>]*)href=\"([^\"]*)\"([^>]*)>(.*)</?a>","$4");
    title = linkText;
    linkText = linkText.replaceAll("(<[^>]*>)|(&[^;]*;)","");
    // Without "?subject=", subject stays empty.
    subject = address.matches(".*mailto:[^\\?]*\\?subject=.*") ? address.replaceAll(".*mailto:([^\\?]*)\\?subject=(.*).*","$2") : "";
    // Keeps only the part between "mailto:" and "?", so "mailto:x?subject=Hi" becomes "x"; a value
    // without "mailto:" is left as it is.
    address = address.replaceAll (".*mailto:([^\\?]*)(\\?subject=.*)*.*","$1");
    // Address and subject are prefilled only when the href is a mailto with a "?" query; a bare
    // mailto fills neither field.
    if (sample.matches(".*<a([^>]*)href=\"mailto:([^\"]*)\\?([^\"]*)\"([^>]*)>(.*)</?a>")) {
     address = address.replaceAll("(<[^>]*>)|(&[^;]*;)","");
     subject = subject.replaceAll("(<[^>]*>)|(&[^;]*;)","");
     linkText = linkText.replaceAll("(<[^>]*>)|(&[^;]*;)","");
     if (!address.equals("")) address_t.setText(address);
     if (!subject.equals("")) subject_t.setText(subject);
    }
    // Any non-empty text, including a selection with no anchor, is shown in the field and locked.
    if (!linkText.equals("")) { text_t.setText(linkText); text_t.setEnabled(false); }
  }
  
}
