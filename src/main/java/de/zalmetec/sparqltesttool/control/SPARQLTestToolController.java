/*
 * Runs a Turtle data text and a SPARQL query text through Jena and turns the outcome into an HTML
 * report kept in the model. query stores the inputs, parses the data, puts every namespace prefix
 * the data declares in front of the query, parses and runs the query by its type, and collects the
 * report in an inner HtmlOutputWriter. Each return is preceded by exactly one commit, which hands
 * the HTML to the model and so fires its listeners. Failures in reading, parsing or execution
 * commit only an error message.
 */
package de.zalmetec.sparqltesttool.control;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryException;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.RDFNode;

import de.zalmetec.sparqltesttool.model.SPARQLTestToolModel;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SPARQLTestToolController {
	private SPARQLTestToolModel model;

	public void setModel(SPARQLTestToolModel model) {
		this.model = model;
	}

	public SPARQLTestToolController(SPARQLTestToolModel model) {
		setModel(model);
	}

	public void query(String data, String query) {
		// Inputs are stored first, so they remain in the model even when reading or parsing fails
		// below; this fires no listeners, and the frame re-reads them only at the commit.
		model.setInputFieldTexts(data, query);

		Model rdfData = ModelFactory.createDefaultModel();
		HtmlOutputWriter output = new HtmlOutputWriter();

		if (!data.trim().isEmpty()) {
			StringReader dataReader = new StringReader(data);
			try {
				// Parsed as Turtle with an empty base URI; any exception aborts with its message
				// as the report.
				rdfData.read(dataReader, "", "TURTLE");
			} catch (Exception x) {

				output.writeError("Error reading Data input!").br().writeMessage(x.getLocalizedMessage()).commit();
				return;
			}
			output.writeSuccess("Data read successfully.").br().br();

			// An empty query leaves just the success line, committed after this block.
			if (!query.trim().isEmpty()) {
				String sparqlPrefixes = "";

				// Each prefix declared in the data becomes a PREFIX line, so a prefix "ex" bound
				// to namespace N yields "PREFIX  ex: <N>" and the query may use ex: without
				// declaring it.
				for (Map.Entry<String, String> prefix : rdfData.getNsPrefixMap().entrySet()) {
					sparqlPrefixes += "PREFIX  " + prefix.getKey() + ": <" + prefix.getValue() + ">\n";
				}
				Query arqQuery;
				try {
					arqQuery = QueryFactory.create(sparqlPrefixes + query);
				} catch (QueryException qx) {
					output.writeError("Error parsing Query!").br().writeMessage(qx.getLocalizedMessage()).commit();
					return;
				}

				QueryExecution qexec = QueryExecutionFactory.create(arqQuery, rdfData);

				try {
					// The heading is written before execution, which is why the catch below clears
					// the buffer: the success line, heading and any partial table are dropped so
					// only the error is shown.
					output.writeMessage("Query Result:").br();

					if (arqQuery.getQueryType() == Query.QueryTypeSelect) {
						ResultSet results = qexec.execSelect();

						// Header and rows both follow getResultVars order, so each cell lands
						// under its variable.
						output.writeTableHeader(arqQuery.getResultVars());

						ArrayList<String> cells = new ArrayList<String>();
						while (results.hasNext()) {
							// One list is reused for every solution and cleared first, so it holds
							// only the current row; an unbound variable gives an empty cell.
							cells.clear();
							QuerySolution soln = results.nextSolution();

							for (final String varName : arqQuery.getResultVars()) {
								RDFNode item = soln.get(varName);
								if (item != null) {
									cells.add(item.toString());
								} else {
									cells.add("");
								}
							}
							output.writeTableLine(cells);
						}
						output.closeTable();
					} else if (arqQuery.getQueryType() == Query.QueryTypeAsk) {
						boolean askResult = qexec.execAsk();
						output.writeMessage(askResult ? "Yes" : "No");

					} else if (arqQuery.getQueryType() == Query.QueryTypeConstruct) {
						Model resultModel = qexec.execConstruct();

						StringWriter writer = new StringWriter();
						// CONSTRUCT and DESCRIBE results are written as Turtle and shown through
						// writeMessage, whose escaping turns the newlines into line breaks; other
						// query types write nothing after the heading.
						resultModel.write(writer, "TURTLE");

						output.writeMessage(writer.toString());

					} else if (arqQuery.getQueryType() == Query.QueryTypeDescribe) {
						Model resultModel = qexec.execDescribe();
						StringWriter writer = new StringWriter();
						resultModel.write(writer, "TURTLE");

						output.writeMessage(writer.toString());

					}

					qexec.close();
				} catch (Exception x) {
					output.clear().writeError("Error while executing Query!").br().writeMessage(x.getLocalizedMessage()).commit();
					return;
				}
			}
			output.commit();
			return;
		}
		output.writeWarning("Data is empty.").br().commit();
		return;
	}

	/**
	 * Builds the report in one string; the write methods return this for chaining, and nothing
	 * reaches the model until commit, which uses the controller's current model.
	 */
	private class HtmlOutputWriter {
		private String output;

		public HtmlOutputWriter() {
			this.output = "";
		}

		public HtmlOutputWriter clear() {
			this.output = "";
			return this;
		}

		public HtmlOutputWriter writeMessage(String message) {
			output += escapeHtmlFull(message);
			return this;
		}

		public HtmlOutputWriter br() {
			output += "<br>\n";
			return this;
		}

		public HtmlOutputWriter writeSuccess(String message) {
			output += "<b color=green>" + escapeHtmlFull(message) + "</b>";
			return this;
		}

		public HtmlOutputWriter writeError(String message) {
			output += "<b color=red>" + escapeHtmlFull(message) + "</b>";
			return this;
		}

		public HtmlOutputWriter writeWarning(String message) {
			output += "<b color=orange>" + escapeHtmlFull(message) + "</b>";
			return this;
		}

		public void writeTableHeader(List<String> colnames) {
			output += "<table border=1><tr>";
			for (String varName : colnames) {
				output += "<th>" + varName + "</th>";
			}
			output += "</tr>\n";
		}

		public void writeTableLine(List<String> cells) {
			output += "<tr>";
			for (String cell : cells) {
				output += "<td>" + escapeHtmlFull(cell) + "</td>";
			}
			output += "</tr>\n";
		}

		public HtmlOutputWriter closeTable() {
			output += "</table>";
			return this;
		}

		/**
		 * Replaces the model's output and thereby notifies its listeners.
		 */
		public void commit() {
			model.setOutputString(output);
		}

		@Override
		public String toString() {
			return output;
		}

		/**
		 * Only ASCII letters and digits pass through unchanged; every other defined character
		 * becomes a decimal character reference, so "a<b" becomes "a&#60;b" and a space "&#32;".
		 * Other control characters are dropped, and a valid surrogate pair becomes one reference
		 * for its full code point.
		 */
		public String escapeHtmlFull(String s) {
			StringBuilder sb = new StringBuilder(s.length());
			for (int i = 0; i < s.length(); i++) {
				char ch = s.charAt(i);
				if (ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z' || ch >= '0' && ch <= '9') {
					sb.append(ch);
				} else if (ch == '\n') { // Replace newline with <br>.
					sb.append("<br>\n");
				} else if (Character.isWhitespace(ch)) {
					sb.append("&#").append((int) ch).append(";");
				} else if (Character.isISOControl(ch)) {
					continue;
				} else if (Character.isHighSurrogate(ch)) {
					int codePoint;
					if (i + 1 < s.length() && Character.isSurrogatePair(ch, s.charAt(i + 1))
							&& Character.isDefined(codePoint = Character.toCodePoint(ch, s.charAt(i + 1)))) {
						sb.append("&#").append(codePoint).append(";");
					}
					++i;
				} else if (Character.isLowSurrogate(ch)) {
					i++;
				} else if (Character.isDefined(ch)) {
					sb.append("&#").append((int) ch).append(";");
				}
			}

			return sb.toString();
		}
	}
}
