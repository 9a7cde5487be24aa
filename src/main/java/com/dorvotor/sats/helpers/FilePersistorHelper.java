/*
 * Keeps the regions and instructors models in static fields and mirrors them as JSON files in the
 * app's files directory, so name lookups still work after a process restart. A persist call sets
 * the field first and then overwrites the file. A lookup reads the file lazily when its field is
 * null and keeps what it read. Every public method is synchronized on the class, so the fields and
 * files are used by one thread at a time.
 */
package com.dorvotor.sats.helpers;

import com.dorvotor.sats.api.model.InstructorModel;
import com.dorvotor.sats.api.model.InstructorsModel;
import com.dorvotor.sats.api.model.RegionsModel;
import com.dorvotor.sats.base.SATSLog;
import com.dorvotor.sats.base.SatsApplication;

import java.io.File;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Keeps the last fetched regions (with their centers) and instructors in the app's files, and in
 * memory for the name lookups the list rows make while they bind.
 */
public class FilePersistorHelper {

    private static final String TAG = "FilePersistorHelper";
    private static final String REGIONS_FILE = "regions.json";
    private static final String INSTRUCTORS_FILE = "instructors.json";

    /**
     * Stays null until a persist or a successful read. A missing or unreadable file leaves it
     * null, so the next lookup tries the file again.
     */
    private static RegionsModel sRegions;
    private static InstructorsModel sInstructors;

    public static synchronized void persistRegions(RegionsModel regions) {
        sRegions = regions;
        // The field is already set, so lookups in this process see the new data even if the write
        // below fails.
        write(REGIONS_FILE, regions);
    }

    public static synchronized void persistInstructors(InstructorsModel instructors) {
        sInstructors = instructors;
        write(INSTRUCTORS_FILE, instructors);
    }

    /**
     * The name of the center with the given filterId, or null when it is unknown.
     */
    public static synchronized String getCenterById(String centerFilterId) {
        if (sRegions == null) {
            sRegions = read(REGIONS_FILE, RegionsModel.class);
        }
        // With no regions list, null is returned without asking the model.
        return sRegions != null && sRegions.getRegions() != null ? sRegions.getCenterNameById(centerFilterId) : null;
    }

    /**
     * The name of the instructor with the given id, or null when it is unknown.
     */
    public static synchronized String getInstructorById(String instructorId) {
        if (sInstructors == null) {
            sInstructors = read(INSTRUCTORS_FILE, InstructorsModel.class);
        }
        if (sInstructors != null && sInstructors.getInstructors() != null) {
            // A linear scan where the first match wins on duplicate ids. Entries with a null id
            // are skipped, and a null instructorId never matches.
            for (InstructorModel instructor : sInstructors.getInstructors()) {
                if (instructor.getId() != null && instructor.getId().equals(instructorId)) {
                    return instructor.getName();
                }
            }
        }
        return null;
    }

    private static void write(String fileName, Object model) {
        try {
            // The file is replaced whole on each call.
            new ObjectMapper().writeValue(new File(SatsApplication.get().getFilesDir(), fileName), model);
        } catch (Exception e) {
            // Failures are only logged; the caller gets no signal and the in-memory copy stays.
            SATSLog.e(TAG, "Could not write " + fileName + ": " + e.getMessage());
        }
    }

    private static <T> T read(String fileName, Class<T> type) {
        File file = new File(SatsApplication.get().getFilesDir(), fileName);
        // A file that was never persisted yields null without logging.
        if (!file.exists()) {
            return null;
        }
        try {
            // The files also hold what computed getters wrote; reading skips those properties.
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationConfig.Feature.USE_GETTERS_AS_SETTERS, false);
            mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            return mapper.readValue(file, type);
        } catch (Exception e) {
            SATSLog.e(TAG, "Could not read " + fileName + ": " + e.getMessage());
            return null;
        }
    }
}
