// Stand-in for the editor host program: builds the bean on the base URL given as the argument,
// constructs the plug-in with it as the host does, and shows the editor in a window.
import com.ephox.editlive.ELJBean;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class EditorHost {
	public static void main(final String[] args) {
		SwingUtilities.invokeLater(() -> {
			ELJBean bean = new ELJBean(args[0]);
			new BasicELJ(bean);
			JFrame frame = new JFrame("Editor");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.add(bean);
			frame.setSize(700, 500);
			frame.setVisible(true);
		});
	}
}
