package com.fenvidex;

import javax.microedition.rms.RecordStore;

public final class OptionStore {
    public static String storeName = "options";

    /**
     * Record IDs start at 1. Placeholder one-byte records are added until the ID exists, then that
     * record is overwritten. Failures are silently dropped, and the store is closed either way.
     */
    public static void saveOption(int index, String val) {
        RecordStore rs = null;
        try {
            byte[] data = val.getBytes();
            rs = RecordStore.openRecordStore(storeName, true);
            if(rs.getNumRecords() < index) {
                while(rs.getNumRecords() != index) {
                    rs.addRecord(new byte[1], 0, 1);
                }
            }
            rs.setRecord(index, data, 0, data.length);
        } catch (Exception e) {
        } finally {
            try { rs.closeRecordStore(); } catch (Exception e) { }
        }
    }

    /**
     * Returns "" if the record does not exist or reading fails.
     */
    public static String loadOption(int index) {
        String result = "";
        try {
            RecordStore rs = RecordStore.openRecordStore(storeName, true);
            if (rs.getNumRecords() >= index) {
                byte[] record = rs.getRecord(index);
                result = new String(record);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
        }
        return result;
    }
}
