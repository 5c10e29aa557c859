/*
 * One cached text block: byte size, name and decoded characters.
 */
package com.misaza.reader.data;

public class Block {
    public int size;
    public String fileName;
    public char[] data;

}
