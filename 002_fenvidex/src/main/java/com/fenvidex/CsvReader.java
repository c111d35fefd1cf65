/*
 * Loads a text resource fully into memory and splits it on every comma into an array of cells,
 * with no quoting or trimming. The bytes are read first, then the commas are counted to size the
 * array, then a second pass cuts the substrings into it. If any step throws, the message is
 * printed and null is returned.
 */
package com.fenvidex;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** Reads a CSV resource and returns it as an array of Strings. */
public final class CsvReader {
    public static final String[] readCsvResource(String csvName) {
        String csvValue[] = null;
        String cellValue = new String("");
        try {
            byte[] byteArray = null;
            InputStream is = null;
            try {
                is = cellValue.getClass().getResourceAsStream(csvName);
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                int ch = is.read();
                while (ch >= 0) {
                    bs.write(ch);
                    ch = is.read();
                }
                byteArray = bs.toByteArray();
             } catch (Exception e) {
            } finally {
                try { is.close(); } catch (Exception e) { }
            }
            // If the read failed, byteArray is still null here, so this throws into the outer
            // catch and the method returns null.
            String resList = new String(byteArray);
            // Find how many CSV token items there are in the string
            int posOfCommas = 0;
            // There is always one more cell than commas, so "a,b,,c" gives 4 cells: "a", "b", ""
            // and "c". An empty resource gives one empty cell.
            int numResources = 1;
            for (posOfCommas = 0; posOfCommas < resList.length(); posOfCommas++) {
                if (resList.charAt(posOfCommas) == ',') {
                    numResources++;
                }
            }
            String resArray[] = new String[numResources];
            // Extract each of the CSV tokens into the array
            int start = 0;
            int end = resList.indexOf(',');
            int index = 0;
            while (end != -1) {
                resArray[index++] = resList.substring(start, end);
                start = end + 1;
                end = resList.indexOf(',', start);
            }
            // Text after the last comma, including any line breaks, becomes the final cell.
            resArray[index] = resList.substring(start);
            csvValue = resArray;
        } catch (Exception e) {
            System.out.println("Exception reading CSV file: " + e.getMessage());
        }
        return csvValue;
    }
}
