package com.quaberen.xml;

import static com.quaberen.xml.EXmlParseState.BANGTAG;
import static com.quaberen.xml.EXmlParseState.CDATA;
import static com.quaberen.xml.EXmlParseState.CHARS;
import static com.quaberen.xml.EXmlParseState.COMMENT;
import static com.quaberen.xml.EXmlParseState.DOCTYPE;
import static com.quaberen.xml.EXmlParseState.REFERENCE;
import static com.quaberen.xml.EXmlParseState.TAG;
import static com.quaberen.xml.EXmlParseState.WHITESPACE;
import static com.quaberen.xml.EXmlParseState.XMLDECL;

import com.quaberen.ParsingException;
import com.quaberen.log.LoggedObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A parser for XML documents.
 */
public final class XmlParser extends LoggedObject {

  /**
   * Private constructor to prevent instantiation.
   */
  private XmlParser() {

    super();
  }

  /**
   * Parses the content of an {@code XmlContent} object, generating the {@code List} of all tokens in the document and
   * the list of top-level nodes in the document.
   *
   * @param content      the content object whose document is to be parsed
   * @param elementsOnly true to include only the elements in the resulting DOM
   * @throws ParsingException if any invalid content is encountered
   */
  public static void parse(final XmlContent content, final boolean elementsOnly) throws ParsingException {

    // Tokens are all validated before any node is built, so node building can rely on each token's
    // shape, such as the CDATA prefix length.
    final List<AbstractXmlToken> tokens = XmlParser.tokenize(content);

    // Go through and validate all the tokens we've identified
    for (final AbstractXmlToken tok : tokens) {
      tok.validate();
    }

    final List<INode> nodes = XmlParser.buildNodes(tokens, elementsOnly);

    // Tokens and nodes are stored only after tokenizing, validation and tree building have all
    // succeeded; a ParsingException leaves the content object untouched here.
    content.setTokens(tokens);
    content.setNodes(nodes);
  }

  /**
   * Tokenizes the document in the provided {@code XmlContent}.
   *
   * @param content the content object whose document is to be parsed
   * @return the list of tokens
   * @throws ParsingException if any invalid content is encountered
   */
  private static List<AbstractXmlToken> tokenize(final XmlContent content) throws ParsingException {

    final List<AbstractXmlToken> theTokens = new ArrayList<>(250);

    // Pass through document, generating a list of tokens for it ...
    EXmlParseState mode = CHARS;
    int start = 0;
    final int len = content.length();
    int depth = 0;

    // Positions are UTF-16 char indices. isChar rejects 0xD800-0xDFFF, so a character stored as a
    // surrogate pair fails here.
    for (int pos = 0; pos < len; ++pos) {
      final char chr = content.get(pos);
      if (!XmlParser.isChar(chr)) {
        throw new ParsingException(pos, pos + 1, "Invalid XML character");
      }

      switch (mode) {
        case CHARS:
          // The delimiter belongs to the next token, so start moves to pos, not pos + 1.
          if (chr == '<' || chr == '&' || XmlParser.isWhitespace(chr)) {
            // This keeps an empty token out when, say, the document or a previous token ends right
            // before '<'.
            if (start < pos) {
              theTokens.add(new TokChars(content, start, pos));
            }
            start = pos;
            if (chr == '<') {
              mode = TAG;
            } else if (chr == '&') {
              mode = REFERENCE;
            } else {
              mode = WHITESPACE;
            }
          }
          break;

        case WHITESPACE:
          if (XmlParser.isWhitespace(chr)) {
            // Continue consuming whitespace
          } else {
            // End of whitespace implies end of the TokWhitespace.
            if (start < pos) {
              theTokens.add(new TokWhitespace(content, start, pos));
            }
            start = pos;
            if (chr == '<') {
              mode = TAG;
            } else if (chr == '&') {
              mode = REFERENCE;
            } else {
              mode = CHARS;
            }
          }
          break;

        // A reference spans '&' through ';' inclusive, e.g. "&amp;" at 10 gives [10, 15).
        // Characters in between are not inspected here.
        case REFERENCE:
          if (chr == ';') {
            // End of a reference.
            theTokens.add(new TokReference(content, start, pos + 1));
            start = pos + 1;
            mode = CHARS;
          } else {
            // Continue consuming characters in the reference.
          }
          break;

        case TAG:
          // Only the character right after '<' can switch to a declaration mode. A later '?' or
          // '!' is ordinary tag content.
          if (chr == '?' && pos == start + 1) {
            // Assume after '<?' we have an XML declaration
            mode = XMLDECL;
          } else if (chr == '!' && pos == start + 1) {
            // Assume after '<!' we'll have CDATA, COMMENT, or DOCTYPE
            mode = BANGTAG;
          } else if (chr == '>') {
            // We'll assume tag ok for now; we do validity checks later

            if (content.get(start + 1) == '/') {
              // The "</" test comes before the trailing "/>" test, so a token starting with "</"
              // is always an end tag.
              theTokens.add(new TokETag(content, start, pos + 1));
            } else if (content.get(pos - 1) == '/') {
              theTokens.add(new TokEmptyElement(content, start, pos + 1));
            } else {
              theTokens.add(new TokSTag(content, start, pos + 1));
            }

            // The token includes the '>', so scanning resumes after it.
            start = pos + 1;
            mode = CHARS;
          }
          break;

        case BANGTAG:
          // One character after "<!" picks the mode, so "<!doctype" in lower case is rejected.
          if (chr == 'D') {
            // Assume after '<!D' we have DOCTYPE
            mode = DOCTYPE;
          } else if (chr == '-') {
            // Assume after '<!-' we have COMMENT
            mode = COMMENT;
          } else if (chr == '[') {
            // Assume after '<![' we have a CDATA block.
            mode = CDATA;
          } else {
            throw new ParsingException(start, pos + 1, "Unsupported tag");
          }
          break;

        case XMLDECL:
          if (chr == '>') {
            // Possibly invalid, but just assume so far - we'll check again later.
            theTokens.add(new TokXmlDecl(content, start, pos + 1));
            start = pos + 1;
            mode = CHARS;
          }
          break;

        case DOCTYPE:
          // Track nesting of angle brackets inside the DOCTYPE to find its closing ">"

          if (chr == '<') {
            // Each '<' inside the DOCTYPE must be matched by a '>' before the DOCTYPE closes. For
            // "<!DOCTYPE a [<!ELEMENT a ANY>]>", the inner '>' brings depth back to 0 and the last
            // '>' ends the token. Depth is 0 on exit, so no reset is needed.
            ++depth;
          } else if (chr == '>') {
            if (depth == 0) {
              theTokens.add(new TokDoctype(content, start, pos + 1));
              start = pos + 1;
              mode = CHARS;
            } else {
              --depth;
            }
          }
          break;

        case COMMENT:
          // The minimum offset stops the opening dashes from closing the comment. In "<!-->" the
          // '>' sits at start + 4 after "--" but does not end it; "<!---->" is the shortest
          // accepted.
          if (pos >= start + 6 && chr == '>' && content.get(pos - 1) == '-' && content.get(pos - 2) == '-') {
            theTokens.add(new TokComment(content, start, pos + 1));
            start = pos + 1;
            mode = CHARS;
          }
          break;

        case CDATA:
          // This keeps the closing "]]" from overlapping "<![". "<![]]>" is the shortest form
          // accepted here; the full "<![CDATA[" prefix is left to token validation.
          if (pos >= start + 5 && chr == '>' && content.get(pos - 1) == ']' && content.get(pos - 2) == ']') {
            theTokens.add(new TokCData(content, start, pos + 1));
            start = pos + 1;
            mode = CHARS;
          }
          break;

        default:
          throw new ParsingException(pos, pos + 1, "Invalid parse mode");
      }
    }

    // An empty document, or one whose last token ended exactly at len, yields the list as is.
    if (start >= len) {
      return theTokens;
    }

    // Characters remain unprocessed at the end of the document, so check for unterminated tokens.

    switch (mode) {
      // Only trailing text or whitespace may be left open at the end. Every other mode reports the
      // unfinished token from start to len.
      case CHARS:
        theTokens.add(new TokChars(content, start, len));
        break;

      case WHITESPACE:
        theTokens.add(new TokWhitespace(content, start, len));
        break;

      case REFERENCE:
        throw new ParsingException(start, len, "Unterminated reference");

      case TAG:
      case BANGTAG:
        throw new ParsingException(start, len, "Unterminated tag");

      case XMLDECL:
        throw new ParsingException(start, len, "Unterminated XML declaration");

      case DOCTYPE:
        throw new ParsingException(start, len, "Unterminated DOCTYPE declaration");

      case COMMENT:
        throw new ParsingException(start, len, "Unterminated comment");

      case CDATA:
        throw new ParsingException(start, len, "Unterminated CDATA block");

      default:
        throw new ParsingException(start, len, "Invlid parse mode");
    }

    return theTokens;
  }

  /**
   * Builds node hierarchy from parsed tokens.
   *
   * @param tokens       the list of tokens
   * @param elementsOnly true to include only non-whitespace and non-character-data nodes in the tree
   * @return the resulting list of top-level nodes in the document
   * @throws ParsingException if any invalid content is encountered
   */
  private static List<INode> buildNodes(final List<AbstractXmlToken> tokens, final boolean elementsOnly)
      throws ParsingException {

    // There can never be more root nodes than tokens.
    final List<INode> rootNodes = new ArrayList<>(tokens.size());

    // The stack holds the open start tags, innermost on top. current is always the children list
    // of the stack's top, or rootNodes when the stack is empty.
    final LinkedList<NonemptyElement> stack = new LinkedList<>();

    List<INode> current = rootNodes;

    for (final AbstractXmlToken tok : tokens) {

      // Ignore the XML Declaration token, comments, and DOCTYPE for now
      NonemptyElement top = stack.peek();
      if (tok instanceof TokXmlDecl) {
        continue;
      } else if (tok instanceof TokComment) {
        continue;
      } else if (tok instanceof TokDoctype) {
        continue;
      } else if (tok instanceof TokCData) {
        // Text-like tokens are always recorded on the innermost open element. They become nodes
        // only when elementsOnly is false, and outside any element they go to the root list.
        if (top != null) {
          top.addToken(tok);
        }
        if (!elementsOnly) {
          // This skips "<![CDATA[" (9 chars) and "]]>" (3 chars). For example, "<![CDATA[abc]]>"
          // at [0, 15) gives [9, 12), "abc".
          current.add(new CData(tok.getContent(), tok.getStart() + 9, tok.getEnd() - 3));
        }
      } else if (tok instanceof TokChars) {
        if (top != null) {
          top.addToken(tok);
        }
        if (!elementsOnly) {
          current.add(new CData(tok.getContent(), tok.getStart(), tok.getEnd()));
        }
      } else if (tok instanceof TokReference) {
        if (top != null) {
          top.addToken(tok);
        }
        if (!elementsOnly) {
          current.add(
              new CData(tok.getContent(), tok.getStart(), tok.getEnd(), ((TokReference) tok).getValue()));
        }
      } else if (tok instanceof TokWhitespace) {
        if (top != null) {
          top.addToken(tok);
        }
        if (!elementsOnly) {
          // Every whitespace run, whatever its length, gets the value " ".
          current.add(new CData(tok.getContent(), tok.getStart(), tok.getEnd(), " "));
        }
      } else if (tok instanceof TokEmptyElement) {
        final TokEmptyElement token = (TokEmptyElement) tok;
        // The name range starts just after '<'. For example, "<item/>" at 20 gives name range [21,
        // 25).
        final TagSpan span = new TagSpan(tok.getStart(), tok.getEnd(), true, true, tok.getStart() + 1,
            tok.getStart() + 1 + token.getName().length());
        final EmptyElement node = new EmptyElement(tok.getContent(), token.getName(), span);
        for (final Attribute attr : token.getAttributes().values()) {
          node.putAttribute(attr);
        }
        current.add(node);
      } else if (tok instanceof TokSTag) {
        final TokSTag token = (TokSTag) tok;
        final TagSpan span = new TagSpan(tok.getStart(), tok.getEnd(), true, true, tok.getStart() + 1,
            tok.getStart() + 1 + token.getName().length());
        final NonemptyElement node = new NonemptyElement(tok.getContent(), token.getName(), span);
        for (final Attribute attr : token.getAttributes().values()) {
          node.putAttribute(attr);
        }
        current.add(node);
        // Later nodes go into this element until its end tag pops it. Empty elements are never
        // pushed.
        stack.push(node);
        current = node.children;
      } else if (tok instanceof TokETag) {
        if (stack.isEmpty()) {
          throw new ParsingException(tok.getStart(), tok.getEnd(), "Closing tag with no matching opening tag");
        }

        final TokETag token = (TokETag) tok;
        final NonemptyElement opening = stack.pop();
        // Names must be equal exactly, including case.
        if (!opening.getTagName().equals(token.getName())) {
          throw new ParsingException(tok.getStart(), tok.getEnd(),
              "Closing tag does not match currently open '" + opening.getTagName() + "' tag");
        }
        // The name range starts just after "</".
        opening.setClosingTagSpan(new TagSpan(tok.getStart(), tok.getEnd(), false, true, tok.getStart() + 2,
            tok.getStart() + 2 + token.getName().length()));
        // Current goes back to the parent's children, or to the root list at top level.
        current = stack.isEmpty() ? rootNodes : stack.peek().children;
      }
    }

    if (!stack.isEmpty()) {
      final AbstractXmlToken last = tokens.get(tokens.size() - 1);
      throw new ParsingException(last.getStart(), last.getEnd(),
          "Unclosed '" + stack.peek().getTagName() + "' tag at end of document");
    }

    return rootNodes;
  }

  /**
   * Checks whether a character is a whitespace.
   *
   * @param chr the character
   * @return true if "Whitespace" per XML spec
   */
  public static boolean isWhitespace(final char chr) {

    // Only these four characters count, so non-breaking and other Unicode spaces are treated as
    // text.
    return chr == ' ' || chr == '\t' || chr == '\n' || chr == '\r';
  }

  /**
   * Checks whether a character is a valid XML character.
   *
   * @param chr the character
   * @return true if "Char" per XML spec
   */
  public static boolean isChar(final char chr) {

    // Control characters other than tab, LF and CR fail, as do surrogates, 0xFFFE and 0xFFFF.
    return chr == '\t' || chr == '\n' || chr == '\r' || chr >= (char) 0x20 && chr <= (char) 0xD7FF ||
        chr >= (char) 0xE000 && chr <= (char) 0xFFFD;
  }

  /**
   * Checks whether a character is a valid XML "NameStartChar".
   *
   * @param chr the character
   * @return true if "NameStartChar" per XML spec
   */
  public static boolean isNameStartChar(final char chr) {

    // Each test sees a single char, so only names made of non-surrogate characters can pass. 0xD7,
    // 0xF7 and 0x37E are excluded by the gaps between ranges.
    return chr == ':' || chr >= 'A' && chr <= 'Z' || chr == '_' || chr >= 'a' && chr <= 'z' ||
        chr >= (char) 0x00C0 && chr <= (char) 0x00D6 || chr >= (char) 0x00D8 && chr <= (char) 0x00F6 ||
        chr >= (char) 0x00F8 && chr <= (char) 0x02FF || chr >= (char) 0x0370 && chr <= (char) 0x037D ||
        chr >= (char) 0x037F && chr <= (char) 0x1FFF || chr >= (char) 0x200C && chr <= (char) 0x200D ||
        chr >= (char) 0x2070 && chr <= (char) 0x218F || chr >= (char) 0x2C00 && chr <= (char) 0x2FEF ||
        chr >= (char) 0x3001 && chr <= (char) 0xD7FF || chr >= (char) 0xF900 && chr <= (char) 0xFDCF ||
        chr >= (char) 0xFDF0 && chr <= (char) 0xFFFD;
  }

  /**
   * Checks whether a character is a valid XML "NameChar".
   *
   * @param chr the character
   * @return true if "NameChar" per XML spec
   */
  public static boolean isNameChar(final char chr) {

    // Digits, '-', '.', 0xB7 and the combining ranges may appear inside a name but never start
    // one.
    return chr == '-' || chr == '.' || chr >= '0' && chr <= '9' || chr == (char) 0x00B7 ||
        XmlParser.isNameStartChar(chr) ||
        chr >= (char) 0x0300 && chr <= (char) 0x036F || chr >= (char) 0x203F && chr <= (char) 0x2040;
  }
}
