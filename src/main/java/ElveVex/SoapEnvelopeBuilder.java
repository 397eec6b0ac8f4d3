/*
 * Builds a SOAP envelope as a DOM document and turns it into a string. The constructor creates the
 * Envelope with empty Header and Body elements. addHeader and addBody take slash-separated element
 * paths, creating missing elements and reusing those made earlier. build serializes the whole
 * document without an XML declaration.
 */
package ElveVex;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SoapEnvelopeBuilder {
	private final Document document;
	private final Element envelope;
	/**
	 * Maps a full path such as "Body/Req/Id" to the element made for it, so repeated paths share
	 * one element.
	 */
	private final Map<String, Element> elements = new HashMap<String, Element>();

	public SoapEnvelopeBuilder(OperationContext context) throws QueryException {
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch (ParserConfigurationException e) {
			throw ErrorFactory.wrap(e);
		}
		// The SOAP-ENV prefix is literal text in the element name, and it is declared only if a
		// caller adds it through addNamespace.
		envelope = document.createElement("SOAP-ENV:Envelope");
		document.appendChild(envelope);
		elements.put("Header", (Element) envelope.appendChild(document.createElement("SOAP-ENV:Header")));
		elements.put("Body", (Element) envelope.appendChild(document.createElement("SOAP-ENV:Body")));
	}

	public void addNamespace(String name, String uri) {
		envelope.setAttribute(name, uri);
	}

	public void addHeader(String path, String value) {
		add("Header", path, value);
	}

	public void addBody(String path, String value) {
		add("Body", path, value);
	}

	private void add(String parentPath, String path, String value) {
		Element parent = elements.get(parentPath);
		String current = parentPath;
		// Adding "Req/Id" under Body looks up "Body/Req" and then "Body/Req/Id", appending only
		// those that are missing.
		for (String step : path.split("/")) {
			current += "/" + step;
			Element element = elements.get(current);
			if (element == null) {
				element = (Element) parent.appendChild(document.createElement(step));
				elements.put(current, element);
			}
			parent = element;
		}
		// An empty value only creates the elements, while a non-empty one replaces the last
		// element's content.
		if (!value.isEmpty()) {
			parent.setTextContent(value);
		}
	}

	public String build() throws QueryException {
		try {
			StringWriter out = new StringWriter();
			javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.transform(new DOMSource(document), new StreamResult(out));
			return out.toString();
		}
		catch (TransformerException e) {
			throw ErrorFactory.wrap(e);
		}
	}
}
