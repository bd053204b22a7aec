/*
 * Builds SQL text fragments from log data: a comma-separated id list, and value tuples for a bulk
 * insert split into strings of at most 500 tuples each.
 */
package com.callalin.datasdk.storage;

import java.util.ArrayList;
import java.util.List;

/**
 * NPADatabaseQueryUtil query creation util class
 */
public enum NPADatabaseQueryUtil {
    INSTANCE;
    
    /**
     * Joins ids with commas and no spaces: [3, 7, 9] becomes "3,7,9", and an empty list gives "".
     */
    public String createBulkLogIdsQuery(List<Long> _ids) {
        StringBuilder sb = new StringBuilder();
        for (long id : _ids) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        return sb.toString();
    }
    
    public List<String> createBulkSummaryInsertQuery(List<NPALogModel> _model, int _orderSeq) {
        List<String> resultQueryList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        NPALogModel log = null;
        int logCounter = 0;
        
        for (int i = 0; i < _model.size(); i++) {
            log = _model.get(i);
            
            // Only logs whose flag is 1 are counted or added; all others are skipped.
            if (log.getNxlogFlag() == 1) {
                logCounter++;
                if (sb.length() > 0)
                    sb.append(",");
                
                // escape single quotes so the log type stays inside its SQL literal
                String logType = String.valueOf(log.getLogType()).replace("'", "''");
                // With log type abc and sequence 2, this appends ('abc',2).
                sb.append("(" + "'" + logType + "'," + _orderSeq + ")");
                
                // Each 500th added tuple closes a chunk, so 1200 flagged logs produce strings of
                // 500, 500 and 200 tuples.
                if (logCounter % 500 == 0) {
                    resultQueryList.add(sb.toString());
                    sb.setLength(0);
                }
            }
        }
        
        // Adds the last partial chunk; when no log is flagged, the list comes back empty.
        if (sb.length() > 0) {
            resultQueryList.add(sb.toString());
        }
        
        return resultQueryList;
    }
}
