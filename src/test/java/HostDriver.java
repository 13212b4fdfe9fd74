import com.ephox.editlive.ELJBean;
import com.ephox.editlive.common.TextEvent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

/**
 * Drives the plug-in as the host does: a bean of the stand-in, the plug-in constructed on it, and
 * the toolbar's events raised through BasicELJ.raiseEvent, all on the event thread.
 */
class HostDriver {
	ELJBean bean;
	BasicELJ plugin;

	HostDriver(String baseURL) throws Exception {
		onEdt(() -> {
			bean = new ELJBean(baseURL);
			plugin = new BasicELJ(bean);
			return null;
		});
	}

	static <T> T onEdt(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) throw failure.get();
		return result.get();
	}

	/** Puts the HTML in the document and selects the first occurrence of the text. */
	void select(String html, String text) throws Exception {
		onEdt(() -> {
			bean.getHTMLPane().setText(html);
			Document doc = bean.getHTMLPane().getDocument();
			int start = doc.getText(0, doc.getLength()).indexOf(text);
			bean.getHTMLPane().select(start, start + text.length());
			return null;
		});
	}

	String document() throws Exception {
		return onEdt(() -> bean.getHTMLPane().getText().replaceAll("\\s+", " "));
	}

	/** Raises an event as the toolbar does; returns the dialogue it opened, or null. */
	JFrame raise(int actionCommand, int extraInt, String extraString) throws Exception {
		return onEdt(() -> {
			List<Frame> before = List.of(Frame.getFrames());
			plugin.raiseEvent(new TextEvent(actionCommand, extraInt, extraString));
			for (Frame frame : Frame.getFrames()) {
				if (!before.contains(frame) && frame.isVisible()) return (JFrame)frame;
			}
			return null;
		});
	}

	JFrame raise(String extraString) throws Exception {
		return raise(82, 0, extraString);
	}

	static List<String> tabTitles(JFrame dialogue) {
		JTabbedPane tabs = find(dialogue, JTabbedPane.class).get(0);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTitleAt(i));
		return titles;
	}

	static Container tab(JFrame dialogue, String title) {
		JTabbedPane tabs = find(dialogue, JTabbedPane.class).get(0);
		return (Container)tabs.getComponentAt(tabs.indexOfTab(title));
	}

	static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) found.add(type.cast(c));
			if (c instanceof Container) found.addAll(find((Container)c, type));
		}
		return found;
	}

	/** The button with the label; index picks among buttons of the same label. */
	static JButton button(Container container, String label, int index) {
		List<JButton> buttons = new ArrayList<JButton>();
		for (JButton b : find(container, JButton.class)) if (b.getText().equals(label)) buttons.add(b);
		return buttons.get(index);
	}

	static void click(Container container, String label, int index) throws Exception {
		onEdt(() -> { button(container, label, index).doClick(); return null; });
	}

	static void click(Container container, String label) throws Exception {
		click(container, label, 0);
	}

	/** Runs the action later on the event thread and waits for the modal dialogue it opens. */
	static JDialog dialogue(Runnable action) throws Exception {
		SwingUtilities.invokeLater(action);
		for (int i = 0; i < 100; i++) {
			Thread.sleep(50);
			JDialog open = onEdt(() -> {
				for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isVisible()) return (JDialog)w;
				return null;
			});
			if (open != null) return open;
		}
		throw new AssertionError("no dialogue opened");
	}

	/** Runs the action, closes the message dialogue it opens and returns its text. */
	static String message(Runnable action) throws Exception {
		JDialog dialogue = dialogue(action);
		return onEdt(() -> {
			dialogue.dispose();
			return String.valueOf(find(dialogue, JOptionPane.class).get(0).getMessage());
		});
	}

	/** Presses the button with the label and returns the text of the message dialogue it opens. */
	static String message(Container container, String label) throws Exception {
		return message(() -> button(container, label, 0).doClick());
	}
}
