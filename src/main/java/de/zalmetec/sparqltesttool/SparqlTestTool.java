/*
 * Starts the tool by building the model, which loads the saved inputs, a controller bound to it,
 * and the already visible frame, then hands the frame both so its areas show the stored texts.
 */
package de.zalmetec.sparqltesttool;

import de.zalmetec.sparqltesttool.control.SPARQLTestToolController;
import de.zalmetec.sparqltesttool.model.SPARQLTestToolModel;
import de.zalmetec.sparqltesttool.ui.SPARQLTestToolMainFrame;

public class SparqlTestTool {

	public static void main(String[] args) {
		SPARQLTestToolModel model = new SPARQLTestToolModel();
		SPARQLTestToolController controller = new SPARQLTestToolController(model);
		SPARQLTestToolMainFrame mainFrame = new SPARQLTestToolMainFrame();
		
		mainFrame.setModel(model);
		mainFrame.setController(controller);

	}

}
