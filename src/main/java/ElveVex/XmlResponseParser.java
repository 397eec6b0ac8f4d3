/*
 * Parses XML responses by turning the DOM into a Jackson tree and then reusing the JSON parser's
 * path matching and flattening. Only content types containing "xml" are parsed, and paths start at
 * the document's root element name instead of "json".
 */
package ElveVex;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import java.io.StringReader;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XmlResponseParser extends JsonResponseParser {
	public XmlResponseParser(OperationContext context) {
		super(context);
	}

	@Override
	protected String mediaType() {
		return "xml";
	}

	@Override
	protected JsonNode readTree(String data) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		// Empty strings deny access to external DTDs and schemas.
		factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
		Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(data))).getDocumentElement();
		// Sets the inherited rootName, so the paths built in parse start with this element's local
		// name.
		rootName = root.getLocalName();
		return convert(root);
	}

	/**
	 * Attributes and child elements become object fields named by local name, and repeated child
	 * names are gathered into an array, so two item children give item as a two-entry array. An
	 * element with no attributes or child elements becomes its trimmed text; otherwise non-blank
	 * text is kept under the empty key.
	 */
	private static JsonNode convert(Element element) {
		ObjectNode node = JsonNodeFactory.instance.objectNode();
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Attr attribute = (Attr) attributes.item(i);
			// Namespace declarations are not copied.
			if (!"xmlns".equals(attribute.getPrefix()) && !"xmlns".equals(attribute.getName())) {
				node.put(attribute.getLocalName(), attribute.getValue());
			}
		}
		StringBuilder text = new StringBuilder();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				JsonNode value = convert((Element) child);
				JsonNode existing = node.get(child.getLocalName());
				if (existing == null) {
					node.set(child.getLocalName(), value);
				}
				else if (existing instanceof ArrayNode) {
					((ArrayNode) existing).add(value);
				}
				else {
					// putArray replaces the single existing value with an array holding it,
					// followed by the new value.
					node.putArray(child.getLocalName()).add(existing).add(value);
				}
			}
			else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(child.getNodeValue());
			}
		}
		// For example, an element holding " 7 " gives "7", and an empty element gives empty text.
		if (node.isEmpty()) {
			return TextNode.valueOf(text.toString().trim());
		}
		if (!text.toString().trim().isEmpty()) {
			node.put("", text.toString().trim());
		}
		return node;
	}
}
