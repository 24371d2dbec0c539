/*
 * Holds the data, query and HTML output texts shared by controller and frame, and keeps the two
 * inputs in per-user preferences under the keys DATA and QUERY. Only setOutputString notifies
 * change listeners, so listeners see new input texts only with the next output.
 */
package de.zalmetec.sparqltesttool.model;

import java.util.ArrayList;
import java.util.prefs.Preferences;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SPARQLTestToolModel {
	private String dataString;
	private String queryString;
	private String outputString;

	public String getDataString() {
		return dataString;
	}

	public String getQueryString() {
		return queryString;
	}

	public String getOutputString() {
		return outputString;
	}

	public void setInputFieldTexts(String data, String query) {
		this.dataString = data;
		this.queryString = query;
	}

	public void setOutputString(String output) {
		this.outputString = output;
		notifyListeners();
	}

	public SPARQLTestToolModel() {
		dataString = "";
		queryString = "";
		outputString = "";
		// Stored values replace the empty defaults; if the preferences cannot be read, loading
		// stops silently.
		loadFromLocalStore();
	}

	@Override
	public void finalize() {
		// The frame calls this directly when its window closes, so the inputs from the last query
		// are saved.
		saveToLocalStore();
	}

	private void loadFromLocalStore() {
		try {
			Preferences userPrefs = Preferences.userNodeForPackage(this.getClass());
			dataString = userPrefs.get("DATA", "");
			queryString = userPrefs.get("QUERY", "");
		} catch (Exception e) {
			return;
		}
	}

	public void saveToLocalStore() {
		try {
			Preferences userPrefs = Preferences.userNodeForPackage(this.getClass());
			userPrefs.put("DATA", dataString);
			userPrefs.put("QUERY", queryString);
		} catch (Exception e) {
			return;
		}
	}

	private ArrayList<ChangeListener> changeListeners = new ArrayList<ChangeListener>();

	private void notifyListeners() {
		ChangeEvent e = new ChangeEvent(this);

		for (ChangeListener cl : changeListeners) {
			cl.stateChanged(e);
		}
	}

	public void addChangeListener(ChangeListener cl) {
		// A listener already registered is not added again, so it is notified once per change.
		if (!changeListeners.contains(cl)) {
			changeListeners.add(cl);
		}
	}

	public void removeChangeListener(ChangeListener cl) {
		if (changeListeners.contains(cl)) {
			changeListeners.remove(cl);
		}
	}
}
