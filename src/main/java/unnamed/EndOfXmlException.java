package unnamed;

/**
 * Конец XML-документа: корневой элемент закрыт или поток исчерпан.
 */
public final class EndOfXmlException extends Exception {
}
