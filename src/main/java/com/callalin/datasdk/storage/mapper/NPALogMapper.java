/*
 * Aggregates stored summary records into per-category counts, and pulls single columns out of
 * stored log records. convertToSummaryInfo tallies each record by summary type and log type. It
 * then hands each category's tally to convertToSummaryInfoList, which turns it into a list of
 * typename/count entries that ends with a "total" entry. The remaining methods either add fields
 * to a caller-supplied log-contents map in place, or project a list of log models into parallel
 * lists of contents, file names or ids.
 */
package com.callalin.datasdk.storage.mapper;

import com.callalin.datasdk.storage.NPALogModel;
import com.callalin.datasdk.storage.NPASummaryModel;
import com.callalin.datasdk.util.NXDConvertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The single INSTANCE holds no fields, and each call builds fresh collections, so callers share no
 * mutable state through it.
 */
public enum NPALogMapper {

    INSTANCE;

    /**
     * Example: models (A,2),(A,2),(B,2),(C,1) give requested_messages_array [{typename A, count
     * 2}, {typename B, count 1}, {typename total, count 3}], with A and B in HashMap order, and
     * failed_messages_array [{C,1},{total,1}]; the sent and deleted keys are absent.
     */
    public Map<String, Object> convertToSummaryInfo(List<NPASummaryModel> summary_model_list) {

        // One map per summary type, keyed by log type. Each total_* counter is bumped together
        // with its map, so each total equals the sum of its map's values.
        Map<String, Integer> requested_message_map = new HashMap<>();
        Map<String, Integer> failed_message_map = new HashMap<>();
        Map<String, Integer> sent_message_map = new HashMap<>();
        Map<String, Integer> deleted_message_map = new HashMap<>();

        int total_requested_message_count = 0;
        int total_failed_message_count = 0;
        int total_sent_message_count = 0;
        int total_deleted_message_count = 0;

        // A summary type outside 1 to 4 matches no branch, so that record adds to no map and no
        // total.
        for (NPASummaryModel summary_model : summary_model_list) {

            // A record with a null log type is skipped before its summary type is read, so it
            // counts toward no category and no total.
            if (summary_model.getLogType() == null) {
                continue;
            }

            Integer count_summary;

            // summary types: 2 = requested, 1 = failed, 3 = sent, 4 = deleted
            if (summary_model.getSummaryType() == 2) {
                total_requested_message_count++;

                if (requested_message_map.containsKey(summary_model.getLogType())) {
                    count_summary = requested_message_map.get(summary_model.getLogType());
                    count_summary++;
                    requested_message_map.put(summary_model.getLogType(), count_summary);
                } else {
                    count_summary = 1;
                    requested_message_map.put(summary_model.getLogType(), count_summary);
                }

            } else if (summary_model.getSummaryType() == 1) {
                total_failed_message_count++;

                if (failed_message_map.containsKey(summary_model.getLogType())) {
                    count_summary = failed_message_map.get(summary_model.getLogType());
                    count_summary++;
                    failed_message_map.put(summary_model.getLogType(), count_summary);
                } else {
                    count_summary = 1;
                    failed_message_map.put(summary_model.getLogType(), count_summary);
                }

            } else if (summary_model.getSummaryType() == 3) {
                total_sent_message_count++;

                if (sent_message_map.containsKey(summary_model.getLogType())) {
                    count_summary = sent_message_map.get(summary_model.getLogType());
                    count_summary++;
                    sent_message_map.put(summary_model.getLogType(), count_summary);
                } else {
                    count_summary = 1;
                    sent_message_map.put(summary_model.getLogType(), count_summary);
                }

            } else if (summary_model.getSummaryType() == 4) {
                total_deleted_message_count++;

                if (deleted_message_map.containsKey(summary_model.getLogType())) {
                    count_summary = deleted_message_map.get(summary_model.getLogType());
                    count_summary++;
                    deleted_message_map.put(summary_model.getLogType(), count_summary);
                } else {
                    count_summary = 1;
                    deleted_message_map.put(summary_model.getLogType(), count_summary);
                }

            }
        }

        // A category key is put only when its list is non-null, that is, when at least one record
        // fell into it; callers must treat a missing key as a count of zero.
        Map<String, Object> result_map = new HashMap<>();
        List<Map<String, Object>> requested_map_list = convertToSummaryInfoList(requested_message_map, total_requested_message_count);

        if (requested_map_list != null) {
            result_map.put("requested_messages_array", requested_map_list);
        }

        List<Map<String, Object>> failed_map_list = convertToSummaryInfoList(failed_message_map, total_failed_message_count);

        if (failed_map_list != null) {
            result_map.put("failed_messages_array", failed_map_list);
        }

        List<Map<String, Object>> sent_map_list = convertToSummaryInfoList(sent_message_map, total_sent_message_count);

        if (sent_map_list != null) {
            result_map.put("sent_messages_array", sent_map_list);
        }

        List<Map<String, Object>> deleted_map_list = convertToSummaryInfoList(deleted_message_map, total_deleted_message_count);

        if (deleted_map_list != null) {
            result_map.put("deleted_messages_array", deleted_map_list);
        }

        return result_map;
    }

    /**
     * Returns null, not an empty list, for an empty source map. Example: {A=2, B=1} with total 3
     * gives [{typename A, count 2}, {typename B, count 1}, {typename total, count 3}].
     */
    public List<Map<String, Object>> convertToSummaryInfoList(Map<String, Integer> source_map, int total_value) {

        if (source_map.isEmpty()) {
            return null;
        }

        String total_name = "total";
        String type_name_key = "typename";
        String count_key = "count";

        List<Map<String, Object>> result_list = new ArrayList<>();

        // Entries follow HashMap iteration order, so callers must not depend on the order of the
        // per-type entries.
        for (String map_key : source_map.keySet()) {
            Integer source_map_value = source_map.get(map_key);

            Map<String, Object> result_map = new HashMap<>();
            result_map.put(type_name_key, map_key);
            result_map.put(count_key, source_map_value);
            result_list.add(result_map);

        }

        // The total entry is always appended last, and its count is the value passed in, not a sum
        // recomputed from source_map.
        Map<String, Object> total_map = new HashMap<>();
        total_map.put(type_name_key, total_name);
        total_map.put(count_key, total_value);

        result_list.add(total_map);

        return result_list;
    }

    /**
     * Writes into the caller's map and returns that same instance, so the caller sees the change
     * even without using the return value.
     */
    public Map<String, Object> mapTimeSyncAndCurrentTime(Map<String, Object> log_contents, boolean time_sync, long current_time_millis) {
        log_contents.put("timesync", time_sync);
        // The millisecond timestamp is stored as the string NXDConvertUtil produces, not as a
        // number.
        log_contents.put("createdate", NXDConvertUtil.convertToTimeString(current_time_millis));
        return log_contents;
    }

    public Map<String, Object> mapToCountryName(Map<String, Object> log_contents, String country_name) {
        log_contents.put("countryname", country_name);
        return log_contents;
    }

    /**
     * This method and the two below walk the list in the same order, so index i of each result
     * refers to the same model.
     */
    public List<Map<String, Object>> mapToLogContents(List<NPALogModel> log_model_list) {
        List<Map<String, Object>> log_list = new ArrayList<>();

        for (NPALogModel log_model : log_model_list) {
            log_list.add(log_model.getLogContents());
        }

        return log_list;
    }

    public List<String> mapToLogFileName(List<NPALogModel> log_model_list) {
        List<String> file_name_list = new ArrayList<>();

        for (NPALogModel log_model : log_model_list) {
            file_name_list.add(log_model.getLogFileName());
        }

        return file_name_list;
    }

    public List<Long> mapToLogId(List<NPALogModel> log_model_list) {
        List<Long> log_id_list = new ArrayList<>();

        for (NPALogModel log_model : log_model_list) {
            log_id_list.add(log_model.getLogId());
        }

        return log_id_list;
    }

}
