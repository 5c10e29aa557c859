/*
 * Declares an empty class with no fields or methods.
 */
package com.misaza.reader.service.text.struct.entity;

public class TextParagraphServiceHandler {
}
