/*
 * Declares an empty public class with no fields or methods.
 */
package com.misaza.reader.service;

public class ModelDumper {
}
