/*
 * Declares how a table gets its columns: a count, and a ContentBean for each index.
 */
package com.vallalor.common.customtable;

public interface TableAdapter {

    int getColumnCount();

    ContentBean getColumnContent(int index);
}
