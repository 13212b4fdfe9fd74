// Stand-in for the editor host's bean: an editable HTML pane under a toolbar whose Insert Image and
// Insert Hyperlink buttons raise the events that the plug-in handles.
package com.ephox.editlive;

import com.ephox.editlive.common.EventListener;
import com.ephox.editlive.common.TextEvent;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

public class ELJBean extends JPanel {
	private List<EventListener> listeners = new ArrayList<EventListener>();
	private JTextPane pane = new JTextPane();
	private String baseURL;

	public ELJBean(String baseURL) {
		super(new BorderLayout());
		this.baseURL = baseURL.endsWith("/") ? baseURL : baseURL + "/";
		pane.setContentType("text/html");
		JToolBar toolbar = new JToolBar();
		toolbar.add(eventButton("Insert Image", "imageInsert"));
		toolbar.add(eventButton("Insert Hyperlink", "linkInsert"));
		add(toolbar, BorderLayout.NORTH);
		add(new JScrollPane(pane), BorderLayout.CENTER);
	}

	private JButton eventButton(String label, final String extraString) {
		JButton button = new JButton(label);
		button.addActionListener(e -> {
			TextEvent evt = new TextEvent(82, 0, extraString);
			for (EventListener listener : listeners) {
				listener.raiseEvent(evt);
			}
		});
		return button;
	}

	public void addEditorEventListener(EventListener listener) {
		listeners.add(listener);
	}

	public String getBaseURL() {
		return baseURL;
	}

	public JTextPane getHTMLPane() {
		return pane;
	}

	/**
	 * Replaces the selection with the HTML, inline in the paragraph: insertion starts at the HTML's
	 * first tag.
	 */
	public void insertHTMLAtCursor(String html) {
		pane.replaceSelection("");
		HTML.Tag first = HTML.getTag(html.replaceAll("(?s)^\\s*<(\\w+).*", "$1").toLowerCase());
		new HTMLEditorKit.InsertHTMLTextAction("insertHTML", html, HTML.Tag.P, first)
			.actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, "insertHTML"));
	}
}
