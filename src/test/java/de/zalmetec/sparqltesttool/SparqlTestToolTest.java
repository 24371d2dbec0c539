/*
 * Tests the SPARQL tool end to end: each case passes data and a query to the controller, which
 * writes an HTML report into the shared model. Reports escape text as numeric character entities,
 * so expected strings are written the same way. The cases cover SELECT tables, ASK answers,
 * CONSTRUCT and DESCRIBE Turtle output, error and warning banners, and saving to and reloading
 * from the local store.
 */
package de.zalmetec.sparqltesttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.Before;
import org.junit.Test;

import de.zalmetec.sparqltesttool.control.SPARQLTestToolController;
import de.zalmetec.sparqltesttool.model.SPARQLTestToolModel;

public class SparqlTestToolTest {
	/**
	 * Turtle data shared by most cases: two ex:knows triples and one ex:name triple.
	 */
	private static final String DATA = "@prefix ex: <http://example.org/> .\n"
			+ "ex:alice ex:knows ex:bob .\n"
			+ "ex:bob ex:knows ex:carol .\n"
			+ "ex:carol ex:name \"Carol\" .\n";

	private SPARQLTestToolModel model;
	private SPARQLTestToolController controller;

	@Before
	public void setUp() {
		model = new SPARQLTestToolModel();
		controller = new SPARQLTestToolController(model);
	}

	/**
	 * Each call replaces the model's output, so the returned string reflects only this query.
	 */
	private String run(String data, String query) {
		controller.query(data, query);
		return model.getOutputString();
	}

	@Test
	public void selectShowsOneColumnPerVariableAndOneRowPerSolution() {
		// A one-element array lets the anonymous listener change the count, since captured locals
		// must be effectively final.
		final int[] notified = { 0 };
		model.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				notified[0]++;
			}
		});

		String output = run(DATA, "SELECT ?s ?o WHERE { ?s ex:knows ?o }");

		assertTrue(output.contains("<tr><th>s</th><th>o</th></tr>"));
		// A limit of -1 keeps trailing empty pieces, so pieces minus one counts every row start;
		// the two ex:knows triples give 2.
		assertEquals(2, output.split("<tr><td>", -1).length - 1);
		assertTrue(output.contains("<td>http&#58;&#47;&#47;example&#46;org&#47;alice</td>"));
		assertEquals(1, notified[0]);
	}

	@Test
	public void askShowsYesOrNo() {
		assertTrue(run(DATA, "ASK { ex:alice ex:knows ex:bob }").endsWith("Query&#32;Result&#58;<br>\nYes"));
		assertTrue(run(DATA, "ASK { ex:bob ex:knows ex:alice }").endsWith("Query&#32;Result&#58;<br>\nNo"));
	}

	@Test
	public void constructAndDescribeShowTurtle() {
		assertTrue(run(DATA, "CONSTRUCT { ?o ex:knownBy ?s } WHERE { ex:alice ex:knows ?o . ?s ex:knows ?o }")
				.contains("ex&#58;bob&#32;&#32;ex&#58;knownBy&#32;&#32;ex&#58;alice&#32;&#46;"));
		assertTrue(run(DATA, "DESCRIBE ex:carol")
				.contains("ex&#58;carol&#32;&#32;ex&#58;name&#32;&#32;&#34;Carol&#34;&#32;&#46;"));
	}

	@Test
	public void errorsAndWarnings() {
		assertTrue(run("ex:a ex:b ex:c .", "ASK {}").startsWith("<b color=red>Error&#32;reading&#32;Data&#32;input&#33;</b>"));
		assertTrue(run(DATA, "SELECT WHERE").contains("<b color=red>Error&#32;parsing&#32;Query&#33;</b>"));
		// Whitespace-only data yields an orange warning rather than a red error.
		assertTrue(run(" \n", "ASK {}").startsWith("<b color=orange>Data&#32;is&#32;empty&#46;</b>"));

		String output = run(DATA, " ");
		assertTrue(output.startsWith("<b color=green>Data&#32;read&#32;successfully&#46;</b>"));
		// A blank query still reads the data but adds no result section.
		assertFalse(output.contains("Query&#32;Result"));
	}

	@Test
	public void savedDataAndQueryAreLoadedByANewModel() {
		// The nanoTime suffix makes the query unique, so a store left by an earlier run cannot
		// satisfy the check.
		String query = "ASK { ex:alice ex:knows ex:bob } # " + System.nanoTime();
		run(DATA, query);
		model.saveToLocalStore();

		SPARQLTestToolModel loaded = new SPARQLTestToolModel();
		assertEquals(DATA, loaded.getDataString());
		assertEquals(query, loaded.getQueryString());
	}
}
