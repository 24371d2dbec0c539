/*
 * Shows a Swing window with a data editor on the left and, on the right, the query editor above a
 * read-only HTML output pane, plus a Query button. The button passes both editor texts to the
 * controller; the frame listens to its model and reloads all three areas from it on every reported
 * change. Closing the window saves the inputs through the model and ends the process.
 */
package de.zalmetec.sparqltesttool.ui;

import de.zalmetec.sparqltesttool.control.SPARQLTestToolController;
import de.zalmetec.sparqltesttool.model.SPARQLTestToolModel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SPARQLTestToolMainFrame extends JFrame implements ChangeListener, WindowListener {
	private static final long serialVersionUID = -5801096359807167684L;
	private JTextArea dataInputArea;
	private JTextArea queryInputArea;
	private JEditorPane outputArea;
	private JSplitPane mainPanel;
	private JSplitPane queryPanel;
	private JPanel actionPanel;
	private JScrollPane dataScrollPane;
	private JScrollPane queryScrollPane;
	private JScrollPane outputScrollPane;
	private JButton queryButton;

	protected SPARQLTestToolController controller;
	protected SPARQLTestToolModel model;

	public void setController(SPARQLTestToolController controller) {
		this.controller = controller;
	}

	/**
	 * Leaves the previous model first, so the frame listens to only one; the model must not be
	 * null, and readModel relies on the components built in the constructor.
	 */
	public void setModel(SPARQLTestToolModel model) {
		if (this.model != null) {
			this.model.removeChangeListener(this);
		}
		this.model = model;
		readModel();
		this.model.addChangeListener(this);
	}

	/**
	 * The proportional divider locations are set after setVisible because they are computed from
	 * the split panes' current size, which the panes only get once the frame is shown.
	 */
	public SPARQLTestToolMainFrame() throws HeadlessException {
		super();
		setTitle("SPARQL Test Tool");
		addWindowListener(this);
		setSize(1000, 600);
		initializeComponent();

		setLocationRelativeTo(null);

		setVisible(true);

		// 0.5 gives the data editor half the width; 0.3 gives the query editor the top 30 percent
		// of the right side and the output the rest.
		mainPanel.setDividerLocation(0.5);
		queryPanel.setDividerLocation(0.3);
	}

	private void initializeComponent() {
		dataInputArea = new JTextArea();
		queryInputArea = new JTextArea();
		outputArea = new JEditorPane();
		mainPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		queryPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		actionPanel = new JPanel();
		queryButton = new JButton(new QueryAction());

		dataScrollPane = new JScrollPane();
		queryScrollPane = new JScrollPane();
		outputScrollPane = new JScrollPane();

		Font monospaceFont = new Font("Monospaced", Font.PLAIN, 12);

		dataInputArea.setBorder(BorderFactory.createTitledBorder("Data Input"));
		dataInputArea.setFont(monospaceFont);
		queryInputArea.setBorder(BorderFactory.createTitledBorder("Query Input"));
		queryInputArea.setFont(monospaceFont);
		outputArea.setBorder(BorderFactory.createTitledBorder("Output"));
		outputArea.setEditable(false);
		// Renders the controller's HTML report instead of showing the tags as text.
		outputArea.setContentType("text/html");

		dataScrollPane.setViewportView(dataInputArea);
		queryScrollPane.setViewportView(queryInputArea);
		outputScrollPane.setViewportView(outputArea);

		queryPanel.setTopComponent(queryScrollPane);
		queryPanel.setBottomComponent(outputScrollPane);
		mainPanel.setLeftComponent(dataScrollPane);
		mainPanel.setRightComponent(queryPanel);

		actionPanel.add(queryButton);

		add(mainPanel, BorderLayout.CENTER);
		add(actionPanel, BorderLayout.SOUTH);
	}

	private void readModel() {
		dataInputArea.setText(model.getDataString());
		queryInputArea.setText(model.getQueryString());
		// Rewriting the input areas replaces what is typed there; after a query they match the
		// texts the controller stored.
		outputArea.setText(model.getOutputString());
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Events from any other source, including a former model, are ignored.
		if (e.getSource() instanceof SPARQLTestToolModel && e.getSource().equals(this.model)) {
			readModel();
		}

	}

	private class QueryAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public QueryAction() {
			putValue(NAME, "Query");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Clicks before setController do nothing.
			if (controller != null) {
				controller.query(dataInputArea.getText(), queryInputArea.getText());
			}
		}

	}

	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowClosed(WindowEvent e) {
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Saves the data and query texts before System.exit ends the process; these are the texts
		// stored by the last query or loaded at startup, so edits never sent with a query are not
		// saved.
		model.finalize();
		System.out.println("ByeBye");
		System.exit(0);
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	@Override
	public void windowIconified(WindowEvent e) {
	}

	@Override
	public void windowOpened(WindowEvent e) {
	}
}
