/*
 * Declares a lookup from a section label to where that section starts.
 */
package com.tubb.cityindex;

public interface Indexer {
    public int getStartPositionOfSection(String section);
}
