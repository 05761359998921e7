/*
 * Reads an XML manifest into its element tree: each element's name, attributes, text and children.
 */
package unnamed

import org.xmlpull.v1.XmlPullParser

/**
 * ParsedManifest holds the root of the element tree together with the base URI the parser was
 * created with.
 */
class ParsedManifest(@JvmField val baseUri: String, @JvmField val root: Element) {
    /**
     * Attributes are keyed by attribute name; parse appends children in document order and adds
     * the trimmed text of the element's own text events to text, which starts empty.
     */
    class Element(@JvmField val name: String, @JvmField val attributes: Map<String, String>) {
        @JvmField val children = ArrayList<Element>()
        @JvmField var text = ""
    }
}

class ManifestXmlParser(private val baseUri: String) {
    fun parse(parser: XmlPullParser): ParsedManifest {
        // Stack of elements whose end tag has not been seen yet; the last one is the innermost and
        // becomes the parent of the next start tag.
        val open = ArrayDeque<ParsedManifest.Element>()
        var root: ParsedManifest.Element? = null
        while (true) {
            when (parser.next()) {
                XmlPullParser.START_TAG -> {
                    val attributes = (0 until parser.attributeCount).associate { parser.getAttributeName(it) to parser.getAttributeValue(it) }
                    val element = ParsedManifest.Element(parser.name, attributes)
                    // With no open element the new one is the top-level element and becomes root;
                    // otherwise it joins the innermost open element's children.
                    open.lastOrNull()?.children?.add(element) ?: run { root = element }
                    open.addLast(element)
                }
                // Trimmed pieces are appended with no separator, so "a" then " b " gives "ab";
                // text outside any open element is dropped.
                XmlPullParser.TEXT -> open.lastOrNull()?.let { it.text += parser.text.trim() }
                XmlPullParser.END_TAG -> open.removeLast()
                // A document with no element at all reaches the end with root still null and is
                // rejected as malformed.
                XmlPullParser.END_DOCUMENT -> return ParsedManifest(baseUri, root ?: throw ParserError.ofMalformed("Empty document", null))
            }
        }
    }
}
